/*
 * Renders StyledString segments in the italic variant of the default JFace font.
 */
package app.eldanex.gui;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.StyledString.Styler;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.TextStyle;

class ItalicStyler extends Styler {

    /**
     * This sets both the italic flag and an italic font. The argument must be a StyleRange,
     * because any other TextStyle throws a ClassCastException at the cast.
     */
    @Override
    public void applyStyles(TextStyle style) {
        ((StyleRange) style).fontStyle = SWT.ITALIC;
        style.font = JFaceResources.getFontRegistry().getItalic(JFaceResources.DEFAULT_FONT);
    }

}
