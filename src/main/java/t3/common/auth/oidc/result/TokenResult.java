/*
 * Carries either tokens or an error message, and nothing checks one against the other: hasError
 * looks only at whether the message is non-null. The public constructor and the static error
 * factory give the two shapes, and the protected constructor lets a subclass such as TokenSet
 * build either one.
 */
package t3.common.auth.oidc.result;

/**
 * What the identity provider's token endpoint answered: the tokens and the access token's lifetime
 * in seconds, or an error message.
 */
public class TokenResult {
    private final String errorMessage;
    private final String idToken;
    private final String accessToken;
    private final String refreshToken;
    private final int expiresInSeconds;

    public TokenResult(final String idToken, final String accessToken, final String refreshToken, final int expiresInSeconds) {
        this(null, idToken, accessToken, refreshToken, expiresInSeconds);
    }

    protected TokenResult(final String errorMessage, final String idToken, final String accessToken, final String refreshToken,
                        final int expiresInSeconds) {
        this.errorMessage = errorMessage;
        this.idToken = idToken;
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expiresInSeconds = expiresInSeconds;
    }

    /**
     * A failure always has null tokens and a lifetime of 0, so callers test hasError before they
     * read any token.
     */
    public static TokenResult error(final String errorMessage) {
        return new TokenResult(errorMessage, null, null, null, 0);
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
