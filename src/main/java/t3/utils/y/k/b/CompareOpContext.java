/*
 * Rule context dispatched to ContextVisitor.visitCompareOp; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class CompareOpContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitCompareOp(this); }
}
