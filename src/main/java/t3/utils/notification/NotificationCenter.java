/*
 * Reports outcomes of background work to the user. builder gives a Builder, which collects a
 * title, details and options into a Notification, and that notification then either opens an error
 * dialog or shows a passing balloon. Both paths log first, on the calling thread, then hand the
 * widget work to the display thread with asyncExec, since SWT widgets may only be touched there,
 * and skip it when the shell has closed by the time it runs.
 */
package t3.utils.notification;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.pmw.tinylog.Logger;

/**
 * Tells the user of events that happen in the background: each notification is logged and shown
 * in a message on the main shell.
 */
public class NotificationCenter {

    private final Shell shell;

    public NotificationCenter(final Shell shell) {
        this.shell = shell;
    }

    public Builder builder() {
        return new Builder();
    }

    /**
     * Inner, not static, so the notifications it builds reach the center's shell; title and
     * details default to empty strings.
     */
    public class Builder {
        private String title = "";
        private String details = "";
        private final Set<NotificationOption> options = EnumSet.noneOf(NotificationOption.class);

        public Builder title(final String title) {
            this.title = title;
            return this;
        }

        public Builder option(final NotificationOption option) {
            options.add(option);
            return this;
        }

        public Builder details(final String details) {
            this.details = details;
            return this;
        }

        public Notification build() {
            return new Notification(title, details, options);
        }
    }

    public class Notification {
        private final String title;
        private final String details;
        private final Set<NotificationOption> options;

        Notification(final String title, final String details, final Set<NotificationOption> options) {
            this.title = title;
            this.details = details;
            this.options = options;
        }

        /**
         * Logs the error with the message, then opens a modal dialog whose text is the details, a
         * blank line and the message, e.g. details "Export failed" and message "Disk full" give
         * "Export failed\n\nDisk full"; with NO_DONE_MESSAGE_IN_DESCRIPTION it is the details
         * alone.
         */
        public void error(final String message, final Exception error) {
            Logger.error(error, message);
            final String description = options.contains(NotificationOption.NO_DONE_MESSAGE_IN_DESCRIPTION)
                ? details : details + "\n\n" + message;
            shell.getDisplay().asyncExec(() -> {
                // The shell may be disposed before the queued runnable runs.
                if (!shell.isDisposed()) {
                    MessageDialog.openError(shell, title, description);
                }
            });
        }

        /**
         * Tells of the end of a job without blocking: a balloon at the main shell's corner that
         * hides by itself, with the message, or with the error when there is one.
         */
        public void show(final String message, final Exception error) {
            if (error != null) {
                Logger.error(error, title);
            } else {
                Logger.info("{}: {}", title, message);
            }
            shell.getDisplay().asyncExec(() -> {
                if (!shell.isDisposed()) {
                    final ToolTip balloon = new ToolTip(shell, SWT.BALLOON | (error != null ? SWT.ICON_ERROR : SWT.ICON_INFORMATION));
                    balloon.setText(title);
                    balloon.setMessage(error != null ? String.valueOf(error.getMessage()) : message);
                    final Rectangle bounds = shell.getBounds();
                    // Anchors the balloon 40 pixels in from the shell's bottom-right corner, in
                    // the display coordinates that getBounds gives.
                    balloon.setLocation(bounds.x + bounds.width - 40, bounds.y + bounds.height - 40);
                    balloon.setAutoHide(true);
                    balloon.setVisible(true);
                    // Disposes the balloon after ten seconds even when it has not hidden itself.
                    shell.getDisplay().timerExec(10000, balloon::dispose);
                }
            });
        }
    }
}
