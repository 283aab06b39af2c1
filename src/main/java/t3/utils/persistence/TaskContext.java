package t3.utils.persistence;

/**
 * Where a descriptor element rebuilds its item.
 */
public interface TaskContext {
}
