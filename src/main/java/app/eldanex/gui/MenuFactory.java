/*
 * Shortcuts for building menu bar entries: a cascade item with its submenu, and a push or other
 * item whose selection runs an action, with an optional icon.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.AppIcon;
import t3.utils.gui.icons.IconLoader;

/**
 * Creates the menus of the menu bar and their items.
 */
class MenuFactory {

    /**
     * The submenu's item goes at the end of the parent, and the returned menu is where its items
     * are added.
     */
    static Menu createSubmenu(final Menu parent, final String text) {
        final MenuItem item = new MenuItem(parent, SWT.CASCADE);
        item.setText(text);
        final Menu menu = new Menu(item);
        item.setMenu(menu);
        return menu;
    }

    static MenuItem createItem(final Menu menu, final String text, final Runnable action, final int style) {
        final MenuItem item = new MenuItem(menu, style);
        item.setText(text);
        item.addListener(SWT.Selection, event -> action.run());
        return item;
    }

    /**
     * Items with an icon are always push items; the image is loaded by the icon's name.
     */
    static MenuItem createItem(final Menu menu, final String text, final AppIcon icon, final Runnable action) {
        final MenuItem item = createItem(menu, text, action, SWT.PUSH);
        item.setImage(IconLoader.load(icon.getIconName()));
        return item;
    }
}
