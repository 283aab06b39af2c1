/*
 * Rule context dispatched to ContextVisitor.visitExprList; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class ExprListContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitExprList(this); }
}
