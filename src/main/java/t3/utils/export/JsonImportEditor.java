/*
 * Form for a JSON import job: the user picks a file, a connection, a database and a collection,
 * and adds them as a unit row. Editing an existing job shows its units as rows first. Creating the
 * task builds a JsonImportTask with a new ImportJob from the current rows.
 */
package t3.utils.export;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

import app.task.BaseTask;
import app.task.JsonImportTask;
import app.task.ui.JobEditor;
import app.task.ui.TaskType;
import t3.utils.export.source.ImportSource;
import t3.utils.export.unit.ImportUnit;

/**
 * The editor of a JSON import: each unit a JSON file and the collection it is imported into.
 */
public class JsonImportEditor extends JobEditor {

    final Text file;
    final Combo connection;
    final Text database;
    final Text collection;

    /**
     * The job is null for a new import.
     */
    public JsonImportEditor(final Composite parent, final ImportJob job) {
        super(parent, TaskType.JSON_IMPORT);
        file = text("JSON file:");
        file.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // A chosen file replaces the text; cancelling the file dialog leaves it as it was.
        button(form, "&Browse...").addListener(SWT.Selection, event -> {
            final FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
            // The JSON filter comes first, so it is the one selected at first; the second shows
            // all files.
            dialog.setFilterExtensions(new String[] {"*.json", "*"});
            final String chosen = dialog.open();
            if (chosen != null) {
                file.setText(chosen);
            }
        });
        connection = connections("Connection:", null);
        database = text("Database:");
        collection = text("Collection:");
        if (job != null) {
            // Each existing unit becomes a row with its own description.
            job.getUnits().forEach(unit -> addRow(unit, unit.describe()));
        }
    }

    @Override
    protected void addUnit() {
        // A unit is added only when filled accepts these four values; its text values are trimmed.
        if (filled("the file, the connection, the database and the collection", file.getText(), connection.getText(),
                database.getText(), collection.getText())) {
            final ImportUnit unit = new ImportUnit("JSONImportUnit", file.getText().trim(),
                new ImportSource(connectionId(connection), database.getText().trim(), collection.getText().trim()));
            addRow(unit, unit.describe());
        }
    }

    @Override
    protected BaseTask createTask(final String name) {
        // Each call makes a new job, with a new id, from the rows.
        return new JsonImportTask(name, new ImportJob(rows()));
    }
}
