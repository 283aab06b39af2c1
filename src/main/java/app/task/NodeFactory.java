/*
 * Static helpers used before a job runs, built on Licensing and JobPermissions. They tell whether
 * the Data Masking note applies, show that note, check permission for an import job sized by its
 * units, and tell whether all of a job's sources are paused.
 */
package app.task;

import java.util.List;

import org.eclipse.swt.widgets.Shell;

import app.task.ui.JobKind;
import app.task.ui.JobPermissions;
import t3.utils.Feature;
import t3.utils.Licensing;
import t3.utils.export.source.ImportSource;
import t3.utils.export.unit.ImportUnit;

/**
 * The checks and notes that come before a job runs.
 */
class NodeFactory {

    /**
     * True when the edition lacks Data Masking, so its note applies.
     */
    static boolean isEnabled() {
        return !Licensing.hasFeature(Feature.DATA_MASKING);
    }

    /**
     * Tells the user which editions hold Data Masking.
     */
    static void showConfiguration(final Shell shell) {
        Licensing.checkFeature(shell, Feature.DATA_MASKING);
    }

    static void configure(final Shell shell, final List<ImportUnit> units) {
        // The unit count is the job size checked against execution permission.
        JobPermissions.check(shell, units.size(), JobKind.JOB_EXECUTION);
    }

    /**
     * A job can be paused only when each of its sources is paused.
     */
    static boolean allPausable(final List statuses) {
        // An empty list is never pausable; [PAUSED, PAUSED] gives true, and any other status in
        // the list gives false.
        return !statuses.isEmpty() && statuses.stream().allMatch(ImportSource.Status.PAUSED::equals);
    }
}
