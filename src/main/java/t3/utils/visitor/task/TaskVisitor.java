/*
 * Its only member returns the SWT shell that implementers hold.
 */
package t3.utils.visitor.task;

import org.eclipse.swt.widgets.Shell;

/**
 * Visits tasks to open them: each task hands itself to the editor of its kind, on the visitor's
 * shell.
 */
public interface TaskVisitor {
    Shell getShell();
}
