/*
 * Rule context dispatched to ContextVisitor.visitCompareExpr; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class CompareExprContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitCompareExpr(this); }
}
