/*
 * Rule context dispatched to ContextVisitor.visitThrowStatement; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ThrowStatementContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitThrowStatement(this); }
}
