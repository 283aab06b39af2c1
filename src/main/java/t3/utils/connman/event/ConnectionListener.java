/*
 * Carries no details, so listeners must re-read the current state when called.
 */
package t3.utils.connman.event;

/**
 * Told when the saved connections or their connection states change.
 */
@FunctionalInterface
public interface ConnectionListener {
    void changed();
}
