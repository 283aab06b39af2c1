package t3.utils.export;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A target file in a folder of the file system.
 */
public class Folder extends ExportTask {

    /**
     * THIS FIELD IS SERIALIZED BY NAME: the folder.
     */
    private final String aBt;
    /**
     * THIS FIELD IS SERIALIZED BY NAME: the file name.
     */
    private final String bZQ;

    public Folder(final String folder, final String fileName) {
        this.aBt = folder;
        this.bZQ = fileName;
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
        map.put("folder", aBt);
        map.put("fileName", bZQ);
        return map;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Folder other && Objects.equals(aBt, other.aBt) && Objects.equals(bZQ, other.bZQ);
    }

    @Override
    public int hashCode() {
        return Objects.hash(aBt, bZQ);
    }

    @Override
    public String toString() {
        return Paths.get(aBt, bZQ).toString();
    }
}
