/*
 * Holds a text description with a start and end position, all set once at construction and exposed
 * only through getters.
 */
package t3.utils.completion;

public class CompletionHint {

	String description;
	int start;
	int end;

	public CompletionHint(String description, int start, int end) {
		this.description = description;
		this.start = start;
		this.end = end;
	}

	public String getDescription() {
		return description;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
