/*
 * A single shared switch, reached through INSTANCE, that always reports theming as off.
 */
package t3.utils.gui.theming;

/**
 * Whether the views are coloured by a theme. This program ships no theme, so the views keep the
 * colours of the system.
 */
public enum ThemeManager {
    INSTANCE;

    public boolean isThemingEnabled() {
        return false;
    }
}
