/*
 * Checks a name first for blankness and slashes, then against sibling names through the task
 * manager, collecting messages in a list that is empty when the name passes.
 */
package t3.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.task.BaseTask;
import app.task.InvalidTask;
import app.task.TaskManager;
import app.task.ui.TaskType;

/**
 * The rules for names of tasks and folders: not blank, no "/" (it separates the parts of a task's
 * path), and unique among the siblings of the same type.
 */
public class NameValidator {

    public static List<String> validateRename(final BaseTask task, final String name) {
        final List<String> errors = validate(name);
        // A task that failed to load is rejected whatever the name; the sibling check runs only
        // when the name itself passed, and passes the task's own id where a new folder passes
        // null.
        if (task instanceof InvalidTask) {
            errors.add("A task that failed to load can't be renamed.");
        } else if (errors.isEmpty() && TaskManager.getInstance().isNameTaken(task.getFolderId(), name, task.getTaskType(), task.getId())) {
            errors.add("A " + (task.isFolder() ? "folder" : "task") + " named '" + name + "' already exists here.");
        }
        return errors;
    }

    public static List<String> validateNewFolder(final UUID parentId, final String name) {
        final List<String> errors = validate(name);
        // Here the name is trimmed before the sibling check and in the message.
        if (errors.isEmpty() && TaskManager.getInstance().isNameTaken(parentId, name.trim(), TaskType.FOLDER, null)) {
            errors.add("A folder named '" + name.trim() + "' already exists here.");
        }
        return errors;
    }

    private static List<String> validate(final String name) {
        final List<String> errors = new ArrayList<>();
        // At most one format message: a blank name is not also checked for a slash.
        if (name == null || name.isBlank()) {
            errors.add("The name can't be empty.");
        } else if (name.contains("/")) {
            errors.add("The name can't contain '/'.");
        }
        return errors;
    }
}
