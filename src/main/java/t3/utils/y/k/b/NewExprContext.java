/*
 * Rule context dispatched to ContextVisitor.visitNewExpr; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class NewExprContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitNewExpr(this); }
}
