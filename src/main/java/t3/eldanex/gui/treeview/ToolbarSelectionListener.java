/*
 * SWT selection listener that, on any widget selection, calls updateSelection on the host's view
 * so that view's selection listeners hear its current selection again.
 */
package t3.eldanex.gui.treeview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarSelectionListener extends SelectionAdapter {


    final SelectionOwner outer;
    final SelectionOwnerHost owner;

    ToolbarSelectionListener(SelectionOwnerHost owner, SelectionOwner outer) {

        super();
        this.owner = owner;
        this.outer = outer;
    }

    @Override
    public void widgetSelected(final SelectionEvent ev) {

        owner.view.updateSelection();
    }
}
