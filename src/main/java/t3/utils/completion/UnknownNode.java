/*
 * Placeholder completion node with empty text that always reports itself as incomplete.
 */
package t3.utils.completion;

public class UnknownNode extends CompletionNode {
	public UnknownNode(int position, CompletionNode parent) {
		super("", position, parent);
	}
	
	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public String toString() {
		return "<unknown>";
	}	
	
}
