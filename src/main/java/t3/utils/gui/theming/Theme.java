/*
 * Looks up colours by key, but every lookup ignores the key and gives back the caller's default,
 * so getColor always returns null.
 */
package t3.utils.gui.theming;

import org.eclipse.swt.graphics.Color;

/**
 * The colours of the theme in use, by key. With no theme (see ThemeManager) a key has no colour of
 * its own and the caller's default stands.
 */
public class Theme {

    public static Color getColor(final String key) {
        return getColorOrDefault(key, null);
    }

    public static Color getColorOrDefault(final String key, final Color defaultColor) {
        return defaultColor;
    }
}
