/*
 * Wraps the root relation of a mapping and saves or loads it through DataNode's map form; fromMap
 * fails unless the saved root is a relation.
 */
package t3.utils.mapping;

import java.util.Map;

/**
 * The mapping of a target collection: a document for each row of its root relation's source.
 */
public class MappingTree {

    private final RelationNode root;

    public MappingTree(final RelationNode root) {
        this.root = root;
    }

    public static MappingTree fromMap(final Map map) {
        return new MappingTree((RelationNode) DataNode.fromMap(map));
    }

    public RelationNode getRoot() {
        return root;
    }

    public Map<String, Object> toMap() {
        return root.toMap();
    }
}
