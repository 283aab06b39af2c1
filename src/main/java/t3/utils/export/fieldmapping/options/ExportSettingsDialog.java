/*
 * Edits copies of an ExportSettings object's file name, update policy and incremental-execution
 * flag in the dialog's own fields. They are written back only when OK is pressed, so Cancel leaves
 * the settings as they were. The file row shows a live example of the resolved name beside Clear
 * and Insert date-time buttons, whose listeners work on this dialog. Save as Defaults writes the
 * current choices through a fresh settings object.
 */
package t3.utils.export.fieldmapping.options;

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

import t3.utils.export.UpdatePolicy;
import t3.utils.export.settings.ExportSettings;
import t3.utils.jobs.export.FileNamePlaceholder;

/**
 * The general export settings: the file the CREATE TABLE statements are written to, with the
 * date-time placeholder; what a run does with rows of the same _id; whether incremental
 * execution is shown. OK keeps them in the settings; they can be saved as defaults.
 */
public class ExportSettingsDialog extends Dialog {

    final ExportSettings settings;
    final boolean hasIncrementalUnits;
    Text fileNameText;
    /**
     * Working copies taken from the settings in the constructor; the radio listeners change them
     * and store copies them out.
     */
    UpdatePolicy updatePolicy;
    boolean showIncrementalExecution;
    private Label example;

    /** Incremental units are those with incremental execution on, which hiding it turns off. */
    public ExportSettingsDialog(final Shell shell, final ExportSettings settings, final boolean hasIncrementalUnits) {
        super(shell);
        this.settings = settings;
        this.hasIncrementalUnits = hasIncrementalUnits;
        updatePolicy = settings.updatePolicy;
        showIncrementalExecution = settings.showIncrementalExecution;
    }

    @Override
    protected void configureShell(final Shell shell) {
        super.configureShell(shell);
        shell.setText("General export settings");
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite area = (Composite) super.createDialogArea(parent);
        // Four columns, and every row is filled with exactly four cells, using empty labels as
        // spacers, so each row lines up as label, field and two buttons.
        area.setLayout(new GridLayout(4, false));
        new Label(area, SWT.NONE).setText("File of the CREATE TABLE statements:");
        fileNameText = new Text(area, SWT.BORDER);
        fileNameText.setLayoutData(new GridData(300, SWT.DEFAULT));
        fileNameText.setText(settings.fileName);
        fileNameText.addListener(SWT.Modify, event -> onFileNameChanged());
        button(area, SWT.PUSH, "Clear").addSelectionListener(new ClearTextListener(this));
        button(area, SWT.PUSH, "Insert date-time").addSelectionListener(new InsertDateTimeListener(this));
        new Label(area, SWT.NONE);
        example = new Label(area, SWT.NONE);
        example.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        // Called once directly because setText ran before the Modify listener was added and before
        // the example label existed, so the example would otherwise stay empty until the first
        // edit.
        onFileNameChanged();

        new Label(area, SWT.NONE).setText("Rows of the same _id:");
        final Button always = button(area, SWT.RADIO, "Always update");
        always.addSelectionListener(new AlwaysUpdateListener(this));
        final Button never = button(area, SWT.RADIO, "Never update");
        never.addListener(SWT.Selection, event -> updatePolicy = UpdatePolicy.NEVER_UPDATE);
        new Label(area, SWT.NONE);
        // Selects the radio that matches the current policy; both radios start unselected.
        switch (updatePolicy) {
            case ALWAYS_UPDATE -> always.setSelection(true);
            case NEVER_UPDATE -> never.setSelection(true);
        }

        new Label(area, SWT.NONE).setText("Incremental execution:");
        final Composite group = new Composite(area, SWT.NONE);
        group.setLayout(new GridLayout(2, false));
        group.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
        final Button show = button(group, SWT.RADIO, "Show Incremental Execution");
        final Button hide = button(group, SWT.RADIO, "Hide Incremental Execution");
        show.setSelection(showIncrementalExecution);
        hide.setSelection(!showIncrementalExecution);
        // The |= only ever sets the flag: an SWT radio also fires Selection on the button being
        // deselected, and this listener must not turn the flag off when show loses its selection.
        show.addListener(SWT.Selection, event -> showIncrementalExecution |= show.getSelection());
        hide.addSelectionListener(new HideIncrementalListener(this, hide, show));
        // Lands in the first column of a new row, since the group above filled the last three
        // cells of the previous row.
        button(area, SWT.PUSH, "Save as Defaults").addSelectionListener(new SaveDefaultsListener(this));
        return area;
    }

    private static Button button(final Composite parent, final int style, final String text) {
        final Button button = new Button(parent, style);
        button.setText(text);
        return button;
    }

    void onFileNameChanged() {
        // A blank name, spaces included, means no file. Otherwise the trimmed name is resolved by
        // FileNamePlaceholder to show an example.
        example.setText(fileNameText.getText().isBlank() ? "No file is written." : "e.g. " + FileNamePlaceholder.resolve(fileNameText.getText().trim()));
    }

    private void store(final ExportSettings target) {
        // Trimmed, matching the example line, so a stored name carries no outer spaces.
        target.fileName = fileNameText.getText().trim();
        target.updatePolicy = updatePolicy;
        target.showIncrementalExecution = showIncrementalExecution;
    }

    void saveAsDefaults() {
        final ExportSettings defaults = new ExportSettings();
        store(defaults);
        defaults.saveAsDefaults();
    }

    @Override
    protected void okPressed() {
        store(settings);
        super.okPressed();
    }
}
