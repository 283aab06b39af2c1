/*
 * Immutable carrier of a connection's name, project id and SSL flags, built only through
 * ConnectionInfoBuilder and read by AccessManager when it fills in a ConnectionNode.
 */
package t3.accessmanager;

import java.util.Objects;

public final class ConnectionInfo {
    private final String name;
    private final String projectId;
    private final boolean useSsl;
    private final boolean verifyCertificates;

    ConnectionInfo( final ConnectionInfoBuilder builder ) {
        // Name and project id are required, so build() throws NullPointerException if either was
        // not set; the two flags default to false.
        this.name = Objects.requireNonNull( builder.name, "name cannot be null" );
        this.projectId = Objects.requireNonNull( builder.projectId, "projectId cannot be null" );
        this.useSsl = builder.useSsl;
        this.verifyCertificates = builder.verifyCertificates;
    }

    public String getName() {
        return name;
    }

    public String getProjectId() {
        return projectId;
    }

    public boolean isUseSsl() {
        return useSsl;
    }

    public boolean isVerifyCertificates() {
        return verifyCertificates;
    }

    public static ConnectionInfoBuilder builder() {
        return new ConnectionInfoBuilder();
    }

}
