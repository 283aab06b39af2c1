/*
 * Holds the current session's tokens and client id in memory and mirrors the tokens to TokenStore.
 * The first getInstance loads any stored tokens, so a saved login survives a restart; setTokens
 * changes only memory until persistTokens is called. Logged out means no tokens or a TokenSet
 * carrying an error. The name and email getters decode the access token on each call.
 */
package t3.accessmanager;

import java.util.Optional;

import t3.accessmanager.internal.TokenStore;
import t3.common.account.AccountInfo;
import t3.common.account.builder.AccountInfoBuilder;
import t3.common.auth.oidc.TokenSet;

public class SessionManager {
    public static SessionManager instance;
    private final TokenStore tokenStore = TokenStore.getInstance();
    /**
     * Not persisted; cleared along with the tokens and fetched again by AccessManager.getClientId.
     */
    private String clientId;
    /**
     * null when logged out; it may also hold an error TokenSet, which isLoggedOut treats the same
     * way.
     */
    private TokenSet tokens;

    private SessionManager() {
        // tokens is still null at this point, so stored tokens are loaded whenever present.
        if (isLoggedOut()) {
            loadStoredTokens().ifPresent(this::setTokens);
        }
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void setClientId( final String clientId ) {
        this.clientId = clientId;
    }

    public TokenSet getTokens() {
        return this.tokens;
    }

    public void setTokens( final TokenSet tokens ) {
        this.tokens = tokens;
    }

    public void persistTokens() {
        // TokenStore throws for a null set or one with a blank access, refresh or id token.
        tokenStore.saveTokens(tokens);
    }

    public AccountInfo buildAccountInfo() {
        if (isLoggedOut()) {
            // Logged out yields the empty account instead of decoding a missing token.
            return AccountInfo.EMPTY;
        }

        final var decodedToken = new JwtToken(tokens.getAccessToken());

        final var email = decodedToken.getEmail();
        final var firstName = decodedToken.getGivenName();
        final var lastName = decodedToken.getFamilyName();

        return new AccountInfoBuilder()
            .withEmail(email)
            .withFirstName(firstName)
            .withLastName(lastName)
            .withClientId(clientId)
            .build();
    }

    private Optional<TokenSet> loadStoredTokens() {
        return tokenStore.loadTokens();
    }

    public String getEmail() {
        if (isLoggedOut()) {
            return "";
        }
        return new JwtToken(tokens.getAccessToken()).getEmail();
    }

    public String getFullName() {
        if (isLoggedOut()) {
            return "";
        }

        final var decodedToken = new JwtToken(tokens.getAccessToken());
        // Given and family names joined by one space; a missing claim shows as the text null.
        return decodedToken.getGivenName() + " " + decodedToken.getFamilyName();
    }

    public boolean isLoggedOut() {
        return tokens == null || tokens.hasError();
    }

    /**
     * Clears both memory and the persistent store, so the next start also begins logged out; the
     * client id goes with them.
     */
    public void clearTokens() {
        tokens = null;
        clientId = null;
        tokenStore.clear();
    }

    public String getClientId() {
        return clientId;
    }
}
