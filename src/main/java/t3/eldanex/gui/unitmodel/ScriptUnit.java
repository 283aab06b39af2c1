/*
 * One unit of a job: a MongoDB source, the script run against it and the file its output goes to,
 * plus a label, a number and listeners for resolved paths. sourceId and label are derived from the
 * source and are reset whenever the source is set, and setTarget likewise copies the target's path
 * into targetFilePath. New units come from create and stored ones from fromMap, which reads
 * version 2 string ids and nested source maps or version 1 raw objects; toMap always writes
 * version 2.
 */
package t3.eldanex.gui.unitmodel;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import t3.utils.connman.model.Connection;
import t3.utils.connman.ConnectionManager;
import t3.utils.export.source.ExportSource;
import t3.utils.export.source.ExportSourceFactory;
import t3.utils.export.source.ExportSourceType;
import t3.utils.io.paths.PathResolver;

public class ScriptUnit {

    UUID id;
    /**
     * THIS FIELD IS SERIALIZED BY NAME
     */
    UUID sourceId;
    /**
     * THIS FIELD IS SERIALIZED BY NAME
     */
    String script;
    /**
     * THIS FIELD IS SERIALIZED BY NAME
     */
    String targetFilePath;
    SourceLabel label;
    ExportSource source;
    UnitTarget target;
    /**
     * Path listeners live only in memory: toMap does not write them, so copies made through maps
     * start with none.
     */
    private List listeners = new ArrayList();
    /**
     * THIS FIELD IS SERIALIZED BY NAME
     */
    private Integer unitNumber;

    /**
     * recreate ScriptUnit from persisted storage
     *
     * @param id
     * @param script
     * @param targetFilePath
     * @param source
     */
    @SuppressWarnings("unchecked")
    private ScriptUnit(final UUID id, final String script, final String targetFilePath, final ExportSource source, final Integer unitNumber, final UnitTarget target) {
        this.id = id;
        // The source must be non-null here, since the connection id is read from it.
        this.sourceId = source.getConnectionId();
        this.script = script;
        this.targetFilePath = targetFilePath;
        this.source = source;
        this.unitNumber = unitNumber;
        this.target = target;
        // The label wraps the source object itself, so it shows the source's current name and
        // groups.
        this.setLabel(new SourceLabel(source));

    }

    /**
     * Creates new ScriptUnit
     *
     * @param id
     * @param source
     */
    private ScriptUnit(final UUID id, final ExportSource source) {
        this.id = id;
        // A new unit has no script, target, path or number yet; toMap calls target.toMap, so a
        // target must be set before saving.
        this.sourceId = source.getConnectionId();
        this.source = source;
        this.setLabel(new SourceLabel(source));
    }

    public static ScriptUnit create(UUID id, ExportSource source) {
        // A null id gets a random one, so callers may leave the choice of id to this method.
        if (null == id) {
            id = UUID.randomUUID();
        }
        return new ScriptUnit(id, source);
    }

    public UUID getId() {
        return this.id;
    }

    public void setLabel(SourceLabel label) {
        this.label = label;
    }

    public Integer getUnitNumber() {
        return unitNumber;
    }

    public void setUnitNumber(Integer unitNumber) {
        this.unitNumber = unitNumber;
    }

    public SourceLabel getLabel() {
        return label;
    }

    public UUID getSourceId() {
        return this.sourceId;
    }

    public void setSourceId(UUID sourceId) {
        this.sourceId = sourceId;
    }

    public String getScript() {
        return this.script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public ExportSource getSource() {
        return this.source;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    public void setTargetFilePath(String targetFilePath) {
        this.targetFilePath = targetFilePath;
    }

    public void setSource(ExportSource source) {
        this.source = source;
        // sourceId and label are refreshed together with the source, so all three describe the
        // same connection.
        this.sourceId = source.getConnectionId();
        this.setLabel(new SourceLabel(source));
    }

    public boolean isSourceValid() {
        // False when there is no source, and also when the source reports itself invalid.
        return null != source && source.isValid();
    }

    public UnitTarget getTarget() {
        return target;
    }

    public void setTarget(UnitTarget target) {
        this.target = target;
        // targetFilePath is taken from the container's string form, which keeps the two in step.
        this.targetFilePath = target.getPath();
    }

    public String describe() {
        // The connection is looked up by sourceId; a missing one is shown as "<Connection not
        // found>" instead of failing.
        Connection connection = (Connection) ConnectionManager.getInstance().findById(getSourceId());
        StringBuilder sb = new StringBuilder();
        sb.append("Source connection (MongoDB):\n\t").append(null != connection ? connection.getDescription() : "<Connection not found>");
        sb.append("\nTarget File path:\n\t ").append(this.getTarget().getPath());
        return sb.toString();
    }

    public String getFileExtension() {
        // Always returns .txt.
        return ".txt";
    }

    public void regenerateId() {
        this.id = UUID.randomUUID();
    }

    public void addListener(Consumer consumer) {
        this.listeners.add(consumer);
    }

    public Path resolvePath(Path projectDir) {
        // Resolves the given project folder, not the unit's target path; listeners get the result
        // as a string, and the same Path is returned.
        Path resolvedPath = PathResolver.resolve(projectDir);
        notifyListeners(resolvedPath);
        return resolvedPath;
    }

    public void notifyListeners(Path resolvedPath) {
        // Listeners are called in the order they were added, on the caller's thread, each with the
        // path text.
        this.listeners.forEach(t -> ((Consumer) t).accept(resolvedPath.toString()));
    }

    public Map toMap() {
        Map dbObj = new HashMap();
        // Writes version 2: the id as a string and the source as a nested map, which fromMap reads
        // back on its path for versions above 1.
        dbObj.put("version", 2);
        dbObj.put("unitId", id.toString());
        dbObj.put("script", script);
        dbObj.put("targetFilePath", targetFilePath);
        dbObj.put("source", source.toMap());
        dbObj.put("unitNumber", unitNumber);
        dbObj.put("intelliShellScriptTarget", target.toMap());
        return dbObj;
    }

    public static ScriptUnit fromMap(final Map dbObj) {
        UUID id = null;
        // A missing version counts as version 1, where the id and source are stored as objects,
        // not as strings and maps.
        if (null != dbObj.get("version") && ((int) dbObj.get("version") > 1)) {
            id = UUID.fromString((String) dbObj.get("unitId"));
        } else {
            id = (UUID) dbObj.get("unitId"); // v1
        }
        String script = (String) dbObj.get("script");
        String targetFilePath = (String) dbObj.get("targetFilePath");
        ExportSource source = null;
        if (null != dbObj.get("version") && ((int) dbObj.get("version") > 1)) {
            final Map obj = (Map) dbObj.get("source");
            // The type name in the source map selects the ExportSourceType, and the factory builds
            // the matching source from that same map.
            source = ExportSourceFactory.create(ExportSourceType.valueOf((String) obj.get("type")), obj);
        } else {
            source = (ExportSource) dbObj.get("source"); // v1
        }
        // May be null when the map has no unitNumber.
        Integer unitNumber = (Integer) dbObj.get("unitNumber");

        // The target map is required; an invalidPath entry in it marks the target invalid.
        UnitTarget target = UnitTarget.fromMap((Map) dbObj.get("intelliShellScriptTarget"));
        return new ScriptUnit(id, script, targetFilePath, source, unitNumber, target);
    }
}
