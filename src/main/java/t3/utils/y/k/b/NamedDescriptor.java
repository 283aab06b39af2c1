/*
 * Rule context dispatched to ContextVisitor.visitNamedDescriptor; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class NamedDescriptor extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitNamedDescriptor(this); }
}
