/*
 * Mutable, chainable builder for ConnectionInfo. Its fields are package-visible so the
 * ConnectionInfo constructor can read them directly; each with-method overwrites the earlier value
 * and returns the same builder, and build() can be called more than once.
 */
package t3.accessmanager;

public final class ConnectionInfoBuilder {
    String name;
    String projectId;
    boolean useSsl;
    boolean verifyCertificates;

    public ConnectionInfoBuilder() {
    }

    public ConnectionInfoBuilder withName( final String name ) {
        this.name = name;
        return this;
    }

    public ConnectionInfoBuilder withProjectId( final String projectId ) {
        this.projectId = projectId;
        return this;
    }

    public ConnectionInfoBuilder withUseSsl( final boolean useSsl ) {
        this.useSsl = useSsl;
        return this;
    }

    public ConnectionInfoBuilder withVerifyCertificates( final boolean verifyCertificates ) {
        this.verifyCertificates = verifyCertificates;
        return this;
    }

    public ConnectionInfo build() {
        return new ConnectionInfo( this );
    }

}
