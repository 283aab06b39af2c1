/*
 * Rule context dispatched to ContextVisitor.visitParamList; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ParamListContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitParamList(this); }
}
