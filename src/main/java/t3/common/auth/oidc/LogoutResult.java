package t3.common.auth.oidc;

/**
 * The outcome of ending a session at the identity provider: the error, or none.
 */
public class LogoutResult {
    private final Throwable error;

    public LogoutResult(final Throwable error) {
        this.error = error;
    }

    public boolean hasError() {
        return error != null;
    }

    public Throwable getError() {
        return error;
    }
}
