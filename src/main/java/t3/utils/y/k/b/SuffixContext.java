/*
 * Rule context dispatched to ContextVisitor.visitSuffix; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class SuffixContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitSuffix(this); }
}
