/*
 * Wraps a data-masking job as a task that can be persisted, run and checked against permissions. A
 * task is built either from a name and a job or from a property map, which must carry "version" 1
 * and the job map that toMap writes. canOpen rejects a job with no units, and otherwise checks
 * execution rights for the unit count. canClose checks scheduling rights instead. setActive hands
 * the job and its run settings to the container. The output file, connection ids and template
 * copies all come from the held job.
 */
package app.task;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.Container;
import app.eldanex.gui.TreeNotifier;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingJob;
import app.task.ui.JobKind;
import app.task.ui.JobPermissions;
import app.task.ui.TaskType;
import t3.node.NodeType;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.persistence.Element;
import t3.utils.visitor.task.TaskVisitor;

public class DataMaskingTask extends BaseTask {

    private static final int VERSION = 1;
    private static final String TASK_TYPE = "DataMaskingTask";

    private final DataMaskingJob maskingJob;

    public DataMaskingTask(String name, DataMaskingJob maskingJob) {
        super(name);
        this.maskingJob = maskingJob;
    }

    /**
     * Reads maps written by toMap. Only a "version" equal to 1 is accepted. Any other value throws
     * IllegalArgumentException before the "dataMaskingJob" entry is read.
     */
    protected DataMaskingTask(Map properties) {
        super(properties);

        Object version = properties.get("version");
        if (version.equals(VERSION)) {
            this.maskingJob = DataMaskingJob.fromMap((Map) properties.get("dataMaskingJob"));
        } else {
            throw new IllegalArgumentException("Version " + version + " is not supported");
        }
    }

    /**
     * TaskManager.resolveId reads the job id through this getter to key its path cache.
     */
    public DataMaskingJob getMaskingJob() {
        return maskingJob.copy();
    }

    @Override
    protected Map toMap() {
        // Adds to the base map the two keys that the map constructor expects.
        Map properties = super.toMap();
        properties.put("version", VERSION);
        properties.put("dataMaskingJob", this.maskingJob.toMap());
        return properties;
    }

    /**
     * copy() delegates here, so callers of either method get the base copy typed as a
     * DataMaskingTask.
     */
    public DataMaskingTask asMaskingTask() {
        return (DataMaskingTask) super.copy();
    }

    @Override
    public void accept(TaskVisitor taskVisitor) {
        // An unlicensed task ignores the visit, so no editor opens.
        if (isLicensed())
            TreeNotifier.getInstance().openEditor(taskVisitor, this);
    }

    @Override
    public boolean canOpen(Shell shell) {
        // With zero units, the user sees the heading, a blank line and the issue text (two line
        // separators join them), and the method returns false without consulting permissions.
        if (maskingJob.getUnits().isEmpty()) {
            MessageDialogs.showError(shell, "Failed to Run",
                "You must correct the following issues before proceeding:" +
                    System.lineSeparator().repeat(2) + "There are no data masking units to be run"
            );
            return false;
        }
        // The number of units is what the execution permission check is made against.
        return JobPermissions.check(shell, maskingJob.getUnits().size(), JobKind.JOB_EXECUTION);
    }

    @Override
    public boolean canClose(Shell shell) {
        // Closing uses the same unit count but checks the scheduling kind rather than execution.
        return JobPermissions.check(shell, maskingJob.getUnits().size(), JobKind.JOB_SCHEDULING);
    }

    @Override
    public void setActive(boolean active) {
        // A task that is not runnable returns without reaching the container.
        if (!isRunnable()) {
            return;
        }
        // Failures from runJob are only logged, so the caller of setActive gets no error back.
        try {
            Container.getInstance().runJob(maskingJob, maskingJob.getRunSettings(), active);
        } catch (Exception e) {
            Logger.error(e, "Error when executing Data Masking");
        }
    }

    @Override
    public void configureShell(Shell shell) {
        // The configuration dialog is shown only while NodeFactory reports itself enabled.
        if (NodeFactory.isEnabled()) {
            NodeFactory.showConfiguration(shell);
        }
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.DATA_MASKING;
    }

    @Override
    public String getOutputFile() {
        return maskingJob.getOutputFile();
    }

    @Override
    public List getConnectionIds() {
        // ImmutableList.of rejects null elements, so a job without a connection id has to map to
        // an empty list here.
        if (maskingJob.getConnectionId() == null) {
            return ImmutableList.of();
        }
        return ImmutableList.of(maskingJob.getConnectionId());
    }

    @Override
    public BaseTask createTemplate() {
        // Keeps the same name. TaskManager.duplicate renames the template afterwards to keep it
        // unique among its siblings.
        return new DataMaskingTask(getName(), maskingJob.copyForTemplate());
    }

    @Override
    public Element getElement() {
        return new DataMaskingTaskDescriptor(this);
    }

    @Override
    public BaseTask copy() {
        return asMaskingTask();
    }

    @Override
    public NodeType getNodeType() {
        // The task type doubles as the node type.
        return getTaskType();
    }
}
