/*
 * Tests the connection side of the main window against an in-memory MongoDB server whose "shop"
 * database holds two empty collections. It covers connecting through the connection manager dialog
 * and refreshing the tree, the ConnectionFilters checks as a connection is saved, removed and has
 * its tree item disposed, error messages for unreachable servers, and connections surviving a
 * reload of the store. All tests share one window, so server items added by one test remain in the
 * tree for later ones. messageOf answers the modal error dialog that a failed connect opens by
 * polling the shells from a timer.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.ConnectionStore;
import t3.utils.connman.model.Connection;
import t3.utils.tree.ConnectionItem;

class ConnectionTest {

    static Display display;
    static Container window;
    static MongoServer server;
    static String uri;

    @BeforeAll
    static void start() throws Exception {
        // The store is loaded before the window is built and before any test saves an entry.
        ConnectionStore.getInstance().load();
        server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", 0);
        uri = "mongodb://127.0.0.1:" + server.getLocalAddress().getPort();
        // Creating the collections makes "shop" and both names appear when the server is listed;
        // the setup client is closed right after.
        try (MongoClient client = MongoClients.create(uri)) {
            client.getDatabase("shop").createCollection("orders");
            client.getDatabase("shop").createCollection("customers");
        }
        display = Display.getDefault();
        window = new Container(display);
    }

    @AfterAll
    static void stop() {
        Container.getShell().dispose();
        server.shutdownNow();
    }

    /**
     * Opens the manager without blocking so the test keeps control, then fills in name and URI and
     * fires Save, so the entry exists before returning; the caller decides whether to close it.
     */
    private static ConnectionPanel openManager(final String name, final String uriText) {
        final ConnectionPanel panel = new ConnectionPanel(Container.getShell());
        panel.setBlockOnOpen(false);
        panel.open();
        panel.host.name.setText(name);
        panel.host.uri.setText(uriText);
        panel.host.saveButton.notifyListeners(SWT.Selection, null);
        return panel;
    }

    private static TreeItem serverItem(final String name) {
        // Matches a top-level server item by exact text and throws if none exists.
        return Arrays.stream(window.connectionTree.tree.getItems())
            .filter(item -> item.getText().equals(name)).findFirst().orElseThrow();
    }

    private static List<String> collections(final TreeItem server, final String database) {
        final TreeItem item = Arrays.stream(server.getItems())
            .filter(child -> child.getText().equals(database)).findFirst().orElseThrow();
        // Sorted so the check does not depend on the order in which the server lists collections.
        return Arrays.stream(item.getItems()).map(TreeItem::getText).sorted().toList();
    }

    @Test
    void connectFromTheManagerListsDatabasesAndCollectionsAndRefreshes() {
        final ConnectionPanel panel = openManager("Test server", uri);
        Arrays.stream(panel.toolbar.toolBar.getItems()).filter(item -> item.getText().equals("Connect"))
            .findFirst().orElseThrow().notifyListeners(SWT.Selection, null);

        assertEquals(List.of("customers", "orders"), collections(serverItem("Test server"), "shop"));

        // This collection is created behind the window's back, so it appears in the tree only
        // after Refresh.
        try (MongoClient client = MongoClients.create(uri)) {
            client.getDatabase("shop").createCollection("invoices");
        }
        final Menu menu = Container.getShell().getMenuBar().getItem(0).getMenu();
        // Show is sent first so the menu's show listeners can set up its items before Refresh is
        // chosen.
        menu.notifyListeners(SWT.Show, null);
        Arrays.stream(menu.getItems()).filter(item -> item.getText().equals("&Refresh"))
            .findFirst().orElseThrow().notifyListeners(SWT.Selection, null);
        assertEquals(List.of("customers", "invoices", "orders"), collections(serverItem("Test server"), "shop"));
    }

    @Test
    void filtersFollowTheConnectionAndItsSavedEntry() {
        final AtomicInteger events = new AtomicInteger();
        ConnectionManager.getInstance().getConnectionEvents().addListener(events::incrementAndGet);
        final Connection saved = new Connection(UUID.randomUUID(), "Filtered", uri);
        ConnectionStore.getInstance().save(saved);
        window.openConnection(saved);
        final TreeItem item = serverItem("Filtered");
        final ConnectionItem connected = (ConnectionItem) item.getData();
        // An item built with a null second argument serves as the unconnected case.
        final ConnectionItem offline = new ConnectionItem("Offline", null);

        assertTrue(ConnectionFilters.isConnected(connected));
        assertFalse(ConnectionFilters.isConnected(offline));
        assertTrue(ConnectionFilters.anyConnected(List.of(offline, connected)));
        assertFalse(ConnectionFilters.anyConnected(List.of(offline)));
        assertTrue(ConnectionFilters.isManaged(connected));
        assertFalse(ConnectionFilters.anyManaged(List.of(offline)));

        // Removing the saved entry makes the item unmanaged, but the connection itself stays up.
        ConnectionStore.getInstance().remove(saved);
        assertFalse(ConnectionFilters.anyManaged(List.of(offline, connected)));
        assertTrue(ConnectionFilters.isConnected(connected));

        // Disposing the tree item is what makes isConnected false.
        item.dispose();
        assertFalse(ConnectionFilters.isConnected(connected));
        // Counts every connection event since the listener was added at the start of this test.
        assertEquals(2, events.get());
    }

    @Test
    void wrongUriAndSilentServerGiveAnErrorMessage() throws Exception {
        final int servers = window.connectionTree.tree.getItemCount();
        assertTrue(messageOf(() -> window.connect(new Connection(UUID.randomUUID(), "Bad", "localhost:27017")))
            .contains("Cannot connect to Bad"));
        // A socket that is bound but never accepts or answers stands in for a server that does not
        // reply, so the connect attempt times out with an error.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final Connection connection = new Connection(UUID.randomUUID(), "Silent", "mongodb://127.0.0.1:" + silent.getLocalPort());
            assertTrue(messageOf(() -> window.connect(connection)).contains("Cannot connect to Silent"));
        }
        // Failed attempts must add no server item to the tree.
        assertEquals(servers, window.connectionTree.tree.getItemCount());
    }

    @Test
    void savedConnectionsComeBackAfterReloadingTheSettings() {
        final ConnectionPanel panel = openManager("Kept", uri);
        final UUID id = panel.host.connection.getId();
        panel.close();

        // Reloading from the settings and looking the id up through ConnectionManager shows the
        // saved name and URI come back from storage.
        ConnectionStore.getInstance().load();
        final Connection kept = ConnectionManager.getInstance().getConnection(id);
        assertEquals("Kept", kept.getName());
        assertEquals(uri, kept.getUri());
    }

    /**
     * Runs the action, closes the message dialog that it opens and gives the dialog's texts.
     */
    static String messageOf(final Runnable action) {
        final Display display = Display.getDefault();
        final StringBuilder message = new StringBuilder();
        // Scheduled before the action runs because the action blocks inside the dialog's modal
        // loop, where this timer fires; every 100 ms it looks for a visible shell other than the
        // main window.
        display.timerExec(100, new Runnable() {
            @Override
            public void run() {
                for (final Shell shell : display.getShells()) {
                    if (shell != Container.getShell() && shell.isVisible()) {
                        // Label texts are joined with no separator, so callers check with
                        // contains.
                        collectLabels(shell, message);
                        shell.close();
                        return;
                    }
                }
                display.timerExec(100, this);
            }
        });
        action.run();
        return message.toString();
    }

    private static void collectLabels(final Composite composite, final StringBuilder message) {
        // Walks the controls depth first, appending label texts in that order.
        for (final Control control : composite.getChildren()) {
            if (control instanceof Label label) {
                message.append(label.getText());
            } else if (control instanceof Composite child) {
                collectLabels(child, message);
            }
        }
    }
}
