/*
 * Maps key actions to code. Calling on(key).perform(action) registers an action, and KeyBindings
 * sends each key-down event to handle, which runs every action whose accelerator matches.
 */
package t3.utils.keys;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

/**
 * The actions a control's keys start (see KeyBindings.install).
 */
public class KeyHandler {

    /**
     * What a key action does.
     */
    public interface Binding {
        void perform(Runnable action);
    }

    private final Map<KeyAction, Runnable> actions = new EnumMap<>(KeyAction.class);

    public Binding on(final KeyAction key) {
        // Binding a key again replaces its earlier action.
        return action -> actions.put(key, action);
    }

    /**
     * Runs the action of the pressed key with its modifiers, if any.
     */
    void handle(final Event event) {
        // & binds before |, so only the modifier bits of the state join the key code; Delete
        // pressed with Shift gives a value that a plain-Delete action does not match.
        final int accelerator = event.keyCode | event.stateMask & SWT.MODIFIER_MASK;
        actions.forEach((key, action) -> {
            if (key.getFirstAccelerator() == accelerator) {
                action.run();
            }
        });
    }
}
