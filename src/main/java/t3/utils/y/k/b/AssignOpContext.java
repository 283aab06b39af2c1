/*
 * Rule context dispatched to ContextVisitor.visitAssignOp; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class AssignOpContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitAssignOp(this); }
}
