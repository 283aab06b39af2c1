package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The main window's menu bar.
 */
class MainMenu {
    final Container appWindow;

    MainMenu(final Container appWindow) {
        this.appWindow = appWindow;
        final Menu bar = new Menu(Container.getShell(), SWT.BAR);
        Container.getShell().setMenuBar(bar);
        new ConnectionMenu(appWindow, bar);
        new EditMenu(appWindow, bar);
        new DocumentMenuBuilder(appWindow, bar, appWindow::getActiveTab).setupMenu();
        new ToolsMenu(appWindow, bar);
        new TeamMenu(appWindow, bar);

        final MenuItem windowItem = new MenuItem(bar, SWT.CASCADE);
        windowItem.setText("&Window");
        final Menu windowMenu = new Menu(windowItem);
        windowItem.setMenu(windowMenu);
        final MenuItem mainItem = new MenuItem(windowMenu, SWT.PUSH);
        mainItem.setText("Main Window");
        mainItem.addListener(SWT.Selection, event -> new ActivateShellAction(this).run());
    }
}
