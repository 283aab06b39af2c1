/*
 * Rule context dispatched to ContextVisitor.visitClause; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class ClauseContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitClause(this); }
}
