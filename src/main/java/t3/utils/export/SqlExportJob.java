/*
 * Exports collections into SQL tables and stores the job as a map. run() checks the units, then
 * reads every unit's documents through its aggregation pipeline before any SQL connection is
 * opened. It creates all tables, inserts the rows on one connection with auto-commit off, and
 * commits once. Only after the connection is closed does it store the resume points of incremental
 * units and write the optional file of CREATE TABLE statements. Both constructors rebuild the
 * settings and units from their map form, and toMap writes the same keys the map constructor
 * reads.
 */
package t3.utils.export;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bson.Document;

import app.eldanex.gui.JobRun;
import t3.sqlnosql.SqlFormat;
import t3.sqlnosql.tosql.SqlType;
import t3.utils.Feature;
import t3.utils.LicenseManager;
import t3.utils.docsview.BsonValues;
import t3.utils.export.settings.ExportSettings;
import t3.utils.jobs.export.FileNamePlaceholder;
import t3.utils.jobs.export.incremental.IncrementalExecutionConfig;
import t3.utils.jobs.export.incremental.ResumePoint;
import t3.utils.jobs.export.incremental.ResumePointStore;
import t3.utils.mapping.SqlMigrationJob;

/**
 * A migration to SQL: each unit's documents are written into a table of the SQL database (a JDBC
 * URL, user and password), a row a document and a column a checked field, with the column types
 * of the dialect.
 */
public class SqlExportJob {

    /**
     * Random for a new job, parsed from the map for a stored one; toTemplate gives the copy a
     * fresh one.
     */
    private final UUID id;
    private final String url;
    private final String user;
    private final String password;
    private final SqlFormat format;
    private final ExportSettings settings;
    private final List<SqlExportUnit> units;

    /** A new job of copies of the units, with their ids. */
    public SqlExportJob(final String url, final String user, final String password, final SqlFormat format,
                        final ExportSettings settings, final List<SqlExportUnit> units) {
        this.id = UUID.randomUUID();
        this.url = url;
        this.user = user;
        this.password = password;
        this.format = format;
        // Rebuilt from its map form rather than holding the caller's settings object.
        this.settings = ExportSettings.fromMap(settings.toMap());
        // Each unit is rebuilt from its own map, in the same order, so unit i here matches unit i
        // of the caller.
        this.units = units.stream().map(unit -> new SqlExportUnit(unit.toMap())).collect(Collectors.toList());
    }

    /**
     * The map must hold every key toMap writes: a missing id, format or units entry makes the
     * parse or cast fail here.
     */
    public SqlExportJob(final Map map) {
        id = UUID.fromString((String) map.get("id"));
        url = (String) map.get("url");
        user = (String) map.get("user");
        password = (String) map.get("password");
        format = SqlFormat.valueOf((String) map.get("format"));
        settings = ExportSettings.fromMap((Map) map.get("settings"));
        units = ((List<Map>) map.get("units")).stream().map(SqlExportUnit::new).collect(Collectors.toList());
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("id", id.toString());
        map.put("url", url);
        map.put("user", user);
        map.put("password", password);
        map.put("format", format.name());
        map.put("settings", settings.toMap());
        map.put("units", units.stream().map(SqlExportUnit::toMap).collect(Collectors.toList()));
        return map;
    }

    /** The same job under new ids, its units without resume points. */
    public SqlExportJob toTemplate() {
        // The constructor draws a new random job id for the copy.
        final SqlExportJob copy = new SqlExportJob(url, user, password, format, settings, units);
        // Resume points are stored under the unit id, so renewing it keeps the template's runs
        // from reading or moving this job's resume points.
        copy.units.forEach(unit -> unit.incremental.renewUnitId());
        return copy;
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

    public SqlFormat getFormat() {
        return format;
    }

    public ExportSettings getSettings() {
        return settings;
    }

    public List<SqlExportUnit> getUnits() {
        return units;
    }

    /** A unit without columns, a column named twice, incremental execution without its licence. */
    public List<String> check() {
        // Messages are collected rather than thrown; an empty list means run() may proceed.
        final List<String> errors = new ArrayList<>();
        if (units.isEmpty()) {
            errors.add("The job has no units.");
        }
        for (final SqlExportUnit unit : units) {
            final Set<String> names = new HashSet<>();
            if (unit.columns().isEmpty()) {
                errors.add("No field of " + unit.describe() + " is checked.");
            }
            // Names are compared in lower case, and each repeat after the first adds one message:
            // columns "id", "ID" and "Id" give two.
            unit.columns().stream().filter(column -> !names.add(column.name().toLowerCase()))
                .forEach(column -> errors.add("The column " + column.name() + " of " + unit.getTable() + " is named twice."));
            // The licence is only needed for units that incremental() accepts, so an enabled
            // config with no field needs none.
            if (incremental(unit) && !LicenseManager.hasFeature(Feature.INCREMENTAL_EXECUTION)) {
                errors.add("Incremental execution of " + unit.describe() + " needs the " + Feature.INCREMENTAL_EXECUTION.getFeature() + " licence.");
            }
        }
        return errors;
    }

    private static boolean incremental(final SqlExportUnit unit) {
        // Both conditions are needed; an enabled config without a field name exports the whole
        // pipeline like a plain unit.
        return unit.incremental.isEnabled() && unit.incremental.getFieldName() != null;
    }

    /**
     * Reads the documents of every unit, then writes them in one transaction, making the tables
     * that do not exist; so a mistake, a server that does not answer or a SQL server that refuses
     * writes nothing. Incremental units read the documents after their resume point and move it.
     */
    public String run(final JobRun run) throws Exception {
        // The same checks as check(), turned into one exception whose message joins them with
        // newlines.
        final List<String> errors = check();
        if (!errors.isEmpty()) {
            throw new IllegalArgumentException(String.join("\n", errors));
        }
        // Every unit's documents are held in memory at once, list i belonging to unit i, so that a
        // failing source stops the run before any table is touched.
        final List<List<Document>> documents = new ArrayList<>();
        for (final SqlExportUnit unit : units) {
            documents.add(run.collection(unit.source.getId(), unit.source.getDatabase(), unit.source.getCollection())
                .aggregate(pipeline(unit)).into(new ArrayList<>()));
        }
        final List<String> created = new ArrayList<>();
        int count = 0;
        try (Connection sql = SqlMigrationJob.connect(url, user, password)) {
            // Every table and column name passes through name() with this quote string.
            final String quote = sql.getMetaData().getIdentifierQuoteString().trim();
            // With auto-commit off, the deletes and inserts of all units form one transaction that
            // the commit below makes visible together.
            sql.setAutoCommit(false);
            try {
                // The tables first: a server that commits each CREATE TABLE keeps no rows of a failed run.
                final List<String> tables = new ArrayList<>();
                for (final SqlExportUnit unit : units) {
                    tables.add(createTable(sql, quote, unit));
                }
                // The stop flag is checked before each unit, so a stop takes effect between units;
                // the units already written are still committed below.
                for (int i = 0; i < units.size() && !run.isStopped(); i++) {
                    // Only units that reach this point get their DDL listed, and the resume points
                    // and the DDL file below cover only these.
                    created.add(tables.get(i));
                    count += write(sql, quote, units.get(i), documents.get(i));
                }
                sql.commit();
            } catch (SQLException | RuntimeException e) {
                // The rollback undoes the rows of every unit; the connection is then closed by the
                // try-with-resources and the error passes on.
                sql.rollback();
                throw e;
            }
        }
        // This runs only after the commit, so a failed run leaves every resume point where it was.
        for (int i = 0; i < created.size(); i++) {
            final IncrementalExecutionConfig incremental = units.get(i).incremental;
            if (incremental(units.get(i)) && !documents.get(i).isEmpty()) {
                // The pipeline ends with an ascending sort on the field, so the last document
                // holds the greatest value: values 3, 5 and 9 store 9, and the next run matches
                // only values above 9.
                final Document last = documents.get(i).get(documents.get(i).size() - 1);
                ResumePointStore.getInstance().setResumePoint(incremental.getUnitId(),
                    new ResumePoint(incremental.getFieldName(), BsonValues.valueAt(last, incremental.getFieldName()), true));
            }
        }
        // A blank name writes no file; otherwise placeholders in the trimmed name are resolved,
        // and two tables give "CREATE ...;\nCREATE ...;\n".
        if (!settings.fileName.isBlank()) {
            Files.writeString(Path.of(FileNamePlaceholder.resolve(settings.fileName.trim())), String.join(";\n", created) + ";\n");
        }
        // Only inserted rows are counted; documents kept out because their _id already exists add
        // nothing.
        return count + " row(s) written into " + created.size() + " table(s).";
    }

    /** The unit's pipeline; when incremental, then the documents past the resume point in the field's order. */
    private static List<Document> pipeline(final SqlExportUnit unit) {
        // A copy, so the stages added below never change the unit's own pipeline.
        final List<Document> pipeline = new ArrayList<>(unit.pipeline);
        if (incremental(unit)) {
            final String field = unit.incremental.getFieldName();
            final ResumePoint point = ResumePointStore.getInstance().getResumePoint(unit.incremental.getUnitId());
            // A stored point that cannot be read stops the run instead of exporting from the
            // start.
            if (point != null && !point.isDecrypted()) {
                throw new IllegalStateException("The resume point of " + unit.describe() + " cannot be read.");
            }
            // A point saved for another field is ignored, so after the field changes the unit is
            // read in full once more.
            if (point != null && field.equals(point.getFieldName())) {
                pipeline.add(new Document("$match", new Document(field, new Document("$gt", point.getValue()))));
            }
            // Added even without a point; run() relies on this order to take the last document as
            // the new resume point.
            pipeline.add(new Document("$sort", new Document(field, 1)));
        }
        return pipeline;
    }

    private String createTable(final Connection sql, final String quote, final SqlExportUnit unit) throws SQLException {
        // IF NOT EXISTS leaves an existing table as it is, with its own columns and types; the
        // types here come from the column's SqlType in the job's dialect.
        final String ddl = "CREATE TABLE IF NOT EXISTS " + name(quote, unit.getTable()) + " (" + unit.columns().stream()
            .map(column -> name(quote, column.name()) + " " + column.type().toNativeDisplayString(format)).collect(Collectors.joining(", ")) + ")";
        try (Statement statement = sql.createStatement()) {
            statement.execute(ddl);
        }
        // Returned so run() can write the statement into the DDL file.
        return ddl;
    }

    /** Inserts a row a document; a row of the same _id is replaced, or kept when the policy never updates. */
    private int write(final Connection sql, final String quote, final SqlExportUnit unit, final List<Document> documents) throws SQLException {
        final List<SqlExportUnit.Column> columns = unit.columns();
        final String table = name(quote, unit.getTable());
        // The key column is the one mapped from _id; without one every document is inserted with
        // no check for an existing row.
        final SqlExportUnit.Column id = columns.stream().filter(column -> column.path().equals("_id")).findFirst().orElse(null);
        // Empty when there is no key column, in which case the delete and exists statements are
        // prepared but never run.
        final String where = id == null ? "" : " WHERE " + name(quote, id.name()) + " = ?";
        int count = 0;
        try (PreparedStatement insert = sql.prepareStatement("INSERT INTO " + table + " (" + columns.stream().map(column -> name(quote, column.name()))
                .collect(Collectors.joining(", ")) + ") VALUES (" + columns.stream().map(column -> "?").collect(Collectors.joining(", ")) + ")");
             PreparedStatement delete = sql.prepareStatement("DELETE FROM " + table + where);
             PreparedStatement exists = sql.prepareStatement("SELECT COUNT(*) FROM " + table + where)) {
            for (final Document document : documents) {
                if (id != null) {
                    final Object key = value(BsonValues.valueAt(document, id.path()), id.type());
                    // Replacing is a delete of the rows with that key followed by the insert
                    // below; any other policy counts the matching rows and skips the document when
                    // there are any.
                    if (settings.updatePolicy == UpdatePolicy.ALWAYS_UPDATE) {
                        delete.setObject(1, key);
                        delete.executeUpdate();
                    } else {
                        exists.setObject(1, key);
                        try (ResultSet found = exists.executeQuery()) {
                            if (found.next() && found.getInt(1) > 0) {
                                continue;
                            }
                        }
                    }
                }
                for (int i = 0; i < columns.size(); i++) {
                    // Parameters follow the order of the INSERT column list; JDBC counts them from
                    // 1, hence i + 1.
                    insert.setObject(i + 1, value(BsonValues.valueAt(document, columns.get(i).path()), columns.get(i).type()));
                }
                insert.executeUpdate();
                count++;
            }
        }
        return count;
    }

    /** The value as one of the column type, null for none; objects and arrays as JSON text, dates as ISO text. */
    public static Object value(final Object value, final SqlType type) {
        if (value == null) {
            return null;
        }
        try {
            return switch (type) {
                case INTEGER -> value instanceof Number number ? number.intValue() : Integer.valueOf(value.toString().trim());
                case BIGINT -> value instanceof Number number ? number.longValue() : Long.valueOf(value.toString().trim());
                case DOUBLE -> value instanceof Number number ? number.doubleValue() : Double.valueOf(value.toString().trim());
                case DECIMAL -> new BigDecimal(value.toString().trim());
                // Any non-zero number is true; text is true only for "true" in any case, so "yes"
                // gives false.
                case BOOLEAN -> value instanceof Number number ? number.doubleValue() != 0 : Boolean.valueOf(value.toString().trim());
                // Only a Date becomes a timestamp; any other value is written as null.
                case TIMESTAMP -> value instanceof Date date ? new Timestamp(date.getTime()) : null;
                case TEXT -> value instanceof Map || value instanceof List ? BsonValues.toJson(value, false)
                    : value instanceof Date date ? date.toInstant().toString() : value.toString();
            };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String name(final String quote, final String name) {
        // Quote characters inside the name are doubled: with a quote of ", the name a"b becomes
        // "a""b".
        return quote + name.replace(quote, quote + quote) + quote;
    }
}
