/*
 * Holds the identity provider's issuer and this program's client id as two immutable strings, set
 * once by the constructor and only read afterwards.
 */
package t3.common.auth.oidc.config;

/**
 * The identity provider: its address (the issuer, whose discovery document names its endpoints)
 * and the program's client id there.
 */
public class OidcSettings {
    private final String issuer;
    private final String clientId;

    public OidcSettings(final String issuer, final String clientId) {
        this.issuer = issuer;
        this.clientId = clientId;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getClientId() {
        return clientId;
    }
}
