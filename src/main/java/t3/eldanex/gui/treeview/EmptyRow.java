/*
 * A placeholder row standing where an object's fields would go when it has none; it stays equal
 * across refreshes for the same object.
 */
package t3.eldanex.gui.treeview;

import t3.utils.mapping.ObjectNode;

/**
 * The place of the fields of an object that has none.
 */
class EmptyRow extends TreeRow {

    final ObjectNode object;

    EmptyRow(final TreeRow parent, final ObjectNode object) {
        super(parent);
        this.object = object;
    }

    @Override
    Object[] key() {
        return new Object[] {object};
    }
}
