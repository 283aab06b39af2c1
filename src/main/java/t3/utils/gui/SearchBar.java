/*
 * Lays out a search text field and a match-count label in two columns, and asks its
 * SearchablePanel for matches on every text change. The case and whole-word options, and whether
 * searching is allowed, are fixed at construction. Visibility is switched through configure, and
 * focus and the context menu are forwarded to the text field.
 */
package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;

/**
 * A find field above a view: each change of the text finds the matches in the view and shows
 * their count.
 */
public class SearchBar extends Composite {

    private final SearchablePanel panel;
    private final boolean matchCase;
    private final boolean wholeWords;
    private final boolean searchEnabled;
    private final Text text;
    private final Label result;

    public SearchBar(final Composite parent, final int style, final SearchablePanel panel, final boolean visible,
                     final boolean matchCase, final boolean wholeWords, final boolean searchEnabled) {
        super(parent, style);
        this.panel = panel;
        this.matchCase = matchCase;
        this.wholeWords = wholeWords;
        this.searchEnabled = searchEnabled;
        setLayout(new GridLayout(2, false));
        setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        text = new Text(this, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
        text.setMessage("Find by name");
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        result = new Label(this, SWT.NONE);
        result.setLayoutData(new GridData(120, SWT.DEFAULT));
        text.addModifyListener(event -> find());
        // Applies the initial visibility without taking focus.
        configure(visible, false);
    }

    private void find() {
        // Emptying the field clears the count and the view's selection instead of searching.
        if (text.getText().isEmpty()) {
            result.setText("");
            panel.clearSelection();
        } else {
            final int count = panel.findMatches(text.getText(), matchCase, wholeWords);
            // Example: a count of 1 gives "1 match", 0 gives "0 matches" and 3 gives "3 matches".
            result.setText(count == 1 ? "1 match" : count + " matches");
        }
    }

    public void configure(final boolean visible, final boolean focus) {
        setVisible(visible);
        ((GridData) getLayoutData()).exclude = !visible;
        if (focus) {
            text.setFocus();
        }
    }

    public void showFind() {
        panel.setSearchVisible(true, true);
    }

    /**
     * The field is enabled while the view has something to search.
     */
    public void refreshState() {
        // Example: with searching disabled at construction, the field stays disabled whatever the
        // count.
        text.setEnabled(searchEnabled && panel.getResultCount() > 0);
    }

    public void relayout() {
        // Both flags are true, so cached sizes are recomputed and all descendants are laid out.
        getParent().layout(true, true);
    }

    @Override
    public boolean setFocus() {
        return text.setFocus();
    }

    public boolean hasFocus() {
        return text.isFocusControl();
    }

    @Override
    public void setMenu(final Menu menu) {
        text.setMenu(menu);
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }
}
