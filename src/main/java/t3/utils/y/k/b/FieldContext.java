/*
 * Rule context dispatched to ContextVisitor.visitField; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class FieldContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitField(this); }
}
