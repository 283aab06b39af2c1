/*
 * Shows a four-column checkbox tree that maps document fields to SQL column names and types, and
 * lets the user check, add, remove, rename and sort entries. loadDocument turns a RootDocument
 * into a MappingField hierarchy. refreshTree gives the root's items to the viewer, redraws each
 * child's check state, reports the root through onChange and, on the first non-empty load, records
 * field names for natural ordering. Adding, removing and sorting all rebuild through refreshTree.
 * The mouse-down listener stores clickedItem, which the check-state listener then reads to decide
 * whether a toggle is allowed.
 */
package t3.utils.export.fieldmapping;

import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

import t3.eldanex.gui.state.CheckState;
import t3.sqlnosql.SqlFormat;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.docsview.tableview.SortState;
import t3.utils.export.settings.ExportSettings;
import t3.utils.gui.TreeEditorActivation;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.TreeStyle;

/**
 * Tree of field mappings from source fields to SQL columns.
 */
public class MappingTreePanel extends AbstractMappingPanel {
    /**
     * Package-visible; replaced through setSqlFormat, which also refreshes the viewer so the rows
     * are redrawn.
     */
    SqlFormat sqlFormat;

    public MappingTreePanel(Composite parent, ExportSettings options, Supplier docGetter, Consumer docSetter, Consumer onChange, Supplier mappings, Runnable uncheckListener) {
        super(parent, options, docGetter, docSetter, onChange, mappings, uncheckListener);
    }

    @Override
    protected CheckboxTreeViewer createTreeViewer(Composite parent) {
        var treeContainer = new Composite(parent, SWT.NONE);
        // Fills and grabs space in both directions, with a preferred height of 265 pixels so the
        // tree has a starting size before extra space is shared out.
        treeContainer.setLayoutData(GridDataBuilder.create().grab(true, true).align(SWT.FILL, SWT.FILL).hint(SWT.DEFAULT, 265).build());

        var tree = (Tree) TreeStyle.CHECK.create(treeContainer);
        TreeColumn nameCol = new TreeColumn(tree, SWT.NONE);
        nameCol.setText("Source field");

        var sqlName = new TreeColumn(tree, SWT.NONE);
        sqlName.setText("SQL column name");

        var sourceTypeCol = new TreeColumn(tree, SWT.NONE);
        sourceTypeCol.setText("Top source type");

        var typeCol = new TreeColumn(tree, SWT.NONE);
        typeCol.setText("SQL column type");

        // TreeColumnLayout sizes the columns of the tree inside treeContainer. With four equal
        // weights of 30, each column gets a quarter of the width, for example 100 pixels each in a
        // 400-pixel container.
        TreeColumnLayout treeColumnLayout = new TreeColumnLayout();
        treeColumnLayout.setColumnData(nameCol, new ColumnWeightData(30));
        treeColumnLayout.setColumnData(sqlName, new ColumnWeightData(30));
        treeColumnLayout.setColumnData(sourceTypeCol, new ColumnWeightData(30));
        treeColumnLayout.setColumnData(typeCol, new ColumnWeightData(30));
        treeContainer.setLayout(treeColumnLayout);

        CheckboxTreeViewer tv = new CheckboxTreeViewer(tree);

        // Installs cell editing, with TreeEditorActivation deciding when an edit starts; the
        // feature flags are passed as a raw bitmask.
        TreeViewerEditor.create(tv, new TreeEditorActivation(tv), 40);

        TreeViewerColumn nameColumn = new TreeViewerColumn(tv, nameCol);

        // The content provider and each label and editing support receive this panel, so they can
        // read its state when they render or edit a row.
        tv.setContentProvider(new TreeContentProvider(this));
        nameColumn.setLabelProvider(new FieldNameLabelProvider(this));
        nameColumn.setEditingSupport(new FieldNameEditingSupport(this, tv, tv, treeContainer));

        TreeViewerColumn sqlNameColumn = new TreeViewerColumn(tv, sqlName);
        sqlNameColumn.setLabelProvider(new SqlNameLabelProvider(this));
        sqlNameColumn.setEditingSupport(new SqlNameEditingSupport(this, tv, tv));

        TreeViewerColumn sourceTypeColumn = new TreeViewerColumn(tv, sourceTypeCol);
        sourceTypeColumn.setLabelProvider(new SourceTypeLabelProvider(this));

        TreeViewerColumn typeColumn = new TreeViewerColumn(tv, typeCol);
        typeColumn.setLabelProvider(new SqlTypeLabelProvider(this));
        typeColumn.setEditingSupport(new FieldTypeEditingSupport(this, tv, tv));

        tv.addTreeListener(new TreeExpansionHandler(this));
        tv.addFilter(new MappingFilter(this));

        // The toggled item decides whether it may change, given the row last pressed with the
        // mouse, or null when the press hit no row. If allowed, the new state is stored, the row
        // is redrawn, the root is reported and the whole viewer is refreshed. If refused, only
        // refreshItem runs, so the displayed check is rebuilt from the item's unchanged selection
        // state.
        tv.addCheckStateListener(e -> {
            var element = (MappingItem) e.getElement();

            if (element.canToggle(clickedItem == null ? null : (MappingItem) clickedItem.getData())) {
                element.setState(e.getChecked() ? CheckState.CHECKED : CheckState.UNCHECKED);
                refreshItem(element, element.isSelected());
                onChange.accept(rootItem);
                tv.refresh();
            } else {
                refreshItem(element, element.isSelected());
            }
        });

        tv.addSelectionChangedListener(e -> {
            onSelectionChanged();
        });

        // Remember the item under the cursor; clicking empty space clears the selection
        tree.addListener(SWT.MouseDown, e -> {
            clickedItem = tree.getItem(new Point(e.x, e.y));

            if (clickedItem == null) {
                tree.deselectAll();
            }
        });

        return tv;
    }

    @Override
    protected void addElement() {
        // The new field goes under the first selected item, or under the root when nothing is
        // selected; any further selected items are ignored.
        var selection = treeViewer.getStructuredSelection();
        MappingItem selected;

        if (selection.isEmpty()) {
            selected = rootItem;
        } else {
            selected = (MappingItem) selection.getFirstElement();
        }

        // Created with an empty name and STRING type and already checked. editElement below opens
        // the name editor at once, and cancelling that editor with the name still empty removes
        // the field again.
        var target = new MappingField(new DocumentNode("", FieldType.STRING), true);
        target.setState(CheckState.CHECKED);
        selected.addChild(target);
        // Expanded paths are captured before refreshTree resets the viewer input and are restored
        // afterwards, so the user's open branches stay open.
        TreePath[] paths = treeViewer.getExpandedTreePaths();
        refreshTree(rootItem);
        treeViewer.setExpandedTreePaths(paths);
        treeViewer.editElement(target, 0);
    }

    /**
     * Only custom groups are removed, and selected fields from the document stay. Every selected
     * element is cast to MappingField.
     */
    @Override
    protected void removeSelected() {
        // Non-custom items in the selection are skipped without notice.
        for (var s : treeViewer.getStructuredSelection()) {
            var selected = (MappingField) s;

            if (selected.isCustom()) {
                selected.remove();
            }
        }

        TreePath[] paths = treeViewer.getExpandedTreePaths();
        refreshTree(rootItem);
        treeViewer.setExpandedTreePaths(paths);
    }

    @Override
    protected void loadDocument(RootDocument document) {
        // The root has no document node; each top-level document child becomes a direct child of
        // it.
        var root = new MappingField(null);

        for (var element : (List<DocumentNode>) document.getChildren()) {
            var current = new MappingField(element);
            root.addChild(current);
            // The deque is used as a queue (pop takes the head, addAll appends), so descendants
            // are visited breadth-first. targets is rebuilt for each top-level element, so paths
            // are matched only within one element.
            Deque<DocumentNode> items = new ArrayDeque<>(element.getChildren());
            Map<String, MappingItem> targets = new HashMap<>();

            while (!items.isEmpty()) {
                var node = items.pop();
                String name = node.getPath();
                MappingItem item;

                // Children of a composite are created and registered when their parent is
                // processed, so when they are popped later they are found here rather than
                // attached again under the top-level element. Example: A has children b
                // (composite, child c) and d. b and d go under A, and c goes under b. This lookup
                // uses node.getPath while registration uses MappingField.getPath, so the nesting
                // depends on the two agreeing.
                if (targets.containsKey(name)) {
                    item = targets.get(name);
                } else {
                    item = new MappingField(node);
                    current.addChild(item);
                    targets.put(name, item);
                }

                if (node.isComposite()) {
                    for (var child : (List<DocumentNode>) node.getChildren()) {
                        var childTarget = new MappingField(child);
                        item.addChild(childTarget);
                        targets.put(childTarget.getPath(), childTarget);
                    }

                    items.addAll(node.getChildren());
                }
            }
        }

        refreshTree(root);
    }

    @Override
    protected void refreshTree(MappingItem item) {
        treeViewer.refresh();
        // The viewer input is an array of the root's items, not the root itself, so the root row
        // is never shown.
        treeViewer.setInput(item.getItems().toArray(new MappingField[0]));

        for (var child : item.getChildren()) {
            refreshItem(child, child.isSelected());
        }

        treeViewer.getTree().redraw();
        // rootItem is replaced only after the viewer is rebuilt, and onChange receives the new
        // root.
        this.rootItem = item;
        onChange.accept(rootItem);
        List<MappingItem> fields = rootItem.getFieldItems();

        // fieldNames is filled only once, while it is still empty, so the natural order keeps the
        // first loaded field order. It is filled before setSortOrder runs, so any re-entry into
        // refreshTree skips this block.
        if (fieldNames.isEmpty() && !fields.isEmpty()) {
            for (var field : fields) {
                fieldNames.add(field.getFieldName());
            }

            setSortOrder(SortState.Natural);
        }
    }

    public void setSqlFormat(SqlFormat sqlFormat) {
        this.sqlFormat = sqlFormat;
        treeViewer.refresh();
    }

    /**
     * Custom items always sort after document fields; the rest are ordered by display name,
     * ignoring case.
     */
    private final Comparator ascendingComparator = (Comparator<MappingItem>) (o1, o2) -> {
        if (o1.isCustom() && !o2.isCustom()) {
            return 1;
        } else if (!o1.isCustom() && o2.isCustom()) {
            return -1;
        }

        return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
    };

    /**
     * Only the name comparison is negated, so custom items stay last in descending order too: "b",
     * "A", then any custom item.
     */
    private final Comparator descendingComparator = (Comparator<MappingItem>) (o1, o2) -> {
        if (o1.isCustom() && !o2.isCustom()) {
            return 1;
        } else if (!o1.isCustom() && o2.isCustom()) {
            return -1;
        }

        return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName()) * -1;
    };

    /**
     * Orders by position in fieldNames. A name not found there gets -1 and sorts before all known
     * names; for example, with [id, name], an unknown x comes first.
     */
    private final Comparator naturalComparator = (Comparator<MappingItem>) (o1, o2) -> {
        if (o1.isCustom() && !o2.isCustom()) {
            return 1;
        } else if (!o1.isCustom() && o2.isCustom()) {
            return -1;
        }

        var i1 = fieldNames.indexOf(o1.getFieldName());
        var i2 = fieldNames.indexOf(o2.getFieldName());

        return Integer.compare(i1, i2);
    };

    @Override
    protected void applySort(SortState order) {
        switch (order) {
            // The root is cast to MappingField to sort it in place, and refreshTree then rebuilds
            // the viewer in the new order.
            case Ascending -> ((MappingField) rootItem).sort(ascendingComparator);
            case Natural -> ((MappingField) rootItem).sort(naturalComparator);
            case Descending -> ((MappingField) rootItem).sort(descendingComparator);
        }

        refreshTree(rootItem);
    }
}
