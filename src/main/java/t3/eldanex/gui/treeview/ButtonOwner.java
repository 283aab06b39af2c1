/*
 * Receives a button's selection; the SQL editor loads database tables through it.
 */
package t3.eldanex.gui.treeview;

/**
 * What a button does (see ButtonSelectionListener).
 */
interface ButtonOwner {

    void handleSelection();
}
