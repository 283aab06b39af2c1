/*
 * Rule context dispatched to ContextVisitor.visitType; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class TypeContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitType(this); }
}
