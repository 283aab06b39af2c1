/*
 * Checks the session's tokens on its own worker thread at a fixed delay, and once a refresh is due
 * hands the listener the seconds left; the listener does the refresh itself.
 */
package t3.accessmanager.internal;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.pmw.tinylog.Logger;

import t3.accessmanager.SessionManager;
import t3.accessmanager.TokenValidity;
import t3.common.account.TokenRefreshListener;
import t3.utils.WorkerThread;

/**
 * Looks at the session's tokens at a fixed period, from its creation until the program ends, and
 * asks the listener for a refresh once TokenValidity says that one is due.
 */
public class TokenRefreshScheduler {
    private final TokenRefreshListener listener;

    public TokenRefreshScheduler(final TokenRefreshListener listener, final Duration period) {
        this.listener = listener;
        // The first check runs one period after creation and each next one a period after the
        // previous one ends, so on this single thread a slow check never overlaps the next.
        Executors.newSingleThreadScheduledExecutor(work -> new WorkerThread(work, "App::TokenRefresh"))
            .scheduleWithFixedDelay(this::check, period.toMillis(), period.toMillis(), TimeUnit.MILLISECONDS);
    }

    private void check() {
        try {
            final SessionManager session = SessionManager.getInstance();
            // A logged-out session gives null, which skips the check without reading any tokens.
            final TokenValidity validity = session.isLoggedOut() ? null : TokenValidity.fromTokens(session.getTokens());
            if (validity != null && TokenValidity.isRefreshDue(validity)) {
                // Seconds until expiry, floored by getSeconds and negative once the token has
                // expired; for example, an expiry 90.5 seconds away gives 90.
                listener.onRefreshRequested((int) Duration.between(Instant.now(), validity.getExpiresAt()).getSeconds());
            }
        } catch (RuntimeException e) {
            // Thrown out of here, it would end the schedule.
            Logger.error(e, "Cannot refresh the access manager's tokens");
        }
    }
}
