/*
 * Rule context dispatched to ContextVisitor.visitElseClause; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ElseClauseContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitElseClause(this); }
}
