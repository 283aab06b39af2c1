/*
 * Builds a name field and a read-only folder combo whose first item is the top level and whose
 * other items are folder paths, in the task manager's order. On OK it keeps the trimmed name and
 * the chosen folder's id, which the getters return after the dialog closes.
 */
package t3.task.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.task.BaseTask;
import app.task.TaskManager;
import app.task.ui.TaskType;

/**
 * Asks for the name of a new task and the folder it is saved in.
 */
public class TaskNameDialog extends Dialog {

    private final TaskType type;
    private final String configuredDirectory;
    /**
     * Holds the folders in the combo's order, one item behind: combo index k above 0 is
     * folders.get(k - 1).
     */
    private final List<BaseTask> folders = new ArrayList<>();
    private Text nameText;
    private Combo folderCombo;
    private String name;
    private UUID folderId;

    /**
     * The folder whose path is configuredDirectory ("A/B") is chosen at first; else the top level.
     */
    public TaskNameDialog(final Shell shell, final TaskType type, final String configuredDirectory) {
        super(shell);
        this.type = type;
        this.configuredDirectory = configuredDirectory;
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText("Save as " + type.getDescription() + " Task");
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        new Label(area, SWT.NONE).setText("Name:");
        nameText = new Text(area, SWT.BORDER);
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // A name kept from an earlier OK is shown again when the area is rebuilt; otherwise the
        // field starts empty.
        nameText.setText(name == null ? "" : name);
        new Label(area, SWT.NONE).setText("Folder:");
        folderCombo = new Combo(area, SWT.READ_ONLY);
        folderCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        folderCombo.add("(top level)");
        // Cleared before refilling so the list stays aligned with the combo when the area is made
        // again.
        folders.clear();
        folderCombo.select(0);
        for (final BaseTask task : (List<BaseTask>) TaskManager.getInstance().getTasks()) {
            if (task.isFolder()) {
                folders.add(task);
                final String path = TaskManager.getInstance().getPath(task, true);
                folderCombo.add(path);
                // A folder is preselected when its path matches the configured one or its id
                // matches the one kept from an earlier OK; when several match, the last one wins.
                if (path.equals(configuredDirectory) || task.getId().equals(folderId)) {
                    // After the add, folders.size() equals the new item's combo index, since index
                    // 0 is the top level.
                    folderCombo.select(folders.size());
                }
            }
        }
        return area;
    }

    @Override
    protected void okPressed() {
        // Read before super.okPressed, which closes the dialog and disposes its widgets.
        name = nameText.getText().trim();
        final int index = folderCombo.getSelectionIndex();
        folderId = index > 0 ? folders.get(index - 1).getId() : null;
        super.okPressed();
    }

    public String getName() {
        return name;
    }

    public UUID getFolderId() {
        return folderId;
    }
}
