/*
 * Starts a drag only when a single field row is selected and hands over the field's name as drag
 * data; FieldDropListener reads the selection itself.
 */
package t3.eldanex.gui.treeview;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;

/**
 * Drags one selected field, as its name.
 */
class FieldDragListener extends DragSourceAdapter {

    final FieldTreeView view;

    FieldDragListener(final FieldTreeView view) {
        this.view = view;
    }

    @Override
    public void dragStart(final DragSourceEvent event) {
        event.doit = view.getSingleSelectedRow() instanceof FieldRow;
    }

    @Override
    public void dragSetData(final DragSourceEvent event) {
        // The cast holds because dragStart refused any other selection.
        event.data = ((FieldRow) view.getSingleSelectedRow()).name;
    }
}
