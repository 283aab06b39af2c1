/*
 * Rule context dispatched to ContextVisitor.visitModifier; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class ModifierContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitModifier(this); }
}
