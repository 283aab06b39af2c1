package app.utils.document;

import java.util.ArrayList;
import java.util.List;

/**
 * Root-level ArrayField document
 *
 */
public class ArrayDocument extends RootDocument {

    /**
     * Calls super.addChild because this class's own addChild ignores additions, which leaves this
     * array field as the only child.
     */
    public ArrayDocument(ArrayField field) {
        type = FieldType.ARRAY_DOCUMENT;
        super.addChild(field);
        linkDescendants(field);
    }

    /**
     * Silently ignored so that the single child set by the constructor stays fixed.
     */
    @Override
    public void addChild(DocumentNode field) {
        // cannot add
    }

    @Override
    public boolean replace(DocumentNode oldField, DocumentNode newField) {
        // cannot replace
        return false;
    }

    @Override
    public boolean removeChild(DocumentNode field) {
        // cannot remove
        return false;
    }

    @Override
    public boolean removeByName(String name) {
        // cannot remove
        return false;
    }

    /**
     * Throws if value is not an ArrayList or is empty.
     */
    public ArrayField getFirstChild() {
        return (ArrayField) ((ArrayList)value).get(0);
    }

    /**
     * Items are taken from the front and children appended at the back, so descendants get root
     * in level order; only descendants of ArrayField and ObjectField are reached.
     */
    private void linkDescendants(ArrayField arrayField) {

        List<DocumentNode> postOrderQueue = new ArrayList();

        for (DocumentNode node : (List<DocumentNode>) arrayField.elementList()) {
            postOrderQueue.add(node);
        }

        while (! postOrderQueue.isEmpty()) {
            DocumentNode next = postOrderQueue.remove(0);
            next.root = this;

            if (next instanceof ArrayField) {
                for (DocumentNode node : (List<DocumentNode>) ((ArrayField) next).elementList()) {
                    postOrderQueue.add(node);
                }
            } else if (next instanceof ObjectField) {
                for (DocumentNode node : (List<DocumentNode>) ((ObjectField) next).getChildren()) {
                    postOrderQueue.add(node);
                }
            }
        }
    }
}
