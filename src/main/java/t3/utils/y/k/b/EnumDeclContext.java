/*
 * Rule context dispatched to ContextVisitor.visitEnumDecl; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class EnumDeclContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitEnumDecl(this); }
}
