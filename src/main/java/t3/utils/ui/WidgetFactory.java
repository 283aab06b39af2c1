/*
 * Each call creates a new Combo; because COMBO is read-only, its text can only be one of the items
 * the caller adds.
 */
package t3.utils.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Creates the input widgets of the dialogs.
 */
public enum WidgetFactory {
    /** A drop-down list to choose from, not to type in. */
    COMBO;

    public Control create(final Composite parent) {
        return new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
    }
}
