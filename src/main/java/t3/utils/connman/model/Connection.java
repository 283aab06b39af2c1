/*
 * Holds one saved connection and converts it to and from the plain map kept in the settings file.
 * The id is fixed, while the name and URI can change.
 */
package t3.utils.connman.model;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A saved connection: its id, the name the user gave it and the MongoDB connection URI.
 */
public class Connection implements ConnectionInfo {

    private final UUID id;
    private String name;
    private String uri;

    public Connection(final UUID id, final String name, final String uri) {
        this.id = id;
        this.name = name;
        this.uri = uri;
    }

    public Connection(final Map map) {
        // Expects string entries for id, name and uri. A missing or malformed id throws from
        // UUID.fromString, because nothing is checked first.
        this(UUID.fromString((String) map.get("id")), (String) map.get("name"), (String) map.get("uri"));
    }

    public Map toMap() {
        final Map map = new HashMap();
        // The id is stored as text, so the map round-trips through the Map constructor.
        map.put("id", id.toString());
        map.put("name", name);
        map.put("uri", uri);
        return map;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(final String uri) {
        this.uri = uri;
    }

    public String getDisplayName() {
        return name;
    }

    public String getDescription() {
        return name + " (" + uri + ")";
    }

    @Override
    public String toString() {
        // This returns the name alone, the same as getDisplayName.
        return name;
    }
}
