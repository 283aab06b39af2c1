/*
 * Each time the watched control is resized, this refreshes the owner panel's scrolling content.
 * While the sash form is alive, it also saves the current sash weights to the layout setting and
 * passes the second weight to the details panel.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

import t3.eldanex.mongodb.settings.layout.LayoutSettings;
import t3.utils.swt.SwtUtils;

class ControlResizeListener extends ControlAdapter {
    final SplitPanel owner;

    ControlResizeListener(SplitPanel owner) {
        this.owner = owner;
    }

    @Override
    public void controlResized(ControlEvent e) {
        owner.updateScrollingContent();
        if (!owner.sashForm.isDisposed()) {
            // remember the current sash weights
            LayoutSettings.storeWeights(owner.weightsSetting, owner.sashForm.getWeights());
            if (!SwtUtils.isDisposed(owner.detailsPanel)) {
                // Index 1 requires the sash form to have at least two children.
                owner.detailsPanel.setSashWeight(owner.sashForm.getWeights()[1]);
            }
        }
    }
}
