/*
 * Rule context dispatched to ContextVisitor.visitCompletionProvider; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class CompletionProvider extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitCompletionProvider(this); }
}
