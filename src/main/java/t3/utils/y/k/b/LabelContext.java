/*
 * Rule context dispatched to ContextVisitor.visitLabel; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class LabelContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitLabel(this); }
}
