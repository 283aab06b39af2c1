/*
 * Tests the SQL migration editors against an external SQL database named by environment variables,
 * with an in-memory MongoDB as the target. The whole class is skipped when no URL is set. Setup
 * creates two tables with three orders, one of them without a customer, and registers the target
 * connection. Each test opens an editor and shapes the document mapping by selecting tree rows and
 * running actions. It then checks the model directly, or saves and runs the task and reads what
 * reached the orders collection.
 */
package t3.eldanex.gui.treeview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import app.eldanex.gui.Container;
import app.eldanex.gui.JobRun;
import app.task.BaseTask;
import app.task.TaskManager;
import app.task.ui.TaskType;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.mapping.ArrayNode;
import t3.utils.mapping.ObjectNode;
import t3.utils.connman.ConnectionStore;
import t3.utils.connman.model.Connection;

/**
 * Migration from SQL against the SQL server the test run starts (ELDANEX_TEST_SQL_URL, _USER and
 * _PASSWORD): a mapping built with the field tree's actions, saved as a task and run; and the
 * errors that write nothing.
 */
class SqlMigrationTest {

    static final String URL = System.getenv("ELDANEX_TEST_SQL_URL");
    static final String USER = System.getenv("ELDANEX_TEST_SQL_USER");
    static final String PASSWORD = System.getenv("ELDANEX_TEST_SQL_PASSWORD");
    static MongoServer server;
    static MongoClient client;
    static MongoCollection<Document> orders;
    static final TaskManager tasks = TaskManager.getInstance();

    @BeforeAll
    static void start() throws Exception {
        // A failing assumption aborts setup before the server is created, which is why stop checks
        // server for null.
        assumeTrue(URL != null, "No SQL server is named");
        try (java.sql.Connection sql = DriverManager.getConnection(URL, USER, PASSWORD); Statement statement = sql.createStatement()) {
            // Both tables are dropped first so that every run starts from the same rows.
            statement.execute("DROP TABLE IF EXISTS orders, customers");
            statement.execute("CREATE TABLE customers (id int PRIMARY KEY, name text)");
            statement.execute("CREATE TABLE orders (id int PRIMARY KEY, customer_id int, total numeric(8,2))");
            statement.execute("INSERT INTO customers VALUES (1, 'Ann'), (2, 'Bob')");
            // Order 12 has a NULL customer_id, so its join finds no customer.
            statement.execute("INSERT INTO orders VALUES (10, 2, 12.50), (11, 1, 3.00), (12, NULL, 1.00)");
        }
        server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", 0);
        client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
        orders = client.getDatabase("shop").getCollection("orders");
        ConnectionStore.getInstance().load();
        ConnectionStore.getInstance().save(new Connection(UUID.randomUUID(), "SQL target", "mongodb://127.0.0.1:" + server.getLocalAddress().getPort()));
        new Container(Display.getDefault());
        tasks.loadTasks();
    }

    @AfterAll
    static void stop() {
        if (server != null) {
            Container.getShell().dispose();
            client.close();
            server.shutdownNow();
        }
    }

    @AfterEach
    void clean() {
        // Dropping the target after each test lets the count assertions start from zero.
        orders.drop();
    }

    /** A new editor of the kind, with the tables loaded and a unit of the orders table. */
    static SqlMigrationEditor editor(final TaskType kind) {
        Container.getInstance().openTask(kind);
        // The tab folder is reached by position, so a changed window layout breaks this cast.
        final CTabFolder folder = (CTabFolder) ((Composite) Container.getShell().getChildren()[1]).getChildren()[1];
        final SqlMigrationEditor editor = (SqlMigrationEditor) ((Composite) folder.getSelection().getControl()).getChildren()[0];
        editor.url.setText(URL);
        editor.user.setText(USER);
        editor.password.setText(PASSWORD);
        // Tables are listed only after the credentials are set. Selecting "orders" before this
        // would find no index and select nothing.
        editor.handleSelection();
        editor.table.select(editor.table.indexOf("orders"));
        editor.connection.select(editor.connection.indexOf("SQL target"));
        editor.database.setText("shop");
        editor.collection.setText("orders");
        editor.addUnit();
        return editor;
    }

    static Tree tree(final SqlMigrationEditor editor) {
        return (Tree) editor.view.getChildren()[0];
    }

    /** Selects the row at the path of field names under the document row. */
    static void select(final SqlMigrationEditor editor, final String... path) {
        TreeItem item = tree(editor).getItem(0);
        for (final String name : path) {
            // orElseThrow fails the test when no child row has the name.
            item = List.of(item.getItems()).stream().filter(child -> child.getText().equals(name)).findFirst().orElseThrow();
        }
        tree(editor).setSelection(item);
    }

    static void act(final SqlMigrationEditor editor, final ActionKey key) {
        // Runs the action straight from the view's map, acting on the current tree selection. An
        // action missing from the map throws.
        editor.view.buildActionMap().get(key).run();
    }

    /** Fills in the next dialog's fields and presses OK. */
    static void answer(final String... values) {
        // Must be called before the action that opens the dialog, so that the answer is already
        // scheduled. The timer fills the newest shell once the dialog is showing.
        Display.getDefault().timerExec(100, () -> {
            final Shell[] shells = Display.getDefault().getShells();
            final Composite dialog = (Composite) shells[shells.length - 1].getChildren()[0];
            final Control[] fields = ((Composite) dialog.getChildren()[0]).getChildren();
            // Labels and inputs alternate, so three answers land in children 1, 3 and 5.
            for (int i = 0; i < values.length; i++) {
                ((Combo) fields[2 * i + 1]).setText(values[i]);
            }
            for (final Control button : ((Composite) dialog.getChildren()[1]).getChildren()) {
                if (((Button) button).getText().equals("OK")) {
                    button.notifyListeners(SWT.Selection, new Event());
                }
            }
        });
    }

    @Test
    void migrateJoinedTables() throws Exception {
        final SqlMigrationEditor editor = editor(TaskType.MIGRATION_FROM_SQL);
        // This answers the join dialog that ADD_ONE_TO_ONE opens. With "nothing" as the last
        // value, the same dialog causes an error in the other test.
        answer("customers", "customer_id", "id");
        act(editor, ActionKey.ADD_ONE_TO_ONE);
        act(editor, ActionKey.ADD_OBJECT_FIELD);
        // New object fields are named "object". RENAME places a text editor in the tree, and
        // DefaultSelection commits the new name.
        select(editor, "object");
        act(editor, ActionKey.RENAME);
        final Text name = (Text) List.of(tree(editor).getChildren()).stream().filter(Text.class::isInstance).findFirst().orElseThrow();
        name.setText("customer");
        name.notifyListeners(SWT.DefaultSelection, new Event());
        select(editor, "customer");
        act(editor, ActionKey.ADD_FINAL_FIELD);
        select(editor, "customer", "field");
        // Queued before EDIT, which opens the dialog for the selected "field" row and points it at
        // customers.name.
        answer("customers", "name", "String");
        act(editor, ActionKey.EDIT);
        select(editor, "total");
        final Event delete = new Event();
        delete.keyCode = SWT.DEL;
        // The Delete key on the tree removes the selected total field.
        tree(editor).notifyListeners(SWT.KeyDown, delete);
        select(editor, "id");
        // The new "array" field is appended after customer, so one move up places it just before
        // customer, giving the key order asserted below.
        act(editor, ActionKey.ADD_ARRAY_FIELD);
        select(editor, "array");
        act(editor, ActionKey.SET_FINAL_VALUE_AS_CONTENT_OF_ARRAY);
        act(editor, ActionKey.MOVE_FIELD_UP);

        final BaseTask task = editor.createTask("orders");
        tasks.persist(task, false);
        tasks.loadTasks();
        // The task is saved and loaded again, so the run uses the stored mapping.
        final BaseTask saved = tasks.getTask(task.getId());
        saved.setActive(false);
        assertNull(JobRun.of(tasks.resolveId(saved)).join());
        final Document bob = orders.find(Filters.eq("id", 10)).first();
        assertEquals(List.of("_id", "id", "customer_id", "array", "customer"), List.copyOf(bob.keySet()));
        assertEquals(new Document("field", "Bob"), bob.get("customer"));
        // The array's final-value content holds the order id as a string.
        assertEquals(List.of("10"), bob.get("array"));
        // Order 12 has no customer, yet it is still written, with a null field inside customer.
        assertEquals(new Document("field", null), orders.find(Filters.eq("id", 12)).first().get("customer"));
        assertEquals(3, orders.countDocuments());
    }

    @Test
    void errorsWriteNothing() throws Exception {
        final SqlMigrationEditor editor = editor(TaskType.SQL_IMPORT);
        // A join column that does not exist in customers marks the join row red, and the run fails
        // with a message naming customers.nothing.
        answer("customers", "customer_id", "nothing");
        act(editor, ActionKey.ADD_ONE_TO_ONE);
        final TreeItem join = editor.sources.getTree().getItem(0).getItem(0);
        assertEquals(Display.getDefault().getSystemColor(SWT.COLOR_RED), join.getForeground(0));
        final BaseTask task = editor.createTask("import");
        task.setActive(false);
        final Exception error = JobRun.of(tasks.resolveId(task)).join();
        assertTrue(error.getMessage().contains("customers.nothing"), error.getMessage());

        final int closed;
        // Binding port 0 and closing the socket at once yields a local port that nothing listens
        // on, so the connection is refused.
        try (var socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        editor.url.setText("jdbc:postgresql://127.0.0.1:" + closed + "/eldanex");
        final BaseTask refused = editor.createTask("refused");
        refused.setActive(false);
        assertNotNull(JobRun.of(tasks.resolveId(refused)).join());
        // Neither failing run wrote a document.
        assertEquals(0, orders.countDocuments());
    }

    static List<String> names(final ObjectNode object) {
        return object.getFields().stream().map(field -> field.getKey()).toList();
    }

    @Test
    void arraysMovesAndRemovals() {
        final SqlMigrationEditor editor = editor(TaskType.MIGRATION_FROM_SQL);
        // This is the live model object, so the assertions see each action's effect directly.
        final ObjectNode document = editor.tree.getRoot().getObject();
        select(editor, "id");
        act(editor, ActionKey.MOVE_FIELD_DOWN);
        assertEquals(List.of("customer_id", "id", "total"), names(document));
        act(editor, ActionKey.ADD_ARRAY_FIELD);
        select(editor, "array");
        act(editor, ActionKey.SET_OBJECT_AS_CONTENT_OF_ARRAY);
        act(editor, ActionKey.ADD_FINAL_FIELD);
        final ArrayNode array = (ArrayNode) document.get("array");
        assertEquals(List.of("field"), names((ObjectNode) array.getContent()));
        // CLEAR_ARRAY acts on the array row, which is still selected, and empties its content.
        act(editor, ActionKey.CLEAR_ARRAY);
        assertNull(array.getContent());
        act(editor, ActionKey.SET_ARRAY_AS_CONTENT_OF_ARRAY);
        assertInstanceOf(ArrayNode.class, array.getContent());
        // After the move and the added array, rows 1 and 2 are id and total, and both are removed
        // together.
        tree(editor).setSelection(new TreeItem[] {tree(editor).getItem(0).getItem(1), tree(editor).getItem(0).getItem(2)});
        act(editor, ActionKey.REMOVE_MULTIPLE_FIELDS);
        assertEquals(List.of("customer_id", "array"), names(document));
    }
}
