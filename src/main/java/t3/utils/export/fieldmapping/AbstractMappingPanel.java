/*
 * Shows and edits one unit's column mapping as a checkbox tree. load() takes the saved mapping
 * from the mappings supplier, lets the subclass build the tree from the getter's document, and
 * then applies each saved map to the field with the same path, making custom fields that the
 * document lacks. getMappings turns the tree back into maps. Listener classes drive selectAll,
 * deselectAll, setSortOrder and the abstract add and remove methods. refreshItem keeps the checked
 * and grayed marks of a field, its parents and its children in step with their states.
 */
package t3.utils.export.fieldmapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.eldanex.gui.state.CheckState;
import t3.utils.docsview.tableview.SortState;
import t3.utils.export.settings.ExportSettings;

/**
 * A panel that maps the fields of a collection's documents to SQL columns: buttons that check,
 * add, remove and sort fields, a filter, and the tree of the fields the subclass makes. The tree
 * is loaded by load(); each change hands the root field to onChange.
 */
public abstract class AbstractMappingPanel extends Composite {

    CheckboxTreeViewer treeViewer;
    MappingItem rootItem;
    final Consumer onChange;
    TreeItem clickedItem;
    /** The order the fields were loaded in, for the natural sort. */
    final List<String> fieldNames = new ArrayList<>();
    /**
     * True while a field name is being edited; it keeps Remove Field disabled.
     */
    boolean editing;
    RootDocument document;
    /** The text the shown field names contain. */
    String filter = "";
    private final Supplier docGetter;
    private final Consumer docSetter;
    private final Supplier mappings;
    private final Runnable uncheckListener;
    private final Button remove;
    /**
     * Starts true; setActive changes it together with the enabled state.
     */
    private boolean active = true;

    /**
     * The document getter gives the fields, the mappings the saved columns and check states of
     * fields (maps of MappingField.toMap); the setter is handed a newly loaded document.
     */
    protected AbstractMappingPanel(final Composite parent, final ExportSettings options, final Supplier docGetter, final Consumer docSetter,
                                   final Consumer onChange, final Supplier mappings, final Runnable uncheckListener) {
        super(parent, SWT.NONE);
        this.docGetter = docGetter;
        this.docSetter = docSetter;
        this.onChange = onChange;
        this.mappings = mappings;
        this.uncheckListener = uncheckListener;
        setLayout(new GridLayout());
        final Composite bar = new Composite(this, SWT.NONE);
        bar.setLayout(new RowLayout());
        button(bar, "Select &All").addSelectionListener(new SelectAllListener(this));
        button(bar, "&Deselect All").addSelectionListener(new DeselectAllListener(this));
        button(bar, "Add &Field").addSelectionListener(new AddElementListener(this));
        remove = button(bar, "&Remove Field");
        remove.addSelectionListener(new RemoveSelectedListener(this));
        final Combo sort = new Combo(bar, SWT.READ_ONLY);
        for (final SortState state : SortState.values()) {
            sort.add(state.name());
        }
        // The first sort order is shown at the start.
        sort.select(0);
        sort.addListener(SWT.Selection, event -> setSortOrder(SortState.valueOf(sort.getText())));
        final Text search = new Text(bar, SWT.BORDER | SWT.SEARCH);
        search.setMessage("Filter fields");
        search.addListener(SWT.Modify, event -> {
            // Filtering ignores case and surrounding spaces.
            filter = search.getText().trim().toLowerCase();
            treeViewer.refresh();
            // After the refresh, the check and gray marks of the whole tree are set again from the
            // items' states.
            rootItem.getChildren().forEach(item -> refreshItem(item, item.isSelected()));
        });
        // Built last, since updateActions below reads the viewer's selection.
        treeViewer = createTreeViewer(this);
        updateActions();
    }

    private static Button button(final Composite parent, final String text) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        return button;
    }

    protected abstract CheckboxTreeViewer createTreeViewer(Composite parent);

    protected abstract void addElement();

    protected abstract void removeSelected();

    protected abstract void loadDocument(RootDocument document);

    protected abstract void refreshTree(MappingItem item);

    protected abstract void applySort(SortState order);

    /** Loads the fields of the document the getter gives, with the saved columns and states. */
    public void load() {
        // A copy, so the loop below runs over the saved maps as they were before the tree was
        // rebuilt.
        final List<Map<String, Object>> saved = new ArrayList<>((List<Map<String, Object>>) mappings.get());
        document = (RootDocument) docGetter.get();
        fieldNames.clear();
        loadDocument(document);
        for (final Map<String, Object> field : saved) {
            final String path = (String) field.get("path");
            MappingField item = find(path);
            // A saved custom field the document lacks is recreated as a STRING field under its
            // parent path; "a.x" goes under "a", and when "a" cannot be found it goes under the
            // root.
            if (item == null && Boolean.TRUE.equals(field.get("custom"))) {
                final int dot = path.lastIndexOf('.');
                final MappingItem parent = dot < 0 ? rootItem : find(path.substring(0, dot));
                item = new MappingField(new DocumentNode(path.substring(dot + 1), FieldType.STRING), true);
                (parent == null ? rootItem : parent).addChild(item);
            }
            if (item != null) {
                // Saved columns and check states override what loading set.
                item.apply(field);
            }
        }
        // One refresh after every saved map is applied.
        refreshTree(rootItem);
    }

    /** Loads the fields of a new document in place of the mapping, and hands the document to the setter. */
    public void reset(final RootDocument document) {
        // Unlike load(), no saved mapping is applied; the new document's fields start with what
        // loadDocument gives them.
        docSetter.accept(document);
        this.document = document;
        fieldNames.clear();
        loadDocument(document);
    }

    private MappingField find(final String path) {
        // Searches every field at any depth by full path, not by name alone.
        return (MappingField) rootItem.getFieldItems().stream().filter(item -> ((MappingField) item).getPath().equals(path))
            .findFirst().orElse(null);
    }

    /** The columns and check states of all fields, parents before their children. */
    public List<Map<String, Object>> getMappings() {
        final List<Map<String, Object>> list = new ArrayList<>();
        rootItem.getFieldItems().forEach(item -> list.add(((MappingField) item).toMap()));
        return list;
    }

    /** Shows the check state of the field, of its children and of its parents. */
    void refreshItem(final MappingItem item, final boolean selected) {
        // The item itself, then each parent up to the root, then its children in turn, each with
        // its own selection.
        show(item, selected);
        for (MappingItem parent = item.getParent(); parent != null; parent = parent.getParent()) {
            show(parent, parent.isSelected());
        }
        item.getChildren().forEach(child -> refreshItem(child, child.isSelected()));
    }

    private void show(final MappingItem item, final boolean selected) {
        switch (item.getState()) {
            // A grayed item shows as checked and grayed whatever the selection passed in.
            case GRAYED -> {
                treeViewer.setChecked(item, true);
                treeViewer.setGrayed(item, true);
            }
            default -> {
                treeViewer.setGrayed(item, false);
                treeViewer.setChecked(item, selected);
            }
        }
    }

    void onSelectionChanged() {
        updateActions();
    }

    /** Remove is enabled when a custom field is selected and no name is being edited. */
    void updateActions() {
        // At least one custom field must be among the selected items; fields from the document
        // cannot be removed here.
        remove.setEnabled(!editing && treeViewer.getStructuredSelection().toList().stream().anyMatch(item -> ((MappingItem) item).isCustom()));
    }

    void setSortOrder(final SortState order) {
        applySort(order);
    }

    void selectAll() {
        setAll(CheckState.CHECKED);
    }

    void deselectAll() {
        setAll(CheckState.UNCHECKED);
        // Only unchecking everything notifies this listener; Select All does not.
        uncheckListener.run();
    }

    private void setAll(final CheckState state) {
        // Only the root's direct children are set before the whole tree is redrawn.
        rootItem.getChildren().forEach(item -> item.setState(state));
        refreshTree(rootItem);
    }

    /** An inactive panel cannot be changed, and its mapping is not the one written. */
    public void setActive(final boolean active) {
        this.active = active;
        setEnabled(active);
        // Listeners hear of every change of active, since it decides which mapping is written.
        onChange.accept(rootItem);
    }

    public boolean isActive() {
        return active;
    }
}
