/*
 * Rule context dispatched to ContextVisitor.visitReturnValue; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ReturnValueContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitReturnValue(this); }
}
