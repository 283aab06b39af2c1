package t3.eldanex.gui.treeview;

/**
 * The owner of a toolbar of a field tree view.
 */
interface SelectionOwner {
}
