/*
 * Creates a push item under the given menu and runs the action on each Selection event.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * A push item of a menu that runs its action when chosen.
 */
public class ActionMenuItem extends MenuItem {

    public ActionMenuItem(final Menu menu, final String text, final Runnable action) {
        super(menu, SWT.PUSH);
        setText(text);
        addListener(SWT.Selection, event -> action.run());
    }

    /**
     * SWT widgets throw when subclassed unless checkSubclass is overridden; leaving it empty
     * allows this subclass.
     */
    @Override
    protected void checkSubclass() {
        // a subclass that only adds its action
    }
}
