/*
 * SWT selection listener that forwards every widget selection event to its owner's handleSelection
 * method and does not read the event itself.
 */
package t3.eldanex.gui.treeview;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ButtonSelectionListener extends SelectionAdapter {

    final ButtonOwner owner;

    ButtonSelectionListener(ButtonOwner owner) {

        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(final SelectionEvent ev) {

        owner.handleSelection();
    }
}
