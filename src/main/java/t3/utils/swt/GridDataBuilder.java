/*
 * A fluent wrapper over one GridData object: each setter writes its fields and returns the
 * builder, and build hands that object out.
 */
package t3.utils.swt;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * Builds GridData: a cell that fills its space, grabbing the extra space in the directions asked.
 */
public class GridDataBuilder {

    /**
     * Starts out filling both ways without grabbing; span and hints keep GridData's own defaults
     * until set.
     */
    private final GridData data = new GridData(SWT.FILL, SWT.FILL, false, false);

    public static GridDataBuilder create() {
        return new GridDataBuilder();
    }

    /**
     * The other style: JFace's factory of cells that fill their space and grab none.
     */
    public static GridDataFactory fillDefaults() {
        return GridDataFactory.fillDefaults();
    }

    public GridDataBuilder grab(final boolean horizontal, final boolean vertical) {
        data.grabExcessHorizontalSpace = horizontal;
        data.grabExcessVerticalSpace = vertical;
        return this;
    }

    public GridDataBuilder span(final int horizontal, final int vertical) {
        data.horizontalSpan = horizontal;
        data.verticalSpan = vertical;
        return this;
    }

    public GridDataBuilder align(final int horizontal, final int vertical) {
        data.horizontalAlignment = horizontal;
        data.verticalAlignment = vertical;
        return this;
    }

    public GridDataBuilder hint(final int width, final int height) {
        data.widthHint = width;
        data.heightHint = height;
        return this;
    }

    public GridData build() {
        // Returns the builder's own object, not a copy. Building twice gives the same instance,
        // and a setter called after build changes data already handed out.
        return data;
    }
}
