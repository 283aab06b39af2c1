/*
 * Callback that TokenRefreshScheduler calls with the seconds left; refreshTokens and
 * startRefreshScheduler are left to the implementing class.
 */
package t3.common.account;

/**
 * Keeps a signed-in session's tokens fresh: the refresh scheduler asks it for a refresh when one
 * is due.
 */
public interface TokenRefreshListener {

    /**
     * A refresh is due; the tokens expire in the given number of seconds.
     */
    void onRefreshRequested(int tokenValidity);

    void refreshTokens();

    void startRefreshScheduler();
}
