/*
 * Rule context dispatched to ContextVisitor.visitIfStatement; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class IfStatementContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitIfStatement(this); }
}
