/*
 * Holds, for one mapping row, the source field's name and type, whether it is custom, and the SQL
 * column it is written into. The field's dotted path is built by walking up through its parents.
 * The default column name is derived from that path and is filled in lazily whenever no name is
 * set. toMap and apply turn the column and check state into a string-keyed map and back, for
 * saving and restoring.
 */
package t3.utils.export.fieldmapping;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.eldanex.gui.state.CheckState;
import t3.sqlnosql.tosql.SqlType;

/**
 * A field of the source documents, or a custom field, and the SQL column it is written into.
 * Fields with children are not written themselves: their checked descendants are.
 */
class MappingField extends MappingItem {

    /** The column a field is written into. */
    static final class SqlColumn {
        /**
         * This stays null or empty until getSqlColumn fills in the default name.
         */
        String name;
        SqlType type;
    }

    private String fieldName;
    private final FieldType sourceType;
    private final boolean custom;
    /**
     * Each field has one column object, which is never replaced; the setters and apply change it
     * in place.
     */
    private final SqlColumn column = new SqlColumn();

    /** The node is null for the root of a tree. */
    MappingField(final DocumentNode node) {
        this(node, false);
    }

    MappingField(final DocumentNode node, final boolean custom) {
        this.custom = custom;
        fieldName = node == null ? "" : node.getName();
        // A null node is the hidden root, which is treated as an object.
        sourceType = node == null ? FieldType.OBJECT : node.getFieldType();
        // A field whose sampled values have several types is written as text.
        column.type = node != null && node.getLabel() != null && node.getLabel().contains(",") ? SqlType.TEXT : SqlType.of(sourceType);
    }

    @Override
    String getFieldName() {
        return fieldName;
    }

    void setFieldName(final String name) {
        fieldName = name;
    }

    @Override
    boolean isCustom() {
        return custom;
    }

    /** Only custom fields are renamed: the others are read from the documents under their name. */
    boolean isNameEditable() {
        return custom;
    }

    FieldType getSourceType() {
        return sourceType;
    }

    /** The dotted path of the field in the documents. */
    String getPath() {
        final MappingItem parent = getParent();
        // The root's own name is left out. Example: with root above address above city, address
        // has the path address, and city has the path address.city.
        return parent == null || parent.getParent() == null ? fieldName : ((MappingField) parent).getPath() + "." + fieldName;
    }

    String getDefaultColumnName() {
        // Example: the path address.city gives the column name address_city.
        return getPath().replace('.', '_');
    }

    /** The column; its name is the default one until another is set. */
    SqlColumn getSqlColumn() {
        // Setting an empty name through setColumnName makes the next call return the default
        // again; this call also stores that default.
        if (column.name == null || column.name.isEmpty()) {
            column.name = getDefaultColumnName();
        }
        return column;
    }

    void setColumnName(final String name) {
        column.name = name;
    }

    void setSqlType(final SqlType type) {
        column.type = type;
    }

    /** Sorts the children of this field and of its descendants. */
    void sort(final Comparator<MappingItem> comparator) {
        getChildren().sort(comparator);
        // Every descendant is assumed to be a MappingField; any other MappingItem would fail the
        // cast.
        getChildren().forEach(child -> ((MappingField) child).sort(comparator));
    }

    Map<String, Object> toMap() {
        final Map<String, Object> map = new HashMap<>();
        map.put("path", getPath());
        map.put("source", sourceType.getDescription());
        map.put("column", getSqlColumn().name);
        map.put("type", column.type.name());
        map.put("state", getState().name());
        map.put("custom", custom);
        // group is true for a row with children, whose own value is not written.
        map.put("group", hasChildren());
        return map;
    }

    /** Takes the column and check state of a saved field. */
    void apply(final Map<String, Object> map) {
        // A missing column name is allowed here, because getSqlColumn later falls back to the
        // default.
        column.name = (String) map.get("column");
        // type and state must be present and must equal enum constant names: Enum.valueOf throws
        // on null or unknown names.
        column.type = SqlType.valueOf((String) map.get("type"));
        // setState also changes every child and recomputes the parents.
        setState(CheckState.valueOf((String) map.get("state")));
    }
}
