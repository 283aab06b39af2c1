/*
 * Bundles one toolbar button's tool, feature, icon and action. AbstractToolbar.addFeatureItem
 * labels the item with the tool's name, logs clicks by the tool's id, draws the icon and runs the
 * action.
 */
package app.eldanex.gui;

import t3.utils.AppFeature;
import t3.utils.AppTool;
import t3.utils.gui.icons.ToolbarIcon;

/**
 * A toolbar button that opens one tool of the program.
 */
class FeatureButton {
    final AppTool tool;
    final AppFeature feature;
    final ToolbarIcon icon;
    final Runnable action;

    FeatureButton(final AppTool tool, final AppFeature feature, final ToolbarIcon icon, final Runnable action) {
        this.tool = tool;
        this.feature = feature;
        this.icon = icon;
        this.action = action;
    }
}
