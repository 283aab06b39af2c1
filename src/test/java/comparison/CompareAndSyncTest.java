/*
 * Runs the Compare and Sync editor end to end against an in-memory MongoDB server. Two collections
 * are compared, every reported difference is synced, and a second comparison must find them equal.
 * The same comparison is then saved as a task, reloaded and run. The server and client are static
 * so that the teardown can release what the test created. The editor is reached by walking the
 * main window's widget tree.
 */
package comparison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import app.eldanex.gui.Container;
import app.eldanex.gui.JobRun;
import app.task.DcsTask;
import app.task.TaskManager;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.connman.ConnectionStore;
import t3.utils.connman.model.Connection;
import t3.utils.export.units.DcsUnit;

/**
 * Compare two collections in the Compare and Sync tab, sync the differences, and run the
 * comparison saved as a task.
 */
class CompareAndSyncTest {

    static MongoServer server;
    static MongoClient client;

    @AfterAll
    static void stop() {
        Container.getShell().dispose();
        client.close();
        server.shutdownNow();
    }

    static CompareEditor open() {
        Container.getInstance().openCompareAndSync();
        // The tab folder is found by position, as the second child of the shell's second child, so
        // a changed window layout breaks these casts.
        final CTabFolder folder = (CTabFolder) ((Composite) Container.getShell().getChildren()[1]).getChildren()[1];
        return (CompareEditor) ((Composite) folder.getSelection().getControl()).getChildren()[0];
    }

    @Test
    void compareSyncAndRunAsTask() throws Exception {
        server = new MongoServer(new MemoryBackend());
        // Port 0 lets the system pick a free port, which is read back to build the connection
        // string.
        server.bind("127.0.0.1", 0);
        client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
        final MongoDatabase shop = client.getDatabase("shop");
        // Document 1 matches, 2 is only in a and 4 only in b. Document 3 differs in several ways:
        // a nested string, a float, a null only in the source, an array element, an int against a
        // double, and a boolean only in the target.
        shop.getCollection("a").insertMany(List.of(new Document("_id", 1).append("x", 1), new Document("_id", 2).append("s", "a"),
            Document.parse("{_id: 3, n: {p: 1, q: 'a'}, f: 1.0, z: null, l: [1, {k: 1}], i: 5}")));
        shop.getCollection("b").insertMany(List.of(new Document("_id", 1).append("x", 1), new Document("_id", 4),
            Document.parse("{_id: 3, n: {p: 1, q: 'b'}, f: 1.0000001, l: [1, {k: 2}], i: 5.0, e: true}")));
        ConnectionStore.getInstance().load();
        final UUID id = UUID.randomUUID();
        // The saved connection's name is what the source and target combos are searched for.
        ConnectionStore.getInstance().save(new Connection(id, "Compared", "mongodb://127.0.0.1:" + server.getLocalAddress().getPort()));
        new Container(Display.getDefault());

        final CompareEditor editor = open();
        editor.sourceConnection.select(editor.sourceConnection.indexOf("Compared"));
        editor.targetConnection.select(editor.targetConnection.indexOf("Compared"));
        editor.sourceDatabase.setText("shop");
        editor.sourceCollection.setText("a");
        editor.targetDatabase.setText("shop");
        editor.targetCollection.setText("b");
        // A batch size of 2 makes the three documents in each collection span more than one batch.
        editor.batchSize.setText("2");
        editor.withTolerance.setSelection(true);
        editor.compare();
        assertEquals("1 only in the source, 1 only in the target, 1 different, 1 identical", editor.result.toString());
        assertEquals(2, editor.result.sourceOnly.get(0).get("_id"));
        assertEquals(4, editor.result.targetOnly.get(0).get("_id"));
        // Paths are dotted, with array indexes as segments, as in "l.1.k". The float pair and the
        // source-only null are absent: with tolerance on, 1.0 and 1.0000001 count as equal, and z
        // is not reported. 5 against 5.0 still differs while numbersEqual is off.
        assertEquals(Map.of("n.q", "DIFFERENT", "l.1.k", "DIFFERENT", "i", "DIFFERENT", "e", "TARGET_ONLY"),
            editor.result.different.get(0).differences().stream()
                .collect(Collectors.toMap(node -> node.getPath(), node -> node.getCompareMode().name())));

        // All children of every group row are synced. Comparing again with numbersEqual on must
        // then give three identical documents and nothing else.
        final List<TreeItem> differences = new ArrayList<>();
        for (final TreeItem group : editor.results.getItems()) {
            differences.addAll(List.of(group.getItems()));
        }
        editor.sync(differences.toArray(new TreeItem[0]));
        editor.numbersEqual.setSelection(true);
        editor.compare();
        assertEquals("0 only in the source, 0 only in the target, 0 different, 3 identical", editor.result.toString());

        editor.addUnit();
        final DcsTask task = (DcsTask) editor.createTask("compare");
        final TaskManager tasks = TaskManager.getInstance();
        tasks.persist(task, false);
        tasks.loadTasks();
        final DcsTask saved = (DcsTask) tasks.getTask(task.getId());
        // The reloaded unit's configuration must equal the editor's current one, so saving and
        // loading keep every setting.
        assertEquals(editor.config(), ((DcsUnit) saved.getUnits().get(0)).getConfig());
        saved.setActive(false);
        // join returns the run's exception, so null means the comparison task ended without one.
        assertNull(JobRun.of(tasks.resolveId(saved)).join());
    }
}
