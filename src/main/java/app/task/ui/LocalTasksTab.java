/*
 * Builds a tab holding a toolbar and a task tree, and routes toolbar buttons, the context menu,
 * key bindings and double-clicks to action methods that run, edit, rename, duplicate, delete,
 * schedule and unschedule tasks and folders. The action methods other than createTask read the
 * selection from taskTree, and the tree's selection callback re-runs updateEnablement so button
 * states follow it. Duplicate, delete, schedule and unschedule wrap their work in runBatch. Tabs
 * are found or created per parent through getInstance, refresh task statuses on connection and
 * store events, and save and restore the tree's sort column and direction as subordinate state.
 */
package app.task.ui;

import static t3.utils.actions.ActionId.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

import app.eldanex.gui.Container;
import app.task.BaseTask;
import t3.task.ContextTask;
import app.task.IntTriple;
import app.task.Schedule;
import app.task.TaskDialogs;
import app.task.TaskManager;
import app.task.TaskScheduler;
import app.task.TaskTreePanel;
import t3.utils.actions.ActionBindings;
import t3.utils.actions.ActionMap;
import t3.utils.analytics.Analytics;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.ConnectionStore;
import t3.utils.docsview.tableview.SortState;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.swt.context.ShellContext;

public final class LocalTasksTab
    extends Composite
    implements t3.utils.state.SubordinateStateOwner
{
    /**
     * Loaded once at class initialisation and shared by every instance of the tab.
     */
    static final Image runIcon = t3.utils.gui.icons.IconLoader.load( t3.utils.gui.icons.IconName.TasksRun );
    static final Image addIcon = t3.utils.gui.icons.IconLoader.load( t3.utils.gui.icons.IconName.TasksAdd );
    static final Image editIcon = t3.utils.gui.icons.IconLoader.load( t3.utils.gui.icons.IconName.TasksEdit );
    static final Image renameIcon = t3.utils.gui.icons.IconLoader.load( t3.utils.gui.icons.IconName.TasksRename );
    static final Image removeIcon = t3.utils.gui.icons.IconLoader.load( t3.utils.gui.icons.IconName.TasksRemove );
    static final Image duplicateIcon = t3.utils.gui.icons.IconLoader.load( t3.utils.gui.icons.IconName.Duplicate );
    static final Image scheduleIcon = t3.utils.gui.icons.IconLoader.load( t3.utils.gui.icons.IconName.TasksSchedule );
    static final Image unscheduleIcon = t3.utils.gui.icons.IconLoader.load( t3.utils.gui.icons.IconName.TasksUnschedule );
    static final Image folderIcon = t3.utils.gui.icons.IconLoader.load( t3.utils.gui.icons.IconName.NewBookmarkFolder );
    private static final String TAB_NAME = "LocalTasksTab";

    private ToolItem runItem;
    private ToolItem editItem;
    private ToolItem renameItem;
    private ToolItem duplicateItem;
    private ToolItem deleteItem;
    private ToolItem scheduleItem;
    private ToolItem unscheduleItem;
    private ToolItem newFolderItem;
    private ToolItem newTaskItem;
    /**
     * Built in createTree; updateEnablement, refreshTree and the action methods all read it, so it
     * must exist before any of them run.
     */
    TaskTreePanel taskTree;

    /**
     * Looks up an already registered tab under the key "parent" for this parent and builds and
     * registers a new one only when none is found, so repeated calls with the same parent reuse
     * one tab.
     */
    public static LocalTasksTab getInstance(Composite parent)
    {
        t3.utils.state.UniqueParams uniqueParams = new t3.utils.state.UniqueParams("parent", parent);
        LocalTasksTab tab = (LocalTasksTab) t3.utils.state.SubordinateStateOwner.findInstance(LocalTasksTab.class, uniqueParams);
        if (tab == null)
        {
            tab = new LocalTasksTab(parent);
            tab.registerInstance();
        }
        return tab;
    }

    public LocalTasksTab(Composite parent)
    {
        super(parent, SWT.NONE);

        // buildLayout also creates taskTree, which the connection listener below dereferences.
        buildLayout();

        // Refresh task statuses whenever connections change
        t3.utils.connman.event.ConnectionListener listener = () -> t3.utils.swt.SwtUtils.asyncExec(() -> { if (!isDisposed()) taskTree.refreshStatuses(); });

        // One listener serves both event sources; it hops to the UI thread through asyncExec and
        // checks isDisposed there because the event may arrive after the tab has been disposed.
        ConnectionManager.getInstance().getConnectionEvents().addListener(listener);
        ConnectionStore.getInstance().getStoreEvents().addListener(listener);

        // Unregistering on dispose stops ConnectionManager and ConnectionStore from holding the
        // listener, and through it this disposed tab, after the widget is closed.
        addDisposeListener(ev -> {
            ConnectionManager.getInstance().getConnectionEvents().removeListener(listener);
            ConnectionStore.getInstance().getStoreEvents().removeListener(listener);
        });
    }

    /**
     * Restores a tab from saved state: the parent comes from the same "parent" key that
     * getInstance uses, then the saved sort column and direction are reapplied.
     */
    public LocalTasksTab(LocalTasksTabState state, t3.utils.state.UniqueParams uniqueParams)
    {
        this((Composite) uniqueParams.get("parent"));

        markRestored();

        String sortColumn = (String) state.get("sortColumn");

        // Matches the saved value against each column's "uniqueKey" data, which is the value
        // saveState writes; when nothing was saved or no column matches, column stays null and the
        // tree keeps its default order.
        TreeColumn column = Arrays.stream(taskTree.getTree().getColumns()).filter(c -> c.getData("uniqueKey").equals(sortColumn)).findFirst().orElse(null);

        if (column != null)
        {
            // setSortState records the saved direction for the column, and sortByColumn then sorts
            // the tree by it.
            taskTree.setSortState(column, SortState.fromName((String) state.get("sortDirection")));
            taskTree.sortByColumn(column);
        }
    }

    private void buildLayout()
    {
        // Main layout

        setLayoutData(GridDataBuilder.create().grab(true, true).build());
        setLayout(GridLayoutBuilder.create().build());

        // Toolbar
        Composite toolbar = new Composite(this, SWT.NONE);
        toolbar.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        toolbar.setLayout(GridLayoutBuilder.create().margins(8, 5).build());

        ToolBar toolBar = (ToolBar) t3.utils.swt.Widgets.TOOL_BAR.create(toolbar);
        toolBar.setLayoutData(GridDataBuilder.create().span(1, 4).grab(true, false).build());
        
        newTaskItem = new ToolItem(toolBar, SWT.PUSH);
        newTaskItem.setImage(addIcon);
        newTaskItem.setText("New Task");
        newTaskItem.addSelectionListener(new NewTaskSelectionListener(this));
        
        newFolderItem = new ToolItem(toolBar, SWT.PUSH);
        newFolderItem.setImage(folderIcon);
        newFolderItem.setText("New folder");
        newFolderItem.addSelectionListener(new AddFolderSelectionListener(this));
        
        SwtUtils.addSeparator(toolBar);
        
        runItem = new ToolItem(toolBar, SWT.PUSH);
        runItem.setImage(runIcon);
        runItem.setText("Run");
        runItem.addSelectionListener(new RunSelectionListener(this));
        
        editItem = new ToolItem(toolBar, SWT.PUSH);
        editItem.setImage(editIcon);
        editItem.setText("Edit");
        editItem.addSelectionListener(new EditItemSelectionListener(this));
        
        renameItem = new ToolItem(toolBar, SWT.PUSH);
        renameItem.setImage(renameIcon);
        renameItem.setText("Rename");
        renameItem.addSelectionListener(new RenameSelectionListener(this));
        
        duplicateItem = new ToolItem(toolBar, SWT.PUSH);
        duplicateItem.setImage(duplicateIcon);
        duplicateItem.setText("Duplicate");
        duplicateItem.addSelectionListener(new DuplicateSelectionListener(this));
        
        deleteItem = new ToolItem(toolBar, SWT.PUSH);
        deleteItem.setImage(removeIcon);
        deleteItem.setText("Delete");
        deleteItem.addSelectionListener(new DeleteSelectionListener(this));
        
        scheduleItem = new ToolItem(toolBar, SWT.PUSH);
        scheduleItem.setImage(scheduleIcon);
        scheduleItem.setText("Schedule");
        scheduleItem.addSelectionListener(new ScheduleSelectionListener(this));
        
        unscheduleItem = new ToolItem(toolBar, SWT.PUSH);
        unscheduleItem.setImage(unscheduleIcon);
        unscheduleItem.setText("Unschedule");
        unscheduleItem.addSelectionListener(new UnscheduleSelectionListener(this));
        
        SwtUtils.addHorizontalLine(this);

        // Create tree
        createTree(this);

        // The tool items are all created above because createTree already reaches updateEnablement
        // through refreshTree and needs them; this call sets their state again once the tree is
        // complete.
        updateEnablement();

        pack(true);
    }

    /**
     * Enables each toolbar button from the current selection at build time, on refresh and on
     * every selection change reported by taskTree. A local-only task disables every button set
     * here except New folder, a folder disables Edit, Duplicate, Schedule and Unschedule, and
     * Rename and New folder need exactly one item. Example: one scheduled task enables all of
     * them; adding a folder to that selection leaves only Run and Delete enabled.
     */
    private void updateEnablement()
    {
        List<BaseTask> tasks = getSelectedTasks();

        boolean hasItem = !tasks.isEmpty();

        boolean hasScheduledItem = tasks.stream().anyMatch(task -> task.getSchedule() != null);

        boolean hasFolderItem = tasks.stream().anyMatch(BaseTask::isFolder);

        boolean hasLocalOnlyTask = tasks.stream().anyMatch(BaseTask::isLocalOnly);

        boolean multipleSelected = tasks.size() > 1;

        // Unlike the other flags, this one looks inside selected folders, so Run can be enabled
        // for a folder that holds a runnable task.
        boolean hasRunnableTask = hasRunnableTask();

        runItem.setEnabled(hasItem && !hasLocalOnlyTask && hasRunnableTask);
        editItem.setEnabled(hasItem && !hasFolderItem && !hasLocalOnlyTask);
        renameItem.setEnabled(hasItem && !multipleSelected && !hasLocalOnlyTask);
        duplicateItem.setEnabled(hasItem && !hasFolderItem && !hasLocalOnlyTask);
        deleteItem.setEnabled(hasItem && !hasLocalOnlyTask);
        scheduleItem.setEnabled(hasItem && !hasFolderItem && !hasLocalOnlyTask);
        unscheduleItem.setEnabled(hasScheduledItem && !hasFolderItem && !hasLocalOnlyTask);
        newFolderItem.setEnabled(hasItem && !multipleSelected);
    }

    // ---- Helper methods ----

    final List getSelectedTasks()
    {
        return taskTree.getSelectedTasks();
    }

    /**
     * Returns false as soon as any selected item is unlicensed, restricted or a folder, and true
     * otherwise, including for an empty selection; editSelected uses it as its gate.
     */
    private boolean allSelectedIncremental()
    {
        for (BaseTask task : (List<BaseTask>) getSelectedTasks())
        {
            if (!task.isLicensed() || task.isRestricted() || task.isFolder())
            {
                return false;
            }
        }

        return true;
    }

    // ---- Action methods ----

    public void addTaskFolder()
    {
        List selected = getSelectedTasks();

        // The new folder's parent comes from the first selected item: that item if it is a folder,
        // otherwise its containing folder; with no selection or a top-level task, parentId stays
        // null. Example: selecting a task inside folder A creates the new folder inside A, beside
        // that task.
        UUID parentId = null;

        if (!selected.isEmpty())
        {
            BaseTask item = (BaseTask) selected.get(0);

            if (item.isFolder())
            {
                parentId = item.getId();
            }
            else if (item.hasFolder())
            {
                parentId = item.getFolderId();
            }
        }

        // The validator receives parentId, so its name checks are tied to the chosen parent.
        t3.utils.gui.dialogs.ValidatedInputDialog dialog = new t3.utils.gui.dialogs.ValidatedInputDialog(getShell(), "Add Task Folder", "Please enter your task folder name", "", TaskDialogs.uuidNameValidator(parentId));

        if (dialog.open() != Window.OK)
        {
            return;
        }

        String name = dialog.getValue();

        // A blank entry is treated the same as Cancel.
        if (StringUtils.isBlank(name))
        {
            return;
        }

        // Surrounding whitespace is trimmed before NAME_ESCAPER runs, so only the inner text is
        // escaped and stored.
        String newName = t3.utils.text.Escapers.NAME_ESCAPER.escape(name.trim());

        try
        {
            TaskManager.getInstance().createFolder(parentId, newName);
        }
        catch (IOException ex)
        {
            // The failure message is shown in an error dialog queued on the UI thread.
            t3.utils.swt.SwtUtils.asyncExec(() -> t3.utils.gui.dialogs.MessageDialogs.showError(getShell(), "Failed to create folder", ex.getMessage()));
        }
    }

    public void createTask()
    {
        Container.openNewTask(getShell());
    }
    
    /**
     * Renames the currently selected task.
     */

    public void renameSelected()
    {
        List selectedTasks = getSelectedTasks();

        // Anything but exactly one selected item is ignored, matching the single-item rule for the
        // Rename button.
        if (selectedTasks.size() != 1)
        {
            return;
        }

        BaseTask item = (BaseTask) selectedTasks.get(0);

        String input = TaskDialogs.promptRename(item, getShell());
        
        // A null answer from the prompt ends the rename with no change.
        if (input == null)
        {
        	return;
        }
        
        renameTask(item, input);
    }
    

    /**
     * Runs the selection with folders expanded: excludeNested filters the selection first, each
     * folder is replaced by its descendants, and removeIf then strips the folders those
     * descendants contain.
     */
    final void runSelected()
    {
        List<BaseTask> selected = TaskManager.getInstance().excludeNested(getSelectedTasks());

        List<BaseTask> toRun = new ArrayList<>();

        for (BaseTask task : selected)
        {
            if (task.isFolder())
            {
                toRun.addAll(TaskManager.getInstance().getDescendants(task.getId()));
            }
            else
            {
                toRun.add(task);
            }
        }

        toRun.removeIf(BaseTask::isFolder);

        // All-or-nothing: tasks run only if every collected task is runnable, and an empty list
        // passes with nothing run. Otherwise, when every task passes isLicensedStrict, each task
        // with validation errors gets its own warning; in any other case nothing happens.
        if (toRun.stream().allMatch(BaseTask::isRunnable))
        {
            toRun.forEach(task -> {
                // This return skips only the current task; forEach moves on to the next.
                if (!task.canOpen(getShell()))
                {
                    return;
                }

                task.configureShell(getShell());

                // ContextTask instances execute against this shell's context after the tab takes
                // focus; other tasks only get setActive(false).
                if (task instanceof ContextTask)
                {
                    setFocus();

                    ShellContext context = ShellContext.of(getShell());

                    ((ContextTask) task).execute(context, false);
                }
                else
                {
                    task.setActive(false);
                }

                // Logged for every task that passed canOpen, whatever its type.
                Analytics.INSTANCE.logTaskExecuted(task.getTaskType(), false);
            });
        }
        else if (toRun.stream().allMatch(BaseTask::isLicensedStrict))
        {
            for (BaseTask task : toRun)
            {
                List errors = task.getValidationErrors();

                if (errors != null && !errors.isEmpty())
                {
                    t3.utils.gui.dialogs.MessageDialogs.showWarning(getShell(), String.format("Task '%s' cannot be run", task.getName()), String.join("\n\n", errors) + "\n\nYou can still edit the task to fix the problem(s) above.");
                }
            }
        }
    }

    final void editSelected()
    {

    	// Editing is refused outright if any selected item is unlicensed, restricted or a folder,
    	// before the empty check below.
    	if (!allSelectedIncremental())
    	{
    		return;
    	}
    	
        List tasks = getSelectedTasks();

        if (tasks.isEmpty())
        {
            return;
        }

        setFocus();

        ShellContext context = ShellContext.of(getShell());

        // Every selected task receives the same shell context through accept.
        tasks.forEach((Consumer<BaseTask>) task -> task.accept(context));
    }

    /**
     * Duplicates the selection in three guarded stages: a confirmation when any task reports
     * requiresFeature, a validation pass that aborts everything at the first task with errors, and
     * a batched copy that continues past failures. Clones are then selected, failures are listed
     * in one error dialog, and the schedule data of scheduled originals is logged.
     */
    final void duplicateSelected()
    {
        List<Throwable> errors = new ArrayList<>();
        ArrayList clones = new ArrayList();

        boolean warn = false;

        List<BaseTask> selected = getSelectedTasks();

        for (BaseTask task : selected)
        {
            if (task.requiresFeature())
            {
                warn = true;
                break;
            }
        }

        if (warn)
        {
            if (!t3.utils.gui.dialogs.MessageDialogs.confirm(getShell(), "Duplicate tasks", "You have enabled incremental execution on one or more tasks in your selection.\nDuplicating a task with incremental execution enabled will duplicate its configuration, but not its latest execution state.\nAre you sure you want to proceed?", "LocalTasksTab::cloneTaskWithPylo"))
            {
                // Declining stops before any task is copied.
                return;
            }
        }

        Map schedules = new HashMap();

        // Validation covers the whole selection before anything is copied, so one invalid task
        // stops the duplication of all of them.
        for (BaseTask task : selected)
        {
            List errs = task.getValidationErrors();

            if (errs != null && !errs.isEmpty())
            {
                t3.utils.gui.dialogs.MessageDialogs.showWarning(getShell(), String.format("Task '%s' cannot be duplicated", task.getName()), String.join("\n\n", errs));

                return;
            }
        }

        runBatch(() -> {
            getSelectedTasks().forEach((Consumer<BaseTask>) task -> {
                try
                {
                    // Exceptions from duplicating or reading a schedule are collected instead of
                    // thrown, so one failure does not stop the remaining tasks.
                    clones.add(TaskManager.getInstance().duplicate(task));

                    if (task.getSchedule() != null)
                    {
                        // Schedules are grouped by task type description; two scheduled tasks of
                        // one type yield one key mapped to a list of two schedule maps.
                        String type = task.getTaskType().getDescription();

                        Map scheduleData = task.getSchedule().toMap();

                        if (!schedules.containsKey(type))
                        {
                            schedules.put(type, new ArrayList<>());
                        }

                        ((List) schedules.get(type)).add(scheduleData);
                    }
                }
                catch (Exception e)
                {
                    errors.add(e);
                }
            });
        });

        // Selection moves to whatever clones were made, even when some copies failed.
        taskTree.selectTasks(clones);

        if (!errors.isEmpty())
        {
            t3.utils.gui.dialogs.MessageDialogs.showError(getShell(), "Failed to duplicate Task(s)", errors.stream().map(Throwable::toString).collect(Collectors.joining("\n")));
        }

        if (!schedules.isEmpty())
        {
            Analytics.INSTANCE.logTasksCloned(schedules);
        }
    }

    /**
     * Asks once for the whole selection through confirmDelete, then deletes each task inside one
     * batch; each failure is recorded while the rest still run, and all messages are joined into a
     * single error dialog.
     */
    final void deleteSelected()
    {
    	List selected = getSelectedTasks();

        if (!TaskDialogs.confirmDelete(selected, getShell()))
        {
            return;
        }

        List<Throwable> errors = new ArrayList<>();

        runBatch(() -> selected.forEach((Consumer<BaseTask>) task -> {
            try
            {
                TaskManager.getInstance().delete(task);
            }
            catch (Exception ex)
            {
                errors.add(ex);
            }
        }));

        if (!errors.isEmpty())
        {
            t3.utils.gui.dialogs.MessageDialogs.showError(getShell(), "Failed to delete task(s)", errors.stream().map(Throwable::toString).collect(Collectors.joining("\n")));
        }
    }

    final void scheduleSelected()
    {
        // Scheduling of the selection is left to TaskScheduler, wrapped in runBatch like the other
        // multi-task edits.
        runBatch(() -> TaskScheduler.instance.scheduleTasks(getSelectedTasks(), getShell()));
    }

    final void unscheduleSelected()
    {
    	// With more than one task selected, the confirmation with its "tasks_unschedule_multiple"
    	// toggle must return 0, the OK button's index, to continue.
    	if (getSelectedTasks().size() > 1)
    	{
    		if (t3.utils.gui.dialogs.MessageDialogs.openWithToggle(getShell(), "Unschedule Tasks", "This action will reset scheduling information for multiple tasks at once.\n\nAre you sure you wish to continue?", MessageDialog.CONFIRM, "tasks_unschedule_multiple", new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0, 1) != 0)
    		{
    			return;
    		}
    	}
    	
        runBatch(() -> {
            // Each task's schedule is cleared in memory before save; if save fails, the error is
            // shown at once for that task, the cleared schedule stays on the object, and the loop
            // goes on.
            getSelectedTasks().forEach(task -> {
                ((BaseTask) task).setSchedule((Schedule) null);

                try
                {
                    TaskManager.getInstance().save((BaseTask) task);
                }
                catch (Exception e)
                {
                    t3.utils.gui.dialogs.MessageDialogs.showError(getShell(), "Failed to save task", "The task was not saved.", e);
                }
            });
        });
    }

    /**
     * Builds the tree panel with its selection callback wired to updateEnablement and its state
     * callback to onStateChanged, then attaches a context menu, key bindings and double-click
     * editing, enables drag and drop and expands the first level.
     */
    private void createTree(Composite parent)
    {
        Composite treeParent = new Composite(parent, SWT.NONE);
        treeParent.setLayoutData(GridDataBuilder.create().grab(true, true).build());
        treeParent.setLayout(GridLayoutBuilder.create().margins(8, 8).build());

        taskTree = new TaskTreePanel(treeParent, true, IntTriple.of(250, 250, 200), tasks -> updateEnablement(), this::onStateChanged, true);

        Tree tree = taskTree.getTree();

        final Menu menu = new Menu(tree);

        tree.setMenu(menu);
        menu.addMenuListener(new TaskMenuListener(this, menu));
        
        setupActions();
        
        // Double-click edits the selection, and the viewer is refreshed once editSelected returns.
        taskTree.getViewer().addDoubleClickListener(e -> {
            editSelected();
            taskTree.getViewer().refresh();
        });
        taskTree.enableDragAndDrop();
        refreshTree();
        taskTree.expandToLevel(1);
    }
    
    /**
     * Adds all actions for the task tab.
     */

    private void setupActions()
    {
        // Keyboard actions carry their own enablement rules, separate from updateEnablement:
        // Create Folder needs exactly one selected item, Rename excludes local-only items, Clone,
        // Schedule and Unschedule exclude folders and local-only items, and Edit and Remove have
        // no condition.
        ActionMap actions = new ActionMap();

        actions.action(TASKS_RUN_TASK).enabledWhen(this::hasRunnableTask).onExecute(this::runSelected);
        actions.action(TASKS_CREATE_TASK).onExecute(this::createTask);
        actions.action(TASKS_CREATE_FOLDER).enabledWhen(() -> this.getSelectedTasks().size() == 1).onExecute(this::addTaskFolder);
        actions.action(TASKS_EDIT_TASK).onExecute(this::editSelected);
        actions.action(TASKS_RENAME_TASK).enabledWhen(() -> this.getSelectedTasks().stream().noneMatch(task -> ((BaseTask) task).isLocalOnly())).onExecute(() -> this.renameSelected());
        actions.action(TASKS_CLONE_TASK).enabledWhen(() -> this.getSelectedTasks().stream().noneMatch(task -> ((BaseTask) task).isFolder() || ((BaseTask) task).isLocalOnly())).onExecute(this::duplicateSelected);
        actions.action(GENERAL_REMOVE_ITEM).onExecute(this::deleteSelected);
        actions.action(TASKS_SCHEDULE_TASK).enabledWhen(() -> this.getSelectedTasks().stream().noneMatch(task -> ((BaseTask) task).isFolder() || ((BaseTask) task).isLocalOnly())).onExecute(this::scheduleSelected);
        actions.action(TASKS_UNSCHEDULE_TASK).enabledWhen(() -> this.getSelectedTasks().stream().noneMatch(task -> ((BaseTask) task).isFolder() || ((BaseTask) task).isLocalOnly())).onExecute(this::unscheduleSelected);
        // The method reference calls getSearchBar now, so it is bound to the search bar that
        // exists when actions are set up.
        actions.action(FIND_REPLACE_OPEN_FIND).onExecute(taskTree.getSearchBar()::showFind);

        TreeViewer viewer = taskTree.getViewer();

        actions.action(GENERAL_EXPAND_ALL).onExecute(viewer::expandAll);
        actions.action(GENERAL_COLLAPSE_ALL).onExecute(viewer::collapseAll);

        ActionBindings.bind(taskTree.getTree(), actions);
    }

    public void updateTask(BaseTask item)
    {
        taskTree.revealTask(item);
    }

    public void runBatch(Runnable task)
    {
        // Duplicate, delete, schedule and unschedule all reach the tree's runBatchUpdate through
        // this method.
        taskTree.runBatchUpdate(task);
    }

    public void refreshTree()
    {
        // Returns early when the tab is disposed or while taskTree reports it is updating;
        // otherwise clears the filter and re-evaluates the buttons.
        if (isDisposed())
        {
            return;
        }

        if (taskTree.isUpdating())
        {
            return;
        }

        taskTree.clearFilter();

        updateEnablement();
    }

    private void renameTask(BaseTask item, String newName)
    {
        // Null arguments or an unchanged name make this a no-op, so confirming the prompt with the
        // same name writes nothing.
        if (item == null || newName == null || item.getName().equals(newName))
        {
            return;
        }

        String objectName = item.isFolder() ? "folder" : "task";

        try
        {
            TaskManager.getInstance().rename(item, newName);
        }
        catch (IOException ex)
        {
            // objectName picks the wording, for example "Failed to rename folder" when the item is
            // a folder.
            t3.utils.swt.SwtUtils.asyncExec(() -> MessageDialog.openError(getShell(), "Failed to rename " + objectName, ex.getMessage()));

            return;
        }
    }

    @Override
    public t3.utils.state.SubordinateState getSubordinateState()
    {
        return saveState();
    }

    public LocalTasksTabState saveState()
    {
        // Writes the base state, then adds the sort column's key and direction name only when a
        // sort column is set; the restoring constructor reads these same two keys.
        LocalTasksTabState state = new LocalTasksTabState();
        writeState(state);

        TreeColumn column = taskTree.getTree().getSortColumn();

        if (column != null)
        {
            state.put("sortColumn", column.getData("uniqueKey"));
            state.put("sortDirection", taskTree.getSortState(column).getName());
        }

        return state;
    }

    /**
     * Checks if the selection, including the contents of selected folders, contains at least one task
     * that is neither a folder nor local-only.
     *
     * @return Whether or not the selection has such a task.
     */

    final boolean hasRunnableTask()
    {
        // Breadth-first walk from the filtered selection through getChildren that stops at the
        // first item that is neither a folder nor local-only. Example: a folder holding only a
        // subfolder with one ordinary task returns true on the third poll; an empty folder returns
        // false.
        Queue queue = new LinkedList(TaskManager.getInstance().excludeNested(getSelectedTasks()));

        while (!queue.isEmpty())
        {
            BaseTask item = (BaseTask) queue.poll();

            if (!item.isFolder() && !item.isLocalOnly())
            {
                return true;
            }

            queue.addAll(TaskManager.getInstance().getChildren(item.getId()));
        }

        return false;
    }

    public static String getSubordinateStateKey()
    {
        // Fixed key string for this tab's subordinate state.
        return "localTasksTab";
    }
}
