/*
 * Rule context dispatched to ContextVisitor.visitSuperExpr; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class SuperExprContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitSuperExpr(this); }
}
