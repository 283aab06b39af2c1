/*
 * Stores a job as plain maps so that it can round-trip through toMap and fromMap, and runs it. run
 * first gets every unit's collection through the JobRun, then walks each collection's documents
 * and writes only the masked fields back with $set, checking for a stop before each document.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import app.eldanex.gui.JobRun;

/**
 * A Data Masking job on one saved connection: its units, each the masking of one collection, and
 * the settings it runs with. A unit is a map: "database", "collection", and "fields", each field's
 * name to the name of its MaskingRule.
 */
public class DataMaskingJob {

    private final UUID id;
    private final UUID connectionId;
    private final List<Map> units;
    private final Map runSettings;

    public DataMaskingJob(final UUID id, final UUID connectionId, final List<Map> units, final Map runSettings) {
        this.id = id;
        this.connectionId = connectionId;
        this.units = units;
        this.runSettings = runSettings;
    }

    /**
     * "id" must hold UUID text, while "connectionId" may be null. The units list and the
     * runSettings map are copied shallowly, so the unit maps themselves stay shared with the
     * source map.
     */
    public static DataMaskingJob fromMap(final Map map) {
        final String connectionId = (String) map.get("connectionId");
        return new DataMaskingJob(UUID.fromString((String) map.get("id")),
            connectionId == null ? null : UUID.fromString(connectionId),
            new ArrayList<>((List<Map>) map.get("units")), new HashMap((Map) map.get("runSettings")));
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("id", id.toString());
        map.put("connectionId", connectionId == null ? null : connectionId.toString());
        // The job's own list and settings map go in as they are, not as copies.
        map.put("units", units);
        map.put("runSettings", runSettings);
        return map;
    }

    /**
     * Going through toMap and fromMap, the copy keeps the id and gets new outer collections, while
     * each unit map is still the same object.
     */
    public DataMaskingJob copy() {
        return fromMap(toMap());
    }

    /**
     * The same units and settings under a new id.
     */
    public DataMaskingJob copyForTemplate() {
        return new DataMaskingJob(UUID.randomUUID(), connectionId, new ArrayList<>(units), new HashMap(runSettings));
    }

    public UUID getId() {
        return id;
    }

    public UUID getConnectionId() {
        return connectionId;
    }

    public List<Map> getUnits() {
        return units;
    }

    public Map getRunSettings() {
        return runSettings;
    }

    public String getOutputFile() {
        // A summary, not a path: a job of three units gives "3 masked collection(s)".
        return units.size() + " masked collection(s)";
    }

    /**
     * Rewrites the masked fields of each unit's documents; a document without the field keeps
     * it absent. The connection is opened before the first write, so a server that does not answer
     * changes nothing.
     */
    public String run(final JobRun run) {
        if (units.isEmpty()) {
            throw new IllegalStateException("There are no data masking units to be run.");
        }
        final List<MongoCollection<Document>> collections = new ArrayList<>();
        for (final Map unit : units) {
            collections.add(run.collection(connectionId, (String) unit.get("database"), (String) unit.get("collection")));
        }
        int count = 0;
        for (int i = 0; i < units.size(); i++) {
            final Map<String, String> fields = (Map<String, String>) units.get(i).get("fields");
            for (final Document document : collections.get(i).find()) {
                // A stop returns the count so far, and the documents already updated stay masked.
                if (run.isStopped()) {
                    return count + " document(s) masked.";
                }
                // Only fields that the document holds are put here. With fields {email: HASH,
                // phone: REDACT} and a document that has only email, the update is $set {email:
                // <hex digest>}; a document with neither field gets no update and is not counted.
                final Document masked = new Document();
                fields.forEach((field, rule) -> {
                    if (document.containsKey(field)) {
                        // valueOf throws IllegalArgumentException when a unit names a rule that
                        // MaskingRule does not have.
                        masked.put(field, MaskingRule.valueOf(rule).mask(document.get(field)));
                    }
                });
                if (!masked.isEmpty()) {
                    collections.get(i).updateOne(Filters.eq("_id", document.get("_id")), new Document("$set", masked));
                    // The count is of documents updated, not of fields.
                    count++;
                }
            }
        }
        return count + " document(s) masked.";
    }
}
