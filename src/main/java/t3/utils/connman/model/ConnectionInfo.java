/*
 * Exposes three read-only values, an id, a display name and a URI, and has no behavior of its own.
 */
package t3.utils.connman.model;

import java.util.UUID;

/**
 * What connecting to a server needs: the connection's id, its name and the MongoDB connection URI.
 */
public interface ConnectionInfo {

    UUID getId();

    String getDisplayName();

    String getUri();
}
