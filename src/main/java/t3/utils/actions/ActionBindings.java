/*
 * Adds one key listener that runs the enabled actions whose accelerator matches the key pressed.
 */
package t3.utils.actions;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

/**
 * Binds a view's actions to their keys on a control.
 */
public class ActionBindings {

    public static void bind(final Control control, final ActionMap actions) {
        control.addListener(SWT.KeyDown, event -> {
            // Modifier bits are combined with the lowercased key code, so Ctrl+S and Ctrl+Shift+S
            // differ; every matching enabled action runs, and each cancels the key's default
            // handling.
            final int key = (event.stateMask & SWT.MODIFIER_MASK) | Character.toLowerCase(event.keyCode);
            actions.actions.forEach((id, action) -> {
                if (id.getAccelerator() == key && action.handler != null && action.enabled.getAsBoolean()) {
                    event.doit = false;
                    action.handler.run();
                }
            });
        });
    }
}
