/*
 * Holds a migration job's settings, saves and loads them as a map, and runs the job. A run first
 * checks every unit's mapping against the database through SqlSource. It then reads all documents
 * and gets all target collections while the SQL connection is open, and inserts unit by unit only
 * after closing it, so a failed check or read writes nothing.
 */
package t3.utils.mapping;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bson.Document;

import com.mongodb.client.MongoCollection;

import app.eldanex.gui.JobRun;
import t3.utils.export.source.ImportSource;

/**
 * A job that reads a SQL database (a JDBC URL, user and password) and writes documents into
 * collections: each unit a collection and the mapping its documents are made by.
 */
public class SqlMigrationJob {

    /**
     * A target collection and its mapping.
     */
    public record Unit(ImportSource target, MappingTree tree) {

        /**
         * Gives, for example, orders -> followed by the target's own description.
         */
        public String describe() {
            return tree.getRoot().getFieldSource().getMainDataset().getName() + " -> " + target.describe();
        }
    }

    private final UUID id;
    private final String url;
    private final String user;
    private final String password;
    private final List<Unit> units;

    public SqlMigrationJob(final String url, final String user, final String password, final List<Unit> units) {
        // A new job always gets a fresh random id.
        this(UUID.randomUUID(), url, user, password, units);
    }

    private SqlMigrationJob(final UUID id, final String url, final String user, final String password, final List<Unit> units) {
        this.id = id;
        this.url = url;
        this.user = user;
        this.password = password;
        this.units = units;
    }

    public SqlMigrationJob(final Map map) {
        // The map must hold an id, url, user, password and list of units; a missing id fails.
        this(UUID.fromString((String) map.get("id")), (String) map.get("url"), (String) map.get("user"),
            (String) map.get("password"), ((List<Map>) map.get("units")).stream().map(unit -> new Unit(
                ImportSource.fromMap((Map) unit.get("target")), MappingTree.fromMap((Map) unit.get("mapping"))))
                .collect(Collectors.toList()));
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("id", id.toString());
        map.put("url", url);
        map.put("user", user);
        map.put("password", password);
        map.put("units", units.stream().map(unit -> new HashMap<>(Map.of("target", unit.target().toMap(), "mapping", unit.tree().toMap())))
            .collect(Collectors.toList()));
        return map;
    }

    /**
     * The same job under a new id.
     */
    public SqlMigrationJob toTemplate() {
        // Saving and loading the job builds new mapping trees, so editing the template leaves this
        // job's trees alone; the public constructor then gives the copy a fresh id.
        final SqlMigrationJob copy = new SqlMigrationJob(toMap());
        return new SqlMigrationJob(url, user, password, copy.units);
    }

    public UUID getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public List<Unit> getUnits() {
        return units;
    }

    /**
     * A connection to the SQL database; the user and password when they are given.
     */
    public static Connection connect(final String url, final String user, final String password) throws SQLException {
        final Properties properties = new Properties();
        // A blank user is left out, but a password is left out only when it is empty, so a
        // password of spaces is still sent.
        if (!user.isBlank()) {
            properties.put("user", user);
        }
        if (!password.isEmpty()) {
            properties.put("password", password);
        }
        return DriverManager.getConnection(url, properties);
    }

    /**
     * Reads the documents of every unit, then inserts them into the units' collections. A mapping
     * naming a table or column the database lacks, a SQL server that refuses or a collection
     * whose server does not answer fails the job before anything is written.
     */
    public String run(final JobRun run) throws SQLException {
        if (units.isEmpty()) {
            // Checked first, so an empty job fails before connecting.
            throw new IllegalStateException("The job has no units.");
        }
        final List<List<Document>> documents = new ArrayList<>();
        final List<MongoCollection<Document>> targets = new ArrayList<>();
        try (Connection sql = connect(url, user, password)) {
            final SqlSource source = new SqlSource(sql);
            final List<String> errors = new ArrayList<>();
            // The errors of every unit are gathered, so one failure reports all the mistakes, one
            // per line.
            units.forEach(unit -> errors.addAll(source.check(unit.tree()).values()));
            if (!errors.isEmpty()) {
                throw new IllegalArgumentException(String.join("\n", errors));
            }
            for (final Unit unit : units) {
                documents.add(source.read(unit.tree()));
                targets.add(run.collection(unit.target().getId(), unit.target().getDatabase(), unit.target().getCollection()));
            }
        }
        int count = 0;
        // A stop takes effect only between units: an insert that has begun runs to its end, and
        // the later units are skipped.
        for (int i = 0; i < units.size() && !run.isStopped(); i++) {
            // The driver refuses insertMany with an empty list, so units that read no rows are
            // skipped.
            if (!documents.get(i).isEmpty()) {
                targets.get(i).insertMany(documents.get(i));
            }
            // Counts only the units reached: with 3 and 0 documents the result is 3 document(s)
            // written.
            count += documents.get(i).size();
        }
        return count + " document(s) written.";
    }
}
