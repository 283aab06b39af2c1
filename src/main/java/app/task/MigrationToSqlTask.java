/*
 * Wraps an SqlExportJob that copies collections into SQL tables and saves it under "migrationJob"
 * beside the base task fields. The job's units drive the rest: their count for the permission
 * checks, their sources for getConnectionIds, their descriptions for the tooltip, and their
 * incremental settings for the feature check and the resume-point check. Opening the editor and
 * running are passed to the Container and JobScheduler with the job itself.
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
import app.task.ui.TaskType;
import t3.utils.export.SqlExportJob;
import t3.utils.export.SqlExportUnit;
import t3.utils.export.fieldmapping.MigrationToSqlEditor;
import t3.utils.jobs.export.incremental.ResumePoint;
import t3.utils.jobs.export.incremental.ResumePointStore;
import t3.utils.visitor.task.TaskVisitor;

/**
 * A migration to SQL task: collections written into the tables of a SQL database.
 */
public class MigrationToSqlTask extends BaseTask {

    final SqlExportJob job;

    public MigrationToSqlTask(final String name, final SqlExportJob job) {
        super(name);
        this.job = job;
    }

    MigrationToSqlTask(final Map map) {
        super(map);
        job = new SqlExportJob((Map) map.get("migrationJob"));
    }

    static BaseTask createFromMap(final Map map) {
        return new MigrationToSqlTask(map);
    }

    @Override
    protected Map toMap() {
        final Map map = super.toMap();
        map.put("migrationJob", job.toMap());
        return map;
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.MIGRATION_TO_SQL;
    }

    SqlExportJob getMigrationJob() {
        return job;
    }

    @Override
    public void accept(final TaskVisitor visitor) {
        Container.getInstance().openEditor(getName(), parent -> new MigrationToSqlEditor(parent, job));
    }

    @Override
    public boolean canOpen(final Shell shell) {
        // The unit count is checked against execution permission; canClose checks it against
        // scheduling permission.
        return JobPermissions.check(shell, job.getUnits().size(), JobKind.JOB_EXECUTION);
    }

    @Override
    public boolean canClose(final Shell shell) {
        return JobPermissions.check(shell, job.getUnits().size(), JobKind.JOB_SCHEDULING);
    }

    @Override
    public void setActive(final boolean active) {
        JobScheduler.getInstance().runJob(job);
    }

    @Override
    public List<UUID> getConnectionIds() {
        // Distinct source connection ids in unit order; only sources are listed.
        return job.getUnits().stream().map(unit -> unit.getSource().getId()).distinct().collect(Collectors.toList());
    }

    @Override
    public BaseTask createTemplate() {
        return new MigrationToSqlTask(getName(), job.toTemplate());
    }

    @Override
    public String getOutputFile() {
        // The first line is the job URL, followed by one line for each unit.
        return job.getUrl() + "\n" + job.getUnits().stream().map(SqlExportUnit::describe).collect(Collectors.joining("\n"));
    }

    /**
     * A task with a unit that runs incrementally needs the licence for it.
     */
    @Override
    public boolean requiresFeature() {
        return job.getUnits().stream().anyMatch(unit -> unit.getIncremental().isEnabled());
    }

    @Override
    public boolean isIncrementalStateValid() {
        // Valid when each unit's resume point is either absent or decrypted; a job with no units
        // counts as valid.
        return job.getUnits().stream().map(unit -> ResumePointStore.getInstance().getResumePoint(unit.getIncremental().getUnitId()))
            .allMatch(point -> point == null || point.isDecrypted());
    }
}
