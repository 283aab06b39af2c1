/*
 * Creates SWT toolbars of one fixed style; the private constructor leaves DEFAULT as the only
 * instance, so every toolbar it makes looks the same.
 */
package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * Makes the toolbars of the views, all of one style.
 */
public class ToolBarFactory {

    /** Flat toolbars with the text of an item beside its image. */
    public static final ToolBarFactory DEFAULT = new ToolBarFactory(SWT.FLAT | SWT.RIGHT);

    private final int style;

    private ToolBarFactory(final int style) {
        this.style = style;
    }

    /**
     * Makes a new toolbar on every call; nothing is cached or reused.
     */
    public ToolBar create(final Composite parent) {
        return new ToolBar(parent, style);
    }
}
