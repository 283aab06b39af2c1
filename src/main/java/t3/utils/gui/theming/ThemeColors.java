/*
 * Supplies the colours the views share, taken from the system rather than from a theme.
 */
package t3.utils.gui.theming;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * The colours of the views' common parts.
 */
public class ThemeColors {

    public static Color getBackground() {
        // The colour belongs to the display, so callers must not dispose it.
        return Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
    }
}
