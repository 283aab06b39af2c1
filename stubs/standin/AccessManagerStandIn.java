/*
 * Acts as an OpenID Connect provider and the access API in one JDK HTTP server: /authorize hands
 * out a code, /token turns it into HS256 JWTs tied to a session id, and the API and /logout accept
 * only tokens this instance signed.
 */
package standin;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the team sign-in service, an outside server that is not part of this program: an
 * OpenID Connect identity provider and the access manager's HTTP API in one small JDK HTTP server,
 * listening on 127.0.0.1 only, at port 8765 or the first argument. It has one user of its own,
 * Ada Lovelace (ada@example.com, client id client-ada), who is signed in without a password, and
 * two projects, each with a connection named "Orders" whose URI is the MongoDB server of the second
 * argument (default mongodb://127.0.0.1:27017). It creates no licence and answers no licence check.
 *
 * Identity provider: /.well-known/openid-configuration; /authorize redirects to a loopback
 * redirect URI with a code; /token takes the code (with its PKCE verifier) or a refresh token and
 * answers id, access and refresh token (the access token a JWT with email, given_name,
 * family_name and exp); /logout ends the session of its id_token_hint. API, with the access token
 * as bearer token: /access, /projects, /projects/{project}/connections/{connection}/uri, /profile.
 *
 *     mvn -B -q compile exec:java -Dexec.mainClass=standin.AccessManagerStandIn [-Dexec.args="8765 mongodb://127.0.0.1:27017"]
 */
public class AccessManagerStandIn {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final String mongoUri;
    private final long tokenSeconds;
    private final byte[] key = new byte[32];
    /** Codes not yet exchanged: code to [redirect URI, code challenge]. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** Refresh tokens of open sessions: refresh token to session id. */
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    /** Whether a refresh answer holds an id token; some identity providers leave it out. */
    public volatile boolean idTokenOnRefresh = true;

    public AccessManagerStandIn(final int port, final String mongoUri, final long tokenSeconds) throws IOException {
        this.mongoUri = mongoUri;
        this.tokenSeconds = tokenSeconds;
        // A new random key per instance, so tokens from an earlier process never verify.
        RANDOM.nextBytes(key);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(final String[] args) throws IOException {
        final AccessManagerStandIn standIn = new AccessManagerStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
            args.length > 1 ? args[1] : "mongodb://127.0.0.1:27017", 3600);
        System.out.println("Access manager stand-in listening on " + standIn.getEndpoint());
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(final HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath();
        final Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        try {
            switch (path) {
                // OpenID Connect Discovery requires jwks_uri, the supported response types and
                // other fields; this answer names only the issuer and three endpoints.
                case "/.well-known/openid-configuration" -> send(exchange, 200, Map.of("issuer", getEndpoint(),
                    "authorization_endpoint", getEndpoint() + "/authorize", "token_endpoint", getEndpoint() + "/token",
                    "end_session_endpoint", getEndpoint() + "/logout"));
                case "/authorize" -> authorize(exchange, params);
                case "/token" -> token(exchange, params);
                // Answers 200 with JSON text and never redirects to a post-logout URI.
                case "/logout" -> {
                    final JsonNode idToken = claims(params.get("id_token_hint"));
                    if (idToken == null) {
                        throw new IllegalArgumentException("id_token_hint is no id token of this identity provider");
                    }
                    refreshTokens.values().removeIf(idToken.path("sid").asText()::equals);
                    send(exchange, 200, "Signed out");
                }
                case "/access" -> send(exchange, 200, true);
                default -> api(exchange, path);
            }
        } catch (IllegalArgumentException e) {
            send(exchange, 400, Map.of("error", "invalid_request", "error_description", String.valueOf(e.getMessage())));
        }
    }

    private void authorize(final HttpExchange exchange, final Map<String, String> params) throws IOException {
        final String redirectUri = params.getOrDefault("redirect_uri", "");
        // No user is asked to sign in, and client_id and scope are not checked; a bad request gets
        // 400 JSON, whereas OAuth 2.0 sends most such errors back to the redirect URI.
        if (!"code".equals(params.get("response_type")) || !redirectUri.startsWith("http://127.0.0.1:")
            || !"S256".equals(params.get("code_challenge_method")) || params.get("state") == null) {
            throw new IllegalArgumentException("a code request with a loopback redirect URI, PKCE and state is needed");
        }
        final String code = random();
        codes.put(code, new String[] {redirectUri, params.get("code_challenge")});
        exchange.getResponseHeaders().set("Location", redirectUri + "?code=" + code + "&state="
            + java.net.URLEncoder.encode(params.get("state"), StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void token(final HttpExchange exchange, final Map<String, String> params) throws IOException {
        final String session;
        if ("authorization_code".equals(params.get("grant_type"))) {
            // Codes never expire, and a code is removed on its first use even when that use fails;
            // no client authentication is asked for.
            final String[] grant = codes.remove(params.getOrDefault("code", ""));
            if (grant == null || !grant[0].equals(params.get("redirect_uri")) || !grant[1].equals(challenge(params.get("code_verifier")))) {
                send(exchange, 400, Map.of("error", "invalid_grant"));
                return;
            }
            session = random();
        } else {
            session = refreshTokens.remove(params.getOrDefault("refresh_token", ""));
            if (session == null) {
                send(exchange, 400, Map.of("error", "invalid_grant", "error_description", "The refresh token is not valid."));
                return;
            }
        }
        final String refreshToken = random();
        refreshTokens.put(refreshToken, session);
        final long expiry = Instant.now().getEpochSecond() + tokenSeconds;
        final Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("access_token", jwt(Map.of("sub", "ada", "sid", session, "email", "ada@example.com", "given_name", "Ada",
            "family_name", "Lovelace", "exp", expiry, "jti", random())));
        answer.put("refresh_token", refreshToken);
        if (idTokenOnRefresh || "authorization_code".equals(params.get("grant_type"))) {
            // This id token has no iss or iat claim, both required by OpenID Connect Core; aud is
            // the client_id sent, or empty.
            answer.put("id_token", jwt(Map.of("sub", "ada", "sid", session, "aud", params.getOrDefault("client_id", ""), "exp", expiry)));
        }
        answer.put("token_type", "Bearer");
        answer.put("expires_in", tokenSeconds);
        send(exchange, 200, answer);
    }

    private void api(final HttpExchange exchange, final String path) throws IOException {
        final String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        final JsonNode claims = authorization == null ? null : claims(authorization.replaceFirst("^Bearer ", ""));
        if (claims == null || claims.path("exp").asLong() < Instant.now().getEpochSecond()
            || !refreshTokens.containsValue(claims.path("sid").asText())) {
            send(exchange, 401, Map.of("error", "invalid_token"));
            return;
        }
        final List<Map<String, Object>> projects = List.of(project("sales", "Sales"), project("reports", "Reports"));
        if (path.equals("/projects")) {
            send(exchange, 200, projects);
        } else if (path.equals("/profile")) {
            send(exchange, 200, Map.of("clientId", "client-ada", "email", "ada@example.com"));
        } else if (path.matches("/projects/(sales|reports)/connections/orders/uri")) {
            send(exchange, 200, mongoUri);
        } else {
            send(exchange, 404, Map.of("error", "not_found"));
        }
    }

    private static Map<String, Object> project(final String id, final String name) {
        return Map.of("id", id, "name", name,
            "connections", List.of(Map.of("id", "orders", "name", "Orders", "useSsl", false, "verifyCertificates", true)));
    }

    /**
     * A JWT signed with the stand-in's own key (HS256).
     */
    private String jwt(final Map<String, Object> claims) throws IOException {
        final Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        final String content = base64.encodeToString(JSON.writeValueAsBytes(Map.of("alg", "HS256", "typ", "JWT"))) + "."
            + base64.encodeToString(JSON.writeValueAsBytes(claims));
        return content + "." + base64.encodeToString(sign(content));
    }

    /**
     * The claims of a JWT that the stand-in signed, or null.
     */
    private JsonNode claims(final String jwt) throws IOException {
        final String[] parts = jwt == null ? new String[0] : jwt.split("\\.");
        if (parts.length != 3 || !MessageDigest.isEqual(sign(parts[0] + "." + parts[1]), Base64.getUrlDecoder().decode(parts[2]))) {
            return null;
        }
        return JSON.readTree(Base64.getUrlDecoder().decode(parts[1]));
    }

    private byte[] sign(final String content) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(content.getBytes(StandardCharsets.US_ASCII));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String challenge(final String verifier) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(String.valueOf(verifier).getBytes(StandardCharsets.US_ASCII)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random() {
        final byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Map<String, String> parse(final String form) {
        final Map<String, String> values = new HashMap<>();
        for (final String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            final String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static void send(final HttpExchange exchange, final int status, final Object body) throws IOException {
        final byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
