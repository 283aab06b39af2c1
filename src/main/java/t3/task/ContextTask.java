/*
 * One method, given the context to run in and whether the run was scheduled.
 */
package t3.task;

import t3.utils.swt.context.ShellContext;

/**
 * A task that runs in the context of a shell rather than through its own activation.
 */
public interface ContextTask {
    void execute(ShellContext context, boolean scheduled);
}
