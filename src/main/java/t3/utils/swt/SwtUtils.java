/*
 * Stateless SWT helpers. They reach the default display, treat null or disposed widgets as absent
 * so menu updates can skip them, add separators and help labels, draw control borders, set grid
 * spans and open link targets.
 */
package t3.utils.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.swt.widgets.Composite;

/**
 * Small SWT helpers.
 */
public class SwtUtils {

    public static Display getDisplay() {
        // Display.getDefault returns the UI display, creating one if none exists yet.
        return Display.getDefault();
    }

    public static void asyncExec(final Runnable runnable) {
        // Queues the runnable for the UI thread and returns at once, so it may be called from any
        // thread.
        getDisplay().asyncExec(runnable);
    }

    public static boolean isDisposed(final Widget widget) {
        // Null counts as disposed, so callers need no separate null check.
        return widget == null || widget.isDisposed();
    }

    /**
     * A control is busy when it is gone or cannot be worked on now.
     */
    public static boolean isBusy(final Control control) {
        // Null, disposed and disabled controls all count as busy.
        return isDisposed(control) || !control.isEnabled();
    }

    public static ToolItem addSeparator(final ToolBar toolBar) {
        return new ToolItem(toolBar, SWT.SEPARATOR);
    }

    public static Label addHorizontalLine(final Composite parent) {
        final Label line = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        // Fills its grid cell's width and grabs extra horizontal space, centred vertically; this
        // applies only under a GridLayout.
        line.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return line;
    }

    public static void setEnabled(final MenuItem item, final boolean enabled) {
        // Does nothing for a null or disposed item.
        if (!isDisposed(item)) {
            item.setEnabled(enabled);
        }
    }

    public static void setText(final MenuItem item, final String text) {
        if (!isDisposed(item)) {
            item.setText(text);
        }
    }

    /**
     * Draws a line in the border colour along each chosen edge of the control.
     */
    public static void drawBorders(final GC gc, final Control control, final boolean top, final boolean bottom,
                                   final boolean left, final boolean right) {
        final Point size = control.getSize();
        gc.setForeground(control.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
        if (top) {
            // Coordinates are relative to the control, and the last pixel is size minus one. For a
            // 100 by 20 control the bottom line runs from (0, 19) to (99, 19).
            gc.drawLine(0, 0, size.x - 1, 0);
        }
        if (bottom) {
            gc.drawLine(0, size.y - 1, size.x - 1, size.y - 1);
        }
        if (left) {
            gc.drawLine(0, 0, 0, size.y - 1);
        }
        if (right) {
            gc.drawLine(size.x - 1, 0, size.x - 1, size.y - 1);
        }
    }

    /**
     * Sets how many columns and rows of its grid the control spans.
     */
    public static void applySpan(final Control control, final Point span) {
        if (!(control.getLayoutData() instanceof GridData)) {
            // Any other layout data is replaced by a fresh GridData and its settings are lost.
            // Existing GridData keeps everything but its spans.
            control.setLayoutData(new GridData());
        }
        ((GridData) control.getLayoutData()).horizontalSpan = span.x;
        ((GridData) control.getLayoutData()).verticalSpan = span.y;
    }

    /**
     * A wrapping label of help text, in the colour of secondary text.
     */
    public static Label createHelpLabel(final Composite parent, final String text) {
        final Label label = new Label(parent, SWT.WRAP);
        label.setText(text);
        // No layout data is set here; the caller supplies it.
        label.setForeground(parent.getDisplay().getSystemColor(SWT.COLOR_WIDGET_DARK_SHADOW));
        return label;
    }

    /**
     * The links of the text open in the program the system has for them.
     */
    public static void enableLinks(final Link link) {
        // SWT puts the clicked link's href, or its text when it has none, in event.text.
        link.addListener(SWT.Selection, event -> Program.launch(event.text));
    }
}
