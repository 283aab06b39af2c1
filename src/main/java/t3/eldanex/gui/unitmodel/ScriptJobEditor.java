/*
 * Builds a form of script fields and a table of numbered script units. Add turns the form's texts
 * into a new unit and appends it as the next row, and selecting a row loads its unit back into the
 * form. Saving collects the units in table order, renumbers them from 1 and wraps them in a job
 * with a fresh random id, which becomes a task of the given name. The form is enabled or disabled
 * once, when it is built.
 */
package t3.eldanex.gui.unitmodel;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.task.BaseTask;
import app.task.IntelliShellScriptTask;
import app.task.ui.JobEditor;
import app.task.ui.TaskType;
import t3.eldanex.gui.unitlabels.UnitNumberLabelProvider;
import t3.eldanex.gui.unitlabels.UnitStyledLabelProvider;
import t3.eldanex.gui.unitlabels.UnitTextLabelProvider;
import t3.utils.connman.model.Connection;
import t3.utils.export.Folder;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ExportSourceType;

/**
 * The editor of an IntelliShell script job: each unit a script run on a database of a saved
 * connection, its output written to a file. The form shows the unit selected in the list; read-only,
 * it is disabled.
 */
public class ScriptJobEditor extends JobEditor {

    /**
     * Its data holds the list of saved connections, and show selects item i for list entry i, so
     * that list and the items must share one order.
     */
    final Combo connection;
    final Text database;
    final Text file;
    final Text script;
    final TableViewer viewer;

    /**
     * The job is null for a new job.
     */
    public ScriptJobEditor(final Composite parent, final ScriptJob job, final boolean editable) {
        super(parent, TaskType.INTELLISHELL_SCRIPT);
        connection = connections("Connection:", null);
        database = text("Database:");
        file = text("Output file:");
        new Label(form, SWT.NONE).setText("Script:");
        script = new Text(form, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
        final GridData scriptData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        scriptData.heightHint = 80;
        script.setLayoutData(scriptData);
        // Runs after every form control has been made, labels included, so a read-only editor
        // disables all of them.
        for (final Control control : form.getChildren()) {
            control.setEnabled(editable);
        }
        units.setHeaderVisible(true);
        viewer = new TableViewer(units);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setInput(new ArrayList<>());
        column("#", 40, new UnitNumberLabelProvider());
        column("Source", 260, new DelegatingStyledCellLabelProvider(new UnitStyledLabelProvider()));
        column("Output file", 320, new UnitTextLabelProvider());
        ColumnViewerToolTipSupport.enableFor(viewer);
        viewer.addSelectionChangedListener(event -> {
            // Only the first selected row is shown; a selection that is not a numbered unit row
            // leaves the form as it was.
            if (viewer.getStructuredSelection().getFirstElement() instanceof NumberedUnitNode row) {
                show(row.getUnit());
            }
        });
        if (job != null) {
            // Numbers follow the table's current row count, so a job with three units gives rows
            // 1, 2 and 3 in the job's order.
            job.getUnits().forEach(unit -> viewer.add(new NumberedUnitNode(units.getItemCount() + 1, unit)));
        }
    }

    /**
     * Shows the unit in the form.
     */
    private void show(final ScriptUnit unit) {
        final List<Connection> saved = (List<Connection>) connection.getData();
        // Deselects first, so a unit whose connection is not in the saved list shows no connection
        // instead of the one shown before.
        connection.deselectAll();
        for (int i = 0; i < saved.size(); i++) {
            if (saved.get(i).getId().equals(unit.getSourceId())) {
                connection.select(i);
            }
        }
        database.setText(unit.getSource().getDatabase());
        file.setText(unit.getTargetFilePath());
        script.setText(unit.getScript());
    }

    private void column(final String title, final int width, final CellLabelProvider labels) {
        final TableViewerColumn column = new TableViewerColumn(viewer, SWT.NONE);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(labels);
    }

    /**
     * A unit that runs the script on the database of the saved connection and writes its output
     * to the file.
     */
    public static ScriptUnit unit(final UUID connectionId, final String database, final String script, final String file) {
        // The source is a database export source for the connection id and database; its last
        // argument and the unit's first are left null.
        final ScriptUnit unit = ScriptUnit.create(null, new ExportSource(ExportSourceType.DATABASE, connectionId, database, null));
        unit.setScript(script);
        final Path path = Path.of(file).toAbsolutePath();
        unit.setTarget(new UnitTarget(new Folder(path.getParent().toString(), path.getFileName().toString())));
        return unit;
    }

    /**
     * A job of the units, numbered from 1 in their order.
     */
    public static ScriptJob job(final List<ScriptUnit> units) {
        // Each call makes a new random job id, and the units are renumbered in place, so units
        // numbered 4 and 7 become 1 and 2.
        final ScriptJob job = new ScriptJob(UUID.randomUUID());
        for (int i = 0; i < units.size(); i++) {
            units.get(i).setUnitNumber(i + 1);
        }
        job.setUnits(units);
        return job;
    }

    @Override
    protected void addUnit() {
        // A unit is added only when filled accepts all four texts; the database and file are
        // trimmed but the script is kept exactly as typed.
        if (filled("the connection, the database, the output file and the script", connection.getText(),
                database.getText(), file.getText(), script.getText())) {
            viewer.add(new NumberedUnitNode(units.getItemCount() + 1,
                unit(connectionId(connection), database.getText().trim(), script.getText(), file.getText().trim())));
        }
    }

    @Override
    protected BaseTask createTask(final String name) {
        final List<ScriptUnit> list = new ArrayList<>();
        // Units are taken in table order and job renumbers them, so the saved numbers match those
        // in the first column.
        this.<NumberedUnitNode>rows().forEach(row -> list.add(row.getUnit()));
        return IntelliShellScriptTask.create(name, job(list));
    }
}
