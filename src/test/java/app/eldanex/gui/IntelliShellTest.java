/*
 * Drives the IntelliShell, completion and schema views against an in-memory MongoDB server on a
 * free local port, seeded once with two users whose age values differ in type and with an empty
 * orders collection. The start method saves a connection to that server and connects one Container
 * window, which every test shares. Tests find the shop database item in the connection tree and
 * open their tabs through it. The run helper presses the Run item and pumps the SWT event loop
 * until the item is enabled again, so a script that runs off the UI thread has finished before its
 * output is read.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.task.IntelliShellScriptTask;
import app.task.TaskManager;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.completion.CompletionContext;
import t3.utils.completion.CompletionItem;
import t3.utils.completion.MongoSchemaProvider;
import t3.utils.connman.ConnectionStore;
import t3.utils.connman.model.Connection;
import t3.utils.shell.parser.ShellParser;
import t3.utils.swt.context.ShellContext;
import t3.utils.tree.ConnectionItem;

/**
 * IntelliShell on a database of the in-process server: running scripts in mongosh, completion,
 * the aggregate call in the aggregation editor, the script as a task, and the Schema button.
 */
class IntelliShellTest {

    static MongoServer server;
    /**
     * Shared by every test; created in start, and its shell is disposed in stop.
     */
    static Container window;

    @BeforeAll
    static void start() {
        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the system pick a free port, which is read back on the next line to build
        // the URI.
        server.bind("127.0.0.1", 0);
        final String uri = "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
        try (MongoClient client = MongoClients.create(uri)) {
            // The second user stores age as a string, so the schema view later reports two types
            // for age.
            client.getDatabase("shop").getCollection("users").insertMany(List.of(
                Document.parse("{_id: 1, name: 'Ann', age: 30, address: {city: 'Oslo'}}"),
                Document.parse("{_id: 2, name: 'Bo', age: 'forty'}")));
            // orders is created empty so that it still shows up among the collection completions.
            client.getDatabase("shop").createCollection("orders");
        }
        // The store is loaded before the new connection is saved into it.
        ConnectionStore.getInstance().load();
        final Connection saved = new Connection(UUID.randomUUID(), "Shell", uri);
        ConnectionStore.getInstance().save(saved);
        window = new Container(Display.getDefault());
        window.connect(saved);
    }

    /** The item of the database shop; refreshing the tree makes it anew. */
    static TreeItem shop() {
        // The saved connection is taken to be the last server item in the tree, and its child
        // named shop is returned; orElseThrow fails the test if no such child exists.
        final TreeItem[] servers = window.connectionTree.tree.getItems();
        return List.of(servers[servers.length - 1].getItems()).stream().filter(i -> i.getText().equals("shop")).findFirst().orElseThrow();
    }

    @AfterAll
    static void stop() {
        // Closes the window first, then stops the in-memory server at once.
        Container.getShell().dispose();
        server.shutdownNow();
    }

    static IntelliShellTab open(final String text) {
        // The database item has to be selected so that the IntelliShell opens on shop; the new tab
        // becomes the folder's selection, and that is how it is read back.
        window.connectionTree.tree.setSelection(shop());
        window.openIntelliShell("globalToolbar");
        final IntelliShellTab tab = (IntelliShellTab) window.tabFolder.getSelection().getData();
        tab.script.setText(text);
        return tab;
    }

    static String run(final IntelliShellTab tab) {
        // Pressing Run disables the item until the script ends. The loop dispatches events for up
        // to 60 seconds and sleeps when the queue is empty, then returns whatever output is shown,
        // even if the time ran out.
        tab.runItem.notifyListeners(SWT.Selection, null);
        final long end = System.currentTimeMillis() + 60000;
        while (!tab.runItem.getEnabled() && System.currentTimeMillis() < end) {
            if (!Display.getDefault().readAndDispatch()) {
                Display.getDefault().sleep();
            }
        }
        return tab.output.getText();
    }

    @Test
    void runsScriptsInTheShell() {
        // Two statements: the insert adds a third user and the find has to echo it, matched in
        // mongosh's form with an unquoted key and a single-quoted string.
        final IntelliShellTab tab = open("db.users.insertOne({_id: 3, name: 'Cy'});\ndb.users.find({name: 'Cy'})");
        assertTrue(run(tab).contains("name: 'Cy'"), tab.output.getText());
        // An unclosed brace has to appear as a SyntaxError at the very start of the output.
        tab.script.setText("db.users.find({");
        assertTrue(run(tab).startsWith("Error:\nSyntaxError"), tab.output.getText());
    }

    static List<String> complete(final String script) {
        // A fresh provider on the shop item's connection handle completes at the end of the
        // script, and only the item names are kept.
        return new MongoSchemaProvider(((ConnectionItem) shop().getData()).getConnectionHandle(), "shop")
            .complete(script, script.length()).stream().map(CompletionItem::getName).toList();
    }

    @Test
    void completesCollectionsAndFields() {
        // Collection names are sorted because their order is not under test; the field lists below
        // are compared in order, with the nested address.city following address.
        assertEquals(List.of("orders", "users"), complete("db.").stream().sorted().toList());
        // Only the last statement counts, so the earlier x = 1 does not disturb the prefix us.
        assertEquals(List.of("users"), complete("x = 1; db.us"));
        assertEquals(List.of("_id", "name", "age", "address", "address.city"), complete("db.users.find({"));
        // The prefix a keeps age, address and address.city, still in schema order.
        assertEquals(List.of("age", "address", "address.city"), complete("db.users.find({ name: 'Ann', a"));
        // After a key and its colon no field names are offered, and none are offered inside a line
        // comment either.
        assertEquals(List.of(), complete("db.users.find({ name: "));
        assertEquals(List.of(), complete("// db."));
        final ShellParser parser = new ShellParser("db.users.find({}, ");
        // Offset 18 is the end of the script, just after the comma and space that start find's
        // second argument; there the context resolves to no node.
        assertNull(CompletionContext.create(parser.getTree(), parser.getTokens(), 18).resolveNode());
        final IntelliShellTab tab = open("db.users.find({ \"addr");
        // Offset 21 is the end of the script. With the prefix addr the items are address and
        // address.city, so item 1 is address.city, and inserting it completes the partial word
        // that follows the quote.
        tab.insert(new MongoSchemaProvider(tab.connection, "shop").complete(tab.script.getText(), 21).get(1));
        assertEquals("db.users.find({ \"address.city", tab.script.getText());
    }

    @Test
    void opensTheAggregateCallInTheEditor() {
        // The script holds a variable named __example_disabled_aggregation_stages, a find and an
        // aggregate call. openAggregation has to pick the aggregate call and open a tab titled by
        // its collection, holding exactly its two stages and not the $skip held in the variable.
        final IntelliShellTab tab = open("var __example_disabled_aggregation_stages = [{stage: 2, source: {$skip: 1}}];\n"
            + "db.users.find();\ndb.users.aggregate([{$match: {age: {$gt: 20}}}, {$limit: 5}])");
        tab.openAggregation();
        final AggregationTab aggregation = (AggregationTab) window.tabFolder.getSelection().getData();
        assertEquals("Aggregation: users", aggregation.getItem().getText());
        assertEquals(List.of(Document.parse("{$match: {age: {$gt: 20}}}"), Document.parse("{$limit: 5}")),
            aggregation.panel.getPipeline());
    }

    @Test
    void savesRunsAndReopensTheScriptAsATask(@TempDir final Path dir) throws Exception {
        // The output file sits in a subdirectory that does not exist yet.
        final Path file = dir.resolve("out/users.txt");
        final IntelliShellTab tab = open("db.users.countDocuments({})");
        final TaskManager tasks = TaskManager.getInstance();
        final IntelliShellScriptTask task = IntelliShellScriptTask.create("count", tab.createJob(file.toString()));
        // Persisting and then reloading means that the run below uses the copy read back from
        // storage, not the object built here.
        tasks.persist(task, false);
        tasks.loadTasks();
        final IntelliShellScriptTask saved = (IntelliShellScriptTask) tasks.getTask(task.getId());
        saved.setActive(false);
        // setActive(false) starts the run, and join gives back null when the job ended without an
        // exception.
        assertNull(JobRun.of(saved.getScriptJob().getJobId()).join());
        // The count is 2 or 3 because runsScriptsInTheShell may already have inserted a third
        // user, and the order of the tests is not fixed.
        assertTrue(Files.readString(file).matches("[23]"), Files.readString(file));
        // Accepting a ShellContext opens the task's editor; its table at child index 2 shows the
        // output file in column 2 of the first row.
        saved.accept(ShellContext.of(Container.getShell()));
        final Composite editor = (Composite) ((Composite) window.tabFolder.getSelection().getControl()).getChildren()[0];
        assertEquals(file.toString(), ((Table) editor.getChildren()[2]).getItem(0).getText(2));
    }

    @Test
    void showsTheSchemaOfTheSelectedCollection() {
        // The users collection item, not the database, is selected before the schema explorer
        // opens.
        window.connectionTree.tree.setSelection(List.of(shop().getItems()).stream()
            .filter(i -> i.getText().equals("users")).findFirst().orElseThrow());
        window.openSchemaExplorer();
        final SchemaTab schema = (SchemaTab) window.tabFolder.getSelection().getData();
        final TreeItem age = List.of(schema.tree.getItems()).stream().filter(i -> i.getText().equals("age")).findFirst().orElseThrow();
        // age is an integer in one document and a string in the other, so both types are listed.
        assertEquals("String, Int32", age.getText(1));
        // The fourth top-level row is expected to be address, with city as its only child.
        final TreeItem address = schema.tree.getItem(3);
        assertEquals(List.of("address", "Object", "city", "String"), List.of(address.getText(0), address.getText(1),
            address.getItem(0).getText(0), address.getItem(0).getText(1)));
    }
}
