/*
 * Keeps two kinds of top-level items in one SWT tree, told apart by their data. Connected servers
 * (ConnectionItem) have their databases and collections below them. Project folders of the access
 * manager (ConnectionNode) have their connections below them. setProjects replaces only the
 * ConnectionNode items and refresh rebuilds only the ConnectionItem ones, so each leaves the other
 * kind in place. A double-click on a project connection asks the main window to connect, and
 * getSelectedNode hands out only server-side nodes.
 */
package app.eldanex.gui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

import t3.utils.connman.ConnectionNode;
import t3.utils.tree.ConnectionItem;

/**
 * The connection tree on the left of the main window: each connected server with its databases
 * and their collections, each item's data its ConnectionItem; and the access manager's projects
 * with their connections, each item's data its ConnectionNode.
 */
class ConnectionTree {

    final Tree tree;

    ConnectionTree(final Composite parent) {
        tree = new Tree(parent, SWT.BORDER | SWT.SINGLE);
        // DefaultSelection comes from a double-click or Enter on an item; event.item may be null,
        // which open checks.
        tree.addListener(SWT.DefaultSelection, event -> open(event.item));
    }

    /**
     * Shows the access manager's projects as folders holding their connections, in place of those
     * shown before.
     */
    void setProjects(final List<ConnectionNode> nodes) {
        // Only project items are removed; connected servers stay.
        for (final TreeItem item : tree.getItems()) {
            if (item.getData() instanceof ConnectionNode) {
                item.dispose();
            }
        }
        final Map<UUID, TreeItem> folders = new HashMap<>();
        for (final ConnectionNode node : nodes) {
            // Folders become top-level items. A connection goes under the folder item already
            // registered for its parent id, so each folder must come before its connections in
            // nodes.
            final TreeItem item = node.isFolder() ? new TreeItem(tree, SWT.NONE) : new TreeItem(folders.get(node.getParentId()), SWT.NONE);
            item.setText(node.getName());
            item.setData(node);
            if (node.isFolder()) {
                folders.put(node.getId(), item);
            }
        }
        // Done after the loop, once every folder holds its connections.
        folders.values().forEach(folder -> folder.setExpanded(true));
    }

    /**
     * A project connection that is double-clicked opens like a saved connection.
     */
    private void open(final Widget item) {
        if (item != null && item.getData() instanceof ConnectionNode node && !node.isFolder()) {
            Container.getInstance().connect(node);
        }
    }

    /**
     * Adds a connected server with its databases and collections, expanded to its databases.
     */
    TreeItem add(final ConnectionItem server) {
        final TreeItem item = new TreeItem(tree, SWT.NONE);
        item.setText(server.getName());
        item.setData(server);
        // The new item has no children yet, so fill builds every level collapsed. Only the server
        // itself is then expanded, showing its databases.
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
            // Project items hold ConnectionNode data and are skipped.
            if (!(item.getData() instanceof ConnectionItem)) {
                continue;
            }
            // A server that fails is logged and reported, and the loop goes on with the other
            // servers.
            try {
                fill(item);
            } catch (RuntimeException e) {
                Logger.warn("Cannot read {}: {}", item.getText(), e.getMessage());
                MessageDialog.openError(tree.getShell(), "Refresh", "Cannot read " + item.getText() + ":\n" + e.getMessage());
            }
        }
    }

    private void fill(final TreeItem item) {
        // Expanded children are remembered by their text, since the old items are disposed and new
        // ones made. Example: if database "shop" was expanded, the new "shop" item is expanded
        // again, while a database that is gone is forgotten.
        final Set<String> expanded = new HashSet<>();
        for (final TreeItem child : item.getItems()) {
            if (child.getExpanded()) {
                expanded.add(child.getText());
            }
            child.dispose();
        }
        // Each call reads the children from the item's data again and recurses, so every level
        // down to the collections is rebuilt.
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
     * The node of the selected item; null when none is selected, or a project or its connection is.
     */
    ConnectionItem getSelectedNode() {
        // Exactly one selected item with ConnectionItem data; a selected project or project
        // connection gives null.
        return tree.getSelectionCount() == 1 && tree.getSelection()[0].getData() instanceof ConnectionItem node ? node : null;
    }
}
