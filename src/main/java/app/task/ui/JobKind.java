/*
 * Names two job kinds: one for execution, one for scheduling.
 */
package app.task.ui;

public enum JobKind
{
    JOB_EXECUTION,
    JOB_SCHEDULING;
}
