/*
 * A single shared instance holds one ConnectionEvents source, which DatabaseConnection fires on
 * open and on close. It answers id lookups by scanning the ConnectionStore's current copy of the
 * saved connections.
 */
package t3.utils.connman;

import java.util.UUID;

import t3.utils.connman.event.ConnectionEvents;
import t3.utils.connman.model.Connection;

/**
 * Finds the saved connections by id and tells its listeners when connection states change.
 */
public class ConnectionManager {

    private static final ConnectionManager INSTANCE = new ConnectionManager();

    private final ConnectionEvents connectionEvents = new ConnectionEvents();

    public static ConnectionManager getInstance() {
        return INSTANCE;
    }

    public ConnectionEvents getConnectionEvents() {
        return connectionEvents;
    }

    /**
     * The saved connection with this id, or null.
     */
    public Connection getConnection(final UUID id) {
        // This is a linear search over a fresh copy from the store. A null id matches nothing,
        // since UUID.equals(null) is false.
        return ConnectionStore.getInstance().getConnections().stream()
            .filter(connection -> connection.getId().equals(id)).findFirst().orElse(null);
    }

    /**
     * This is the same lookup as getConnection, under another name.
     */
    public Connection findById(final UUID id) {
        return getConnection(id);
    }
}
