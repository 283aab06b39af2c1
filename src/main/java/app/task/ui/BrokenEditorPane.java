/*
 * Wraps the building of an editor so that a RuntimeException leaves an error pane with a Reload
 * button instead of a half-built tab. Reload disposes the pane and runs the same build again,
 * which can fail into a new pane.
 */
package app.task.ui;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

/**
 * What a tab shows in place of a job's editor that could not be built: why, and a Reload button
 * that builds it again.
 */
public class BrokenEditorPane extends Composite {

    private final Consumer<Composite> editor;

    private BrokenEditorPane(final Composite holder, final Consumer<Composite> editor, final RuntimeException error) {
        super(holder, SWT.NONE);
        this.editor = editor;
        setLayout(new GridLayout(1, false));
        new Label(this, SWT.WRAP).setText("The editor cannot be opened: " + error.getMessage());
        JobEditor.button(this, "&Reload").addSelectionListener(new ReloadSelectionListener(this));
    }

    /**
     * Builds the editor in the holder, or shows why it cannot be built.
     */
    public static void open(final Composite holder, final Consumer<Composite> editor) {
        try {
            editor.accept(holder);
        } catch (RuntimeException e) {
            Logger.error(e, "Cannot open the editor");
            // Whatever the editor created before it failed is disposed, so the pane becomes the
            // holder's only child.
            for (final Control child : holder.getChildren()) {
                child.dispose();
            }
            new BrokenEditorPane(holder, editor, e);
        }
        holder.layout();
    }

    void reload() {
        // The parent is read before dispose, since SWT refuses calls on a disposed widget.
        final Composite holder = getParent();
        dispose();
        open(holder, editor);
    }
}
