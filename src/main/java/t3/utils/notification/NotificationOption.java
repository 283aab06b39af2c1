package t3.utils.notification;

/**
 * Options of a notification.
 */
public enum NotificationOption {
    /** The description holds the details alone, not the message after them. */
    NO_DONE_MESSAGE_IN_DESCRIPTION
}
