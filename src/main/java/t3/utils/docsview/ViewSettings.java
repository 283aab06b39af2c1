/*
 * Holds one immutable flag, fixed at construction, telling whether a documents view may change
 * documents.
 */
package t3.utils.docsview;

/**
 * How a documents view may be used.
 */
public class ViewSettings {

    private final boolean editable;

    /**
     * An editable view changes the documents of its collection; the other only shows documents.
     */
    public ViewSettings(final boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }
}
