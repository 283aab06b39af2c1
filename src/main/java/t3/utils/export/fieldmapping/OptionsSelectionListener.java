/*
 * Keeps the custom-name text field enabled only while the checkbox is selected. It copies the text
 * into the target's customName, or sets customName to null when the checkbox is cleared.
 */
package t3.utils.export.fieldmapping;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OptionsSelectionListener extends SelectionAdapter {
    final FieldMappingDescriptorOptionsSection options;

    OptionsSelectionListener(FieldMappingDescriptorOptionsSection section) {
        options = section;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        options.customText.setEnabled(options.enableCheckbox.getSelection());

        if (options.customText.getEnabled()) {
            // Only the text present at the time of the click is copied; this listener does not see
            // later typing.
            options.target.customName = options.customText.getText();
        } else {
            options.target.customName = null;
        }
    }
}
