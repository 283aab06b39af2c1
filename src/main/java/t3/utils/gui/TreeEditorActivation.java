/*
 * Replaces JFace's default activation rule with a fixed set of event types, so a single click
 * never opens an editor.
 */
package t3.utils.gui;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.swt.SWT;

/**
 * Starts editing a cell of a tree on a double click, on F2, on tabbing and when the program asks.
 */
public class TreeEditorActivation extends ColumnViewerEditorActivationStrategy {

    public TreeEditorActivation(final ColumnViewer viewer) {
        super(viewer);
    }

    @Override
    protected boolean isEditorActivationEvent(final ColumnViewerEditorActivationEvent event) {
        // && binds tighter than ||, so the F2 test applies only to key presses; any other key, or
        // a plain click, returns false.
        return event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
            || event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC
            || event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
            || event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && event.keyCode == SWT.F2;
    }
}
