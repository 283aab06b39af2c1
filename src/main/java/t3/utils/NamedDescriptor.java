/*
 * An immutable pair of strings, set once in the constructor and read through getters.
 */
package t3.utils;

/**
 * A name with a description of what it stands for.
 */
public class NamedDescriptor {

    private final String name;
    private final String description;

    public NamedDescriptor(final String name, final String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
