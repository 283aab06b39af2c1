/*
 * The field tree's root row, wrapping the mapping's root relation and having no parent row.
 */
package t3.eldanex.gui.treeview;

import t3.utils.mapping.DataNode;
import t3.utils.mapping.FieldSource;
import t3.utils.mapping.RelationNode;

/**
 * A relation at the top of the tree: the document made for each row of its source.
 */
class ObjectRow extends TreeRow {

    final RelationNode relation;

    ObjectRow(final TreeRow parent, final RelationNode relation) {
        super(parent);
        this.relation = relation;
    }

    @Override
    DataNode node() {
        return relation;
    }

    @Override
    FieldSource getField() {
        // This row must answer itself, because the default climbs to a parent and the root has
        // none.
        return relation.getFieldSource();
    }

    @Override
    Object[] key() {
        // There is one root row per relation, so a rebuilt root row equals the old one.
        return new Object[] {relation};
    }
}
