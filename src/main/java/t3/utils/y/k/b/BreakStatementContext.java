/*
 * Rule context dispatched to ContextVisitor.visitBreakStatement; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class BreakStatementContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitBreakStatement(this); }
}
