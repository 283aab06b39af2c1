/*
 * Rule context dispatched to ContextVisitor.visitInvocation; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class InvocationContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitInvocation(this); }
}
