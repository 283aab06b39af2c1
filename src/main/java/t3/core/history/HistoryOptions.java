/*
 * Bundles four flags for an operation on documents. Three are fixed at construction, and
 * addToHistory alone has a setter, so a caller can change that choice after the options were made.
 * The class only stores the flags and combines none of them.
 */
package t3.core.history;

/**
 * Whether an operation on documents adds their previous versions to the collection's history.
 */
public class HistoryOptions {

    private final boolean historyAvailable;
    private final boolean collectionEnabled;
    private final boolean updateTracked;
    /**
     * Not final, unlike the other flags, because setAddToHistory may change it.
     */
    private boolean addToHistory;

    public HistoryOptions(final boolean historyAvailable, final boolean collectionEnabled, final boolean updateTracked,
                          final boolean addToHistory) {
        this.historyAvailable = historyAvailable;
        this.collectionEnabled = collectionEnabled;
        this.updateTracked = updateTracked;
        this.addToHistory = addToHistory;
    }

    public boolean isHistoryAvailable() {
        return historyAvailable;
    }

    public boolean isCollectionEnabled() {
        return collectionEnabled;
    }

    public boolean isUpdateTracked() {
        return updateTracked;
    }

    public boolean isAddToHistory() {
        return addToHistory;
    }

    public void setAddToHistory(final boolean addToHistory) {
        this.addToHistory = addToHistory;
    }
}
