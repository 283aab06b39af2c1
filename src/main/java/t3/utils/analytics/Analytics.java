/*
 * Each method formats its arguments into one info-level log line through the single INSTANCE.
 * Nothing is stored or returned.
 */
package t3.utils.analytics;

import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

import app.task.ui.TaskType;

/**
 * Usage analytics of tasks: each event is recorded through the logger and sent nowhere.
 */
public enum Analytics {
    INSTANCE;

    public void logTaskExecuted(final TaskType type, final boolean scheduled) {
        // getType is called on the type, so a null type throws a NullPointerException before
        // anything is logged.
        Logger.info("Task executed: {} (scheduled: {})", type.getType(), scheduled);
    }

    public void logRunTaskUnits(final String type, final String units, final boolean fromEditor) {
        Logger.info("Task units run: {} {} (from the editor: {})", type, units, fromEditor);
    }

    /**
     * Raw Map and List parameters accept any contents, and the logger formats them into the
     * message as they are.
     */
    public void logTasksCloned(final Map schedules) {
        Logger.info("Tasks cloned with schedules: {}", schedules);
    }

    public void logTaskSchedulerOpened(final List taskTypes) {
        Logger.info("Task scheduler opened for: {}", taskTypes);
    }

    public void logTaskScheduled(final List taskTypes, final String schedule) {
        Logger.info("Tasks scheduled: {} ({})", taskTypes, schedule);
    }
}
