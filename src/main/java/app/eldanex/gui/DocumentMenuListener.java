/*
 * Refreshes the Document menu each time it is shown. It asks the builder for the active tab's
 * documents view, then passes that view's selection state and editability to
 * builder.updateMenuState.
 */
package app.eldanex.gui;

import java.util.List;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

import t3.utils.docsview.DocumentsView;
import t3.utils.docsview.SelectionState;

/**
 * Sets the Document menu's items by the selection of the active tab's documents view each time
 * the menu opens; they change documents only in an editable view.
 */
class DocumentMenuListener extends MenuAdapter {

    final DocumentMenuBuilder builder;
    final Menu menu;
    final DocumentMenuItems documentMenuItems;
    final FieldMenuItems fieldMenuItems;

    DocumentMenuListener(final DocumentMenuBuilder builder, final Menu menu, final DocumentMenuItems documentMenuItems,
                         final FieldMenuItems fieldMenuItems) {
        this.builder = builder;
        this.menu = menu;
        this.documentMenuItems = documentMenuItems;
        this.fieldMenuItems = fieldMenuItems;
    }

    @Override
    public void menuShown(final MenuEvent event) {
        final DocumentsView view = builder.currentDocsView();
        // With no documents view, an empty selection is used and editing counts as off, so the
        // builder gets the same kind of call in both cases.
        final SelectionState state = view != null ? view.getSelectionState() : new SelectionState(List.of());
        builder.updateMenuState(documentMenuItems, fieldMenuItems, state, view != null && view.getSettings().isEditable());
    }
}
