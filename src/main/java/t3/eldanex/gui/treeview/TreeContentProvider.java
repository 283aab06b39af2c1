/*
 * Turns a MappingTree into TreeRow objects for the field tree. The root relation becomes the one
 * top row, and children are built on demand from the node each row shows, with
 * FieldTreeView.createRows making the rows.
 */
package t3.eldanex.gui.treeview;

import org.eclipse.jface.viewers.ITreeContentProvider;

import t3.utils.mapping.ArrayNode;
import t3.utils.mapping.DataNode;
import t3.utils.mapping.MappingTree;
import t3.utils.mapping.ObjectNode;
import t3.utils.mapping.RelationNode;
import t3.utils.mapping.display.ContentType;

/**
 * The rows of a mapping tree: its root relation, under it the fields of its object, under an
 * object field its fields, and under an array field its content.
 */
class TreeContentProvider implements ITreeContentProvider {

    private ContentType contentType = ContentType.ALL;

    void setContentType(final ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public Object[] getElements(final Object input) {
        // Any other input, including null, gives an empty tree.
        return input instanceof MappingTree tree ? new Object[] {new ObjectRow(null, tree.getRoot())} : new Object[0];
    }

    @Override
    public Object[] getChildren(final Object element) {
        final TreeRow row = (TreeRow) element;
        DataNode node = row.node();
        // A relation shows its object's fields, and an array shows rows for its content, which may
        // be absent; other nodes, and placeholders with no node, have no children.
        if (node instanceof RelationNode relation) {
            node = relation.getObject();
        } else if (node instanceof ArrayNode array) {
            return FieldTreeView.createRows(row, array.getContent()).toArray();
        }
        return node instanceof ObjectNode ? FieldTreeView.createRows(row, node).toArray() : new Object[0];
    }

    @Override
    public Object getParent(final Object element) {
        return ((TreeRow) element).getParentRow();
    }

    @Override
    public boolean hasChildren(final Object element) {
        // Builds the full child list just to check whether it is empty.
        return getChildren(element).length > 0;
    }
}
