/*
 * Shared base of the field dialogs: holds the widgets and choices that subclasses fill, and builds
 * the name, scope and value areas on request. A subclass calls createTypeControls before
 * createForceArea, because the value editor reads the type combo. The value editor is rebuilt
 * whenever the type changes, with the previous value converted through the NodeVisitor. Validation
 * colours the editor and enables OK only once the button bar exists; OK then calls applyChanges
 * and closes only when it returns true.
 */
package t3.utils.docsview.dialogs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.document.FieldType;
import t3.utils.NodeVisitor;
import t3.utils.ScopeOption;
import t3.utils.docsview.UpdateScope;
import t3.utils.docsview.editors.ValueEditorFactory;
import t3.utils.docsview.editors.value.ValueEditor;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;

/**
 * Base of the dialogs that give a field a name, a type and a value, over a scope of documents. The
 * subclass builds the areas it needs in its createDialogArea. After OK the getters give the
 * choices: the value is the one of the Force editor unless the subclass reads another.
 */
public abstract class EditDialogBase extends HistoryOptionsDialog {

    /**
     * Empty for a field at the top level of the document.
     */
    String documentPath = "";
    String fieldName = "";
    FieldType fieldType = FieldType.STRING;
    Object initialValue;
    Text nameText;
    Label documentLabel;
    /**
     * Filled by the subclass before createScopeArea; entries line up by index with scopeList.
     */
    final List<ScopeOption> scopeOptions = new ArrayList<>();
    org.eclipse.swt.widgets.List scopeList;
    Label scopeLabel;
    Combo typeCombo;
    /**
     * The combo's items follow this array, so a combo index is an index into it.
     */
    FieldType[] selectableTypes = FieldType.EDITABLE;
    /**
     * The type and value the value editor starts from; valueFor converts from them.
     */
    FieldType selectedType;
    Object selectedValue;
    /**
     * Converts values between field types and gives each type's default.
     */
    final NodeVisitor valueResolver;
    Color normalBackground;
    /**
     * Null when the selected type has no editor.
     */
    ValueEditor forceValueEditor;
    UpdateScope updateScope = UpdateScope.CURRENT_DOCUMENT;
    boolean applied;
    private Composite forceArea;

    protected EditDialogBase(final Shell parentShell, final NodeVisitor nodeVisitor) {
        super(parentShell);
        valueResolver = nodeVisitor;
    }

    /**
     * The empty area, a grid of three columns.
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite container = (Composite) super.createDialogArea(parent);
        // Three columns: label, input, and the document path or a spanning area.
        container.setLayout(GridLayoutBuilder.create().numColumns(3).margins(10, 10).spacing(8, 8).build());
        return container;
    }

    /**
     * The field's name and, beside it, the path of the object that holds it.
     */
    protected void createNameArea(final Composite parent) {
        new Label(parent, SWT.NONE).setText("Name:");
        nameText = new Text(parent, SWT.BORDER);
        nameText.setLayoutData(GridDataBuilder.create().grab(true, false).hint(200, SWT.DEFAULT).build());
        documentLabel = new Label(parent, SWT.NONE);
    }

    protected abstract void createTypeControls(Composite parent);

    /**
     * The list of the scope options, in their order.
     */
    protected void createScopeArea(final Composite parent) {
        scopeLabel = new Label(parent, SWT.NONE);
        scopeLabel.setLayoutData(GridDataBuilder.create().span(3, 1).build());
        scopeList = new org.eclipse.swt.widgets.List(parent, SWT.SINGLE | SWT.BORDER);
        scopeList.setLayoutData(GridDataBuilder.create().span(3, 1).grab(true, false).build());
        for (final ScopeOption option : scopeOptions) {
            scopeList.add(option.title);
        }
    }

    /**
     * The value editor of the selected type.
     */
    protected void createForceArea(final Composite parent) {
        forceArea = new Composite(parent, SWT.NONE);
        forceArea.setLayout(GridLayoutBuilder.create().numColumns(2).build());
        forceArea.setLayoutData(GridDataBuilder.create().grab(true, false).hint(SWT.DEFAULT, 40)
            .span(((GridLayout) parent.getLayout()).numColumns, 1).build());
        new Label(forceArea, SWT.NONE).setText("Value:");
        // Kept so the validator can restore the background after showing the error colour.
        normalBackground = parent.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND);
        resetEditorState();
    }

    /**
     * Builds the value editor again for the type selected now, with the value resolved for it.
     */
    void resetEditorState() {
        // The old editor is disposed first so only one editor stays in the area.
        if (forceValueEditor != null) {
            forceValueEditor.dispose();
            forceValueEditor = null;
        }
        // getSelectionIndex gives -1 when nothing is selected; the first type is then used.
        final FieldType type = selectableTypes[Math.max(typeCombo.getSelectionIndex(), 0)];
        forceValueEditor = ValueEditorFactory.create(type, forceArea);
        if (forceValueEditor != null) {
            forceValueEditor.setLayoutData(GridDataBuilder.create().align(SWT.FILL, SWT.CENTER).grab(true, true).build());
            forceValueEditor.setValue(valueFor(type));
            forceValueEditor.setValidationListener(createValidator());
        }
        // Lays the area out again so the new editor takes its place.
        forceArea.layout(true, true);
    }

    /**
     * The selected value converted to the type; the type's default when it cannot be converted.
     */
    protected Object valueFor(final FieldType targetType) {
        final Object resolved = valueResolver.resolve(selectedType, selectedValue, targetType);
        // For example, a value that has no form in a number type resolves to null, and the number
        // type's default is shown instead.
        return resolved != null ? resolved : valueResolver.defaultValue(targetType);
    }

    /**
     * Marks the editor whose text is no value of its type, and disables OK until it is.
     */
    protected Runnable createValidator() {
        return () -> {
            // Reads forceValueEditor when run, not when created, so it checks whichever editor
            // exists at that moment.
            final boolean valid = forceValueEditor.getModel().getErrorMessage() == null;
            forceValueEditor.getText().setBackground(valid ? normalBackground : t3.utils.gui.ErrorColors.getErrorBackground());
            getButton(IDialogConstants.OK_ID).setEnabled(valid);
        };
    }

    /**
     * Validates the editors again, once the OK button exists, and updates the controls.
     */
    void refreshState() {
        validate();
        updateControls();
    }

    void validate() {
        // The OK button is null until the button bar is created, which JFace does after the dialog
        // area, so earlier calls do nothing.
        if (getButton(IDialogConstants.OK_ID) != null) {
            if (forceValueEditor != null) {
                createValidator().run();
            } else {
                // With no editor there is no text to check, so OK is enabled.
                getButton(IDialogConstants.OK_ID).setEnabled(true);
            }
        }
    }

    protected void updateControls() {
        showScopeDescription();
    }

    void showScopeDescription() {
        if (scopeList != null && scopeList.getSelectionIndex() >= 0) {
            // The tooltip is null when the option has no description.
            scopeList.setToolTipText(scopeOptions.get(scopeList.getSelectionIndex()).description);
        }
    }

    /**
     * The value of the Force editor; null when its type has none.
     */
    protected Object currentValue() {
        return forceValueEditor != null ? forceValueEditor.getModel().getValue() : null;
    }

    /**
     * Copies the choices from the widgets; false keeps the dialog open.
     */
    protected abstract boolean applyChanges();

    @Override
    protected void okPressed() {
        // A false result leaves the dialog open and its return code unset.
        if (applyChanges()) {
            super.okPressed();
        }
    }

    public String getFieldName() {
        return fieldName;
    }

    public FieldType getFieldType() {
        return fieldType;
    }

    /**
     * The new value.
     */
    public Object getValue() {
        return initialValue;
    }

    public UpdateScope getUpdateScope() {
        return updateScope;
    }

    public boolean isApplied() {
        return applied;
    }
}
