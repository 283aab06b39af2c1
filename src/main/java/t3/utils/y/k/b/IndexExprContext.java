/*
 * Rule context dispatched to ContextVisitor.visitIndexExpr; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class IndexExprContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitIndexExpr(this); }
}
