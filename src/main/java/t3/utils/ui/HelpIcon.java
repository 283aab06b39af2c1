/*
 * Returns a plain Label rather than an image; the help shows only as a tooltip when the pointer
 * rests on it, and the caller lays the label out.
 */
package t3.utils.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A small question mark whose tooltip is the help text.
 */
public class HelpIcon {

    public static Label create(final Composite parent, final String helpText) {
        final Label label = new Label(parent, SWT.NONE);
        label.setText("(?)");
        label.setToolTipText(helpText);
        return label;
    }
}
