/*
 * Wraps one data node under a parent row; its key pairs the parent row with the node, so equal
 * nodes under different parents give different keys.
 */
package t3.eldanex.gui.treeview;

import t3.utils.mapping.DataNode;

/**
 * The content of an array that is not an object: a value or an array.
 */
class ValueRow extends TreeRow {

    final DataNode value;

    ValueRow(final TreeRow parent, final DataNode value) {
        super(parent);
        this.value = value;
    }

    @Override
    DataNode node() {
        return value;
    }

    @Override
    Object[] key() {
        return new Object[] {getParentRow(), value};
    }
}
