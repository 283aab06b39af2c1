/*
 * Wraps one DatabaseConnection for a tree node and exposes it, the saved connection's id, and a
 * collection source over it.
 */
package t3.utils.connman;

import java.util.UUID;

import t3.utils.connman.source.CollectionSource;

/**
 * What a node of the connection tree holds of its server's open connection.
 */
public class ConnectionHandle {

    private final DatabaseConnection connection;

    public ConnectionHandle(final DatabaseConnection connection) {
        this.connection = connection;
    }

    /**
     * The id of the saved connection.
     */
    public UUID getId() {
        // The id is read through the connection's info on each call, so it follows whatever
        // getInfo returns.
        return connection.getInfo().getId();
    }

    public DatabaseConnection getConnection() {
        return connection;
    }

    public CollectionSource getCollectionSource() {
        // A new CollectionSource is made on every call, with nothing cached here.
        return new CollectionSource(connection);
    }
}
