/*
 * Rule context dispatched to ContextVisitor.visitCompletionNode; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class CompletionNode extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitCompletionNode(this); }
}
