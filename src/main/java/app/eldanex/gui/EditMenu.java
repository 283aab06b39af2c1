/*
 * Builds the Edit menu. Its copy items put text about the node selected in the active tab's
 * documents view on the system clipboard, and its paste item inserts the clipboard's text as
 * documents. Every copy item is the same copy method with a different function from node to text;
 * a function that returns null copies nothing. EditMenuListener gets this object and all the items
 * as EditMenuItems, and calls the update methods to enable the items when the menu opens.
 */
package app.eldanex.gui;

import java.util.function.Function;

import org.bson.types.ObjectId;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.document.DocumentNode;
import t3.eldanex.gui.views.HighlightSource;
import t3.utils.docsview.BsonValues;
import t3.utils.docsview.DocumentsView;
import t3.utils.docsview.ViewSettings;
import t3.utils.gui.ActionMenuItem;
import t3.utils.swt.view.ViewContext;
import t3.utils.text.TextFormatter;

/**
 * The Edit menu: copies the value, field, path, ObjectId date or document of the node selected
 * in the active tab's documents view to the clipboard, and pastes the documents of the clipboard
 * into the view's collection.
 */
class EditMenu {

    /**
     * Shared by all instances; used only by Copy Value as Text.
     */
    private static final TextFormatter FORMATTER = new TextFormatter();

    final Container appWindow;
    /**
     * Turns DocumentNodes into BSON values for jsonOf and for Copy Document.
     */
    private final BsonValues values = new BsonValues();

    EditMenu(final Container appWindow, final Menu bar) {
        this.appWindow = appWindow;
        final Menu menu = MenuFactory.createSubmenu(bar, "&Edit");
        final MenuItem copyValueAsText = MenuFactory.createItem(menu, "Copy Value as &Text", () -> copy(FORMATTER::format), SWT.PUSH);
        final MenuItem copyValue = MenuFactory.createItem(menu, "Copy &Value", () -> copy(this::jsonOf), SWT.PUSH);
        final MenuItem copyField = MenuFactory.createItem(menu, "Copy &Field",
            () -> copy(node -> "\"" + node.getName() + "\": " + jsonOf(node)), SWT.PUSH);
        final MenuItem copyPath = MenuFactory.createItem(menu, "Copy &Path", () -> copy(DocumentNode::getPath), SWT.PUSH);
        final MenuItem copyObjectIdDate = MenuFactory.createItem(menu, "Copy ObjectId &Date", () -> copy(node ->
            node.getValue() instanceof ObjectId ? ((ObjectId) node.getValue()).getDate().toInstant().toString() : null), SWT.PUSH);
        MenuSupport.addSeparator(menu);
        final MenuItem copyDocument = MenuFactory.createItem(menu, "Copy D&ocument",
            () -> copy(node -> BsonValues.toJson(node.visitRoot(values), true)), SWT.PUSH);
        final ActionMenuItem pasteItem = new ActionMenuItem(menu, "&Paste Documents", this::paste);
        menu.addMenuListener(new EditMenuListener(this, menu, pasteItem, new EditMenuItems(copyValueAsText, copyValue,
            copyField, copyPath, copyObjectIdDate, copyDocument, pasteItem)));
    }

    ViewContext getActiveTab() {
        return appWindow.getActiveTab();
    }

    private DocumentsView view() {
        // May be null when the active tab has no documents view; copy and paste both check for
        // that.
        return appWindow.getDocumentsView(getActiveTab());
    }

    private String jsonOf(final DocumentNode node) {
        return BsonValues.toJson(values.visit(node), false);
    }

    /**
     * Puts the text of the selected node on the clipboard; nothing when no single node is
     * selected or the node has no such text.
     */
    private void copy(final Function<DocumentNode, String> textOf) {
        final DocumentsView view = view();
        final DocumentNode node = view != null ? view.getSelectedNode() : null;
        final String text = node != null ? textOf.apply(node) : null;
        if (text != null) {
            // A Clipboard holds a native resource, so each copy opens its own and disposes it
            // right after setting the contents.
            final Clipboard clipboard = new Clipboard(Container.getShell().getDisplay());
            clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
            clipboard.dispose();
        }
    }

    private void paste() {
        final DocumentsView view = view();
        final Clipboard clipboard = new Clipboard(Container.getShell().getDisplay());
        // Null when the clipboard holds no text. The clipboard is disposed before the view is
        // used.
        final Object text = clipboard.getContents(TextTransfer.getInstance());
        clipboard.dispose();
        // Nothing is inserted without a documents view or clipboard text; insertDocuments turns
        // the text into documents.
        if (view != null && text != null) {
            view.insertDocuments(text.toString());
        }
    }

    /**
     * The value items need a selected node; the field and path items a field, the date item an
     * ObjectId.
     */
    void updateValueItems(final EditMenuItems items, final DocumentsView view, final ViewSettings settings,
                          final HighlightSource highlightSource) {
        final DocumentNode node = view != null ? view.getSelectedNode() : null;
        items.getCopyValueAsTextItem().setEnabled(node != null);
        items.getCopyValueItem().setEnabled(node != null);
        // A document's root has no field name or path of its own, so only nested nodes enable
        // these two items.
        items.getCopyFieldItem().setEnabled(node != null && !node.isDocumentRoot());
        items.getCopyPathItem().setEnabled(node != null && !node.isDocumentRoot());
        items.getCopyObjectIdDateItem().setEnabled(node != null && node.getValue() instanceof ObjectId);
    }

    void updateDocumentItems(final EditMenuItems items, final DocumentsView view, final ViewSettings settings) {
        // Copy Document needs a selected node, whether root or nested.
        items.getCopyDocumentItem().setEnabled(view != null && view.getSelectedNode() != null);
    }

    void updatePasteItem(final EditMenuItems items, final ViewSettings settings) {
        // Paste needs an editable view; paste itself still checks that a view exists.
        items.getPasteDocumentsItem().setEnabled(settings.isEditable());
    }
}
