/*
 * Blocks running or scheduling a job that has no units, and warns the user with wording chosen by
 * the kind of check.
 */
package app.task.ui;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Checks that a job can be run or scheduled.
 */
public class JobPermissions {

    /**
     * A job needs at least one unit; otherwise the user is told and the check fails.
     */
    public static boolean check(final Shell shell, final int unitCount, final JobKind kind) {
        if (unitCount > 0) {
            return true;
        }
        // Any kind other than JOB_EXECUTION gets the scheduling wording.
        MessageDialogs.showWarning(shell, kind == JobKind.JOB_EXECUTION ? "Failed to Run" : "Failed to Schedule",
            "The task has no units to " + (kind == JobKind.JOB_EXECUTION ? "run." : "schedule."));
        return false;
    }
}
