package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A Data Masking job on one saved connection: its units, each the masking of one collection, and
 * the settings it runs with.
 */
public class DataMaskingJob {

    private final UUID id;
    private final UUID connectionId;
    private final List<Map> units;
    private final Map runSettings;

    public DataMaskingJob(final UUID id, final UUID connectionId, final List<Map> units, final Map runSettings) {
        this.id = id;
        this.connectionId = connectionId;
        this.units = units;
        this.runSettings = runSettings;
    }

    public static DataMaskingJob fromMap(final Map map) {
        final String connectionId = (String) map.get("connectionId");
        return new DataMaskingJob(UUID.fromString((String) map.get("id")),
            connectionId == null ? null : UUID.fromString(connectionId),
            new ArrayList<>((List<Map>) map.get("units")), new HashMap((Map) map.get("runSettings")));
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("id", id.toString());
        map.put("connectionId", connectionId == null ? null : connectionId.toString());
        map.put("units", units);
        map.put("runSettings", runSettings);
        return map;
    }

    public DataMaskingJob copy() {
        return fromMap(toMap());
    }

    /**
     * The same units and settings under a new id.
     */
    public DataMaskingJob copyForTemplate() {
        return new DataMaskingJob(UUID.randomUUID(), connectionId, new ArrayList<>(units), new HashMap(runSettings));
    }

    public UUID getId() {
        return id;
    }

    public UUID getConnectionId() {
        return connectionId;
    }

    public List<Map> getUnits() {
        return units;
    }

    public Map getRunSettings() {
        return runSettings;
    }

    public String getOutputFile() {
        return units.size() + " masked collection(s)";
    }
}
