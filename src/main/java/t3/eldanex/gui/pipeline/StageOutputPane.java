/*
 * Fills an output pane once, from a cursor, when it is built: the settings and batch size are set
 * before the documents are shown, and a null cursor leaves the pane empty with only its status.
 */
package t3.eldanex.gui.pipeline;

import org.bson.Document;
import org.eclipse.swt.widgets.Composite;

import com.mongodb.client.MongoCursor;

import t3.utils.preferences.output.OutputSettings;
import t3.utils.query.statements.QueryStatement;

/**
 * The output of a run of the pipeline, or of the stages up to one: the first batch of the
 * cursor's documents. The cursor is closed once read.
 */
class StageOutputPane extends OutputPane {

	@SuppressWarnings("unchecked")
	StageOutputPane(final Composite parent, final ResultsPane pane, final QueryStatement tail,
			final QueryStatement original, final MongoCursor rs, final PipelineController host,
			final Runnable onAbort, final OutputSettings settings, final int batchSize) {
		super(parent);
		setOutputSettings(settings);
		setBatchSize(batchSize);
		statement = tail;
		if (rs != null) {
			try {
				show((MongoCursor<Document>) rs);
				// Asked after the first batch is shown, so more tells whether the cursor still
				// held documents; the cursor is closed even when showing fails.
				more = rs.hasNext();
			} finally {
				rs.close();
			}
		}
		updateStatus();
	}
}
