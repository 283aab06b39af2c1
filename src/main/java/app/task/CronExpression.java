/*
 * Matches date-time fields against cron-style field expressions such as "1-5,10" or "*". The
 * constructor validates the whole string with one pattern, splits it on commas and turns each item
 * into a predicate. matches is true when any item's predicate accepts the time. Subclasses supply
 * the tested field through currentValue and the meaning of each token through fieldValue, and may
 * enable "/n" steps by overriding createIntervalPredicate.
 */
package app.task;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CronExpression {

    /**
     * Validates the whole comma-separated list: each item is a token, a token range "a-b" or "*",
     * optionally followed by a step from 1 to 99.
     */
    private static Pattern expressionPattern = Pattern.compile("^([A-Za-z0-9]+(\\-[A-Za-z0-9]+)?|\\*)(/[1-9][0-9]?)?(,([A-Za-z0-9]+(\\-[A-Za-z0-9]+)?|\\*)(/[1-9][0-9]?)?)*$");
    /**
     * Splits one comma item into the named groups from, to and interval; from and to stay null for
     * "*".
     */
    private static Pattern rangePattern = Pattern.compile("^((?<from>[A-Za-z0-9]+)(\\-(?<to>[A-Za-z0-9]+))?|\\*)(/(?<interval>[1-9][0-9]?))?$");
    private final String expression;
    private final List<Predicate<ZonedDateTime>> predicates = new ArrayList<>();

    protected CronExpression(String expression) {
        this.expression = expression;
        // An empty expression keeps no predicates, so matches always returns false.
        if (expression.isEmpty()) {
            return;
        }

        var expressionMatcher = expressionPattern.matcher(expression);
        if (!expressionMatcher.matches()) {
            throw new IllegalArgumentException("invalid pattern: \"" + expression + "\"");
        }

        var ranges = expression.split(",");
        for (var range : ranges) {
            var predicate = parseRange(range);
            // fieldValue runs only inside the predicate, so an unknown token would otherwise fail
            // on first use; testing once here makes it fail at construction.
            predicate.test(ZonedDateTime.now()); // to trigger exceptions
            predicates.add(predicate);
        }
    }

    public String getExpression() {
        return expression;
    }

    private Predicate parseRange(String range) {
        Matcher matcher = rangePattern.matcher(range);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("invalid range: \"" + range + "\"");
        }
        var from = matcher.group("from");
        var to = matcher.group("to");
        var interval = matcher.group("interval");
        Predicate<ZonedDateTime> rangePredicate;
        // from is null only for "*". A single value with an interval, "a/n", starts the interval
        // at a, so only the interval decides.
        if (from == null || (to == null && interval != null)) {
            rangePredicate = zonedDateTime -> true;
        } else {
            rangePredicate = createRangePredicate(from, to);
        }
        Predicate<ZonedDateTime> intervalPredicate;
        if (interval == null) {
            intervalPredicate = zonedDateTime -> true;
        } else {
            intervalPredicate = createIntervalPredicate(from, interval);
        }
        return (Predicate<ZonedDateTime>) zonedDateTime -> rangePredicate.test(zonedDateTime) && intervalPredicate.test(zonedDateTime);
    }

    /**
     * With a single value the field must equal it; with a range where from exceeds to the range
     * wraps, e.g. "22-3" accepts 22 and above or 3 and below.
     */
    protected Predicate<ZonedDateTime> createRangePredicate(String from, String to) {
        if (to == null) {
            return zonedDateTime -> {
                int currentValue = currentValue(zonedDateTime);
                int fromValue = fieldValue(zonedDateTime, from);
                return currentValue == fromValue;
            };
        }
        return zonedDateTime -> {
            int currentValue = currentValue(zonedDateTime);
            int fromValue = fieldValue(zonedDateTime, from);
            int toValue = fieldValue(zonedDateTime, to);
            if (fromValue <= toValue) {
                return fromValue <= currentValue && currentValue <= toValue;
            }
            return fromValue <= currentValue || currentValue <= toValue;
        };
    }

    /**
     * The base class rejects any "/n" step, so with this default an expression containing one
     * throws from the constructor.
     */
    protected Predicate<ZonedDateTime> createIntervalPredicate(String from, String interval) {
        throw new IllegalArgumentException("interval is not supported");
    }

    protected abstract int currentValue(ZonedDateTime zonedTime);

    protected abstract int fieldValue(ZonedDateTime zonedTime, String value);

    /**
     * Items are combined with OR: "1-5,10" matches values 1 to 5 and also 10.
     */
    public boolean matches(ZonedDateTime zonedDateTime) {
        return predicates.stream().anyMatch(p -> p.test(zonedDateTime));
    }

    /**
     * Equality compares the concrete class and the raw text, so "1,2" and "2,1" differ even though
     * they match the same times.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CronExpression that = (CronExpression) o;
        return expression.equals(that.expression);
    }

    @Override
    public int hashCode() {
        return Objects.hash(expression);
    }
}
