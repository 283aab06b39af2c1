package t3.eldanex.gui.treeview;

import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

class ContextMenuListener extends MenuAdapter {

    final Menu menu;
    final TreeView owner;

    /**
     * Class constructor.
     *
     * @param owner Tree view
     * @param menu Menu to fill
     */
    ContextMenuListener(final TreeView owner,
                        final Menu menu) {

        super();
        this.owner = owner;
        this.menu = menu;
    }

    /*
     * Called just before the context menu opens.
     */
    @Override
    public void menuShown(final MenuEvent event) {

        // Filled right before display, so the items reflect the selection at the moment the menu
        // opens.
        owner.fillContextMenu(menu);
    }
}
