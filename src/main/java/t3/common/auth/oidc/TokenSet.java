/*
 * Gives TokenResult's two shapes public constructors: the one-argument form builds a failure whose
 * hasError is true, with null tokens and a lifetime of zero, and the four-argument form builds a
 * success.
 */
package t3.common.auth.oidc;

import t3.common.auth.oidc.result.TokenResult;

/**
 * The token set of a signed-in session: id, access and refresh token and the access token's
 * lifetime in seconds; or, when a sign-in or refresh failed, the error message.
 */
public class TokenSet extends TokenResult {

    public TokenSet(final String errorMessage) {
        super(errorMessage, null, null, null, 0);
    }

    public TokenSet(final String idToken, final String accessToken, final String refreshToken, final int expiresInSeconds) {
        super(idToken, accessToken, refreshToken, expiresInSeconds);
    }
}
