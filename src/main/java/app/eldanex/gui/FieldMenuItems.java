package app.eldanex.gui;

import org.eclipse.swt.widgets.MenuItem;

/**
 * The field items of the Document menu.
 */
record FieldMenuItems(MenuItem editValueItem, MenuItem removeFieldItem, MenuItem renameFieldItem, MenuItem addFieldItem) {
}
