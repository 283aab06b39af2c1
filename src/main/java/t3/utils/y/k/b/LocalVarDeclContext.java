/*
 * Rule context dispatched to ContextVisitor.visitLocalVarDecl; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class LocalVarDeclContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitLocalVarDecl(this); }
}
