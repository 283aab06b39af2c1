/*
 * Rule context dispatched to ContextVisitor.visitBoolean; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class BooleanContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitBoolean(this); }
}
