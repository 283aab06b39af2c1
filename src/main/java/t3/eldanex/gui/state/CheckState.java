/*
 * Lists the values a row's check box can take; nothing here switches between them.
 */
package t3.eldanex.gui.state;

/**
 * The check box of a tree row: checked, unchecked, or grayed when only some of its children are
 * checked.
 */
public enum CheckState {
    CHECKED,
    UNCHECKED,
    GRAYED
}
