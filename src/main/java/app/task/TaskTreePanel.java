/*
 * Builds and drives the tree of tasks and folders, with name, status, schedule and last-modified
 * columns, a search bar, sorting, type filtering, and moving tasks by paste or drag and drop.
 * applyFilter fills visibleTasks, together with each match's ancestor folders, and rebuilds a
 * cache of connection availability. The Windows/macOS paint listener, or the Linux image label
 * provider, reads that cache to choose status icons. Column clicks cycle a per-column sort state
 * that getComparator turns into a comparator. Move operations first reject name clashes, then call
 * the task manager to move and renumber custom positions.
 */
package app.task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

import app.task.ui.TaskType;
import t3.utils.Feature;
import t3.utils.Licensing;
import t3.utils.PlatformUtils;
import t3.utils.PluralUtils;
import t3.utils.docsview.tableview.SortState;
import t3.utils.gui.SearchBar;
import t3.utils.gui.SearchablePanel;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.swt.TreeStyle;

public class TaskTreePanel implements SearchablePanel {

  private static final Image enabledIcon = IconLoader.load(IconName.SliderDotEnabled);
  private static final Image disconnectedIcon = IconLoader.load(IconName.LinkBreak);
  private static final Image lockedIcon = IconLoader.load(IconName.LockLocked);
  private static final Image disabledIcon = IconLoader.load(IconName.SliderDotDisabled);
  static final Image warningIcon = IconLoader.load(IconName.Warning);

  static final TaskManager taskStore = TaskManager.getInstance();

  private final boolean showSearch;

  SearchBar searchBar;

  private Tree tree;
  TreeViewer treeViewer;
  private final Consumer selectionListener;
  private final Runnable changeListener;
  List visibleTasks;
  List allTasks;

  private boolean updating = false;

  /**
   * Natural order is the user's custom position; every sortable column maps its Natural state back
   * to this comparator.
   */
  final Comparator defaultComparator = Comparator.comparing(BaseTask::getCustomPosition);
  private final Map sortStates = new HashMap();
  private final Map columnComparators = new HashMap();
  /**
   * Keyed by task hashCode, holding whether each non-folder visible task's connections were
   * available when the cache was last rebuilt.
   */
  private final Map statusCache = new HashMap();
  /**
   * Null means no filter: every task in the store is visible.
   */
  Set typeFilter;

  static final LocalResourcesTask rootNode = new LocalResourcesTask();

  private TreeViewerColumn nameColumn;

  private final TaskContentProvider contentProvider;

  public static final int defaultLevel = 1;

  public TaskTreePanel(
    Composite parent,
    boolean compact,
    IntTriple widths,
    Consumer selectionListener,
    Runnable changeListener,
    boolean showSearch
  ) {
    this.selectionListener = selectionListener;
    this.changeListener = changeListener;
    this.showSearch = showSearch;

    contentProvider = buildControls(parent, compact, widths);

    // The search bar only exists after buildControls, so it is configured here, shown and not
    // focused.
    searchBar.configure(true, false);
  }

  private TaskContentProvider buildControls(Composite parent, boolean compact, IntTriple colWidths) {
    searchBar = new SearchBar(parent, SWT.NONE, this, showSearch, false, false, true);

    var treeParent = new Composite(parent, SWT.NONE);
    treeParent.setLayout(GridLayoutBuilder.create().margins(0, 0, 5, 0).build());
    treeParent.setLayoutData(GridDataBuilder.create().grab(true, true).build());

    TreeStyle treeStyle;
    if (PlatformUtils.isWindows()) {
      treeStyle = compact ?
        TreeStyle.WINDOWS_ALT :
        TreeStyle.WINDOWS;
    } else {
      treeStyle = compact ?
        TreeStyle.OTHER_ALT :
        TreeStyle.OTHER;
    }

    tree = (Tree) treeStyle.create(treeParent);
    tree.setLayoutData(GridDataBuilder.create().grab(true, true).build());

    treeViewer = new TreeViewer(tree);

    var nameTreeColumn = new TreeColumn(tree, SWT.NONE);
    nameTreeColumn.setText("Task name");

    nameColumn = new TreeViewerColumn(treeViewer, nameTreeColumn);
    nameColumn.setLabelProvider(new NameLabelProvider());
    nameTreeColumn.setWidth(colWidths.getFirst());

    // With both the schedule and last-modified widths at zero, only the name column is built, with
    // no header, so sorting, tooltips and status icons are all skipped.
    if (colWidths.getSecond() == 0 && colWidths.getThird() == 0) {
      tree.setHeaderVisible(false);
    } else {
      var statusTreeColumn = new TreeColumn(tree, SWT.NONE);
      statusTreeColumn.setText(PlatformUtils.isLinux() ? "" : "Status");
      var scheduleTreeColumn = new TreeColumn(tree, SWT.NONE);
      scheduleTreeColumn.setText("Schedule");
      TreeColumn lastModifiedTreeColumn = new TreeColumn(tree, SWT.NONE);
      lastModifiedTreeColumn.setText("Last Modified");

      var statusColumn = new TreeViewerColumn(treeViewer, statusTreeColumn);
      var scheduleColumn = new TreeViewerColumn(treeViewer, scheduleTreeColumn);
      var lastModifiedColumn = new TreeViewerColumn(treeViewer, lastModifiedTreeColumn);

      statusTreeColumn.setResizable(false);

      // On Linux the status column draws its image through a label provider and is 20 pixels wide
      // with an empty header; elsewhere it is 55 wide and the icon is painted by the listener
      // below.
      statusColumn.setLabelProvider(PlatformUtils.isLinux() ?
        new TaskImageLabelProvider(this) :
        new StatusLabelProvider());
      scheduleColumn.setLabelProvider(new ScheduleLabelProvider());
      lastModifiedColumn.setLabelProvider(new LastModifiedLabelProvider());

      statusTreeColumn.setWidth(PlatformUtils.isLinux() ? 20 : 55);
      scheduleTreeColumn.setWidth(colWidths.getSecond());
      lastModifiedTreeColumn.setWidth(colWidths.getThird());

      nameTreeColumn.setData("uniqueKey", "nameColumn");
      statusTreeColumn.setData("uniqueKey", "statusColumn");
      scheduleTreeColumn.setData("uniqueKey", "scheduleColumn");
      lastModifiedTreeColumn.setData("uniqueKey", "lastModifiedColumn");

      // Only the name and last-modified columns get comparators and sort listeners. Names compare
      // case-insensitively by lowercasing.
      addSortableColumn(
        nameTreeColumn,
        Comparator.comparing((BaseTask task) -> task.getName().toLowerCase()),
        Comparator.comparing((BaseTask task) -> task.getName().toLowerCase(), Comparator.reverseOrder())
      );

      // Tasks without a last-modified value sort after the others in both directions.
      addSortableColumn(
        lastModifiedTreeColumn,
        Comparator.comparing(BaseTask::getLastModified, Comparator.nullsLast(Comparator.naturalOrder())),
        Comparator.comparing(BaseTask::getLastModified, Comparator.nullsLast(Comparator.reverseOrder()))
      );

      ColumnViewerToolTipSupport.enableFor(treeViewer);

      if (!PlatformUtils.isLinux()) {
        // paint status icon
        tree.addPaintListener(event -> {
          if (tree.getItemCount() == 0) return;

          int height = tree.getItemHeight();
          // Centres the icon in the status column, e.g. name width 200 and status width 55 give x
          // = 200 + 27 - 8 = 219.
          int x = nameTreeColumn.getWidth() + (statusTreeColumn.getWidth() / 2) - 8;
          int y = 0;

          TreeItem item;
          // Walks the visible rows from the top by probing one row height lower each pass until no
          // item is hit; y counts rows, so row 2 with height 20 draws at 3 + 40 = 43.
          for(Point point = new Point(0, 0); (item = tree.getItem(point)) != null; y++) {
            var task = (BaseTask) item.getData();
            // Rows without task data end the walk early.
            if (task == null) break;

            var icon = getStatusIcon(task);
            if (icon != null) event.gc.drawImage(icon, x, 3 + (height * y));
            point.y += height;
          }
        });
      }
    }

    treeViewer.addSelectionChangedListener(event -> {
      var selection = treeViewer.getStructuredSelection();
      List<BaseTask> selectedTasks = selection.toList();

      selectionListener.accept(selectedTasks);
    });

    var contentProvider = new TaskContentProvider(this);
    treeViewer.setContentProvider(contentProvider);
    treeViewer.refresh();

    return contentProvider;
  }

  /**
   * Checks run in a fixed order, so the first matching case wins: folders and local-only tasks get
   * no icon, then invalid, unlicensed, feature warnings, unavailable connections, and finally the
   * enabled dot.
   */
  public Image getStatusIcon(BaseTask task) {
    if (task.isFolder() || task.isLocalOnly()) {
      return null;
    } else if (task instanceof InvalidTask) {
      return disabledIcon;
    } else if (!task.isLicensedStrict()) {
      return lockedIcon;
    } else if ((task.requiresFeature() && (!Licensing.hasFeature(Feature.PYLO) || !task.isIncrementalStateValid())) ||
               (task.isPausable() && !Licensing.hasFeature(Feature.DATA_MASKING) && task.isHidden())) {
      return warningIcon;
    } else if (!(Boolean) statusCache.get(task.hashCode())) {
      return disconnectedIcon;
    } else {
      return enabledIcon;
    }
  }

  final void pasteTasks(UUID folderId, List tasks) {
    // Nested tasks are removed first, presumably so that a task is not moved separately from a
    // selected folder that contains it; the whole paste is dropped if any conflict is found.
    tasks = taskStore.excludeNested(tasks);

    if (checkMoveConflicts(folderId, tasks)) return;

    for (BaseTask task : (List<BaseTask>) tasks) {
      try {
        // Each task is moved into the folder with position -1 rather than a computed slot. An
        // IOException stops the loop, leaving earlier tasks already moved.
        taskStore.move(folderId, task, -1);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  void insertTasks(BaseTask targetTask, List tasks, boolean insertBelow) {
    tasks = taskStore.excludeNested(tasks);

    if (checkMoveConflicts(targetTask.getFolderId(), tasks)) return;

    // Collected before any move, so it holds the target's siblings that followed it at their old
    // positions, in position order.
    List decrScope = ((List<BaseTask>) visibleTasks).stream()
      .filter(task -> Objects.equals(task.getFolderId(), targetTask.getFolderId()))
      .filter(task -> task.getCustomPosition() > targetTask.getCustomPosition())
      .sorted(Comparator.comparing(BaseTask::getCustomPosition))
      .collect(Collectors.toList());

    // For example, target at position 5 with two tasks: insertBelow puts them at 6 and 7;
    // otherwise they take 5 and 6 and the target moves to 7.
    int newPos = targetTask.getCustomPosition() + (insertBelow ? 1 : 0);

    for (BaseTask task : (List<BaseTask>) tasks) {
      try {
        taskStore.move(targetTask.getFolderId(), task, newPos++);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    if (!insertBelow) {
      try {
        taskStore.reposition(targetTask, newPos++);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }

    // Moved tasks that were already after the target are dropped here so they keep their new
    // slots; the remaining followers are renumbered after the inserted block, e.g. 8, 9 and on.
    decrScope.removeAll(tasks);
    for (BaseTask task : (List<BaseTask>) decrScope) {
      try {
        taskStore.reposition(task, newPos++);
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
    }
  }

  public boolean isUpdating() {
    return updating;
  }

  /**
   * The flag lets other code see that a batch is running. It is reset even if the action throws,
   * but the filter reset and the empty selection notice are then skipped because the exception
   * propagates.
   */
  public void runBatchUpdate(Runnable action) {
    updating = true;
    try {
      action.run();
    } finally {
      updating = false;
    }

    clearFilter();
    selectionListener.accept(new ArrayList<BaseTask>());
  }

  private void addSortableColumn(TreeColumn column, Comparator comparator, Comparator reverseComparator) {
    registerComparators(column, comparator, reverseComparator);
    column.addSelectionListener(new ColumnSortListener(this, column));
  }

  private void registerComparators(TreeColumn column, Comparator comparator, Comparator reverseComparator) {
    var comparators = (Map) columnComparators.computeIfAbsent(column, k -> new HashMap());
    comparators.put(SortState.Natural, defaultComparator);
    comparators.put(SortState.Ascending, comparator);
    comparators.put(SortState.Descending, reverseComparator);
  }

  public SortState getSortState(TreeColumn column) {
    return (SortState) sortStates.computeIfAbsent(column, k -> SortState.Natural);
  }

  public void setSortState(TreeColumn column, SortState state) {
    sortStates.put(column, state);
  }

  /**
   * Each click steps through Natural, Ascending, Descending and back to Natural.
   */
  final void cycleSortState(TreeColumn column) {
    switch (getSortState(column)) {
      case Natural -> setSortState(column, SortState.Ascending);
      case Ascending -> setSortState(column, SortState.Descending);
      case Descending -> setSortState(column, SortState.Natural);
    }
  }

  /**
   * Without a sort column the custom-position order is used; with one, the comparator registered
   * for that column's current state is used.
   */
  final Comparator getComparator() {
    TreeColumn column = tree.getSortColumn();
    Comparator comparator = defaultComparator;

    if (column != null) {
      var comparators = (Map) columnComparators.get(column);
      comparator = (Comparator) comparators.get(getSortState(column));
    }

    return comparator;
  }

  public void sortByColumn(TreeColumn column) {
    if (column != null) {
      var sortState = getSortState(column);

      // Resets every other column that already has a recorded state to Natural, so a later click
      // on it starts again from Ascending.
      sortStates.replaceAll((col, s) -> col == column ? s : SortState.Natural);

      tree.setSortColumn(column);
      tree.setSortDirection(sortState.getSwtSortDirectionCorrected());
    }

    treeViewer.refresh();
    tree.redraw();
    changeListener.run();
  }

  /**
   * Ignored while the tree is busy, before a filter has been applied, or when the task is filtered
   * out; selection listeners are told directly as well.
   */
  public void revealTask(BaseTask task) {
    if (visibleTasks != null && !SwtUtils.isBusy(tree)) {
      if (visibleTasks.contains(task)) {
        tree.setFocus();
        treeViewer.setSelection(new StructuredSelection(task), true);
        selectionListener.accept(List.of(task));
      }
    }
  }

  public void selectFirstItem() {
    if (visibleTasks != null && !SwtUtils.isBusy(tree)) {
      tree.setFocus();
      tree.setSelection(tree.getItem(0));
      // Listeners receive the root node rather than reading the selected item's data.
      selectionListener.accept(List.of(rootNode));
    }
  }

  public void selectTasks(List tasks) {
    if (tasks != null &&
        !tasks.isEmpty() &&
        !SwtUtils.isBusy(tree)) {
      // Only tasks that are currently visible are selected; if none are, nothing changes.
      var found = ((List<BaseTask>) tasks).stream().filter(visibleTasks::contains).toList();

      if (!found.isEmpty()) {
        tree.setFocus();
        treeViewer.setSelection(new StructuredSelection(found), true);
        selectionListener.accept(found);
      }
    }
  }

  /**
   * Rebuilds the connection-availability cache for the current visible tasks without re-running
   * the filter.
   */
  public void refreshStatuses() {
    statusCache.clear();
    for (BaseTask task : (List<BaseTask>) visibleTasks) {
      if (!task.isFolder()) {
        statusCache.put(task.hashCode(), task.areConnectionsAvailable());
      }
    }

    treeViewer.refresh();
    tree.redraw();
  }

  public void reapplyFilter() {
    applyFilter(typeFilter);
  }

  public void clearFilter() {
    applyFilter(null);
  }

  public void applyFilter(Set filter) {
    this.typeFilter = filter;

    if (filter != null) {
      visibleTasks = new ArrayList();

      for (BaseTask task : (List<BaseTask>) taskStore.getTasks()) {
        if (filter.contains(task.getTaskType()) && !visibleTasks.contains(task)) {
          visibleTasks.add(task);
          addAncestors(visibleTasks, task);
        }
      }
    } else {
      // Without a filter, the store's own task list is used as the visible list.
      visibleTasks = taskStore.getTasks();
    }

    // The viewer's input is set only once, to a one-element list holding the root node; later
    // calls just refresh.
    if (treeViewer.getInput() == null) {
      treeViewer.setInput(List.of(rootNode));
    }

    statusCache.clear();
    for (BaseTask task : (List<BaseTask>) visibleTasks) {
      if (!task.isFolder()) {
        statusCache.put(task.hashCode(), task.areConnectionsAvailable());
      }
    }

    treeViewer.refresh();
    searchBar.refreshState();
  }

  public void expandToLevel(int level) {
    treeViewer.expandToLevel(rootNode, level);
  }

  /**
   * Recurses up the folder chain and stops at the first parent that is already visible, since its
   * ancestors were added with it.
   */
  private void addAncestors(List visibleTasks, BaseTask task) {
    if (task.hasFolder()) {
      BaseTask parent = taskStore.getTask(task.getFolderId());

      if (!visibleTasks.contains(parent)) {
        visibleTasks.add(parent);
        if (parent != null) {
          addAncestors(visibleTasks, parent);
        }
      }
    }
  }

  public TreeViewer getViewer() {
    return treeViewer;
  }

  public Tree getTree() {
    return tree;
  }

  public ITreeContentProvider getContentProvider() {
    return contentProvider;
  }

  public SearchBar getSearchBar() {
    return searchBar;
  }

  public TreeViewerColumn getNameColumn() {
    return nameColumn;
  }

  public List getSelectedTasks() {
    return Arrays.stream(tree.getSelection())
      .map(item -> (BaseTask) item.getData())
      .collect(Collectors.toList());
  }

  /**
   * Returns true when the move must be abandoned. A hit in the ancestor list aborts silently; name
   * clashes in the target folder show an error dialog.
   */
  private boolean checkMoveConflicts(UUID targetFolderId, List tasks) {
    var ancestorIds = targetFolderId != null ?
      taskStore.getAncestorsById(targetFolderId, true) :
      new ArrayList();

    List<String> nameConflicts = new ArrayList();
    Set typeConflicts = new HashSet();

    for (BaseTask task : (List<BaseTask>) tasks) {
      if (ancestorIds.contains(task)) return true;

      // The task's own id is passed, so a task is not reported as clashing with itself.
      if (taskStore.isNameTaken(targetFolderId, task.getName(), task.getTaskType(), task.getId())) {
        nameConflicts.add(task.getName());
        typeConflicts.add(task.getTaskType());
      }
    }

    if (nameConflicts.size() > 0) {
      String kind;

      // The noun is "Folder" when only folders clash, "Element" when folders and other types
      // clash, and "Task" otherwise. For example, two tasks named A and B give "... by the name of
      // A, B already exist at this level."
      if (typeConflicts.contains(TaskType.FOLDER)) {
        if (typeConflicts.size() > 1) {
          kind = "Element";
        } else {
          kind = "Folder";
        }
      } else {
        kind = "Task";
      }

      var noun = PluralUtils.pluralize(kind, nameConflicts.size());

      MessageDialog.openError(tree.getShell(), "Failed to move " + noun,
        noun + " by the name of " + String.join(", ", nameConflicts) + " already " +
        (nameConflicts.size() == 1 ? "exists" : "exist") + " at this level.");

      return true;
    }

    return false;
  }

  // BEGIN ADAPTERS

  public void enableDragAndDrop() {
    var transfer = new Transfer[] {TextTransfer.getInstance()};

    // Drags carry text and allow only moves; the drop target gets the viewer to locate the row
    // under the cursor.
    treeViewer.addDragSupport(DND.DROP_MOVE, transfer, new TaskDragSource(this));
    treeViewer.addDropSupport(DND.DROP_MOVE, transfer, new TaskDropTarget(this, treeViewer));
  }

  // END ADAPTERS

  // BEGIN SEARCHABLE PANEL METHODS

  @Override
  public void setSearchVisible(boolean searchVisible, boolean focus) {
    searchBar.configure(searchVisible, focus);
    searchBar.relayout();
  }

  @Override
  public int findMatches(String text, boolean matchCase, boolean wholeWords) {
    // Selects and counts the visible tasks whose name contains the text and whose type passes the
    // filter.
    var matches = new ArrayList();

    for (BaseTask model : (List<BaseTask>) visibleTasks) {
      boolean noMatch = matchCase ?
        !StringUtils.contains(model.getName(), text) :
        !StringUtils.containsIgnoreCase(model.getName(), text);

      // The type check also excludes ancestor folders that applyFilter added only to keep matches
      // reachable.
      if (noMatch || (typeFilter != null && !typeFilter.contains(model.getTaskType()))) continue;

      matches.add(model);
    }

    // All matches are selected at once and reported to the selection listener; the count is
    // returned to the search bar.
    treeViewer.setSelection(new StructuredSelection(matches), true);
    selectionListener.accept(matches);

    return matches.size();
  }

  @Override
  public void refreshSearch() {
    searchBar.refreshState();
  }

  @Override
  public boolean isSelectable(int index) {
    return true;
  }

  @Override
  public void clearSelection() {
    treeViewer.setSelection(StructuredSelection.EMPTY);
  }

  @Override
  public boolean isPasteEnabled() {
    return false;
  }

  @Override
  public void onShow() {
  }

  @Override
  public void onHide() {
  }

  @Override
  public boolean isSearchFocused() {
    return searchBar.hasFocus();
  }

  @Override
  public String getSearchText() {
    // Always returns an empty string, whatever has been typed in the search bar.
    return "";
  }

  @Override
  public void setMenu(Menu menu) {
    searchBar.setMenu(menu);
  }

  @Override
  public int getResultCount() {
    // Counts the visible tasks, including added ancestor folders, not search matches; it is zero
    // before any filter has been applied.
    return visibleTasks != null ? visibleTasks.size() : 0;
  }

  @Override
  public void refreshView(boolean repaint) {
    treeViewer.refresh();
    tree.redraw();
  }

  @Override
  public boolean isSearchEnabled() {
    return searchBar.isSearchEnabled();
  }

  @Override
  public boolean isDisposed() {
    return tree.isDisposed();
  }

  // END SEARCHABLE PANEL METHODS
}
