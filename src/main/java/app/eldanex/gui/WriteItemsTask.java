/*
 * Background task that opens the writer, writes the whole item list in one call, and closes the
 * writer in finally, even when open or write throws.
 */
package app.eldanex.gui;

import java.util.List;

class WriteItemsTask extends t3.utils.tasks.core.BackgroundTask {

	final t3.utils.tasks.io.writers.ItemWriter writer;
	final List items;
	final Container owner;

	WriteItemsTask(final Container owner, final t3.utils.tasks.io.writers.ItemWriter writer, final List items) {
		this.owner = owner;
		this.writer = writer;
		this.items = items;
	}

	@Override
	public void execute() {
		try {
			writer.open();
			writer.write(items);
		} finally {
			writer.close();
		}
	}

}
