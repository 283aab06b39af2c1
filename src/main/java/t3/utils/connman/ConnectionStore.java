/*
 * Keeps an in-memory list of saved connections mirrored to a settings file. The single instance
 * loads the file when first requested, and save and remove rewrite the whole file. Every load or
 * write fires storeEvents so listeners can refresh. All public methods synchronize on the
 * instance, and getConnections hands out a copy so callers never iterate the live list.
 */
package t3.utils.connman;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import t3.utils.AppPaths;
import t3.utils.SettingsStore;
import t3.utils.connman.event.ConnectionEvents;
import t3.utils.connman.model.Connection;

/**
 * The saved connections, kept in the settings file "connections.settings".
 */
public class ConnectionStore {

    private static ConnectionStore instance;

    private final ConnectionEvents storeEvents = new ConnectionEvents();
    private final List<Connection> connections = new ArrayList<>();

    public static synchronized ConnectionStore getInstance() {
        if (instance == null) {
            instance = new ConnectionStore();
            // The file is read under the class lock, before any caller receives the instance.
            instance.load();
        }
        return instance;
    }

    public ConnectionEvents getStoreEvents() {
        return storeEvents;
    }

    /**
     * Reads the saved connections again from the settings file.
     */
    public synchronized void load() {
        // Clearing first means a null result from the settings store leaves the list empty rather
        // than keeping old entries.
        connections.clear();
        final Map props = SettingsStore.getInstance().load(AppPaths.getSettingsFile("connections.settings"));
        if (props != null) {
            ((List<Map>) props.get("connections")).forEach(map -> connections.add(new Connection(map)));
        }
        // Listeners are told even when nothing was read.
        storeEvents.fire();
    }

    public synchronized List<Connection> getConnections() {
        // This returns a copy, so callers may iterate it while other threads save or remove.
        return new ArrayList<>(connections);
    }

    /**
     * Adds the connection, or replaces the saved one with the same id, and saves the file.
     */
    public synchronized void save(final Connection connection) {
        // Replacing by id keeps ids unique, and the saved connection moves to the end of the list.
        connections.removeIf(saved -> saved.getId().equals(connection.getId()));
        connections.add(connection);
        write();
    }

    public synchronized void remove(final Connection connection) {
        connections.removeIf(saved -> saved.getId().equals(connection.getId()));
        write();
    }

    /**
     * Only save and remove call this, under their lock. The whole list is written each time, and
     * then listeners are told.
     */
    private void write() {
        final Map props = new HashMap();
        // Each connection becomes the id, name and uri map that the Connection(Map) constructor
        // reads back in load.
        props.put("connections", connections.stream().map(Connection::toMap).collect(Collectors.toList()));
        SettingsStore.getInstance().save(AppPaths.getSettingsFile("connections.settings"), props);
        storeEvents.fire();
    }
}
