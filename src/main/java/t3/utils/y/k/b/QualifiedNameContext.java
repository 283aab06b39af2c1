/*
 * Rule context dispatched to ContextVisitor.visitQualifiedName; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class QualifiedNameContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitQualifiedName(this); }
}
