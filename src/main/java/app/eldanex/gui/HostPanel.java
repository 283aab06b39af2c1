/*
 * Edits the name and URI of one connection in the connection manager. show fills the fields and
 * remembers the connection. save writes the fields back, either into that connection or into a new
 * one with a random id, stores it in ConnectionStore and asks the ConnectionPanel to refresh. The
 * refresh selects the saved connection again by its id.
 */
package app.eldanex.gui;

import java.util.UUID;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.connman.ConnectionStore;
import t3.utils.connman.model.Connection;

/**
 * The fields of one connection in the connection manager: its name and the URI of its server,
 * saved with the Save button.
 */
class HostPanel {

    final ConnectionPanel panel;
    final Text name;
    final Text uri;
    final Button saveButton;
    /** The saved connection shown in the fields, or null for a new one. */
    Connection connection;

    HostPanel(final Composite parent, final ConnectionPanel panel) {
        this.panel = panel;
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        new Label(composite, SWT.NONE).setText("Name:");
        name = new Text(composite, SWT.BORDER);
        name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(composite, SWT.NONE).setText("URI:");
        uri = new Text(composite, SWT.BORDER);
        // A hint shown while the field is empty; it is never a saved value.
        uri.setMessage("mongodb://127.0.0.1:27017");
        final GridData uriData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        uriData.widthHint = 300;
        uri.setLayoutData(uriData);
        // An empty label fills the first column, so the Save button sits under the fields.
        new Label(composite, SWT.NONE);
        saveButton = new Button(composite, SWT.PUSH);
        saveButton.setText("Save");
        saveButton.addSelectionListener(new HostSelectionListener(this));
    }

    /**
     * Shows the connection, or empty fields for a new one.
     */
    void show(final Connection connection) {
        // Stored before the fields are filled; save uses it to decide between a new connection and
        // an existing one.
        this.connection = connection;
        name.setText(connection == null ? "" : connection.getName());
        uri.setText(connection == null ? "" : connection.getUri());
    }

    /**
     * Saves the fields: as a new connection, or into the one shown. The name defaults to the URI.
     */
    void save() {
        final String uriText = uri.getText().trim();
        // A blank URI stops the save with a message, and nothing is stored.
        if (uriText.isEmpty()) {
            MessageDialog.openError(name.getShell(), "Save Connection", "The connection needs a URI.");
            return;
        }
        // Example: a name of spaces and a URI of " x " are saved as name "x" and URI "x".
        final String nameText = name.getText().trim().isEmpty() ? uriText : name.getText().trim();
        if (connection == null) {
            // Kept in connection, so a second Save of the same fields updates this connection
            // instead of adding another.
            connection = new Connection(UUID.randomUUID(), nameText, uriText);
        } else {
            connection.setName(nameText);
            connection.setUri(uriText);
        }
        ConnectionStore.getInstance().save(connection);
        // The refresh reselects by this connection's id and shows its stored values.
        panel.refresh();
    }
}
