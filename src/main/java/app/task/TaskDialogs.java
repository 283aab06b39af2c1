/*
 * Static dialog helpers for task actions. They confirm deletes with wording built from how many
 * tasks and folders are chosen, prompt for a new name with live validation, and build input
 * validators that return the first naming error. touchAll stamps one shared instant on each task
 * and on every folder above it.
 */
package app.task;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

import t3.utils.NameValidator;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.ValidatedInputDialog;

public class TaskDialogs {
    public static void touchAll(UUID... uuids) {
        Instant now = Instant.now();
        // All ids get the same instant so one operation leaves one timestamp; the ids are handled
        // in parallel with no set order.
        Arrays.stream(uuids).parallel().forEach(uuid -> touchTask(uuid, now));
    }

    private static void touchTask(UUID id, Instant now) {
        UUID uuid = id;
        // Walks up the folder chain through getFolderId until it reaches null, stamping each
        // ancestor folder as well as the task.
        while (uuid != null) {
            BaseTask task = TaskManager.getInstance().getTask(uuid);
            task.setLastModified(now);
            uuid = task.getFolderId();
        }
    }

    public static boolean confirmDelete(List tasks, Shell parent) {
        if (tasks.isEmpty()) {
            return false;
        }
        long folderCount = ((List<BaseTask>) tasks).stream().filter(BaseTask::isFolder).count();
        long taskCount = tasks.size() - folderCount;

        String title;
        String msg = "Would you like to delete the selected ";
        // Example: two tasks and no folders give "tasks"; one folder alone gives "folder and all
        // its enclosed tasks"; a mix gives "elements".
        if (taskCount > 0 && folderCount > 0) {
            title = "elements";
            msg += title;
        } else if (taskCount > 0) {
            title = taskCount > 1 ? "tasks" : "task";
            msg += title;
        } else {
            title = folderCount > 1 ? "folders" : "folder";
            msg += title + " and all " + (folderCount > 1 ? "their" : "its") + " enclosed tasks";
        }
        msg += "?";

        // Buttons are OK at index 0 and Cancel at index 1, so the delete is confirmed only when OK
        // is picked; "tasks_delete" keys the dialog's toggle.
        if (MessageDialogs.openWithToggle(parent, "Confirm " + title + " deletion", msg,
                MessageDialog.CONFIRM, "tasks_delete",
                new String[] {IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL},
                0, 1) != 0)
            return false;
        return true;
    }

    public static String promptRename(BaseTask task, Shell shell) {
        String msg = "Please enter the new name for this " + (task.isFolder() ? "folder" : "task");
        ValidatedInputDialog renameDialog = new ValidatedInputDialog(shell,
                "Rename " + (task.isFolder() ? "Folder" : "Task"),
                msg, task.getName(), nameValidator(task));
        String newName = null;
        // Cancelling leaves newName null, which tells the caller no rename happened.
        if (renameDialog.open() == Window.OK) {
            newName = renameDialog.getValue();
        }
        if (newName == null) {
            return null;
        }
        return newName;
    }

    private static IInputValidator nameValidator(BaseTask task) {
        // Per the JFace IInputValidator contract, null means the text is valid and a string is the
        // error shown, so only the first error appears.
        return text -> {
            List<String> errors = NameValidator.validateRename(task, text);
            if (!errors.isEmpty()) {
                return errors.get(0);
            }
            return null;
        };
    }

    public static IInputValidator uuidNameValidator(UUID uuid) {
        return text -> {
            List<String> errors = NameValidator.validateNewFolder(uuid, text);
            if (!errors.isEmpty()) {
                return errors.get(0);
            }
            return null;
        };
    }
}
