/*
 * A placeholder under an array without content; its parent row is its key, so it stays equal
 * across refreshes.
 */
package t3.eldanex.gui.treeview;

/**
 * The place of the content of an array that has none.
 */
class NoContentRow extends TreeRow {

    NoContentRow(final TreeRow parent) {
        super(parent);
    }

    @Override
    Object[] key() {
        return new Object[] {getParentRow()};
    }
}
