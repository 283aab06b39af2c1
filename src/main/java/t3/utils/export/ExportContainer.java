/*
 * Abstract target of an export; fromMap always builds a Folder and does not read the map's type
 * entry.
 */
package t3.utils.export;

import java.util.Map;

/**
 * Where a job writes its output: the container of the target file. Its text is the target path.
 */
public abstract class ExportContainer {

    public abstract String getType();

    public abstract Map toMap();

    public static ExportContainer fromMap(final Map map) {
        return Folder.fromMap(map);
    }
}
