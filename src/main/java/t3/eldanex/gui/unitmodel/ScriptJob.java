/*
 * A job is an id plus an ordered list of ScriptUnit entries, converted to and from nested maps for
 * storage and copying. toMap writes version 2 with the id as a string, and the Map constructor
 * also reads version 1 maps, where the id is a UUID object. copy goes through toMap and back, and
 * duplicate then gives the job and every unit fresh ids. run executes the units in order in the
 * MongoDB shell and writes each output to that unit's target file. registerConverters sets XStream
 * field and type aliases for these classes.
 */
package t3.eldanex.gui.unitmodel;

import com.thoughtworks.xstream.XStream;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import app.eldanex.gui.JobRun;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.model.Connection;
import t3.utils.export.Folder;
import t3.utils.export.ExportContainer;
import t3.utils.io.paths.PathResolver;
import t3.utils.shell.MongoShell;

public class ScriptJob {

    /**
     * toMap writes this as "version", and the Map constructor checks it to decide how to read the
     * id.
     */
    private static final int VERSION = 2;
    /**
     * THIS FIELD IS SERIALIZED BY NAME
     */
    UUID jobId;
    /**
     * THIS FIELD IS SERIALIZED BY NAME
     */
    private List units = new ArrayList<>();

    public ScriptJob(UUID id) {
        this.jobId = id;
    }

    public ScriptJob(final Map obj) {
        this.units = new ArrayList();
        // Above version 1 the id is stored as a string; version 1 stores it as a UUID object; a
        // map without jobId gets a random id.
        if (obj.containsKey("jobId") && (int) obj.get("version") > 1) {
            this.jobId = UUID.fromString((String) obj.get("jobId"));
        } else if (obj.containsKey("jobId") && (int) obj.get("version") == 1) {
            this.jobId = (UUID) obj.get("jobId");
        } else {
            this.jobId = UUID.randomUUID();
        }

        // The map must hold a list under this key; each entry is rebuilt by ScriptUnit.fromMap,
        // keeping list order.
        List<Map> list = (List<Map>) obj.get("intelliShellScriptJobUnits");
        for (Map dbObj2 : list) {
            this.units.add(ScriptUnit.fromMap(dbObj2));
        }
    }

    public UUID getJobId() {
        return this.jobId;
    }

    /**
     * Takes the caller's list as is, so later changes to that list show in this job.
     */
    public void setUnits(List units) {
        this.units = units;
    }

    public List<ScriptUnit> getUnits() {
        return this.units;
    }

    public Map toMap() {
        final Map dbObj = new HashMap();
        dbObj.put("version", VERSION);
        // The id is written as a string, which is why the constructor parses it with
        // UUID.fromString for version 2.
        dbObj.put("jobId", jobId.toString());
        // Each unit becomes its own nested map, in list order.
        dbObj.put("intelliShellScriptJobUnits", ((List<ScriptUnit>) units).stream().map(ScriptUnit::toMap).collect(Collectors.toList()));
        return dbObj;
    }

    public ScriptJob copy() {
        // Building from the map form gives new unit, source and target objects that keep the same
        // job and unit ids; unit listeners are not in the map, so the copy has none.
        return new ScriptJob(this.toMap());
    }

    /**
     * create a new copy with newly generated Ids
     */
    public ScriptJob duplicate() {
        // The copy is made first, so regenerating ids never touches this job's units.
        ScriptJob result = this.copy();
        result.regenerateIds();
        return result;
    }

    public void regenerateIds() {
        // Only ids change; script, source, target and numbers stay as they were.
        this.jobId = UUID.randomUUID();
        for (ScriptUnit scriptUnit : (List<ScriptUnit>) units) {
            scriptUnit.regenerateId();
        }
    }

    /**
     * Runs the script of each unit in the MongoDB shell, on the database of its source's saved
     * connection, and writes what the shell wrote into the unit's target file. A script that fails
     * has the shell's error written there and ends the run.
     */
    public String run(final JobRun run) throws Exception {
        // An empty job is refused instead of reporting zero scripts run.
        if (units.isEmpty()) {
            throw new IllegalStateException("The job has no units.");
        }
        int count = 0;
        // isStopped is checked before each unit, so a stop lets the current script finish and then
        // ends the loop; count then tells how many ran.
        for (int i = 0; i < units.size() && !run.isStopped(); i++) {
            final ScriptUnit unit = getUnits().get(i);
            // The connection is looked up by the unit's sourceId at run time, so a deleted saved
            // connection stops the run at that unit, and the outputs of earlier units are already
            // written.
            final Connection connection = ConnectionManager.getInstance().getConnection(unit.getSourceId());
            if (connection == null) {
                // Messages number units from 1: the unit at i = 2 is reported as unit 3.
                throw new IllegalStateException("The saved connection of unit " + (i + 1) + " no longer exists.");
            }
            // The stored path is resolved through PathResolver, and its parent folders are
            // created, so the write also works for a folder that does not exist yet.
            final Path target = PathResolver.resolve(Path.of(unit.getTargetFilePath()));
            Files.createDirectories(target.getParent());
            // Files.writeString replaces any earlier contents of the target file.
            try {
                Files.writeString(target, MongoShell.run(connection.getUri(), unit.getSource().getDatabase(), unit.getScript()));
            } catch (IllegalStateException e) {
                // Only an IllegalStateException from the shell is caught: its message is written
                // as the file's contents before the run aborts, while other exceptions propagate
                // without a write.
                Files.writeString(target, e.getMessage());
                throw new IllegalStateException("The script of unit " + (i + 1) + " failed:\n" + e.getMessage(), e);
            }
            count++;
        }
        // For example, three units run with no stop return "3 script(s) run.".
        return count + " script(s) run.";
    }

    /**
     * Each aliasField makes XStream use the short name in place of the Java field name for that
     * class, and each aliasType maps a stored class name to the current class, so XML written with
     * those names reads into these classes. Going through getDeclaredField makes a renamed field
     * fail here with NoSuchFieldException instead of registering a name that does not exist.
     */
    public static void registerConverters(XStream xStream) {
        try {
            xStream.aliasField("IZ", ScriptJob.class, ScriptJob.class.getDeclaredField("jobId").getName());
            xStream.aliasField("Ja", ScriptJob.class, ScriptJob.class.getDeclaredField("units").getName());
            xStream.aliasField("Jb", ScriptUnit.class, ScriptUnit.class.getDeclaredField("id").getName());
            xStream.aliasField("fJ", ScriptUnit.class, ScriptUnit.class.getDeclaredField("sourceId").getName());
            xStream.aliasField("Jc", ScriptUnit.class, ScriptUnit.class.getDeclaredField("script").getName());
            xStream.aliasField("Jd", ScriptUnit.class, ScriptUnit.class.getDeclaredField("targetFilePath").getName());
            xStream.aliasField("Je", ScriptUnit.class, ScriptUnit.class.getDeclaredField("label").getName());
            xStream.aliasField("IA", ScriptUnit.class, ScriptUnit.class.getDeclaredField("source").getName());
            xStream.aliasField("Jf", ScriptUnit.class, ScriptUnit.class.getDeclaredField("target").getName());
            xStream.aliasField("Jg", ScriptUnit.class, ScriptUnit.class.getDeclaredField("listeners").getName());
            xStream.aliasField("Jh", ScriptUnit.class, ScriptUnit.class.getDeclaredField("unitNumber").getName());

            // ScriptUnit and SourceLabel both use the alias IA for their source field; field
            // aliases are registered per class, so the two don't clash.
            xStream.aliasField("IA", SourceLabel.class, SourceLabel.class.getDeclaredField("source").getName());

            xStream.aliasField("Ji", NumberedUnitNode.class, NumberedUnitNode.class.getDeclaredField("unitNumber").getName());
            xStream.aliasField("Gb", NumberedUnitNode.class, NumberedUnitNode.class.getDeclaredField("unit").getName());
            xStream.aliasField("Jj", NumberedUnitNode.class, NumberedUnitNode.class.getDeclaredField("tabItem").getName());
            xStream.aliasField("Jk", UnitTarget.class, UnitTarget.class.getDeclaredField("validity").getName());
            xStream.aliasField("Jl", UnitTarget.class, UnitTarget.class.getDeclaredField("container").getName());
            xStream.aliasField("Jm", PathValidity.class, PathValidity.class.getDeclaredField("error").getName());
            xStream.aliasField("Jn", PathValidity.class, PathValidity.class.getDeclaredField("valid").getName());
            xStream.aliasField("bsa", Folder.class, Folder.class.getDeclaredField("folder").getName());
            xStream.aliasField("boa", Folder.class, Folder.class.getDeclaredField("fileName").getName());

            xStream.aliasType("t3.eldanex.gui.h.a.b.a", ScriptJob.class);
            xStream.aliasType("t3.eldanex.gui.h.a.b.b", ScriptUnit.class);
            xStream.aliasType("t3.eldanex.gui.h.a.b.d", NumberedUnitNode.class);
            xStream.aliasType("t3.eldanex.gui.h.a.b.e", UnitTarget.class);
            xStream.aliasType("t3.eldanex.gui.h.a.b.f", PathValidity.class);
            xStream.aliasType("t3.utils.export.u", ExportContainer.class);
            xStream.aliasType("t3.utils.export.w", Folder.class);

        } catch (NoSuchFieldException e) {
            // A missing field is only logged, and the aliases after it in the try block are left
            // unregistered.
            Logger.error(e, "Field not found");
        }

    }
}
