/*
 * Rule context dispatched to ContextVisitor.visitTry; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class TryContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitTry(this); }
}
