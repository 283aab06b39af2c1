/*
 * Derives from a token's expiry and lifetime when a refresh becomes due and how often the
 * scheduler should check. create clamps a tenth of the lifetime to between one and fifteen
 * minutes. The refresh becomes due that long before expiry, and half of it is stored as the check
 * interval. fromTokens reads the expiry from the access token's exp claim, and isRefreshDue
 * compares the current time with the due point.
 */
package t3.accessmanager;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import javax.annotation.Nullable;

import t3.common.auth.oidc.TokenSet;

/**
 * Holder of token validity: the time from which a refresh is due, the refresh interval (half of the refresh window),
 * and the time the token expires.
 */
public class TokenValidity {
    private final Instant refreshDueFrom;
    private final Instant expiresAt;
    private final ZonedDateTime expiresAtLocal;
    private final Duration refreshInterval;

    public TokenValidity(Instant refreshDueFrom, Instant expiresAt, Duration refreshInterval, ZonedDateTime expiresAtLocal) {
        this.refreshDueFrom = refreshDueFrom;
        this.expiresAt = expiresAt;
        this.refreshInterval = refreshInterval;
        this.expiresAtLocal = expiresAtLocal;
    }

    public Instant getRefreshDueFrom() {
        return refreshDueFrom;
    }

    public Duration getRefreshInterval() {
        return refreshInterval;
    }

    public Instant getExpiresAt() {
        return expiresAt;
    }

    public ZonedDateTime getExpiresAtLocal() {
        return expiresAtLocal;
    }

    public static TokenValidity create(Instant expiresAt, long expiresAfterSeconds) {
        // Same instant in the system default zone.
        final var expiresLocal = expiresAt.atZone(ZoneId.systemDefault());
        final var minRefresh = 60;
        final var maxRefresh = 15 * 60;
        // Integer division, then clamping: a 3600 s lifetime gives 360 s, so the refresh is due 6
        // minutes before expiry and the interval is 180 s; 300 s gives 30, raised to 60; 36000 s
        // gives 3600, capped at 900.
        final var refreshInterval = Math.min(Math.max(expiresAfterSeconds / 10, minRefresh), maxRefresh);
        final var refreshIntervalDuration = Duration.ofSeconds(refreshInterval);
        final var halfRefreshIntervalDuration = refreshIntervalDuration.dividedBy(2);
        final var refreshDueFrom = expiresAt.minus(refreshIntervalDuration);

        // The halved duration is what goes in as refreshInterval; the full window only sets
        // refreshDueFrom.
        return new TokenValidity(refreshDueFrom, expiresAt, halfRefreshIntervalDuration, expiresLocal);
    }

    /**
     * Returns null when there are no tokens or no access token.
     */
    @Nullable
    public static TokenValidity fromTokens(TokenSet tokens) {
        if (tokens == null || tokens.getAccessToken() == null) {
            return null;
        }
        // The expiry comes from the token's exp claim, while the lifetime used for the interval
        // comes from the stored expires-in seconds.
        return create(new JwtToken(tokens.getAccessToken()).getExpiry(), tokens.getExpiresInSeconds());
    }

    public static boolean isRefreshDue(TokenValidity validity) {
        // True once the current time passes refreshDueFrom.
        return Instant.now().isAfter(validity.getRefreshDueFrom());
    }

}
