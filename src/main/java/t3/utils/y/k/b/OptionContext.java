/*
 * Rule context dispatched to ContextVisitor.visitOption; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class OptionContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitOption(this); }
}
