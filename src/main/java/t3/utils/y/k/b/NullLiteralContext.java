/*
 * Rule context dispatched to ContextVisitor.visitNullLiteral; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class NullLiteralContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitNullLiteral(this); }
}
