package t3.utils.export;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import t3.utils.export.unit.ImportUnit;

/**
 * An import job: its units, each a file imported into a collection.
 */
public class ImportJob {

    private final UUID id;
    private final List<ImportUnit> units;

    public ImportJob(final List<ImportUnit> units) {
        this(UUID.randomUUID(), units);
    }

    private ImportJob(final UUID id, final List<ImportUnit> units) {
        this.id = id;
        this.units = units;
    }

    public ImportJob(final Map map) {
        this(UUID.fromString((String) map.get("id")), ((List<Map>) map.get("units")).stream()
            .map(unit -> ImportUnit.fromMap((String) unit.get("type"), unit)).collect(Collectors.toList()));
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("id", id.toString());
        map.put("units", units.stream().map(ImportUnit::toMap).collect(Collectors.toList()));
        return map;
    }

    public UUID getId() {
        return id;
    }

    public List<ImportUnit> getUnits() {
        return units;
    }

    /**
     * The same units under a new id.
     */
    public ImportJob copy() {
        return new ImportJob(new ArrayList<>(new ImportJob(toMap()).units));
    }
}
