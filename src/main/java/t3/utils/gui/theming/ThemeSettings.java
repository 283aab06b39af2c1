/*
 * Tells whether the operating system uses a dark look, asking the system anew on each call rather
 * than caching the answer.
 */
package t3.utils.gui.theming;

import org.eclipse.swt.widgets.Display;

/**
 * The look the program is shown in: it follows the system's.
 */
public class ThemeSettings {

    public static final ThemeSettings CURRENT = new ThemeSettings();

    public boolean isDark() {
        return Display.isSystemDarkTheme();
    }
}
