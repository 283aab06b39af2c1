/*
 * Sends the identity provider's OpenID Connect requests over the shared HTTP client. Every call
 * first fetches the discovery document through endpoint to find its target, so no endpoint address
 * is cached between calls. exchangeCode and refreshTokens only build a grant and pass it to
 * requestTokens, which adds the client id, posts the form and checks the answer; logout sends a
 * GET to the end-session endpoint.
 */
package t3.common.auth.oidc;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import t3.accessmanager.internal.AuthRequest;
import t3.common.auth.client.ClientContext;
import t3.common.auth.oidc.result.TokenResult;

/**
 * Talks to the identity provider at the endpoints that its discovery document names: exchanges a
 * sign-in's code or a refresh token for tokens, and ends a session.
 */
public class TokenEndpointClient {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final Duration TIMEOUT = Duration.ofSeconds(30);

    private final HttpClient http = ClientContext.current().getHttpClient();

    /**
     * The endpoint of the given name in the discovery document of the request's identity provider.
     */
    String endpoint(final AuthRequest request, final String name) throws IOException, InterruptedException {
        // A trailing slash is dropped so that the well-known path is not joined with a double
        // slash.
        final String issuer = StringUtils.removeEnd(request.getOidcSettings().getIssuer(), "/");
        final HttpResponse<String> response = http.send(
            HttpRequest.newBuilder(URI.create(issuer + "/.well-known/openid-configuration")).timeout(TIMEOUT).build(),
            BodyHandlers.ofString());
        // A status other than 200, or a document without the key, gives null and so the
        // IOException below; asText(null) returns null for a missing or JSON-null key.
        final String endpoint = response.statusCode() == 200 ? JSON.readTree(response.body()).path(name).asText(null) : null;
        if (endpoint == null) {
            throw new IOException("The identity provider at " + issuer + " names no " + name);
        }
        return endpoint;
    }

    /**
     * Exchanges the code that the sign-in's redirect brought for tokens.
     */
    public TokenResult exchangeCode(final String code, final String redirectUri, final String codeVerifier, final AuthRequest request)
        throws InterruptedException {
        final Map<String, String> grant = new LinkedHashMap<>();
        grant.put("grant_type", "authorization_code");
        grant.put("code", code);
        grant.put("redirect_uri", redirectUri);
        grant.put("code_verifier", codeVerifier);
        // An interruption passes to the caller here, while refreshTokens turns it into an error
        // result.
        return requestTokens(request, grant);
    }

    public TokenResult refreshTokens(final String refreshToken, final AuthRequest request) {
        final Map<String, String> grant = new LinkedHashMap<>();
        grant.put("grant_type", "refresh_token");
        grant.put("refresh_token", refreshToken);
        try {
            return requestTokens(request, grant);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the catch cleared, since the result no longer
            // reports the interruption as an exception.
            Thread.currentThread().interrupt();
            return TokenResult.error("The refresh was interrupted.");
        }
    }

    /**
     * Ends the session of the request's id token at the identity provider's end-session endpoint.
     */
    public LogoutResult logout(final AuthRequest request) {
        final Map<String, String> query = new LinkedHashMap<>();
        // The id token tells the provider which session to end.
        query.put("id_token_hint", request.getIdToken());
        query.put("client_id", request.getOidcSettings().getClientId());
        try {
            final URI uri = URI.create(endpoint(request, "end_session_endpoint") + "?" + form(query));
            final int status = http.send(HttpRequest.newBuilder(uri).timeout(TIMEOUT).build(), BodyHandlers.discarding()).statusCode();
            // Any status below 400 counts as success, so a redirect answer, which the shared
            // client does not follow, is taken as done.
            return new LogoutResult(status < 400 ? null : new IOException("The identity provider answered the sign-out with HTTP " + status));
        } catch (IOException e) {
            return new LogoutResult(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new LogoutResult(e);
        }
    }

    /**
     * Posts the grant to the token endpoint. An answer without all three tokens is an error, since
     * the session keeps all three.
     */
    private TokenResult requestTokens(final AuthRequest request, final Map<String, String> grant) throws InterruptedException {
        // Adds the client id to the caller's map, so it goes into the posted form after the
        // grant's own fields.
        grant.put("client_id", request.getOidcSettings().getClientId());
        try {
            final HttpResponse<String> response = http.send(
                HttpRequest.newBuilder(URI.create(endpoint(request, "token_endpoint"))).timeout(TIMEOUT)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(BodyPublishers.ofString(form(grant))).build(),
                BodyHandlers.ofString());
            // Parsed before the status check so that an error answer can supply its message; a
            // body that is not JSON throws and ends in the catch below.
            final JsonNode answer = JSON.readTree(response.body());
            if (response.statusCode() != 200) {
                // Message order is error_description, then error, then the HTTP status; for
                // example, a 400 with only {"error":"invalid_grant"} gives "The identity provider
                // refused: invalid_grant".
                return TokenResult.error("The identity provider refused: "
                    + answer.path("error_description").asText(answer.path("error").asText("HTTP " + response.statusCode())));
            }
            final TokenResult tokens = new TokenResult(answer.path("id_token").asText(null), answer.path("access_token").asText(null),
                answer.path("refresh_token").asText(null), answer.path("expires_in").asInt());
            // Blank includes null, so a missing token fails this check too.
            if (StringUtils.isAnyBlank(tokens.getIdToken(), tokens.getAccessToken(), tokens.getRefreshToken())) {
                return TokenResult.error("The identity provider's answer lacks the id, access or refresh token.");
            }
            return tokens;
        } catch (IOException | RuntimeException e) {
            return TokenResult.error("Cannot get tokens from the identity provider: " + e.getMessage());
        }
    }

    /**
     * The values as an URL-encoded form or query.
     */
    static String form(final Map<String, String> values) {
        // Joins the pairs in the map's order with '&'; URLEncoder writes a space as '+', so
        // {scope: "openid profile"} gives "scope=openid+profile".
        return values.entrySet().stream()
            .map(entry -> URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8))
            .collect(Collectors.joining("&"));
    }
}
