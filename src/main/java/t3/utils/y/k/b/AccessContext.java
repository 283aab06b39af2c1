/*
 * Rule context dispatched to ContextVisitor.visitAccess; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class AccessContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitAccess(this); }
}
