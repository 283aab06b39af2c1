/*
 * Keeps one toolbar entry's state between rebuilds: the factory that makes its ToolItem again,
 * whether a separator goes with it, and the item and separator shown now.
 */
package app.eldanex.gui;

import java.util.function.Supplier;

import org.eclipse.swt.widgets.ToolItem;

/**
 * One entry of the main toolbar: its current item and separator, and the factory that recreates
 * the item when the toolbar is rebuilt.
 */
class ToolbarEntry {
    private final String callbackId;
    final Supplier<ToolItem> itemFactory;
    final boolean separatorRequired;
    ToolItem toolItem;
    ToolItem separator;
    /**
     * New entries start visible.
     */
    boolean visible = true;

    ToolbarEntry(final String callbackId, final Supplier<ToolItem> itemFactory, final boolean separatorRequired) {
        this.callbackId = callbackId;
        this.itemFactory = itemFactory;
        this.separatorRequired = separatorRequired;
    }

    String getId() {
        return callbackId;
    }
}
