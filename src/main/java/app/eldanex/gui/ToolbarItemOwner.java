package app.eldanex.gui;

/**
 * The owner of a toolbar item's selection listener.
 */
interface ToolbarItemOwner {
}
