package t3.utils.events;

/**
 * Tells a view that what it shows was changed elsewhere.
 */
public class UpdateEvent {
}
