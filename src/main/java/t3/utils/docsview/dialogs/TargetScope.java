/*
 * The three targets an operation can address: query results, everything, or a selection.
 */
package t3.utils.docsview.dialogs;

public enum TargetScope {
    SEARCH_QUERY,
    ALL,
    SELECTION
}
