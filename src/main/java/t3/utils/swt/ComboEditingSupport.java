/*
 * The choices are fetched anew whenever an editor is requested and kept in a field. getValue and
 * setValue index into the list of the element last edited, so getCellEditor must run first. One
 * read-only combo editor is created lazily on the viewer's control and reused.
 */
package t3.utils.swt;

import java.util.Arrays;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Edits a cell by a choice from a drop-down list: the subclass gives the choices of an element,
 * their labels, the current one, and applies the one chosen.
 */
public abstract class ComboEditingSupport extends EditingSupport {

    private Object[] choices;
    private ComboBoxCellEditor editor;

    protected ComboEditingSupport(final ColumnViewer viewer) {
        super(viewer);
    }

    protected abstract Object[] getChoices(Object element);

    protected abstract void applyChoice(Object element, Object choice);

    protected abstract Object getCurrentChoice(Object element);

    protected abstract String getChoiceLabel(Object choice);

    @Override
    protected CellEditor getCellEditor(final Object element) {
        choices = getChoices(element);
        if (editor == null) {
            editor = new ComboBoxCellEditor((Composite) getViewer().getControl(), new String[0], SWT.READ_ONLY);
        }
        editor.setItems(Arrays.stream(choices).map(this::getChoiceLabel).toArray(String[]::new));
        return editor;
    }

    @Override
    protected Object getValue(final Object element) {
        // The combo editor works with indexes: this is the current choice's position in choices,
        // or -1 when it is not among them.
        return Arrays.asList(choices).indexOf(getCurrentChoice(element));
    }

    @Override
    protected void setValue(final Object element, final Object value) {
        final int index = (Integer) value;
        // A negative index means nothing was chosen, and picking the current choice again calls
        // nothing.
        if (index >= 0 && !choices[index].equals(getCurrentChoice(element))) {
            applyChoice(element, choices[index]);
        }
    }
}
