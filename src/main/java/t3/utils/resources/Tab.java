/*
 * Base of the main window's tabs: the constructor adds a closable item to the context's folder,
 * and subclasses hand their content to show.
 */
package t3.utils.resources;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Control;

import t3.utils.swt.view.ViewContext;

/**
 * A tab of the main window's tab folder. Its item holds the tab as its data.
 */
public abstract class Tab implements ViewContext {

    protected final CTabItem item;

    protected Tab(final TabContext context, final String title) {
        item = new CTabItem(context.getFolder(), SWT.CLOSE);
        item.setText(title);
        // Lets code that has only the item, such as the folder's selection, get back to the tab.
        item.setData(this);
    }

    /**
     * Shows the control in the tab, and the tab in front; closing the tab disposes the control.
     */
    protected void show(final Control control) {
        item.setControl(control);
        item.addDisposeListener(event -> control.dispose());
        item.getParent().setSelection(item);
    }

    public CTabItem getItem() {
        return item;
    }
}
