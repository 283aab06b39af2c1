/*
 * Lists the tokens an export's file name may hold and swaps them for their values when the export
 * runs.
 */
package t3.utils.jobs.export;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Placeholders of an export's file name, each replaced when the export runs.
 */
public enum FileNamePlaceholder {
    DATETIME("{datetime}");

    private final String key;

    FileNamePlaceholder(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** The file name with the date-time placeholder replaced by the time now, e.g. 2024-05-01_13-45-00. */
    public static String resolve(final String fileName) {
        // The time is read once per call, so every {datetime} in the name gets the same local
        // time, on a 24-hour clock with no colons; a name without the token comes back unchanged.
        return fileName.replace(DATETIME.key, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss")));
    }
}
