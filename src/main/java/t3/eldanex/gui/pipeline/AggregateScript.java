/*
 * Parses the script once in the constructor and has an AggregateCallVisitor walk the tree. The
 * visitor reports back through onAggregate and onError, which fill the calls and errors lists, and
 * callers read the results afterwards through callAt and getErrors.
 */
package t3.eldanex.gui.pipeline;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.CommonTokenStream;
import org.bson.Document;

import t3.utils.ScopeOption;
import t3.utils.shell.parser.ShellParser;
import t3.utils.shell.parser.tree.CallExpressionContext;

/**
 * The aggregate calls of a shell script, as an AggregateCallVisitor finds them: each call of
 * aggregate on a collection of db with its stages, the disabled stages that the script keeps in a
 * variable, and its options; and an error for each call that it cannot read.
 */
public class AggregateScript {

    /**
     * The variables that may hold the disabled stages of a pipeline: an array of {stage: n,
     * source: {operator: value}}, n counting from 1.
     */
    static final Collection<String> DISABLED_STAGES_KEYS = List.of("__example_disabled_aggregation_stages");

    final CommonTokenStream tokens;
    final List<AggregateCall> calls = new ArrayList<>();
    final List<AggregateParseError> errors = new ArrayList<>();
    private final AggregateCallVisitor visitor;

    /**
     * An aggregate call: the collection, the stages (ScopeOption title, scope and enabled), the
     * options, and its place in the script.
     */
    public record AggregateCall(String collection, List<ScopeOption> stages, Map<String, Object> options, int start,
                                int end) {
    }

    public AggregateScript(final String script) {
        final ShellParser parser = new ShellParser(script);
        tokens = parser.getTokens();
        // The visitor must be in the field before visit runs, since onAggregate asks it for the
        // call it is visiting.
        visitor = new AggregateCallVisitor(this);
        visitor.visit(parser.getTree());
    }

    void onAggregate(final String collection, final List<ScopeOption> stages, final Map<String, Object> options) {
        final CallExpressionContext call = visitor.getCall();
        // The end is one past the call's last character, so an offset just after the closing
        // parenthesis still falls inside: a call on characters 10 to 24 gets start 10 and end 25.
        calls.add(new AggregateCall(collection, stages, options, call.getStart().getStartIndex(),
            call.getStop().getStopIndex() + 1));
    }

    void onError(final AggregateParseError error) {
        errors.add(error);
    }

    public List<AggregateParseError> getErrors() {
        return errors;
    }

    /**
     * The call that holds the offset of the script, else the first call; null when the script has
     * none.
     */
    public AggregateCall callAt(final int offset) {
        for (final AggregateCall call : calls) {
            // Both bounds are inclusive, and the first match wins.
            if (call.start() <= offset && offset <= call.end()) {
                return call;
            }
        }
        return calls.isEmpty() ? null : calls.get(0);
    }

    /**
     * The value of a stage as the server takes it, from its text in the script.
     */
    static Object parseStageValue(final String text) {
        // Wrapping the text as the value of "v" lets the document parser read any value, not only
        // a document: a text such as [{"$match": {}}] comes back as a list.
        return Document.parse("{\"v\": " + text + "\n}").get("v");
    }
}
