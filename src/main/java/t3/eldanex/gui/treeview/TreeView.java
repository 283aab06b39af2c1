/*
 * Base composite for tree views whose subclasses fill the context menu.
 */
package t3.eldanex.gui.treeview;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

/**
 * A tree view with a context menu that it fills each time the menu opens (see ContextMenuListener).
 */
abstract class TreeView extends Composite {

    TreeView(final Composite parent, final int style) {
        super(parent, style);
    }

    abstract void fillContextMenu(Menu menu);

    /**
     * A join as "dataset on local key = foreign key".
     */
    static String formatJoin(final String dataset, final String localKey, final String foreignKey) {
        // For example, customers, customer_id and id give "customers on customer_id = id".
        return dataset + " on " + localKey + " = " + foreignKey;
    }
}
