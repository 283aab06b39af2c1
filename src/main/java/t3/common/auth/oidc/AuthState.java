/*
 * Holds the state and the PKCE verifier of the current browser sign-in; renew must run before the
 * getters, as BrowserLogin does when it builds the authorization request. The methods synchronize
 * on the object, so every getter sees a completed renew, including on the redirect handler's
 * thread.
 */
package t3.common.auth.oidc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * The secrets of one browser sign-in: the state that the redirect must bring back and the PKCE
 * code verifier, whose SHA-256 challenge goes with the authorization request. Each sign-in draws
 * new ones.
 */
public class AuthState {
    private static final SecureRandom RANDOM = new SecureRandom();

    private String state;
    private String codeVerifier;

    /**
     * Draws a new state and code verifier.
     */
    public synchronized void renew() {
        state = randomText();
        codeVerifier = randomText();
    }

    public synchronized String getState() {
        return state;
    }

    public synchronized String getCodeVerifier() {
        return codeVerifier;
    }

    /**
     * The S256 code challenge of the code verifier.
     */
    public synchronized String getCodeChallenge() {
        try {
            // The verifier is Base64url text, so its ASCII bytes are exact; the 32-byte hash
            // encodes to 43 characters.
            final byte[] hash = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomText() {
        // 32 random bytes encode to 43 Base64url characters without padding, since 32 times 8 bits
        // divided by 6 rounds up to 43.
        final byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }
}
