/*
 * Rule context dispatched to ContextVisitor.visitParam; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class ParamContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitParam(this); }
}
