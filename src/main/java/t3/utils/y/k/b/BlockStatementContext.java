/*
 * Rule context dispatched to ContextVisitor.visitBlockStatement; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class BlockStatementContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitBlockStatement(this); }
}
