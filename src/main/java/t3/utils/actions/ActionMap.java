/*
 * Holds one Action per action id for a view and creates it on first request. Later calls therefore
 * configure and read the same object.
 */
package t3.utils.actions;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The actions of a view: what each runs, and when it is enabled.
 */
public class ActionMap {

    final Map<ActionId, Action> actions = new EnumMap<>(ActionId.class);

    public Action action(final ActionId id) {
        // computeIfAbsent returns the Action already stored for a repeated id, so enabledWhen and
        // onExecute may be set on separate calls. A new Action stays enabled and has no handler
        // until these are set.
        return actions.computeIfAbsent(id, key -> new Action());
    }

    public static class Action {
        BooleanSupplier enabled = () -> true;
        Runnable handler;

        public Action enabledWhen(final BooleanSupplier enabled) {
            this.enabled = enabled;
            return this;
        }

        public Action onExecute(final Runnable handler) {
            this.handler = handler;
            return this;
        }
    }
}
