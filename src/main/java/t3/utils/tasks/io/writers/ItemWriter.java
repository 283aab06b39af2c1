/*
 * Each write passes a raw List batch; element types are left to implementations.
 */
package t3.utils.tasks.io.writers;

import java.util.List;

/**
 * Writes items somewhere: opened once, written to, then closed.
 */
public interface ItemWriter {
    void open();

    void write(List items);

    void close();
}
