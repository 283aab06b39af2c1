/*
 * Lays out the shared frame of a job editor and leaves the job-specific parts to subclasses. A
 * subclass adds fields with text and connections, turns them into a unit in addUnit and shows it
 * with addRow, and builds a task from rows in createTask. Run, stop and save all go through such a
 * task: run starts it through TaskManager and keeps the run's id so that stop can find the JobRun.
 */
package app.task.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

import app.eldanex.gui.JobRun;
import app.task.BaseTask;
import app.task.TaskManager;
import t3.utils.connman.ConnectionStore;
import t3.utils.connman.model.Connection;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * The editor of a job, in a tab of the main window: a form for a new unit, the list of the job's
 * units, and the runner panel that runs the job or saves it as a task.
 */
public abstract class JobEditor extends Composite {

    final TaskType type;
    /** The form of a new unit: a label and a field a row. */
    protected final Composite form;
    protected final Table units;
    /**
     * Set by run and read by stop; it stays null until a run has started, so Stop does nothing
     * before then.
     */
    private UUID runJobId;

    protected JobEditor(final Composite parent, final TaskType type) {
        super(parent, SWT.NONE);
        this.type = type;
        setLayout(new GridLayout(1, false));
        form = new Composite(this, SWT.NONE);
        form.setLayout(new GridLayout(3, false));
        form.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        final Composite buttons = new Composite(this, SWT.NONE);
        buttons.setLayout(new RowLayout());
        button(buttons, "&Add").addListener(SWT.Selection, event -> addUnit());
        final Button remove = button(buttons, "Re&move");
        units = new Table(this, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
        units.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // This listener is attached only after units is assigned, because the lambda reads that
        // final field and Java allows this only once the field is definitely assigned. Removing a
        // row disposes its item, so rows no longer returns that unit.
        remove.addListener(SWT.Selection, event -> {
            for (final TableItem item : units.getSelection()) {
                item.dispose();
            }
        });
        new TaskRunnerPanel(this, this);
    }

    protected static Button button(final Composite parent, final String text) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        return button;
    }

    /**
     * A field of the form, with its label; it spans the form's last two columns.
     */
    protected Text text(final String label) {
        new Label(form, SWT.NONE).setText(label);
        final Text text = new Text(form, SWT.BORDER);
        // Spanning two of the form's three columns lets the label and its field fill one row.
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        return text;
    }

    /**
     * A choice of the saved connections, with its label; the one with the given id is chosen.
     */
    protected Combo connections(final String label, final UUID selected) {
        new Label(form, SWT.NONE).setText(label);
        final Combo combo = new Combo(form, SWT.READ_ONLY);
        combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        final List<Connection> saved = new ArrayList<>(ConnectionStore.getInstance().getConnections());
        // The list is kept on the combo so that a selection index maps straight back to a
        // connection; items are added in the same order.
        combo.setData(saved);
        for (final Connection connection : saved) {
            combo.add(connection.getName());
            if (connection.getId().equals(selected)) {
                // For example, if the id belongs to the third saved connection, the combo then has
                // three items and index 2 is selected; with no match, nothing is selected.
                combo.select(combo.getItemCount() - 1);
            }
        }
        return combo;
    }

    /**
     * The id of the connection chosen in a combo of connections; null when none is chosen.
     */
    protected static UUID connectionId(final Combo combo) {
        // An index of -1 means nothing is selected, as when the id given to connections matched no
        // saved connection.
        return combo.getSelectionIndex() < 0 ? null : ((List<Connection>) combo.getData()).get(combo.getSelectionIndex()).getId();
    }

    /**
     * True when each text is filled in; else the user is told which to fill in.
     */
    protected boolean filled(final String what, final String... texts) {
        for (final String text : texts) {
            // Whitespace-only text counts as empty. The first empty text stops the check with a
            // single warning, and with no texts at all the check passes.
            if (text == null || text.isBlank()) {
                MessageDialogs.showWarning(getShell(), "Add", "Fill in " + what + ".");
                return false;
            }
        }
        return true;
    }

    protected void addRow(final Object unit, final String text) {
        final TableItem item = new TableItem(units, SWT.NONE);
        item.setText(text);
        item.setData(unit);
    }

    /**
     * The units of the list, in order.
     */
    protected <T> List<T> rows() {
        final List<T> rows = new ArrayList<>();
        for (final TableItem item : units.getItems()) {
            // Each item's data is the unit given to addRow. The cast to T is unchecked, so the
            // caller must ask for the type its units have.
            rows.add((T) item.getData());
        }
        return rows;
    }

    /**
     * Adds the unit of the form to the list.
     */
    protected abstract void addUnit();

    /**
     * A task of the job made of the units in the list.
     */
    protected abstract BaseTask createTask(String name);

    TaskType getTaskType() {
        return type;
    }

    /**
     * Runs the job of the list as its task would run from the Tasks tab.
     */
    void run() {
        final BaseTask task = createTask(type.getDescription());
        if (!task.isRunnable()) {
            MessageDialogs.showWarning(getShell(), "Failed to Run", String.join("\n\n", task.getValidationErrors()));
        } else if (task.canOpen(getShell())) {
            task.configureShell(getShell());
            // The run's id is kept for stop. For a SQL task, setActive starts the job through
            // JobScheduler whatever flag it is given.
            runJobId = TaskManager.getInstance().resolveId(task);
            task.setActive(false);
        }
    }

    void stop() {
        final JobRun run = runJobId == null ? null : JobRun.of(runJobId);
        if (run != null) {
            run.stop();
        }
    }

    /**
     * Saves the job as a task, under the name and in the folder the user gives.
     */
    void save() {
        // TaskManager asks for the name and folder. The factory ignores its second argument and
        // builds the task from the list's current units, and any failure is shown in an error
        // dialog.
        TaskManager.getInstance().createTask(getShell(), (name, supported) -> createTask((String) name), type,
            type.canBeUsedWithCurrentLicense(false), null, task -> { },
            error -> MessageDialogs.showError(getShell(), "Save as Task", "The task was not saved.", (Throwable) error));
    }
}
