/*
 * Carries a fixed SWT shell into code that takes a TaskVisitor; instances come only from of, and
 * getShell returns the shell given there.
 */
package t3.utils.swt.context;

import org.eclipse.swt.widgets.Shell;

import t3.utils.visitor.task.TaskVisitor;

/**
 * The shell that tasks are opened or run from.
 */
public class ShellContext implements TaskVisitor {

    private final Shell shell;

    private ShellContext(final Shell shell) {
        this.shell = shell;
    }

    public static ShellContext of(final Shell shell) {
        return new ShellContext(shell);
    }

    @Override
    public Shell getShell() {
        return shell;
    }
}
