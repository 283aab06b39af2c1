/*
 * Rule context dispatched to ContextVisitor.visitUnaryOp; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class UnaryOpContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitUnaryOp(this); }
}
