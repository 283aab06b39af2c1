/*
 * Dialog for choosing, editing and deleting saved connections. The list on the left shows
 * ConnectionStore's connections in the order of the connections field, so a list index is also an
 * index into that field; refresh rebuilds both together. Selecting in the list shows the
 * connection in HostPanel. HostPanel.save calls refresh, which reselects the connection HostPanel
 * shows, matched by id. The Connect button acts through PanelActionListener, and deleting goes
 * through ToolbarPanel.
 */
package app.eldanex.gui;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.connman.ConnectionStore;
import t3.utils.connman.model.Connection;

/**
 * The connection manager, opened by the Connect item of the toolbar: the saved connections on the
 * left, the fields of the selected one (HostPanel) on the right, and a toolbar (ToolbarPanel) to
 * add, delete, connect and refresh.
 */
class ConnectionPanel extends Dialog {

    ToolbarPanel toolbar;
    org.eclipse.swt.widgets.List list;
    HostPanel host;
    /**
     * Same order and size as the list's items; only refresh assigns it.
     */
    private List<Connection> connections;

    ConnectionPanel(final Shell parent) {
        super(parent);
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText("Connection Manager");
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        area.setLayout(new GridLayout(2, false));
        toolbar = new ToolbarPanel(area, this);
        // SINGLE lets at most one item be selected, which getSelected relies on.
        list = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        final GridData listData = new GridData(SWT.FILL, SWT.FILL, false, true);
        listData.widthHint = 200;
        listData.heightHint = 250;
        list.setLayoutData(listData);
        list.addSelectionListener(new PanelSelectionListener(this));
        host = new HostPanel(area, this);
        // Runs only after host exists, since refresh reads host.connection and calls host.show.
        refresh();
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        final Button connectButton = createButton(parent, IDialogConstants.OK_ID, "Connect", true);
        connectButton.addSelectionListener(new PanelActionListener(this));
        createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    @Override
    protected void buttonPressed(final int buttonId) {
        // Only Close is handled here. Without a call to super, the default OK handling never runs,
        // and connecting goes through PanelActionListener instead.
        if (buttonId == IDialogConstants.CLOSE_ID) {
            close();
        }
    }

    /**
     * The saved connection selected in the list, or null.
     */
    Connection getSelected() {
        final int index = list.getSelectionIndex();
        // -1 means nothing is selected; any other index maps straight into connections, kept in
        // step by refresh.
        return index < 0 ? null : connections.get(index);
    }

    /**
     * Closes the dialog and connects to the selected connection.
     */
    void performAction() {
        final Connection connection = getSelected();
        if (connection != null) {
            // The dialog closes before the main window opens the connection.
            close();
            Container.getInstance().openConnection(connection);
        }
    }

    /**
     * Starts a new connection: nothing selected and empty fields.
     */
    void clear() {
        list.deselectAll();
        // host.show(null) also sets host.connection to null, so the next Save creates a new
        // connection.
        host.show(null);
    }

    /**
     * Lists the saved connections again, keeping the one shown in the fields selected.
     */
    void refresh() {
        // Read before the list is cleared. It is compared by id, so the match holds even when the
        // store returns other Connection objects for the same connection.
        final Connection shown = host.connection;
        connections = ConnectionStore.getInstance().getConnections();
        list.removeAll();
        for (final Connection connection : connections) {
            list.add(connection.getDisplayName());
            if (shown != null && connection.getId().equals(shown.getId())) {
                list.select(list.getItemCount() - 1);
            }
        }
        // Resets the fields to the stored values of the reselected connection, or empties them
        // when it is no longer listed.
        handleSelection();
    }

    /**
     * Shows the selected connection in the fields.
     */
    void handleSelection() {
        host.show(getSelected());
    }

    /**
     * A node below a server (a database or collection) is not a saved connection: Delete is for
     * saved connections only.
     */
    void updateSelection(final boolean nested) {
        toolbar.deleteItem.setEnabled(!nested);
    }

    /**
     * Deletes the selected connection once the user confirms it.
     */
    void delete() {
        final Connection connection = getSelected();
        if (connection != null && MessageDialog.openConfirm(getShell(), "Delete Connection",
            "Delete the connection " + connection.getDisplayName() + "?")) {
            ConnectionStore.getInstance().remove(connection);
            // clear runs before refresh, so host.connection is null and refresh selects nothing
            // instead of looking for the deleted id.
            clear();
            refresh();
        }
    }
}
