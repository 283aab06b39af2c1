/*
 * Drives the collection tab of the main window end to end against an in-memory MongoDB server. One
 * server, client, window and opened collection tab serve every test, and each test starts from the
 * same four orders shown through an empty query. A test selects a node in the documents view,
 * queues the dialogs it expects with onDialog, then fires a main-menu item. The self-rescheduling
 * poll timer answers each queued dialog once a visible shell with that title appears, and
 * allDialogsCame fails a test whose queue is not empty. Results are read back from the collection
 * through the driver rather than from the view.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.bson.Document;
import org.bson.types.ObjectId;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.core.history.HistoryOptions;
import t3.utils.AppPaths;
import t3.utils.connman.model.Connection;
import t3.utils.docsview.DocumentsView;
import t3.utils.docsview.UpdateScope;
import t3.utils.docsview.dialogs.RemoveElementDialog;
import t3.utils.docsview.editors.value.ValueEditor;
import t3.utils.widgetid.WidgetId;
import t3.utils.widgetid.WidgetIds;

class CollectionTabTest {

    /**
     * ObjectId key of the fourth seeded order, so tests also cover a document whose _id is not a
     * number; the Copy ObjectId Date check compares against its embedded time.
     */
    static final ObjectId DEE = new ObjectId();
    static Display display;
    static Container window;
    static MongoServer server;
    static MongoClient client;
    static MongoCollection<Document> orders;
    /**
     * First-in first-out queue of (shell title, handler) pairs; poll only ever looks at the head,
     * so dialogs must open in the order they were registered.
     */
    static final Deque<Map.Entry<String, Consumer<Shell>>> dialogs = new ArrayDeque<>();
    /**
     * Shells already given to a handler; without it, a dialog still visible on the next tick would
     * be matched again by a later entry with the same title, as with the two Rename Field dialogs.
     */
    static final Set<Shell> handled = new HashSet<>();
    /**
     * Cleared by stop so that poll stops rescheduling itself.
     */
    static boolean polling = true;

    @BeforeAll
    static void start() throws Exception {
        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the system pick a free port; the URI is then built from the port actually
        // bound.
        server.bind("127.0.0.1", 0);
        final String uri = "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
        client = MongoClients.create(uri);
        orders = client.getDatabase("shop").getCollection("orders");
        // Inserted before connecting so that the database and collection exist when the server's
        // tree is filled.
        orders.insertOne(new Document("_id", 0));
        display = Display.getDefault();
        window = new Container(display);
        window.connect(new Connection(java.util.UUID.randomUUID(), "Server", uri));
        final var tree = window.connectionTree.tree;
        // Picks the first collection of the first database under the last server item, and the
        // DefaultSelection event opens it as the active tab used by query and view.
        tree.setSelection(tree.getItem(tree.getItemCount() - 1).getItem(0).getItem(0));
        tree.notifyListeners(SWT.DefaultSelection, null);
        // The timer only fires while the display reads events, which happens inside a dialog's
        // modal loop while the menu action that opened it is still blocked.
        display.timerExec(50, CollectionTabTest::poll);
    }

    @AfterAll
    static void stop() {
        polling = false;
        Container.getShell().dispose();
        client.close();
        server.shutdownNow();
    }

    @BeforeEach
    void seed() {
        // Dropping and reinserting gives every test the same four orders, whatever earlier tests
        // changed; query("{}") then reloads the view from them.
        orders.drop();
        orders.insertMany(List.of(
            Document.parse("{_id: 1, customer: 'Ann', total: '12', items: [{sku: 'a'}, {sku: 'b'}], status: 'open'}"),
            Document.parse("{_id: 2, customer: 'Bob', total: 'x7', status: 'closed'}"),
            Document.parse("{_id: 3, customer: 'Cy', total: '30'}"),
            new Document("_id", DEE).append("customer", "Dee")));
        query("{}");
    }

    @AfterEach
    void allDialogsCame() {
        // An entry left in the queue means its dialog never showed, so its handler and assertions
        // never ran.
        assertTrue(dialogs.isEmpty(), "dialogs that did not open: " + dialogs);
    }

    /**
     * Handles the dialogs expected, in their order, each once a shell of its title shows.
     */
    static void poll() {
        if (!polling) {
            return;
        }
        // Rescheduled before the handler runs because a handler can open a nested modal dialog,
        // such as Invalid JSON after pressing Save, and that dialog's loop needs the next tick
        // already queued.
        display.timerExec(50, CollectionTabTest::poll);
        final Map.Entry<String, Consumer<Shell>> next = dialogs.peek();
        // With an empty queue no shells are scanned.
        for (final Shell shell : next != null ? display.getShells() : new Shell[0]) {
            // handled.add returns false for a shell seen before, so each shell is handled at most
            // once.
            if (shell.isVisible() && shell.getText().equals(next.getKey()) && handled.add(shell)) {
                dialogs.poll();
                next.getValue().accept(shell);
                // Only one dialog is handled per tick; the next one waits for the following timer
                // run.
                return;
            }
        }
    }

    static void onDialog(final String title, final Consumer<Shell> action) {
        dialogs.add(new SimpleEntry<>(title, action));
    }

    /**
     * Depth-first search of all descendants, a parent listed before its children, so indexes such
     * as get(0) follow that order.
     */
    static <T> List<T> all(final Composite parent, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (final Control control : parent.getChildren()) {
            if (type.isInstance(control)) {
                found.add(type.cast(control));
            }
            if (control instanceof Composite composite) {
                found.addAll(all(composite, type));
            }
        }
        return found;
    }

    static Button button(final Shell shell, final String text) {
        // Compares the text with "&" removed, so mnemonic markers don't matter; throws if no
        // button matches.
        return all(shell, Button.class).stream().filter(b -> b.getText().replace("&", "").equals(text)).findFirst().orElseThrow();
    }

    static void press(final Shell shell, final String text) {
        final Button button = button(shell, text);
        // notifyListeners does not change widget state, so the selection is set first for check
        // buttons to read as checked in their listeners.
        button.setSelection(true);
        button.notifyListeners(SWT.Selection, null);
    }

    static void choose(final Shell shell, final Class<? extends Control> type, final int index) {
        // Uses the first Combo or SWT List found in the shell; any other control type would fail
        // the cast.
        final Control list = all(shell, type).get(0);
        if (list instanceof Combo combo) {
            combo.select(index);
        } else {
            ((org.eclipse.swt.widgets.List) list).select(index);
        }
        list.notifyListeners(SWT.Selection, null);
    }

    static void type(final Shell shell, final int editor, final String text) {
        // The editor index counts ValueEditor widgets in the depth-first order given by all.
        all(shell, ValueEditor.class).get(editor).getText().setText(text);
    }

    static DocumentsView view() {
        return window.getDocumentsView(window.getActiveTab());
    }

    static void query(final String json) {
        final CollectionTab tab = (CollectionTab) window.getActiveTab();
        tab.queryText.setText(json);
        tab.find();
    }

    static void select(final Object id, final String path) {
        final RootDocument document = view().getDocuments().stream().filter(d -> d.getIdValue().equals(id)).findFirst().orElseThrow();
        // An empty path selects the whole document; otherwise a dotted path such as "items.0" is
        // resolved to the node inside it.
        final DocumentNode node = path.isEmpty() ? document : document.resolvePath(path);
        view().getViewer().setSelection(new StructuredSelection(node));
    }

    /**
     * Chooses the item of the menu bar's menu, found by its id or its text, once the menu showed.
     */
    static void menu(final String menu, final Object item) {
        // Finds the menu bar entry by its exact text, mnemonic included, as in "Docu&ment".
        final Menu shown = Arrays.stream(Container.getShell().getMenuBar().getItems())
            .filter(i -> i.getText().equals(menu)).findFirst().orElseThrow().getMenu();
        // Sending Show first lets the menu's show listeners set enabling before the item is looked
        // up and checked.
        shown.notifyListeners(SWT.Show, null);
        final MenuItem chosen = Arrays.stream(shown.getItems())
            .filter(i -> item.equals(i.getData(WidgetIds.KEY)) || item.equals(i.getText())).findFirst().orElseThrow();
        // A disabled item fails the test, with the item text as the message.
        assertTrue(chosen.isEnabled(), chosen.getText());
        chosen.notifyListeners(SWT.Selection, null);
        shown.notifyListeners(SWT.Hide, null);
    }

    static Document order(final Object id) {
        return orders.find(new Document("_id", id)).first();
    }

    @Test
    void theTabShowsTheDocumentsAndKeepsItsLayout() {
        assertEquals(4, view().getDocuments().size());
        final SplitPanel panel = ((CollectionTab) window.getActiveTab()).splitPanel;
        // A 1:3 split followed by a resize event is expected to write layout.settings.
        panel.sashForm.setWeights(1, 3);
        panel.documentsView.notifyListeners(SWT.Resize, null);
        assertTrue(Files.exists(AppPaths.getSettingsFile("layout.settings")));

        window.openCollection("globalToolbar");
        assertEquals(2, window.tabFolder.getItemCount());
        // The newly opened tab reuses the saved ratio, 1:3 scaled to a total of 1000 gives 250 and
        // 750.
        assertArrayEquals(new int[] {250, 750}, ((CollectionTab) window.getActiveTab()).splitPanel.sashForm.getWeights());
        // Closes the second tab so later tests still work on the first one.
        window.tabFolder.getItem(1).dispose();
    }

    @Test
    void editValueForcesInOneDocumentOrConvertsInAScopeWithFallbackAndHistory() {
        select(1, "total");
        onDialog("Edit Value", shell -> {
            choose(shell, Combo.class, 1);
            type(shell, 0, "42");
            press(shell, "Set Value");
        });
        menu("Docu&ment", WidgetId.MAIN_MENU_DOCUMENT_EDIT_VALUE);
        // Only the selected order 1 changed from the string "12" to the integer 42; order 2 keeps
        // "x7".
        assertEquals(42, order(1).get("total"));
        assertEquals("x7", order(2).get("total"));

        // The query leaves orders 2, 3 and Dee in the view, so order 1 must stay untouched by the
        // second edit.
        query("{customer: {$ne: 'Ann'}}");
        select(2, "total");
        final boolean[] historyOffered = new boolean[1];
        onDialog("Edit Value", shell -> {
            choose(shell, Combo.class, 1);
            final Button convert = button(shell, "Only change type (\"Convert\")");
            // Records for each of the seven list rows whether Convert can be chosen, so a change
            // to which rows allow it fails here.
            final boolean[] offered = new boolean[7];
            for (int row = 0; row < offered.length; row++) {
                choose(shell, org.eclipse.swt.widgets.List.class, row);
                offered[row] = convert.isEnabled();
            }
            assertArrayEquals(new boolean[] {false, true, true, false, true, true, false}, offered);
            choose(shell, org.eclipse.swt.widgets.List.class, 2);
            press(shell, "Only change type (\"Convert\")");
            // The second value editor takes the fallback used where conversion fails.
            type(shell, 1, "-1");
            historyOffered[0] = button(shell, "Add documents updated through this operation to Collection History.").isEnabled();
            press(shell, "Add documents updated through this operation to Collection History.");
            press(shell, "Set Value");
        });
        menu("Docu&ment", WidgetId.MAIN_MENU_DOCUMENT_EDIT_VALUE);
        assertTrue(historyOffered[0]);
        // Order 2's "x7" cannot become an integer, so it gets the fallback -1, while order 3's
        // "30" converts to 30 and Dee, which has no total, gets none.
        assertEquals(-1, order(2).get("total"));
        assertEquals(30, order(3).get("total"));
        assertEquals(42, order(1).get("total"));
        assertFalse(order(DEE).containsKey("total"));
        final List<Document> history = client.getDatabase("shop").getCollection("orders.history").find().into(new ArrayList<>());
        // The history collection keeps the earlier documents in update order, giving the old
        // totals "x7" then "30".
        assertEquals(List.of("x7", "30"), history.stream().map(h -> h.get("document", Document.class).get("total")).toList());
    }

    @Test
    void scopesSelectTheirDocuments() {
        final Document query = Document.parse("{customer: {$ne: 'Ann'}}");
        // Each scope builds a filter from selected id 1, the tab query and the field "total";
        // counts follow the declaration order of UpdateScope, so reordering its values breaks the
        // expected array.
        final long[] counts = Arrays.stream(UpdateScope.values())
            .mapToLong(scope -> orders.countDocuments(scope.filter(1, query, "total"))).toArray();
        assertArrayEquals(new long[] {1, 3, 2, 1, 4, 3, 1}, counts);
    }

    @Test
    void aValueOrJsonThatDoesNotReadChangesNothing() {
        select(1, "total");
        onDialog("Edit Value", shell -> {
            choose(shell, Combo.class, 1);
            type(shell, 0, "abc");
            // An unreadable value disables Set Value and explains the reason in the editor's
            // tooltip.
            assertFalse(button(shell, "Set Value").isEnabled());
            assertEquals("Not a valid Int32 value: abc", all(shell, ValueEditor.class).get(0).getText().getToolTipText());
            press(shell, "Cancel");
        });
        menu("Docu&ment", WidgetId.MAIN_MENU_DOCUMENT_EDIT_VALUE);
        // Edit Document is queued before Invalid JSON because Save opens the error dialog from
        // within the edit dialog's handler.
        onDialog("Edit Document", shell -> {
            all(shell, Text.class).get(0).setText("{\"_id\": 1, bad");
            press(shell, "Save");
            press(shell, "Cancel");
        });
        onDialog("Invalid JSON", shell -> press(shell, "OK"));
        menu("Docu&ment", WidgetId.MAIN_MENU_DOCUMENT_EDIT_DOCUMENT);
        // Both dialogs were left without saving, so order 1 still has the string "12".
        assertEquals("12", order(1).get("total"));
    }

    @Test
    void viewEditAndDeleteDocuments() {
        select(3, "customer");
        onDialog("View Document", shell -> {
            assertEquals(Document.parse("{_id: 3, customer: 'Cy', total: '30'}"), Document.parse(all(shell, Text.class).get(0).getText()));
            press(shell, "Close");
        });
        menu("Docu&ment", WidgetId.MAIN_MENU_DOCUMENT_VIEW_DOCUMENT);
        onDialog("Edit Document", shell -> {
            all(shell, Text.class).get(0).setText("{\"_id\": 3, \"customer\": \"Cyd\"}");
            press(shell, "Save");
        });
        menu("Docu&ment", WidgetId.MAIN_MENU_DOCUMENT_EDIT_DOCUMENT);
        // Saving replaces the whole document, so total is gone and only _id and customer remain.
        assertEquals(Document.parse("{_id: 3, customer: 'Cyd'}"), order(3));

        // An empty path selects the document itself, which the remove action deletes as a whole.
        select(2, "");
        onDialog("Delete Document", shell -> press(shell, "OK"));
        menu("Docu&ment", WidgetId.MAIN_MENU_DOCUMENT_REMOVE_DOCUMENT);
        assertEquals(null, order(2));
        // The view also drops the deleted order, leaving three of the four.
        assertEquals(3, view().getDocuments().size());
    }

    @Test
    void addRenameAndRemoveFieldsAndElements() {
        select(1, "");
        onDialog("Add Field", shell -> {
            all(shell, Text.class).get(0).setText("note");
            type(shell, 0, "hi");
            press(shell, "OK");
        });
        menu("Docu&ment", WidgetId.MAIN_MENU_DOCUMENT_ADD_FIELD);
        assertEquals("hi", order(1).get("note"));

        select(1, "customer");
        onDialog("Rename Field", shell -> {
            all(shell, Text.class).get(0).setText("name");
            press(shell, "OK");
        });
        // The second Rename Field dialog asks which documents to change; All Documents renames the
        // field in all four orders, Dee included.
        onDialog("Rename Field", shell -> press(shell, "All Documents"));
        menu("Docu&ment", WidgetId.MAIN_MENU_DOCUMENT_RENAME_FIELD);
        assertEquals(4, orders.countDocuments(Document.parse("{name: {$exists: true}, customer: {$exists: false}}")));

        select(1, "status");
        onDialog("Remove Field", shell -> press(shell, "Selected Document"));
        menu("Docu&ment", WidgetId.MAIN_MENU_DOCUMENT_REMOVE_FIELD);
        assertFalse(order(1).containsKey("status"));
        // Selected Document limits removal to order 1, so order 2 keeps its status.
        assertEquals("closed", order(2).get("status"));

        select(1, "items.0");
        onDialog("Remove element", shell -> press(shell, "Remove element"));
        menu("Docu&ment", WidgetId.MAIN_MENU_DOCUMENT_REMOVE_FIELD);
        // Opened directly without blocking to check that the history option can be chosen for
        // these options; it is closed right after.
        final RemoveElementDialog remove = new RemoveElementDialog(Container.getShell(), "Remove?", SWT.ICON_QUESTION,
            new HistoryOptions(true, true, true, false));
        remove.setBlockOnOpen(false);
        remove.open();
        assertTrue(button(remove.getShell(), "Add documents updated through this operation to Collection History.").isEnabled());
        remove.close();
        select(1, "items");
        onDialog("Add Element", shell -> {
            type(shell, 0, "c");
            press(shell, "OK");
        });
        menu("Docu&ment", WidgetId.MAIN_MENU_DOCUMENT_ADD_FIELD);
        // items.0 was removed and "c" appended, leaving the second original element followed by
        // the new value.
        assertEquals(List.of(new Document("sku", "b"), "c"), order(1).get("items"));
    }

    /**
     * Writes the text first when it is not null, then always returns what the clipboard holds as
     * text, so clipboard(null) just reads it.
     */
    static String clipboard(final String text) {
        final Clipboard clipboard = new Clipboard(display);
        if (text != null) {
            clipboard.setContents(new Object[] {text}, new Transfer[] {TextTransfer.getInstance()});
        }
        final String contents = (String) clipboard.getContents(TextTransfer.getInstance());
        clipboard.dispose();
        return contents;
    }

    @Test
    void copyToTheClipboardAndPasteDocuments() {
        select(1, "customer");
        menu("&Edit", "Copy &Value");
        assertEquals("\"Ann\"", clipboard(null));
        menu("&Edit", "Copy &Field");
        assertEquals("\"customer\": \"Ann\"", clipboard(null));
        menu("&Edit", "Copy &Path");
        assertEquals("customer", clipboard(null));
        menu("&Edit", "Copy D&ocument");
        assertEquals(order(1), Document.parse(clipboard(null)));
        select(DEE, "_id");
        menu("&Edit", "Copy ObjectId &Date");
        // The ObjectId's timestamp is copied as an ISO-8601 instant string.
        assertEquals(DEE.getDate().toInstant().toString(), clipboard(null));

        // A JSON array pastes one document per element, here _id 10 and 11.
        clipboard("[{\"_id\": 10}, {\"_id\": 11, \"customer\": \"Eve\"}]");
        menu("&Edit", "&Paste Documents");
        assertEquals("Eve", order(11).get("customer"));
        clipboard("no documents");
        // Text that is not documents opens a Paste Documents message and inserts nothing, so the
        // count stays at six.
        onDialog("Paste Documents", shell -> press(shell, "OK"));
        menu("&Edit", "&Paste Documents");
        assertEquals(6, orders.countDocuments());
        assertEquals(6, view().getDocuments().size());
    }
}
