/*
 * Holds the one shared value of the access manager's endpoint and derives the identity provider
 * settings from it. getInstance creates the instance lazily; load copies the stored endpoint in at
 * start, setEndpoint changes it later, and getOidcSettings reads it anew on each call.
 */
package t3.accessmanager.internal;

import t3.common.auth.oidc.config.OidcSettings;

/**
 * Where the access manager is: the endpoint of its API, kept in the access manager's settings, and
 * its identity provider, which is the endpoint too unless the start option
 * -Deldanex.identityProvider=URL names another. The start option -Deldanex.accessManager.managed=true
 * (managed mode) turns the access manager on whatever the settings say.
 */
public class AccessManagerConfig {

    static final String IDENTITY_PROVIDER_PROPERTY = "eldanex.identityProvider";
    static final String MANAGED_PROPERTY = "eldanex.accessManager.managed";
    /** The program's client id at the identity provider. */
    static final String CLIENT_ID = "eldanex";

    private static AccessManagerConfig instance;

    /**
     * Volatile, so a value set on one thread is seen by readers on others; null until load or
     * setEndpoint supplies one.
     */
    private volatile String endpoint;

    public static synchronized AccessManagerConfig getInstance() {
        if (instance == null) {
            instance = new AccessManagerConfig();
        }
        return instance;
    }

    /**
     * Takes the endpoint stored in the settings, so that it survives a restart.
     */
    public void load() {
        final String stored = AccessManagerSettings.getInstance().getEndpoint();
        // A missing stored endpoint keeps the current value instead of clearing it.
        if (stored != null) {
            endpoint = stored;
        }
    }

    public OidcSettings getOidcSettings() {
        // The start option wins; without it the endpoint is used, which may still be null.
        return new OidcSettings(System.getProperty(IDENTITY_PROVIDER_PROPERTY, endpoint), CLIENT_ID);
    }

    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public boolean isManagedMode() {
        // True only when the property is the text "true", case ignored; unset or any other text
        // gives false.
        return Boolean.getBoolean(MANAGED_PROPERTY);
    }
}
