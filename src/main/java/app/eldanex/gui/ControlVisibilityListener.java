/*
 * Forwards moves and resizes of a control to the singleton pane manager's layoutChanged, passing
 * false for a move and true for a resize so the two cases can be told apart.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

import t3.eldanex.gui.panes.PaneManager;

	/**
	 * Notifies the pane manager when the control is moved or resized.
	 *
	 */
	class ControlVisibilityListener implements ControlListener {

		ControlVisibilityListener(final CollectionTab parent) {
			super();
			this.parent = parent;
		}
		
		final CollectionTab parent;
		
		@Override
		public void controlMoved(final ControlEvent event) {
			PaneManager.getInstance().layoutChanged(false);
		}
		@Override
		public void controlResized(final ControlEvent event) {
			PaneManager.getInstance().layoutChanged(true);
		}
	}
