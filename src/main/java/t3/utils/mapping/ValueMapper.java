package t3.utils.mapping;

/**
 * Maps the values of a document node.
 */
public interface ValueMapper {
}
