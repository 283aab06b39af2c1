/*
 * Rule context dispatched to ContextVisitor.visitContinueStatement; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ContinueStatementContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitContinueStatement(this); }
}
