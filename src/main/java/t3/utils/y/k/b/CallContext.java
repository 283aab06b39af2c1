/*
 * Rule context dispatched to ContextVisitor.visitCall; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class CallContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitCall(this); }
}
