/*
 * Builds the main window's menu bar and installs it on the shell. Menus appear in the order they
 * are created here: Connection, Edit, the document menu, Tools, Team and Window. Each menu class
 * adds itself to the bar in its constructor. The connection tree's context menu is added later
 * through setConnectionTree, once the tree exists.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The main window's menu bar.
 */
class MainMenu {
    final Container appWindow;
    /**
     * Set by setConnectionTree, and null until then; the shell menu's listener gets this object.
     */
    ConnectionTree connectionTree;

    MainMenu(final Container appWindow) {
        this.appWindow = appWindow;
        final Menu bar = new Menu(Container.getShell(), SWT.BAR);
        Container.getShell().setMenuBar(bar);
        new ConnectionMenu(appWindow, bar);
        new EditMenu(appWindow, bar);
        // The document menu gets a supplier of the active tab, so its items act on whichever tab
        // is active when chosen.
        new DocumentMenuBuilder(appWindow, bar, appWindow::getActiveTab).setupMenu();
        new ToolsMenu(appWindow, bar);
        new TeamMenu(appWindow, bar);

        final MenuItem windowItem = new MenuItem(bar, SWT.CASCADE);
        windowItem.setText("&Window");
        final Menu windowMenu = new Menu(windowItem);
        windowItem.setMenu(windowMenu);
        final MenuItem mainItem = new MenuItem(windowMenu, SWT.PUSH);
        mainItem.setText("Main Window");
        // Main Window runs an action given this menu, to bring the main shell to the front.
        mainItem.addListener(SWT.Selection, event -> new ActivateShellAction(this).run());
    }

    /**
     * Gives the connection tree its menu: the item that opens IntelliShell on the selected node.
     */
    void setConnectionTree(final ConnectionTree tree) {
        connectionTree = tree;
        // The new menu replaces any menu the tree had before, so calling this twice leaves only
        // the last menu.
        final Menu menu = new Menu(tree.tree);
        final MenuItem shellItem = new MenuItem(menu, SWT.PUSH);
        shellItem.setText("Open &IntelliShell");
        shellItem.addSelectionListener(new ShellMenuSelectionListener(this));
        tree.tree.setMenu(menu);
    }
}
