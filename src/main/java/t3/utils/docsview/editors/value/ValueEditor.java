/*
 * Text box that keeps a model of the value it holds: every text change parses the text as the
 * editor's field type through BsonValues, storing either the value or an error message. setValue
 * fills the text from a value of any type and suppresses the validation listener meanwhile, so
 * only user typing runs it.
 */
package t3.utils.docsview.editors.value;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.utils.document.FieldType;
import t3.utils.docsview.BsonValues;

/**
 * A text box for a value of one field type. Its model holds the value read from the text, or the
 * error message when the text is no value of the type.
 */
public class ValueEditor extends Composite {

    /**
     * Shared by all editors; converts text to the editor's type and values back to text.
     */
    private static final BsonValues VALUES = new BsonValues();

    private final FieldType type;
    private final Text text;
    private final Model model = new Model();
    private Runnable validationListener;
    /**
     * True while setValue writes the text.
     */
    private boolean setting;

    public ValueEditor(final Composite parent, final FieldType type) {
        super(parent, SWT.NONE);
        this.type = type;
        setLayout(new FillLayout());
        text = new Text(this, SWT.BORDER);
        text.addListener(SWT.Modify, event -> {
            // The model is updated on every change, including those from setValue, so it always
            // matches the text.
            read();
            if (!setting && validationListener != null) {
                validationListener.run();
            }
        });
        // Gives the model a state for the initial empty text before any setValue.
        read();
    }

    private void read() {
        model.value = VALUES.resolve(FieldType.STRING, text.getText(), type);
        // A text that converts to null counts as invalid, and the message names both the type and
        // the text.
        model.errorMessage = model.value == null ? "Not a valid " + type + " value: " + text.getText() : null;
        text.setToolTipText(model.errorMessage);
    }

    public Text getText() {
        return text;
    }

    public Model getModel() {
        return model;
    }

    /**
     * Runs on each change the user types.
     */
    public void setValidationListener(final Runnable listener) {
        validationListener = listener;
    }

    public void setValue(final Object value) {
        setting = true;
        try {
            // The value is converted from its own type to text; a value that cannot be shown
            // leaves the box empty.
            final Object shown = VALUES.resolve(FieldType.of(value), value, FieldType.STRING);
            text.setText(shown != null ? shown.toString() : "");
        } finally {
            setting = false;
        }
    }

    @Override
    public boolean setFocus() {
        return text.setFocus();
    }

    /**
     * The value read from the editor's text.
     */
    public static class Model {
        private Object value;
        private String errorMessage;

        public Object getValue() {
            return value;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
