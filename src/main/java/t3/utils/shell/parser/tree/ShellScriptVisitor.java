/*
 * Subclasses override visitCallExpression and visitArrayLiteral to act on the matched nodes; both
 * do nothing here. visit makes two full passes over the tree. The first fills the variables map,
 * so findVariable also answers for names declared after the call that uses them; the second hands
 * over matches. The protected helpers turn arguments, array elements and object literals into
 * lists and maps, reading raw text from the shared token stream.
 */
package t3.utils.shell.parser.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTree;
import org.apache.commons.lang3.StringEscapeUtils;

import t3.utils.TextUtil;
import t3.utils.query.parser.tree.ArgumentListContext;
import t3.utils.query.parser.tree.ExpressionContext;
import t3.utils.query.parser.tree.LiteralContext;
import t3.utils.query.parser.tree.MemberAccessContext;
import t3.utils.query.parser.tree.ParseNode;

/**
 * Walks the tree of a shell script. It first keeps the variables that the script declares with
 * their initial values, then, in the order of the script, hands each aggregate call on a
 * collection of db, and each db.runCommand call, to visitCallExpression, and each array literal to
 * visitArrayLiteral. It also reads the parts of calls and literals.
 */
public class ShellScriptVisitor {

    /**
     * This must be the stream the tree was parsed from, because getText reads tokens by each
     * node's start and stop.
     */
    protected final CommonTokenStream tokens;

    /** The initial value of each variable, by name. */
    protected final Map<String, ParserRuleContext> variables = new LinkedHashMap<>();

    /**
     * This is set just before each visitCallExpression and never cleared. After visit it holds the
     * last matching call in tree order, or null if none matched.
     */
    private CallExpressionContext call;

    public ShellScriptVisitor(final CommonTokenStream tokens) {
        this.tokens = tokens;
    }

    public void visit(final ParserRuleContext tree) {
        keepVariables(tree);
        walk(tree);
    }

    private void keepVariables(final ParseTree node) {
        if (node instanceof VariableInitializerContext initializer) {
            // The name is the second child of the declaration node above the initializer. A later
            // declaration of the same name replaces the value but keeps the map position of the
            // first.
            variables.put(initializer.getParent().getChild(1).getText(), initializer.getExpression());
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            keepVariables(node.getChild(i));
        }
    }

    private void walk(final ParseTree node) {
        // Callees are compared as node text, which leaves out whitespace tokens, so db .
        // runCommand still matches.
        if (node instanceof CallExpressionContext found && (getCollectionName(found, "aggregate") != null
                || "db.runCommand".equals(found.getExpression().getText()))) {
            call = found;
            visitCallExpression(found);
        } else if (node instanceof ArrayLiteralExpressionContext array) {
            visitArrayLiteral(array);
        }
        // Children are walked even after a match. For db.c.aggregate([{$match: {}}]), the call
        // goes to visitCallExpression first and its array to visitArrayLiteral after.
        for (int i = 0; i < node.getChildCount(); i++) {
            walk(node.getChild(i));
        }
    }

    /**
     * The call last handed to visitCallExpression.
     */
    public CallExpressionContext getCall() {
        return call;
    }

    protected void visitCallExpression(final CallExpressionContext call) {
    }

    public void visitArrayLiteral(final ArrayLiteralExpressionContext array) {
    }

    /**
     * The collection that the call calls the method on, as the script writes it, quotes included:
     * db.name.method(...) or db.getCollection(name).method(...); null for any other call.
     */
    protected String getCollectionName(final CallExpressionContext call, final String method) {
        // Only a member access named after the method qualifies, and its left side decides the
        // collection. db.orders.aggregate(...) gives orders.
        // db.getCollection('orders').aggregate(...) gives 'orders' with its quotes.
        // db.a.b.aggregate(...) gives null, because the left side's first child reads db.a.
        if (call.getExpression() instanceof MemberAccessContext access && method.equals(access.name())) {
            final ParseTree target = access.getChild(0);
            if (target instanceof MemberAccessContext collection && "db".equals(collection.getChild(0).getText())) {
                return collection.name();
            } else if (target instanceof CallExpressionContext getCollection
                    && "db.getCollection".equals(getCollection.getExpression().getText())
                    && !getArguments(getCollection).isEmpty()) {
                return getArguments(getCollection).get(0).getText();
            }
        }
        return null;
    }

    protected List<ParserRuleContext> getArguments(final CallExpressionContext call) {
        final ArgumentListContext arguments = call.getRuleContext(ArgumentListContext.class, 0);
        // This returns a new list each time, empty for a call without an argument list, so callers
        // may change it without touching the tree.
        return arguments == null ? new ArrayList<>() : new ArrayList<>(arguments.getRuleContexts(ExpressionContext.class));
    }

    protected List<ParserRuleContext> getElements(final ArrayLiteralExpressionContext array) {
        return new ArrayList<>(array.getRuleContexts(ExpressionContext.class));
    }

    /**
     * The properties by key as written: an object literal as a map, a literal as a LiteralValue,
     * any other value as its text.
     */
    protected Map<Object, Object> toMap(final ObjectLiteralExpressionContext object) {
        final Map<Object, Object> map = new LinkedHashMap<>();
        for (final ParseNode property : object.getRuleContexts(ParseNode.class)) {
            // Keys are raw text, so 'a' and a are separate entries. A repeated key keeps its first
            // position and takes the last value.
            map.put(property.getChild(0).getText(), toValue(property.getExpression()));
        }
        return map;
    }

    private Object toValue(final ExpressionContext value) {
        if (value instanceof ObjectLiteralExpressionContext object) {
            return toMap(object);
        } else if (value instanceof LiteralContext literal) {
            return new LiteralValue(literal);
        }
        // Any other value, a missing one included, becomes its source text; a missing value gives
        // the empty string.
        return ParseTreeUtils.getText(value, tokens);
    }

    /**
     * The map with unquoted keys and the values of its literals: strings, numbers (Integer when
     * they fit, else Long or Double), Boolean and null.
     */
    protected HashMap<String, Object> toHashMap(final Map<Object, Object> map) {
        final HashMap<String, Object> result = new HashMap<>();
        // Unquoting can merge keys such as 'a' and a, and the one met later wins. The HashMap
        // result also loses key order.
        map.forEach((key, value) -> result.put(stripQuotes(String.valueOf(key)), toJava(value)));
        return result;
    }

    private Object toJava(final Object value) {
        if (value instanceof Map) {
            return toHashMap((Map<Object, Object>) value);
        }
        if (!(value instanceof LiteralValue literal)) {
            return value;
        }
        final String text = literal.getLiteral().getText();
        // Quotes are stripped before escapes are resolved, so an escaped quote inside the string
        // becomes a plain quote.
        if (literal.getLiteral().getStringLiteral() != null) {
            return StringEscapeUtils.unescapeEcmaScript(stripQuotes(text));
        } else if ("true".equals(text) || "false".equals(text)) {
            return Boolean.valueOf(text);
        } else if ("null".equals(text) || "undefined".equals(text)) {
            return null;
        }
        try {
            // Other literals are parsed as a double and narrowed. 3 and 2.0 give Integer 3 and 2.
            // 1e10 is not equal to its (int) value of 2147483647 but equals its long, so it gives
            // Long 10000000000. 1.5 gives Double. Text that cannot be parsed stays a String.
            final double number = Double.parseDouble(text);
            if (number == (int) number) {
                return (int) number;
            }
            // The casts to Object stop both branches from being promoted to double, which would
            // turn the Long back into a Double.
            return number == (long) number ? (Object) (long) number : (Object) number;
        } catch (NumberFormatException e) {
            return text;
        }
    }

    protected static String stripQuotes(final String text) {
        return TextUtil.unquote(text);
    }

    /**
     * The initial value of the variable; null when the script declares none of that name.
     */
    protected ParserRuleContext findVariable(final String name) {
        // There is no scoping: the name maps to the last declaration of it in tree order.
        return variables.get(name);
    }

    /**
     * True for a non-empty array of stages: object literals of one property each, whose key is an
     * operator beginning with $.
     */
    protected boolean isAggregatePipeline(final ArrayLiteralExpressionContext array) {
        final List<ParserRuleContext> elements = getElements(array);
        // [{$match: {}}, {'$group': {}}] is true, because keys are unquoted before the test. [] is
        // false. [{$match: {}, $sort: {}}] is false. [x] is false even when x names an object.
        return !elements.isEmpty() && elements.stream().allMatch(element -> element instanceof ObjectLiteralExpressionContext
            && ParseTreeUtils.getProperties((ObjectLiteralExpressionContext) element, tokens).size() == 1
            && stripQuotes(ParseTreeUtils.getProperties((ObjectLiteralExpressionContext) element, tokens).get(0).key).startsWith("$"));
    }
}
