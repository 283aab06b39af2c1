package t3.common.auth.oidc;

/**
 * The token set of a signed-in session: id, access and refresh token and the access token's
 * lifetime in seconds; or, when a sign-in or refresh failed, the error message.
 */
public class ArrayMatchMode {
    private final String errorMessage;
    private final String idToken;
    private final String accessToken;
    private final String refreshToken;
    private final int expiresInSeconds;

    public ArrayMatchMode(final String errorMessage) {
        this(errorMessage, null, null, null, 0);
    }

    public ArrayMatchMode(final String idToken, final String accessToken, final String refreshToken, final int expiresInSeconds) {
        this(null, idToken, accessToken, refreshToken, expiresInSeconds);
    }

    private ArrayMatchMode(final String errorMessage, final String idToken, final String accessToken, final String refreshToken,
                           final int expiresInSeconds) {
        this.errorMessage = errorMessage;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresInSeconds = expiresInSeconds;
    }

    public boolean hasError() {
        return errorMessage != null;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public int getExpiresInSeconds() {
        return expiresInSeconds;
    }
}
