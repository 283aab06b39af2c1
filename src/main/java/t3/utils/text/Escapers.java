package t3.utils.text;

import com.google.common.escape.Escaper;

/**
 * Escapers for names the user types.
 */
public class Escapers {

    /**
     * Line breaks and tabs in a name become spaces.
     */
    public static final Escaper NAME_ESCAPER = com.google.common.escape.Escapers.builder()
        .addEscape('\n', " ").addEscape('\r', " ").addEscape('\t', " ").build();
}
