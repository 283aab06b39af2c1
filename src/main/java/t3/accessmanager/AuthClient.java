/*
 * Wraps the Access Manager API and the OIDC token endpoint for the rest of the package. Login runs
 * on a separate LoginThread that completes the future returned by startLogin. Token refresh and
 * session revocation run on the background pool and turn failures into result objects instead of
 * failed futures. The project, connection-URI and profile calls read the access token from
 * SessionManager and throw while the session is logged out, so a caller must log in first.
 */
package t3.accessmanager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.pmw.tinylog.Logger;

import t3.accessmanager.api.model.UserProfile;
import t3.accessmanager.internal.AccessManagerApiClient;
import t3.accessmanager.internal.AccessManagerConfig;
import t3.accessmanager.internal.AuthRequest;
import t3.accessmanager.internal.FailureResult;
import t3.accessmanager.internal.LoginRedirectConfig;
import t3.accessmanager.internal.LoginThread;
import t3.common.auth.client.ClientContext;
import t3.common.auth.oidc.ApiResult;
import t3.common.auth.oidc.AuthState;
import t3.common.auth.oidc.LogoutResult;
import t3.common.auth.oidc.TokenEndpointClient;
import t3.common.auth.oidc.TokenSet;
import t3.utils.concurrent.ThreadPools;

public class AuthClient {
  /**
   * Shared OIDC state handed to every LoginThread this client starts.
   */
  private final AuthState authState = new AuthState();
  private final AccessManagerApiClient client;
  private final AccessManagerConfig config;

  public AuthClient() {
    this.config = AccessManagerConfig.getInstance();
    // load runs before the API client is built, so the client is given the loaded config.
    this.config.load();
    this.client = new AccessManagerApiClient(ClientContext.current(), config);
  }

  public boolean isAccessAllowed() {
    final ApiResult result = client.checkAccess();
    if (result.isSuccess()) {
      // A failed check counts as no access rather than as an error.
      return (Boolean) result.getValue();
    }
    return false;
  }

  public CompletableFuture startLogin() {
    final CompletableFuture loginSignal = new CompletableFuture();
    try {
      final AuthRequest request = new AuthRequest();
      request.setOidcSettings(config.getOidcSettings());

      final LoginRedirectConfig loginUriConfig = LoginRedirectConfig.getInstance();
      // Copies the new request's completion flag into the shared singleton redirect config before
      // the thread starts, because the same config object serves every login.
      loginUriConfig.setLoginCompleted(request.isLoginCompleted());

      final LoginThread loginThread = new LoginThread(loginSignal, request, loginUriConfig, authState);

      // Cancelling the returned future interrupts the login thread, which then aborts the browser
      // login; normal completion does nothing here.
      loginSignal.whenComplete((a, r) -> {
        if(loginSignal.isCancelled()) {
          loginThread.interrupt();
        }
      });

      loginThread.start();
    }
    catch(Exception e) {
      Logger.error(e);
      // Setup failures are reported through the future rather than thrown, so the caller always
      // gets a future back.
      loginSignal.completeExceptionally(e);
    }
    return loginSignal;
  }

  /**
   * Never completes exceptionally: an error result or a thrown exception becomes a TokenSet
   * holding the error message.
   */
  public CompletableFuture refreshTokens(String refreshToken) {
    final AuthRequest request = new AuthRequest();
    request.setOidcSettings(config.getOidcSettings());

    return CompletableFuture.supplyAsync(() -> {
      // Uses a new TokenEndpointClient per call, with the OIDC settings read when refreshTokens
      // was called.
      return new TokenEndpointClient().refreshTokens(refreshToken, request);
    }, ThreadPools.BACKGROUND)
        .thenApply((result) -> {
          if(result.hasError()) {
            // The error case still yields a TokenSet, so callers check hasError instead of
            // catching.
            return new TokenSet( result.getErrorMessage() );
          }
          else {
            return new TokenSet( result.getIdToken(), result.getAccessToken(), result.getRefreshToken(), result.getExpiresInSeconds() );
          }
        })
        .exceptionally((ex) -> new TokenSet( ex.getMessage() ));
  }

  public CompletableFuture revokeSession(String idToken) {
    final AuthRequest request = new AuthRequest();
    request.setOidcSettings(config.getOidcSettings());
    request.setIdToken(idToken);

    return CompletableFuture.supplyAsync(() -> {
      return new TokenEndpointClient().logout(request);
    }, ThreadPools.BACKGROUND)
        .exceptionally((ex) -> new LogoutResult( ex ));
  }

  public List listProjects() {
    final SessionManager sessionManager = SessionManager.getInstance();

    if( sessionManager.isLoggedOut() ) {
        // Logged out means no tokens or an error TokenSet; the check comes before the access token
        // is read from them.
        throw new RuntimeException( "Not authenticated" );
    }

    final String accessToken = sessionManager.getTokens().getAccessToken();

    final ApiResult result = client.listProjects(accessToken);

    if (result.isSuccess()) {
      return (List) result.getValue();
    }

    // An API failure gives an empty mutable list, so AccessManager builds no nodes and
    // getConnections keeps retrying.
    return new ArrayList<>();
  }

  public String getConnectionUri(String connectionId, String projectId) {
    final SessionManager sessionManager = SessionManager.getInstance();

    if( sessionManager.isLoggedOut() ) {
        throw new RuntimeException( "Not authenticated" );
    }

    final String accessToken = sessionManager.getTokens().getAccessToken();

    final ApiResult result = client.getConnectionUri(accessToken, connectionId, projectId);

    if (result.isSuccess()) {
      return (String) result.getValue();
    }

    // null on failure; AccessManager passes it on to the URI parser.
    return null;
  }

  public UserProfile fetchProfile() {
    final SessionManager sessionManager = SessionManager.getInstance();

    if( sessionManager.isLoggedOut() ) {
        throw new RuntimeException( "Not authenticated" );
    }

    final String accessToken = sessionManager.getTokens().getAccessToken();

    final ApiResult result = client.getUserProfile(accessToken);

    if(result.isSuccess()) {
      return (UserProfile) result.getValue();
    }

    // Unlike the other calls, a failed profile fetch throws, wrapping the cause held in the
    // FailureResult; AccessManager.getClientId catches it.
    throw new RuntimeException(((FailureResult) result.getError()).getCause());
  }
}
