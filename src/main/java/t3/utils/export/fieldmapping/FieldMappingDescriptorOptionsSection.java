/*
 * Lets the user give a unit's table its own name, written straight into the unit's customName. The
 * checkbox starts selected when a custom name exists, and the text starts with that name or else
 * the collection's name, editable only then. Every edit of the text sets customName at once, while
 * OptionsSelectionListener handles the checkbox.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.export.SqlExportUnit;

/**
 * A custom name for the table a unit is written into, in place of the collection's name.
 */
public class FieldMappingDescriptorOptionsSection extends Composite {

    final SqlExportUnit target;
    final Button enableCheckbox;
    final Text customText;

    public FieldMappingDescriptorOptionsSection(final Composite parent, final SqlExportUnit target) {
        super(parent, SWT.NONE);
        this.target = target;
        setLayout(new GridLayout(2, false));
        enableCheckbox = new Button(this, SWT.CHECK);
        enableCheckbox.setText("Custom table name:");
        enableCheckbox.setSelection(target.customName != null);
        customText = new Text(this, SWT.BORDER);
        customText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        customText.setText(target.customName == null ? target.getSource().getCollection() : target.customName);
        customText.setEnabled(target.customName != null);
        customText.addListener(SWT.Modify, event -> target.customName = customText.getText());
        enableCheckbox.addSelectionListener(new OptionsSelectionListener(this));
    }
}
