/*
 * Tests the Tasks tab and the TaskManager behind it on one Container: opening the tab, storing
 * folders and tasks across reloads, naming and delete rules, keeping the sort, search, run-now,
 * the scheduler's edition check, and ScheduleDialog. RecordingTask stands in for a real task and
 * logs each setActive flag, which is false for a manual run and true for a scheduled run in these
 * tests. waitFor pumps the display while waiting, and closeNextDialog dismisses a dialog that a
 * load may open. importTask is public so that TaskDropTest can build the same import tasks.
 */
package app.task.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeColumn;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.eldanex.gui.Container;
import app.task.BaseTask;
import app.task.InvalidTask;
import app.task.JsonImportTask;
import app.task.Schedule;
import app.task.TaskManager;
import app.task.TaskScheduler;
import t3.utils.AppPaths;
import t3.utils.Edition;
import t3.utils.LicenseManager;
import t3.utils.export.ImportJob;
import t3.utils.export.source.ImportSource;
import t3.utils.export.unit.ImportUnit;
import t3.utils.visitor.task.TaskVisitor;

public class LocalTasksTabTest {

    static Display display;
    static CTabFolder tabFolder;
    static final TaskManager tasks = TaskManager.getInstance();

    /** A task of the test's own that records its runs. */
    static class RecordingTask extends BaseTask {
        /**
         * Each entry is the flag passed to setActive, in call order.
         */
        final List<Boolean> runs = new ArrayList<>();

        RecordingTask(final String name) {
            super(name);
        }

        @Override
        public void accept(final TaskVisitor visitor) {
        }

        @Override
        public void setActive(final boolean scheduled) {
            runs.add(scheduled);
        }

        @Override
        public TaskType getTaskType() {
            return TaskType.EXPORT;
        }

        @Override
        public BaseTask createTemplate() {
            return new RecordingTask(getName());
        }

        @Override
        public String getOutputFile() {
            return "";
        }
    }

    @BeforeAll
    static void start() {
        display = Display.getDefault();
        new Container(display);
        tasks.loadTasks();
        // The tab folder is the second child of the shell's second child.
        tabFolder = (CTabFolder) ((org.eclipse.swt.widgets.Composite) Container.getShell().getChildren()[1]).getChildren()[1];
    }

    @AfterAll
    static void stop() {
        TaskScheduler.instance.stop();
        Container.getShell().dispose();
    }

    static LocalTasksTab openTab() {
        // openTasks selects the Tasks tab, whose control is the LocalTasksTab.
        Container.getInstance().openTasks();
        return (LocalTasksTab) tabFolder.getSelection().getControl();
    }

    static void waitFor(final BooleanSupplier condition) {
        // Waits at most five seconds; a 20 ms timer wakes sleep so that the condition is checked
        // again even when no other event arrives.
        final long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }

    /** Closes the next dialog that opens. */
    static void closeNextDialog() {
        // Every 200 ms looks for shells other than the main one: if none is open yet it schedules
        // itself again, and otherwise it closes all of them.
        display.timerExec(200, () -> {
            final var dialogs = List.of(display.getShells()).stream().filter(shell -> shell != Container.getShell()).toList();
            if (dialogs.isEmpty()) {
                closeNextDialog();
            } else {
                dialogs.forEach(org.eclipse.swt.widgets.Shell::close);
            }
        });
    }

    public static JsonImportTask importTask(final String name) {
        // A random connection id means the task refers to no stored connection; the task is only
        // built here, not saved.
        final ImportSource target = new ImportSource(UUID.randomUUID(), "db", "people");
        return new JsonImportTask(name, new ImportJob(new ArrayList<>(List.of(new ImportUnit("JSONImportUnit", "a.json", target)))));
    }

    @Test
    void tasksButtonOpensTheTabOnce() {
        final Control tab = openTab();
        // Opening the tab twice gives back the same control and leaves a single Tasks item.
        assertTrue(openTab() == tab);
        assertEquals(1, List.of(tabFolder.getItems()).stream().filter(item -> item.getText().equals("Tasks")).count());
    }

    @Test
    void foldersAndTasksSurviveAReload() throws IOException {
        // The folder "Gone" is left out of the folder settings that createFolder writes next.
        final JsonImportTask orphan = importTask("Orphan");
        tasks.move(tasks.createFolder(null, "Gone"), orphan, -1);
        // The Gone folder is removed only from the in-memory list, so its id stays on the orphan
        // task.
        tasks.getTasks().remove(tasks.getTask(orphan.getFolderId()));
        final UUID folder = tasks.createFolder(null, "Kept");
        final JsonImportTask task = importTask("Nightly import");
        tasks.move(folder, task, -1);
        // A file that is not a valid task archive has to load as an InvalidTask, which is deleted
        // further down.
        final Path broken = AppPaths.getDataDirectory().resolve("tasks").resolve("broken");
        Files.writeString(broken, "not a zip");

        // The broken file may make loadTasks open a dialog, so the closer is armed before the
        // load.
        closeNextDialog();
        tasks.loadTasks();

        assertTrue(tasks.getTask(folder).isFolder());
        final BaseTask loaded = tasks.getTask(task.getId());
        assertEquals("Nightly import", loaded.getName());
        assertEquals(folder, loaded.getFolderId());
        assertEquals(task.getImportJob().getId(), ((JsonImportTask) loaded).getImportJob().getId());
        // Converting to XML and back keeps the import job id as well.
        assertEquals(task.getImportJob().getId(), ((JsonImportTask) BaseTask.fromXml(loaded.toXml(), null)).getImportJob().getId());
        // The orphan's path is just its name, since its folder is no longer known.
        assertEquals("Orphan", tasks.getPathName(orphan.getImportJob().getId()));
        tasks.delete(tasks.getTask(orphan.getId()));
        final BaseTask invalid = ((List<BaseTask>) tasks.getTasks()).stream()
            .filter(InvalidTask.class::isInstance).findFirst().orElseThrow();
        tasks.delete(invalid);
        // Deleting the InvalidTask also removed the broken file from the tasks directory.
        assertFalse(Files.exists(broken));
    }

    @Test
    void renameDuplicateAndDeleteFollowTheRules() throws IOException {
        final UUID folder = tasks.createFolder(null, "Rules");
        final UUID inner = tasks.createFolder(folder, "Inner");
        final JsonImportTask first = importTask("First");
        final JsonImportTask second = importTask("Second");
        tasks.move(folder, first, -1);
        tasks.move(folder, second, -1);

        // Renaming to a sibling's name, or to a name that contains a slash, throws IOException.
        assertThrows(IOException.class, () -> tasks.rename(second, "First"));
        assertThrows(IOException.class, () -> tasks.rename(second, "a/b"));
        tasks.rename(second, "Renamed");
        assertEquals("Rules/Renamed", tasks.getPath(second, true));
        // Moving the folder under Outer changes the path name found through the job id.
        tasks.move(tasks.createFolder(null, "Outer"), tasks.getTask(folder), -1);
        assertEquals("Outer/Rules/Renamed", tasks.getPathName(second.getImportJob().getId()));

        // The copy is named with a (2) suffix, stays in the same folder, and is placed after
        // second.
        final BaseTask copy = tasks.duplicate(first);
        assertEquals("First (2)", copy.getName());
        assertEquals(folder, copy.getFolderId());
        assertTrue(copy.getCustomPosition() > second.getCustomPosition());

        // Deleting a folder also removes its subfolder and the tasks inside it, the copy among
        // them.
        tasks.delete(tasks.getTask(folder));
        assertEquals(null, tasks.getTask(inner));
        assertEquals(null, tasks.getTask(copy.getId()));
    }

    @Test
    void sortIsKeptAcrossARestart() {
        final LocalTasksTab tab = openTab();
        final TreeColumn name = tab.taskTree.getTree().getColumn(0);
        // A click on the name column sorts it in ascending order.
        name.notifyListeners(SWT.Selection, null);
        assertEquals(SWT.UP, tab.taskTree.getTree().getSortDirection());

        // The tab item and its control are both disposed, and then a new tab has to restore the
        // sort column and direction.
        tabFolder.getSelection().dispose();
        tab.dispose();
        final LocalTasksTab restored = openTab();
        assertTrue(restored != tab);
        assertEquals(restored.taskTree.getTree().getColumn(0), restored.taskTree.getTree().getSortColumn());
        assertEquals(SWT.UP, restored.taskTree.getTree().getSortDirection());
    }

    @Test
    void searchSelectsTheTasksFound() throws IOException {
        final LocalTasksTab tab = openTab();
        tasks.save(importTask("Find me"));
        // FIND matches the task named Find me regardless of case, and the match becomes the
        // selection.
        assertEquals(1, tab.taskTree.findMatches("FIND", false, false));
        assertEquals("Find me", ((BaseTask) tab.getSelectedTasks().get(0)).getName());
    }

    @Test
    void runNowRunsEachSelectedTask() throws IOException {
        final LocalTasksTab tab = openTab();
        final RecordingTask task = new RecordingTask("Run now");
        tasks.save(task);
        tab.taskTree.selectTasks(List.of(task));
        // A manual run calls setActive once, with false.
        tab.runSelected();
        assertEquals(List.of(false), task.runs);
    }

    @Test
    void schedulerRunsMatchingTasksOnlyWhereTheEditionAllows() throws IOException {
        final RecordingTask task = new RecordingTask("Every minute");
        // The task matches every minute from midnight to 23:59 in the local zone, so any check
        // made while the scheduler runs would match.
        task.setSchedule(Schedule.hourly("*", LocalTime.MIN, LocalTime.of(23, 59), ZoneId.systemDefault()));
        tasks.save(task);
        try {
            TaskScheduler.instance.start();
            // For 1.5 seconds under the starting edition, the scheduler must not run the task.
            final long until = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > until);
            TaskScheduler.instance.stop();
            assertTrue(task.runs.isEmpty());

            LicenseManager.getInstance().setEdition(Edition.ULTIMATE);
            TaskScheduler.instance.start();
            // After the switch to ULTIMATE, the scheduler runs the task once with true; waitFor
            // gives up after five seconds.
            waitFor(() -> !task.runs.isEmpty());
            assertEquals(List.of(true), task.runs);
        } finally {
            // The scheduler is stopped and BASIC restored even if an assertion fails.
            TaskScheduler.instance.stop();
            LicenseManager.getInstance().setEdition(Edition.BASIC);
        }
    }

    @Test
    void scheduleDialogBuildsOnlyValidSchedules() {
        final ScheduleDialog dialog = new ScheduleDialog(Container.getShell(), null);
        // With blocking off, open returns at once so the test can drive the widgets.
        dialog.setBlockOnOpen(false);
        dialog.open();
        dialog.repeatButton.setSelection(true);
        // Selecting repeat and sending the event switches the dialog to hourly minute input.
        dialog.repeatButton.notifyListeners(SWT.Selection, null);
        dialog.minutesText.setText("*/5");
        assertNotNull(dialog.getSchedule());
        assertEquals(Schedule.HOURLY, dialog.getSchedule().getFrequency());
        // An out-of-range minute value disables the OK button.
        dialog.minutesText.setText("99");
        assertFalse(dialog.okButton.isEnabled());
        dialog.close();
        assertInstanceOf(ScheduleDialog.class, dialog);
    }
}
