/*
 * A fluent wrapper over one GridLayout. The private constructor leaves create as the only entry
 * point, and build always returns that same object, so later setter calls still change it.
 */
package t3.utils.swt;

import org.eclipse.swt.layout.GridLayout;

/**
 * Builds a GridLayout, of one column and with no margins unless asked.
 */
public class GridLayoutBuilder {

    private final GridLayout layout = new GridLayout(1, false);

    private GridLayoutBuilder() {
        // Zeroes GridLayout's default margins, which would otherwise be added to any per-side
        // margins.
        margins(0, 0);
    }

    public static GridLayoutBuilder create() {
        return new GridLayoutBuilder();
    }

    public GridLayoutBuilder margins(final int width, final int height) {
        return margins(width, width, height, height);
    }

    public GridLayoutBuilder margins(final int left, final int right, final int top, final int bottom) {
        // SWT adds marginWidth to marginLeft and marginRight, and marginHeight to marginTop and
        // marginBottom. Zeroing the uniform fields leaves the per-side ones exact, so margins(4,
        // 2) gives 4 left and right and 2 top and bottom.
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.marginLeft = left;
        layout.marginRight = right;
        layout.marginTop = top;
        layout.marginBottom = bottom;
        return this;
    }

    public GridLayoutBuilder extendedMargins(final int left, final int right, final int top, final int bottom) {
        // Identical to the four-argument margins.
        return margins(left, right, top, bottom);
    }

    public GridLayoutBuilder numColumns(final int columns) {
        layout.numColumns = columns;
        return this;
    }

    public GridLayoutBuilder equalWidth(final boolean equal) {
        layout.makeColumnsEqualWidth = equal;
        return this;
    }

    public GridLayoutBuilder spacing(final int horizontal, final int vertical) {
        layout.horizontalSpacing = horizontal;
        layout.verticalSpacing = vertical;
        return this;
    }

    public GridLayout build() {
        return layout;
    }
}
