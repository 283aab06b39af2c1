/*
 * Contract for starting an asynchronous login and for logging the user out.
 */
package t3.accessmanager;

import java.util.concurrent.CompletableFuture;

import t3.common.auth.LoginConfig;

public interface AuthService {
    CompletableFuture loginAsync(LoginConfig customLoginConfig);
    void logUserOut();
}
