/*
 * Creates SWT trees with the style bits of the chosen constant, and always turns the column
 * headers on.
 */
package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;

/**
 * Styles of trees: multi-selection with full-row selection, with or without a border or check boxes.
 */
public enum TreeStyle {
    /**
     * WINDOWS and OTHER carry identical bits, as do WINDOWS_ALT and OTHER_ALT; the ALT constants
     * differ only by lacking a border.
     */
    WINDOWS_ALT(SWT.MULTI | SWT.FULL_SELECTION),
    WINDOWS(SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER),
    OTHER_ALT(SWT.MULTI | SWT.FULL_SELECTION),
    OTHER(SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER),
    /** With a check box a row. */
    CHECK(SWT.CHECK | SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);

    private final int style;

    TreeStyle(final int style) {
        this.style = style;
    }

    public Control create(final Composite parent) {
        final Tree tree = new Tree(parent, style);
        tree.setHeaderVisible(true);
        return tree;
    }
}
