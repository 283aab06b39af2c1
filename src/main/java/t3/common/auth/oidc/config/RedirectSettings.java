/*
 * Describes the browser sign-in's loopback redirect through getters, except for the local port and
 * the completion flag, which have setters, so an implementation carries state that changes while a
 * sign-in runs.
 */
package t3.common.auth.oidc.config;

/**
 * Where the browser sign-in's loopback listener waits for the identity provider's redirect, and
 * the pages it then shows.
 */
public interface RedirectSettings {

    void setLocalPort(int port);

    int getLocalPort();

    String getRedirectPath();

    String getRedirectUri();

    boolean isLoginCompleted();

    void setLoginCompleted(boolean completed);

    String getSuccessPath();

    String getFailurePath();

    String getLocalBaseUri();

    String getThankYouUrl();

    String getSuccessPageResource();

    String getFailurePageResource();

    /**
     * Minutes that the sign-in waits for the browser.
     */
    int getLoginTimeout();

    boolean shouldOpenBrowser();
}
