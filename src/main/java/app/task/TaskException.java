/*
 * Unchecked exception that carries only a message.
 */
package app.task;

public class TaskException extends RuntimeException {

    public TaskException(String message) {
        super(message);
    }
}
