/*
 * Rule context dispatched to ContextVisitor.visitExpr; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class ExprContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitExpr(this); }
}
