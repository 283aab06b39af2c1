/*
 * Collapses an expanded results pane, or expands a collapsed one, each time its widget is
 * selected.
 */
package t3.eldanex.gui.pipeline;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToggleSelectionListener extends SelectionAdapter {
	final ResultsPane pane;

	ToggleSelectionListener(final ResultsPane pane) {
		this.pane = pane;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		pane.setCollapsed(!pane.collapsed);
	}
}
