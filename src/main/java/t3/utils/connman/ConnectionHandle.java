package t3.utils.connman;

import t3.utils.connman.source.CollectionSource;

/**
 * What a node of the connection tree holds of its server's open connection.
 */
public class ConnectionHandle {

    private final DatabaseConnection connection;

    public ConnectionHandle(final DatabaseConnection connection) {
        this.connection = connection;
    }

    public DatabaseConnection getConnection() {
        return connection;
    }

    public CollectionSource getCollectionSource() {
        return new CollectionSource(connection);
    }
}
