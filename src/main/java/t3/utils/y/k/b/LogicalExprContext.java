/*
 * Rule context dispatched to ContextVisitor.visitLogicalExpr; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class LogicalExprContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitLogicalExpr(this); }
}
