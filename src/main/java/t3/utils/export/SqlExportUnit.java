/*
 * Keeps one source collection's part of an SQL export and converts it to and from its map form.
 * The mapping is held as two lists of field maps, one for nested fields and one for top fields,
 * and the flat flag picks the list that columns() reads. getSchema rebuilds a field tree from the
 * nested list when no schema was handed in, and setSchema clears both lists because they belong to
 * the old schema.
 */
package t3.utils.export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bson.Document;

import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectField;
import t3.sqlnosql.tosql.SqlType;
import t3.utils.export.source.ImportSource;
import t3.utils.jobs.export.incremental.IncrementalExecutionConfig;

/**
 * A collection written into a SQL table: the pipeline its documents are read through, the mapping
 * of their fields to columns (of the nested fields, or of the top fields only when flat), the
 * table's custom name and the incremental execution.
 */
public class SqlExportUnit {

    /** A column: the path of the field written into it, its name and its type. */
    public record Column(String path, String name, SqlType type) {
    }

    final ImportSource source;
    /**
     * Held as documents and stored in the map as JSON strings, one per stage.
     */
    List<Document> pipeline;
    /** The fields of the mapping of nested fields and of the top fields, as MappingField.toMap. */
    List<Map<String, Object>> fields;
    /**
     * The top-field mapping, in the same map form as fields.
     */
    List<Map<String, Object>> flatFields;
    /**
     * Picks the list that columns() and so the export read.
     */
    boolean flat;
    /** The table's name; the collection's when null. */
    public String customName;
    final IncrementalExecutionConfig incremental;
    /** The fields the mapping is made of; made from the mapping when it is not loaded. */
    private RootDocument schema;

    public SqlExportUnit(final ImportSource source, final RootDocument schema) {
        // Built from a map holding only the source, so pipeline and both mappings start empty and
        // incremental execution starts from an empty config.
        this(new HashMap(Map.of("source", source.toMap())));
        this.schema = schema;
    }

    public SqlExportUnit(final Map map) {
        source = ImportSource.fromMap((Map) map.get("source"));
        // A missing key gives an empty pipeline; each stored string is parsed back into a stage.
        pipeline = ((List<String>) map.getOrDefault("pipeline", List.of())).stream().map(Document::parse).collect(Collectors.toList());
        fields = (List<Map<String, Object>>) map.getOrDefault("fields", new ArrayList<>());
        flatFields = (List<Map<String, Object>>) map.getOrDefault("flatFields", new ArrayList<>());
        // Only a stored TRUE turns flat on; a missing or null value leaves it off.
        flat = Boolean.TRUE.equals(map.get("flat"));
        customName = (String) map.get("customName");
        incremental = new IncrementalExecutionConfig((Map) map.getOrDefault("incremental", Map.of()));
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("source", source.toMap());
        map.put("pipeline", pipeline.stream().map(Document::toJson).collect(Collectors.toList()));
        // The lists are put in as they are, so a unit built from this map holds the same list
        // objects.
        map.put("fields", fields);
        map.put("flatFields", flatFields);
        map.put("flat", flat);
        // Left out when null, so a reload gives null again; a blank name is stored and getTable
        // treats it as none.
        if (customName != null) {
            map.put("customName", customName);
        }
        map.put("incremental", incremental.toMap());
        return map;
    }

    public ImportSource getSource() {
        return source;
    }

    public IncrementalExecutionConfig getIncremental() {
        return incremental;
    }

    public List<Document> getPipeline() {
        return pipeline;
    }

    public void setPipeline(final List<Document> pipeline) {
        this.pipeline = pipeline;
    }

    public String getTable() {
        // " orders_2 " gives "orders_2"; null or blank gives the collection's name.
        return customName == null || customName.isBlank() ? source.getCollection() : customName.trim();
    }

    public String describe() {
        return source.describe() + " -> " + getTable();
    }

    public RootDocument getSchema() {
        if (schema == null) {
            // The root always starts with the _id field.
            schema = new RootDocument("", "_id");
            // Group fields built so far, by full path, so that a later field can find its parent.
            final Map<String, ObjectField> objects = new HashMap<>();
            for (final Map<String, Object> field : fields) {
                final String path = (String) field.get("path");
                final int dot = path.lastIndexOf('.');
                // A parent must come before its children in the list: "a.b.c" is placed under
                // "a.b" only if "a.b" was already built, and is skipped otherwise.
                final ObjectField parent = dot < 0 ? schema : objects.get(path.substring(0, dot));
                // Custom fields are not part of the documents, so they never enter the schema.
                if (!Boolean.TRUE.equals(field.get("custom")) && parent != null) {
                    final String name = path.substring(dot + 1);
                    // Group fields become object nodes that can take children; others take their
                    // type from the stored source type.
                    final DocumentNode node = Boolean.TRUE.equals(field.get("group")) ? new ObjectField(name)
                        : new DocumentNode(name, FieldType.fromString((String) field.get("source")));
                    parent.addChild(node);
                    if (node instanceof ObjectField object) {
                        objects.put(path, object);
                    }
                }
            }
        }
        return schema;
    }

    /** A newly loaded schema, whose mappings start over. */
    public void setSchema(final RootDocument schema) {
        this.schema = schema;
        fields = new ArrayList<>();
        flatFields = new ArrayList<>();
    }

    public List<Map<String, Object>> getFields(final boolean flat) {
        return flat ? flatFields : fields;
    }

    public void setFields(final boolean flat, final List<Map<String, Object>> mapping) {
        if (flat) {
            flatFields = mapping;
        } else {
            fields = mapping;
        }
    }

    public boolean isFlat() {
        return flat;
    }

    public void setFlat(final boolean flat) {
        this.flat = flat;
    }

    /** The checked fields of the mapping in use that are written, each into its column. */
    public List<Column> columns() {
        // Group fields and fields in the UNCHECKED state are left out; every other field needs a
        // column name and a valid SqlType name, or valueOf fails.
        return getFields(flat).stream().filter(field -> !Boolean.TRUE.equals(field.get("group")) && !"UNCHECKED".equals(field.get("state")))
            .map(field -> new Column((String) field.get("path"), (String) field.get("column"), SqlType.valueOf((String) field.get("type"))))
            .collect(Collectors.toList());
    }
}
