/*
 * Minute field of a cron expression. It matches a date-time by its minute of the hour, accepts
 * only whole numbers 0–59, and builds step predicates for interval forms.
 */
package app.task;

import java.time.ZonedDateTime;
import java.util.function.Predicate;

/**
 * Schedule that specifies exact minutes
 */
public class MinuteSchedule extends CronExpression {

    public MinuteSchedule(String expression) {
        super(expression);
    }

    @Override
    public Predicate<ZonedDateTime> createIntervalPredicate(String startValue, String stepValue) {
        // With no start value the interval counts from minute 0.
        int start = startValue != null ? parseMinute(startValue) : 0;
        int step = Integer.valueOf(stepValue);
        // Adding 60 keeps the dividend non-negative when the current minute is below the start.
        // Example: start 5, step 15, minute 50 gives (60+50-5)%60=45, and 45%15=0, so it matches;
        // minute 2 gives 57%15=12, so it does not.
        return dt -> (60 + currentValue(dt) - start) % 60 % step == 0;
    }

    @Override
    protected int currentValue(ZonedDateTime dt) {
        return dt.getMinute();
    }

    @Override
    protected int fieldValue(ZonedDateTime dt, String value) {
        return parseMinute(value);
    }

    private int parseMinute(String value) {
        int minute;
        try {
            minute = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid minute: \"" + value + "\"");
        }
        if (minute < 0 || minute > 59) {
            throw new IllegalArgumentException("invalid minute: \"" + value + "\"");
        }
        return minute;
    }
}
