/*
 * Builds, once at class load, a map sorted by readable locale name to the collation codes in
 * CODES, plus the simple binary choice.
 */
package t3.eldanex.gui.query.collation;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The locales that a MongoDB collation supports, by their English names.
 */
public class CollationLocales {

    private static final String CODES = "af sq am ar hy as az bn be bs bs_Cyrl bg my ca chr zh zh_Hant hr cs da nl dz en en_US "
        + "en_US_POSIX eo et ee fo fil fi fi@collation=phonebook fr fr_CA gl ka de de@collation=phonebook "
        + "de_AT el gu ha haw he hi hu is ig smn id ga it ja kl kn kk km kok ko ky lkt lo lv ln lt dsb lb "
        + "mk ms ml mt mr mn ne se nb nn or om ps fa fa_AF pl pt pa ro ru sr sr_Latn si sk sl es "
        + "es@collation=traditional sw sv ta te th bo to tr uk hsb ur ug vi wae cy yi yo zu";

    /** The code of each locale, by name; "simple" is the binary comparison. */
    public static final Map<String, String> LOCALES = new TreeMap<>();

    static {
        LOCALES.put("Simple binary comparison", "simple");
        for (final String code : CODES.split(" ")) {
            // The "@" variant is dropped and "_" becomes "-" only to find a display name; the full
            // code stays in key and value, so "en_US" gives "English (United States) (en_US)" and
            // variants stay apart from their base locale.
            final Locale locale = Locale.forLanguageTag(code.split("@")[0].replace('_', '-'));
            LOCALES.put(locale.getDisplayName(Locale.ENGLISH) + " (" + code + ")", code);
        }
    }
}
