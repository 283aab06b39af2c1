/*
 * Rule context dispatched to ContextVisitor.visitLiteral; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class LiteralContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitLiteral(this); }
}
