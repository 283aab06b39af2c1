package app.eldanex.gui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.pmw.tinylog.Logger;

import com.mongodb.MongoException;

import app.task.BaseTask;
import app.task.ReschemaTask;
import app.task.TaskManager;
import app.task.TaskScheduler;
import app.task.ui.BrokenEditorPane;
import app.task.ui.LocalTasksTab;
import app.task.ui.TaskType;
import comparison.CompareEditor;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingJob;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingTab;
import t3.eldanex.gui.reschema.ReschemaEditor;
import t3.eldanex.gui.treeview.SqlMigrationEditor;
import t3.eldanex.gui.unitmodel.ScriptJob;
import t3.utils.Feature;
import t3.utils.Licensing;
import t3.utils.export.ImportJob;
import t3.utils.export.JsonImportEditor;
import t3.utils.notification.NotificationCenter;
import t3.utils.visitor.task.TaskVisitor;
import t3.utils.connman.ConnectionHandle;
import t3.utils.connman.DatabaseConnection;
import t3.utils.connman.model.Connection;
import t3.utils.connman.model.ConnectionInfo;
import t3.utils.docsview.DocumentsView;
import t3.utils.resources.TabContext;
import t3.utils.resources.TabResources;
import t3.utils.settings.GlobalContext;
import t3.utils.swt.view.ViewContext;
import t3.utils.tree.ConnectionItem;

/**
 * The main window: the toolbar, the menu bar, the connection tree on the left and the tab area
 * where the tools open. It also holds the program's start.
 */
public class Container {

    static final String TITLE = "EldaNex";

    private static Container instance;

    static {
        TabResources.register(new CollectionTabDefinition());
    }

    private final Shell shell;
    final ToolBar toolBar;
    final MainToolbar mainToolbar;
    final ConnectionTree connectionTree;
    final CTabFolder tabFolder;
    private final NotificationCenter notificationCenter;
    private CTabItem tasksItem;

    public Container(final Display display) {
        instance = this;
        loadIconSettings();
        shell = new Shell(display);
        shell.setText(TITLE);
        shell.setLayout(new GridLayout(1, false));
        final MainMenu menu = new MainMenu(this);

        toolBar = new ToolBar(shell, SWT.FLAT | SWT.WRAP);
        toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        mainToolbar = new MainToolbar(toolBar);
        mainToolbar.build();

        final SashForm sash = new SashForm(shell, SWT.HORIZONTAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        connectionTree = new ConnectionTree(sash);
        menu.setConnectionTree(connectionTree);
        connectionTree.tree.addListener(SWT.DefaultSelection, event -> openCollection("connectionTree"));
        tabFolder = new CTabFolder(sash, SWT.BORDER | SWT.CLOSE);
        sash.setWeights(1, 3);
        shell.setSize(1200, 800);
        notificationCenter = new NotificationCenter(shell);
    }

    public static void main(final String[] args) {
        final Display display = new Display();
        final Container window = new Container(display);
        TaskManager.getInstance().loadTasks();
        TaskManager.getInstance().fixDuplicateIds();
        TaskScheduler.instance.start();
        window.shell.open();
        TeamMenu.restore(window);
        while (!window.shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        TaskScheduler.instance.stop();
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
     * The Connect item of the toolbar: opens the connection manager.
     */
    public void handleToolbarSelection() {
        new ConnectionPanel(shell).open();
    }

    /**
     * Connects to the server of the connection and shows it in the connection tree; the
     * connection closes when its tree item goes. A wrong URI or a server that does not answer
     * gives an error message.
     */
    public void connect(final ConnectionInfo info) {
        final DatabaseConnection connection;
        try {
            connection = new DatabaseConnection(info);
        } catch (IllegalArgumentException | MongoException e) {
            Logger.warn("Cannot connect to {}: {}", info.getDisplayName(), e.getMessage());
            MessageDialog.openError(shell, "Connect", "Cannot connect to " + info.getDisplayName() + ":\n" + e.getMessage());
            return;
        }
        connectionTree.add(new ConnectionItem(info.getDisplayName(), new ConnectionHandle(connection)))
            .addDisposeListener(new ConnectionDisposeListener(this, connection, info));
    }

    /**
     * Opens a saved connection.
     */
    public void openConnection(final Connection connection) {
        connect(connection);
    }

    /**
     * Refreshes the window: the connection tree reads its servers again and the Tasks tab its
     * tasks.
     */
    public void refresh() {
        connectionTree.refresh();
        if (tasksItem != null && !tasksItem.isDisposed()) {
            ((LocalTasksTab) tasksItem.getControl()).refreshTree();
        }
    }

    /**
     * Shows the task in the Tasks tab, when it is open.
     */
    void updateTask(final BaseTask task) {
        if (tasksItem != null && !tasksItem.isDisposed()) {
            ((LocalTasksTab) tasksItem.getControl()).updateTask(task);
        }
    }

    public NotificationCenter getNotificationCenter() {
        return notificationCenter;
    }

    /**
     * Starts a new task: the user picks the job to make it from.
     */
    public static void openNewTask(final Shell shell) {
        final TaskType[] kinds = {TaskType.JSON_IMPORT, TaskType.SQL_IMPORT, TaskType.MIGRATION_FROM_SQL,
            TaskType.MIGRATION_TO_SQL, TaskType.RESCHEMA, TaskType.DATA_MASKING, TaskType.DCS,
            TaskType.INTELLISHELL_SCRIPT};
        final String[] labels = new String[kinds.length + 1];
        for (int i = 0; i < kinds.length; i++) {
            labels[i] = kinds[i].getDescription();
        }
        labels[kinds.length] = "Cancel";
        final int choice = new MessageDialog(shell, "New Task", null, "The job of the new task:", MessageDialog.QUESTION,
            kinds.length, labels).open();
        if (choice >= 0 && choice < kinds.length) {
            instance.openTask(kinds[choice]);
        }
    }

    /**
     * Runs an IntelliShell script job; scheduled tells a scheduled run from a manual one.
     */
    public void runJob(final ScriptJob job, final boolean scheduled) {
        JobRun.start(job.getJobId(), TaskType.INTELLISHELL_SCRIPT, job::run);
    }

    /**
     * Runs a JSON import job.
     */
    public void runJob(final ImportJob job, final boolean scheduled) {
        JobRun.start(job.getId(), TaskType.JSON_IMPORT, job::run);
    }

    /**
     * Runs a Data Masking job with its run settings.
     */
    public void runJob(final DataMaskingJob job, final Map runSettings, final boolean scheduled) {
        JobRun.start(job.getId(), TaskType.DATA_MASKING, job::run);
    }

    /**
     * Opens the editor of a Reschema task.
     */
    public void openEditor(final TaskVisitor visitor, final ReschemaTask task) {
        openEditor(task.getName(), parent -> new ReschemaEditor(parent, task.getJob()));
    }

    /**
     * Opens a job's editor in a new tab.
     */
    public void openEditor(final String title, final Consumer<Composite> editor) {
        final CTabItem item = new CTabItem(tabFolder, SWT.CLOSE);
        item.setText(title);
        final Composite holder = new Composite(tabFolder, SWT.NONE);
        holder.setLayout(new FillLayout());
        item.setControl(holder);
        BrokenEditorPane.open(holder, editor);
        tabFolder.setSelection(item);
    }

    public ConnectionTree getConnectionTree() {
        return connectionTree;
    }

    /**
     * Opens a tab on the collection selected in the connection tree. With no collection selected,
     * the toolbar's button says to select one.
     */
    public void openCollection(final String source) {
        final ConnectionItem node = connectionTree.getSelectedNode();
        if (node == null || node.getParent() == null || node.getParent().getParent() == null) {
            if (!"connectionTree".equals(source)) {
                MessageDialog.openInformation(shell, "Collection", "Select a collection in the connection tree.");
            }
            return;
        }
        TabResources.get("CollectionTab").createTab(new TabContext(tabFolder, node.getConnectionHandle(),
            node.getParent().getName(), node.getName()));
    }

    /**
     * The tab in front; null when no tab is open.
     */
    public ViewContext getActiveTab() {
        final CTabItem item = tabFolder.getSelection();
        return item != null && item.getData() instanceof ViewContext ? (ViewContext) item.getData() : null;
    }

    /**
     * The part of the given type of the tab; null when the tab has none, or for no tab.
     */
    public Object getTabComponent(final ViewContext tab, final Class<?> type) {
        return tab != null ? tab.getComponent(type) : null;
    }

    public DocumentsView getDocumentsView(final ViewContext tab) {
        return (DocumentsView) getTabComponent(tab, DocumentsView.class);
    }

    public void openIntelliShell(final String source) {
        openShell(connectionTree.getSelectedNode(), source);
    }

    /**
     * Opens IntelliShell on the database of the node, or on the database "test" of a server; with
     * no node, says to select one.
     */
    public void openShell(final ConnectionItem node, final String source) {
        if (node == null) {
            MessageDialog.openInformation(shell, "IntelliShell", "Select a server or a database in the connection tree.");
            return;
        }
        final String database = node.getParent() == null ? "test"
            : node.getParent().getParent() == null ? node.getName() : node.getParent().getName();
        new IntelliShellTab(new TabContext(tabFolder, node.getConnectionHandle(), database, null));
    }

    public void openSqlQuery(final String source) {
        showNotIncluded("SQL Query");
    }

    /**
     * Opens the aggregation editor on the collection selected in the connection tree, or says to
     * select one.
     */
    public void openAggregationEditor(final String source) {
        final ConnectionItem node = connectionTree.getSelectedNode();
        if (node == null || node.getParent() == null || node.getParent().getParent() == null) {
            MessageDialog.openInformation(shell, "Aggregation", "Select a collection in the connection tree.");
            return;
        }
        new AggregationTab(new TabContext(tabFolder, node.getConnectionHandle(), node.getParent().getName(),
            node.getName()));
    }

    public void openQueryProfiler() {
        showNotIncluded("Query Profiler");
    }

    /**
     * Opens a new Compare and Sync tab.
     */
    public void openCompareAndSync() {
        openEditor(TaskType.DCS.getDescription(), parent -> new CompareEditor(parent, null));
    }

    /**
     * Opens the schema of the collection selected in the connection tree, or says to select one.
     */
    public void openSchemaExplorer() {
        final ConnectionItem node = connectionTree.getSelectedNode();
        if (node == null || node.getParent() == null || node.getParent().getParent() == null) {
            MessageDialog.openInformation(shell, "Schema", "Select a collection in the connection tree.");
            return;
        }
        new SchemaTab(new TabContext(tabFolder, node.getConnectionHandle(), node.getParent().getName(), node.getName()));
    }

    /**
     * Opens the editor of a new job of the kind; Data Masking only in an edition that holds it.
     */
    public void openTask(final TaskType type) {
        switch (type) {
            case JSON_IMPORT -> openEditor(type.getDescription(), parent -> new JsonImportEditor(parent, null));
            case RESCHEMA -> openEditor(type.getDescription(), parent -> new ReschemaEditor(parent, null));
            case DCS -> openCompareAndSync();
            case INTELLISHELL_SCRIPT -> openIntelliShell("newTask");
            case SQL_IMPORT, MIGRATION_FROM_SQL -> openEditor(type.getDescription(), parent -> new SqlMigrationEditor(parent, type, null));
            case MIGRATION_TO_SQL -> openEditor(type.getDescription(), parent -> new t3.utils.export.fieldmapping.MigrationToSqlEditor(parent, null));
            case DATA_MASKING -> {
                if (Licensing.checkFeature(shell, Feature.DATA_MASKING)) {
                    openEditor(type.getDescription(), parent -> new DataMaskingTab(parent, null));
                }
            }
            default -> showNotIncluded(type.getDescription());
        }
    }

    /**
     * Opens the Tasks tab, or selects it when it is open.
     */
    public void openTasks() {
        if (tasksItem == null || tasksItem.isDisposed()) {
            tasksItem = new CTabItem(tabFolder, SWT.CLOSE);
            tasksItem.setText("Tasks");
            tasksItem.setControl(LocalTasksTab.getInstance(tabFolder));
        }
        tabFolder.setSelection(tasksItem);
    }

    private void showNotIncluded(final String tool) {
        MessageDialog.openInformation(shell, tool, tool + " is not part of this program.");
    }
}
