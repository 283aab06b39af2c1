/*
 * Turns a URI string into a ConnectionNode, using the MongoDB driver's ConnectionString to check
 * it.
 */
package t3.utils.connman;

import java.util.List;

import org.apache.commons.math3.util.Pair;

import com.mongodb.ConnectionString;

/**
 * Reads MongoDB connection URIs.
 */
public class ConnectionUriParser {

    /**
     * A connection node for the URI, and the URI's hosts. Throws IllegalArgumentException for a
     * URI that is no MongoDB connection string.
     */
    public static Pair<ConnectionNode, List<String>> parse(final String uri) {
        // The URI is validated here before any node is made. The node keeps the original string,
        // not a normalized form.
        final ConnectionString connectionString = new ConnectionString(uri);
        final ConnectionNode node = new ConnectionNode();
        node.setUri(uri);
        // Only the node's URI is set; its id, name and flags keep their defaults.
        return new Pair<>(node, connectionString.getHosts());
    }
}
