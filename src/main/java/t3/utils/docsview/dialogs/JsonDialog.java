/*
 * Shows a document's JSON text in a resizable multi-line box and, when editable, turns the text
 * back into a document on Save. A read-only dialog offers only a Close button and never parses, so
 * getDocument stays null. An editable dialog stays open with an error message for as long as the
 * text cannot be parsed.
 */
package t3.utils.docsview.dialogs;

import org.bson.Document;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.swt.GridDataBuilder;

/**
 * Shows a document as JSON; when editable, it reads the edited text back as a document and keeps
 * the dialog open with an error message while the text is no valid JSON document.
 */
public class JsonDialog extends Dialog {

    private final String title;
    private final String json;
    private final boolean editable;
    /**
     * Created in createDialogArea; okPressed reads it.
     */
    private Text text;
    /**
     * Set only by a successful Save.
     */
    private Document document;

    public JsonDialog(final Shell parentShell, final String title, final String json, final boolean editable) {
        super(parentShell);
        this.title = title;
        this.json = json;
        this.editable = editable;
    }

    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setText(title);
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Control createDialogArea(final Composite parent) {
        final Composite container = (Composite) super.createDialogArea(parent);
        text = new Text(container, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        text.setLayoutData(GridDataBuilder.create().grab(true, true).hint(600, 400).build());
        text.setText(json);
        text.setEditable(editable);
        return container;
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        if (editable) {
            // OK is relabelled Save, so okPressed handles both Save and Close.
            createButton(parent, IDialogConstants.OK_ID, "Save", true);
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        } else {
            createButton(parent, IDialogConstants.OK_ID, IDialogConstants.CLOSE_LABEL, true);
        }
    }

    @Override
    protected void okPressed() {
        if (editable) {
            try {
                // Parsing fails on text that is no JSON object; the parser's message is shown to
                // the user.
                document = Document.parse(text.getText());
            } catch (RuntimeException e) {
                MessageDialogs.showError(getShell(), "Invalid JSON", "The text is no valid JSON document:\n" + e.getMessage());
                // Returning before super.okPressed keeps the dialog open for a correction.
                return;
            }
        }
        super.okPressed();
    }

    /**
     * The edited document, after Save.
     */
    public Document getDocument() {
        return document;
    }
}
