/*
 * Strips one pair of matching outer quotes.
 */
package t3.utils;

/**
 * Helpers for text.
 */
public class TextUtil {

    /**
     * The text without the quotes, single, double or back, that open and close it; other text as
     * it is, and null for null.
     */
    public static String unquote(final String text) {
        // Needs two or more characters with the same quote at both ends: 'a' gives a, '' gives an
        // empty string, and 'a` is kept as it is.
        if (text != null && text.length() > 1 && "'\"`".indexOf(text.charAt(0)) >= 0
                && text.charAt(text.length() - 1) == text.charAt(0)) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }
}
