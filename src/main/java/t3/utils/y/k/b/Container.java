/*
 * Visitable node that sends each visitor to its container case.
 */
package t3.utils.y.k.b;

public class Container extends Visitable {
	/**
	 * Returns whatever the visitor's visitContainer produces.
	 */
	Object dispatch(ContextVisitor<?> v) { return v.visitContainer(this); }
}
