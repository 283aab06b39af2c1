/*
 * Rule context dispatched to ContextVisitor.visitForInit; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class ForInitContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitForInit(this); }
}
