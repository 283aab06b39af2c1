/*
 * Names a table; SqlSource looks it up by exact name, so letter case matters.
 */
package t3.utils.mapping;

/**
 * A source dataset: a table of the SQL database, by name.
 */
public class Dataset {

    private final String name;

    public Dataset(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
