/*
 * Extends ReschemaTarget, whose id serves as the connection id, with a run status that starts as
 * READY. fromMap rebuilds the target through ReschemaTarget.fromMap and copies its fields. The
 * status is not read from the map, so a rebuilt source is always READY.
 */
package t3.utils.export.source;

import java.util.Map;
import java.util.UUID;

import t3.eldanex.gui.reschema.ReschemaTarget;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.model.Connection;

/**
 * The collection of a saved connection that an import unit writes into, with the unit's status.
 */
public class ImportSource extends ReschemaTarget {

    public enum Status {
        READY,
        PAUSED
    }

    private Status status = Status.READY;

    public ImportSource(final UUID connectionId, final String database, final String collection) {
        super(connectionId, database, collection);
    }

    public static ImportSource fromMap(final Map map) {
        final ReschemaTarget target = ReschemaTarget.fromMap(map);
        return new ImportSource(target.getId(), target.getDatabase(), target.getCollection());
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(final Status status) {
        this.status = status;
    }

    /**
     * "connection > database.collection".
     */
    public String describe() {
        final Connection connection = ConnectionManager.getInstance().getConnection(getId());
        // A deleted connection shows as "<Connection not found>" rather than failing; the part
        // after " > " comes from this object's toString.
        return (connection != null ? connection.getName() : "<Connection not found>") + " > " + this;
    }
}
