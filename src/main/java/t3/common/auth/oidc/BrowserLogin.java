/*
 * Runs a browser sign-in from the program's side. The constructor starts a loopback HTTP server;
 * awaitLogin builds the authorization address, waits for the redirect and exchanges its code.
 * Three futures tie the caller's thread to the server's handler threads: redirect carries the
 * query to awaitLogin, outcome carries the result back so the handler can send the browser to the
 * right page, and pageShown lets close wait for that page. Call close or abort afterwards, since
 * only they stop the server.
 */
package t3.common.auth.oidc;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.pmw.tinylog.Logger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import t3.accessmanager.internal.AuthRequest;
import t3.common.auth.oidc.config.RedirectSettings;
import t3.common.auth.oidc.result.TokenResult;
import t3.utils.PlatformUtils;
import t3.utils.concurrent.ThreadPools;

/**
 * The browser sign-in (OpenID Connect authorization-code flow with PKCE). A listener on the
 * loopback address, started on creation, receives the identity provider's redirect; its code is
 * exchanged for tokens and the browser is sent on to the success or the failure page.
 */
public class BrowserLogin {
    private final AuthState authState;
    private final RedirectSettings settings;
    private final HttpServer server;
    private final CompletableFuture<Map<String, String>> redirect = new CompletableFuture<>();
    private final CompletableFuture<TokenResult> outcome = new CompletableFuture<>();
    private final CompletableFuture<Void> pageShown = new CompletableFuture<>();

    public BrowserLogin(final AuthState authState, final RedirectSettings settings) throws IOException {
        this.authState = authState;
        this.settings = settings;
        // Port 0 lets the system pick a free port; the chosen port is written back into the
        // settings so that the redirect URI names it.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        settings.setLocalPort(server.getAddress().getPort());
        server.createContext(settings.getRedirectPath(), this::redirected);
        server.createContext(settings.getSuccessPath(), exchange -> showPage(exchange, settings.getSuccessPageResource()));
        server.createContext(settings.getFailurePath(), exchange -> showPage(exchange, settings.getFailurePageResource()));
        // Handlers run on the background pool, so the redirect handler can block while it waits
        // for outcome without holding up the page handlers.
        server.setExecutor(ThreadPools.BACKGROUND);
        server.start();
    }

    /**
     * Sends the browser to the identity provider's authorization endpoint (the address is also
     * printed) and waits for the redirect, at most the settings' timeout; then exchanges its code.
     */
    public TokenResult awaitLogin(final AuthRequest request) throws InterruptedException {
        final TokenEndpointClient tokens = new TokenEndpointClient();
        final Map<String, String> query = new LinkedHashMap<>();
        try {
            query.put("response_type", "code");
            query.put("client_id", request.getOidcSettings().getClientId());
            query.put("redirect_uri", settings.getRedirectUri());
            query.put("scope", "openid profile email offline_access");
            // Renews before the state and the challenge are read, so each sign-in sends fresh
            // values and the later state check compares against these.
            authState.renew();
            query.put("state", authState.getState());
            query.put("code_challenge", authState.getCodeChallenge());
            query.put("code_challenge_method", "S256");
            // Fetches the discovery document; an unreachable provider or a missing endpoint ends
            // in the catch below.
            final String uri = tokens.endpoint(request, "authorization_endpoint") + "?" + TokenEndpointClient.form(query);
            Logger.info("Open this address in a browser to sign in: {}", uri);
            if (settings.shouldOpenBrowser()) {
                openBrowser(uri);
            }
        } catch (IOException | RuntimeException e) {
            return TokenResult.error("Cannot reach the identity provider: " + e.getMessage());
        }
        final Map<String, String> answer;
        try {
            // Waits at most the settings' timeout, counted in minutes; an InterruptedException
            // passes to the caller.
            answer = redirect.get(settings.getLoginTimeout(), TimeUnit.MINUTES);
        } catch (ExecutionException | TimeoutException e) {
            return TokenResult.error("The sign-in in the browser did not finish in time.");
        }
        final TokenResult result;
        // A state that differs from the renewed one, or is absent, rejects the answer before any
        // code is used.
        if (!authState.getState().equals(answer.get("state"))) {
            result = TokenResult.error("The sign-in's answer does not belong to this sign-in.");
        } else if (answer.get("code") == null) {
            // Uses error_description when present, otherwise the error code.
            result = TokenResult.error("The identity provider refused the sign-in: " + answer.getOrDefault("error_description", answer.get("error")));
        } else {
            // Sends the verifier whose challenge went out with the authorization request, which is
            // how the token endpoint links this exchange to that request.
            result = tokens.exchangeCode(answer.get("code"), settings.getRedirectUri(), authState.getCodeVerifier(), request);
        }
        if (!result.hasError()) {
            // Only a successful exchange sets the id token, which then makes the request count as
            // signed in and serves as the logout hint.
            request.setIdToken(result.getIdToken());
        }
        // Releases the redirect handler, which waits on outcome before choosing the success or the
        // failure page.
        outcome.complete(result);
        return result;
    }

    /**
     * Stops listening; after a redirect, once the browser got its page or a few seconds passed.
     */
    public void close() {
        // Without a redirect no browser page is coming, so the server stops at once.
        if (redirect.isDone()) {
            try {
                pageShown.get(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (ExecutionException | TimeoutException e) {
                Logger.debug("The browser did not ask for the sign-in's page");
            }
        }
        server.stop(0);
    }

    public void abort() {
        // Completing outcome with an error lets a waiting redirect handler send the failure page;
        // a later complete from awaitLogin then changes nothing.
        outcome.complete(TokenResult.error("Canceled by user."));
        server.stop(0);
    }

    private void redirected(final HttpExchange exchange) throws IOException {
        final Map<String, String> answer = new HashMap<>();
        final String query = exchange.getRequestURI().getRawQuery();
        // Splits the raw query at '&' and decodes each side of the first '='; for example,
        // "code=a%2Fb&state=x" gives code "a/b" and state "x". Pairs without '=' or with an empty
        // name are skipped.
        for (final String pair : query == null ? new String[0] : query.split("&")) {
            final int equals = pair.indexOf('=');
            if (equals > 0) {
                answer.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        // Only the first redirect completes the future; later ones still wait for outcome and
        // still get a redirect.
        redirect.complete(answer);
        TokenResult result;
        try {
            // Blocks this handler thread until awaitLogin or abort completes outcome, at most the
            // login timeout.
            result = outcome.get(settings.getLoginTimeout(), TimeUnit.MINUTES);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            result = TokenResult.error(e.toString());
        }
        settings.setLoginCompleted(!result.hasError());
        exchange.getResponseHeaders().set("Location",
            settings.getLocalBaseUri() + (result.hasError() ? settings.getFailurePath() : settings.getSuccessPath()));
        // Status 302 with length -1 sends no body; the browser follows Location to a page on this
        // same server.
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private void showPage(final HttpExchange exchange, final String resource) throws IOException {
        final byte[] page;
        try (InputStream in = BrowserLogin.class.getClassLoader().getResourceAsStream(resource)) {
            page = in.readAllBytes();
        }
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, page.length);
        exchange.getResponseBody().write(page);
        exchange.close();
        // Completed only after the page is written, so close waits until the browser has the page.
        pageShown.complete(null);
    }

    private static void openBrowser(final String uri) {
        // Windows uses rundll32's URL handler, Linux uses xdg-open, and every other system uses
        // the open command.
        final String[] command = PlatformUtils.isWindows() ? new String[] {"rundll32", "url.dll,FileProtocolHandler", uri}
            : new String[] {PlatformUtils.isLinux() ? "xdg-open" : "open", uri};
        try {
            new ProcessBuilder(command).start();
        } catch (IOException e) {
            // Only logged, because the address was already printed and the user can open it by
            // hand.
            Logger.warn("No browser could be opened: {}", e.getMessage());
        }
    }
}
