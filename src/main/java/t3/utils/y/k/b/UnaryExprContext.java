/*
 * Rule context dispatched to ContextVisitor.visitUnaryExpr; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class UnaryExprContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitUnaryExpr(this); }
}
