/*
 * Unchecked exception that gathers invalid field-name paths, grouped by kind of rule, into one
 * ordered map from path to message.
 */
package app.utils.document;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class InvalidFieldNameException extends RuntimeException {

    protected final Map violations = new LinkedHashMap();

    public InvalidFieldNameException(Collection dollarPaths, Collection dotPaths, Collection indexPaths, Collection collisionPaths) {
        super("invalid field names for MongoDB");

        // put replaces the message when a path is in several collections, so the last category
        // wins (index, then dot, dollar, collision); the path keeps the position it was first
        // inserted at.
        collisionPaths.forEach( path -> violations.put(path, "field name collision : " + path) );
        dollarPaths.forEach( path -> violations.put(path, "field names cannot contain '$' : " + path) );
        dotPaths.forEach( path -> violations.put(path, "field names cannot contain '.' : " + path) );
        indexPaths.forEach( path -> violations.put(path, "invalid array index in dot notation : " + path) );
    }

    public Map getViolations() {
        // Callers get a read-only view of the map.
        return Collections.unmodifiableMap(violations);
    }


    @Override
    public String toString() {
        return String.format("%s\n\n%s", getMessage(), violations.toString());
    }
}
