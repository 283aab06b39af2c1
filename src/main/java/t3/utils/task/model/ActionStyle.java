/*
 * Two constants, PUSH and CHECK, with no fields or behaviour of their own.
 */
package t3.utils.task.model;

/**
 * How an action shows: a push button or menu item, or one that is checked on and off.
 */
public enum ActionStyle {
    PUSH,
    CHECK
}
