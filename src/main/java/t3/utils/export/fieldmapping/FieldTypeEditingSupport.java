/*
 * Offers a combo of SQL types for a mapping field's type column. The combo base class asks for
 * choices, the current choice and labels through the overridden hooks. These supply every SqlType
 * value, the column's current type, and each type's native display string in the panel's SQL
 * format. Applying a choice stores the type on the field, redraws that row and notifies the
 * panel's onChange with the root item.
 */
package t3.utils.export.fieldmapping;

import com.google.common.base.Strings;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnViewer;

import t3.sqlnosql.tosql.SqlType;
import t3.utils.swt.ComboEditingSupport;

/**
 * Editing support for choosing the SQL type of a field
 *
 */
class FieldTypeEditingSupport extends ComboEditingSupport
{
	final CheckboxTreeViewer treeViewer;
    final MappingTreePanel parentEditor;


    FieldTypeEditingSupport(MappingTreePanel parent, ColumnViewer viewer, CheckboxTreeViewer treeViewer)
    {
        super(viewer);
        this.parentEditor = parent;
        this.treeViewer = treeViewer;
    }


    @Override
    protected boolean canEdit(Object element)
    {
        // Fields that have children, or whose name is null or empty, cannot have their type
        // changed.
        MappingField node = (MappingField) element;
        if (node.hasChildren())
            return false;

        String name = node.getFieldName();
        return !Strings.isNullOrEmpty(name);
    }


    protected String toDisplayString(SqlType type)
    {
        return type.toNativeDisplayString(parentEditor.sqlFormat);
    }


    protected SqlType getFieldType(Object element)
    {
        MappingField fieldNode = ((MappingField) element);
        return fieldNode.getSqlColumn().type;
    }


    protected void setFieldType(Object element, SqlType type)
    {
        ((MappingField)element).setSqlType(type);
        treeViewer.update(element, null);
        parentEditor.onChange.accept(parentEditor.rootItem);
    }


    protected SqlType[] getFieldTypes(Object element)
    {
        // The same full list is offered whichever field is being edited.
        return SqlType.values();
    }

    
    @Override
    protected Object[] getChoices(Object element) {
        return getFieldTypes(element);
    }


    @Override
    protected void applyChoice(Object element, Object value) {
        setFieldType(element, (SqlType) value);
    }


    @Override
    protected Object getCurrentChoice(Object element) {
        return getFieldType(element);
    }


    @Override
    protected String getChoiceLabel(Object element) {
        return toDisplayString((SqlType) element);
    }
}
