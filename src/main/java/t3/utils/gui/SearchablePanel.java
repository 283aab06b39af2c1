/*
 * Lists what a SearchBar and its owner call on the searched view. SearchBar itself uses
 * findMatches, clearSelection, getResultCount and setSearchVisible.
 */
package t3.utils.gui;

import org.eclipse.swt.widgets.Menu;

/**
 * A view that a SearchBar searches.
 */
public interface SearchablePanel {
    void setSearchVisible(boolean searchVisible, boolean focus);

    /**
     * Finds the items that match the text and gives their count.
     */
    int findMatches(String text, boolean matchCase, boolean wholeWords);

    void refreshSearch();

    boolean isSelectable(int index);

    void clearSelection();

    boolean isPasteEnabled();

    void onShow();

    void onHide();

    boolean isSearchFocused();

    String getSearchText();

    void setMenu(Menu menu);

    /**
     * SearchBar enables its field only while this is above zero.
     */
    int getResultCount();

    void refreshView(boolean repaint);

    boolean isSearchEnabled();

    boolean isDisposed();
}
