/*
 * Rule context dispatched to ContextVisitor.visitForUpdate; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ForUpdateContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitForUpdate(this); }
}
