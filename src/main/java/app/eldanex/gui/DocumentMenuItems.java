package app.eldanex.gui;

import org.eclipse.swt.widgets.MenuItem;

/**
 * The document items of the Document menu.
 */
record DocumentMenuItems(MenuItem viewDocumentItem, MenuItem editDocumentItem, MenuItem deleteDocumentItem) {
}
