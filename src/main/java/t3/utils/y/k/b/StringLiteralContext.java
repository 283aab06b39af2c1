/*
 * Rule context dispatched to ContextVisitor.visitStringLiteral; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class StringLiteralContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitStringLiteral(this); }
}
