/*
 * Rule context dispatched to ContextVisitor.visitArgument; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class ArgumentContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitArgument(this); }
}
