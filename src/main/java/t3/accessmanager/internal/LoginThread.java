/*
 * Runs one browser-based OIDC login on a daemon thread and completes the given future with a
 * TokenSet. Success, a login error, interruption and any other exception all complete the future
 * normally. Failures carry an error message in the TokenSet, which callers test with hasError.
 */
package t3.accessmanager.internal;

import java.util.concurrent.CompletableFuture;

import org.pmw.tinylog.Logger;

import t3.common.auth.oidc.AuthState;
import t3.common.auth.oidc.BrowserLogin;
import t3.common.auth.oidc.TokenSet;
import t3.common.auth.oidc.result.TokenResult;

public class LoginThread extends Thread {

  private final CompletableFuture result;
  private final AuthRequest request;
  private final LoginRedirectConfig config;
  private final AuthState authState;
  private BrowserLogin client;

  public LoginThread(
      final CompletableFuture loginSignal,
      final AuthRequest request,
      final LoginRedirectConfig loginUriConfig,
      final AuthState authState) {
    super("App::"+ LoginThread.class.getSimpleName());
    // Daemon, so a pending login does not keep the JVM alive at exit.
    super.setDaemon(true);

    this.result = loginSignal;
    this.request = request;
    this.config = loginUriConfig;
    this.authState = authState;

  }

  public void run() {
    try {
      // An interrupt that arrives before run starts ends the login without opening the browser.
      if(Thread.currentThread().isInterrupted()) {
        result.complete(new TokenSet( "Canceled by user." ));
        return;
      }
      client = new BrowserLogin(authState, config);
      // Blocks until the browser redirect arrives or the wait ends.
      final TokenResult tokenResult = client.awaitLogin(request);

      if(tokenResult.hasError()) {
        result.complete(new TokenSet( tokenResult.getErrorMessage() ));
      }
      else {
        final TokenSet tokens = new TokenSet(
            tokenResult.getIdToken(),
            tokenResult.getAccessToken(),
            tokenResult.getRefreshToken(),
            tokenResult.getExpiresInSeconds());
        result.complete(tokens);
      }

      // On this path the client is closed only after the future has been completed.
      client.close();
    }
    catch(InterruptedException e) {
      if (client != null) {
        // abort rather than close on interruption; client is still null if the interrupt came
        // before it was created.
        client.abort();
      }
      result.complete( new TokenSet( "Canceled by user." ));
      // Restores the interrupt flag, which catching InterruptedException cleared.
      Thread.currentThread().interrupt();
    }
    catch(Exception e) {
      Logger.error(e);
      if( client != null ) {
        client.close();
      }
      result.complete(new TokenSet( e.getMessage() ));
    }
  }
}
