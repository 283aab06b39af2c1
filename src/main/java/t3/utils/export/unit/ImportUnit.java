/*
 * Pairs an import file with its target ImportSource and a type tag. toMap writes the keys type,
 * file and target, and fromMap reads file and target back.
 */
package t3.utils.export.unit;

import java.util.HashMap;
import java.util.Map;

import t3.utils.export.source.ImportSource;

/**
 * One unit of an import job: a file, and the collection it is imported into.
 */
public class ImportUnit {

    private final String type;
    private final String file;
    private final ImportSource source;

    public ImportUnit(final String type, final String file, final ImportSource source) {
        this.type = type;
        this.file = file;
        this.source = source;
    }

    public static ImportUnit fromMap(final String type, final Map map) {
        // The stored "type" entry is not read here; the caller supplies it. The target map is
        // rebuilt by ImportSource.fromMap, so its status restarts at READY.
        return new ImportUnit(type, (String) map.get("file"), ImportSource.fromMap((Map) map.get("target")));
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("type", type);
        map.put("file", file);
        map.put("target", source.toMap());
        return map;
    }

    public String getType() {
        return type;
    }

    public String getFile() {
        return file;
    }

    public ImportSource getSource() {
        return source;
    }

    public String describe() {
        return file + " -> " + source.describe();
    }
}
