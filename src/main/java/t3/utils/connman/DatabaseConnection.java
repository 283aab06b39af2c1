/*
 * Builds a MongoClient from the info's URI, proves the server answers with a ping, and then marks
 * itself connected. close releases the client only once. One event fires for a successful open and
 * one for the first close, so listeners see each state change a single time.
 */
package t3.utils.connman;

import java.util.concurrent.TimeUnit;

import org.bson.Document;

import com.mongodb.ConnectionString;
import com.mongodb.MongoClientSettings;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import t3.utils.connman.model.ConnectionInfo;

/**
 * An open connection to the server of a connection URI. Opening and closing it fire the
 * ConnectionManager's connection events.
 */
public class DatabaseConnection {

    /** How long connecting waits for a server that does not answer. */
    static final int SERVER_SELECTION_TIMEOUT_SECONDS = 3;

    private final ConnectionInfo info;
    private final MongoClient client;
    private boolean connected;

    /**
     * Connects and asks the server for a ping. Throws IllegalArgumentException for a wrong URI and
     * a MongoException when the server does not answer.
     */
    public DatabaseConnection(final ConnectionInfo info) {
        this.info = info;
        // The URI is read once, here. For a ConnectionNode it includes any TLS options that getUri
        // adds.
        client = MongoClients.create(MongoClientSettings.builder()
            .applyConnectionString(new ConnectionString(info.getUri()))
            .applyToClusterSettings(cluster -> cluster.serverSelectionTimeout(SERVER_SELECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS))
            .build());
        try {
            // The driver connects in the background, so the ping is what actually waits for and
            // reaches the server.
            client.getDatabase("admin").runCommand(new Document("ping", 1));
        } catch (RuntimeException e) {
            // A failed ping closes the client before rethrowing, so no client stays open and no
            // event fires.
            client.close();
            throw e;
        }
        connected = true;
        ConnectionManager.getInstance().getConnectionEvents().fire();
    }

    public ConnectionInfo getInfo() {
        return info;
    }

    public MongoClient getClient() {
        return client;
    }

    public boolean isConnected() {
        return connected;
    }

    public void close() {
        // The flag makes repeated close calls do nothing and fire no further events.
        if (connected) {
            // The flag is cleared first, so isConnected reads false even if client.close throws.
            connected = false;
            client.close();
            ConnectionManager.getInstance().getConnectionEvents().fire();
        }
    }
}
