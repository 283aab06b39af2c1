/*
 * A row for one named field of an object; it holds the object, the name and the value node, so
 * edits, drags and drops can act on the field.
 */
package t3.eldanex.gui.treeview;

import t3.utils.mapping.DataNode;
import t3.utils.mapping.FieldSource;
import t3.utils.mapping.ObjectNode;
import t3.utils.mapping.RelationNode;

/**
 * A field of an object.
 */
class FieldRow extends TreeRow {

    final ObjectNode object;
    final String name;
    final DataNode value;

    FieldRow(final TreeRow parent, final ObjectNode object, final String name, final DataNode value) {
        super(parent);
        this.object = object;
        this.name = name;
        this.value = value;
    }

    @Override
    DataNode node() {
        return value;
    }

    @Override
    FieldSource getField() {
        // A relation field starts a source of its own; any other field inherits its parent row's
        // source.
        return value instanceof RelationNode relation ? relation.getFieldSource() : super.getField();
    }

    @Override
    Object[] key() {
        // The row's identity is the owning object plus the name, so after a rename the row no
        // longer equals its old self.
        return new Object[] {object, name};
    }
}
