/*
 * Rule context dispatched to ContextVisitor.visitInstanceOfExpr; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class InstanceOfExprContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitInstanceOfExpr(this); }
}
