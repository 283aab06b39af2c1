/*
 * The check runs by id against ConnectionManager on each call, which reads the store's current
 * list, so this class keeps no state.
 */
package t3.utils.connman;

/**
 * Tells which open connections the connection manager keeps: those whose saved connection still
 * exists.
 */
public class ConnectionManagement {

    public static boolean isManaged(final DatabaseConnection connection) {
        return ConnectionManager.getInstance().getConnection(connection.getInfo().getId()) != null;
    }
}
