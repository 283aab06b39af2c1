/*
 * Lets the user switch the team's access manager on or off and set the endpoint of its API.
 * createDialogArea fills the check box from AccessManagerSettings and the text field from the
 * manager's endpoint. okPressed hands both to the manager to save and then closes the dialog;
 * Cancel closes without saving anything.
 */
package app.eldanex.gui;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.accessmanager.AccessManager;
import t3.accessmanager.internal.AccessManagerSettings;

/**
 * The access manager's settings: whether the program uses the access manager of the team, and the
 * endpoint of its API. OK saves them.
 */
class AccessManagerDialog extends Dialog {

    /**
     * Source of the endpoint shown in the field, and receiver of the saved settings.
     */
    final AccessManager manager;
    Button enabled;
    Text endpoint;

    AccessManagerDialog(final Shell shell, final AccessManager manager) {
        super(shell);
        this.manager = manager;
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText("Access Manager Settings");
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        // Two columns: the check box spans both, while the endpoint label and field take one each.
        area.setLayout(new GridLayout(2, false));
        enabled = new Button(area, SWT.CHECK);
        enabled.setText("Use the access manager of my team");
        enabled.setSelection(AccessManagerSettings.getInstance().isEnabled());
        enabled.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        new Label(area, SWT.NONE).setText("Endpoint:");
        endpoint = new Text(area, SWT.BORDER);
        // Only a hint shown while the field is empty; it is never saved unless the user types it.
        endpoint.setMessage("http://127.0.0.1:8765");
        // defaultString turns a null endpoint into an empty field.
        endpoint.setText(StringUtils.defaultString(manager.getEndpoint()));
        final GridData endpointData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        endpointData.widthHint = 300;
        endpoint.setLayoutData(endpointData);
        return area;
    }

    @Override
    protected void okPressed() {
        // The endpoint is trimmed, so an empty field is saved as "". Saving comes before
        // super.okPressed, which closes the dialog and disposes the widgets read here.
        manager.saveSettings(enabled.getSelection(), endpoint.getText().trim());
        super.okPressed();
    }
}
