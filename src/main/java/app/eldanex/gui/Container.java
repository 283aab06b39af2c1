package app.eldanex.gui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

import app.task.ui.TaskStatus;
import t3.utils.settings.GlobalContext;

/**
 * The main window: the toolbar, the menu bar and the tab area where the tools open. It also holds
 * the program's start.
 */
public class Container {

    static final String TITLE = "EldaNex";

    private static Container instance;

    private final Shell shell;
    final ToolBar toolBar;
    final MainToolbar mainToolbar;
    final CTabFolder tabFolder;

    Container(final Display display) {
        instance = this;
        loadIconSettings();
        shell = new Shell(display);
        shell.setText(TITLE);
        shell.setLayout(new GridLayout(1, false));
        new MainMenu(this);

        toolBar = new ToolBar(shell, SWT.FLAT | SWT.RIGHT | SWT.WRAP);
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        mainToolbar = new MainToolbar(toolBar);
        mainToolbar.build();

        tabFolder = new CTabFolder(shell, SWT.BORDER | SWT.CLOSE);
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        shell.setSize(1200, 800);
    }

    public static void main(final String[] args) {
        final Display display = new Display();
        final Container window = new Container(display);
        window.shell.open();
        while (!window.shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        display.dispose();
    }

    private static void loadIconSettings() {
        final GlobalContext settings = GlobalContext.getInstance();
        final int size = settings.getToolbarIconSize(IconSettings.iconSize.getSize());
        for (final IconSize iconSize : IconSize.values()) {
            if (iconSize.getSize() == size) {
                IconSettings.iconSize = iconSize;
            }
        }
        IconSettings.showLabels = settings.isToolbarLabelsShown();
    }

    /**
     * The main shell.
     */
    public static Shell getShell() {
        return instance.shell;
    }

    public static Container getInstance() {
        return instance;
    }

    /**
     * Brings the given shell back from the minimized state and to the front.
     */
    public void restore(final Shell shell) {
        if (shell.getMinimized()) {
            shell.setMinimized(false);
        }
        shell.setVisible(true);
        shell.forceActive();
    }

    /**
     * The Connect item of the toolbar.
     */
    public void handleToolbarSelection() {
    }

    public void openCollection(final String source) {
    }

    public void openIntelliShell(final String source) {
    }

    public void openSqlQuery(final String source) {
        showNotIncluded("SQL Query");
    }

    public void openAggregationEditor(final String source) {
    }

    public void openQueryProfiler() {
        showNotIncluded("Query Profiler");
    }

    public void openCompareAndSync() {
    }

    public void openSchemaExplorer() {
    }

    public void openTask(final TaskStatus type) {
    }

    public void openTasks() {
    }

    private void showNotIncluded(final String tool) {
        MessageDialog.openInformation(shell, tool, tool + " is not part of this program.");
    }
}
