/*
 * Keeps a reference to a field tree view and does nothing else here.
 */
package t3.eldanex.gui.treeview;

/**
 * A part that holds a field tree view; its toolbar keeps the view's selection announced.
 */
class SelectionOwnerHost {
    final FieldTreeView view;

    SelectionOwnerHost(final FieldTreeView view) {
        this.view = view;
    }
}
