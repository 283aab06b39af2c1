/*
 * Opens the editor of an IntelliShell script task or a JSON import task in the main window, named
 * after the task. The main window gives the factory the parent in which the editor is built.
 */
package app.eldanex.gui;

import app.task.IntelliShellScriptTask;
import app.task.JsonImportTask;
import t3.eldanex.gui.unitmodel.ScriptJobEditor;
import t3.utils.export.JsonImportEditor;
import t3.utils.visitor.task.TaskVisitor;

/**
 * Opens the editor of a task.
 */
public class TaskEditorLauncher {

    private static final TaskEditorLauncher INSTANCE = new TaskEditorLauncher();

    public static TaskEditorLauncher getInstance() {
        return INSTANCE;
    }

    public void open(final TaskVisitor visitor, final IntelliShellScriptTask task, final boolean editable) {
        // The editable flag is passed on to the script job editor.
        Container.getInstance().openEditor(task.getName(), parent -> new ScriptJobEditor(parent, task.getScriptJob(), editable));
    }

    public void open(final TaskVisitor visitor, final JsonImportTask task) {
        Container.getInstance().openEditor(task.getName(), parent -> new JsonImportEditor(parent, task.getImportJob()));
    }
}
