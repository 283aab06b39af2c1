/*
 * Runs scheduled tasks from a background worker thread that wakes near each minute boundary. Each
 * wake counts the whole minutes since the last handled tick and checks every one on the UI thread
 * through syncExec. Only the newest tick in a group activates matching tasks; earlier matches
 * raise a "skipped" notification. stop releases a semaphore that ends the loop. scheduleTasks is
 * the UI path that checks licences and validation, opens the schedule dialog and saves a copy of
 * the chosen schedule on each task.
 */
package app.task;

import java.time.Duration;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.Container;
import app.task.ui.ScheduleDialog;
import t3.utils.Feature;
import t3.utils.Licensing;
import t3.utils.WorkerThread;
import t3.utils.analytics.Analytics;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.notification.NotificationOption;
import t3.utils.time.TimeUtils;

/**
 * Checks for tasks that match the current time based on their schedule and runs them.
 */
public class TaskScheduler {
    /**
     * Single shared instance; the constructor is private.
     */
    public static TaskScheduler instance = new TaskScheduler();
    private WorkerThread thread;
    /**
     * Starts with no permits, so tryAcquire only waits; one release from stop makes it succeed and
     * ends the loop.
     */
    private Semaphore stopSignal = new Semaphore(0);

    private TaskScheduler() {
    }

    public void start() {
        thread = new WorkerThread(this::run, "TaskScheduler");
        thread.start();
    }

    private void run() {
        Logger.debug("task scheduler starts");

        // Set one minute back so the first pass handles the current minute. Example: start at
        // 10:07:30 gives lastTick 10:06, nextTick 10:07 and one tick at 10:07.
        Instant lastTick = Instant.now().truncatedTo(ChronoUnit.MINUTES).minus(1, ChronoUnit.MINUTES);
        try {
            long waitTime = 0;
            // The first wait is 0, so the first check runs at once.
            while (!stopSignal.tryAcquire(waitTime, TimeUnit.SECONDS)) {
                Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
                Instant nextTick = now.truncatedTo(ChronoUnit.MINUTES);

                if (nextTick.isBefore(lastTick)) {
                    // the clock went backwards; skip this tick
                    waitTime = 60;
                    continue;
                }
                // Example: lastTick 10:07, nextTick 10:10 gives 3 ticks (10:08, 10:09, 10:10), and
                // only 10:10 is last in the group. Within the same minute the count is 0 and
                // nothing runs.
                long minutes = Duration.between(lastTick, nextTick).toMinutes();
                for (int i = 0; i < minutes; ++i) {
                    Instant tick = lastTick.plus(i + 1, ChronoUnit.MINUTES);
                    boolean lastInGroup = i + 1 == minutes;
                    try {
                        // syncExec blocks until the UI thread finishes the tick. A disposed
                        // display or widget becomes an InterruptedException, which ends the loop
                        // quietly.
                        Container.getShell().getDisplay().syncExec(() -> runMatchingTasks(tick, lastInGroup));
                    } catch (SWTException swtEx) {
                        if (swtEx.code == SWT.ERROR_DEVICE_DISPOSED || swtEx.code == SWT.ERROR_WIDGET_DISPOSED) {
                            throw new InterruptedException(swtEx.getMessage());
                        }
                        throw swtEx;
                    }
                }
                lastTick = nextTick;
                // Sleeps until about the next minute boundary. Example: now 10:10:12 gives
                // 60-12=48 seconds.
                waitTime = 60 - Duration.between(nextTick, now).getSeconds();
            }
        } catch (InterruptedException e) {
        }
        Logger.debug("task scheduler stops");
    }

    public void stop() {
        stopSignal.release();
    }

    private void runMatchingTasks(Instant tick, boolean lastInGroup) {
        // The licence is checked on every tick, so without the feature each tick does nothing.
        if (!Licensing.hasFeature(Feature.TASK_SCHEDULING)) {
            return;
        }
        List<BaseTask> allTasks = TaskManager.getInstance().getTasks();
        for (BaseTask task : allTasks) {
            Schedule schedule = task.getSchedule();
            if (schedule != null && schedule.matches(tick) && task.isRunnableStrict() && lastInGroup) {
                Logger.info("executing task {} at tick {} UTC matching schedule \"{}\"", task.getName(), TimeUtils.format(tick), schedule);
                // activate the task asynchronously on the UI thread
                try {
                    // This already runs on the UI thread inside syncExec, so the activation is
                    // queued and happens after this pass. If the display is disposed, the rest of
                    // this tick's tasks are dropped.
                    Container.getShell().getDisplay().asyncExec(() -> task.setActive(true));
                } catch (SWTException swtEx) {
                    if (swtEx.code == SWT.ERROR_DEVICE_DISPOSED) {
                        return;
                    }
                    throw swtEx;
                }
                Analytics.INSTANCE.logTaskExecuted(task.getTaskType(), true);
            } else if (schedule != null && schedule.matches(tick) && task.isRunnableStrict() && !lastInGroup) {
                Logger.info("Skipped task execution {} at tick {} UTC matching schedule \"{}\"", task.getName(), TimeUtils.format(tick), schedule);
                // The skipped time is shown in the schedule's own zone, not in UTC.
                ZonedDateTime skippedExecTime = TimeUtils.toZoned(tick, schedule.getZone());
                Container.getInstance()
                        .getNotificationCenter()
                        .builder()
                        .title("Skipped execution")
                        .option(NotificationOption.NO_DONE_MESSAGE_IN_DESCRIPTION)
                        .details(String.format("The task (%s) execution at %s is skipped", task.getName(), skippedExecTime))
                        .build()
                        .error(String.format("The task (%s) execution at %s is skipped", task.getName(), skippedExecTime), new Exception("Orbitdesk unable to execute the task at " + skippedExecTime));
            }
        }
    }

    public void scheduleTask(BaseTask task, Shell shell) {
        scheduleTasks(Collections.singletonList(task), shell);
    }

    public void scheduleTasks(List tasks, Shell shell) {
        // Checks run in order: scheduling licence, a non-empty list, then each task's licence and
        // feature. Any failing task stops the whole operation before a dialog opens.
        if(!Licensing.checkFeature(shell, Feature.TASK_SCHEDULING)) {
            return;
        }
        if (tasks.isEmpty()) {
            return;
        }
        for (BaseTask task : (List<BaseTask>) tasks) {
            if (!task.isLicensed()) {
                return;
            }
            if (task.requiresFeature() && !Licensing.checkFeature(shell, Feature.PYLO)) {
                return;
            }
        }
        List taskNames = new ArrayList();
        for (BaseTask task : (List<BaseTask>) tasks) {
            List<String> errors = task.getValidationErrors();
            // Any task with validation errors shows a warning and aborts before the schedule
            // dialog opens.
            if (errors != null && !errors.isEmpty()) {
                MessageDialogs.showWarning(shell, String.format("Task '%s' cannot be scheduled", task.getName()), String.join("\n\n", errors));
                return;
            }
            taskNames.add(task.getTaskType().getDescription());
        }
        if (!taskNames.isEmpty()) {
            Analytics.INSTANCE.logTaskSchedulerOpened(taskNames);
        }
        // The dialog starts from an existing schedule only when all tasks share one (possibly
        // null); otherwise it starts empty.
        List<Schedule> schedules = ((List<BaseTask>) tasks).stream().map(BaseTask::getSchedule).distinct().toList();
        ScheduleDialog schedulerDialog = new ScheduleDialog(shell, schedules.size() == 1 ? schedules.get(0) : null);
        if (schedulerDialog.open() == Window.OK) {
            Schedule schedule = schedulerDialog.getSchedule();
            for (BaseTask task : (List<BaseTask>) tasks) {
                // A task that is not yet scheduled must agree to close first. A refusal stops the
                // loop, but tasks handled before it keep their saved schedule.
                if (task.getSchedule() == null && !task.canClose(shell)) {
                    return;
                }
                // Each task gets its own copy, so later edits to one schedule do not affect the
                // others.
                task.setSchedule(schedule.copy());
                try {
                    TaskManager.getInstance().save(task);
                    task.configureShell(shell);
                } catch (Exception e) {
                    MessageDialogs.showError(shell, "Failed to save task", "The task was not saved.", e);
                }
            }
            if (!taskNames.isEmpty()) {
                Analytics.INSTANCE.logTaskScheduled(taskNames, schedule.getSummary());
            }
        }
    }
}
