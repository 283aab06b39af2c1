package app.utils.document;

/**
 * Interfaces which introduce capability to give "human readable" string
 * representation.
 */

@FunctionalInterface
public interface Displayable
{

    /**
     * Returns human readable string representation.
     */
    String getHumanReadableDisplayString();
}
