/*
 * Pairs one source with an ordered set of targets and converts the pair to and from a plain map of
 * "source" and a "targets" list, the form ReschemaJob stores.
 */
package t3.eldanex.gui.reschema;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * One entry of a Reschema job: a source collection and the collections it is written into.
 */
public class ReschemaEntry {

    private final ReschemaTarget source;
    private final Set<ReschemaTarget> targets;

    public ReschemaEntry(final ReschemaTarget source, final Set<ReschemaTarget> targets) {
        this.source = source;
        this.targets = targets;
    }

    public static ReschemaEntry fromMap(final Map map) {
        // Reading into a LinkedHashSet keeps the saved target order and drops repeated targets.
        return new ReschemaEntry(ReschemaTarget.fromMap((Map) map.get("source")), ((List<Map>) map.get("targets"))
            .stream().map(ReschemaTarget::fromMap).collect(Collectors.toCollection(LinkedHashSet::new)));
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("source", source.toMap());
        map.put("targets", targets.stream().map(ReschemaTarget::toMap).collect(Collectors.toList()));
        return map;
    }

    public ReschemaTarget getSource() {
        return source;
    }

    public Set<ReschemaTarget> getTargets() {
        // Returns the set held by the entry, not a copy.
        return targets;
    }
}
