/*
 * Rule context dispatched to ContextVisitor.visitBranch; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class BranchContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitBranch(this); }
}
