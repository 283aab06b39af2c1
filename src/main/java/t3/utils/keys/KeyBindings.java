/*
 * Connects actions to SWT widgets: menu items show their accelerator, and controls pass each key
 * press to a KeyHandler.
 */
package t3.utils.keys;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Gives menu items the keys of their actions, and controls the actions of their keys.
 */
public class KeyBindings {

    public static void apply(final MenuItem item, final MenuAction action) {
        item.setAccelerator(action.getAccelerator());
    }

    public static void install(final Control control, final KeyHandler handler) {
        // Each call adds another listener, so installing a handler twice on one control runs its
        // actions twice.
        control.addListener(SWT.KeyDown, handler::handle);
    }
}
