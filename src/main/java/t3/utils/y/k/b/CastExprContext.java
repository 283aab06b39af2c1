/*
 * Rule context dispatched to ContextVisitor.visitCastExpr; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class CastExprContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitCastExpr(this); }
}
