/*
 * Holds the seven Edit menu items so that EditMenu's update methods can reach each one by name.
 * EditMenu creates it once, with the items in menu order, and EditMenuListener passes it back on
 * every opening.
 */
package app.eldanex.gui;

import org.eclipse.swt.widgets.MenuItem;

/**
 * The items of the Edit menu.
 */
class EditMenuItems {

    private final MenuItem copyValueAsTextItem;
    private final MenuItem copyValueItem;
    private final MenuItem copyFieldItem;
    private final MenuItem copyPathItem;
    private final MenuItem copyObjectIdDateItem;
    private final MenuItem copyDocumentItem;
    private final MenuItem pasteDocumentsItem;

    /**
     * Seven arguments of the same type: swapping two still compiles but enables the wrong items,
     * so callers must keep this order.
     */
    EditMenuItems(final MenuItem copyValueAsTextItem, final MenuItem copyValueItem, final MenuItem copyFieldItem,
                  final MenuItem copyPathItem, final MenuItem copyObjectIdDateItem, final MenuItem copyDocumentItem,
                  final MenuItem pasteDocumentsItem) {
        this.copyValueAsTextItem = copyValueAsTextItem;
        this.copyValueItem = copyValueItem;
        this.copyFieldItem = copyFieldItem;
        this.copyPathItem = copyPathItem;
        this.copyObjectIdDateItem = copyObjectIdDateItem;
        this.copyDocumentItem = copyDocumentItem;
        this.pasteDocumentsItem = pasteDocumentsItem;
    }

    MenuItem getCopyValueAsTextItem() {
        return copyValueAsTextItem;
    }

    MenuItem getCopyValueItem() {
        return copyValueItem;
    }

    MenuItem getCopyFieldItem() {
        return copyFieldItem;
    }

    MenuItem getCopyPathItem() {
        return copyPathItem;
    }

    MenuItem getCopyObjectIdDateItem() {
        return copyObjectIdDateItem;
    }

    MenuItem getCopyDocumentItem() {
        return copyDocumentItem;
    }

    /**
     * Enabled by updatePasteItem from the view's editability, unlike the copy items, which follow
     * the selection.
     */
    MenuItem getPasteDocumentsItem() {
        return pasteDocumentsItem;
    }
}
