/*
 * Tests the move logic of TaskTreePanel through pasteTasks and insertTasks, using the shared
 * TaskManager, a folder with one subfolder, and two saved import tasks.
 */
package app.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.eldanex.gui.Container;
import app.task.ui.LocalTasksTabTest;

class TaskDropTest {

    @Test
    void dropMovesIntoAFolderAndInsertsBesideATask() throws IOException {
        final Shell shell = new Container(Display.getDefault()).getShell();
        final TaskTreePanel panel = new TaskTreePanel(shell, true, IntTriple.of(100, 100, 100), tasks -> { }, () -> { }, true);
        final TaskManager tasks = TaskManager.getInstance();
        final UUID folder = tasks.createFolder(null, "Target");
        final UUID child = tasks.createFolder(folder, "Child");
        final BaseTask a = LocalTasksTabTest.importTask("A");
        final BaseTask b = LocalTasksTabTest.importTask("B");
        tasks.save(a);
        tasks.save(b);
        panel.clearFilter();

        // Pasting into a folder sets the folder id of each pasted task.
        panel.pasteTasks(folder, List.of(a, b));
        assertEquals(folder, a.getFolderId());
        // With false, b is placed before a, which shows in its lower custom position.
        panel.insertTasks(a, List.of(b), false);
        assertTrue(b.getCustomPosition() < a.getCustomPosition());

        // Pasting a folder into its own child is refused, so the folder stays at the root with a
        // null folder id.
        panel.pasteTasks(child, List.of(tasks.getTask(folder)));
        assertEquals(null, tasks.getTask(folder).getFolderId());
        shell.dispose();
    }
}
