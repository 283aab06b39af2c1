/*
 * A modal dialog that edits one document field's type and value, and lets the user choose which
 * documents the change applies to. The caller sets the history options, then calls editValue,
 * which stores the target and opens the dialog. createDialogArea builds these pieces in order: the
 * read-only name, the type combo, the scope list, a Force radio with its value editor and a
 * Convert radio with a fallback editor. TypeSelectionListener rebuilds the fallback editor
 * whenever the type changes, and the validator greys out OK while the active editor reports an
 * error. On OK, applyChanges copies the name, scope, type and value into fields that the caller
 * reads afterwards, along with isConvertChosen.
 */
package t3.utils.docsview.dialogs;

import com.google.common.base.Strings;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.core.history.HistoryOptions;
import t3.utils.NodeVisitor;
import t3.utils.ScopeOption;
import t3.utils.docsview.UpdateScope;
import t3.utils.docsview.editors.ValueEditorFactory;
import t3.utils.docsview.editors.value.ValueEditor;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.gui.ErrorColors;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;
import t3.utils.ui.HelpIcon;
import t3.utils.ui.WidgetFactory;

public class EditValueDialog extends EditDialogBase {

    /**
     * Set by editValue before the dialog opens. The two flags decide which scope options are built
     * in createDialogArea.
     */
    protected boolean collectionWide = false;
    protected boolean queryScoped = false;
    
    protected Composite fallbackArea;
    /**
     * Null until createFallbackArea runs. It stays null after rebuildEditor when no type is
     * selected or the factory returns null, so every user checks for null first.
     */
    protected ValueEditor fallbackValueEditor = null;
    private Composite convertArea;

    /**
     * Package-visible so that the listener classes can read and change the radio selection.
     */
    Button convertButton;
    Button forceButton;
    private Label fallbackLabel;
    /**
     * Becomes true only when changes are applied with Convert selected and the fallback editor present.
     * It is never reset to false.
     */
    private Boolean convertChosen = false;
    private String convertHelpText = "When 'Only change type' option is selected "
            + "an attempt will be made to convert "
            + "the fields' values according to the new type. "
            + "If this conversion fails the Fallback Value will be used instead.\n\n"
            + "Example: The value 3 can be converted to the string \"3\". "
            + "However, the string \"Foo\" cannot be converted to an Integer, "
            + "and in this case, the Fallback Value is used as the field's new value.";
    private String forceHelpText = "When 'Always change value' option is selected the fields' values "
	        	+ "will be set to the Value entry.";
    /**
     * Must be set through setHistoryOptions before the dialog opens, because createDialogArea
     * calls isHistoryAvailable on it.
     */
    HistoryOptions historyOptions;
    
    public EditValueDialog(Shell parentShell, NodeVisitor nodeVisitor) {
        super(parentShell, nodeVisitor);
    }

    /**
     * Stores the target path, field name, type, value and the two scope flags, then returns
     * whatever open() returns. The fields are stored before open() because createDialogArea reads
     * them while building the controls.
     */
    public int editValue(DocumentNode target,
            String fieldName, 
            Object fieldValue, FieldType fieldType, 
            boolean queryScoped, boolean collectionWide)
    {
        // updateControls shows this path, or "{ document }" when the path is empty.
        this.documentPath = target.getPath();
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.initialValue = fieldValue;
        this.collectionWide = collectionWide;
        this.queryScoped = queryScoped;
        
        return super.open();
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Edit Value");
    }
    
    @Override
    protected boolean isResizable() {
        return false;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite container = ((Composite) super.createDialogArea(parent));
        createNameArea(container);
        // The name cannot be edited here, and its background matches the container so it reads
        // like a label.
        nameText.setEditable(false);
        nameText.setBackground(container.getBackground());
        
        createTypeControls(container);
                
        // Options are added in a fixed order: the current document, then the three query options
        // if queryScoped, then the three collection options if collectionWide. applyChanges and
        // TypeSelectionListener turn a scopeList index into an entry of scopeOptions, so both must
        // keep this order. For example, with queryScoped false and collectionWide true, index 1 is
        // ALL_DOCUMENTS and index 3 is ALL_DOCUMENTS_WITH_FIELD_NOT_PRESENT.
        ScopeOption current = new ScopeOption();
        current.title = "Current document only";
        if (collectionWide) {
            current.description = "Select this option if you want to overwrite "
                + "this field only in the selected document.";
        } else {
            current.description = "This field is part of an array element.\n "
                + "It can only be edited in this document.";
        }
        current.scope = UpdateScope.CURRENT_DOCUMENT;
        scopeOptions.add(current);
        
        if (queryScoped) {
            ScopeOption result = new ScopeOption();
            result.title = "Documents matching query criteria";
            result.description = "Select this option if you want to set this field "
                + "in all documents that match your current query criteria.";
            result.scope = UpdateScope.RESULT_SET;
            scopeOptions.add(result);

            ScopeOption resultFieldOverwrite = new ScopeOption();
            resultFieldOverwrite.title = "Documents matching query criteria "
                    + "that have this field";
            resultFieldOverwrite.description = "Select this option if you want to overwrite "
                    + "this field in all documents that \n"
                    + "1) have this field, and\n"
                    + "2) match your current query criteria.";
            resultFieldOverwrite.scope = UpdateScope.RESULT_SET_WITH_FIELD_PRESENT;
            scopeOptions.add(resultFieldOverwrite);
            
            ScopeOption resultFieldAdd = new ScopeOption();
            resultFieldAdd.title = "Documents matching query criteria "
                    + "that do not have this field";
            resultFieldAdd.description = "Select this option if you want to add "
                    + "this field in all documents that \n"
                    + "1) do not have this field, and\n"
                    + "2) match your current query criteria.";
            resultFieldAdd.scope = UpdateScope.RESULT_SET_WITH_FIELD_NOT_PRESENT;
            scopeOptions.add(resultFieldAdd);
        }
        
        if (collectionWide) {
            ScopeOption all = new ScopeOption();
            all.title = "All documents in collection";
            all.description = "Select this option if you want to set this field "
                + "in all documents in the collection.";
            all.scope = UpdateScope.ALL_DOCUMENTS;
            scopeOptions.add(all);
            
            ScopeOption allFieldOverwrite = new ScopeOption();
            allFieldOverwrite.title = "All documents in collection that have this field";
            allFieldOverwrite.description = "Select this option if you want to overwrite "
                    + "this field in all documents in the collection that have this field.";
            allFieldOverwrite.scope = UpdateScope.ALL_DOCUMENTS_WITH_FIELD_PRESENT;
            scopeOptions.add(allFieldOverwrite);
            
            ScopeOption allFieldAdd = new ScopeOption();
            allFieldAdd.title = "All documents in collection that do not have this field";
            allFieldAdd.description = "Select this option if you want to add "
                    + "this field in all documents in the collection "
                    + "that do not have this field.";
            allFieldAdd.scope = UpdateScope.ALL_DOCUMENTS_WITH_FIELD_NOT_PRESENT;
            scopeOptions.add(allFieldAdd);
        }
        
        createScopeArea(container);
        scopeList.addSelectionListener(new SetScopeListener(this));
        scopeLabel.setText("Set this field in:");
        // Index 0 is the current-document option, the first one added above.
        scopeList.select(0);
        
        // set up listener for the currently-open dialog
        final Shell dialog = getShell();
        // The shell listener is attached only when a shell already exists.
        if (dialog != null) {
            dialog.addShellListener(new FieldShellFocusAdapter(this));
        }
        
        // Spans three columns of the container. Inside it, each radio button sits in column one
        // with its help icon in column two, and each editor area spans both columns.
        Composite optionsContainer = new Composite(container, SWT.NONE);
        optionsContainer.setLayoutData(GridDataBuilder.create()
                .span(3, 1)
                .align(SWT.FILL, SWT.CENTER)
                .build());
        optionsContainer.setLayout(GridLayoutBuilder.create()
                .numColumns(2)
                .equalWidth(false)
                .margins(0, 0)
                .build());

        // Force starts selected. setEditorEnabled(false) below also puts the selection back on
        // Force.
        forceButton = new Button(optionsContainer, SWT.RADIO);
        forceButton.setSelection(true);
        forceButton.setText("Always change value (\"Force\")");
        forceButton.addSelectionListener(new ForceSelectionListener(this));
        HelpIcon.create(optionsContainer, forceHelpText);
        
        Composite forceEditor = new Composite(optionsContainer, SWT.NONE);
        forceEditor.setLayoutData(GridDataBuilder.create()
                .align(SWT.FILL, SWT.CENTER)
                .span(2, 1)
                .grab(true, false)
                .build());
        // Uses the same four equal columns as the convert area, so the two editors line up beneath
        // their radio buttons.
        forceEditor.setLayout(GridLayoutBuilder.create()
                .numColumns(4)
                .equalWidth(true)
                .extendedMargins(20,0,-10,-10)
                .build());
        createForceArea(forceEditor);
        
        convertButton = new Button(optionsContainer, SWT.RADIO);
        convertButton.setText("Only change type (\"Convert\")");
        convertButton.addSelectionListener(new ConvertSelectionListener(this));
        HelpIcon.create(optionsContainer, convertHelpText);
        
        convertArea = new Composite(optionsContainer, SWT.NONE);
        convertArea.setLayoutData(GridDataBuilder.create()
                .align(SWT.FILL, SWT.CENTER)
                .span(2, 1)
                .grab(true, false)
                .build());
        convertArea.setLayout(GridLayoutBuilder.create()
                .numColumns(4)
                .equalWidth(true)
                .extendedMargins(20,0,-10,-10)
                .build());

        // Must run after createTypeControls, because rebuildEditor reads typeCombo. It must also
        // run before setEditorEnabled, which touches fallbackArea and convertButton.
        createFallbackArea(convertArea);

        /* Start with editor disabled */
        setEditorEnabled(false);

        // This part is added to parent, not to container, so it appears below the main edit area.
        if (historyOptions.isHistoryAvailable()) {
            final Composite cnt = new Composite(parent, SWT.NONE);
            cnt.setLayout(GridLayoutBuilder.create()
                    .numColumns(1)
                    .equalWidth(false)
                    .spacing(10, 10)
                    .margins(10, 10)
                    .build());
            
            final Button includeButton = new Button(cnt, SWT.CHECK);
            includeButton.setLayoutData(GridDataBuilder.create()
                    .align(SWT.FILL, SWT.FILL)
                    .grab(true, false)
                    .build());
            includeButton.setText("Add documents updated through this operation to Collection History.");
            // Enabled when the collection's updates are tracked; it starts as addToHistory is.
            includeButton.setEnabled(historyOptions.isCollectionEnabled()
                    && historyOptions.isUpdateTracked());
            includeButton.setSelection(historyOptions.isAddToHistory());
            // The listener's constructor copies the checkbox's starting selection into
            // addToHistory straight away.
            includeButton.addSelectionListener(new HistoryCheckListener(this, includeButton));
            
            final Text note = new Text(cnt, SWT.WRAP);
            note.setLayoutData(GridDataBuilder.create()
                    .align(SWT.FILL, SWT.FILL)
                    .grab(true, false)
                    .build());
            note.setEditable(false);
            note.setBackground(parent.getBackground());
            note.setText("This may increase the time necessary to complete this operation.");
            // Greyed out under the same condition as the checkbox, so the two always look alike.
            note.setEnabled(historyOptions.isCollectionEnabled()
                    && historyOptions.isUpdateTracked());
        }

        return container;
    }

    /**
     * Must be called before open(); see historyOptions.
     */
    public void setHistoryOptions(HistoryOptions historyOptions) {
        this.historyOptions = historyOptions;
    }
    
    /**
     * Create the OK and Cancel buttons available to the user.
     * 
     * @param parent Composite container.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // "Set Value" is the default button, so pressing Enter applies the change.
        createButton(parent, IDialogConstants.OK_ID, "Set Value", true);
        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
    }
    
    /**
     * Asks valueResolver to convert selectedValue from selectedType to targetType. When that
     * yields null, it returns the original value if targetType is the field's original type, and
     * otherwise the resolver's default for targetType. For example, a String field holding "Foo"
     * switched to Integer gets the Integer default, while switching back to the original type gets
     * the original value back.
     */
    @Override
    protected Object valueFor(FieldType targetType) {
        final Object resolved = valueResolver.resolve(this.selectedType, 
                this.selectedValue, targetType);
        if (resolved == null) {
            if (targetType == this.fieldType) {
                return initialValue;
            } else {
                return valueResolver.defaultValue(targetType);
            }
        }
        return resolved;
    }
    
    /**
     * Returns a new Runnable on each call. It checks whichever editor belongs to the selected
     * radio: a non-empty error message paints that editor's text with the error background and
     * disables OK, and no error restores the normal background and enables OK.
     */
    @Override
    protected Runnable createValidator() {
        return () -> {
            /* Validate the editor that belongs to the selected option */
            ValueEditor current; 
            // When Convert is selected, fallbackValueEditor must be non-null by the time this
            // runs.
            if (convertButton.getSelection()) {
                current = fallbackValueEditor;
            } else {
                current = forceValueEditor;
            }
            
            if (!Strings.isNullOrEmpty(current.getModel().getErrorMessage())) {
                current.getText().setBackground(ErrorColors.getErrorBackground());
                getButton(IDialogConstants.OK_ID).setEnabled(false);
            } else {
                current.getText().setBackground(this.normalBackground);
                getButton(IDialogConstants.OK_ID).setEnabled(true);
            }
        };
    }
    
    /**
     * Adds the label in one column and fallbackArea across the remaining three of the four
     * columns, with a height hint of 40, then builds the first fallback editor in it.
     */
    protected void createFallbackArea(Composite parent) {
        fallbackLabel = new Label(parent, SWT.NONE);
        fallbackLabel.setText("Fallback Value:");
        fallbackLabel.setLayoutData(GridDataBuilder.create()
                .align(SWT.LEFT, SWT.CENTER)
                .span(1, 1)
                .grab(false, false)
                .build());
        
        fallbackArea = new Composite(parent, SWT.NONE);
        fallbackArea.setLayout(GridLayoutBuilder.create()
                .numColumns(1)
                .equalWidth(false)
                .margins(0, 0)
                .build());
        fallbackArea.setLayoutData(GridDataBuilder.create()
                .align(SWT.FILL, SWT.CENTER)
                .hint(SWT.DEFAULT, 40)
                .span(3, 1)
                .grab(true, false)
                .build());
        // fallbackArea must already be assigned, because the factory creates the editor inside it.
        rebuildEditor();
    }
    
    /**
     * Replaces the fallback value editor with one for the selected type. It leaves it null when no
     * type is selected or when the factory returns null.
     */
    final void rebuildEditor() {
        // The old editor is disposed first, so fallbackArea never holds two editors.
        if (fallbackValueEditor != null) {
            fallbackValueEditor.dispose();
            fallbackValueEditor = null;
        }

        int index = this.typeCombo.getSelectionIndex();
        if (index < 0) {
            return;
        }
        this.fallbackValueEditor = ValueEditorFactory.create(
                selectableTypes[index], this.fallbackArea);
        if (null == this.fallbackValueEditor) {
            return;
        }
        // The editor gets a validator, so every edit re-checks it and enables or disables OK.
        if (this.createValidator() != null) {
            this.fallbackValueEditor.setValidationListener(this.createValidator());
        }
        this.fallbackValueEditor.setLayoutData(GridDataBuilder.create()
                .align(SWT.FILL, SWT.CENTER)
                .grab(true, true)
                .build());
        // Moves any typed name into fieldName and clears both the name text and the document
        // label. updateControls later writes fieldName back into nameText and the path back into
        // documentLabel.
        if (nameText != null && !nameText.getText().isEmpty()) {
            this.fieldName = nameText.getText();
            nameText.setText("");
        }
        
        if (this.documentLabel != null) {
            this.documentLabel.setText("");
        }

        this.refreshState();
    }
    
    /**
     * Adds each selectable type to the combo and selects the field's own type. It then seeds
     * selectedType and selectedValue, so that valueFor first converts from the original value.
     */
    @Override
    protected void createTypeControls(Composite parent) {
        Label typeLabel = new Label(parent, SWT.NONE);
        typeLabel.setText("Type:");
        typeLabel.setLayoutData(GridDataBuilder.create()
                .align(SWT.LEFT, SWT.CENTER)
                .span(1, 1)
                .grab(false, false)
                .build());
        
        typeCombo = (Combo) WidgetFactory.COMBO.create(parent);
        typeCombo.setLayoutData(GridDataBuilder.create()
                .align(SWT.FILL, SWT.CENTER)
                .span(1, 1)
                .grab(true, false)
                .build());
        
        for (int i = 0; i < selectableTypes.length; i++) {
            typeCombo.add(selectableTypes[i].toString());
            if (selectableTypes[i] == fieldType) {
                typeCombo.select(i);
            }
        }
        // Happens when fieldType is not among selectableTypes. Falling back to index 0 keeps later
        // lookups by selection index from getting -1.
        if (typeCombo.getSelectionIndex() == -1) {
            typeCombo.select(0);
        }
        
        this.selectedType = this.selectableTypes[this.typeCombo.getSelectionIndex()];
        this.selectedValue = initialValue;
        
        typeCombo.addSelectionListener(new TypeSelectionListener(this));
    }
    
    /**
     * After the base update, shows the document path and field name. It then loads the fallback
     * editor with valueFor for the type currently chosen in the combo.
     */
    @Override
    protected void updateControls() {
        super.updateControls();
        
        if (documentPath.isEmpty()) {
            documentLabel.setText("{ document }");
        } else {
            documentLabel.setText(documentPath);
        }

        if (null != nameText) {
            nameText.setText(fieldName);
        }

        // Returns early when the combo has no selection, so selectableTypes is never indexed with
        // -1.
        if (fallbackValueEditor != null && typeCombo != null) {
            final int index = typeCombo.getSelectionIndex();
            if (index < 0) {
                return;
            }
            final FieldType selectedType = this.selectableTypes[index];
            fallbackValueEditor.setValue(this.valueFor(selectedType));
        }
    }

    /**
     * With Convert selected, returns the fallback editor's model value, or null when there is no
     * editor. Otherwise it returns the base class's value.
     */
    @Override
    protected Object currentValue() {
        if (convertButton.getSelection()) {
            if (this.fallbackValueEditor != null) {
                return this.fallbackValueEditor.getModel().getValue();
            } else {
                return null;
            }
        } else {
            return super.currentValue();
        }
    }
    
    /**
     * Disabling also moves the selection from Convert back to Force, so Convert is never left
     * selected while its controls are disabled.
     */
    final void setEditorEnabled(boolean enabled) {
        if (this.fallbackValueEditor != null) {
            this.fallbackValueEditor.getText().setEnabled(enabled);
        }
        this.fallbackArea.setEnabled(enabled);
        this.convertButton.setEnabled(enabled);
        if (!enabled) {
            this.convertButton.setSelection(false);
            this.forceButton.setSelection(true);
        }
    }

    /**
     * Copies the dialog's state into fields the caller reads after it closes. The scope changes
     * only when the list index is within scopeOptions; otherwise the previous updateScope stays.
     * It returns true in every case.
     */
    @Override
    protected boolean applyChanges() {
        if (nameText != null) {
            this.fieldName = nameText.getText();
        }
        if (this.scopeList != null) {
            final int index = this.scopeList.getSelectionIndex();
            if (index >= 0 && index < this.scopeOptions.size()) {
                this.updateScope = (UpdateScope) this.scopeOptions.get(index).scope;
            }
        }
        if (this.typeCombo != null) {
            // Relies on the combo having a selection, which createTypeControls sets up by
            // selecting index 0 when the field's type is not found.
            this.fieldType = this.selectableTypes[this.typeCombo.getSelectionIndex()];
        }
        
        // The value comes from the fallback editor when Convert is selected and that editor
        // exists, or from the force editor when Force is selected. With neither editor, it falls
        // back to the resolver's default for the chosen type.
        ValueEditor active = null;
        if (convertButton.getSelection()) {
            if (this.fallbackValueEditor != null) {
                active = this.fallbackValueEditor;
                this.convertChosen = true;
            }
        } else if (this.forceValueEditor != null) {
            active = this.forceValueEditor;
        }
        if (active != null) {
            this.initialValue = active.getModel().getValue();
        } else {
            this.initialValue = valueResolver.defaultValue(
                    this.fieldType);
        }

        this.applied = true;
        return true;
    }
    
    public Boolean isConvertChosen() {
        return convertChosen;
    }
}
