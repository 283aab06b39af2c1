/*
 * Three column sort states, each tied to the SWT sort direction that draws its arrow; Natural uses
 * SWT.NONE, so no arrow is drawn. States are stored and read back by name.
 */
package t3.utils.docsview.tableview;

import org.eclipse.swt.SWT;

/**
 * The sort state of a table or tree column.
 */
public enum SortState {
    Natural(SWT.NONE),
    Ascending(SWT.UP),
    Descending(SWT.DOWN);

    private final int swtDirection;

    SortState(final int swtDirection) {
        this.swtDirection = swtDirection;
    }

    /**
     * The SWT sort direction that shows this state's arrow.
     */
    public int getSwtSortDirectionCorrected() {
        return swtDirection;
    }

    public String getName() {
        return name();
    }

    /**
     * The state with this name; Natural for null or an unknown name.
     */
    public static SortState fromName(final String name) {
        for (final SortState state : values()) {
            if (state.name().equals(name)) {
                return state;
            }
        }
        // Covers null too, since no name equals null.
        return Natural;
    }
}
