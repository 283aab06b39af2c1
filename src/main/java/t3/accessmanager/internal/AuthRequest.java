/*
 * Carries one session's identity provider settings and id token between BrowserLogin, which sets
 * the token after a successful exchange, and TokenEndpointClient, which reads both.
 */
package t3.accessmanager.internal;

import t3.common.auth.oidc.config.OidcSettings;

/**
 * The request of one sign-in, refresh or sign-out: the identity provider's settings and the id
 * token of the session, which a sign-in sets once it succeeded.
 */
public class AuthRequest {
    private OidcSettings oidcSettings;
    private String idToken;

    public OidcSettings getOidcSettings() {
        return oidcSettings;
    }

    public void setOidcSettings(final OidcSettings oidcSettings) {
        this.oidcSettings = oidcSettings;
    }

    /**
     * True once the request holds the id token of a session.
     */
    public boolean isLoginCompleted() {
        return idToken != null;
    }

    public String getIdToken() {
        return idToken;
    }

    /**
     * TokenEndpointClient.logout sends this value as the id_token_hint.
     */
    public void setIdToken(final String idToken) {
        this.idToken = idToken;
    }
}
