/*
 * Adds a separator item at the end of the given menu and returns it.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Small helpers for building menus.
 */
class MenuSupport {

    static MenuItem addSeparator(final Menu menu) {
        return new MenuItem(menu, SWT.SEPARATOR);
    }
}
