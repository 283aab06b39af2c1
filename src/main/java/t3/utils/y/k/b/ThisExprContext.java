/*
 * Rule context dispatched to ContextVisitor.visitThisExpr; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class ThisExprContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitThisExpr(this); }
}
