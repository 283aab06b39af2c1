/*
 * Rule context dispatched to ContextVisitor.visitCatchClause; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class CatchClauseContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitCatchClause(this); }
}
