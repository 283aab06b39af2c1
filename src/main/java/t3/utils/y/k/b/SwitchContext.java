/*
 * Rule context dispatched to ContextVisitor.visitSwitch; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class SwitchContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitSwitch(this); }
}
