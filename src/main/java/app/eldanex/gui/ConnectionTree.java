package app.eldanex.gui;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.pmw.tinylog.Logger;

import t3.utils.tree.ConnectionItem;

/**
 * The connection tree on the left of the main window: each connected server with its databases
 * and their collections. Each item's data is its ConnectionItem.
 */
class ConnectionTree {

    final Tree tree;

    ConnectionTree(final Composite parent) {
        tree = new Tree(parent, SWT.BORDER | SWT.SINGLE);
    }

    /**
     * Adds a connected server with its databases and collections, expanded to its databases.
     */
    TreeItem add(final ConnectionItem server) {
        final TreeItem item = new TreeItem(tree, SWT.NONE);
        item.setText(server.getName());
        item.setData(server);
        fill(item);
        item.setExpanded(true);
        tree.setSelection(item);
        return item;
    }

    /**
     * Reads the databases and collections of every connected server again; expanded nodes stay
     * expanded.
     */
    public void refresh() {
        for (final TreeItem item : tree.getItems()) {
            try {
                fill(item);
            } catch (RuntimeException e) {
                Logger.warn("Cannot read {}: {}", item.getText(), e.getMessage());
                MessageDialog.openError(tree.getShell(), "Refresh", "Cannot read " + item.getText() + ":\n" + e.getMessage());
            }
        }
    }

    private void fill(final TreeItem item) {
        final Set<String> expanded = new HashSet<>();
        for (final TreeItem child : item.getItems()) {
            if (child.getExpanded()) {
                expanded.add(child.getText());
            }
            child.dispose();
        }
        for (final ConnectionItem node : ((ConnectionItem) item.getData()).getChildren()) {
            final TreeItem child = new TreeItem(item, SWT.NONE);
            child.setText(node.getName());
            child.setData(node);
            fill(child);
            child.setExpanded(expanded.contains(node.getName()));
        }
    }

    boolean hasFocus() {
        return tree.isFocusControl();
    }

    /**
     * The node of the selected item; null when none is selected.
     */
    ConnectionItem getSelectedNode() {
        return tree.getSelectionCount() == 1 ? (ConnectionItem) tree.getSelection()[0].getData() : null;
    }
}
