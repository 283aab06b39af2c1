/*
 * Rule context dispatched to ContextVisitor.visitReturnStatement; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ReturnStatementContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitReturnStatement(this); }
}
