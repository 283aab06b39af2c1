/*
 * Keeps one light red background, made once when the class loads and shared by every caller, plus
 * the same rgb helper as Colors.
 */
package t3.utils.gui;

import org.eclipse.swt.graphics.Color;

/**
 * The colours that mark wrong input.
 */
public class ErrorColors {

    private static final Color ERROR_BACKGROUND = new Color(255, 210, 210);

    public static Color getErrorBackground() {
        return ERROR_BACKGROUND;
    }

    public static Color rgb(final int red, final int green, final int blue) {
        return new Color(red, green, blue);
    }
}
