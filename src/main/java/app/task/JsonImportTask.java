/*
 * Task that imports JSON through an import job. It persists as version 2 with the whole job map,
 * and still reads version 1 maps that held a bare list of units. Its target connection is the
 * source of the first unit; this drives getConnectionIds and the text summary. Opening is gated by
 * an execution permission and closing by a scheduling permission, both sized by the unit count.
 * Activation runs the job only when the task is runnable.
 */
package app.task;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.Container;
import app.eldanex.gui.TaskEditorLauncher;
import t3.node.NodeType;
import app.task.ui.JobKind;
import app.task.ui.JobPermissions;
import app.task.ui.TaskType;
import t3.utils.persistence.Element;
import t3.utils.visitor.task.TaskVisitor;
import t3.utils.connman.model.Connection;
import t3.utils.connman.ConnectionManager;
import t3.utils.export.ImportJob;
import t3.utils.export.unit.ImportUnit;

public final class JsonImportTask extends BaseTask {
    /**
     * The current format; the map constructor also accepts version 1.
     */
    private static final int VERSION = 2;
    private final ImportJob importJob;
    private static final String TYPE_NAME = "JSONImportTask";

    public JsonImportTask(String name, ImportJob job) {
        super(name);

        importJob = job;
    }

    protected JsonImportTask(Map map) {
        super(map);

        // The version must be present as an Integer. A missing value fails on unboxing with a
        // NullPointerException.
        int v = (int) map.get("version");
        if (v == 1) {
            // version 1 stored the import units directly instead of a whole import job
            List<Map> units = (List) map.get("importUnits");
            List<ImportUnit> iunits = new ArrayList<>();

            for (Map m : units) {
                // Each legacy unit is rebuilt with the JSON unit type name, then all of them are
                // wrapped into a new job.
                iunits.add(ImportUnit.fromMap("JSONImportUnit", m));
            }

            importJob = new ImportJob(iunits);
        } else if (v == VERSION) {
            importJob = new ImportJob((Map) map.get("importJob"));
        } else {
            // Any version other than 1 or 2 is rejected.
            throw new IllegalArgumentException("Version " + v + " is not supported.");
        }
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.JSON_IMPORT;
    }

    @Override
    public List<UUID> getConnectionIds() {
        // An empty job gives an empty list after a single logged error. Otherwise the list holds
        // one id.
        if (getConnectionId() == null) {
            return ImmutableList.of();
        }

        return ImmutableList.of(getConnectionId());
    }

    @Override
    public void accept(TaskVisitor visitor) {
        TaskEditorLauncher.getInstance().open(visitor, this);
    }

    @Override
    public boolean canOpen(Shell shell) {
        // Opening needs the execution permission for this many units.
        return JobPermissions.check(shell, importJob.getUnits().size(), JobKind.JOB_EXECUTION);
    }

    @Override
    public boolean canClose(Shell shell) {
        // Closing needs the scheduling permission instead.
        return JobPermissions.check(shell, importJob.getUnits().size(), JobKind.JOB_SCHEDULING);
    }

    @Override
    public void setActive(boolean isActive) {
        // When the task is not runnable the call does nothing, including when deactivating.
        if (isRunnable()) {
            Container.getInstance().runJob(importJob, isActive);
        }
    }

    @Override
    protected Map toMap() {
        Map map = super.toMap();
        map.put("version", VERSION);
        map.put("importJob", importJob.toMap());

        return map;
    }

    @Override
    public void configureShell(Shell shell) {
        NodeFactory.configure(shell, importJob.getUnits());
    }

    @Override
    public BaseTask createTemplate() {
        // A fresh task with the same name and a copied job.
        return new JsonImportTask(getName(), importJob.copy());
    }

    public JsonImportTask copyTask() {
        return (JsonImportTask) super.copy();
    }

    public ImportJob getImportJob() {
        return importJob;
    }

    @Override
    public String getOutputFile() {
        StringBuilder sb = new StringBuilder();
        sb.append("Import from JSON\n\n");
        sb.append("Target Connection: ");
        Connection conn = ConnectionManager.getInstance().getConnection(getConnectionId());
        // An id that the connection manager cannot resolve prints a placeholder instead of a name.
        sb.append(conn == null ? "<Connection not found>" : conn.getDisplayName());
        sb.append("\n");

        // Up to ten units are described. For example, 12 units describe the first 10, then add
        // "And more (total 12 sources)".
        List<ImportUnit> ius = importJob.getUnits().subList(0, Math.min(10, importJob.getUnits().size()));
        for (ImportUnit unit : ius) {
            sb.append("\n");
            sb.append(unit.describe());
        }

        if (importJob.getUnits().size() > ius.size()) {
            sb.append("\n");
            sb.append("And more (total " + importJob.getUnits().size() + " sources)");
        }

        return sb.toString();
    }

    private UUID getConnectionId() {
        if (importJob.getUnits().isEmpty()) {
            Logger.error("No import units in JSONImportTask");
            return null;
        }

        return importJob.getUnits().get(0).getSource().getId();
    }

    @Override
    public boolean isHidden() {
        // Always hidden, whatever the job holds.
        return true;
    }

    @Override
    public boolean isPausable() {
        // Collects the status of every unit's source, in unit order, and lets the shared check
        // decide.
        List statuses = importJob.getUnits().stream().map(m -> m.getSource()).map(m -> m.getStatus()).collect(Collectors.toList());
        return NodeFactory.allPausable(statuses);
    }

    @Override
    public Element getElement() {
        return new JsonImportTaskDescriptor(this);
    }

    @Override
    public BaseTask copy() {
        return copyTask();
    }

    @Override
    public NodeType getNodeType() {
        return getTaskType();
    }
}
