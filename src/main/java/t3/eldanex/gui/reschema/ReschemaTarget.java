/*
 * Identifies a collection by saved-connection id, database and collection name, with value
 * equality so it can key maps and sets, and converts to and from a map of "connectionId",
 * "database" and "collection".
 */
package t3.eldanex.gui.reschema;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * A collection of a saved connection that a Reschema entry reads from or writes into.
 */
public class ReschemaTarget {

    private final UUID id;
    private final String database;
    private final String collection;

    public ReschemaTarget(final UUID connectionId, final String database, final String collection) {
        this.id = connectionId;
        this.database = database;
        this.collection = collection;
    }

    public static ReschemaTarget fromMap(final Map map) {
        return new ReschemaTarget(UUID.fromString((String) map.get("connectionId")), (String) map.get("database"),
            (String) map.get("collection"));
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("connectionId", id.toString());
        map.put("database", database);
        map.put("collection", collection);
        return map;
    }

    /**
     * The id of the saved connection.
     */
    public UUID getId() {
        return id;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    @Override
    public boolean equals(final Object o) {
        // The connection id must be non-null for equals, while database and collection may be
        // null; hashCode uses the same three fields, as grouping sources in a map needs.
        return o instanceof ReschemaTarget other && id.equals(other.id) && Objects.equals(database, other.database)
            && Objects.equals(collection, other.collection);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, database, collection);
    }

    @Override
    public String toString() {
        // The connection is left out, so targets on different connections with the same names
        // print alike.
        return database + "." + collection;
    }
}
