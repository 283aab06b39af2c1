/*
 * Persists the OIDC token set as four string properties in a named preference node and reads it
 * back. Saving requires all three tokens, writes the expiry as a decimal string and flushes.
 * Loading returns empty unless all four values are present. clear writes null for each key and
 * flushes. One lock serialises these three operations within the process, and getInstance hands
 * out a single shared store.
 */
package t3.accessmanager.internal;

import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

import t3.common.auth.oidc.TokenSet;
import t3.utils.preferences.NodeFactory;

public class TokenStore {
    private final Object lock = new Object();

    private final String expiryKey = "exp_in_sec";
    private final String idTokenKey = "id_token";
    private final String refreshTokenKey = "refresh_token";
    private final String accessTokenKey = "access_token";

    private static TokenStore instance;
    private final NodeFactory propertyStore = NodeFactory.forName("t3_access_manager_store");

    public static synchronized TokenStore getInstance() {
        if (instance == null) {
            instance = new TokenStore();
        }
        return instance;
    }

    private TokenStore() {
    }

    public void saveTokens(TokenSet tokens) {
        synchronized (lock) {
            // Rejects partial sets, so the store is never given some tokens without the others.
            if (tokens == null || StringUtils.isAnyBlank(tokens.getAccessToken(), tokens.getRefreshToken(), tokens.getIdToken())) {
                throw new RuntimeException("Bad parameters");
            }

            propertyStore.put(accessTokenKey, tokens.getAccessToken());
            propertyStore.put(refreshTokenKey, tokens.getRefreshToken());
            propertyStore.put(idTokenKey, tokens.getIdToken());
            propertyStore.put(expiryKey, String.valueOf(tokens.getExpiresInSeconds()));
            propertyStore.flush();
        }
    }

    public Optional loadTokens() {
        synchronized (lock) {
            final var accessToken = readProperty(accessTokenKey);
            final var refreshToken = readProperty(refreshTokenKey);
            final var idToken = readProperty(idTokenKey);
            final var expiryInSec = readProperty(expiryKey);

            // Any missing or blank value yields empty, and SessionManager then starts logged out.
            if (StringUtils.isAnyBlank(accessToken, refreshToken, idToken, expiryInSec)) {
                return Optional.empty();
            }

            // parseInt throws NumberFormatException on a non-numeric expiry.
            return Optional.of(new TokenSet(
                    idToken, accessToken, refreshToken, Integer.parseInt(expiryInSec))
            );
        }
    }

    private String readProperty(final String propertyKey) {
        final var value = propertyStore.get(propertyKey);
        // Blank is turned into null, so callers see a single kind of absent value.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        return value;
    }

    public void clear() {
        synchronized (lock) {
            // Each key is written with null and the change flushed, under the same lock as save
            // and load.
            propertyStore.put(accessTokenKey,  null);
            propertyStore.put(refreshTokenKey,  null);
            propertyStore.put(idTokenKey, null);
            propertyStore.put(expiryKey, null);
            propertyStore.flush();
        }
    }

}
