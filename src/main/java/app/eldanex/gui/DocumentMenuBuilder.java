/*
 * Builds the "Document" submenu of the main menu and sends each item's action to the documents
 * view of the current connection. Field items sit above a separator and document items below it.
 * Every action looks up the view again when clicked, does nothing when there is none, and picks a
 * view operation from the view's selection state. setupMenu must run first so that the items
 * exist. Both item groups are handed to a DocumentMenuListener together with this builder, and
 * updateMenuState relabels, re-ids and enables those items for a given SelectionState.
 */
package app.eldanex.gui;

import static t3.utils.widgetid.WidgetId.*;

import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import t3.utils.AppIcon;
import t3.utils.docsview.DocumentsView;
import t3.utils.docsview.SelectionState;
import t3.utils.swt.SwtUtils;
import t3.utils.swt.view.ViewContext;
import t3.utils.widgetid.WidgetIds;

public class DocumentMenuBuilder {

    private final Container appWindow;
    private final Menu menu;
    /**
     * Read on every action and every view lookup. A null result turns every action into a no-op
     * through currentDocsView.
     */
    private final Supplier<ViewContext> connectionSupplier;

    DocumentMenuBuilder(Container appWindow, Menu menu, Supplier<ViewContext> connectionSupplier) {
        this.appWindow = appWindow;
        this.menu = menu;
        this.connectionSupplier = connectionSupplier;
    }

    /**
     * Field items are created before the separator and document items after it, which fixes their
     * order in the submenu. The listener receives both item groups so it can update them later
     * through updateMenuState.
     */
    void setupMenu() {
        var m = MenuFactory.createSubmenu(menu, "Docu&ment");
        var fieldMenuItems = createFieldMenuItems(m);

        MenuSupport.addSeparator(m);

        var documentMenuItems = createDocumentMenuItems(m);

        m.addMenuListener(new DocumentMenuListener(this, m, documentMenuItems, fieldMenuItems));
    }

    @NotNull
    private DocumentMenuItems createDocumentMenuItems(Menu m) {
        var viewDocument = MenuFactory.createItem(m, "Vie&w Document (JSON)...", this::onViewDocumentJson, SWT.PUSH);
        var editDocument = MenuFactory.createItem(m, "Edit Document (&JSON)...", this::onEditDocumentJson, SWT.PUSH);

        MenuSupport.addSeparator(m);

        var deleteDocument = MenuFactory.createItem(m, "&Delete Document", this::onRemoveDocument, SWT.PUSH);

        return new DocumentMenuItems(viewDocument, editDocument, deleteDocument);
    }

    /**
     * A single selected document is deleted whole and a multi-item selection is deleted in bulk.
     * Any other selection state does nothing, even if the item was clicked.
     */
    private void onRemoveDocument() {
        var v = currentDocsView();

        if (v != null) {
            var state = v.getSelectionState();

            if (state.isSingleDocument()) {
                v.removeDocument();
            }
            else if (state.isMultipleItems()) {
                v.removeSelectedItems();
            }
        }
    }

    private void onEditDocumentJson() {
        var v = currentDocsView();

        if (v != null) {
            v.editDocumentJson();
        }
    }

    private void onViewDocumentJson() {
        var v = currentDocsView();

        if (v != null) {
            v.viewDocumentJson();
        }
    }

    @NotNull
    private FieldMenuItems createFieldMenuItems(Menu m) {
        var editValue = MenuFactory.createItem(m, "&Edit Value / Type...", AppIcon.EDIT_VALUE_TYPE,
                () -> onEditValue(currentDocsView()));
        var removeField = MenuFactory.createItem(m, "Re&move Field", AppIcon.REMOVE_FIELD, this::onRemoveField);
        var renameField = MenuFactory.createItem(m, "Re&name Field...", AppIcon.RENAME_FIELD, this::onRenameField);
        var addField = MenuFactory.createItem(m, "&Add Field/Value...", AppIcon.ADD_FIELD, this::onAddField);
        return new FieldMenuItems(editValue, removeField, renameField, addField);
    }

    @Nullable
    final DocumentsView currentDocsView() {
        // This returns null when there is no current connection. Otherwise it returns what the
        // window maps the connection to, and callers still check that for null.
        if (null != connectionSupplier.get()) {
            return appWindow.getDocumentsView(connectionSupplier.get());
        }

        return null;
    }

    private void onRenameField() {
        var v = currentDocsView();

        if (v != null) {
            v.renameField();
        }
    }

    private void onRemoveField() {
        var v = currentDocsView();

        if (v != null) {
            var state = v.getSelectionState();

            // Fields and array elements share one remove action. removeField is called in either
            // case, and with neither the click is ignored.
            if (state.isFieldRemovable() || state.isElementRemovable()) {
                v.removeField();
            }
        }
    }

    private void onEditValue(DocumentsView v) {
        if (v != null) {
            var state = v.getSelectionState();

            // Editing wins over adding: a selection that is both editable and addable edits the
            // existing value. This matches the label chosen in updateEditValueState.
            if (state.isValueEditable()) {
                v.editValue();
            }
            else if (state.isValueAddable()) {
                v.addNewValue();
            }
        }
    }

    private void onAddField() {
        var v = currentDocsView();

        if (v != null) {
            var state = v.getSelectionState();

            // The checks run in the order field, element, column, and the first one that applies
            // wins. updateAddFieldState uses the same order, so the action always matches the
            // label shown.
            if (state.isFieldAddable()) {
                v.addField();
            } else if (state.isElementAddable()) {
                v.addElement();
            } else if (state.isColumnAddable()) {
                v.addColumn();
            }
        }

    }

    /**
     * The enabled flag gates every item except "view document", which depends only on the
     * selection state. For example, a single selected document with enabled false shows "De&lete
     * Document" disabled, while "view" stays enabled if the document is viewable.
     */
    final void updateMenuState(DocumentMenuItems documentMenuItems, FieldMenuItems fieldMenuItems,
        SelectionState state, boolean enabled) {
        if (state.isSingleDocument()) {
            documentMenuItems.deleteDocumentItem().setText("De&lete Document");
            WidgetIds.setId(documentMenuItems.deleteDocumentItem(), MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT);
            documentMenuItems.deleteDocumentItem().setEnabled(enabled);
            WidgetIds.setId(fieldMenuItems.removeFieldItem(), MAIN_MENU_DOCUMENT_REMOVE_FIELD);
        }
        else if (state.isMultipleItems()) {
            documentMenuItems.deleteDocumentItem().setText("Delete Se&lected Items");
            WidgetIds.setId(documentMenuItems.deleteDocumentItem(), MAIN_MENU_DOCUMENT_REMOVE_MULTIPLE_DOCUMENTS);
            documentMenuItems.deleteDocumentItem().setEnabled(enabled);
        }
        else {
            WidgetIds.setId(documentMenuItems.deleteDocumentItem(), MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT);
            documentMenuItems.deleteDocumentItem().setEnabled(false);

            WidgetIds.setId(fieldMenuItems.removeFieldItem(), MAIN_MENU_DOCUMENT_REMOVE_FIELD);
        }

        documentMenuItems.editDocumentItem().setEnabled(state.isDocumentEditable() && enabled);
        WidgetIds.setId(documentMenuItems.editDocumentItem(), MAIN_MENU_DOCUMENT_EDIT_DOCUMENT);

        documentMenuItems.viewDocumentItem().setEnabled(state.isDocumentViewable());
        WidgetIds.setId(documentMenuItems.viewDocumentItem(), MAIN_MENU_DOCUMENT_VIEW_DOCUMENT);

        // Add-field is first enabled from the flag alone. updateAddFieldState then disables it
        // only when nothing can be added and never re-enables it, so this call must come first.
        SwtUtils.setEnabled(fieldMenuItems.addFieldItem(), enabled);

        updateAddFieldState(fieldMenuItems, state);

        updateRemoveFieldState(fieldMenuItems, state, enabled);

        SwtUtils.setEnabled(fieldMenuItems.renameFieldItem(), state.isFieldRenamable() && enabled);
        WidgetIds.setId(fieldMenuItems.renameFieldItem(), MAIN_MENU_DOCUMENT_RENAME_FIELD);

        updateEditValueState(fieldMenuItems, state, enabled);
    }

    private void updateEditValueState(FieldMenuItems fieldMenuItems, SelectionState state,
        boolean enabled) {
        WidgetIds.setId(fieldMenuItems.editValueItem(), MAIN_MENU_DOCUMENT_EDIT_VALUE);

        // The same item doubles as "Add New Value" when the selection has no value to edit but can
        // take one. With neither, the item is disabled and keeps its last label.
        if (state.isValueEditable()) {
            SwtUtils.setEnabled(fieldMenuItems.editValueItem(), enabled);
            SwtUtils.setText(fieldMenuItems.editValueItem(), "&Edit Value / Type...");
        }
        else if (state.isValueAddable()) {
            SwtUtils.setEnabled(fieldMenuItems.editValueItem(), enabled);
            SwtUtils.setText(fieldMenuItems.editValueItem(), "Add N&ew Value...");
        }
        else {
            SwtUtils.setEnabled(fieldMenuItems.editValueItem(), false);
        }
    }

    private void updateRemoveFieldState(FieldMenuItems fieldMenuItems, SelectionState state,
        boolean enabled) {
        // The item reads "Remove Element" for a removable array element. With neither case it is
        // disabled, and its label is left as it was.
        if (state.isFieldRemovable()) {
            SwtUtils.setEnabled(fieldMenuItems.removeFieldItem(), enabled);
            SwtUtils.setText(fieldMenuItems.removeFieldItem(), "Re&move Field");
        }
        else if (state.isElementRemovable()) {
            SwtUtils.setEnabled(fieldMenuItems.removeFieldItem(), enabled);
            SwtUtils.setText(fieldMenuItems.removeFieldItem(), "Re&move Element");
        }
        else {
            SwtUtils.setEnabled(fieldMenuItems.removeFieldItem(), false);
        }
    }

    private void updateAddFieldState(FieldMenuItems fieldMenuItems, SelectionState state) {
        WidgetIds.setId(fieldMenuItems.addFieldItem(), MAIN_MENU_DOCUMENT_ADD_FIELD);
        if (state.isFieldAddable()) {
            SwtUtils.setText(fieldMenuItems.addFieldItem(), "&Add Field/Value...");
        }
        else if (state.isElementAddable()) {
            SwtUtils.setText(fieldMenuItems.addFieldItem(), "&Add Element...");
        }
        else if (state.isColumnAddable()) {
            SwtUtils.setText(fieldMenuItems.addFieldItem(), "&Add Field (Column)...");
        }
        else {
            // This is the only branch that disables the item. The other branches keep the state
            // set by updateMenuState.
            SwtUtils.setEnabled(fieldMenuItems.addFieldItem(), false);
        }
    }

}
