package app.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * A node that holds other nodes: an object or an array.
 */
public abstract class Container extends DocumentNode {

    protected Container(final String name, final FieldType type) {
        super(name, type);
    }

    protected Container(final DocumentNode parent, final String name, final FieldType type) {
        super(parent, name, type);
    }

    /**
     * Appends a child: a field of an object, an element of an array.
     */
    public abstract void add(DocumentNode node);

    /**
     * All descendants of the given type, depth first; this container itself is not among them.
     */
    public List<DocumentNode> findFieldsOfType(final FieldType type) {
        final List<DocumentNode> found = new ArrayList<>();
        for (final Object child : getChildren()) {
            final DocumentNode node = (DocumentNode) child;
            if (node.getFieldType() == type) {
                found.add(node);
            }
            if (node instanceof Container) {
                found.addAll(((Container) node).findFieldsOfType(type));
            }
        }
        return found;
    }
}
