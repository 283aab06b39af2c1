/*
 * Holds one schedule as an immutable value: a frequency string, a zone, and only the fields that
 * frequency uses (once for ONCE; minutes, from and to for HOURLY; from alone for DAILY). All times
 * are cut to whole minutes on creation, so matches can compare a tick's minute directly and
 * LocalTime.toString gives the HH:mm form that parse reads back. toMap and fromMap turn a schedule
 * into a map of strings and back, and copy, equals and hashCode all go through that map.
 */
package app.task;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * When a task runs, to the minute, in a time zone: once at a given minute, hourly at the minutes
 * of a cron-like minute expression between two times of day, or daily at a time of day.
 */
public class Schedule {

    public static final String ONCE = "once";
    public static final String HOURLY = "hourly";
    public static final String DAILY = "daily";

    private final String frequency;
    private final Instant once;
    private final MinuteSchedule minutes;
    /**
     * For DAILY this is the time of day to run; for HOURLY it is the start of the window.
     */
    private final LocalTime from;
    private final LocalTime to;
    private final ZoneId zone;

    private Schedule(final String frequency, final Instant once, final MinuteSchedule minutes, final LocalTime from,
                     final LocalTime to, final ZoneId zone) {
        this.frequency = frequency;
        this.once = once;
        this.minutes = minutes;
        this.from = from;
        this.to = to;
        this.zone = zone;
    }

    public static Schedule once(final Instant time, final ZoneId zone) {
        // Seconds and smaller are dropped, so only the minute of the given instant is kept.
        return new Schedule(ONCE, time.truncatedTo(ChronoUnit.MINUTES), null, null, null, zone);
    }

    /**
     * Every hour at the minutes the expression gives, from one time of day to another; when from is
     * after to, the window runs past midnight.
     */
    public static Schedule hourly(final String minutes, final LocalTime from, final LocalTime to, final ZoneId zone) {
        return new Schedule(HOURLY, null, new MinuteSchedule(minutes), from.truncatedTo(ChronoUnit.MINUTES),
            to.truncatedTo(ChronoUnit.MINUTES), zone);
    }

    public static Schedule daily(final LocalTime at, final ZoneId zone) {
        return new Schedule(DAILY, null, null, at.truncatedTo(ChronoUnit.MINUTES), null, zone);
    }

    /**
     * Null when the map holds no schedule this class can rebuild.
     */
    public static Schedule fromMap(final Map map) {
        // Any RuntimeException, such as a missing zone or a time that does not parse, gives null
        // instead of an exception; a missing frequency makes the switch throw, and that also ends
        // in null.
        try {
            final ZoneId zone = ZoneId.of((String) map.get("zone"));
            switch ((String) map.get("frequency")) {
                case ONCE:
                    return once(Instant.parse((String) map.get("once")), zone);
                case HOURLY:
                    return hourly((String) map.get("minutes"), LocalTime.parse((String) map.get("from")),
                        LocalTime.parse((String) map.get("to")), zone);
                case DAILY:
                    // A daily schedule keeps its time under "from", the same key that toMap
                    // writes.
                    return daily(LocalTime.parse((String) map.get("from")), zone);
                default:
                    return null;
            }
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Map toMap() {
        final Map map = new HashMap();
        map.put("frequency", frequency);
        map.put("zone", zone.getId());
        // Only the fields the frequency uses are non-null, so only those are written.
        if (once != null) {
            map.put("once", once.toString());
        }
        if (minutes != null) {
            map.put("minutes", minutes.getExpression());
        }
        if (from != null) {
            map.put("from", from.toString());
        }
        if (to != null) {
            map.put("to", to.toString());
        }
        return map;
    }

    public boolean matches(final Instant tick) {
        final ZonedDateTime time = tick.atZone(zone);
        final LocalTime minute = time.toLocalTime().truncatedTo(ChronoUnit.MINUTES);
        switch (frequency) {
            case ONCE:
                // Both sides are whole minutes, so any tick within the scheduled minute matches.
                return tick.truncatedTo(ChronoUnit.MINUTES).equals(once);
            case HOURLY:
                // When from is after to, the window wraps past midnight: 22:00 to 02:00 admits
                // 23:30 and 01:00 but not 12:00. Both ends count, and from equal to to allows just
                // that one minute.
                final boolean inWindow = from.isAfter(to)
                    ? !minute.isBefore(from) || !minute.isAfter(to)
                    : !minute.isBefore(from) && !minute.isAfter(to);
                // The minute test gets the zoned time, so minutes are read in the schedule's zone.
                return inWindow && minutes.matches(time);
            default:
                // DAILY lands here and matches when the local minute equals the stored time.
                return minute.equals(from);
        }
    }

    public ZoneId getZone() {
        return zone;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getDescription() {
        switch (frequency) {
            case ONCE:
                // The zone-local date and time at minute precision, with the ISO 'T' replaced by a
                // space.
                return "at " + once.atZone(zone).toLocalDateTime().toString().replace('T', ' ');
            case HOURLY:
                return "at minutes " + minutes.getExpression() + " from " + from + " to " + to;
            default:
                // Gives, for example, "at 09:00".
                return "at " + from;
        }
    }

    public String getSummary() {
        // Gives, for example, "daily at 09:00 (UTC)".
        return frequency + " " + getDescription() + " (" + zone.getId() + ")";
    }

    public Schedule copy() {
        // A round trip through the map gives a new Schedule built from the same strings.
        return fromMap(toMap());
    }

    @Override
    public boolean equals(final Object o) {
        // Equality is by the saved map: the same frequency, zone id and stored strings, so minute
        // expressions are compared as their text.
        return o instanceof Schedule other && toMap().equals(other.toMap());
    }

    @Override
    public int hashCode() {
        return Objects.hash(toMap());
    }

    @Override
    public String toString() {
        return getSummary();
    }
}
