/*
 * Each keyboard action carries one fixed accelerator, set by its constant and read through
 * getAccelerator.
 */
package t3.utils.actions;

import org.eclipse.swt.SWT;

/**
 * The keyboard actions of the program's views, with their key bindings.
 */
public enum ActionId {
    TASKS_RUN_TASK(SWT.F5),
    /**
     * An SWT accelerator joins modifier masks and a character with bitwise OR. MOD1 is the
     * platform's primary modifier, such as Ctrl or Command, so this one is MOD1 plus n.
     */
    TASKS_CREATE_TASK(SWT.MOD1 | 'n'),
    TASKS_CREATE_FOLDER(SWT.MOD1 | SWT.SHIFT | 'n'),
    TASKS_EDIT_TASK(SWT.CR),
    TASKS_RENAME_TASK(SWT.F2),
    TASKS_CLONE_TASK(SWT.MOD1 | 'd'),
    GENERAL_REMOVE_ITEM(SWT.DEL),
    TASKS_SCHEDULE_TASK(SWT.MOD1 | SWT.SHIFT | 's'),
    TASKS_UNSCHEDULE_TASK(SWT.MOD1 | SWT.SHIFT | 'u'),
    FIND_REPLACE_OPEN_FIND(SWT.MOD1 | 'f'),
    GENERAL_EXPAND_ALL(SWT.MOD1 | '+'),
    GENERAL_COLLAPSE_ALL(SWT.MOD1 | '-');

    private final int accelerator;

    ActionId(final int accelerator) {
        this.accelerator = accelerator;
    }

    public int getAccelerator() {
        return accelerator;
    }
}
