/*
 * Drives login, logout and token refresh for the Access Manager on top of AuthClient and
 * SessionManager. A successful login stores the tokens in memory and in the store, then loads the
 * connection list. Logout revokes the session on the server and clears the tokens whatever the
 * outcome. A refresh replaces the tokens on success and clears them on failure, logging the user
 * out. The refresh scheduler starts only once per process, with a period taken from the current
 * token's validity.
 */
package t3.accessmanager.internal;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.Container;
import t3.accessmanager.AccessManager;
import t3.accessmanager.AuthClient;
import t3.accessmanager.AuthService;
import t3.accessmanager.SessionManager;
import t3.accessmanager.TokenValidity;
import t3.common.account.TokenRefreshListener;
import t3.common.auth.LoginConfig;
import t3.common.auth.oidc.LogoutResult;
import t3.common.auth.oidc.TokenSet;
import t3.utils.ErrorMessages;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.MessageKind;
import t3.utils.swt.SwtUtils;

public class AuthServiceImpl implements AuthService, TokenRefreshListener {
    /**
     * Static, so only the first startRefreshScheduler in the process, across all instances,
     * creates a scheduler.
     */
    private static final AtomicBoolean refreshStarted = new AtomicBoolean(false);
    private final AuthClient authClient = new AuthClient();

    @Override
    public CompletableFuture loginAsync(final LoginConfig customLoginConfig) {
        // LoginThread completes this future with a TokenSet, including on error or cancellation.
        final CompletableFuture<TokenSet> loginFuture = authClient.startLogin();
        final var waiterFuture = new CompletableFuture();

        loginFuture.thenAccept((TokenSet tokens) -> {
            if (tokens.hasError()) {
                // An error TokenSet, including a cancelled login, fails the returned future with
                // its message.
                waiterFuture.completeExceptionally(new Throwable (tokens.getErrorMessage()));
            }
            else {
                // Store tokens temporary in memory
                SessionManager.getInstance().setTokens(tokens);
                // Store tokens persistently
                SessionManager.getInstance().persistTokens();
                // Runs after the tokens are set, because listProjects throws while logged out; an
                // exception here reaches the exceptionally handler and fails the returned future,
                // while the tokens stay stored.
                AccessManager.getInstance().loadConnections();
                waiterFuture.complete(null);
            }
        })
        .exceptionally((Throwable ex) -> {
            // Handles failures of the login future and of the success branch above.
            waiterFuture.completeExceptionally(ex);
            return null;
        });

        waiterFuture.whenComplete((a, r) -> {
            if (waiterFuture.isCancelled()) {
                // Cancelling the caller's future cancels the login future, which in turn
                // interrupts the login thread.
                loginFuture.cancel(true);
            }
        });
        return waiterFuture;
    }

    @Override
    public void logUserOut() {
        final var sessionManager = SessionManager.getInstance();

        // Logout needs an id token; without one nothing is revoked and the stored tokens are left
        // alone.
        if( sessionManager.isLoggedOut() || StringUtils.isBlank(sessionManager.getTokens().getIdToken()) ) {
            Logger.error( "An attempt was made to logUserOut through the access manager in the absence of any tokens." );
            return;
        }
        final var idToken = sessionManager.getTokens().getIdToken();

        try {
            // Blocks the calling thread until the revocation request finishes.
            LogoutResult result = (LogoutResult) authClient.revokeSession(idToken).get();
            if (result.hasError()) {
                Logger.error( result.getError() );
                showLogoutError( result.getError() );
            }
        }
        catch (Exception e) {
            Logger.error( e );
            showLogoutError( e );
        }
        finally {
            // Tokens are cleared even when revocation fails, so the local session always ends.
            SessionManager.getInstance().clearTokens();
        }
    }

    private void showLogoutError( Throwable error ) {
        // The dialog is queued through asyncExec, so logUserOut returns without waiting for the
        // user.
        SwtUtils.asyncExec(
            () ->{
                String message = ErrorMessages.describe( null, error );
                MessageDialogs.show(
                    Container.getShell(),
                    "An error occurred during logout", message,
                    MessageDialogs.options().withKind(MessageKind.ERROR).withDialogId("Logout") );
            });
    }

    @Override
    public void onRefreshRequested(int tokenValidity) {
        refreshTokens();
    }

    @Override
    public void refreshTokens() {
        final var sessionManager = SessionManager.getInstance();

        // A refresh needs a refresh token; without one the current tokens are left as they are.
        if( sessionManager.isLoggedOut() || StringUtils.isBlank(sessionManager.getTokens().getRefreshToken()) ) {
            Logger.error( "An attempt was made to initiate a token refresh through the access manager in the absence of any tokens." );
            return;
        }
        final var refreshToken = sessionManager.getTokens().getRefreshToken();

        try {
            // Blocks until the refresh finishes; the extra exceptionally turns a failed future
            // into an error TokenSet, handled like any other error.
            TokenSet result = (TokenSet) authClient.refreshTokens(refreshToken)
                .exceptionally(ex -> new TokenSet(((Throwable) ex).getMessage()))
                .get();
            if (result.hasError()) {
                Logger.error( result.getErrorMessage() );
                // A failed refresh clears the session, so the user must log in again.
                SessionManager.getInstance().clearTokens();
            }
            else {
                // Store tokens temporary in memory
                SessionManager.getInstance().setTokens(result);
                // Store tokens persistently
                SessionManager.getInstance().persistTokens();
            }
        }
        catch (Exception e) {
            Logger.error( e );
            SessionManager.getInstance().clearTokens();
        }
    }

    @Override
    public void startRefreshScheduler() {
        final var validity = TokenValidity.fromTokens(SessionManager.getInstance().getTokens());
        // Without tokens the scheduler runs once a minute; otherwise it uses half the refresh
        // window, e.g. 180 s for a one-hour token.
        final var updateInterval = validity != null
                ? validity.getRefreshInterval() : Duration.ofMinutes(1);

        if(refreshStarted.compareAndSet(false, true)) {
            // The interval is fixed when the scheduler first starts; later token changes do not
            // alter it.
            new TokenRefreshScheduler(this, updateInterval);
        }
    }
}
