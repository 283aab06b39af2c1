/*
 * Keeps the shown documents as a list of trees that serves as the viewer's input, and refills it
 * from a cursor through show. Every edit follows the same path: check the selection and
 * isEditable, ask the user through a dialog, then run the server update inside change. change then
 * runs the query again, so the trees mirror the server and not any local edits. setCollection must
 * come before find, refresh or any edit; until then the view only shows what show is handed.
 * Documents are matched on the server by their _id, read from the root of each tree.
 */
package t3.utils.docsview;

import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Updates.push;
import static com.mongodb.client.model.Updates.rename;
import static com.mongodb.client.model.Updates.set;
import static com.mongodb.client.model.Updates.unset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IElementComparer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.MongoDatabase;

import app.utils.document.ArrayField;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectField;
import t3.core.history.CollectionHistory;
import t3.core.history.HistoryOptions;
import t3.utils.docsview.dialogs.AddFieldDialog;
import t3.utils.docsview.dialogs.EditValueDialog;
import t3.utils.docsview.dialogs.JsonDialog;
import t3.utils.docsview.dialogs.RemoveElementDialog;
import t3.utils.docsview.dialogs.TargetScope;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.ValidatedInputDialog;
import t3.utils.preferences.output.OutputSettings;
import t3.utils.text.TextFormatter;

/**
 * Shows documents as a tree of fields with their values and types. Given a collection, it shows
 * the documents of a query there and, when its settings make it editable, changes them on the
 * server: each change is followed by the query again. Without a collection it shows the documents
 * it is handed.
 */
public class DocumentsView extends Composite {

    /** The most documents that the view shows at once. */
    public static final int LIMIT = 1000;

    /**
     * One shared formatter writes both the Value column and the id in the Key column.
     */
    private static final TextFormatter FORMATTER = new TextFormatter();

    private final ViewSettings settings;
    private final TreeViewer viewer;
    /**
     * This list is the viewer's input; each show clears and refills it, and the content provider
     * reads it directly.
     */
    private final List<RootDocument> documents = new ArrayList<>();
    private final BsonValues values = new BsonValues();
    private final HistoryOptions historyOptions;
    /**
     * Null until setCollection is called, which keeps isEditable false.
     */
    private MongoDatabase database;
    private MongoCollection<Document> collection;
    /**
     * Holds the last query given to find; the empty document matches every document, and the query
     * also serves as the filter of the query scope.
     */
    private Document query = new Document();
    private int batchSize = LIMIT;
    private OutputSettings outputSettings = new OutputSettings();

    public DocumentsView(final Composite parent, final ViewSettings settings) {
        super(parent, SWT.NONE);
        this.settings = settings;
        historyOptions = new HistoryOptions(settings.isEditable(), true, true, false);
        setLayout(new FillLayout());
        // MULTI lets several nodes be selected, which removeSelectedItems works on.
        viewer = new TreeViewer(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        viewer.getTree().setHeaderVisible(true);
        viewer.getTree().setLinesVisible(true);
        addColumn("Key", 200, this::keyOf);
        addColumn("Value", 250, FORMATTER::format);
        addColumn("Type", 90, node -> node.getFieldType().toString());
        // The top-level elements are the document trees themselves; deeper levels come from each
        // node's children.
        viewer.setContentProvider(new ITreeContentProvider() {
            @Override
            public Object[] getElements(final Object input) {
                return documents.toArray();
            }

            @Override
            public Object[] getChildren(final Object element) {
                return ((DocumentNode) element).getChildren().toArray();
            }

            @Override
            public Object getParent(final Object element) {
                return ((DocumentNode) element).getParent();
            }

            @Override
            public boolean hasChildren(final Object element) {
                return ((DocumentNode) element).isComposite();
            }
        });
        // The trees are built again after each change; a node is known again by its document's
        // id and its path, so that expanded and selected nodes stay so.
        viewer.setComparer(new IElementComparer() {
            @Override
            public boolean equals(final Object a, final Object b) {
                return Objects.equals(identity(a), identity(b));
            }

            @Override
            public int hashCode(final Object element) {
                return Objects.hashCode(identity(element));
            }
        });
        // The viewer keeps this same list as input, so show only has to refresh the viewer.
        viewer.setInput(documents);
    }

    private static Object identity(final Object element) {
        if (element instanceof DocumentNode) {
            final DocumentNode node = (DocumentNode) element;
            // The flag keeps a document root apart from a node that has the same root data and
            // path.
            return Arrays.asList(node.getRootMeta(), node.getPath(), node.isDocumentRoot());
        }
        return element;
    }

    private void addColumn(final String title, final int width, final Function<DocumentNode, String> text) {
        final TreeViewerColumn column = new TreeViewerColumn(viewer, SWT.LEFT);
        column.getColumn().setText(title);
        column.getColumn().setWidth(width);
        column.setLabelProvider(new ColumnLabelProvider() {
            @Override
            public String getText(final Object element) {
                // Every element in this viewer is a DocumentNode, since the content provider gives
                // no other kind.
                return text.apply((DocumentNode) element);
            }
        });
    }

    /**
     * A document shows its number and id, a field its name.
     */
    private String keyOf(final DocumentNode node) {
        if (node.isDocumentRoot()) {
            final DocumentNode id = ((RootDocument) node).getIdField();
            // The number is the position in the shown list plus one, so the first document reads
            // (1) followed by its formatted id, or nothing after the number when it has no id
            // field.
            return "(" + (documents.indexOf(node) + 1) + ") " + (id != null ? FORMATTER.format(id) : "");
        }
        return node.getName();
    }

    /**
     * The collection whose documents the view shows and changes.
     */
    public void setCollection(final MongoDatabase database, final String name) {
        this.database = database;
        // Only the handle is taken here; nothing reaches the server until a query runs.
        collection = database.getCollection(name);
    }

    /**
     * Shows the documents of the query; a MongoException tells why the server refused it.
     */
    public void find(final Document query) {
        // The query is kept so that refresh and the query scope of later edits can use it.
        this.query = query;
        refresh();
    }

    /**
     * Runs the query again.
     */
    public void refresh() {
        // The server returns at most LIMIT documents, and try-with-resources closes the cursor
        // even when show fails.
        try (MongoCursor<Document> cursor = collection.find(query).limit(LIMIT).iterator()) {
            show(cursor);
        }
    }

    /**
     * Shows the documents, at most the batch size of them.
     */
    public void show(final Iterator<Document> source) {
        documents.clear();
        // The batch size caps the count again, so a size above LIMIT still shows at most LIMIT
        // after a refresh, and a size of zero or less shows nothing.
        for (int i = 0; i < batchSize && source.hasNext(); i++) {
            documents.add(BsonValues.toDocument(source.next()));
        }
        // With the comparer in place, this refresh keeps expanded nodes open across the newly
        // built trees.
        viewer.refresh();
        // Setting the selection again, even unchanged, notifies the selection listeners, which is
        // how they run after each query.
        viewer.setSelection(viewer.getSelection());
    }

    public List<RootDocument> getDocuments() {
        // Returns the live list, which every show clears and refills.
        return documents;
    }

    public TreeViewer getViewer() {
        return viewer;
    }

    public ViewSettings getSettings() {
        return settings;
    }

    /**
     * How many documents the view shows at once; LIMIT unless set.
     */
    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(final int batchSize) {
        // The new size takes effect on the next show.
        this.batchSize = batchSize;
    }

    public OutputSettings getOutputSettings() {
        return outputSettings;
    }

    public void setOutputSettings(final OutputSettings outputSettings) {
        this.outputSettings = outputSettings;
    }

    /**
     * Runs when the selection changes, and after each query.
     */
    public void addSelectionListener(final Runnable listener) {
        viewer.addSelectionChangedListener(event -> listener.run());
    }

    @SuppressWarnings("unchecked")
    private List<DocumentNode> selection() {
        // toList gives a raw List; its elements are DocumentNodes because the content provider
        // gives only those.
        return ((IStructuredSelection) viewer.getSelection()).toList();
    }

    /**
     * The one selected node; null when none or several are selected.
     */
    public DocumentNode getSelectedNode() {
        final List<DocumentNode> nodes = selection();
        return nodes.size() == 1 ? nodes.get(0) : null;
    }

    public SelectionState getSelectionState() {
        // The state is built from the selection at the time of the call.
        return new SelectionState(selection());
    }

    private boolean isEditable() {
        // Both the settings and a collection are required, since every edit goes to the server.
        return settings.isEditable() && collection != null;
    }

    /**
     * An editable view can paste the text of the clipboard as documents.
     */
    public boolean canPaste() {
        if (!isEditable()) {
            return false;
        }
        // The clipboard holds a native resource, so it is disposed in finally whatever getContents
        // does.
        final Clipboard clipboard = new Clipboard(getDisplay());
        try {
            final Object text = clipboard.getContents(TextTransfer.getInstance());
            // Missing or blank text leaves nothing to paste.
            return text != null && !text.toString().isBlank();
        } finally {
            clipboard.dispose();
        }
    }

    /**
     * Runs a change on the server; a refusal gives an error message. The documents are read again
     * in either case.
     */
    private void change(final String title, final Runnable operation) {
        try {
            operation.run();
            // Refreshing after success rebuilds the trees from the server, which also discards the
            // local edits made inside the operation.
            refresh();
        } catch (RuntimeException e) {
            MessageDialogs.showError(getShell(), title, "The server refused the change.", e);
            try {
                // Refreshing after a refusal undoes any change the operation already made to the
                // local trees, such as a renamed node.
                refresh();
            } catch (RuntimeException again) {
                // the error was shown
            }
        }
    }

    private Object idOf(final DocumentNode node) {
        return node.getRoot().getIdValueAs(values);
    }

    /**
     * Adds the documents of the filter to the collection's history, when that is chosen.
     */
    private void recordHistory(final List<Document> previous) {
        if (historyOptions.isAddToHistory()) {
            // The history is kept for the collection name taken from the namespace, in the
            // database given to setCollection.
            CollectionHistory.record(database, collection.getNamespace().getCollectionName(), previous);
        }
    }

    private static boolean isInsideArray(final DocumentNode node) {
        // Every ancestor is checked, not only the parent, so a field of an object inside an array
        // also counts.
        for (DocumentNode parent = node.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ArrayField) {
                return true;
            }
        }
        return false;
    }

    public void viewDocumentJson() {
        final DocumentNode node = getSelectedNode();
        if (node != null) {
            // The tree is turned back into driver values and then written as indented JSON.
            new JsonDialog(getShell(), "View Document", BsonValues.toJson(node.visitRoot(values), true), false).open();
        }
    }

    /**
     * The edited document replaces the one of the selected node; an id changed in the text is
     * refused by the server.
     */
    public void editDocumentJson() {
        final DocumentNode node = getSelectedNode();
        if (node == null || !isEditable()) {
            return;
        }
        // The id is read before the dialog opens, so the filter targets the document as shown even
        // if the text changes its id.
        final Object id = idOf(node);
        final JsonDialog dialog = new JsonDialog(getShell(), "Edit Document", BsonValues.toJson(node.visitRoot(values), true), true);
        if (dialog.open() == Window.OK) {
            change("Edit Document", () -> collection.replaceOne(eq("_id", id), dialog.getDocument()));
        }
    }

    public void removeDocument() {
        final DocumentNode node = getSelectedNode();
        if (node != null && node.isDocumentRoot() && isEditable() && MessageDialogs.confirm(getShell(), "Delete Document",
            "Delete the document " + keyOf(node) + "?", "deleteDocument")) {
            change("Delete Document", () -> collection.deleteOne(eq("_id", idOf(node))));
        }
    }

    /**
     * Deletes the selected documents, and removes the other selected nodes from their documents.
     */
    public void removeSelectedItems() {
        final List<DocumentNode> nodes = selection();
        if (nodes.isEmpty() || !isEditable() || !MessageDialogs.confirm(getShell(), "Delete Selected Items",
            "Delete the " + nodes.size() + " selected items?", "deleteSelectedItems")) {
            return;
        }
        change("Delete Selected Items", () -> {
            // Documents that lost nodes are gathered once each, in the order they were first
            // touched, so each one is written back a single time after all its removals.
            final Set<RootDocument> changed = new LinkedHashSet<>();
            for (final DocumentNode node : nodes) {
                if (node.isDocumentRoot()) {
                    collection.deleteOne(eq("_id", idOf(node)));
                } else if (!nodes.contains(node.getRoot())) {
                    if (node.getParent() instanceof ArrayField) {
                        final ArrayField array = (ArrayField) node.getParent();
                        // Array elements are removed by index, so later elements move down one
                        // place.
                        array.removeAt(array.indexOf(node));
                    } else {
                        ((ObjectField) node.getParent()).removeChild(node);
                    }
                    changed.add(node.getRoot());
                }
            }
            for (final RootDocument document : changed) {
                // The whole edited tree replaces the server document, so several local removals go
                // out in one write.
                collection.replaceOne(eq("_id", idOf(document)), (Document) values.visit(document));
            }
        });
    }

    /**
     * Asks which documents the change of the node's field applies to: the selected one, those of
     * the query, or all. A field inside an array is changed in the selected document only. Null
     * when the user cancels.
     */
    private TargetScope chooseScope(final String title, final String question, final DocumentNode node) {
        // Inside an array only two buttons are offered, so the Cancel index is 1 there and 3
        // elsewhere.
        final String[] labels = isInsideArray(node)
            ? new String[] {"Selected Document", "Cancel"}
            : new String[] {"Selected Document", "Documents Matching Query", "All Documents", "Cancel"};
        final int answer = new MessageDialog(getShell(), title, null, question, MessageDialog.QUESTION, 0, labels).open();
        final TargetScope[] scopes = {TargetScope.SELECTION, TargetScope.SEARCH_QUERY, TargetScope.ALL};
        // The last label is always Cancel, so only answers before it map to a scope: inside an
        // array, answer 0 gives SELECTION, while answer 1 or any negative answer gives null.
        return answer >= 0 && answer < labels.length - 1 ? scopes[answer] : null;
    }

    private Bson filterOf(final TargetScope scope, final DocumentNode node) {
        switch (scope) {
            case SELECTION:
                return eq("_id", idOf(node));
            case SEARCH_QUERY:
                // The filter is the whole query, so the change also reaches matching documents
                // beyond the LIMIT shown.
                return query;
            default:
                // An empty filter matches every document in the collection.
                return new Document();
        }
    }

    private static String prefixOf(final DocumentNode container) {
        // A document root has an empty path, so its fields need no prefix; a container at a.b
        // gives the prefix "a.b.".
        return container.getPath().isEmpty() ? "" : container.getPath() + ".";
    }

    public void renameField() {
        final DocumentNode node = getSelectedNode();
        if (node == null || !getSelectionState().isFieldRenamable() || !isEditable()) {
            return;
        }
        final ValidatedInputDialog dialog = new ValidatedInputDialog(getShell(), "Rename Field",
            "New name of the field " + node.getPath() + ":", node.getName(), name -> {
                // Dots and a leading $ are refused because MongoDB gives them meaning in field
                // paths and operators.
                if (name.isEmpty() || name.contains(".") || name.startsWith("$")) {
                    return "A field name must not be empty, hold a dot or start with \"$\".";
                }
                // The name of a sibling is refused, so the rename never lands on a field that
                // already exists.
                return node.getParent().getChild(name) != null ? "The object has a field of this name." : null;
            });
        if (dialog.open() != Window.OK) {
            return;
        }
        final String name = dialog.getValue();
        final TargetScope scope = chooseScope("Rename Field", "Rename the field " + node.getPath() + " to " + name + " in:", node);
        // In the selected document the local node is renamed, and the whole tree is written back
        // with replaceOne.
        if (scope == TargetScope.SELECTION) {
            change("Rename Field", () -> {
                node.setName(name);
                collection.replaceOne(eq("_id", idOf(node)), (Document) values.visit(node.getRoot()));
            });
        } else if (scope != null) {
            // In other scopes the server renames by path: renaming address.city to town sends
            // $rename from address.city to address.town.
            change("Rename Field", () -> collection.updateMany(filterOf(scope, node),
                rename(node.getPath(), prefixOf(node.getParent()) + name)));
        }
    }

    /**
     * Removes the selected field, in the documents chosen, or the selected array element once the
     * remove element dialog confirms it.
     */
    public void removeField() {
        final DocumentNode node = getSelectedNode();
        if (node == null || !isEditable()) {
            return;
        }
        // An array element is removed from its own document only, through a dialog that also asks
        // about history.
        if (node.isParentArray()) {
            final RemoveElementDialog dialog = new RemoveElementDialog(getShell(), "Remove the element " + node.getPath() + "?",
                SWT.ICON_QUESTION, historyOptions);
            if (dialog.open() != Window.OK) {
                return;
            }
            // The choice is kept for later dialogs, since historyOptions is shared across edits.
            historyOptions.setAddToHistory(dialog.isAddToHistory());
            change("Remove Element", () -> {
                // The history records the document as it was before the element is removed.
                recordHistory(collection.find(eq("_id", idOf(node))).into(new ArrayList<>()));
                final ArrayField array = (ArrayField) node.getParent();
                array.removeAt(array.indexOf(node));
                // The whole array is written back with $set, because unsetting an element on the
                // server leaves a null in its place; with [a, b, c] and b removed, [a, c] is
                // written.
                collection.updateOne(eq("_id", idOf(node)), set(array.getPath(), values.visit(array)));
            });
        } else if (getSelectionState().isFieldRemovable()) {
            final TargetScope scope = chooseScope("Remove Field", "Remove the field " + node.getPath() + " from:", node);
            if (scope != null) {
                // $unset by path removes the field wherever the filter matches and leaves
                // documents without it unchanged.
                change("Remove Field", () -> collection.updateMany(filterOf(scope, node), unset(node.getPath())));
            }
        }
    }

    /**
     * Sets the type and value of the selected field in the documents of the scope chosen. Force
     * writes the value; Convert converts each document's value to the type, or writes the fallback
     * value where it cannot be converted.
     */
    public void editValue() {
        final DocumentNode node = getSelectedNode();
        if (node == null || !getSelectionState().isValueEditable() || !isEditable()) {
            return;
        }
        // Inside an array only the selected document may be chosen, so the dialog is told which
        // wider scopes apply; the query scope also needs a non-empty query.
        final boolean collectionWide = !isInsideArray(node);
        final EditValueDialog dialog = new EditValueDialog(getShell(), values);
        dialog.setHistoryOptions(historyOptions);
        if (dialog.editValue(node.getParent(), node.getName(), values.visit(node), node.getFieldType(),
            collectionWide && !query.isEmpty(), collectionWide) != Window.OK) {
            return;
        }
        historyOptions.setAddToHistory(dialog.isAddToHistory());
        final String path = node.getPath();
        // The filter is built before change runs, from the node's id, the current query and the
        // path.
        final Bson filter = dialog.getUpdateScope().filter(idOf(node), query, path);
        final FieldType type = dialog.getFieldType();
        final Object value = dialog.getValue();
        final boolean convert = dialog.isConvertChosen();
        change("Edit Value", () -> {
            // Matching documents are read first, both to record their history and to convert each
            // one's own old value.
            final List<Document> changed = collection.find(filter).into(new ArrayList<>());
            recordHistory(changed);
            for (final Document document : changed) {
                final Object old = BsonValues.valueAt(document, path);
                // When resolve cannot convert, it gives null and the dialog's value is written
                // instead: converting "42" to INT32 writes 42, while "abc" fails and gets the
                // fallback value.
                final Object converted = convert ? values.resolve(FieldType.of(old), old, type) : null;
                // Each document is updated by its own _id, because each may receive a different
                // value.
                collection.updateOne(eq("_id", document.get("_id")), set(path, converted != null ? converted : value));
            }
        });
    }

    /**
     * A tree has no empty cells: a new value is added as a field.
     */
    public void addNewValue() {
        addField();
    }

    /**
     * A tree has no columns: a column is added as a field.
     */
    public void addColumn() {
        addField();
    }

    /**
     * Adds a field to the selected object, or beside the selected field.
     */
    public void addField() {
        final DocumentNode node = getSelectedNode();
        if (node == null || !getSelectionState().isFieldAddable() || !isEditable()) {
            return;
        }
        // A selected field puts the new field beside itself, in the same object.
        final DocumentNode target = node instanceof ObjectField ? node : node.getParent();
        final boolean collectionWide = !isInsideArray(target);
        final AddFieldDialog dialog = new AddFieldDialog(getShell(), values);
        if (dialog.addField(target, collectionWide && !query.isEmpty(), collectionWide) == Window.OK) {
            // The path is the target's prefix plus the name, so on a document root it is only the
            // name.
            final String path = prefixOf(target) + dialog.getFieldName();
            final Bson filter = dialog.getUpdateScope().filter(idOf(target), query, path);
            // updateMany with $set creates the field, and overwrites it where a matching document
            // already has one.
            change("Add Field", () -> collection.updateMany(filter, set(path, dialog.getValue())));
        }
    }

    /**
     * Adds an element at the end of the selected array, or of the array of the selected element.
     */
    public void addElement() {
        final DocumentNode node = getSelectedNode();
        if (node == null || !getSelectionState().isElementAddable() || !isEditable()) {
            return;
        }
        final DocumentNode array = node instanceof ArrayField ? node : node.getParent();
        final AddFieldDialog dialog = new AddFieldDialog(getShell(), values);
        if (dialog.addElement(array) == Window.OK) {
            // $push appends on the server, so the element lands at the end of the array whatever
            // its length is there.
            change("Add Element", () -> collection.updateOne(eq("_id", idOf(array)), push(array.getPath(), dialog.getValue())));
        }
    }

    /**
     * Inserts the documents of the JSON text: one document, or an array of them. Text that holds
     * no documents gives an error message and inserts nothing.
     */
    public void insertDocuments(final String json) {
        if (!isEditable()) {
            return;
        }
        final List<Document> inserted;
        try {
            final String text = json.trim();
            // An array is wrapped as a field of a document so that Document.parse can read it, so
            // [{a: 1}, {a: 2}] gives two documents; any other text is parsed as a single document.
            inserted = text.startsWith("[") ? Document.parse("{\"v\": " + text + "}").getList("v", Document.class)
                : List.of(Document.parse(text));
        } catch (RuntimeException e) {
            MessageDialogs.showError(getShell(), "Paste Documents", "The clipboard holds no JSON documents.", e);
            return;
        }
        // All the documents go to the server in one insertMany call.
        change("Paste Documents", () -> collection.insertMany(inserted));
    }
}
