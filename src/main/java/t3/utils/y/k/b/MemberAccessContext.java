/*
 * Rule context dispatched to ContextVisitor.visitMemberAccess; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class MemberAccessContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitMemberAccess(this); }
}
