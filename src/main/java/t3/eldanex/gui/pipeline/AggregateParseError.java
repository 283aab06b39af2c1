/*
 * Puts the failing call in front of the cause's message, as in "db.orders.aggregate(...): "
 * followed by the cause's reason, and keeps the cause as the exception's cause.
 */
package t3.eldanex.gui.pipeline;

/**
 * Why an aggregate call of a script cannot be read.
 */
public class AggregateParseError extends Exception {

    AggregateParseError(final AggregateScript script, final String collectionName, final Exception cause) {
        super("db." + collectionName + ".aggregate(...): " + cause.getMessage(), cause);
    }
}
