/*
 * Walks a mapping tree once, in the constructor, and records by identity each node's nearest
 * enclosing object and each relation source's enclosing source. Later edits to the tree are not
 * seen, so a changed tree needs a new index.
 */
package t3.utils.mapping;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * For each node of a mapping tree the nearest object above it, and for each relation's source the
 * source of the relation it lies in.
 */
public class ParentIndex {

    private final Map<DataNode, ObjectNode> objects = new IdentityHashMap<>();
    private final Map<FieldSource, FieldSource> sources = new IdentityHashMap<>();

    public ParentIndex(final MappingTree tree) {
        if (tree != null) {
            index(tree.getRoot(), null, null);
        }
    }

    private void index(final DataNode node, final ObjectNode object, final FieldSource source) {
        // A relation and its own object share the object above the relation, so the root relation
        // and its object both map to null.
        objects.put(node, object);
        if (node instanceof ObjectNode fields) {
            fields.getFields().forEach(field -> index(field.getValue(), fields, source));
        } else if (node instanceof ArrayNode array && array.getContent() != null) {
            // Array content gets the array's own parent object, because an array is not an object.
            index(array.getContent(), object, source);
        } else if (node instanceof RelationNode relation) {
            sources.put(relation.getFieldSource(), source);
            index(relation.getObject(), object, relation.getFieldSource());
        }
    }

    /**
     * The nearest object above the node; null for the root and for nodes not in the tree.
     */
    public ObjectNode getParentObject(final DataNode node) {
        return objects.get(node);
    }

    /**
     * The source of the relation the source's relation lies in; null for the root's.
     */
    public FieldSource getParent(final FieldSource source) {
        return sources.get(source);
    }
}
