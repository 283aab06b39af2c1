/*
 * Describes one side of a comparison by connection id, database and collection, and rebuilds that
 * description from a stored map.
 */
package comparison;

import java.util.Map;
import java.util.UUID;

import t3.eldanex.gui.reschema.ReschemaTarget;

/**
 * The source or the target collection of a comparison: a collection of a saved connection.
 */
public class CollectionConfig extends ReschemaTarget {

    public CollectionConfig(final UUID connectionId, final String database, final String collection) {
        super(connectionId, database, collection);
    }

    public static CollectionConfig fromMap(final Map map) {
        // The id is read as a string and parsed, so a missing or malformed connectionId makes
        // UUID.fromString throw.
        return fromLegacyMap(map, UUID.fromString((String) map.get("connectionId")));
    }

    /**
     * The older form, which held no connection: it is given.
     */
    public static CollectionConfig fromLegacyMap(final Map map, final UUID connectionId) {
        return new CollectionConfig(connectionId, (String) map.get("database"), (String) map.get("collection"));
    }
}
