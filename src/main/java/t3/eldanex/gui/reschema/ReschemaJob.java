/*
 * Holds a Reschema job's id and entries, converts them to and from a map of "id" and an "entries"
 * list, and runs them through a JobRun. run first resolves the source and every target collection
 * of each entry, then copies documents source by source, checking the stop flag before each
 * document.
 */
package t3.eldanex.gui.reschema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bson.Document;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.ReplaceOptions;

import app.eldanex.gui.JobRun;
import t3.common.license.ui.LicenseUi;

/**
 * A Reschema job: its entries, each writing a source collection's documents into its targets.
 */
public class ReschemaJob {

    private final UUID id;
    private final List<ReschemaEntry> entries;

    public ReschemaJob(final List<ReschemaEntry> entries) {
        this(UUID.randomUUID(), entries);
    }

    private ReschemaJob(final UUID id, final List<ReschemaEntry> entries) {
        this.id = id;
        this.entries = entries;
    }

    public ReschemaJob(final Map map) {
        this(UUID.fromString((String) map.get("id")), ((List<Map>) map.get("entries")).stream()
            .map(ReschemaEntry::fromMap).collect(Collectors.toList()));
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("id", id.toString());
        map.put("entries", entries.stream().map(ReschemaEntry::toMap).collect(Collectors.toList()));
        return map;
    }

    public UUID getId() {
        return id;
    }

    public List<ReschemaEntry> getEntries() {
        return entries;
    }

    /**
     * One line an entry: "source -> target, target".
     */
    public String getOutputFile() {
        // An entry of source db.a with targets db.b and db.c gives the line "db.a -> db.b, db.c".
        return entries.stream().map(entry -> entry.getSource() + " -> " + entry.getTargets().stream()
            .map(ReschemaTarget::toString).collect(Collectors.joining(", "))).collect(Collectors.joining("\n"));
    }

    /**
     * The same entries under a new id.
     */
    public ReschemaJob toTemplate() {
        // The map round trip rebuilds every entry and target, so the template shares no entry
        // objects with this job, and the outer constructor gives it a new random id.
        return new ReschemaJob(new ReschemaJob(toMap()).entries);
    }

    /**
     * Writes each entry's source documents into its targets, replacing the target document of the
     * same _id. Every connection is opened before the first write, so a server that does not
     * answer changes nothing. The basic edition reads at most 1,000 documents a source.
     */
    public String run(final JobRun run) {
        if (entries.isEmpty()) {
            // An empty job is refused before any collection is resolved.
            throw new IllegalStateException("The job has no entries.");
        }
        final List<MongoCollection<Document>> sources = new ArrayList<>();
        final List<List<MongoCollection<Document>>> targets = new ArrayList<>();
        for (final ReschemaEntry entry : entries) {
            sources.add(collection(run, entry.getSource()));
            targets.add(entry.getTargets().stream().map(target -> collection(run, target)).collect(Collectors.toList()));
        }
        int count = 0;
        for (int i = 0; i < sources.size(); i++) {
            // A limit of 0 means no limit in the MongoDB driver, so only the limited case caps
            // each source at 1,000 documents.
            for (final Document document : sources.get(i).find().limit(LicenseUi.isReschemaLimited() ? 1000 : 0)) {
                if (run.isStopped()) {
                    // A stop between documents returns the writes made so far; the writes already
                    // done stay.
                    return count + " document(s) written.";
                }
                for (final MongoCollection<Document> target : targets.get(i)) {
                    // Upsert inserts the document when no target document has its _id, and
                    // replaces it otherwise.
                    target.replaceOne(Filters.eq("_id", document.get("_id")), document, new ReplaceOptions().upsert(true));
                    // The count is per write, not per document: 10 source documents into two
                    // targets give 20.
                    count++;
                }
            }
        }
        return count + " document(s) written.";
    }

    private static MongoCollection<Document> collection(final JobRun run, final ReschemaTarget target) {
        return run.collection(target.getId(), target.getDatabase(), target.getCollection());
    }
}
