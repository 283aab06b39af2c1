/*
 * Puts a collection tab's documents view and a details panel side by side in a horizontal sash.
 * The sash weights are loaded from the layout settings under the key given by the caller; the
 * resize listener gets the panel. Selecting a document shows it as JSON in the details panel, and
 * clearing the selection empties the panel.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import app.utils.document.DocumentNode;
import t3.eldanex.mongodb.settings.layout.LayoutSettings;
import t3.utils.docsview.BsonValues;
import t3.utils.docsview.DocumentsView;
import t3.utils.docsview.ViewSettings;

/**
 * The documents of a collection tab and, beside them, the details of the selected document. The
 * sash keeps its weights in the layout settings under weightsSetting.
 */
class SplitPanel extends Composite {

    /**
     * With 3 and 2 the documents get three fifths of the width and the details two fifths, when
     * nothing is saved under the key.
     */
    static final int[] DEFAULT_WEIGHTS = {3, 2};

    final SashForm sashForm;
    /**
     * A layout settings key, so that each kind of tab can keep its own sash position.
     */
    final String weightsSetting;
    final DocumentsView documentsView;
    final DetailsPanel detailsPanel;

    SplitPanel(final Composite parent, final String weightsSetting) {
        super(parent, SWT.NONE);
        this.weightsSetting = weightsSetting;
        setLayout(new FillLayout());
        sashForm = new SashForm(this, SWT.HORIZONTAL);
        // The view and the panel are created in this order, so the documents are on the left.
        documentsView = new DocumentsView(sashForm, new ViewSettings(true));
        detailsPanel = new DetailsPanel(sashForm);
        sashForm.setWeights(LayoutSettings.loadWeights(weightsSetting, DEFAULT_WEIGHTS));
        documentsView.addControlListener(new ControlResizeListener(this));
        documentsView.addSelectionListener(() -> {
            final DocumentNode node = documentsView.getSelectedNode();
            // A null node shows an empty text, so an old document never stays in the panel after
            // the selection is cleared.
            detailsPanel.showText(node != null ? BsonValues.toJson(node.visitRoot(new BsonValues()), true) : "");
        });
    }

    void updateScrollingContent() {
        // Refreshes the details panel's own content; the documents view is not touched.
        detailsPanel.updateContent();
    }
}
