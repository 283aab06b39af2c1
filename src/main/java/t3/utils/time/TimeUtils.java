/*
 * Converts instants: format always renders UTC wall-clock time to whole seconds, while toZoned
 * leaves the zone to the caller.
 */
package t3.utils.time;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Formats and converts instants.
 */
public class TimeUtils {

    /**
     * One immutable formatter is shared by all callers; sub-second parts are dropped.
     */
    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * The instant in UTC, "2026-12-15 10:30:00".
     */
    public static String format(final Instant instant) {
        return FORMAT.format(instant.atZone(ZoneId.of("UTC")));
    }

    public static ZonedDateTime toZoned(final Instant instant, final ZoneId zone) {
        return instant.atZone(zone);
    }
}
