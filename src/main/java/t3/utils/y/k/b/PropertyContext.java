/*
 * Rule context dispatched to ContextVisitor.visitProperty; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class PropertyContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitProperty(this); }
}
