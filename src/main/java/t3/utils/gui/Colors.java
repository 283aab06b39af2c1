/*
 * Makes a new SWT Color from three components, each from 0 to 255, on every call.
 */
package t3.utils.gui;

import org.eclipse.swt.graphics.Color;

/**
 * Colours by their red, green and blue.
 */
public class Colors {

    public static Color rgb(final int red, final int green, final int blue) {
        return new Color(red, green, blue);
    }
}
