/*
 * Links a table of units to an editor. The constructor registers a DoubleClickListener on the
 * table, and editSelected passes the data object of the single selected row to the editor.
 */
package t3.utils.export.fieldmapping.options;

import java.util.function.Consumer;

import org.eclipse.swt.widgets.Table;

/**
 * The list of an export's units, a unit a row: a double click edits the selected one.
 */
public class ExportUnitList {

    final Table table;
    final Consumer<Object> editor;

    /** The editor is handed the unit of the row to edit. */
    public ExportUnitList(final Table table, final Consumer<Object> editor) {
        this.table = table;
        this.editor = editor;
        table.addMouseListener(new DoubleClickListener(this));
    }

    public void editSelected() {
        // Nothing happens when no row, or several rows, are selected.
        if (table.getSelectionCount() == 1) {
            editor.accept(table.getSelection()[0].getData());
        }
    }
}
