/*
 * Rule context dispatched to ContextVisitor.visitSeparator; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class SeparatorContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitSeparator(this); }
}
