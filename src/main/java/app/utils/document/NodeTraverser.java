/*
 * Lets Guava's TreeTraverser walk document nodes; its pre-order and post-order walks reach
 * children only through getChildren.
 */
package app.utils.document;

import com.google.common.collect.TreeTraverser;

/**
 * Walks a node and its descendants.
 */
@SuppressWarnings("deprecation")
class NodeTraverser extends TreeTraverser<DocumentNode> {

    NodeTraverser(final DocumentNode start) {
    }

    @Override
    public Iterable<DocumentNode> children(final DocumentNode node) {
        return node.getChildren();
    }
}
