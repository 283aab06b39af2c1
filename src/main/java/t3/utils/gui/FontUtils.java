/*
 * Returns the JFace registry's banner font whatever the type and display, so every caller shares
 * that one font.
 */
package t3.utils.gui;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * The fonts of the program's views.
 */
public class FontUtils {

    public static Font getFont(final FontType type, final Display display) {
        return JFaceResources.getBannerFont();
    }
}
