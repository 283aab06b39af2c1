package t3.utils.persistence;

/**
 * Something that a descriptor element can rebuild.
 */
public interface Item {
}
