/*
 * Rule context dispatched to ContextVisitor.visitArrayType; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ArrayTypeContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitArrayType(this); }
}
