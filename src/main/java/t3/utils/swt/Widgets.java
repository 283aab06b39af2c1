/*
 * Creates flat toolbars that, unlike ToolBarFactory.DEFAULT, also wrap their items onto further
 * rows when space runs out.
 */
package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Widgets made in the program's common style.
 */
public enum Widgets {
    TOOL_BAR;

    public Control create(final Composite parent) {
        return new ToolBar(parent, SWT.FLAT | SWT.RIGHT | SWT.WRAP);
    }
}
