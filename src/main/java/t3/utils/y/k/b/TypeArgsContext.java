/*
 * Rule context dispatched to ContextVisitor.visitTypeArgs; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class TypeArgsContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitTypeArgs(this); }
}
