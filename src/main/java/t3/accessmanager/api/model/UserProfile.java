/*
 * Filled by the API client's mapper; clientId stays null when absent.
 */
package t3.accessmanager.api.model;

/**
 * The signed-in user's profile at the access manager.
 */
public class UserProfile {
    private String clientId;

    public String getClientId() {
        return clientId;
    }
}
