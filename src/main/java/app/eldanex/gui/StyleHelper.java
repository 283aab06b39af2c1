/*
 * Makes styled strings whose foreground is a colour named in the JFace colour registry.
 */
package app.eldanex.gui;

import org.eclipse.jface.viewers.StyledString;

/**
 * Styled text in the colours of the JFace colour registry.
 */
public class StyleHelper {

    public static StyledString styled(final String text, final String styleName) {
        // Only the foreground is set: the null background name leaves the background as it is.
        return new StyledString(text, StyledString.createColorRegistryStyler(styleName, null));
    }
}
