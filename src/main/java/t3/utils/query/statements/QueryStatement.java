/*
 * Holds a statement's text and gives it back unchanged from toString.
 */
package t3.utils.query.statements;

/**
 * A statement that produced results, as the shell would write it.
 */
public class QueryStatement {

    private final String text;

    public QueryStatement(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
