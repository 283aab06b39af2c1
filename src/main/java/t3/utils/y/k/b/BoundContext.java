/*
 * Rule context dispatched to ContextVisitor.visitBound; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class BoundContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitBound(this); }
}
