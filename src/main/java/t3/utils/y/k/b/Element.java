/*
 * Rule context dispatched to ContextVisitor.visitElement; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class Element extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitElement(this); }
}
