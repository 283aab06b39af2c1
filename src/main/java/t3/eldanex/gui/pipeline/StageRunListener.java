package t3.eldanex.gui.pipeline;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class StageRunListener extends SelectionAdapter {
	final PipelineStage stage;

	final StageItem outer;

	StageRunListener(final StageItem outer, final PipelineStage stage) {
		this.outer = outer;
		this.stage = stage;
	}

	@Override
	public void widgetSelected(final SelectionEvent e) {
		// A null stage makes the selection a no-op. Otherwise the stage runs by its current index.
		if (stage != null) {
			outer.owner.host.runStage(stage.getIndex());
		}
	}
}
