/*
 * Sends GET requests to the access manager's API and turns each answer into an ApiResult. The
 * public calls only choose a path, whether a token goes along and the Java type to read; get
 * builds the request against the configured endpoint, sends it through the shared HTTP client and
 * reads the JSON body. No exception leaves get: a status other than 200, a transport or parse
 * error and an interruption all come back as a failure.
 */
package t3.accessmanager.internal;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import t3.accessmanager.api.model.UserProfile;
import t3.common.auth.client.ClientContext;
import t3.common.auth.oidc.ApiResult;

/**
 * The access manager's HTTP API at the configured endpoint; it answers JSON. Every call but the
 * access check sends the access token as bearer token. A failed call gives a FailureResult.
 */
public class AccessManagerApiClient {
    /**
     * Ignores JSON keys that the model classes lack, and reads and writes private fields directly,
     * which is how the setter-less model classes get filled.
     */
    private static final ObjectMapper JSON = new ObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .setVisibility(PropertyAccessor.FIELD, Visibility.ANY);

    private final ClientContext context;
    private final AccessManagerConfig config;

    public AccessManagerApiClient(final ClientContext context, final AccessManagerConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * Whether the access manager lets this program sign in.
     */
    public ApiResult checkAccess() {
        return get("/access", null, JSON.constructType(Boolean.class));
    }

    public ApiResult listProjects(final String accessToken) {
        // The TypeReference subclass keeps List<Project> at runtime; with a plain List class
        // Jackson would build maps instead of Project objects.
        return get("/projects", accessToken, JSON.getTypeFactory().constructType(new ProjectListTypeReference(this)));
    }

    public ApiResult getConnectionUri(final String accessToken, final String connectionId, final String projectId) {
        // The parameter order is connectionId, then projectId, but the path names the project
        // first. Both ids are URL-encoded, so a slash in an id stays inside its own segment.
        return get("/projects/" + URLEncoder.encode(projectId, StandardCharsets.UTF_8) + "/connections/"
            + URLEncoder.encode(connectionId, StandardCharsets.UTF_8) + "/uri", accessToken, JSON.constructType(String.class));
    }

    public ApiResult getUserProfile(final String accessToken) {
        return get("/profile", accessToken, JSON.constructType(UserProfile.class));
    }

    private ApiResult get(final String path, final String accessToken, final JavaType type) {
        try {
            // A trailing slash is dropped from the endpoint because every path begins with one, so
            // an endpoint ending in "/" gives no double slash.
            final HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(StringUtils.removeEnd(config.getEndpoint(), "/") + path))
                .timeout(Duration.ofSeconds(30));
            if (accessToken != null) {
                request.header("Authorization", "Bearer " + accessToken);
            }
            final HttpResponse<String> response = context.getHttpClient().send(request.build(), BodyHandlers.ofString());
            // Only 200 counts as success; any other status, 204 included, becomes a failure that
            // names the path and the status.
            if (response.statusCode() != 200) {
                return ApiResult.failure(new FailureResult(new IOException("The access manager answered " + path + " with HTTP " + response.statusCode())));
            }
            return ApiResult.success(JSON.readValue(response.body(), type));
        } catch (IOException | RuntimeException e) {
            return ApiResult.failure(new FailureResult(e));
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared, so the caller's thread can still
            // see it.
            Thread.currentThread().interrupt();
            return ApiResult.failure(new FailureResult(e));
        }
    }
}
