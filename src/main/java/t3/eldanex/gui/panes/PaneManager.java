/*
 * A single shared instance reacts to layout changes by saving LayoutSettings after a resize only;
 * a move alone writes nothing.
 */
package t3.eldanex.gui.panes;

import t3.eldanex.mongodb.settings.layout.LayoutSettings;

/**
 * Hears of the changes of the panes' layout and keeps the layout settings saved.
 */
public class PaneManager {

    /**
     * Built when the class loads, so getInstance always returns the same object.
     */
    private static final PaneManager INSTANCE = new PaneManager();

    public static PaneManager getInstance() {
        return INSTANCE;
    }

    /**
     * A pane was moved, or resized: only a resize changes the sizes that the layout keeps.
     */
    public void layoutChanged(final boolean resized) {
        if (resized) {
            LayoutSettings.save();
        }
    }
}
