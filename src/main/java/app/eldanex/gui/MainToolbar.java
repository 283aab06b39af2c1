/*
 * Builds the main toolbar from an ordered set of entries, each pairing an id with a factory that
 * creates its tool item and a flag for a trailing separator. A right-click pop-up menu holds one
 * check item per entry. Unchecking one marks that entry hidden and triggers a full rebuild, which
 * disposes every toolbar item and recreates the visible ones from their factories in the original
 * order. The constructor only creates the empty pop-up menu; build adds the buttons and the menu
 * entries.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.task.ui.TaskType;
import t3.utils.AppFeature;
import t3.utils.AppTool;
import t3.utils.gui.icons.ToolbarIcon;

public class MainToolbar extends AbstractToolbar {
    final ToolBar toolBar;
    /**
     * Pop-up of check items, one per entry, created on the toolbar's shell; it survives rebuilds
     * because refreshToolBar never touches it.
     */
    private final Menu visibilityMenu;

    public MainToolbar(final ToolBar toolBar) {
        this.toolBar = toolBar;
        visibilityMenu = new Menu(toolBar.getShell());
    }

    /**
     * Entries keyed by id; LinkedHashMap keeps insertion order, which restoreItems relies on to
     * recreate buttons in the order build added them.
     */
    final private Map<String, ToolbarEntry> buttons = new LinkedHashMap();

    /**
     * Adds each entry in a fixed order; the boolean after each factory decides whether a separator
     * follows that button. Ids must be distinct: a repeated id would replace the earlier map entry
     * while its button and menu item stayed in place.
     */
    public void build(){
        initToolBar(toolBar);

        addEntry("CONNECT", () ->
                addImageItem(
                toolBar,
                getImage(ToolbarIcon.CreateNewConnection)
            ), true
        );

        addEntry("COLLECTION", () ->
                addFeatureItem(
                toolBar,
                new FeatureButton(
                    AppTool.VIEWER,
                    AppFeature.COLLECTION_TAB,
                    ToolbarIcon.Collection,
                    () -> appWindow.openCollection("globalToolbar")
                )
            ), true
        );

        addEntry("INTELLISHELL", () ->
                addFeatureItem(
                toolBar,
                new FeatureButton(
                    AppTool.INTELLISHELL,
                    AppFeature.INTELLISHELL,
                    ToolbarIcon.IntelliShell,
                    () -> appWindow.openIntelliShell("globalToolbar")
                )
            ), false
        );

        addEntry("SQL", () ->
                addFeatureItem(
                toolBar,
                new FeatureButton(
                    AppTool.SQL,
                    AppFeature.SQL_QUERY,
                    ToolbarIcon.SQL,
                    () -> appWindow.openSqlQuery("globalToolbar")
                )
            ), true
        );

        addEntry("AGGREGATION", () ->
                addFeatureItem(
                toolBar,
                new FeatureButton(
                    AppTool.AGGREGATE,
                    AppFeature.AGGREGATION_EDITOR,
                    ToolbarIcon.Aggregation,
                    () -> appWindow.openAggregationEditor("globalToolbar")
                )
            ), false
        );

        addEntry("QUERY_PROFILER", () ->
                addFeatureItem(
                        toolBar,
                        new FeatureButton(
                                AppTool.QUERY_PROFILER,
                                AppFeature.QUERY_PROFILER,
                                ToolbarIcon.QueryProfiler,
                                () -> appWindow.openQueryProfiler()
                        )
                ), true
        );

        addEntry("DCS", () ->
                addFeatureItem(
                toolBar,
                new FeatureButton(
                    AppTool.COMPARE,
                    AppFeature.COMPARE_AND_SYNC,
                    ToolbarIcon.DCS,
                    () -> appWindow.openCompareAndSync()
                )
            ), false
        );

        addEntry("SCHEMA", () ->
                addFeatureItem(
                toolBar,
                new FeatureButton(
                    AppTool.SCHEMA,
                    AppFeature.SCHEMA_EXPLORER,
                    ToolbarIcon.SchemaExplorer,
                    () -> appWindow.openSchemaExplorer()
                )
            ), true
        );

        addEntry("RESCHEMA", () ->
                addFeatureItem(
                toolBar,
                new FeatureButton(
                    AppTool.RESCHEMA,
                    AppFeature.RESCHEMA,
                    ToolbarIcon.Reschema,
                    () -> appWindow.openTask(TaskType.RESCHEMA)
                )
            ), false
        );

        addEntry("TASKS", () ->
                addFeatureItem(
                toolBar,
                new FeatureButton(
                    AppTool.TASKS,
                    AppFeature.TASKS,
                    ToolbarIcon.Tasks,
                    () -> appWindow.openTasks()
                )
            ), true
        );

        addEntry("DATA_MASKING", () ->
            addFeatureItem(
                toolBar,
                new FeatureButton(
                    AppTool.DATAMASKING,
                    AppFeature.DATA_MASKING,
                    ToolbarIcon.DataMasking,
                    () -> appWindow.openTask(TaskType.DATA_MASKING)
                )
            ), false
        );

        // Data transfer has its own factory because it is a drop-down item with a dedicated
        // listener rather than a feature button.
        addEntry("DATA_TRANSFER", this::createDataTransferItem, false);

        // right-click on the toolbar shows the menu for choosing visible buttons
        toolBar.addListener(
                SWT.MouseUp,
                event -> {
                    // Button 3 is the right mouse button in SWT; other buttons are ignored.
                    if (event.button == 3)
                        visibilityMenu.setVisible(true);}
        );
    }

    /**
     * Builds the drop-down item labelled with the data transfer tool's name; as a factory it runs
     * again on every rebuild and attaches a fresh listener bound to the new item.
     */
    private ToolItem createDataTransferItem(){
        final ToolItem item = createToolItem(
            toolBar,
            SWT.DROP_DOWN,
            AppTool.DATATRANSFER.getName(),
            false
        );

        item.setImage(getImage(ToolbarIcon.DataTransfer));
        item.addSelectionListener(
            new DataTransferItemListener(this, item)
        );
        return item;
    }

    /**
     * Creates the button at once, tags it with its id, adds a separator if asked, records the
     * entry and adds a checked menu item; the factory is kept so the button can be recreated
     * later.
     */
    private void addEntry(
        final String callbackId,
        final Supplier<ToolItem> toolItemBuilder,
        final boolean separatorRequired
    ){
        final ToolbarEntry entry =
            new ToolbarEntry(callbackId, toolItemBuilder, separatorRequired);

        entry.toolItem = toolItemBuilder.get();
        entry.toolItem.setData("id", callbackId);
        entry.separator = separatorRequired ? addSeparator(toolBar) : null;
        buttons.put(callbackId, entry);

        final MenuItem item = new MenuItem(visibilityMenu, SWT.CHECK);
        // The label is read once here from the first button; later rebuilds do not update it.
        item.setText(entry.toolItem.getText());
        item.setSelection(true);
        item.setData("id", entry.getId());

        // Toggling the check updates the entry's visibility and rebuilds the whole toolbar;
        // unchecking SQL, for example, disposes all items, then recreates every other visible
        // button and separator without SQL and its separator.
        item.addListener(SWT.Selection, event -> {
            entry.visible = item.getSelection();
            refreshToolBar();
        });

    }

    /**
     * Suspends redraw on the parent during the rebuild to avoid intermediate repaints; the finally
     * block turns redraw back on even if a factory throws.
     */
    private void refreshToolBar(){
        toolBar.getParent().setRedraw(false);
        try{
            // Snapshot of the ids in insertion order, taken before the items are disposed.
            final ArrayList<String> keys = new ArrayList(buttons.keySet());
            clearItems();
            // initToolBar runs again before items are re-added, matching the sequence in build.
            initToolBar(toolBar);
            restoreItems(keys);
            toolBar.pack();
            toolBar.update();
            // The parent's layout is refreshed for all descendants, since the packed toolbar may
            // have changed width.
            toolBar.getParent().layout(true, true);
        }finally {
            toolBar.getParent().setRedraw(true);
        }
    }

    private void restoreItems(final List<String> keys){
        for (String key : keys ){
            final ToolbarEntry entry = buttons.get(key);
            // Hidden entries drop references to their disposed widgets, so a non-null toolItem
            // means the button is currently on the toolbar.
            if (!entry.visible) {
                entry.toolItem = null;
                entry.separator = null;
                continue;
            }

            // Each visible entry gets a new item from its factory, because clearItems disposed the
            // old one.
            entry.toolItem = entry.itemFactory.get();
            entry.toolItem.setData("id", key);
            // A separator follows the item only when the entry was created with separatorRequired.
            entry.separator = entry.separatorRequired ? addSeparator(toolBar) : null;
        }
    }

    private void clearItems(){
        // Disposes every item the toolbar reports, skipping any that is already disposed.
        final ToolItem[] items = toolBar.getItems();
        for(final ToolItem item : items){
            if(!item.isDisposed())
                item.dispose();
        }
    }

    /**
     * Adds a push item with the given text to a menu and runs the callback on each selection
     * event.
     */
    private void addMenuItem(
            final Menu parent,
            final String text,
            final Runnable callback
    ){
        final MenuItem item = new MenuItem(parent, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, event -> callback.run());
    }
}
