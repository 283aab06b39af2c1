/*
 * Runs the GUI sign-in flow end to end against local servers. An in-memory MongoDB server holds a
 * shop database with an orders collection, and the server run by AccessManagerStandIn handles
 * sign-in, tokens and project connections. A log writer queues every message so the test can read
 * the address a sign-in prints. Tests fire SWT events on the real Team menu, connection tree and
 * toolbar, then pump the display until the expected state appears. The display, window and servers
 * are static and shared, so each test starts signed out with no projects and restores any setting
 * it changes.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse.BodyHandlers;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.pmw.tinylog.Configuration;
import org.pmw.tinylog.Configurator;
import org.pmw.tinylog.LogEntry;
import org.pmw.tinylog.writers.LogEntryValue;
import org.pmw.tinylog.writers.Writer;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import standin.AccessManagerStandIn;
import t3.accessmanager.AccessManager;
import t3.accessmanager.SessionManager;
import t3.accessmanager.TokenValidity;
import t3.accessmanager.internal.AccessManagerConfig;
import t3.accessmanager.internal.AccessManagerSettings;
import t3.accessmanager.internal.LoginRedirectConfig;
import t3.accessmanager.internal.TokenRefreshScheduler;
import t3.common.account.TokenRefreshListener;
import t3.common.auth.oidc.TokenSet;
import t3.utils.connman.ConnectionNode;
import t3.utils.tree.ConnectionItem;

class AccessManagerTest {

    static Display display;
    static Container window;
    static MongoServer mongo;
    static AccessManagerStandIn standIn;
    /** The messages that the program logs. */
    static final BlockingQueue<String> printed = new LinkedBlockingQueue<>();

    @BeforeAll
    static void start() throws Exception {
        // Settings are initialized and the cached session is dropped first, so the next
        // SessionManager.getInstance builds its session from what is stored, not from one left in
        // memory.
        AccessManagerSettings.initialize(null);
        SessionManager.instance = null;
        mongo = new MongoServer(new MemoryBackend());
        // Port 0 lets the system pick a free port, which is then read back to build the URI.
        mongo.bind("127.0.0.1", 0);
        final String uri = "mongodb://127.0.0.1:" + mongo.getLocalAddress().getPort();
        // Creating the orders collection makes the shop database exist, so opening a connection
        // later lists it; the client is closed right after.
        try (MongoClient client = MongoClients.create(uri)) {
            client.getDatabase("shop").createCollection("orders");
        }
        standIn = new AccessManagerStandIn(0, uri, 3600);
        // Adds a writer that keeps only each entry's message and queues it for
        // awaitAuthorizationAddress; activate puts the changed configuration into effect.
        Configurator.currentConfig().addWriter(new Writer() {
            public Set<LogEntryValue> getRequiredLogEntryValues() {
                return EnumSet.of(LogEntryValue.MESSAGE);
            }
            public void init(final Configuration configuration) {
            }
            public void write(final LogEntry entry) {
                printed.add(entry.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        }).activate();
        // The display belongs to the thread that creates it, so this test thread is the one that
        // must pump it in spinUntil.
        display = Display.getDefault();
        window = new Container(display);
        // Turns the access manager on with the sign-in server's endpoint; tests that change
        // settings restore exactly this call.
        AccessManager.getInstance().saveSettings(true, standIn.getEndpoint());
    }

    @AfterAll
    static void stop() {
        Container.getShell().dispose();
        standIn.stop();
        mongo.shutdownNow();
    }

    @BeforeEach
    void signedOut() {
        // Logs out only when a session exists; the project list is then emptied so that signIn's
        // wait sees only projects from the new sign-in.
        if (!SessionManager.getInstance().isLoggedOut()) {
            TeamMenu.getAuthService().logUserOut();
        }
        window.connectionTree.setProjects(List.of());
    }

    @Test
    void signInShowsTheUserAndTheProjectsWhoseConnectionsOpen() throws Exception {
        assertTrue(signIn().contains("You are signed in"));
        assertEquals("Signed in as Ada Lovelace <ada@example.com>", teamItem("Signed in").getText());

        final List<TreeItem> projects = projectItems();
        assertEquals(List.of("Sales", "Reports"), projects.stream().map(TreeItem::getText).toList());
        final TreeItem salesOrders = projects.get(0).getItem(0);
        assertEquals("Orders", salesOrders.getText());
        // The first connections of the two projects must keep distinct ids, so opening one cannot
        // pick the other.
        assertNotEquals(((ConnectionNode) salesOrders.getData()).getId(), ((ConnectionNode) projects.get(1).getItem(0).getData()).getId());

        // A DefaultSelection event with its item set is what a double click produces; firing it
        // opens the connection without mouse input.
        final Event doubleClick = new Event();
        doubleClick.item = salesOrders;
        window.connectionTree.tree.notifyListeners(SWT.DefaultSelection, doubleClick);
        // Opening adds a top-level item with ConnectionItem data named after the connection; its
        // children are the server's databases, so shop from start must appear.
        final TreeItem server = Arrays.stream(window.connectionTree.tree.getItems())
            .filter(item -> item.getData() instanceof ConnectionItem && item.getText().equals("Orders")).findFirst().orElseThrow();
        assertTrue(Arrays.stream(server.getItems()).anyMatch(item -> item.getText().equals("shop")));
    }

    @Test
    void projectItemsAreNoCollection() throws Exception {
        signIn();
        final TreeItem reports = projectItems().get(1);
        window.connectionTree.tree.setSelection(reports);
        final Event doubleClick = new Event();
        doubleClick.item = reports;
        window.connectionTree.tree.notifyListeners(SWT.DefaultSelection, doubleClick);

        // A project's child carries ConnectionNode data rather than a collection, so the
        // COLLECTION toolbar action must answer with the prompt instead of opening anything.
        window.connectionTree.tree.setSelection(reports.getItem(0));
        assertEquals("Select a collection in the connection tree.", ConnectionTest.messageOf(() -> Arrays.stream(window.toolBar.getItems())
            .filter(item -> "COLLECTION".equals(item.getData("id"))).findFirst().orElseThrow().notifyListeners(SWT.Selection, new Event())));
    }

    @Test
    void signInIsRestoredAndRefreshedAndSignOutForgetsIt() throws Exception {
        signIn();
        final String accessToken = SessionManager.getInstance().getTokens().getAccessToken();
        // Dropping the cached session makes getInstance rebuild it, so equal tokens show they were
        // stored and read back, not just kept in memory.
        SessionManager.instance = null;
        assertEquals(accessToken, SessionManager.getInstance().getTokens().getAccessToken());

        TeamMenu.getAuthService().refreshTokens();
        final String refreshed = SessionManager.getInstance().getTokens().getAccessToken();
        assertNotEquals(accessToken, refreshed);
        SessionManager.instance = null;
        assertEquals(refreshed, SessionManager.getInstance().getTokens().getAccessToken());
        assertEquals("client-ada", AccessManager.getInstance().getClientId());

        // The project list is checked while the display is pumped, because it may empty only once
        // pending UI events run.
        teamItem("Sign &Out").notifyListeners(SWT.Selection, null);
        spinUntil(() -> projectItems().isEmpty());
        assertTrue(SessionManager.getInstance().isLoggedOut());
        assertNull(SessionManager.getInstance().getClientId());
        assertThrows(RuntimeException.class, () -> AccessManager.getInstance().getConnections());
        SessionManager.instance = null;
        assertTrue(SessionManager.getInstance().isLoggedOut());
    }

    @Test
    void refreshAnswerWithoutIdTokenSignsOut() throws Exception {
        signIn();
        // standIn is shared by every test, so the flag is reset in finally even if the refresh
        // throws.
        standIn.idTokenOnRefresh = false;
        try {
            TeamMenu.getAuthService().refreshTokens();
        } finally {
            standIn.idTokenOnRefresh = true;
        }
        assertTrue(SessionManager.getInstance().isLoggedOut());
    }

    @Test
    void cancelAbortsTheSignIn() throws Exception {
        teamItem("Sign &In").notifyListeners(SWT.Selection, null);
        // Waiting for the printed address makes sure the sign-in has started and its redirect
        // address is listening before the dialog closes.
        awaitAuthorizationAddress();
        final String redirect = LoginRedirectConfig.getInstance().getRedirectUri();
        // Closing the shell titled Sign In is how the user cancels.
        Arrays.stream(display.getShells()).filter(shell -> "Sign In".equals(shell.getText())).forEach(Shell::close);
        // Cancel must stop listening on the redirect address: the loop keeps spinning while a
        // request there gets any answer, and ends once connecting fails; each try is capped at 5
        // s.
        spinUntil(() -> {
            try {
                HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(redirect)).timeout(Duration.ofSeconds(5)).build(), BodyHandlers.discarding());
                return false;
            } catch (IOException | InterruptedException e) {
                return true;
            }
        });
        assertTrue(SessionManager.getInstance().isLoggedOut());
    }

    @Test
    void settingsTurnTheAccessManagerOffAndKeepTheEndpoint() {
        final List<Object> enabledEvents = new ArrayList<>();
        // Only changes of the enabled property are recorded, so the list must show exactly one
        // change, to false.
        AccessManagerSettings.getInstance().addPropertyChangeListener(AccessManagerSettings.ENABLED_KEY,
            event -> enabledEvents.add(event.getNewValue()));
        final AccessManagerDialog dialog = new AccessManagerDialog(Container.getShell(), AccessManager.getInstance());
        dialog.setBlockOnOpen(false);
        dialog.open();
        dialog.enabled.setSelection(false);
        dialog.endpoint.setText("http://127.0.0.1:1");
        dialog.okPressed();
        try {
            assertEquals(List.of(false), enabledEvents);
            assertFalse(AccessManager.getInstance().isEnabled());
            // Settings are re-initialized and the endpoint cleared in memory before load, so the
            // values asserted next must come from what OK stored.
            AccessManagerSettings.initialize(null);
            AccessManagerConfig.getInstance().setEndpoint(null);
            AccessManagerConfig.getInstance().load();
            assertEquals("http://127.0.0.1:1", AccessManager.getInstance().getEndpoint());
            assertFalse(AccessManager.getInstance().isEnabled());
        } finally {
            // Restores what start saved, since the other tests sign in against that endpoint.
            AccessManager.getInstance().saveSettings(true, standIn.getEndpoint());
        }
    }

    @Test
    void refreshIsDueATenthOfTheLifetimeBeforeExpiryAndTheSchedulerAsksForIt() throws Exception {
        final Instant expiry = Instant.now().plusSeconds(3600);
        final TokenValidity hour = TokenValidity.create(expiry, 3600);
        // Worked numbers: a tenth of a 3600 s lifetime is 360 s, so refresh becomes due 360 s
        // before expiry, and the asserted interval is 180 s.
        assertEquals(expiry.minusSeconds(360), hour.getRefreshDueFrom());
        assertEquals(Duration.ofSeconds(180), hour.getRefreshInterval());
        // The tenth is bounded: 300 s would give 30 s but yields 60 s, and 36000 s would give 3600
        // s but yields 900 s.
        assertEquals(expiry.minusSeconds(60), TokenValidity.create(expiry, 300).getRefreshDueFrom());
        assertEquals(expiry.minusSeconds(900), TokenValidity.create(expiry, 36000).getRefreshDueFrom());
        assertFalse(TokenValidity.isRefreshDue(hour));

        // An unsigned token that expires in 30 s already lies inside the 360 s window, so the
        // scheduler should ask for a refresh soon after it starts.
        final String expiring = JWT.create().withExpiresAt(Instant.now().plusSeconds(30)).sign(Algorithm.none());
        SessionManager.getInstance().setTokens(new TokenSet("id", expiring, "refresh", 3600));
        final CountDownLatch asked = new CountDownLatch(1);
        new TokenRefreshScheduler(new TokenRefreshListener() {
            public void onRefreshRequested(final int tokenValidity) {
                asked.countDown();
            }
            public void refreshTokens() {
            }
            public void startRefreshScheduler() {
            }
        }, Duration.ofMillis(50));
        try {
            // The latch waits up to 5 s; the tokens are cleared in finally so that later tests
            // begin without this session.
            assertTrue(asked.await(5, TimeUnit.SECONDS));
        } finally {
            SessionManager.getInstance().setTokens(null);
        }
    }

    /**
     * Signs in from the Team menu; the test plays the browser, following the address that the
     * sign-in prints. Gives the page that the browser ends on, once the projects are shown.
     */
    private static String signIn() throws Exception {
        teamItem("Sign &In").notifyListeners(SWT.Selection, null);
        // The client follows redirects as a browser would, so the body is that of the last page
        // after the sign-in server redirects back.
        final HttpClient browser = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();
        final String page = browser.send(HttpRequest.newBuilder(URI.create(awaitAuthorizationAddress())).build(), BodyHandlers.ofString()).body();
        // Project items appear only as the display processes events, so the display is pumped
        // until they are there.
        spinUntil(() -> !projectItems().isEmpty());
        return page;
    }

    private static String awaitAuthorizationAddress() throws InterruptedException {
        final String prefix = "Open this address in a browser to sign in: ";
        // Each poll waits up to 10 s and gives null on timeout, which ends the loop and fails the
        // test; messages without the prefix are skipped.
        for (String message = ""; message != null; message = printed.poll(10, TimeUnit.SECONDS)) {
            if (message.startsWith(prefix)) {
                return message.substring(prefix.length());
            }
        }
        throw new AssertionError("The sign-in printed no address");
    }

    private static MenuItem teamItem(final String text) {
        final Menu menu = Arrays.stream(Container.getShell().getMenuBar().getItems())
            .filter(item -> item.getText().equals("&Team")).findFirst().orElseThrow().getMenu();
        // Firing Show runs the menu's show listeners before its items are read, as when a user
        // opens the menu.
        menu.notifyListeners(SWT.Show, null);
        // Matching a prefix lets callers leave out the rest of an item's text, such as the user
        // shown after Signed in.
        return Arrays.stream(menu.getItems()).filter(item -> item.getText().startsWith(text)).findFirst().orElseThrow();
    }

    private static List<TreeItem> projectItems() {
        return Arrays.stream(window.connectionTree.tree.getItems()).filter(item -> item.getData() instanceof ConnectionNode).toList();
    }

    private static void spinUntil(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "Timed out");
            // Handles one pending UI event; when none is queued, a 20 ms timer wakes sleep so the
            // condition is checked again even if nothing else happens.
            if (!display.readAndDispatch()) {
                display.timerExec(20, () -> { });
                display.sleep();
            }
        }
    }
}
