/*
 * Starts each kind of job as a JobRun, keyed by the job's id and labelled with its task type,
 * through one shared instance.
 */
package app.eldanex.gui;

import app.task.DcsTask;
import app.task.ui.TaskType;
import t3.eldanex.gui.reschema.ReschemaJob;
import t3.utils.export.SqlExportJob;
import t3.utils.mapping.SqlMigrationJob;

/**
 * Runs Reschema, Compare and Sync, SQL import, migration from SQL and migration to SQL jobs.
 */
public class JobScheduler {

    private static final JobScheduler INSTANCE = new JobScheduler();

    public static JobScheduler getInstance() {
        return INSTANCE;
    }

    public void runJob(final ReschemaJob job, final boolean scheduled) {
        JobRun.start(job.getId(), TaskType.RESCHEMA, job::run);
    }

    public void runJob(final DcsTask task, final boolean scheduled) {
        // A Compare and Sync run is keyed by the task's job id, not by an id of the task itself.
        JobRun.start(task.getJobId(), TaskType.DCS, task::run);
    }

    public void runJob(final SqlMigrationJob job, final TaskType type) {
        // Migrations from SQL and the SQL import share this overload, so the caller passes the
        // task type that labels the run.
        JobRun.start(job.getId(), type, job::run);
    }

    public void runJob(final SqlExportJob job) {
        JobRun.start(job.getId(), TaskType.MIGRATION_TO_SQL, job::run);
    }
}
