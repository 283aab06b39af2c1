package t3.utils.keys;

import org.eclipse.swt.widgets.MenuItem;

/**
 * Gives menu items the keys of their actions.
 */
public class KeyBindings {

    public static void apply(final MenuItem item, final MenuAction action) {
        item.setAccelerator(action.getAccelerator());
    }
}
