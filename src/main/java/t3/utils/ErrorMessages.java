/*
 * Builds one-line error texts from an exception chain.
 */
package t3.utils;

/**
 * Texts of errors for the user.
 */
public class ErrorMessages {

    /**
     * The message of the error's deepest cause (its class name when it has none), after the
     * context when one is given.
     */
    public static String describe(final String context, final Throwable error) {
        Throwable cause = error;
        // Also stops at an exception that is its own cause, so the walk ends; context Load with a
        // root cause lacking a message gives Load: IOException.
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        final String message = cause.getMessage() != null ? cause.getMessage() : cause.getClass().getSimpleName();
        return context != null ? context + ": " + message : message;
    }
}
