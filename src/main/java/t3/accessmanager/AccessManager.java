/*
 * Turns the projects and connections that the Access Manager service lists for the logged-in user
 * into a flat list of ConnectionNode objects, and reads and writes the feature's enabled flag and
 * endpoint. The single instance holds one AuthClient. loadConnections asks it for the projects,
 * then for each connection's URI, parses that URI and copies name, project id and SSL flags onto
 * the parsed node. getConnections keeps a non-empty result until the session is logged out, and
 * getClientId caches the client id in SessionManager after one profile fetch.
 */
package t3.accessmanager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.accessmanager.api.model.Project;
import t3.accessmanager.api.model.ProjectConnection;
import t3.accessmanager.api.model.UserProfile;
import t3.accessmanager.internal.AccessManagerConfig;
import t3.accessmanager.internal.AccessManagerSettings;
import t3.utils.FeatureFlag;
import t3.utils.connman.ConnectionNode;
import t3.utils.connman.ConnectionUriParser;

public final class AccessManager {

    /**
     * Created lazily by getInstance; stays null if the constructor throws, so callers then receive
     * null.
     */
    private static AccessManager instance;
    private final AuthClient client;
    /**
     * Last list built by loadConnections, starting as an immutable empty list; it is replaced only
     * after the whole loop finishes, so a throw midway keeps the previous list.
     */
    private List connections = List.of();
    /**
     * Set by getConnections once a load yields at least one node; while it stays false, every call
     * reloads.
     */
    private boolean loaded = false;

    private AccessManager() {
        client = new AuthClient();
    }

    public static AccessManager getInstance() {
        if( instance == null ) {
            try {
                // AuthClient's constructor loads the config and builds the API client; any
                // exception there is logged and leaves instance null, so the next call tries
                // again.
                instance = new AccessManager();
            }
            catch(Exception e) {
                Logger.error( e, "Failed to create Access Manager" );
            }
        }
        return instance;
    }

    /**
     * Builds a flat list where each project folder node is followed by its connection nodes.
     * Throws when logged out, through listProjects.
     */
    public void loadConnections() {
        // Mixes folder and connection nodes in project order, each folder directly before its own
        // connections.
        final var nodes = new ArrayList();
        final List<Project> projects = client.listProjects();

        for(final var project : projects) {
            // The folder id is a name-based UUID of the project id, so the same project always
            // gets the same id, and populateConnectionNode derives the identical value as each
            // connection's parent id.
            nodes.add( createFolderNode( project.getName(), toUuid( project.getId() )));

            for(final ProjectConnection connection : project.getConnections()) {
                final var name = connection.getName();
                // Called outside the try, so a logged-out session or an exception here aborts the
                // whole load; a failed API call returns null, which is then handed to parse inside
                // the try.
                final var conUri = client.getConnectionUri( connection.getId(), project.getId() );

                try {
                    // Only the node half of the pair is used; the string list is ignored.
                    final Pair<ConnectionNode, List<String>> nodeSpecs = ConnectionUriParser.parse( conUri );

                    var connectionInfo = ConnectionInfo.builder()
                        .withName( name )
                        .withProjectId( project.getId() )
                        .withUseSsl( connection.isUseSsl() )
                        .withVerifyCertificates( connection.isVerifyCertificates() )
                        .build();

                    final var conNode = populateConnectionNode( nodeSpecs.getFirst() , connectionInfo );

                    nodes.add( conNode );
                }
                catch(Exception e) {
                    // A connection whose URI fails to parse or whose node setup throws is logged
                    // and left out, and the rest of the project still loads.
                    Logger.error( e, "Failed to parse connection URI for connection "+name );
                }
            }

        }
        this.connections = nodes;
    }

    public List getConnections() {
        // Logged out, loadConnections throws rather than give the previous user's list.
        if (!loaded || SessionManager.getInstance().isLoggedOut()) {
            loadConnections();
            // An empty result leaves loaded false, so every later call reloads; a non-empty one is
            // reused until the session is logged out.
            loaded = !connections.isEmpty();
        }
        return connections;
    }

    public List fetchProjects() {
        return client.listProjects();
    }

    /**
     * Returns the client id cached in SessionManager when it is not blank; otherwise fetches the
     * profile, caches its client id and returns it. Any failure, including a logged-out session in
     * fetchProfile, is logged and gives null.
     */
    public String getClientId() {
        try {
            String clientId = SessionManager.getInstance().getClientId();

            if ( StringUtils.isNotBlank(clientId) ) {
                return clientId;
            }
            else {
                UserProfile profile = client.fetchProfile();
                clientId = profile.getClientId();
                SessionManager.getInstance().setClientId(clientId);
                return clientId;
            }
        }
        catch( final Exception e ) {
            Logger.error(e);
        }
        return null;
    }

    private UUID toUuid( String key ) {
        // Type 3 (MD5, name-based) UUID of the UTF-8 bytes, so the same key yields the same id on
        // every load.
        return UUID.nameUUIDFromBytes( key.getBytes( StandardCharsets.UTF_8 ) );
    }

    private ConnectionNode createFolderNode( String name, UUID accessManagerProjectId) {
        final ConnectionNode folder = new ConnectionNode();
        folder.setId( accessManagerProjectId );
        folder.setName( name );
        folder.setFolder( true );
        folder.setUseSsl( true );

        return folder;
    }

    private ConnectionNode populateConnectionNode( final ConnectionNode connection, final ConnectionInfo connectionInfo ) {
        // The id depends on the project and the connection name, so same-named connections of two
        // projects differ.
        connection.setId( toUuid( connectionInfo.getProjectId() + "/" + connectionInfo.getName() ) );

        connection.setName(  connectionInfo.getName() );
        connection.setFolder( false );
        connection.setParentId(toUuid( connectionInfo.getProjectId() ) );

        // The single useSsl flag sets both setUseSsl and setSslEnabled.
        connection.setUseSsl( connectionInfo.isUseSsl() );

        connection.setSslEnabled( connectionInfo.isUseSsl() );
        connection.setVerifyServerCertificates( connectionInfo.isVerifyCertificates() );

        return connection;
    }

    /**
     * Access Manager is enabled when the feature is available and either managed mode is active
     * or it has been switched on in the settings.
     */
    public boolean isEnabled() {
        return FeatureFlag.ACCESS_MANAGER.isEnabled()
                && ( isManagedMode() || AccessManagerSettings.getInstance().isEnabled() );
    }

    /**
     * The endpoint goes to both the config and the persisted settings; enabled is written only to
     * the settings, which isEnabled consults when managed mode is off.
     */
    public void saveSettings( final boolean enabled, final String endpoint ) {
        AccessManagerConfig.getInstance().setEndpoint( endpoint );
        AccessManagerSettings.getInstance().setEnabled( enabled );
        AccessManagerSettings.getInstance().setEndpoint( endpoint );
    }

    public String getEndpoint() {
        return AccessManagerConfig.getInstance().getEndpoint();
    }

    public boolean isManagedMode() {
        return AccessManagerConfig.getInstance().isManagedMode();
    }
}
