/*
 * Describes a read source by its type, saved connection id, database and, for collection sources,
 * collection; all four are fixed at construction. Validity and the display name look the
 * connection up in ConnectionManager on every call, so they follow connections being added or
 * removed. toStyledString builds the label from the name, group and subgroup, and toMap writes the
 * fields as plain values.
 */
package t3.utils.export.source;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.jface.viewers.StyledString;

import app.eldanex.gui.StyleHelper;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.model.Connection;

/**
 * What a job reads from: a database of a saved connection, or one collection of it.
 */
public class ExportSource {

    private final ExportSourceType type;
    private final UUID connectionId;
    private final String database;
    private final String collection;

    public ExportSource(final ExportSourceType type, final UUID connectionId, final String database, final String collection) {
        this.type = type;
        this.connectionId = connectionId;
        this.database = database;
        this.collection = collection;
    }

    public ExportSourceType getType() {
        return type;
    }

    public UUID getConnectionId() {
        return connectionId;
    }

    public String getDatabase() {
        return database;
    }

    public String getCollection() {
        return collection;
    }

    /**
     * Valid while its saved connection exists.
     */
    public boolean isValid() {
        return ConnectionManager.getInstance().getConnection(connectionId) != null;
    }

    /**
     * The connection's name, or its id when it is gone.
     */
    public String getName() {
        final Connection connection = ConnectionManager.getInstance().getConnection(connectionId);
        return connection != null ? connection.getName() : connectionId.toString();
    }

    public String getGroup() {
        return database;
    }

    public String getSubgroup() {
        // A database source has no subgroup, which makes toStyledString stop after the database.
        return type == ExportSourceType.COLLECTION ? collection : null;
    }

    public String getGroupStyle() {
        return JFacePreferences.QUALIFIER_COLOR;
    }

    public String getSubgroupStyle() {
        return JFacePreferences.DECORATIONS_COLOR;
    }

    /**
     * Example: a collection source on a connection named Local gives "Local > shop > orders", and
     * a database source gives "Local > shop". The group and subgroup get the qualifier and
     * decoration colours.
     */
    public StyledString toStyledString() {
        final StyledString text = new StyledString(getName());
        text.append(" > ").append(StyleHelper.styled(getGroup(), getGroupStyle()));
        if (getSubgroup() != null) {
            text.append(" > ").append(StyleHelper.styled(getSubgroup(), getSubgroupStyle()));
        }
        return text;
    }

    public Map toMap() {
        final Map map = new HashMap();
        // The type is written by name, but ExportSourceFactory does not read this key and takes
        // the type as an argument instead.
        map.put("type", type.name());
        map.put("connectionId", connectionId.toString());
        map.put("database", database);
        map.put("collection", collection);
        return map;
    }
}
