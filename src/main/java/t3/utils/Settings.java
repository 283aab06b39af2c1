package t3.utils;

/**
 * The settings a view is shown with.
 */
public class Settings {
}
