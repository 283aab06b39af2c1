/*
 * Filled from JSON by the API client's mapper, which writes the private fields directly.
 */
package t3.accessmanager.api.model;

/**
 * A connection of a project, as the access manager's API lists it; its URI is asked for apart.
 */
public class ProjectConnection {
    private String id;
    private String name;
    /**
     * Both flags stay false when the answer leaves them out.
     */
    private boolean useSsl;
    private boolean verifyCertificates;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isUseSsl() {
        return useSsl;
    }

    public boolean isVerifyCertificates() {
        return verifyCertificates;
    }
}
