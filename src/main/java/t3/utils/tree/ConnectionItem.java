/*
 * Models a three-level tree of server, database and collection items that all share the server's
 * connection handle. Nothing is cached: getChildren queries the MongoDB client on each call and
 * returns new item objects.
 */
package t3.utils.tree;

import java.util.ArrayList;
import java.util.List;

import com.mongodb.client.MongoClient;

import t3.utils.connman.ConnectionHandle;

/**
 * A node of the connection tree: a connected server, one of its databases or one of their
 * collections.
 */
public class ConnectionItem {

    private final ConnectionItem parent;
    private final String name;
    private final ConnectionHandle handle;

    /**
     * A server; the handle is null while it is not connected.
     */
    public ConnectionItem(final String name, final ConnectionHandle handle) {
        this(null, name, handle);
    }

    private ConnectionItem(final ConnectionItem parent, final String name, final ConnectionHandle handle) {
        this.parent = parent;
        this.name = name;
        this.handle = handle;
    }

    /**
     * The server of a database, the database of a collection; null for a server.
     */
    public ConnectionItem getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public ConnectionHandle getConnectionHandle() {
        return handle;
    }

    /**
     * The databases of a server or the collections of a database, read from the server on each
     * call; a collection has none.
     */
    public List<ConnectionItem> getChildren() {
        final List<ConnectionItem> children = new ArrayList<>();
        // Depth comes from the parent chain: no parent means a server, a parent without a parent
        // means a database, and anything deeper is a collection with no children, as is a server
        // without a handle.
        if (handle == null || parent != null && parent.parent != null) {
            return children;
        }
        final MongoClient client = handle.getConnection().getClient();
        // For a database item, its own name selects the database whose collections are listed.
        final Iterable<String> names = parent == null ? client.listDatabaseNames() : client.getDatabase(name).listCollectionNames();
        names.forEach(child -> children.add(new ConnectionItem(this, child, handle)));
        return children;
    }
}
