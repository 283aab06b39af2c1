/*
 * Lists the collection names of one database on the server of a held connection, and asks the
 * server again on every call.
 */
package t3.utils.connman.source;

import java.util.ArrayList;
import java.util.List;

import t3.utils.connman.DatabaseConnection;

/**
 * The collections of the databases of a connected server.
 */
public class CollectionSource {

    private final DatabaseConnection connection;

    public CollectionSource(final DatabaseConnection connection) {
        this.connection = connection;
    }

    public List<String> getCollectionNames(final String database) {
        // The names are collected into a new list, so the caller owns the result and may change
        // it.
        return connection.getClient().getDatabase(database).listCollectionNames().into(new ArrayList<>());
    }
}
