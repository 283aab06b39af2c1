package t3.utils.export.source;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import t3.utils.connman.ConnectionManager;
import t3.utils.connman.model.Connection;

/**
 * The collection of a saved connection that an import unit writes into, with the unit's status.
 */
public class ImportSource {

    public enum Status {
        READY,
        PAUSED
    }

    private final UUID id;
    private final String database;
    private final String collection;
    private Status status = Status.READY;

    public ImportSource(final UUID connectionId, final String database, final String collection) {
        this.id = connectionId;
        this.database = database;
        this.collection = collection;
    }

    public static ImportSource fromMap(final Map map) {
        return new ImportSource(UUID.fromString((String) map.get("connectionId")), (String) map.get("database"),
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

    public Status getStatus() {
        return status;
    }

    public void setStatus(final Status status) {
        this.status = status;
    }

    /**
     * "connection > database.collection".
     */
    public String describe() {
        final Connection connection = ConnectionManager.getInstance().getConnection(id);
        return (connection != null ? connection.getName() : "<Connection not found>") + " > " + database + "." + collection;
    }
}
