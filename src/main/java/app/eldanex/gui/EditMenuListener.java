/*
 * Sets up the Edit menu each time it opens, based on the focused widget and the active tab's
 * documents view. If the connection tree has focus, the menu's items are switched off through
 * MenuUtils with the paste item passed alongside; otherwise they are switched on, and the owner's
 * update methods adjust the value, document and paste items, with key bindings applied to each
 * group. On hide, the paste item is handed to MenuUtils.enableItems.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.eldanex.gui.views.HighlightSource;
import t3.utils.docsview.DocumentsView;
import t3.utils.docsview.ViewSettings;
import t3.utils.keys.KeyBindings;
import t3.utils.keys.MenuAction;

/*
 * MenuListener for Edit 
 */
class EditMenuListener extends MenuAdapter {

	final Menu menu;
	final t3.utils.gui.ActionMenuItem pasteItem;
	final EditMenuItems menuItems;
	final EditMenu owner;

	EditMenuListener(final EditMenu owner, final Menu menu, final t3.utils.gui.ActionMenuItem pasteItem, final EditMenuItems menuItems) {
		this.owner = owner;
		this.menu = menu;
		this.pasteItem = pasteItem;
		this.menuItems = menuItems;
	}
    @Override
    public void menuShown(final MenuEvent event) {
		if (owner.appWindow.getConnectionTree().hasFocus()) {
			MenuUtils.setItemsEnabled(
					menu,
					false,
					new MenuItem[] { pasteItem });
        } else {
			MenuUtils.setItemsEnabled(
					menu,
                    true, 
					new MenuItem[]{});
            final DocumentsView docsView = 
				owner.appWindow.getDocumentsView(owner.getActiveTab());
			// Without a documents view, default settings built with true are used and canPaste
			// stays false, so the paste documents item ends up disabled.
			ViewSettings settings = new ViewSettings(true);
            boolean canPaste = false;
            if(docsView != null) {
            	settings = docsView.getSettings();
            	canPaste = docsView.canPaste();
            }
            // The active tab's highlight source is fetched by class and passed to
            // updateValueItems.
            final HighlightSource highlightSource =
				(HighlightSource) owner.appWindow.getTabComponent(owner.getActiveTab(), HighlightSource.class);

            KeyBindings.apply(menuItems.getCopyValueAsTextItem(), MenuAction.MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT);
            owner.updateValueItems(menuItems, docsView, settings, highlightSource);
            KeyBindings.apply(menuItems.getCopyValueItem(), MenuAction.MAIN_MENU_EDIT_COPY_VALUE);
            KeyBindings.apply(menuItems.getCopyFieldItem(), MenuAction.MAIN_MENU_EDIT_COPY_FIELD);
            KeyBindings.apply(menuItems.getCopyPathItem(), MenuAction.MAIN_MENU_EDIT_COPY_PATH);
            KeyBindings.apply(menuItems.getCopyObjectIdDateItem(), MenuAction.MAIN_MENU_EDIT_COPY_OBJECT_ID_DATE);
            owner.updateDocumentItems(menuItems, docsView, settings);
			KeyBindings.apply(menuItems.getCopyDocumentItem(), MenuAction.MAIN_MENU_EDIT_COPY_DOCUMENT);
			owner.updatePasteItem(menuItems, settings);
			KeyBindings.apply(menuItems.getPasteDocumentsItem(), MenuAction.MAIN_MENU_EDIT_PASTE_DOCUMENTS);
			// This runs after updatePasteItem, so it has the last word on the paste documents
			// item: enabled only when the view is editable and can paste; editable with canPaste
			// false, for example, gives disabled.
			if( settings.isEditable() ) {
			    menuItems.getPasteDocumentsItem().setEnabled(canPaste);
            } else {
                menuItems.getPasteDocumentsItem().setEnabled(false);
            }
        }
    }

    @Override
    public void menuHidden(MenuEvent e) {
    	MenuUtils.enableItems(menu, new MenuItem[]{pasteItem});
    }
}
