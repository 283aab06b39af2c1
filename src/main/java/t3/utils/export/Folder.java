/*
 * Immutable pair of folder and file name that forms an export target. toMap and fromMap convert it
 * to and from a map with keys folder and fileName, plus a type key that fromMap ignores. Equality
 * and hash code depend on both parts.
 */
package t3.utils.export;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A target file in a folder of the file system.
 */
public class Folder extends ExportContainer {

    /**
     * The folder; XStream writes it under the alias that ScriptJob gives it.
     */
    private final String folder;
    /**
     * The file name; XStream writes it under the alias that ScriptJob gives it.
     */
    private final String fileName;

    public Folder(final String folder, final String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    public static Folder fromMap(final Map map) {
        return new Folder((String) map.get("folder"), (String) map.get("fileName"));
    }

    @Override
    public String getType() {
        return "folder";
    }

    @Override
    public Map toMap() {
        final Map map = new HashMap();
        map.put("type", getType());
        map.put("folder", folder);
        map.put("fileName", fileName);
        return map;
    }

    @Override
    public boolean equals(final Object o) {
        // Two folders are equal only when folder and file name both match, nulls included.
        return o instanceof Folder other && Objects.equals(folder, other.folder) && Objects.equals(fileName, other.fileName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(folder, fileName);
    }

    @Override
    public String toString() {
        // Joins the parts with the platform's separator: folder out and name a.json give
        // out/a.json on Unix.
        return Paths.get(folder, fileName).toString();
    }
}
