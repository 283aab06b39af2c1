package t3.utils.state;

import java.util.HashMap;

/**
 * The saved state of a view, as named values.
 */
public class SubordinateState extends HashMap<String, Object> {
}
