/*
 * Rule context dispatched to ContextVisitor.visitLogicOp; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class LogicOpContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitLogicOp(this); }
}
