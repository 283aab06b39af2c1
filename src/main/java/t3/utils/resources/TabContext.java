/*
 * Bundles what a new tab needs: the folder it is added to and the connection, database and
 * collection it shows. All fields are final, so one context describes one fixed target;
 * TabDefinition.createTab receives it and Tab's constructor uses its folder.
 */
package t3.utils.resources;

import org.eclipse.swt.custom.CTabFolder;

import t3.utils.connman.ConnectionHandle;

/**
 * Where a new tab opens and what it shows: a collection of a database of a connection.
 */
public class TabContext {

    private final CTabFolder folder;
    private final ConnectionHandle connection;
    private final String database;
    private final String collection;

    public TabContext(final CTabFolder folder, final ConnectionHandle connection, final String database, final String collection) {
        this.folder = folder;
        this.connection = connection;
        this.database = database;
        this.collection = collection;
    }

    public CTabFolder getFolder() {
        return folder;
    }

    public ConnectionHandle getConnection() {
        return connection;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }
}
