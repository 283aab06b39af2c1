/*
 * Rule context dispatched to ContextVisitor.visitKeyword; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class KeywordContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitKeyword(this); }
}
