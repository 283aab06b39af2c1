/*
 * A mutable bean that serves as the ConnectionInfo for a node of a connection list. Fields are
 * filled through setters, and the URI can be set only from within this package, as
 * ConnectionUriParser does. getUri derives the URI used to connect from the stored one and the SSL
 * flags, and leaves it as stored when SSL is off.
 */
package t3.utils.connman;

import java.util.UUID;

import t3.utils.connman.model.ConnectionInfo;

/**
 * A node of the access manager's connection list: a project's folder, or a connection of a project
 * (its parent) with its server's URI and TLS settings. A connection opens like a saved one.
 */
public class ConnectionNode implements ConnectionInfo {
    private UUID id;
    private UUID parentId;
    private String name;
    private String uri;
    private boolean folder;
    private boolean ssl;
    private boolean verifyServerCertificates;

    @Override
    public UUID getId() {
        return id;
    }

    public void setId(final UUID id) {
        this.id = id;
    }

    public UUID getParentId() {
        return parentId;
    }

    public void setParentId(final UUID parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setFolder(final boolean folder) {
        this.folder = folder;
    }

    /**
     * This and setSslEnabled write the same ssl flag, so whichever is called last wins.
     */
    public void setUseSsl(final boolean useSsl) {
        this.ssl = useSsl;
    }

    public void setSslEnabled(final boolean sslEnabled) {
        this.ssl = sslEnabled;
    }

    public void setVerifyServerCertificates(final boolean verifyServerCertificates) {
        this.verifyServerCertificates = verifyServerCertificates;
    }

    /**
     * Package-private, so classes outside the package set the URI through
     * ConnectionUriParser.parse.
     */
    void setUri(final String uri) {
        this.uri = uri;
    }

    /**
     * The server's URI; with SSL on and no TLS option of its own, TLS is added, and host names go
     * unchecked when the server's certificates are not to be verified.
     */
    @Override
    public String getUri() {
        // A URI that already has a tls or ssl query option, in any letter case, is returned
        // unchanged, so no second TLS option is added.
        if (!ssl || uri.matches("(?i).*[?&](tls|ssl)=.*")) {
            return uri;
        }
        final String separator = uri.contains("?") ? "&" : uri.indexOf('/', uri.indexOf("://") + 3) < 0 ? "/?" : "?";
        return uri + separator + "tls=true" + (verifyServerCertificates ? "" : "&tlsAllowInvalidHostnames=true");
    }
}
