/*
 * Resolves the row a field is dropped on to an object, checks that the selected field can move
 * there, then moves it and refreshes the view. validateDrop and performDrop both read the view's
 * current single selection instead of the dragged data, so that selection must not change during
 * the drag.
 */
package t3.eldanex.gui.treeview;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.TransferData;

import t3.utils.mapping.ArrayNode;
import t3.utils.mapping.DataNode;
import t3.utils.mapping.ObjectNode;
import t3.utils.mapping.RelationNode;

/**
 * Moves the dragged field into the object of the row it is dropped on: an object, an array of
 * objects, a relation, or a field beside which it goes. It is not moved into itself, nor into an
 * object with a field of its name.
 */
class FieldDropListener extends ViewerDropAdapter {

    final FieldTreeView view;

    FieldDropListener(final FieldTreeView view, final TreeViewer viewer) {
        super(viewer);
        this.view = view;
    }

    /**
     * Unwraps in a fixed order: an empty placeholder gives its object, an array gives its content,
     * and a relation gives its object. When the result is still not an object, a field row falls
     * back to the object that holds it, so dropping on a plain value field puts the moved field
     * beside it; any other row gives null.
     */
    static ObjectNode objectOf(final TreeRow row) {
        DataNode node = row instanceof EmptyRow empty ? empty.object : row.node();
        if (node instanceof ArrayNode array) {
            node = array.getContent();
        }
        if (node instanceof RelationNode relation) {
            node = relation.getObject();
        }
        return node instanceof ObjectNode object ? object : row instanceof FieldRow field ? field.object : null;
    }

    /**
     * Identity search through objects, array contents and relation objects; true when part is node
     * itself or lies anywhere beneath it.
     */
    private static boolean contains(final DataNode node, final DataNode part) {
        if (node == part) {
            return true;
        } else if (node instanceof ObjectNode object) {
            return object.getFields().stream().anyMatch(field -> contains(field.getValue(), part));
        } else if (node instanceof ArrayNode array) {
            return contains(array.getContent(), part);
        }
        return node instanceof RelationNode relation && contains(relation.getObject(), part);
    }

    @Override
    public boolean validateDrop(final Object target, final int operation, final TransferData type) {
        final ObjectNode to = target instanceof TreeRow row ? objectOf(row) : null;
        // Rejects a move into the field's own object, onto a name already used there, or into the
        // field's value or anything beneath it, which would make the value contain itself.
        return view.getSingleSelectedRow() instanceof FieldRow field && to != null && to != field.object
            && to.get(field.name) == null && !contains(field.value, to);
    }

    @Override
    public boolean performDrop(final Object data) {
        final FieldRow field = (FieldRow) view.getSingleSelectedRow();
        final ObjectNode to = objectOf((TreeRow) getCurrentTarget());
        // Relies on validateDrop: the target is not the source object and has no field of this
        // name.
        field.object.remove(field.name);
        to.put(field.name, field.value);
        view.refresh();
        return true;
    }
}
