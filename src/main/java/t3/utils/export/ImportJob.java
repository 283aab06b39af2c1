/*
 * Import job made of units, each naming a JSON file and its target collection. It converts to and
 * from a map holding an id and a list of unit maps, each unit rebuilt by the type stored in it.
 * run reads and checks every file first, opens every target collection through the JobRun, and
 * only then inserts, stopping between units when the run is stopped.
 */
package t3.utils.export;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bson.Document;

import com.mongodb.client.MongoCollection;

import app.eldanex.gui.JobRun;
import t3.utils.export.unit.ImportUnit;

/**
 * An import job: its units, each a file imported into a collection.
 */
public class ImportJob {

    private final UUID id;
    private final List<ImportUnit> units;

    public ImportJob(final List<ImportUnit> units) {
        // Each new job gets a random id.
        this(UUID.randomUUID(), units);
    }

    private ImportJob(final UUID id, final List<ImportUnit> units) {
        this.id = id;
        this.units = units;
    }

    public ImportJob(final Map map) {
        // The map must hold an id string and a units list; each unit map is rebuilt by its own
        // type entry.
        this(UUID.fromString((String) map.get("id")), ((List<Map>) map.get("units")).stream()
            .map(unit -> ImportUnit.fromMap((String) unit.get("type"), unit)).collect(Collectors.toList()));
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("id", id.toString());
        map.put("units", units.stream().map(ImportUnit::toMap).collect(Collectors.toList()));
        return map;
    }

    public UUID getId() {
        return id;
    }

    public List<ImportUnit> getUnits() {
        return units;
    }

    /**
     * The same units under a new id.
     */
    public ImportJob copy() {
        // The round trip through toMap gives new unit objects, and the public constructor gives a
        // new id.
        return new ImportJob(new ArrayList<>(new ImportJob(toMap()).units));
    }

    /**
     * Reads each unit's file, a JSON document or an array of them, and inserts its documents
     * into the unit's collection. Every file is read and every connection opened before the
     * first insert, so a missing file, bad JSON or a server that does not answer changes nothing.
     */
    public String run(final JobRun run) throws Exception {
        if (units.isEmpty()) {
            throw new IllegalStateException("The job has no units.");
        }
        final List<List<Document>> documents = new ArrayList<>();
        final List<MongoCollection<Document>> targets = new ArrayList<>();
        for (final ImportUnit unit : units) {
            final Path file = Path.of(unit.getFile());
            if (!Files.isReadable(file)) {
                throw new IllegalArgumentException("Cannot read the file " + file + ".");
            }
            // Wrapping the text as the value of a field lets Document.parse, which reads only
            // objects, also read a top-level array; a file holding [{"a":1}] becomes a list with
            // one document.
            final Object read = Document.parse("{\"d\": " + Files.readString(file) + "}").get("d");
            // Anything else, such as a bare number or an array holding a number, is refused before
            // any insert.
            if (!(read instanceof Document || read instanceof List<?> list && list.stream().allMatch(Document.class::isInstance))) {
                throw new IllegalArgumentException(file + " holds no JSON document or array of documents.");
            }
            documents.add(read instanceof List ? (List<Document>) read : List.of((Document) read));
            targets.add(run.collection(unit.getSource().getId(), unit.getSource().getDatabase(), unit.getSource().getCollection()));
        }
        int count = 0;
        // A stop is checked only between units, so units already inserted stay inserted.
        for (int i = 0; i < units.size() && !run.isStopped(); i++) {
            // insertMany refuses an empty list, so an empty array is skipped and adds nothing to
            // the count.
            if (!documents.get(i).isEmpty()) {
                targets.get(i).insertMany(documents.get(i));
            }
            // Counts the documents of each unit that ran; with units of 2 and 3 documents and no
            // stop, the result reads "5 document(s) imported."
            count += documents.get(i).size();
        }
        return count + " document(s) imported.";
    }
}
