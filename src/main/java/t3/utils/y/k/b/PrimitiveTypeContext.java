/*
 * Rule context dispatched to ContextVisitor.visitPrimitiveType; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class PrimitiveTypeContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitPrimitiveType(this); }
}
