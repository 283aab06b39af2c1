/*
 * Disposes all of a menu's items, and fills a menu from a MenuItems list. The menu's items are
 * then push items and separators.
 */
package app.eldanex.gui;

import org.eclipse.jface.action.LegacyActionTools;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Empties and fills menus.
 */
public class Menus {

    public static void clear(final Menu menu) {
        for (final MenuItem item : menu.getItems()) {
            item.dispose();
        }
    }

    /**
     * Adds the entries; a separator only between two items. A key is shown, not bound: the view
     * binds its keys itself.
     */
    public static void fill(final Menu menu, final MenuItems items) {
        boolean separate = false;
        for (final MenuItems.Entry entry : items.entries) {
            if (entry == null) {
                // A separator is only remembered, and only when the menu has items already, so a
                // leading one is dropped. For entries null, A, null, null, B, null on an empty
                // menu: the first null is dropped, the two nulls give one separator, and the last
                // adds nothing, leaving A, separator, B.
                separate = menu.getItemCount() > 0;
                continue;
            }
            if (separate) {
                new MenuItem(menu, SWT.SEPARATOR);
                separate = false;
            }
            final MenuItem item = new MenuItem(menu, SWT.PUSH);
            // After a tab comes the accelerator's key text, such as "Ctrl+S", which SWT shows at
            // the right of the item.
            item.setText(entry.accelerator() == 0 ? entry.text()
                : entry.text() + '\t' + LegacyActionTools.convertAccelerator(entry.accelerator()));
            item.addListener(SWT.Selection, event -> entry.action().run());
        }
    }
}
