/*
 * Tests the MongoDB-to-SQL migration editor end to end. An in-memory MongoDB server is started and
 * saved as a connection, and the GUI container is built on the default display. Each test builds
 * an editor through the real tab folder and changes the mapping by sending events to its SWT
 * widgets. It then saves the job as a task, runs it, and reads the written rows straight from the
 * SQL server over JDBC. The helpers share the static server, client, collection and task manager,
 * so start must run before any of them.
 */
package t3.utils.export.fieldmapping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import app.eldanex.gui.Container;
import app.eldanex.gui.JobRun;
import app.task.BaseTask;
import app.task.TaskManager;
import app.task.ui.TaskType;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.sqlnosql.tosql.SqlType;
import t3.utils.Edition;
import t3.utils.LicenseManager;
import t3.utils.connman.ConnectionStore;
import t3.utils.connman.model.Connection;

/**
 * Migration to SQL against the SQL server the test run starts (ELDANEX_TEST_SQL_URL, _USER and
 * _PASSWORD): a mapping changed in the editor (a column named twice is refused), saved as a task and run; incremental runs behind
 * the licence check; a SQL server that refuses.
 */
class MigrationToSqlTest {

    /**
     * When this variable is unset, the assumption in start aborts every test of the class, so none
     * reaches the SQL server.
     */
    static final String URL = System.getenv("ELDANEX_TEST_SQL_URL");
    static MongoServer server;
    static MongoClient client;
    static MongoCollection<Document> people;
    /**
     * A shared singleton: run persists every task into it and reloads it, so tasks from earlier
     * runs stay there.
     */
    static final TaskManager tasks = TaskManager.getInstance();

    @BeforeAll
    static void start() throws Exception {
        // An aborted assumption leaves server null, which stop relies on to skip its cleanup.
        assumeTrue(URL != null, "No SQL server is named");
        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the system choose a free port, and the client URI is built from the port
        // actually bound.
        server.bind("127.0.0.1", 0);
        final String uri = "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
        client = MongoClients.create(uri);
        people = client.getDatabase("crm").getCollection("people");
        // The store is loaded before the connection is added; editor later selects this connection
        // by its name, "SQL source".
        ConnectionStore.getInstance().load();
        ConnectionStore.getInstance().save(new Connection(UUID.randomUUID(), "SQL source", uri));
        // Constructing the container creates the main shell that openTask, getShell and
        // closeDialogsAfter use, so it must come before any editor is opened.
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

    /** A new editor with a unit of the people collection, written into the table. */
    static MigrationToSqlEditor editor(final String table) throws Exception {
        // Every call starts afresh: the table and the collection are dropped. Bob's age is a
        // string, his address has no zip, and only Ann has tags and score, so the mapping meets
        // mixed shapes.
        sql("DROP TABLE IF EXISTS " + table);
        people.drop();
        people.insertMany(List.of(new Document("_id", 1).append("name", "Ann").append("age", 30)
                .append("address", new Document("city", "Oslo").append("zip", "0150")).append("tags", List.of("a", "b")).append("score", 5),
            new Document("_id", 2).append("name", "Bob").append("age", "unknown").append("address", new Document("city", "Rome"))));
        Container.getInstance().openTask(TaskType.MIGRATION_TO_SQL);
        // Fixed indices: the tab folder is the second child of the shell's second child, and the
        // editor is the first child of the selected tab's control; a layout change breaks these
        // casts.
        final CTabFolder folder = (CTabFolder) ((Composite) Container.getShell().getChildren()[1]).getChildren()[1];
        final MigrationToSqlEditor editor = (MigrationToSqlEditor) ((Composite) folder.getSelection().getControl()).getChildren()[0];
        editor.connection.select(editor.connection.indexOf("SQL source"));
        editor.database.setText("crm");
        editor.collection.setText("people");
        editor.url.setText(URL);
        editor.user.setText(System.getenv("ELDANEX_TEST_SQL_USER"));
        editor.password.setText(System.getenv("ELDANEX_TEST_SQL_PASSWORD"));
        // The unit takes the connection, database and collection set above, which is why they are
        // filled in first.
        editor.addUnit();
        final FieldMappingDescriptorOptionsSection name = nameSection(editor);
        name.enableCheckbox.setSelection(true);
        // In SWT, setSelection fires no event, so the listener that enables the custom table name
        // is notified by hand before the name is typed.
        name.enableCheckbox.notifyListeners(SWT.Selection, new Event());
        name.customText.setText(table);
        return editor;
    }

    /** The table name of the unit shown first, in its scrolled mapping pane. */
    static FieldMappingDescriptorOptionsSection nameSection(final MigrationToSqlEditor editor) {
        // A fixed path of first children from the details pane down to the section; it finds only
        // the unit that is shown first.
        return (FieldMappingDescriptorOptionsSection) ((Composite) ((Composite) editor.details.getChildren()[0]).getChildren()[0]).getChildren()[0];
    }

    /** Runs the statement with its parameters; the rows of a query, each its values joined by "|". */
    static List<String> sql(final String statement, final Object... values) throws Exception {
        final List<String> rows = new ArrayList<>();
        // A fresh JDBC connection per call, closed together with the statement by the
        // try-with-resources.
        try (java.sql.Connection sql = DriverManager.getConnection(URL, System.getenv("ELDANEX_TEST_SQL_USER"), System.getenv("ELDANEX_TEST_SQL_PASSWORD"));
             PreparedStatement s = sql.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters count from 1.
                s.setObject(i + 1, values[i]);
            }
            // execute is true only when a result set comes back, so DROP and other statements give
            // an empty list, while "SELECT 1 ..." on a match gives ["1"].
            if (s.execute()) {
                final ResultSet result = s.getResultSet();
                while (result.next()) {
                    final List<String> row = new ArrayList<>();
                    for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                        // getString gives null for SQL NULL, and String.join writes it as "null",
                        // hence expected rows such as "2|Bob|null|Rome|null|null|null".
                        row.add(result.getString(i));
                    }
                    rows.add(String.join("|", row));
                }
            }
        }
        return rows;
    }

    static boolean exists(final String table) throws Exception {
        // The lookup matches the table name in any schema.
        return !sql("SELECT 1 FROM information_schema.tables WHERE table_name = ?", table).isEmpty();
    }

    /** Saves the editor's job as a task and runs it: the error it fails with, or null. */
    static Exception run(final MigrationToSqlEditor editor) throws Exception {
        // The task is persisted and reloaded, and the copy fetched by id is what runs, so the run
        // uses only what saving and loading keep.
        final BaseTask task = editor.createTask("people");
        tasks.persist(task, false);
        tasks.loadTasks();
        final BaseTask saved = tasks.getTask(task.getId());
        saved.setActive(false);
        return JobRun.of(tasks.resolveId(saved)).join();
    }

    /** Closes every shell but the main window once the time has passed. */
    static void closeDialogsAfter(final int millis) {
        // timerExec runs once on the UI thread after the delay, so a modal dialog opened by a
        // later step is closed rather than blocking the test.
        Display.getDefault().timerExec(millis, () -> List.of(Display.getDefault().getShells()).stream().filter(shell -> shell != Container.getShell()).forEach(Shell::close));
    }

    static TreeItem item(final Tree tree, final String... path) {
        TreeItem[] items = tree.getItems();
        TreeItem item = null;
        for (final String name : path) {
            // Each name is looked up among the children of the item found before; a missing name
            // throws NoSuchElementException, and an empty path returns null.
            item = List.of(items).stream().filter(child -> child.getText().equals(name)).findFirst().orElseThrow();
            items = item.getItems();
        }
        return item;
    }

    /** Types the text into the open cell editor of the tree and presses Enter. */
    static void type(final Tree tree, final String text) {
        // The open cell editor is taken to be the visible Text child of the tree; DefaultSelection
        // stands for Enter and commits the value.
        final Text editor = (Text) List.of(tree.getChildren()).stream().filter(Control::getVisible).filter(Text.class::isInstance).findFirst().orElseThrow();
        editor.setText(text);
        editor.notifyListeners(SWT.DefaultSelection, new Event());
    }

    @Test
    void migrateChangedMapping() throws Exception {
        final MigrationToSqlEditor editor = editor("m2s_people");
        final Tree tree = editor.tree.treeViewer.getTree();
        final Event uncheck = new Event();
        // A check event is built by hand because setChecked fires none; unchecking score is why no
        // score column is written.
        uncheck.detail = SWT.CHECK;
        uncheck.item = item(tree, "score");
        ((TreeItem) uncheck.item).setChecked(false);
        tree.notifyListeners(SWT.Selection, uncheck);
        // Column 1 holds the SQL column name, so address.city is written as town.
        editor.tree.treeViewer.editElement(item(tree, "address", "city").getData(), 1);
        type(tree, "town");
        // Column 3 shows the SQL type. age is TEXT because Bob's value is a string; forced to
        // INTEGER, Bob's "unknown" is written as null.
        assertEquals("TEXT", item(tree, "age").getText(3));
        new FieldTypeEditingSupport(editor.tree, editor.tree.treeViewer, editor.tree.treeViewer).applyChoice(item(tree, "age").getData(), SqlType.INTEGER);
        // The selection is cleared before the field note is added; only document 3, inserted
        // later, has a note.
        editor.tree.treeViewer.setSelection(StructuredSelection.EMPTY);
        editor.tree.addElement();
        type(tree, "note");
        // A custom field of the flat panel renamed takes its column name; renamed to a sibling's name it
        // leaves the viewer and the mapping.
        final Tree flat = editor.flat.treeViewer.getTree();
        editor.flat.addElement();
        type(flat, "extra");
        editor.flat.treeViewer.editElement(item(flat, "extra").getData(), 0);
        type(flat, "more");
        assertTrue(editor.flat.getMappings().stream().anyMatch(field -> "more".equals(field.get("column"))));
        editor.flat.treeViewer.editElement(item(flat, "more").getData(), 0);
        // Renaming to the sibling's name may open a message, which this closes.
        closeDialogsAfter(500);
        type(flat, "name");
        assertEquals(flat.getItemCount(), editor.flat.rootItem.getChildren().size());
        // Switching the dialect retypes the tree: in the second dialect _id shows INT. The first
        // dialect is chosen again before running.
        editor.dialect.select(1);
        editor.dialect.notifyListeners(SWT.Selection, new Event());
        assertEquals("INT", item(tree, "_id").getText(3));
        editor.dialect.select(0);
        editor.dialect.notifyListeners(SWT.Selection, new Event());
        // Inserted after the mapping was built, so the fields it lacks are written as null.
        people.insertOne(new Document("_id", 3).append("name", "Cy").append("note", "late"));

        final int closed;
        // The socket takes a free port and is closed again, so a URL to that port is almost surely
        // refused: the run must fail with an SQLException and create no table.
        try (var socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        editor.url.setText("jdbc:postgresql://127.0.0.1:" + closed + "/eldanex");
        assertTrue(run(editor) instanceof java.sql.SQLException);
        assertFalse(exists("m2s_people"));
        editor.url.setText(URL);
        // town is already the column of address.city, so the run is refused.
        editor.tree.treeViewer.editElement(item(tree, "name").getData(), 1);
        type(tree, "town");
        assertTrue(run(editor).getMessage().contains("The column town of m2s_people is named twice."));
        editor.tree.treeViewer.editElement(item(tree, "name").getData(), 1);
        // An empty name gives the field back its default column, name, as the query below shows.
        type(tree, "");
        assertNull(run(editor));
        // address.zip is flattened to address_zip, the tags array is written as JSON text, and age
        // is null wherever it was no integer.
        assertEquals(List.of("1|Ann|30|Oslo|0150|[\"a\", \"b\"]|null", "2|Bob|null|Rome|null|null|null", "3|Cy|null|null|null|null|late"),
            sql("SELECT _id, name, age, town, address_zip, tags, note FROM m2s_people ORDER BY _id"));
        assertEquals(List.of(), sql("SELECT 1 FROM information_schema.columns WHERE table_name = 'm2s_people' AND column_name = 'score'"));

        // A second unit, then the first shown again: the job writes both.
        sql("DROP TABLE IF EXISTS m2s_orders");
        client.getDatabase("crm").getCollection("m2s_orders").drop();
        client.getDatabase("crm").getCollection("m2s_orders").insertOne(new Document("_id", 7).append("item", "pen"));
        // The collection is set before addUnit, so the second unit reads m2s_orders.
        editor.collection.setText("m2s_orders");
        // An error message, if one opens, is closed, so that the test fails rather than waits.
        closeDialogsAfter(3000);
        editor.addUnit();
        // The list of units is the editor's third child.
        final Table units = (Table) editor.getChildren()[2];
        units.setSelection(0);
        final Event select = new Event();
        // The select event carries the item by hand, since setSelection fires none; this shows the
        // first unit again before the run.
        select.item = units.getItem(0);
        units.notifyListeners(SWT.Selection, select);
        assertNull(run(editor));
        assertEquals(List.of("7|pen"), sql("SELECT _id, item FROM m2s_orders"));
        // Three rows, not six, after the second run: the people rows are not appended again.
        assertEquals(3, sql("SELECT town FROM m2s_people").size());
    }

    @Test
    void incrementalRunBehindLicence() throws Exception {
        final MigrationToSqlEditor editor = editor("m2s_incremental");
        assertFalse(editor.incremental.getConfigureComposite().getVisible());
        final FieldMappingDescriptorOptionsSection name = nameSection(editor);
        // Incremental mode is enabled on the target directly, with _id as the field, since its
        // configuration pane is hidden.
        name.target.getIncremental().setEnabled(true);
        name.target.getIncremental().setFieldName("_id");
        // In the basic edition the run fails on the licence and writes nothing.
        assertTrue(run(editor).getMessage().contains("licence"));
        assertFalse(exists("m2s_incremental"));
        // The finally puts back the basic edition, so other tests never run as enterprise, even
        // when an assertion fails.
        try {
            LicenseManager.getInstance().setEdition(Edition.ENTERPRISE);
            assertNull(run(editor));
            // The expected rows show the second incremental run added only _id 3 and left Ann
            // unchanged, though her name was updated.
            people.updateOne(new Document("_id", 1), new Document("$set", new Document("name", "Anna")));
            people.insertOne(new Document("_id", 3).append("name", "Cy"));
            assertNull(run(editor));
        } finally {
            LicenseManager.getInstance().setEdition(Edition.BASIC);
        }
        assertEquals(List.of("1|Ann", "2|Bob", "3|Cy"), sql("SELECT _id, name FROM m2s_incremental ORDER BY _id"));
    }
}
