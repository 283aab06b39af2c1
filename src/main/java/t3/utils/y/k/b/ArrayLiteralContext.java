/*
 * Rule context dispatched to ContextVisitor.visitArrayLiteral; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ArrayLiteralContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitArrayLiteral(this); }
}
