/*
 * Chooses a value editor by field type; callers get null for the types that have no editor and
 * must handle it, as EditDialogBase does by leaving its editor null.
 */
package t3.utils.docsview.editors;

import org.eclipse.swt.widgets.Composite;

import app.utils.document.FieldType;
import t3.utils.docsview.editors.value.ValueEditor;

/**
 * Creates the editor for a value of a field type.
 */
public class ValueEditorFactory {

    /**
     * Null for the types whose value cannot be typed: null, binary and unknown values.
     */
    public static ValueEditor create(final FieldType type, final Composite parent) {
        if (type == FieldType.NULL || type == FieldType.BINARY || type == FieldType.UNKNOWN) {
            return null;
        }
        return new ValueEditor(parent, type);
    }
}
