/*
 * Scrolls a wrapping label of document JSON vertically. showText sets the text, then updateContent
 * measures it at the pane's current width so that the scroll range fits the wrapped height.
 * setSashWeight hides the label while its pane is shut.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The pane beside a collection's documents that shows the selected document as JSON, wrapped to
 * the pane's width.
 */
class DetailsPanel extends ScrolledComposite {

    final Label json;

    DetailsPanel(final Composite parent) {
        // Only V_SCROLL: the label wraps to the pane's width instead of scrolling sideways.
        super(parent, SWT.V_SCROLL | SWT.BORDER);
        json = new Label(this, SWT.WRAP);
        setContent(json);
        setExpandHorizontal(true);
        setExpandVertical(true);
    }

    void showText(final String text) {
        json.setText(text);
        updateContent();
    }

    /**
     * Measures the text again for the pane's width, so that it scrolls as far as it reaches.
     */
    void updateContent() {
        // The width is at least 1, so a pane not yet laid out, with width 0, still gets a positive
        // width hint.
        setMinSize(json.computeSize(Math.max(getClientArea().width, 1), SWT.DEFAULT));
    }

    /**
     * A pane pushed shut by its sash shows no text.
     */
    void setSashWeight(final int weight) {
        json.setVisible(weight > 0);
    }
}
