/*
 * Rule context dispatched to ContextVisitor.visitConstructorDecl; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ConstructorDeclContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitConstructorDecl(this); }
}
