/*
 * Keeps a per-thread marker object; run installs a fresh one for the length of an action.
 */
package t3.utils.actions;

/**
 * The user's action being carried out on this thread, if any: code that reacts to a change can
 * tell one made by the user's action from one made otherwise.
 */
public final class ActionContext {

    private static final ThreadLocal<ActionContext> CURRENT = new ThreadLocal<>();

    private ActionContext() {
    }

    public static ActionContext current() {
        return CURRENT.get();
    }

    /** Runs the action with a context of its own as the current one. */
    public static void run(final Runnable action) {
        final ActionContext outer = CURRENT.get();
        CURRENT.set(new ActionContext());
        try {
            action.run();
        } finally {
            // Restores the outer context even when the action throws, so nested runs unwind and
            // the thread is left as it was.
            CURRENT.set(outer);
        }
    }
}
