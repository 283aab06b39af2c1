/*
 * Rule context dispatched to ContextVisitor.visitGroup; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class GroupContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitGroup(this); }
}
