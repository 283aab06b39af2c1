/*
 * Rule context dispatched to ContextVisitor.visitKey; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class KeyContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitKey(this); }
}
