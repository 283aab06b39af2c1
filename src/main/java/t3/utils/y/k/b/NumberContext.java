/*
 * Rule context dispatched to ContextVisitor.visitNumber; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class NumberContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitNumber(this); }
}
