/*
 * Rule context dispatched to ContextVisitor.visitTaskSchedule; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class TaskSchedule extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitTaskSchedule(this); }
}
