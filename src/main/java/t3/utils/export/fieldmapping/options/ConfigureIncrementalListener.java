/*
 * Opens a modal dialog when its button is selected, listing "Disabled" followed by the field names
 * from the panel's valueSupplier. After OK, the choice is written into the panel's config inside
 * ActionContext.run, and then the panel's onUpdate and refreshStatus run. Cancel changes nothing.
 */
package t3.utils.export.fieldmapping.options;

import java.util.List;
import java.util.Objects;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import t3.utils.actions.ActionContext;

/**
 * Asks whether the unit runs incrementally and the field it resumes after, one of the fields the
 * panel's value supplier gives. Another field starts over: the unit gets a new id, without a
 * resume point.
 */
class ConfigureIncrementalListener extends SelectionAdapter {

    /**
     * Always the first combo entry, at index 0; picking it turns incremental execution off.
     */
    private static final String DISABLED = "Disabled";

    final IncrementalPanel panel;
    final Composite parent;

    ConfigureIncrementalListener(final IncrementalPanel panel, final Composite parent) {
        this.panel = panel;
        this.parent = parent;
    }

    @Override
    public void widgetSelected(final SelectionEvent e) {
        // The supplier's value is cast unchecked, so it must be a list of field-name strings.
        final List<String> fields = (List<String>) panel.valueSupplier.get();
        // A one-element array lets the anonymous dialog hand the chosen text back to this method
        // after it closes.
        final String[] chosen = new String[1];
        final Dialog dialog = new Dialog(parent.getShell()) {
            Combo combo;

            @Override
            protected void configureShell(final Shell shell) {
                super.configureShell(shell);
                shell.setText("Configure incremental execution");
            }

            @Override
            protected Control createDialogArea(final Composite area) {
                final Composite composite = (Composite) super.createDialogArea(area);
                composite.setLayout(new GridLayout(2, false));
                new Label(composite, SWT.NONE).setText("Resume after the greatest value of:");
                combo = new Combo(composite, SWT.READ_ONLY);
                combo.add(DISABLED);
                fields.forEach(combo::add);
                // Preselects the saved field. With fields [a, b] and field b, the combo is
                // [Disabled, a, b] and index 2 is chosen. A field not in the list gives -1, which
                // is clamped to 0, and a disabled config also shows Disabled.
                combo.select(panel.config.isEnabled() ? Math.max(0, combo.indexOf(String.valueOf(panel.config.getFieldName()))) : 0);
                return composite;
            }

            @Override
            protected void okPressed() {
                // Read before super.okPressed closes the dialog, because the combo is gone once
                // the dialog has closed.
                chosen[0] = combo.getText();
                super.okPressed();
            }
        };
        if (dialog.open() == Dialog.OK) {
            ActionContext.run(() -> {
                final boolean enabled = !DISABLED.equals(chosen[0]);
                panel.config.setEnabled(enabled);
                // Only a new field renews the unit id; choosing the same field again, or
                // disabling, keeps both the field name and the id.
                if (enabled && !Objects.equals(chosen[0], panel.config.getFieldName())) {
                    panel.config.setFieldName(chosen[0]);
                    panel.config.renewUnitId();
                }
                panel.onUpdate.run();
                panel.refreshStatus();
            });
        }
    }
}
