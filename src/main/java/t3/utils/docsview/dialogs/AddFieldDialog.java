/*
 * Dialog that collects the name, type, initial value and scope of a new field or array element,
 * building its widgets through the helpers of EditDialogBase. addField or addElement first stores
 * the target and options and then opens the dialog; createDialogArea runs during open and reads
 * them, so they must be set before. On OK, applyChanges checks the name and copies the choices
 * into the inherited fields that the getters return.
 */
package t3.utils.docsview.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.NodeVisitor;
import t3.utils.ScopeOption;
import t3.utils.docsview.UpdateScope;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.swt.GridDataBuilder;
import t3.utils.ui.WidgetFactory;

/**
 * Adds a field to an object, in the current document or in the documents of a scope that do not
 * have it yet; or adds an element to an array, whose name is its index.
 */
public class AddFieldDialog extends EditDialogBase {

    /**
     * The object or array that gets the new child; its path is shown beside the name and its
     * children are checked for a taken name.
     */
    private DocumentNode target;
    /**
     * True when adding an array element; the name is then fixed and not checked.
     */
    private boolean element;
    private boolean queryScoped;
    private boolean collectionWide;

    public AddFieldDialog(final Shell parentShell, final NodeVisitor nodeVisitor) {
        super(parentShell, nodeVisitor);
    }

    /**
     * Opens the dialog for a new field of the target object; the scopes beyond the current
     * document are offered as asked. Returns the code of open().
     */
    public int addField(final DocumentNode target, final boolean queryScoped, final boolean collectionWide) {
        this.target = target;
        this.queryScoped = queryScoped;
        this.collectionWide = collectionWide;
        documentPath = target.getPath();
        return open();
    }

    /**
     * Opens the dialog for a new element at the end of the target array.
     */
    public int addElement(final DocumentNode target) {
        // Set before addField, because addField opens the dialog and createDialogArea reads this
        // flag.
        element = true;
        // The next index: an array with three children gives the name "3".
        fieldName = String.valueOf(target.getChildCount());
        return addField(target, false, false);
    }

    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(element ? "Add Element" : "Add Field");
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite container = (Composite) super.createDialogArea(parent);
        createNameArea(container);
        nameText.setText(fieldName);
        nameText.setEditable(!element);
        documentLabel.setText(documentPath.isEmpty() ? "{ document }" : documentPath);
        createTypeControls(container);
        // The options are collected before createScopeArea, which copies their titles into the
        // list in this order, so a list index matches the option index used in applyChanges.
        addScope("Current document only", UpdateScope.CURRENT_DOCUMENT);
        if (queryScoped) {
            addScope("Documents matching query criteria that do not have this field", UpdateScope.RESULT_SET_WITH_FIELD_NOT_PRESENT);
        }
        if (collectionWide) {
            addScope("All documents in collection that do not have this field", UpdateScope.ALL_DOCUMENTS_WITH_FIELD_NOT_PRESENT);
        }
        createScopeArea(container);
        scopeLabel.setText("Add this field to:");
        // The current document is the default scope.
        scopeList.select(0);
        // Built after the type combo, since resetEditorState reads its selection.
        createForceArea(container);
        return container;
    }

    private void addScope(final String title, final UpdateScope scope) {
        final ScopeOption option = new ScopeOption();
        option.title = title;
        option.scope = scope;
        scopeOptions.add(option);
    }

    @Override
    protected void createTypeControls(final Composite parent) {
        new Label(parent, SWT.NONE).setText("Type:");
        typeCombo = (Combo) WidgetFactory.COMBO.create(parent);
        typeCombo.setLayoutData(GridDataBuilder.create().span(2, 1).build());
        for (final FieldType type : selectableTypes) {
            typeCombo.add(type.toString());
        }
        typeCombo.select(0);
        // The first type's default is the value the value editor first shows.
        selectedType = selectableTypes[0];
        selectedValue = valueResolver.defaultValue(selectedType);
        typeCombo.addListener(SWT.Selection, event -> {
            // Keeps the old value and leaves selectedType on the old type until after
            // resetEditorState, so valueFor converts the value from the previous type to the new
            // one rather than starting from a default.
            selectedValue = currentValue();
            resetEditorState();
            selectedType = selectableTypes[typeCombo.getSelectionIndex()];
            validate();
        });
    }

    /**
     * A name is refused when it is empty, holds a dot, starts with "$" or is taken in the object.
     */
    @Override
    protected boolean applyChanges() {
        final String name = nameText.getText().trim();
        // A name already used by a child of the target is refused, so an add never overwrites an
        // existing field.
        if (!element && (name.isEmpty() || name.contains(".") || name.startsWith("$") || target.getChild(name) != null)) {
            MessageDialogs.showError(getShell(), "Add Field", "The name \"" + name
                + "\" cannot be used: a field name must not be empty, hold a dot, start with \"$\" or be in use.");
            return false;
        }
        fieldName = name;
        fieldType = selectableTypes[typeCombo.getSelectionIndex()];
        updateScope = (UpdateScope) scopeOptions.get(scopeList.getSelectionIndex()).scope;
        // Types without an editor, such as null or binary, take their type's default value.
        initialValue = forceValueEditor != null ? forceValueEditor.getModel().getValue() : valueResolver.defaultValue(fieldType);
        // Marks that OK succeeded; a cancelled dialog leaves applied false.
        applied = true;
        return true;
    }
}
