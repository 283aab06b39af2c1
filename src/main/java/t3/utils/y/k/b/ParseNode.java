/*
 * Rule context dispatched to ContextVisitor.visitParseNode; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ParseNode extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitParseNode(this); }
}
