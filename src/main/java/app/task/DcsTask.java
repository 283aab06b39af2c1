/*
 * Models a Compare and Sync task as a list of units, each of which must be a DcsUnit holding a
 * source and a target collection config. A new task gets a random job id, while a loaded one reads
 * the id and units back from its "dcsJob" map, so the id survives a save and load. run walks the
 * units in order and collects one result line for each. The same units feed the connection list,
 * the tooltip text and the permission checks, which count units.
 */
package app.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.widgets.Shell;

import com.mongodb.client.MongoCollection;

import app.eldanex.gui.Container;
import app.eldanex.gui.JobRun;
import app.eldanex.gui.JobScheduler;
import app.task.ui.JobKind;
import app.task.ui.JobPermissions;
import app.task.ui.TaskType;
import comparison.CollectionConfig;
import comparison.CompareEditor;
import comparison.Comparison;
import comparison.ComparisonConfigData;
import t3.utils.export.units.DcsUnit;
import t3.utils.persistence.Element;
import t3.utils.visitor.task.TaskVisitor;

/**
 * A Compare and Sync task: its units each compare a source collection with a target collection.
 * It is saved with its job under "dcsJob": the job's id and its units.
 */
public class DcsTask extends BaseTask {

    private final UUID jobId;
    private final List<TaskItem> units;

    public DcsTask(final String name, final List<TaskItem> units) {
        super(name);
        // Every new task, templates included, gets a fresh id.
        this.jobId = UUID.randomUUID();
        this.units = units;
    }

    DcsTask(final Map map) {
        super(map);
        final Map job = (Map) map.get("dcsJob");
        jobId = UUID.fromString((String) job.get("id"));
        // Each saved unit map is turned back into a TaskItem, and the units keep their saved
        // order.
        units = ((List<Map>) job.get("units")).stream().map(unit -> TaskItem.createFromMap(null, unit))
            .collect(Collectors.toList());
    }

    public UUID getJobId() {
        return jobId;
    }

    public List<TaskItem> getUnits() {
        return units;
    }

    @Override
    protected Map toMap() {
        final Map map = super.toMap();
        final Map job = new HashMap();
        job.put("id", jobId.toString());
        // Units are written in order as a list of their maps.
        job.put("units", units.stream().map(TaskItem::toMap).collect(Collectors.toCollection(ArrayList::new)));
        map.put("dcsJob", job);
        return map;
    }

    @Override
    public void accept(final TaskVisitor visitor) {
        Container.getInstance().openEditor(getName(), parent -> new CompareEditor(parent, this));
    }

    @Override
    public boolean canOpen(final Shell shell) {
        // The unit count is the job size checked against execution permission; canClose checks the
        // same count against scheduling permission.
        return JobPermissions.check(shell, units.size(), JobKind.JOB_EXECUTION);
    }

    @Override
    public boolean canClose(final Shell shell) {
        return JobPermissions.check(shell, units.size(), JobKind.JOB_SCHEDULING);
    }

    @Override
    public void setActive(final boolean active) {
        // Nothing is handed to the scheduler unless the inherited isRunnable check passes.
        if (isRunnable()) {
            JobScheduler.getInstance().runJob(this, active);
        }
    }

    /**
     * Compares the collections of each unit and tells what it found, a line a unit.
     */
    public String run(final JobRun run) {
        final List<String> found = new ArrayList<>();
        for (final TaskItem unit : units) {
            // Every unit must be a DcsUnit; any other TaskItem ends the run with a
            // ClassCastException.
            final ComparisonConfigData config = ((DcsUnit) unit).getConfig();
            final Comparison comparison = new Comparison(config);
            // Comparisons run one after another, and each gets run::isStopped so that it can check
            // for a stop request.
            comparison.compare(collection(run, config.getSourceConfig()), collection(run, config.getTargetConfig()), run::isStopped);
            found.add(unit.getDescription() + ": " + comparison);
        }
        // With no units the result is an empty string.
        return String.join("\n", found);
    }

    private static MongoCollection<Document> collection(final JobRun run, final CollectionConfig config) {
        return run.collection(config.getId(), config.getDatabase(), config.getCollection());
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.DCS;
    }

    @Override
    public List getConnectionIds() {
        // A LinkedHashSet drops repeats and keeps first-seen order: units A→B and B→C give [A, B,
        // C].
        final Set<UUID> ids = new LinkedHashSet<>();
        for (final TaskItem unit : units) {
            ids.add(((DcsUnit) unit).getConfig().getSourceConfig().getId());
            ids.add(((DcsUnit) unit).getConfig().getTargetConfig().getId());
        }
        return new ArrayList<>(ids);
    }

    @Override
    public String getOutputFile() {
        // One unit description per line; NameLabelProvider shows this text as the tooltip.
        return units.stream().map(TaskItem::getDescription).collect(Collectors.joining("\n"));
    }

    /**
     * The same units, copied, in a new job.
     */
    @Override
    public BaseTask createTemplate() {
        return new DcsTask(getName(), units.stream().map(TaskItem::copy).collect(Collectors.toList()));
    }

    @Override
    public Element getElement() {
        return new DcsTaskDescriptor(this);
    }
}
