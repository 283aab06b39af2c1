/*
 * Rule context dispatched to ContextVisitor.visitMember; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class MemberContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitMember(this); }
}
