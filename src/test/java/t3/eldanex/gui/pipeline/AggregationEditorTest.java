/*
 * Drives the aggregation editor through its real window against an in-memory MongoDB holding three
 * orders. Setup opens the main window, connects, selects a tree node and opens the editor. All
 * tests then share that one controller, and each sets its own pipeline first. Runs happen in the
 * background, so the tests pump the SWT event loop until an output pane reaches the expected
 * state.
 */
package t3.eldanex.gui.pipeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import app.eldanex.gui.Container;
import app.utils.document.DocumentNode;
import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.connman.model.Connection;
import t3.utils.docsview.BsonValues;

class AggregationEditorTest {

    static Display display;
    static MongoServer server;
    static PipelineController editor;

    @BeforeAll
    static void start() {
        server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", 0);
        final String uri = "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
        try (MongoClient client = MongoClients.create(uri)) {
            client.getDatabase("shop").getCollection("orders").insertMany(List.of(
                Document.parse("{_id: 1, status: 'open', total: 12}"),
                Document.parse("{_id: 2, status: 'closed', total: 7}"),
                Document.parse("{_id: 3, status: 'open', total: 30}")));
        }
        display = Display.getDefault();
        final Container window = new Container(display);
        window.connect(new Connection(UUID.randomUUID(), "Server", uri));
        final Tree tree = find(Container.getShell(), Tree.class).get(0);
        // The first child of the first child of the last top-level row is selected. The editor
        // opens for that node, which the reopening check below shows to be the orders collection
        // of shop.
        tree.setSelection(tree.getItem(tree.getItemCount() - 1).getItem(0).getItem(0));
        window.openAggregationEditor("globalToolbar");
        editor = find(Container.getShell(), PipelineView.class).get(0).host;
    }

    @AfterAll
    static void stop() {
        Container.getShell().dispose();
        server.shutdownNow();
    }

    /**
     * Depth-first search of the widget tree, including the starting control itself.
     */
    static <T> List<T> find(final Control control, final Class<T> type) {
        final List<T> found = new ArrayList<>();
        if (type.isInstance(control)) {
            found.add(type.cast(control));
        }
        if (control instanceof Composite) {
            for (final Control child : ((Composite) control).getChildren()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    /**
     * Polls the condition on the UI thread for up to ten seconds, failing the test after that.
     */
    static void waitFor(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            if (!display.readAndDispatch()) {
                // When no event is pending, a 20 ms timer wakes sleep so the condition is checked
                // again, even if background work posts nothing to the display.
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }

    /**
     * Turns each shown document node back into BSON so it can be compared with parsed Documents.
     */
    static List<Object> shown(final ResultsPane pane) {
        final List<Object> documents = new ArrayList<>();
        for (final DocumentNode document : pane.asDocsView().getDocuments()) {
            documents.add(new BsonValues().visit(document));
        }
        return documents;
    }

    static String message(final ResultsPane pane) {
        // Only valid while the pane shows a placeholder message; otherwise the cast fails.
        return ((PlaceholderPane) pane.content).messageLabel.getText();
    }

    static void pipeline(final String... stages) {
        final List<Document> given = new ArrayList<>();
        for (final String stage : stages) {
            given.add(Document.parse(stage));
        }
        editor.setPipeline(given);
    }

    @Test
    void runsThePipelineAndOneStage() {
        pipeline("{$match: {status: 'open'}}", "{$project: {total: 1}}");
        editor.runItem.notifyListeners(SWT.Selection, null);
        waitFor(() -> editor.pipelineOutput.getState() == OutputState.Results);
        // $project keeps _id, so only the open orders 1 and 3 appear, each with its total.
        assertEquals(List.of(Document.parse("{_id: 1, total: 12}"), Document.parse("{_id: 3, total: 30}")),
            shown(editor.pipelineOutput));
        assertTrue(editor.pipelineOutput.collapsed, "fresh results are not out of date");

        final StageItem first = find(editor.pipelineView, StageItem.class).get(0);
        first.bodyText.setText("{status: 'closed'}");
        assertTrue(editor.pipelineOutput.warningIcon.getVisible(), "an edit marks the output out of date");
        // The fourth child of a stage row runs that stage alone. Its output is the closed order
        // with all fields, since the $project stage is not applied.
        first.getChildren()[3].notifyListeners(SWT.Selection, null);
        waitFor(() -> editor.stageOutput.getState() == OutputState.Results);
        assertEquals(List.of(Document.parse("{_id: 2, status: 'closed', total: 7}")), shown(editor.stageOutput));
        // Stages are numbered from 1 in titles.
        assertEquals("Stage 1 output", editor.stageOutput.titleLabel.getText());

        editor.runItem.notifyListeners(SWT.Selection, null);
        waitFor(() -> !editor.isRunning());
        assertFalse(editor.pipelineOutput.warningIcon.getVisible(), "a run clears the out-of-date mark");
        assertEquals(List.of(Document.parse("{_id: 2, total: 7}")), shown(editor.pipelineOutput));
        final Shell other = new Shell(display);
        // A new controller for the same connection, database and collection reads back the edited
        // pipeline, so edits are stored per collection.
        final PipelineController reopened = new PipelineController(other, editor.connection, "shop", "orders");
        assertEquals(List.of(Document.parse("{$match: {status: 'closed'}}"), Document.parse("{$project: {total: 1}}")),
            reopened.getPipeline());
        other.dispose();
    }

    @Test
    void showsWhyAStageFails() {
        pipeline("{$match: {}}");
        find(editor.pipelineView, StageItem.class).get(0).bodyText.setText("{status: ");
        // A body that is not a JSON value fails at once, without a background run, and the message
        // names the stage number and operator.
        editor.runStage(0);
        assertEquals(OutputState.Empty, editor.stageOutput.getState());
        assertTrue(message(editor.stageOutput).startsWith("Stage 1 ($match): the body is no JSON value"));

        pipeline("{$nosuch: {}}");
        // An unknown operator gets past the editor and is refused by the server.
        editor.run();
        waitFor(() -> !editor.isRunning());
        assertEquals(OutputState.Empty, editor.pipelineOutput.getState());
        assertTrue(message(editor.pipelineOutput).startsWith("The server refused the aggregation"));
    }

    @Test
    void stopsARun() {
        pipeline("{$match: {}}");
        editor.run();
        assertTrue(editor.stopItem.getEnabled());
        // Stopping shows its message at once. The 500 ms wait lets the stopped run end, after
        // which the output must still be empty and running enabled again.
        editor.stopItem.notifyListeners(SWT.Selection, null);
        assertEquals("The run was stopped.", message(editor.pipelineOutput));
        final long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(OutputState.Empty, editor.pipelineOutput.getState());
        assertTrue(editor.runItem.getEnabled());
    }

    @Test
    void readsTheOptions() {
        // maxTimeMS is read as milliseconds. A non-boolean allowDiskUse and an unknown key are
        // both rejected.
        assertEquals(5000, PipelineController.parseOptions("{allowDiskUse: true, maxTimeMS: 5000}")
            .getMaxTime(TimeUnit.MILLISECONDS));
        assertThrows(IllegalArgumentException.class, () -> PipelineController.parseOptions("{allowDiskUse: 1}"));
        assertThrows(IllegalArgumentException.class, () -> PipelineController.parseOptions("{maxTime: 5}"));
    }
}
