/*
 * Names the font that FontUtils.getFont is asked for; there is a single value.
 */
package t3.utils.gui;

/**
 * The fonts of the program's views.
 */
public enum FontType {
    DIALOG_TITLE_MAIN_FONT
}
