/*
 * Holds a SQL migration job for a task and connects it to the task model. The job is saved in the
 * task's map under the key the subclass names, and is rebuilt from that key on load. Opening shows
 * the job in a SqlMigrationEditor, the permission checks depend on the job having units, and
 * activation hands the job to JobScheduler.
 */
package app.task;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.Container;
import app.eldanex.gui.JobScheduler;
import app.task.ui.JobKind;
import app.task.ui.JobPermissions;
import t3.eldanex.gui.treeview.SqlMigrationEditor;
import t3.utils.mapping.SqlMigrationJob;
import t3.utils.visitor.task.TaskVisitor;

/**
 * A task of a job that writes the rows of a SQL database into collections, saved under its
 * kind's job key.
 */
abstract class SqlTask extends BaseTask {

    final SqlMigrationJob job;
    private final String jobKey;

    SqlTask(final String name, final SqlMigrationJob job, final String jobKey) {
        super(name);
        this.job = job;
        this.jobKey = jobKey;
    }

    SqlTask(final Map map, final String jobKey) {
        super(map);
        // The saved map must hold the job's map under jobKey, which is the key toMap writes, so a
        // task saved here loads back.
        this.job = new SqlMigrationJob((Map) map.get(jobKey));
        this.jobKey = jobKey;
    }

    @Override
    protected Map toMap() {
        final Map map = super.toMap();
        map.put(jobKey, job.toMap());
        return map;
    }

    @Override
    public List<UUID> getConnectionIds() {
        // Gives one id per target connection, in the order the units first name them; two units
        // with the same target give one entry.
        return job.getUnits().stream().map(unit -> unit.target().getId()).distinct().collect(Collectors.toList());
    }

    @Override
    public void accept(final TaskVisitor visitor) {
        Container.getInstance().openEditor(getName(), parent -> new SqlMigrationEditor(parent, getTaskType(), job));
    }

    @Override
    public boolean canOpen(final Shell shell) {
        // Opening is checked as a run and closing as scheduling; both show a warning and fail when
        // the job has no units.
        return JobPermissions.check(shell, job.getUnits().size(), JobKind.JOB_EXECUTION);
    }

    @Override
    public boolean canClose(final Shell shell) {
        return JobPermissions.check(shell, job.getUnits().size(), JobKind.JOB_SCHEDULING);
    }

    @Override
    public void setActive(final boolean active) {
        JobScheduler.getInstance().runJob(job, getTaskType());
    }

    @Override
    public String getOutputFile() {
        return job.getUrl() + "\n" + job.getUnits().stream().map(SqlMigrationJob.Unit::describe).collect(Collectors.joining("\n"));
    }
}
