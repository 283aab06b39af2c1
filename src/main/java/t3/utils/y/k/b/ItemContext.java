/*
 * Rule context dispatched to ContextVisitor.visitItem; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class ItemContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitItem(this); }
}
