/*
 * Holds each menu item's accelerator for KeyBindings.apply; in SWT, MOD1 is Ctrl, or Command on
 * macOS.
 */
package t3.utils.keys;

import org.eclipse.swt.SWT;

/**
 * The menu items that have keys, with their keys; 0 is none.
 */
public enum MenuAction {
    MAIN_MENU_EDIT_COPY_VALUE_AS_TEXT(0),
    /**
     * SWT accelerators take the lowercase letter even when Shift is part of the combination.
     */
    MAIN_MENU_EDIT_COPY_VALUE(SWT.MOD1 | SWT.SHIFT | 'c'),
    MAIN_MENU_EDIT_COPY_FIELD(0),
    MAIN_MENU_EDIT_COPY_PATH(0),
    MAIN_MENU_EDIT_COPY_OBJECT_ID_DATE(0),
    MAIN_MENU_EDIT_COPY_DOCUMENT(SWT.MOD1 | SWT.SHIFT | 'd'),
    MAIN_MENU_EDIT_PASTE_DOCUMENTS(SWT.MOD1 | SWT.SHIFT | 'v');

    private final int accelerator;

    MenuAction(final int accelerator) {
        this.accelerator = accelerator;
    }

    public int getAccelerator() {
        return accelerator;
    }
}
