/*
 * Rule context dispatched to ContextVisitor.visitName; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class NameContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitName(this); }
}
