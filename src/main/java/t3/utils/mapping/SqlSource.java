/*
 * Built once per connection, it reads every column of the connection's current catalog and schema
 * into a map of table to column to type, in metadata order. check walks a mapping with the set of
 * tables in scope and records each mistake by the node or join at fault. read queries the root's
 * main table and builds each row's document by walking the tree, running one query per join per
 * row.
 */
package t3.utils.mapping;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bson.Document;

import app.utils.document.FieldType;
import t3.utils.docsview.BsonValues;

/**
 * The tables of a SQL database and their columns, read from its metadata when it is made. It
 * tells the mistakes of a mapping and reads the documents a mapping makes of the rows.
 */
public class SqlSource {

    private static final BsonValues VALUES = new BsonValues();

    private final Connection sql;
    private final String quote;
    private final Map<String, Map<String, FieldType>> tables = new LinkedHashMap<>();

    public SqlSource(final Connection sql) throws SQLException {
        this.sql = sql;
        final DatabaseMetaData meta = sql.getMetaData();
        // JDBC drivers that cannot quote report a space, which trim turns into an empty quote, so
        // names are sent as they are.
        quote = meta.getIdentifierQuoteString().trim();
        try (ResultSet columns = meta.getColumns(sql.getCatalog(), sql.getSchema(), "%", "%")) {
            while (columns.next()) {
                // The rows of one table are grouped under its name; a column repeated in the
                // metadata keeps the last type.
                tables.computeIfAbsent(columns.getString("TABLE_NAME"), table -> new LinkedHashMap<>())
                    .put(columns.getString("COLUMN_NAME"), typeOf(columns.getInt("DATA_TYPE")));
            }
        }
    }

    private static FieldType typeOf(final int sqlType) {
        return switch (sqlType) {
            case Types.TINYINT, Types.SMALLINT, Types.INTEGER -> FieldType.INT32;
            case Types.BIGINT -> FieldType.INT64;
            case Types.REAL, Types.FLOAT, Types.DOUBLE -> FieldType.DOUBLE;
            case Types.NUMERIC, Types.DECIMAL -> FieldType.DECIMAL128;
            case Types.BIT, Types.BOOLEAN -> FieldType.BOOLEAN;
            case Types.DATE, Types.TIMESTAMP, Types.TIMESTAMP_WITH_TIMEZONE -> FieldType.DATE;
            // Any other type, such as VARCHAR, CLOB or TIME, is read as STRING.
            default -> FieldType.STRING;
        };
    }

    public Set<String> getTables() {
        // A view of the map's keys, in metadata order.
        return tables.keySet();
    }

    /**
     * The columns of the table, in order; none for a table the database lacks.
     */
    public Set<String> getColumns(final String table) {
        return tables.getOrDefault(table, Map.of()).keySet();
    }

    /**
     * The mapping of the table as it is: a field of its type for each column.
     */
    public MappingTree mapping(final String table) {
        // The table must be one that getTables lists; the fields follow the column order.
        final RelationNode root = new RelationNode(new FieldSource(new Dataset(table)), new ObjectNode());
        tables.get(table).forEach((column, type) -> root.getObject().put(column, new ValueNode(new ColumnRef(table, column), type)));
        return new MappingTree(root);
    }

    /**
     * Tables and columns of the mapping that the database lacks, and columns of tables that are
     * not a source of the relation they are read in.
     */
    public MappingErrors check(final MappingTree tree) {
        final MappingErrors errors = new MappingErrors();
        // The root starts with an empty scope, and its relation adds its own tables.
        check(tree.getRoot(), Set.of(), errors);
        return errors;
    }

    private void check(final DataNode node, final Set<String> scope, final MappingErrors errors) {
        if (node instanceof ValueNode value) {
            final String table = value.getColumnRef().getDatasetName();
            if (!scope.contains(table)) {
                // A value may read only a table of its own relation or of a relation around it.
                errors.put(value, "The table " + table + " is not a source of the relation.");
            } else {
                missing(value, table, value.getColumnRef().getColumnName(), errors);
            }
        } else if (node instanceof ObjectNode object) {
            object.getFields().forEach(field -> check(field.getValue(), scope, errors));
        } else if (node instanceof ArrayNode array && array.getContent() != null) {
            check(array.getContent(), scope, errors);
        } else if (node instanceof RelationNode relation) {
            // A copy, so the tables of a nested relation do not reach its siblings or the outer
            // fields.
            final Set<String> inner = new HashSet<>(scope);
            final String main = relation.getFieldSource().getMainDataset().getName();
            // Tables enter the scope even when they are missing, so their values report a missing
            // column rather than a wrong scope.
            inner.add(main);
            if (!tables.containsKey(main)) {
                // A missing main table also makes every join's local key count as missing, since
                // the table has no columns.
                errors.put(relation, "The table " + main + " does not exist.");
            }
            for (final Join join : relation.getFieldSource().getJoins()) {
                final String table = join.getDataset().getName();
                inner.add(table);
                if (!tables.containsKey(table)) {
                    errors.put(join, "The table " + table + " does not exist.");
                } else if (!missing(join, main, join.getLocalKey(), errors)) {
                    missing(join, table, join.getForeignKey(), errors);
                }
            }
            check(relation.getObject(), inner, errors);
        }
    }

    private boolean missing(final Object at, final String table, final String column, final MappingErrors errors) {
        final boolean missing = !getColumns(table).contains(column);
        if (missing) {
            // putIfAbsent keeps the first message for a node or join that already has one.
            errors.putIfAbsent(at, "The column " + table + "." + column + " does not exist.");
        }
        return missing;
    }

    /**
     * A document for each row of the root relation's main table.
     */
    public List<Document> read(final MappingTree tree) throws SQLException {
        final String main = tree.getRoot().getFieldSource().getMainDataset().getName();
        final List<Document> documents = new ArrayList<>();
        try (Statement statement = sql.createStatement();
             ResultSet rows = statement.executeQuery("SELECT * FROM " + name(main))) {
            while (rows.next()) {
                final Map<String, Map<String, Object>> row = new HashMap<>();
                // The row map holds one row of values per table name, and it starts with only the
                // main table.
                row.put(main, values(rows));
                documents.add((Document) value(tree.getRoot(), row));
            }
        }
        return documents;
    }

    /**
     * The value of the node for a row: the row of each table by the table's name.
     */
    private Object value(final DataNode node, final Map<String, Map<String, Object>> row) throws SQLException {
        if (node instanceof ValueNode value) {
            // check must pass first: a table with no row here fails, while a column the row lacks
            // reads as null.
            final Object read = row.get(value.getColumnRef().getDatasetName()).get(value.getColumnRef().getColumnName());
            // BsonValues.resolve gets the type of the value read, the value itself and the type
            // the mapping asks for.
            return VALUES.resolve(FieldType.of(read), read, value.getFieldType());
        } else if (node instanceof ObjectNode object) {
            final Document document = new Document();
            for (final Map.Entry<String, DataNode> field : object.getFields()) {
                document.put(field.getKey(), value(field.getValue(), row));
            }
            return document;
        } else if (node instanceof ArrayNode array) {
            final List<Object> list = new ArrayList<>();
            if (array.getContent() != null) {
                // The array always gets at most one element, built from the same row.
                list.add(value(array.getContent(), row));
            }
            return list;
        }
        final RelationNode relation = (RelationNode) node;
        final String table = relation.getFieldSource().getMainDataset().getName();
        // A copy, so the joined rows reach only this relation's fields.
        final Map<String, Map<String, Object>> joined = new HashMap<>(row);
        for (final Join join : relation.getFieldSource().getJoins()) {
            // The local key is read from the row of this relation's main table, which for the root
            // is the row read holds. When there is no such row, the key is null and the join
            // yields no values.
            joined.put(join.getDataset().getName(), join(join, row.getOrDefault(table, Map.of()).get(join.getLocalKey())));
        }
        return value(relation.getObject(), joined);
    }

    /**
     * The first row of the joined table whose foreign key is the key; no values when none is.
     */
    private Map<String, Object> join(final Join join, final Object key) throws SQLException {
        if (key == null) {
            // A null key matches nothing, so the joined table's values all read as null.
            return new HashMap<>();
        }
        try (PreparedStatement statement = sql.prepareStatement("SELECT * FROM " + name(join.getDataset().getName())
                + " WHERE " + name(join.getForeignKey()) + " = ?")) {
            // The key is bound through setObject, in the Java type the main row gave it.
            statement.setObject(1, key);
            try (ResultSet rows = statement.executeQuery()) {
                // Only the first matching row is used; any further rows are ignored.
                return rows.next() ? values(rows) : new HashMap<>();
            }
        }
    }

    private static Map<String, Object> values(final ResultSet rows) throws SQLException {
        final Map<String, Object> values = new HashMap<>();
        for (int i = 1; i <= rows.getMetaData().getColumnCount(); i++) {
            // Keyed by column label; when two columns share a label, the later one wins.
            values.put(rows.getMetaData().getColumnLabel(i), rows.getObject(i));
        }
        return values;
    }

    /**
     * A table or column name as the database quotes it; the names are those of its metadata.
     */
    private String name(final String name) {
        // Quote characters inside the name are doubled: with the quote ", a"b becomes "a""b".
        return quote + name.replace(quote, quote + quote) + quote;
    }
}
