/*
 * Shows a table whose columns are the unit's written columns and whose rows are the sample
 * documents, each value converted the way the export job converts it. refresh rebuilds both the
 * columns and the rows on each call, because the mapping may have changed in between. The reset
 * callback restores the unit's mapping from the collection again.
 */
package t3.utils.export.fieldmapping;

import java.util.List;
import java.util.function.Supplier;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.docsview.BsonValues;
import t3.utils.export.SqlExportJob;
import t3.utils.export.SqlExportUnit;

/**
 * The rows a unit's mapping makes of some of its documents, as they are written; and the reset of
 * the mapping to all fields of the collection.
 */
public class MappingPreviewPanel extends Composite {

    final SqlExportUnit unit;
    final Supplier<List<Document>> samples;
    final Runnable reset;
    final Table table;

    /** The samples are the documents previewed; reset loads the collection's fields again. */
    public MappingPreviewPanel(final Composite parent, final SqlExportUnit unit, final Supplier<List<Document>> samples, final Runnable reset) {
        super(parent, SWT.NONE);
        this.unit = unit;
        this.samples = samples;
        this.reset = reset;
        setLayout(new GridLayout(2, false));
        button("Refresh &Preview").addSelectionListener(new RefreshSelectionListener(this));
        button("Reset &Mapping").addSelectionListener(new ResetMappingListener(this));
        table = new Table(this, SWT.BORDER | SWT.FULL_SELECTION);
        table.setHeaderVisible(true);
        // The table spans both grid columns, below the two buttons.
        table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
    }

    private Button button(final String text) {
        final Button button = new Button(this, SWT.PUSH);
        button.setText(text);
        return button;
    }

    /** Shows a column a written field and a row a sampled document. */
    public void refresh() {
        // Rows and headers are both removed, because the set of written columns can change between
        // refreshes.
        table.removeAll();
        for (final TableColumn column : table.getColumns()) {
            column.dispose();
        }
        // The columns are read once, so header index i and cell index i refer to the same column.
        final List<SqlExportUnit.Column> columns = unit.columns();
        for (final SqlExportUnit.Column column : columns) {
            final TableColumn header = new TableColumn(table, SWT.NONE);
            header.setText(column.name());
            header.setWidth(120);
        }
        // samples.get() runs on every refresh; in the editor that runs the unit's pipeline against
        // the database.
        for (final Document document : samples.get()) {
            final TableItem row = new TableItem(table, SWT.NONE);
            for (int i = 0; i < columns.size(); i++) {
                // Each value is looked up by its dotted path and then converted with the column's
                // type by SqlExportJob.value, the same conversion used when rows are written.
                final Object value = SqlExportJob.value(BsonValues.valueAt(document, columns.get(i).path()), columns.get(i).type());
                // A null after conversion is shown as the text NULL, to tell it apart from an
                // empty string.
                row.setText(i, value == null ? "NULL" : value.toString());
            }
        }
    }

    void resetMapping() {
        reset.run();
    }
}
