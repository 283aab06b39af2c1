/*
 * Runs each job type behind a task (JSON import, reschema, data masking) against an in-memory
 * MongoDB server. Each task is first saved and reloaded from storage, and then its editor is
 * reopened to check that the job it rebuilds matches the original. Two connections are stored:
 * LIVE points at the server, and DEAD points at a port that was free and is closed again, so jobs
 * that use it fail to connect. After each test the edition goes back to BASIC and the shop
 * database is dropped, so edition limits and document counts start fresh.
 */
package app.task.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bson.Document;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import app.eldanex.gui.Container;
import app.eldanex.gui.JobRun;
import app.task.BaseTask;
import app.task.DataMaskingTask;
import app.task.JsonImportTask;
import app.task.ReschemaTask;
import app.task.TaskManager;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.DataMaskingJob;
import t3.eldanex.gui.reschema.ReschemaEntry;
import t3.eldanex.gui.reschema.ReschemaJob;
import t3.eldanex.gui.reschema.ReschemaTarget;
import t3.utils.Edition;
import t3.utils.LicenseManager;
import t3.utils.connman.ConnectionStore;
import t3.utils.connman.model.Connection;
import t3.utils.export.ImportJob;
import t3.utils.export.source.ImportSource;
import t3.utils.export.unit.ImportUnit;
import t3.utils.swt.context.ShellContext;

/**
 * The jobs behind tasks, each saved as a task, run, and opened again in its editor.
 */
class JobEditorTest {

    static MongoServer server;
    static MongoClient client;
    static MongoDatabase shop;
    static final UUID LIVE = UUID.randomUUID();
    static final UUID DEAD = UUID.randomUUID();
    static final TaskManager tasks = TaskManager.getInstance();

    @BeforeAll
    static void start() throws Exception {
        server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", 0);
        client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
        shop = client.getDatabase("shop");
        ConnectionStore.getInstance().load();
        ConnectionStore.getInstance().save(new Connection(LIVE, "Live", "mongodb://127.0.0.1:" + server.getLocalAddress().getPort()));
        final int closed;
        // Binding port 0 and then closing the socket leaves a port number with no server behind
        // it, used for DEAD.
        try (var socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        ConnectionStore.getInstance().save(new Connection(DEAD, "Dead", "mongodb://127.0.0.1:" + closed));
        // The Container builds the main shell that Container.getShell and getInstance return
        // later.
        new Container(Display.getDefault());
        tasks.loadTasks();
    }

    @AfterAll
    static void stop() {
        Container.getShell().dispose();
        client.close();
        server.shutdownNow();
    }

    @AfterEach
    void clean() {
        LicenseManager.getInstance().setEdition(Edition.BASIC);
        shop.drop();
    }

    /** Saves the task, reads it back from its file, and runs it as the Tasks tab does. */
    static BaseTask runSaved(final BaseTask task) throws Exception {
        // Persisting and then reloading makes saved the instance read back from the task files.
        // setActive(false) starts a run, and the id for JobRun comes from resolveId; join gives
        // back the job's exception, or null when it succeeded.
        tasks.persist(task, false);
        tasks.loadTasks();
        final BaseTask saved = tasks.getTask(task.getId());
        saved.setActive(false);
        assertNull(JobRun.of(tasks.resolveId(saved)).join());
        return saved;
    }

    /** The job of the task as its editor, opened from the task, gives it back. */
    static BaseTask reopen(final BaseTask task) {
        task.accept(ShellContext.of(Container.getShell()));
        // The tab folder is found by position, as the second child of the shell's second child;
        // the selected tab's first child is the JobEditor.
        final CTabFolder folder = (CTabFolder) ((Composite) Container.getShell().getChildren()[1]).getChildren()[1];
        // createTask builds a new task from what the editor loaded, so its job shows whether the
        // round trip kept the settings.
        return ((JobEditor) ((Composite) folder.getSelection().getControl()).getChildren()[0]).createTask("again");
    }

    static ImportUnit unit(final String file, final UUID connection) {
        // Every unit writes into shop.imported through the given connection.
        return new ImportUnit("JSONImportUnit", file, new ImportSource(connection, "shop", "imported"));
    }

    @Test
    void jsonImport(@TempDir final Path dir) throws Exception {
        // The second record has no name field, yet both records have to be imported.
        final Path file = Files.writeString(dir.resolve("people.json"), "[{\"_id\": 1, \"name\": \"Ann\"}, {\"_id\": 2}]");
        final ImportJob job = new ImportJob(new ArrayList<>(List.of(unit(file.toString(), LIVE))));
        final JsonImportTask saved = (JsonImportTask) runSaved(new JsonImportTask("import", job));
        assertEquals("Ann", shop.getCollection("imported").find(new Document("_id", 1)).first().getString("name"));
        assertEquals(2, shop.getCollection("imported").countDocuments());
        // Only the units are compared, so the two jobs can differ in other fields such as their
        // id.
        assertEquals(job.toMap().get("units"), ((JsonImportTask) reopen(saved)).getImportJob().toMap().get("units"));
    }

    @Test
    void importFailsWithoutChange(@TempDir final Path dir) throws Exception {
        final String good = Files.writeString(dir.resolve("good.json"), "{\"a\": 1}").toString();
        // An empty job, a job whose second file is missing, and a job whose second unit uses DEAD
        // each return an exception; the zero count afterwards shows that the good first unit was
        // not kept either.
        assertNotNull(run(new ImportJob(new ArrayList<>())));
        assertNotNull(run(new ImportJob(List.of(unit(good, LIVE), unit(dir.resolve("missing.json").toString(), LIVE)))));
        assertNotNull(run(new ImportJob(List.of(unit(good, LIVE), unit(good, DEAD)))));
        assertEquals(0, shop.getCollection("imported").countDocuments());
    }

    static Exception run(final ImportJob job) throws Exception {
        Container.getInstance().runJob(job, false);
        return JobRun.of(job.getId()).join();
    }

    @Test
    void reschema() throws Exception {
        final List<Document> people = new ArrayList<>();
        // 1001 documents, one more than the 1000 that the first run copies.
        for (int i = 0; i < 1001; i++) {
            people.add(new Document("_id", i));
        }
        shop.getCollection("people").insertMany(people);
        final Set<ReschemaTarget> targets = new LinkedHashSet<>(List.of(new ReschemaTarget(LIVE, "shop", "a"), new ReschemaTarget(LIVE, "shop", "b")));
        final ReschemaJob job = new ReschemaJob(List.of(new ReschemaEntry(new ReschemaTarget(LIVE, "shop", "people"), targets)));
        final ReschemaTask saved = (ReschemaTask) runSaved(new ReschemaTask("reschema", job));
        // Before the edition is raised, each target collection receives 1000 of the 1001
        // documents.
        assertEquals(1000, shop.getCollection("a").countDocuments());
        assertEquals(1000, shop.getCollection("b").countDocuments());
        // After the switch to ULTIMATE, a second run brings b up to all 1001.
        LicenseManager.getInstance().setEdition(Edition.ULTIMATE);
        runSaved(saved);
        assertEquals(1001, shop.getCollection("b").countDocuments());
        assertEquals(job.toMap().get("entries"), ((ReschemaTask) reopen(saved)).getJob().toMap().get("entries"));
        // A job whose connection id is not stored still comes back unchanged through the editor.
        final ReschemaJob gone = new ReschemaJob(List.of(new ReschemaEntry(new ReschemaTarget(UUID.randomUUID(), "x", "y"), targets)));
        assertEquals(gone.toMap().get("entries"), ((ReschemaTask) reopen(new ReschemaTask("gone", gone))).getJob().toMap().get("entries"));
    }

    @Test
    void dataMasking() throws Exception {
        shop.getCollection("users").insertOne(new Document("_id", 1).append("email", "ann@x.org").append("card", "1234"));
        // The LinkedHashMap keeps email ahead of card in the field order.
        final Map fields = new LinkedHashMap(Map.of("email", "HASH"));
        fields.put("card", "REDACT");
        final List<Map> units = new ArrayList<>(List.of(new java.util.HashMap(Map.of("database", "shop", "collection", "users", "fields", fields))));
        final DataMaskingTask task = new DataMaskingTask("mask", new DataMaskingJob(UUID.randomUUID(), LIVE, units, new java.util.HashMap()));
        task.setActive(false);
        // Before the task has run, no JobRun exists for its job id.
        assertNull(JobRun.of(task.getMaskingJob().getId()));
        LicenseManager.getInstance().setEdition(Edition.ENTERPRISE);
        final DataMaskingTask saved = (DataMaskingTask) runSaved(task);
        final Document user = shop.getCollection("users").find().first();
        // REDACT turned the four-character card into four asterisks, and HASH left a 64-character
        // string in place of the email.
        assertEquals("****", user.getString("card"));
        assertEquals(64, user.getString("email").length());
        // The units read back from the reopened editor have to equal the ones the job was built
        // with.
        assertEquals(units, ((DataMaskingTask) reopen(saved)).getMaskingJob().getUnits());
    }
}
