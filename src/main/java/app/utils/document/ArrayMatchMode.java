/*
 * Selects which of two array matching strategies a match uses.
 */
package app.utils.document;

/**
 * How arrays are matched: element by element in order, or with all elements taken together.
 */
public enum ArrayMatchMode {
    EXACT,
    SQUASH
}
