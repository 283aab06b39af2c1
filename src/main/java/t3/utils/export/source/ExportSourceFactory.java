/*
 * Builds an ExportSource from the map that ExportSource.toMap writes, with the type supplied by
 * the caller. The connectionId entry must be UUID text, or UUID.fromString throws.
 */
package t3.utils.export.source;

import java.util.Map;
import java.util.UUID;

/**
 * Rebuilds job sources from their maps.
 */
public class ExportSourceFactory {

    public static ExportSource create(final ExportSourceType type, final Map map) {
        return new ExportSource(type, UUID.fromString((String) map.get("connectionId")), (String) map.get("database"),
            (String) map.get("collection"));
    }
}
