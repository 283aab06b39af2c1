/*
 * Rule context dispatched to ContextVisitor.visitArithOp; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class ArithOpContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitArithOp(this); }
}
