/*
 * Shows a mapping document as a three-column tree table of field name, source dataset and source
 * column, with in-place editing, move-only drag and drop, a context menu and a remove key. The
 * context menu and the remove key both go through buildActionMap, which inspects the current
 * selection and maps each allowed ActionKey to a Runnable that delegates to the FieldTreeActions
 * executor. The executor is read only when an action runs, so setActions must have been called
 * before the user triggers one. Static helpers derive icons, texts, tool tips and colors from
 * DataNode values, and createRows turns a node into child rows for the tree. refresh re-expands
 * the tree and tries to restore a selection that the refresh lost.
 */
package t3.eldanex.gui.treeview;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.val;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.MenuItems;
import app.eldanex.gui.Menus;
import t3.utils.Settings;
import t3.utils.Tools;
import t3.utils.docsview.FieldIcons;
import app.utils.document.FieldType;
import t3.utils.gui.Colors;
import t3.utils.gui.TreeEditorActivation;
import t3.utils.gui.theming.ThemeSettings;
import t3.utils.keys.KeyAction;
import t3.utils.keys.KeyBindings;
import t3.utils.keys.KeyHandler;
import t3.utils.mapping.ArrayNode;
import t3.utils.mapping.DataNode;
import t3.utils.mapping.FieldSource;
import t3.utils.mapping.Join;
import t3.utils.mapping.MappingTree;
import t3.utils.mapping.ObjectNode;
import t3.utils.mapping.ParentIndex;
import t3.utils.mapping.RelationNode;
import t3.utils.mapping.ValueNode;
import t3.utils.mapping.display.ContentType;
import t3.utils.mapping.display.NodeHighlighter;
import t3.utils.mapping.display.ValueHighlighter;
import t3.utils.swt.TreeStyle;
import t3.utils.viewers.ViewerUtil;

/**
 * Tree table showing the fields of a document
 * and their sources.
 */
class FieldTreeView extends TreeView {

    /**
     * Its input is the MappingTree that buildActionMap casts back and indexes each time actions
     * are computed.
     */
    private final TreeViewer treeViewer;
    /**
     * Every Runnable in the action map reads this field when it runs, not when the map is built,
     * so it stays null and throws on use until setActions supplies an executor.
     */
    FieldTreeActions actions;
    Settings settings = Tools.defaultSettings();
    /**
     * Starts at ALL; setContentType updates both this field and the content provider, so the two
     * stay in step only if that setter is used.
     */
    private ContentType contentType = ContentType.ALL;
    FieldRow editedRow;

    /**
     * Class constructor.
     *
     * @param parent Parent
     * @param style  Style
     */
    public FieldTreeView(final Composite parent, final int style) {

        super(parent, style);

        // TreeColumnLayout shares the width by the weights given to setColumnData; all three
        // columns get weight 1, so each gets a third of the width.
        val layout = new TreeColumnLayout();
        setLayout(layout);

        // Create tree.
        val tree = (Tree) TreeStyle.OTHER.create(this);
        treeViewer = new TreeViewer(tree);
        // With hash lookup the viewer finds items by element equals and hashCode, which is what
        // lets refresh reselect a remembered row object after the viewer rebuilds its items.
        treeViewer.setUseHashlookup(true);

        // Add field name column.
        val fieldColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        layout.setColumnData(fieldColumn.getColumn(),
                             new ColumnWeightData(1));
        fieldColumn.getColumn().setText("Field name");
        // Each label provider gets this view so it can reach the view's state when it renders a
        // cell.
        fieldColumn.setLabelProvider(new FieldNameLabelProvider(this));

        // Add source dataset column.
        val datasetColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        layout.setColumnData(datasetColumn.getColumn(),
                             new ColumnWeightData(1));
        datasetColumn.getColumn().setText("Source dataset");
        datasetColumn.setLabelProvider(new SourceDatasetLabelProvider(this));

        // Add source column column.
        val columnColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
        layout.setColumnData(columnColumn.getColumn(),
                             new ColumnWeightData(1));
        columnColumn.getColumn().setText("Source column");
        columnColumn.setLabelProvider(new SourceColumnLabelProvider(this));

        // Enable in-place editing.
        fieldColumn.setEditingSupport(new FieldNameEditingSupport(this,
                                                                  treeViewer));

        // The dataset and source column columns each get their own SourceEditingSupport instance,
        // so both are edited the same way.
        Lists.newArrayList(datasetColumn,
                           columnColumn).forEach(column -> {
            column.setEditingSupport(new SourceEditingSupport(this,
                                                              treeViewer));
        });

        // In-place editing starts only when the TreeEditorActivation strategy accepts the
        // triggering event; the column editing supports set above decide what is edited.
        TreeViewerEditor.create(treeViewer,
                                new TreeEditorActivation(treeViewer),
                                40);


        // Specify content provider.
        treeViewer.setContentProvider(new TreeContentProvider());
        treeViewer.getTree().setHeaderVisible(true);

        // Activate tooltips.
        ColumnViewerToolTipSupport.enableFor(treeViewer);


        // Add context menu.
        val contextMenu = new Menu(tree);
        // The menu is filled each time it is shown, through ContextMenuListener calling
        // fillContextMenu, so its items always reflect the selection at the moment it opens.
        tree.setMenu(contextMenu);
        contextMenu.addMenuListener(new ContextMenuListener(this,
                                                          contextMenu));

        // Add D&D support.
        addDragAndDropSupport();

        // Bind the remove key to the removal of the selected fields.
        val keys = new KeyHandler();
        // The action map is rebuilt at key press; buildActionMap puts at most one of the two
        // remove keys, depending on whether one or several FieldRows are selected, so at most one
        // branch runs and nothing happens when no FieldRow is selected.
        keys.on(KeyAction.GENERAL_REMOVE_ITEM).perform(() -> {

            final Map<ActionKey, Runnable> actions = buildActionMap();
            if (actions.containsKey(ActionKey.REMOVE_ONE_FIELD)) {
                actions.get(ActionKey.REMOVE_ONE_FIELD).run();
            } else if (actions.containsKey(ActionKey.REMOVE_MULTIPLE_FIELDS)) {
                actions.get(ActionKey.REMOVE_MULTIPLE_FIELDS).run();
            }
        });

        // Installs the handler on the tree control, so the remove key works only while the tree
        // has focus.
        KeyBindings.install(treeViewer.getControl(), keys);


    }

    /**
     * Adds D&D support to the tree.
     */
    private void addDragAndDropSupport() {

        // Drag source and drop target use the same text transfer and only the move operation, so
        // rows dragged out of this tree can be dropped back into it.
        val transfers = new Transfer[]{TextTransfer.getInstance()};

        treeViewer.addDragSupport(DND.DROP_MOVE,
                                  transfers,
                                  new FieldDragListener(this));

        treeViewer.addDropSupport(DND.DROP_MOVE,
                                  transfers,
                                  new FieldDropListener(this,
                                                        treeViewer));
    }

    /**
     * Returns the field source shared by the selected rows.
     *
     * @return Field source, null unless exactly one
     */
    public FieldSource getSelectedSource() {

        //noinspection ConstantConditions
        val sources = getSelectedRows().stream().
                map(TreeRow::getField).
                distinct().collect(Collectors.toList());

        // Distinct sources decide the result: two selected rows with the same source give that
        // source, while an empty selection or two different sources give null.
        if (sources.size() == 1) {
            return sources.get(0);
        }

        return null;
    }

    /**
     * Fills the specified context menu.
     *
     * @param parent Parent menu
     */
    final void fillContextMenu(final Menu parent) {

        // Menu contents come from the same action map as the remove key, so a menu item is shown
        // only when its action is currently allowed.
        val actions = buildActionMap();
        val items = new MenuItems();

        if (actions.containsKey(ActionKey.ADD_ONE_TO_ONE)) {
            items.add("Add &one-to-one relationship",
                      actions.get(ActionKey.ADD_ONE_TO_ONE));
        }

        // Separators are added unconditionally between the relation, add, edit/move and remove
        // groups.
        items.separator();

        if (actions.containsKey(ActionKey.ADD_FINAL_FIELD)) {
            items.add("Add &field",
                      actions.get(ActionKey.ADD_FINAL_FIELD));
        }

        if (actions.containsKey(ActionKey.ADD_ARRAY_FIELD)) {
            items.add("Add &array field",
                      actions.get(ActionKey.ADD_ARRAY_FIELD));
        }

        if (actions.containsKey(ActionKey.ADD_OBJECT_FIELD)) {
            items.add("Add &object field",
                      actions.get(ActionKey.ADD_OBJECT_FIELD));
        }

        if (actions.containsKey(ActionKey.SET_OBJECT_AS_CONTENT_OF_ARRAY)) {
            items.add("Add object as content of the array",
                      actions.get(ActionKey.SET_OBJECT_AS_CONTENT_OF_ARRAY));
        }

        if (actions.containsKey(ActionKey.SET_FINAL_VALUE_AS_CONTENT_OF_ARRAY)) {
            items.add("Add final value as content of the array",
                      actions.get(ActionKey.SET_FINAL_VALUE_AS_CONTENT_OF_ARRAY));
        }

        if (actions.containsKey(ActionKey.SET_ARRAY_AS_CONTENT_OF_ARRAY)) {
            items.add("Add sub-array as content of the array",
                      actions.get(ActionKey.SET_ARRAY_AS_CONTENT_OF_ARRAY));
        }

        items.separator();

        // When both EDIT and RENAME are allowed, one combined item is shown and it runs the EDIT
        // action, not the in-place rename.
        if (actions.containsKey(ActionKey.EDIT) &&
            actions.containsKey(ActionKey.RENAME)) {
            items.add("&Edit / Rename",
                      actions.get(ActionKey.EDIT));
        } else if (actions.containsKey(ActionKey.EDIT)) {
            items.add("&Edit",
                      actions.get(ActionKey.EDIT));
        } else if (actions.containsKey(ActionKey.RENAME)) {
            items.add("R&ename",
                      actions.get(ActionKey.RENAME));
        }

        // buildActionMap always puts MOVE_FIELD_DOWN together with MOVE_FIELD_UP, so checking only
        // the up key is enough to add both items.
        if (actions.containsKey(ActionKey.MOVE_FIELD_UP)) {
            items.add("Move &up",
                      actions.get(ActionKey.MOVE_FIELD_UP));
            items.add("Move &down",
                      actions.get(ActionKey.MOVE_FIELD_DOWN));
        }

        items.separator();

        if (actions.containsKey(ActionKey.CLEAR_ARRAY)) {
            items.add("&Clear content",
                      actions.get(ActionKey.CLEAR_ARRAY));
        }

        if (actions.containsKey(ActionKey.REMOVE_ONE_FIELD)) {
            // The remove items show the accelerator of the same key action that the constructor
            // binds to these removals.
            items.add("&Remove this field",
                    KeyAction.GENERAL_REMOVE_ITEM.getFirstAccelerator(),
                    actions.get(ActionKey.REMOVE_ONE_FIELD));
        }

        if (actions.containsKey(ActionKey.REMOVE_MULTIPLE_FIELDS)) {
            items.add("&Remove selected fields",
                    KeyAction.GENERAL_REMOVE_ITEM.getFirstAccelerator(),
                    actions.get(ActionKey.REMOVE_MULTIPLE_FIELDS));
        }

        // The menu object is reused on every show, so its old items are cleared before the fresh
        // list is filled in.
        Menus.clear(parent);
        Menus.fill(parent,
                   items);
    }


    /**
     * Builds and returns a map with all actions that are
     * currently allowed.
     *
     * @return Action map
     */
    public Map<ActionKey, Runnable> buildActionMap() {

        // A new ParentIndex is built from the current document on every call, so parent lookups
        // match the tree as it is now; EnumMap keeps the keys in enum order.
        val doc = (MappingTree) treeViewer.getInput();
        val parents = new ParentIndex(doc);
        val result = new EnumMap<ActionKey, Runnable>(ActionKey.class);

        // Can add relations ?
        val relation = getSelectedRelation();
        // Each lambda captures the node resolved from the selection now, so a later run acts on
        // that node even if the selection has changed since.
        if (relation != null) {
            result.put(ActionKey.ADD_ONE_TO_ONE,
                       () -> {

                           actions.addRelation(relation);
                       });
        }

        // Can add fields ?
        val object = findObjectFieldForSelection(parents);
        // Adding fields needs a target object; for a plain field this is the object that contains
        // it, so new fields become siblings.
        if (object != null) {
            result.put(ActionKey.ADD_FINAL_FIELD,
                       () -> {

                           actions.addFinalField(object);
                       });

            result.put(ActionKey.ADD_ARRAY_FIELD,
                       () -> {

                           actions.addArrayField(object);
                       });

            result.put(ActionKey.ADD_OBJECT_FIELD,
                       () -> {
                           actions.addObjectField(object);
                       });
        }

        // Can edit a field name ?
        val editableRow = getSelectedEditableRow();
        // Any single selected FieldRow can be renamed, but EDIT is offered only when its value is
        // a ValueNode.
        if (editableRow != null) {

            val ro = editableRow.object;

            if (editableRow.value instanceof ValueNode) {

                result.put(ActionKey.EDIT,
                           () -> {

                               actions.editField(ro,
                                                 editableRow.name);
                           });
            }

            result.put(ActionKey.RENAME,
                       () -> {

                           // Column 0 is the field name column, so this opens its in-place editor
                           // for the row.
                           treeViewer.editElement(editableRow,
                                                  0);
                       });
        }

        // Can initialize the content of an array ?
        val array = getSelectedArrayField();
        // An array with no content offers the three ways to set content, and one with content
        // offers only clearing it, so the two groups never appear together.
        if (array != null) {
            if (array.getContent() == null) {
                result.put(ActionKey.SET_OBJECT_AS_CONTENT_OF_ARRAY, () -> {

                    actions.setObjectAsContent(array);
                });

                result.put(ActionKey.SET_FINAL_VALUE_AS_CONTENT_OF_ARRAY, () -> {

                    actions.setFinalValueAsContent(array);
                });

                result.put(ActionKey.SET_ARRAY_AS_CONTENT_OF_ARRAY, () -> {

                    actions.setArrayAsContent(array);
                });

            } else {
                result.put(ActionKey.CLEAR_ARRAY,
                           () -> {

                               actions.clearArray(array);
                           });
            }
        }

        // Can edit the value of a field ?
        val row = getSingleSelectedRow();
        // A ValueRow holding a ValueNode edits the value itself; if the field-row step above
        // already put EDIT, this put replaces it.
        if (row instanceof ValueRow) {
            val dv = ((ValueRow) row).value;
            if (dv instanceof ValueNode) {
                result.put(ActionKey.EDIT,
                           () -> {
                               actions.editValue((ValueNode) dv);
                           });
            }
        }

        // Can move the field ?
        if (row instanceof FieldRow) {

            val field = (FieldRow) row;
            val parent = parents.getParentObject(field.value);
            // Moving needs the object that holds the field; with no parent found, neither move
            // action is offered.
            if (parent != null) {

                result.put(ActionKey.MOVE_FIELD_UP,
                           () -> {
                               actions.moveFieldUp(parent,
                                                   field.name);
                           });

                result.put(ActionKey.MOVE_FIELD_DOWN,
                           () -> {
                               actions.moveFieldDown(parent,
                                                     field.name);
                           });
            }

        }

        // Can remove fields ?
        val fieldsToRemove = getSelectedFieldsToRemove();
        if (!fieldsToRemove.isEmpty()) {
            // One and several fields run the same removeFields call with the same list; only the
            // menu label differs.
            if (fieldsToRemove.size() == 1) {
                result.put(ActionKey.REMOVE_ONE_FIELD,
                           () -> {
                               actions.removeFields(fieldsToRemove);
                           });
            } else {
                result.put(ActionKey.REMOVE_MULTIPLE_FIELDS,
                           () -> {
                               actions.removeFields(fieldsToRemove);
                           });
            }
        }

        return result;
    }

    /**
     * Finds the object to which new fields would be added, checking in order: an ObjectRow gives
     * its relation's object, a field holding an object gives that object, a selected array whose
     * content is an object gives that content, and any other field gives its parent object.
     * Returns null when nothing matches or more than one row is selected.
     */
    private ObjectNode findObjectFieldForSelection(final ParentIndex parents) {

        val row = getSingleSelectedRow();

        if (row instanceof ObjectRow) {
            return ((ObjectRow) row).relation.getObject();
        }

        if (row instanceof FieldRow) {
            val dv = ((FieldRow) row).value;
            if (dv instanceof ObjectNode) {
                return (ObjectNode) dv;
            }
        }

        val ar = getSelectedArrayField();
        if (ar != null) {
            if (ar.getContent() instanceof ObjectNode) {
                return (ObjectNode) ar.getContent();
            }
        }

        // Field node ? Return parent.
        if (row instanceof FieldRow) {
            val ol = parents.getParentObject(((FieldRow) row).value);
            if (ol != null) {
                return ol;
            }
        }

        return null;
    }



    private FieldRow getSelectedEditableRow() {

        val row = getSingleSelectedRow();
        if (row instanceof FieldRow) {
            return (FieldRow) row;
        }
        return null;
    }

    /**
     * Finds the relation for the single selected row: an ObjectRow gives its relation, and a
     * FieldRow or ValueRow gives its value when that value is a RelationNode.
     */
    private RelationNode getSelectedRelation() {

        val row = getSingleSelectedRow();
        if (row == null) {
            return null;
        }

        if (row instanceof ObjectRow) {
            return ((ObjectRow) row).relation;
        }

        if (row instanceof FieldRow) {
            val dv = ((FieldRow) row).value;
            if (dv instanceof RelationNode) {
                return (RelationNode) dv;
            }
        }

        if (row instanceof ValueRow) {
            val dv = ((ValueRow) row).value;
            if (dv instanceof RelationNode) {
                return (RelationNode) dv;
            }
        }

        return null;
    }

    /**
     * Resolves the array that array actions apply to; beyond the row's own array, placeholder rows
     * map to their parent row's array so content can be set or cleared from them.
     */
    private ArrayNode getSelectedArrayField() {

        val row = getSingleSelectedRow();
        if (row == null) {
            return null;
        }

        val ar = getArrayOfRow(row);
        if (ar != null) {
            return ar;
        }

        // No-content and empty placeholder rows stand in for the array of their parent row.
        if (row instanceof NoContentRow) {
            val obj = getArrayOfRow(row.getParentRow());
            if (obj != null) {
                return obj;
            }
        }

        if (row instanceof EmptyRow) {
            val obj = getArrayOfRow(row.getParentRow());
            if (obj != null) {
                return obj;
            }
        }

        if (row instanceof ValueRow) {
            val dv = ((ValueRow) row).value;
            if (dv instanceof ArrayNode) {
                return (ArrayNode) dv;
            }
        }

        return null;
    }

    /**
     * Only FieldRow and ValueRow can carry an array; a null row, such as a missing parent row,
     * fails both instanceof checks and gives null.
     */
    private ArrayNode getArrayOfRow(final TreeRow row) {

        if (row instanceof FieldRow) {
            val dv = ((FieldRow) row).value;
            if (dv instanceof ArrayNode) {
                return (ArrayNode) dv;
            }
        }

        if (row instanceof ValueRow) {
            val dv = ((ValueRow) row).value;
            if (dv instanceof ArrayNode) {
                return (ArrayNode) dv;
            }
        }

        return null;
    }

    /**
     * Returns null unless exactly one row is selected, which is why a multi-selection offers only
     * the removal actions.
     */
    final TreeRow getSingleSelectedRow() {

        val rows = getSelectedRows();
        if (rows.size() == 1) {
            return rows.get(0);
        }

        return null;
    }

    /**
     * Returns pairs of object / field names that are currently
     * selected and can be removed.
     *
     * @return Fields to remove
     */
    private List<Pair<ObjectNode, String>> getSelectedFieldsToRemove() {

        // Only selected FieldRows count; each becomes its containing object and field name. For
        // example, two FieldRows plus a ValueRow give two pairs and so REMOVE_MULTIPLE_FIELDS.
        return Tools.filterByType(getSelectedRows(), FieldRow.class).
                stream().

                map(field -> new Pair<ObjectNode, String>(field.object,
                                                         field.name))
                .
                        collect(Collectors.toList());
    }

    /**
     * Sets document input.
     *
     * @param input Tree document
     */
    public void setInput(final MappingTree input) {

        treeViewer.setInput(input);
        // The whole tree is expanded once the new input is set.
        treeViewer.expandAll();
    }

    /**
     * Refreshes the tree view, preserving the selection.
     */
    public void refresh() {

        // The first selected row is remembered before refreshing; a selection element that is not
        // a TreeRow is logged and leaves nothing to restore.
        val hadSelection = !treeViewer.getStructuredSelection().isEmpty();

        TreeRow treeRow = null;
        try {
            val elem = ViewerUtil.getFirstSelected(treeViewer);
            treeRow = (TreeRow) elem;
        } catch (final ClassCastException ex) {
            Logger.error(ex);
        }

        treeViewer.refresh();
        treeViewer.expandAll();

        val hasSelection = !treeViewer.getStructuredSelection().isEmpty();
        // Reselects only when a selection existed before and the refresh emptied it, so a
        // selection the viewer kept is left as it is.
        if (!hasSelection && hadSelection && treeRow != null) {
            treeViewer.setSelection(new StructuredSelection(treeRow));
        }
    }

    /**
     * Sets action executor.
     *
     * @param actions Action executor
     */
    public void setActions(final FieldTreeActions actions) {

        this.actions = actions;
    }

    /**
     * Tells the selection listeners of the current selection again.
     */
    public void updateSelection() {
        treeViewer.setSelection(treeViewer.getSelection());
    }

    /**
     * Adds a selection change listener.
     *
     * @param r Handler to call when the selection changes
     */
    public void addSelectionListener(final Runnable r) {

        // The viewer's event is dropped; the handler must ask the view for the selection itself.
        treeViewer.addSelectionChangedListener(ev -> r.run());
    }

    /**
     * Sets the settings object.
     *
     * @param settings Settings
     */
    public void setSettings(final Settings settings) {

        this.settings = settings;
    }

    /**
     * Sets the content type to show.
     *
     * @param ct Content type
     */
    public void setContentType(final ContentType ct) {

        this.contentType = ct;

        ((TreeContentProvider) treeViewer.getContentProvider()).setContentType(ct);
    }

    private List<TreeRow> getSelectedRows() {

        // Every element of the selection is cast to TreeRow, so a selection holding any other type
        // throws ClassCastException.
        return new ArrayList<Object>(treeViewer.getStructuredSelection().toList()).
                stream().map(o -> (TreeRow) o)

                .collect(Collectors.toList());
    }

    /**
     * Selects the first top-level relation row.
     */
    public void selectFirstRelation() {

        // Only top-level tree items are searched, and the first whose data is an ObjectRow is
        // selected; if none exists, the selection is left unchanged.
        val items = new ArrayList<>(Arrays.asList(treeViewer.getTree().getItems()));
        val firstRelation = items.stream().map(Widget::getData).
                filter(ObjectRow.class::isInstance).
                map(ObjectRow.class::cast).
                findFirst();

        if (firstRelation.isPresent()) {
            treeViewer.setSelection(new StructuredSelection(firstRelation.get()));
        }
    }

    /**
     * Resolves and returns the image describing the specified data value.
     *
     * @param item Data value
     * @return Image, null if there is none
     */
    static Image getItemImage(final DataNode item) {
        // A ValueNode gets the icon for its field type, arrays and objects get fixed icons, and
        // any other node, such as a relation, gets no image.
        if (item instanceof ValueNode) {
            return FieldIcons.get(((ValueNode) item).getFieldType());
        }

        if (item instanceof ArrayNode) {
            return FieldIcons.get(FieldType.ARRAY);
        }

        if (item instanceof ObjectNode) {
            return FieldIcons.get(FieldType.OBJECT);
        }

        return null;
    }

    /**
     * Resolves and returns the text describing the specified data value.
     * <p>
     * Returns an empty string if no text can be resolved.
     *
     * @param item Data value
     * @return Text, empty string if there is none
     */
    static String getItemText(final DataNode item) {
        // A relation shows its main dataset name plus the join count, for example main dataset
        // orders with 2 joins gives "orders + 2"; a ValueNode shows its column reference's dataset
        // name.
        if (item instanceof ValueNode) {
            return ((ValueNode) item).getColumnRef().getDatasetName();
        }

        if (item instanceof RelationNode) {
            val rel = ((RelationNode) item).getFieldSource();

            String name = rel.getMainDataset().getName();

            val more = rel.getJoins().size();
            if (more > 0) {
                name += " + " + more;
            }

            return name;
        }

        if (item instanceof ObjectNode) {
            return "";
        }

        return "";
    }


    /**
     * Resolves and returns the tool tip listing the datasets
     * of the specified data value.
     * <p>
     * Returns null if there is no tool tip.
     *
     * @param item Data value
     * @return Tool tip, null if there is none
     */
    static String getItemToolTip(final DataNode item) {

        if (item instanceof RelationNode) {
            val rel = ((RelationNode) item).getFieldSource();
            // Without joins the cell text already names the only dataset, so no tool tip is
            // needed; with joins the tip lists all names, main dataset first, separated by commas.
            if (rel.getJoins().isEmpty()) {
                return null;
            }

            val result = new ArrayList<String>();
            result.add(rel.getMainDataset().getName());

            for (final Join r : rel.getJoins()) {
                result.add(r.getDataset().getName());
            }

            return String.join(", ",
                               result);
        }

        return null;
    }

    /**
     * Resolves and returns the foreground color
     * describing the specified data value. Returns null
     * if no color can be resolved.
     *
     * @param item        Data value
     * @param highlighter Highlighter
     * @return Color, null if there is none
     */
    private static Color getItemForeground(final DataNode item,
                                           final NodeHighlighter highlighter) {

        // A search hit is drawn red, which takes precedence over the blue used for other
        // relations; relations are matched by their main dataset and value nodes by the node
        // itself.
        boolean isSearchHit = false;
        if (item instanceof RelationNode) {
            isSearchHit = highlighter.matchesDataset(((RelationNode) item).getFieldSource().getMainDataset());
        }
        else if (item instanceof ValueNode) {
            isSearchHit = highlighter.matchesNode(item);
        }

        if (isSearchHit) {
            return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
        }

        if (item instanceof RelationNode) {
            // The dark theme uses a fixed RGB blue in place of the system blue.
            return ThemeSettings.CURRENT.isDark() ?
                    Colors.rgb(0,
                               114,
                               225) :
                    Display.getCurrent().getSystemColor(SWT.COLOR_BLUE);
        }

        return null;
    }

    /**
     * Resolves and returns the background color
     * describing the specified data value. Returns null
     * if no color can be resolved.
     *
     * @param item     Data value
     * @param matcher Highlighter
     * @return Color, null if there is none
     */
    private static Color getItemBackground(final DataNode item,
                                           final ValueHighlighter matcher) {

        boolean isSearchHit = false;
        // Only value nodes can be search hits for the background; every other node keeps the
        // default background.
        if (item instanceof ValueNode) {
            isSearchHit = matcher.matches(item);
        }

        if (isSearchHit) {
            return Display.getCurrent().getSystemColor(SWT.COLOR_RED);
        }

        return null;
    }

    /**
     * Resolves and returns the text describing the specified data value.
     * <p>
     * Returns an empty string if no text can be resolved.
     *
     * @param item Data value
     * @return Text, empty string if there is none
     */
    static String getItemDescription(final DataNode item) {
        // A ValueNode shows the column name from its column reference; any other node shows empty
        // text.
        if (item instanceof ValueNode) {
            return ((ValueNode) item).getColumnRef().getColumnName();
        }

        return "";
    }

    /**
     * Creates row(s) for the specified data value.
     *
     * @param parent   Parent row
     * @param node     Data value
     * @return Rows
     */
    static List createRows(final TreeRow parent,
                                            final DataNode node) {

        // An object with no fields yields one EmptyRow so it still has a visible child; otherwise
        // each field entry becomes a FieldRow that holds the object, the field name and the
        // field's value.
        if (node instanceof ObjectNode) {

            val ol = (ObjectNode) node;
            if (ol.getFields().isEmpty()) {
                return Collections.singletonList(new EmptyRow(parent,
                                                              ol));
            }

            return ol.getFields().stream().map(
                    e -> new FieldRow(parent,
                                      ol,
                                      e.getKey(),
                                      e.getValue())).collect(Collectors.toList());
        }

        if (node instanceof ValueNode) {
            return Collections.singletonList(new ValueRow(parent,
                                                          node));
        }

        // Arrays become a single ValueRow, like plain values, so their content appears under that
        // row rather than flattened into the parent.
        if (node instanceof ArrayNode) {
            return Collections.singletonList(new ValueRow(parent,
                                                          node));
        }

        // A null value yields a single no-content row; unrecognised node types yield no rows.
        if (node == null) {
            return Collections.singletonList(new NoContentRow(parent));
        }

        return Collections.emptyList();
    }

}
