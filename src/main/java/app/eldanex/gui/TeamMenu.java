/*
 * Builds the Team menu anew each time it opens, with its user line and items following the session
 * and the access manager. Sign-in checks access, then waits for the browser login behind a
 * non-blocking dialog; both its Cancel and the login's end meet in signedIn on the UI thread. A
 * login, a sign-in restored at start, and a sign-out all change the projects in the connection
 * tree, with the network work on a background thread and the tree update on the UI thread. All of
 * them share one lazily created auth service.
 */
package app.eldanex.gui;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.pmw.tinylog.Logger;

import t3.accessmanager.AccessManager;
import t3.accessmanager.AuthClient;
import t3.accessmanager.SessionManager;
import t3.accessmanager.TokenValidity;
import t3.accessmanager.internal.AuthServiceImpl;
import t3.utils.ErrorMessages;
import t3.utils.concurrent.ThreadPools;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.swt.SwtUtils;

/**
 * The Team menu of the menu bar: the access manager's settings, the sign-in through the identity
 * provider in the browser and the sign-out; the signed-in user's name and email head it. The
 * signed-in user's projects and their connections are shown in the connection tree.
 */
class TeamMenu {

    /** The program's one sign-in service. */
    private static AuthServiceImpl authService;

    final Container appWindow;

    TeamMenu(final Container appWindow, final Menu bar) {
        this.appWindow = appWindow;
        final MenuItem teamItem = new MenuItem(bar, SWT.CASCADE);
        teamItem.setText("&Team");
        final Menu menu = new Menu(teamItem);
        teamItem.setMenu(menu);
        // The menu is rebuilt at every Show, so the enabled state of its items never lags behind a
        // sign-in or sign-out.
        menu.addListener(SWT.Show, event -> fill(menu));
    }

    /**
     * Synchronized, because the UI thread and background threads may call it at once, and both
     * must get the same service.
     */
    static synchronized AuthServiceImpl getAuthService() {
        if (authService == null) {
            authService = new AuthServiceImpl();
        }
        return authService;
    }

    /**
     * Built again each time the menu opens, so that it follows the session.
     */
    private void fill(final Menu menu) {
        // Old items are disposed first; otherwise every opening would append another copy.
        for (final MenuItem item : menu.getItems()) {
            item.dispose();
        }
        final SessionManager session = SessionManager.getInstance();
        // The user line is only there while signed in; it is disabled, and the separator divides
        // it from the actions.
        if (!session.isLoggedOut()) {
            final MenuItem userItem = new MenuItem(menu, SWT.PUSH);
            userItem.setText("Signed in as " + session.getFullName() + " <" + session.getEmail() + ">");
            userItem.setEnabled(false);
            new MenuItem(menu, SWT.SEPARATOR);
        }
        final AccessManager manager = AccessManager.getInstance();
        final MenuItem settingsItem = new MenuItem(menu, SWT.PUSH);
        settingsItem.setText("Access Manager &Settings...");
        // Settings are unavailable when there is no access manager, since the dialog needs one.
        settingsItem.setEnabled(manager != null);
        settingsItem.addListener(SWT.Selection, event -> new AccessManagerDialog(Container.getShell(), manager).open());
        final MenuItem signInItem = new MenuItem(menu, SWT.PUSH);
        signInItem.setText("Sign &In...");
        // Sign In needs an enabled access manager and no session; Sign Out needs only a session.
        signInItem.setEnabled(manager != null && manager.isEnabled() && session.isLoggedOut());
        signInItem.addListener(SWT.Selection, event -> signIn());
        final MenuItem signOutItem = new MenuItem(menu, SWT.PUSH);
        signOutItem.setText("Sign &Out");
        signOutItem.setEnabled(!session.isLoggedOut());
        signOutItem.addListener(SWT.Selection, event -> signOut());
    }

    /**
     * Asks the access manager whether it lets the program in, then signs in through the browser
     * while a dialog waits; its Cancel aborts the sign-in.
     */
    void signIn() {
        // The access check comes first, so the browser never opens for a program the access
        // manager refuses.
        if (!new AuthClient().isAccessAllowed()) {
            MessageDialogs.showError(Container.getShell(), "Sign In", "The access manager at " + AccessManager.getInstance().getEndpoint()
                + " does not answer or does not let this program in.");
            return;
        }
        final CompletableFuture<?> login = getAuthService().loginAsync(null);
        final MessageDialog waiting = new MessageDialog(Container.getShell(), "Sign In", null,
            "Sign in in the browser. If none opened, open the address that the program printed.",
            MessageDialog.INFORMATION, 0, IDialogConstants.CANCEL_LABEL);
        // A non-blocking dialog makes open return at once, so the listeners below are added while
        // it shows.
        waiting.setBlockOnOpen(false);
        waiting.open();
        // Cancel disposes the dialog's shell, which cancels the login. When the login ends first,
        // signedIn closes the dialog and this cancel of a completed future does nothing.
        waiting.getShell().addDisposeListener(event -> login.cancel(true));
        // The completion may come on any thread, so signedIn is posted to the UI thread.
        login.whenComplete((result, error) -> SwtUtils.asyncExec(() -> signedIn(waiting, error)));
    }

    private void signedIn(final MessageDialog waiting, final Throwable error) {
        waiting.close();
        // A cancelled login is silent, because the user chose it by Cancel.
        if (error instanceof CancellationException) {
            return;
        }
        if (error != null) {
            MessageDialogs.showError(Container.getShell(), "Sign In", "The sign-in failed: " + ErrorMessages.describe(null, error));
            return;
        }
        // Refresh starts only after a successful login, then the projects are loaded.
        getAuthService().startRefreshScheduler();
        showProjects(appWindow);
    }

    /**
     * Ends the session at the identity provider and takes the projects out of the connection tree.
     */
    void signOut() {
        ThreadPools.BACKGROUND.execute(() -> {
            getAuthService().logUserOut();
            // The logout runs off the UI thread; the tree is emptied only after it has ended, and
            // on the UI thread.
            SwtUtils.asyncExec(() -> appWindow.connectionTree.setProjects(List.of()));
        });
    }

    /**
     * At start: a sign-in kept from the last run is refreshed when due and then kept fresh, and its
     * projects' connections are shown.
     */
    static void restore(final Container window) {
        final AccessManager manager = AccessManager.getInstance();
        // Nothing is restored without an enabled access manager or with no session kept.
        if (manager == null || !manager.isEnabled() || SessionManager.getInstance().isLoggedOut()) {
            return;
        }
        ThreadPools.BACKGROUND.execute(() -> {
            final TokenValidity validity = TokenValidity.fromTokens(SessionManager.getInstance().getTokens());
            // Tokens are refreshed only when due; a null validity skips the refresh, but the
            // scheduler still starts.
            if (validity != null && TokenValidity.isRefreshDue(validity)) {
                getAuthService().refreshTokens();
            }
            getAuthService().startRefreshScheduler();
            // showProjects goes to the background pool again, so this task does not wait for the
            // projects.
            showProjects(window);
        });
    }

    /**
     * Reads the signed-in user's projects and their connections off the UI thread and shows them
     * in the connection tree.
     */
    static void showProjects(final Container window) {
        ThreadPools.BACKGROUND.execute(() -> {
            List nodes;
            try {
                nodes = AccessManager.getInstance().getConnections();
            } catch (RuntimeException e) {
                Logger.warn("Cannot read the access manager's projects: {}", e.getMessage());
                nodes = List.of();
            }
            final List shown = nodes;
            SwtUtils.asyncExec(() -> {
                // The window may have closed while the projects were being read, so a disposed
                // tree is not touched.
                if (!window.connectionTree.tree.isDisposed()) {
                    window.connectionTree.setProjects(shown);
                }
            });
        });
    }
}
