/*
 * Answers the enabling questions for view actions from a list of selected nodes that is fixed at
 * construction. Most answers require exactly one selected node, which single finds.
 */
package t3.utils.docsview;

import java.util.List;

import app.utils.document.ArrayField;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectField;

/**
 * What can be done with the nodes selected in a documents view. A tree of documents has no empty
 * cells and no columns, so no value and no column can be added there.
 */
public class SelectionState {

    private final List<DocumentNode> nodes;

    public SelectionState(final List<DocumentNode> nodes) {
        this.nodes = nodes;
    }

    private DocumentNode single() {
        return nodes.size() == 1 ? nodes.get(0) : null;
    }

    /**
     * The single selected node when it is a field of an object, other than a document's id.
     */
    private DocumentNode field() {
        final DocumentNode node = single();
        // Array elements, document roots and root-path nodes all give null here.
        return node != null && node.getParent() instanceof ObjectField && !node.isRootPath() ? node : null;
    }

    public boolean isSingleDocument() {
        return single() != null && single().isDocumentRoot();
    }

    public boolean isMultipleItems() {
        return nodes.size() > 1;
    }

    public boolean isFieldRemovable() {
        return field() != null;
    }

    public boolean isElementRemovable() {
        return single() != null && single().isParentArray();
    }

    public boolean isValueEditable() {
        // Unlike field(), this accepts array elements too.
        return single() != null && !single().isDocumentRoot() && !single().isRootPath();
    }

    public boolean isValueAddable() {
        return false;
    }

    public boolean isFieldAddable() {
        // Because && binds first, this is true for any selected object, document roots included,
        // or for a non-array node whose parent is an object; a selected array or array element
        // gives false.
        return single() instanceof ObjectField || !(single() instanceof ArrayField) && single() != null && single().getParent() instanceof ObjectField;
    }

    public boolean isElementAddable() {
        return single() != null && (single() instanceof ArrayField || single().isParentArray());
    }

    public boolean isColumnAddable() {
        return false;
    }

    public boolean isDocumentEditable() {
        return single() != null;
    }

    public boolean isDocumentViewable() {
        return single() != null;
    }

    public boolean isFieldRenamable() {
        return field() != null;
    }
}
