/*
 * Task wrapping a script job. It is built through create or createFromMap, both of which call
 * initialize, and is persisted by writing the job's map under a fixed key next to a version
 * number. It opens in an editor through the shared launcher, runs its job through the shared
 * container, and summarises its units as text. It is copied either through the base copy or
 * through copyWithNewJob, which duplicates the job and rebuilds the task from the task's name.
 */
package app.task;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.Container;
import app.eldanex.gui.TaskEditorLauncher;
import t3.node.NodeType;
import app.task.ui.JobKind;
import app.task.ui.JobPermissions;
import app.task.ui.TaskType;
import t3.eldanex.gui.unitmodel.ScriptJob;
import t3.eldanex.gui.unitmodel.ScriptUnit;
import t3.utils.persistence.Element;
import t3.utils.visitor.task.TaskVisitor;

/**
 * Task that runs an IntelliShell script job.
 */
public class IntelliShellScriptTask extends BaseTask {
    /**
     * Written by toMap; the map constructor does not read it back.
     */
    private static final int VERSION = 1;
    private final ScriptJob scriptJob;
    private static final String TYPE_NAME = "IntelliShellScriptTask";

    private IntelliShellScriptTask(String name, ScriptJob job) {
        super(name);
        scriptJob = job;
    }

    /**
     * Does not call initialize; createFromMap wraps this and does.
     */
    IntelliShellScriptTask(Map map) {
        super(map);
        // Expects the nested map under the same key that toMap writes.
        scriptJob = new ScriptJob((Map) map.get("intelliShellScriptJob"));
    }

    @Override
    protected Map toMap() {
        Map map = super.toMap();
        map.put("version", VERSION);
        map.put("intelliShellScriptJob", scriptJob.toMap());
        return map;
    }

    @Override
    public void accept(TaskVisitor visitor) {
        // The visitor path always opens the editor read-only; openEditor lets the caller choose.
        TaskEditorLauncher.getInstance().open(visitor, this, false);
    }

    public void openEditor(TaskVisitor visitor, boolean isEditable) {
        TaskEditorLauncher.getInstance().open(visitor, this, isEditable);
    }

    @Override
    public void setActive(boolean isActive) {
        // Runs or stops the job with the given flag, with no runnable check first.
        Container.getInstance().runJob(scriptJob, isActive);
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.INTELLISHELL_SCRIPT;
    }

    @Override
    public List<UUID> getConnectionIds() {
        // One id per unit, in unit order; units that share a source give repeated ids.
        return scriptJob.getUnits().stream().map(m -> m.getSourceId()).collect(Collectors.toList());
    }

    @Override
    public String getOutputFile() {
        StringBuilder sb = new StringBuilder();
        sb.append("IntelliShell Script\n");

        // At most ten units are described. For example, 13 units list Unit 1 to Unit 10, then "And
        // 3 more units".
        int max = Math.min(10, scriptJob.getUnits().size());
        for (int q = 0; q < max; q++) {
            ScriptUnit unit = scriptJob.getUnits().get(q);
            // Units are numbered from 1, so q = 0 prints "Unit 1".
            sb.append(String.format("\nUnit %d:\n", (q+1)));
            sb.append(unit.describe());
        }

        if (max < scriptJob.getUnits().size()) {
            sb.append(String.format("\nAnd %d more units", scriptJob.getUnits().size() - max));
        }

        return sb.toString();
    }

    public ScriptJob getScriptJob() {
        return scriptJob;
    }

    public IntelliShellScriptTask copyTask() {
        return (IntelliShellScriptTask) super.copy();
    }

    public ScriptJob getJob() {
        return scriptJob;
    }

    @Override
    public Element getElement() {
        Element descriptor = new IntelliShellScriptTaskDescriptor();
        // The descriptor carries the full map under this key, taken when the descriptor is
        // created.
        descriptor.put("intelliShellScriptTaskMap", toMap());
        return descriptor;
    }

    public static IntelliShellScriptTask create(String name, ScriptJob job) {
        IntelliShellScriptTask inst = new IntelliShellScriptTask(name, job);
        // Both factories run initialize after the constructor, so tasks built this way are
        // initialized.
        inst.initialize();
        return inst;
    }

    /**
     * Duplicates the job so the copy shares no units.
     */
    public IntelliShellScriptTask copyWithNewJob() {
        // Going through create gives the copy the same name and a duplicated job, and initializes
        // it; createTemplate relies on this.
        return create(getName(), scriptJob.duplicate());
    }

    public static IntelliShellScriptTask createFromMap(Map map) {
        IntelliShellScriptTask inst = new IntelliShellScriptTask(map);
        inst.initialize();
        return inst;
    }

    @Override
    public boolean canOpen(Shell shell) {
        // The permission check is given the number of script units and the execution job kind.
        return JobPermissions.check(shell, scriptJob.getUnits().size(), JobKind.JOB_EXECUTION);
    }

    @Override
    public BaseTask createTemplate() {
        return copyWithNewJob();
    }

    @Override
    public BaseTask copy() {
        // copy goes through the base copy, not copyWithNewJob.
        return copyTask();
    }

    @Override
    public NodeType getNodeType() {
        // The node type is simply the task type.
        return getTaskType();
    }
}
