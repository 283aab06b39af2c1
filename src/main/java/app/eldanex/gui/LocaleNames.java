/*
 * Translates a collation locale name the user sees into its code, through the CollationLocales
 * map.
 */
package app.eldanex.gui;

import t3.eldanex.gui.query.collation.CollationLocales;

/**
 * The names of the collation locales as the user sees them.
 */
public class LocaleNames {

    /**
     * The code of the locale of that name; other text, such as a code, as it is.
     */
    public static String toLocaleCode(final String locale) {
        // Text that is not a known name, such as a code already, comes back unchanged, so the
        // method can be applied twice.
        return CollationLocales.LOCALES.getOrDefault(locale, locale);
    }
}
