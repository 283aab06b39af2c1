/*
 * Extends DocumentsView with a status label under the document viewer. Each setter that affects
 * the text stores its value and then calls updateStatus, so the label and its tooltip always show
 * the latest values.
 */
package t3.eldanex.gui.pipeline;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.connman.ConnectionHandle;
import t3.utils.docsview.DocumentsView;
import t3.utils.docsview.ViewSettings;
import t3.utils.query.statements.QueryStatement;

/**
 * The documents of a run over a status line: how many, how long the run took and, in its tooltip,
 * where and when it ran and what.
 */
abstract class OutputPane extends DocumentsView {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

	final Label statusLabel;

	/**
	 * An inner class, so its setters can call the pane's updateStatus.
	 */
	final Timings timings = new Timings();

	String tabName = "Output";

	Duration duration;

	ConnectionHandle connection;

	String databaseName;

	boolean cursorAvailable = true;

	ViewSettings viewSettings;

	QueryStatement statement;

	/** Whether the cursor held more documents than the view shows. */
	boolean more;

	OutputPane(final Composite parent) {
		super(parent, new ViewSettings(false));
		setLayout(new GridLayout());
		// The two GridData settings give the viewer all spare space and the label below it only
		// its own height.
		getViewer().getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		statusLabel = new Label(this, SWT.NONE);
		statusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
	}

	/**
	 * The start and end of the run.
	 */
	class Timings {
		LocalDateTime start;

		LocalDateTime end;

		void setStart(final LocalDateTime start) {
			this.start = start;
			updateStatus();
		}

		void setEnd(final LocalDateTime end) {
			this.end = end;
			updateStatus();
		}
	}

	Timings getTimings() {
		return timings;
	}

	void setDuration(final Duration duration) {
		this.duration = duration;
		updateStatus();
	}

	void setTabName(final String tabName) {
		this.tabName = tabName;
		updateStatus();
	}

	void setConnection(final ConnectionHandle connection) {
		this.connection = connection;
		updateStatus();
	}

	void setDatabaseName(final String databaseName) {
		this.databaseName = databaseName;
		updateStatus();
	}

	void setCursorAvailable(final boolean available) {
		cursorAvailable = available;
		updateStatus();
	}

	void setViewSettings(final ViewSettings settings) {
		// Unlike the other setters, this one does not redraw the status, since the status text
		// does not use the settings.
		viewSettings = settings;
	}

	@Override
	public ViewSettings getSettings() {
		// Until setViewSettings is called, the DocumentsView's own settings apply.
		return viewSettings != null ? viewSettings : super.getSettings();
	}

	void updateStatus() {
		// The count is of the documents that the view holds. With tabName "Output", more set, 50
		// documents and a duration of 120 ms, the label reads "Output: the first 50 documents in
		// 120 ms"; with cursorAvailable false it reads "Output: no results" whatever the count.
		final int count = getDocuments().size();
		String text = tabName + ": ";
		if (!cursorAvailable) {
			text += "no results";
		} else {
			text += (more ? "the first " : "") + count + (count == 1 ? " document" : " documents");
		}
		if (duration != null) {
			text += " in " + duration.toMillis() + " ms";
		}
		statusLabel.setText(text);
		String tip = "Database: " + databaseName;
		if (connection != null) {
			tip += " on " + connection.getConnection().getInfo().getDisplayName();
		}
		// The From/To line needs both times, so after setStart alone the tooltip has none.
		if (timings.start != null && timings.end != null) {
			tip += "\nFrom " + timings.start.format(TIME) + " to " + timings.end.format(TIME);
		}
		if (statement != null) {
			tip += "\n" + statement;
		}
		statusLabel.setToolTipText(tip);
	}
}
