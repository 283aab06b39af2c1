/*
 * Single holder of the HttpClient that the access manager and identity provider clients use, so
 * they share its connections and its 10-second connect timeout.
 */
package t3.common.auth.client;

import java.net.http.HttpClient;
import java.time.Duration;

/**
 * What the clients of the sign-in service share: the HTTP client that sends their requests. It
 * follows no redirects.
 */
public class ClientContext {

    private static final ClientContext CURRENT = new ClientContext(
        HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build());

    private final HttpClient httpClient;

    /**
     * Private, so CURRENT is the only instance.
     */
    private ClientContext(final HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public static ClientContext current() {
        return CURRENT;
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }
}
