/*
 * Rule context dispatched to ContextVisitor.visitBinaryExpr; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class BinaryExprContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitBinaryExpr(this); }
}
