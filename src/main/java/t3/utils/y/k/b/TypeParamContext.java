/*
 * Rule context dispatched to ContextVisitor.visitTypeParam; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class TypeParamContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitTypeParam(this); }
}
