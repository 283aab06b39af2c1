package t3.eldanex.gui.reschema;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * A Reschema job: its entries, each writing a source collection's documents into its targets.
 */
public class ReschemaJob {

    private final UUID id;
    private final List<ReschemaEntry> entries;

    public ReschemaJob(final List<ReschemaEntry> entries) {
        this(UUID.randomUUID(), entries);
    }

    private ReschemaJob(final UUID id, final List<ReschemaEntry> entries) {
        this.id = id;
        this.entries = entries;
    }

    public ReschemaJob(final Map map) {
        this(UUID.fromString((String) map.get("id")), ((List<Map>) map.get("entries")).stream()
            .map(ReschemaEntry::fromMap).collect(Collectors.toList()));
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("id", id.toString());
        map.put("entries", entries.stream().map(ReschemaEntry::toMap).collect(Collectors.toList()));
        return map;
    }

    public UUID getId() {
        return id;
    }

    public List<ReschemaEntry> getEntries() {
        return entries;
    }

    /**
     * One line an entry: "source -> target, target".
     */
    public String getOutputFile() {
        return entries.stream().map(entry -> entry.getSource() + " -> " + entry.getTargets().stream()
            .map(ReschemaTarget::toString).collect(Collectors.joining(", "))).collect(Collectors.joining("\n"));
    }

    /**
     * The same entries under a new id.
     */
    public ReschemaJob toTemplate() {
        return new ReschemaJob(new ReschemaJob(toMap()).entries);
    }
}
