/*
 * Switches a menu's items on or off, either all items but some or only given items.
 */
package app.eldanex.gui;

import java.util.Arrays;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Enables and disables the items of a menu.
 */
class MenuUtils {

    /**
     * Enables or disables every item of the menu but the excepted ones.
     */
    static void setItemsEnabled(final Menu menu, final boolean enabled, final MenuItem[] except) {
        for (final MenuItem item : menu.getItems()) {
            // Except must not be null, since Arrays.asList throws on a null array; pass an empty
            // array to change every item.
            if (!Arrays.asList(except).contains(item)) {
                item.setEnabled(enabled);
            }
        }
    }

    static void enableItems(final Menu menu, final MenuItem[] items) {
        for (final MenuItem item : items) {
            // Items of other menus and disposed items are skipped, so a stale array does no harm.
            if (item.getParent() == menu && !item.isDisposed()) {
                item.setEnabled(true);
            }
        }
    }
}
