/*
 * Describes a leaf of a mapping tree: a column reference and a field type, both changeable through
 * setters, and turns them into a map for the tree's serialized form.
 */
package t3.utils.mapping;

import java.util.Map;

import app.utils.document.FieldType;

/**
 * A final value: the value of a column, written as the field type.
 */
public class ValueNode extends DataNode {

    private ColumnRef columnRef;
    private FieldType fieldType;

    public ValueNode(final ColumnRef columnRef, final FieldType fieldType) {
        this.columnRef = columnRef;
        this.fieldType = fieldType;
    }

    public ColumnRef getColumnRef() {
        return columnRef;
    }

    public void setColumnRef(final ColumnRef columnRef) {
        this.columnRef = columnRef;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    public void setFieldType(final FieldType fieldType) {
        this.fieldType = fieldType;
    }

    @Override
    Map<String, Object> toMap() {
        // Starts from the entries that map("value") gives, then adds the column's dataset and
        // column names and the type's description; columnRef and fieldType must both be set, as
        // each is dereferenced here.
        final Map<String, Object> map = map("value");
        map.put("dataset", columnRef.getDatasetName());
        map.put("column", columnRef.getColumnName());
        map.put("type", fieldType.getDescription());
        return map;
    }
}
