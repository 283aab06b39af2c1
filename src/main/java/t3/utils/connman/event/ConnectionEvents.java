/*
 * Keeps listeners in a copy-on-write list, so fire can run while listeners are added or removed,
 * even from within a listener, without a ConcurrentModificationException.
 */
package t3.utils.connman.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of connection events: the listeners added here are told of each change.
 */
public class ConnectionEvents {

    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(final ConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeListener(final ConnectionListener listener) {
        listeners.remove(listener);
    }

    public void fire() {
        // Listeners run on the calling thread in the order they were added, and an exception from
        // one stops the rest.
        listeners.forEach(ConnectionListener::changed);
    }
}
