/*
 * Builds the items of the main window's toolbar and the click handling they share. Subclasses call
 * initToolBar first, which stores the main window in the static appWindow. Every feature item, and
 * the Data Transfer entries in DataTransferItemListener, call onToolbarAction before their own
 * work, so appWindow must be set by then. Each item's text is a visible label or only a tooltip,
 * as IconSettings decides. Feature icons come from a static cache keyed by icon and size, so all
 * toolbars share the same Image objects.
 */
package app.eldanex.gui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.analytics.UsageTracker;
import t3.utils.gui.icons.ToolbarIcon;

/**
 * Base of the main window's toolbar: creates its items with the icon size and labels of
 * IconSettings.
 */
public abstract class AbstractToolbar implements ToolbarItemOwner {

    /** The main window whose tools the buttons open. */
    static Container appWindow;

    private static final Map<String, Image> images = new HashMap<>();

    /**
     * Runs before every toolbar action: brings the main window to the front.
     */
    static void onToolbarAction() {
        appWindow.restore(Container.getShell());
    }

    void initToolBar(final ToolBar toolBar) {
        // Must run before any item is clicked, since onToolbarAction and DataTransferItemListener
        // both read appWindow.
        appWindow = Container.getInstance();
    }

    /**
     * The Connect item: an image button that hands its selection to the main window.
     */
    ToolItem addImageItem(final ToolBar toolBar, final Image image) {
        final ToolItem item = createToolItem(toolBar, SWT.PUSH, "Connect", false);
        item.setImage(image);
        item.addSelectionListener(new ToolbarSelectionListener(this));
        return item;
    }

    ToolItem addFeatureItem(final ToolBar toolBar, final FeatureButton button) {
        final ToolItem item = createToolItem(toolBar, SWT.PUSH, button.tool.getName(), false);
        item.setImage(getImage(button.icon));
        // Order on click: the window comes to the front, the click is logged by the tool's id,
        // then the tool's action runs.
        item.addListener(SWT.Selection, event -> {
            onToolbarAction();
            UsageTracker.INSTANCE.logClickOnToolbarIcon(button.tool.getId());
            button.action.run();
        });
        return item;
    }

    /**
     * The text is the label when labels are shown, or when alwaysLabeled; else it is the tooltip.
     */
    ToolItem createToolItem(final ToolBar toolBar, final int style, final String text, final boolean alwaysLabeled) {
        final ToolItem item = new ToolItem(toolBar, style);
        if (alwaysLabeled || IconSettings.isShowingLabels()) {
            item.setText(text);
        }
        // The tooltip is always set, so an item whose label is hidden still names itself on hover.
        item.setToolTipText(text);
        return item;
    }

    ToolItem addSeparator(final ToolBar toolBar) {
        return new ToolItem(toolBar, SWT.SEPARATOR);
    }

    /**
     * A blank placeholder of the configured icon size, or null when icons are off.
     */
    Image getImage(final ToolbarIcon icon) {
        if (IconSettings.isNoIcons()) {
            return null;
        }
        final int size = IconSettings.iconSize.getSize();
        // computeIfAbsent creates each icon and size only once; later calls with the same pair
        // return the same Image.
        return images.computeIfAbsent(icon + "@" + size, key -> new Image(Container.getShell().getDisplay(), size, size));
    }
}
