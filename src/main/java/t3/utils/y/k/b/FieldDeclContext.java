/*
 * Rule context dispatched to ContextVisitor.visitFieldDecl; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class FieldDeclContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitFieldDecl(this); }
}
