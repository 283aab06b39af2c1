/*
 * Pairs each key action with the one accelerator KeyHandler matches; removal is Delete with no
 * modifier held.
 */
package t3.utils.keys;

import org.eclipse.swt.SWT;

/**
 * Actions of the views that a key starts.
 */
public enum KeyAction {
    GENERAL_REMOVE_ITEM(SWT.DEL);

    private final int accelerator;

    KeyAction(final int accelerator) {
        this.accelerator = accelerator;
    }

    public int getFirstAccelerator() {
        return accelerator;
    }
}
