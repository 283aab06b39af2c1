/*
 * Rule context dispatched to ContextVisitor.visitIntelliShellScriptTask; other visitors just visit
 * its children.
 */
package t3.utils.y.k.b;

public class IntelliShellScriptTask extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitIntelliShellScriptTask(this); }
}
