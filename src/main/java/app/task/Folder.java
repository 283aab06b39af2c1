/*
 * A tree node that groups tasks. It reports itself as a folder with the local-folder icon and
 * TaskType.FOLDER. Accepting a visitor and activation do nothing. It has no template and no output
 * text, so NameLabelProvider shows no tooltip for it.
 */
package app.task;

import java.util.Map;

import app.task.ui.TaskType;
import t3.utils.gui.icons.IconName;
import t3.utils.visitor.task.TaskVisitor;

/**
 * A folder of tasks. Folders are kept in the settings file, not as task files; they are never run.
 */
public class Folder extends BaseTask {

    public Folder(final String name) {
        super(name);
    }

    Folder(final Map map) {
        super(map);
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    @Override
    public IconName getIcon() {
        return IconName.LocalFolder;
    }

    @Override
    public void accept(final TaskVisitor visitor) {
    }

    @Override
    public void setActive(final boolean active) {
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.FOLDER;
    }

    @Override
    public BaseTask createTemplate() {
        return null;
    }

    @Override
    public String getOutputFile() {
        return null;
    }
}
