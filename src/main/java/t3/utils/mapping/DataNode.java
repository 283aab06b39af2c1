/*
 * The base of the mapping tree's nodes, which also turns a saved map back into nodes. fromMap
 * reads the kind entry and builds an object, array, value or relation node, calling itself for the
 * parts, so toMap and fromMap round-trip a tree.
 */
package t3.utils.mapping;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.utils.document.FieldType;

/**
 * A node of a mapping tree: what one value of a document is made of.
 */
public abstract class DataNode {

    /**
     * The node as a map of its kind and parts, the form it is saved in.
     */
    abstract Map<String, Object> toMap();

    static Map<String, Object> map(final String kind) {
        // A mutable map, so each subclass can add its own parts after the kind.
        final Map<String, Object> map = new HashMap<>();
        map.put("kind", kind);
        return map;
    }

    static DataNode fromMap(final Map map) {
        if (map == null) {
            // A missing part, such as an empty array's content, maps back to null.
            return null;
        }
        switch ((String) map.get("kind")) {
            case "object":
                final ObjectNode object = new ObjectNode();
                for (final Map field : (List<Map>) map.get("fields")) {
                    object.put((String) field.get("name"), fromMap((Map) field.get("value")));
                }
                return object;
            case "array":
                return new ArrayNode(fromMap((Map) map.get("content")));
            case "value":
                return new ValueNode(new ColumnRef((String) map.get("dataset"), (String) map.get("column")),
                    FieldType.fromString((String) map.get("type")));
            case "relation":
                final FieldSource source = new FieldSource(new Dataset((String) map.get("dataset")));
                for (final Map join : (List<Map>) map.get("joins")) {
                    source.getJoins().add(new Join(new Dataset((String) join.get("dataset")), (String) join.get("localKey"),
                        (String) join.get("foreignKey")));
                }
                // The object part must itself be saved as an object, or the cast fails.
                return new RelationNode(source, (ObjectNode) fromMap((Map) map.get("object")));
            default:
                // An unknown kind stops the whole load rather than leaving part of a tree.
                throw new IllegalArgumentException("Unknown mapping node: " + map.get("kind"));
        }
    }
}
