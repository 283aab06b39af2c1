/*
 * Redirect settings for the browser login: a loopback address on a port set at run time, fixed
 * redirect, success and failure paths, page resources and a login timeout. One shared instance
 * serves every login. The methods that build an address throw until setLocalPort has been called,
 * because -1 marks the port as unset.
 */
package t3.accessmanager.internal;

import t3.common.auth.oidc.config.RedirectSettings;

public class LoginRedirectConfig implements RedirectSettings {
  private final String localhostBase = "http://127.0.0.1:";
  /**
   * -1 means unset; getLocalPort, getRedirectUri and getLocalBaseUri throw while it stays so.
   */
  private int localPort = -1;
  private boolean loginCompleted;
  private static LoginRedirectConfig instance;

  public static LoginRedirectConfig getInstance() {
    if( instance == null ) {
       instance = new LoginRedirectConfig();
    }
    return instance;
  }

  @Override
  public void setLocalPort(int port) {
    this.localPort = port;
  }

  @Override
  public int getLocalPort() {
    if( localPort == -1 ) {
      throw new RuntimeException("LocalListeningPort is not set");
    }
    return localPort;
  }

  @Override
  public String getRedirectPath() {
    return "/redirect";
  }

  @Override
  public String getRedirectUri() {
    if( localPort == -1 ) {
      throw new RuntimeException("LocalListeningPort is not set");
    }
    // For port 8080 this is the loopback base, then 8080, then /redirect.
    return localhostBase + localPort + getRedirectPath();
  }

  @Override
  public boolean isLoginCompleted() {
    return loginCompleted;
  }

  @Override
  public void setLoginCompleted(boolean completed) {
    // Reset from each new AuthRequest by AuthClient.startLogin before the login thread starts.
    this.loginCompleted = completed;
  }

  @Override
  public String getSuccessPath() {
    return "/success";
  }

  @Override
  public String getFailurePath() {
    return "/failure";
  }

  @Override
  public String getLocalBaseUri() {
    if( localPort == -1 ) {
      throw new RuntimeException("LocalListeningPort is not set");
    }
    return localhostBase + localPort;
  }

  @Override
  public String getThankYouUrl() {
    return "https://www.vendor.example/thank-you";
  }

  @Override
  public String getSuccessPageResource() {
    return "t3/common/oidc/OIDC_login_success.html";
  }

  @Override
  public String getFailurePageResource() {
    return "t3/common/oidc/OIDC_login_failed.html";
  }

  @Override
  public int getLoginTimeout() {
    return 5;
  }

  @Override
  public boolean shouldOpenBrowser() {
    return true;
  }
}
