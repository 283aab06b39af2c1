/*
 * Rule context dispatched to ContextVisitor.visitDeclarator; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class DeclaratorContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitDeclarator(this); }
}
