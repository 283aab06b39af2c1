/*
 * Subclasses supply execute; start runs it on a new, already started WorkerThread named after the
 * subclass and returns that thread. Only RuntimeExceptions are caught and logged; Errors
 * propagate.
 */
package t3.utils.tasks.core;

import org.pmw.tinylog.Logger;

import t3.utils.WorkerThread;

/**
 * Work done on a thread of its own; a failure is logged.
 */
public abstract class BackgroundTask {

    public abstract void execute();

    public Thread start() {
        final Thread thread = new WorkerThread(() -> {
            try {
                execute();
            } catch (RuntimeException e) {
                Logger.error(e, "{} failed", getClass().getSimpleName());
            }
        }, getClass().getSimpleName());
        thread.start();
        return thread;
    }
}
