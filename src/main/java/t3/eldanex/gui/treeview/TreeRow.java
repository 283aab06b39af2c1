/*
 * Base for the field tree's rows: each keeps its parent, may expose a node, and finds its source
 * by climbing through its parents. Equality is defined through a key, so rows rebuilt by
 * TreeContentProvider match the viewer's existing items.
 */
package t3.eldanex.gui.treeview;

import java.util.Arrays;

import t3.utils.mapping.DataNode;
import t3.utils.mapping.FieldSource;

/**
 * A row of the field tree. A row made again for the same place of the mapping equals it, so the
 * tree keeps its items and selection when it is refreshed.
 */
abstract class TreeRow {

    private final TreeRow parent;

    TreeRow(final TreeRow parent) {
        this.parent = parent;
    }

    TreeRow getParentRow() {
        return parent;
    }

    /**
     * The node the row shows; null for a placeholder.
     */
    DataNode node() {
        return null;
    }

    /**
     * The source of the relation the row lies in.
     */
    FieldSource getField() {
        // Climbs until a row overrides this method; a row whose parent is null must override it,
        // as ObjectRow does.
        return parent.getField();
    }

    /**
     * The place of the row: the nodes are told apart by identity.
     */
    abstract Object[] key();

    @Override
    public boolean equals(final Object other) {
        // Rows of different classes never match, even with equal keys.
        return other != null && other.getClass() == getClass() && Arrays.equals(key(), ((TreeRow) other).key());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(key());
    }
}
