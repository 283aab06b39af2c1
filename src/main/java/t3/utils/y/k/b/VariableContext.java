/*
 * Rule context dispatched to ContextVisitor.visitVariable; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class VariableContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitVariable(this); }
}
