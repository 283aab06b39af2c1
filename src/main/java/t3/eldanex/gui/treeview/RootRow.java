package t3.eldanex.gui.treeview;

/**
 * The place of the content of an array that has none.
 */
class RootRow extends TreeRow {

    RootRow(final TreeRow parent) {
        super(parent);
    }

    @Override
    Object[] key() {
        return new Object[] {getParentRow()};
    }
}
