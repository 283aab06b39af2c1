/*
 * Rule context dispatched to ContextVisitor.visitFinallyClause; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class FinallyClauseContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitFinallyClause(this); }
}
