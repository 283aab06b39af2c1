/*
 * Tests MinuteSchedule expressions and the Schedule kinds (hourly inside a time window, daily, and
 * once) against fixed UTC instants, and also the map form and label of a stored schedule. The at
 * helper fixes the day and varies only the hour and minute, so every check compares times within
 * one day.
 */
package app.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ScheduleTest {

    private static ZonedDateTime at(final int hour, final int minute) {
        return ZonedDateTime.of(2026, 12, 15, hour, minute, 0, 0, ZoneOffset.UTC);
    }

    private static boolean minutes(final String expression, final int minute) {
        // Checks a single minute of hour 10 against the expression.
        return new MinuteSchedule(expression).matches(at(10, minute));
    }

    @Test
    void minuteListsRangesWrapAroundAndIntervals() {
        assertTrue(minutes("0,15,30", 15));
        assertFalse(minutes("0,15,30", 16));
        assertTrue(minutes("10-20", 20));
        assertFalse(minutes("10-20", 21));
        // A range whose start is past its end wraps around the hour: 50-5 covers 50 to 59 and 0 to
        // 5, so 55 and 3 match but 30 does not.
        assertTrue(minutes("50-5", 55));
        assertTrue(minutes("50-5", 3));
        assertFalse(minutes("50-5", 30));
        assertTrue(minutes("*/15", 45));
        assertFalse(minutes("*/15", 46));
        // A start with a step counts from that start: 5/20 gives 5, 25 and 45, so 2 is outside.
        assertTrue(minutes("5/20", 25));
        assertFalse(minutes("5/20", 2));
        // An empty expression matches no minute and is not refused.
        assertFalse(minutes("", 0));
    }

    @Test
    void badMinuteExpressionsAreRefused() {
        // Minutes run from 0 to 59, so 60 is refused, and so are non-numbers, empty list items and
        // a zero step.
        assertThrows(IllegalArgumentException.class, () -> new MinuteSchedule("60"));
        assertThrows(IllegalArgumentException.class, () -> new MinuteSchedule("a-b"));
        assertThrows(IllegalArgumentException.class, () -> new MinuteSchedule("1,,2"));
        assertThrows(IllegalArgumentException.class, () -> new MinuteSchedule("*/0"));
    }

    @Test
    void hourlyWindowDailyAndOnce() {
        // The window 22:00 to 02:00 crosses midnight, so 23:00 and 01:00 fall inside and noon does
        // not; only minute 0 matches, so 23:01 fails.
        final Schedule night = Schedule.hourly("0", LocalTime.of(22, 0), LocalTime.of(2, 0), ZoneOffset.UTC);
        assertTrue(night.matches(at(23, 0).toInstant()));
        assertTrue(night.matches(at(1, 0).toInstant()));
        assertFalse(night.matches(at(12, 0).toInstant()));
        assertFalse(night.matches(at(23, 1).toInstant()));

        final Schedule daily = Schedule.daily(LocalTime.of(8, 30), ZoneOffset.ofHours(2));
        // 08:30 at UTC+2 is 06:30 UTC, so the UTC instant at 06:30 matches and the one at 08:30
        // does not.
        assertTrue(daily.matches(at(6, 30).toInstant()));
        assertFalse(daily.matches(at(8, 30).toInstant()));

        final Instant once = at(9, 5).toInstant();
        // A once schedule set for 09:05:30 matches 09:05:10, so the comparison works within the
        // minute; one set for 09:05 does not match a minute later.
        assertTrue(Schedule.once(once.plusSeconds(30), ZoneOffset.UTC).matches(once.plusSeconds(10)));
        assertFalse(Schedule.once(once, ZoneOffset.UTC).matches(once.plusSeconds(60)));
    }

    @Test
    void scheduleMapRoundTripAndBadMaps() {
        final Schedule hourly = Schedule.hourly("*/10", LocalTime.of(9, 0), LocalTime.of(17, 0), ZoneOffset.UTC);
        // toMap followed by fromMap gives back an equal schedule.
        assertEquals(hourly, Schedule.fromMap(hourly.toMap()));
        assertEquals("Hourly at minutes */10 from 09:00 to 17:00",
            new ScheduleLabelProvider().getText(taskWith(hourly)));
        // An unknown frequency and out-of-range minutes (99) both give null instead of an
        // exception.
        assertNull(Schedule.fromMap(Map.of("frequency", "weekly", "zone", "UTC")));
        assertNull(Schedule.fromMap(Map.of("frequency", "hourly", "zone", "UTC", "minutes", "99",
            "from", "09:00", "to", "10:00")));
    }

    private static BaseTask taskWith(final Schedule schedule) {
        // A Folder serves as the BaseTask that carries the schedule for the label provider.
        final Folder task = new Folder("scheduled");
        task.setSchedule(schedule);
        return task;
    }
}
