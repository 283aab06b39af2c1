/*
 * Rule context dispatched to ContextVisitor.visitValue; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class ValueContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitValue(this); }
}
