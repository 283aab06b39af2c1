/*
 * Rule context dispatched to ContextVisitor.visitImportDecl; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ImportDeclContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitImportDecl(this); }
}
