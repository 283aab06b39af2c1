/*
 * Rule context dispatched to ContextVisitor.visitAssignExpr; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class AssignExprContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitAssignExpr(this); }
}
