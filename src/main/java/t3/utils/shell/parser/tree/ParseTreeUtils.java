/*
 * Static helpers over parse nodes. They classify an expression by testing it against a list of
 * node classes, list the properties of an object literal as key and value text, and cut a node's
 * source text out of the token stream. ShellScriptVisitor uses that text for values it does not
 * convert further.
 */
package t3.utils.shell.parser.tree;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;

import t3.utils.query.parser.tree.ArrayContext;
import t3.utils.query.parser.tree.BracketAccessContext;
import t3.utils.query.parser.tree.ExpressionContext;
import t3.utils.query.parser.tree.LiteralContext;
import t3.utils.query.parser.tree.MemberAccessContext;
import t3.utils.query.parser.tree.ObjectContext;
import t3.utils.query.parser.tree.ParenthesizedContext;
import t3.utils.query.parser.tree.ParseNode;
import t3.utils.query.parser.tree.VariableContext;

/**
 * Reads parts of the tree of a shell script.
 */
public class ParseTreeUtils {

    /**
     * Order matters: the more specific classes come after ExpressionContext, because getKind keeps
     * the index of the last class that matches.
     */
    private static final List<Class<?>> KINDS = List.of(ExpressionContext.class, VariableContext.class,
        LiteralContext.class, ObjectContext.class, ParenthesizedContext.class, MemberAccessContext.class,
        BracketAccessContext.class, ArrayContext.class, CallExpressionContext.class);

    /**
     * The kind of an expression: 0 an operation, 1 a name, 2 a literal, 3 an object, 4 an
     * expression in parentheses, 5 a member access, 6 an index access, 7 an array, 8 a call; -1
     * for what is no expression.
     */
    public static int getKind(final ParserRuleContext context) {
        int kind = -1;
        // There is no early exit, so every class is tested and the last match wins. A
        // CallExpressionContext is also an ExpressionContext, so kind goes from 0 to 8 and ends as
        // 8.
        for (int i = 0; i < KINDS.size(); i++) {
            if (KINDS.get(i).isInstance(context)) {
                kind = i;
            }
        }
        return kind;
    }

    public static List<PropertyAssignment> getProperties(final ObjectLiteralExpressionContext object,
            final CommonTokenStream tokens) {
        final List<PropertyAssignment> properties = new ArrayList<>();
        // Each ParseNode child is one property. Its first child is the key, with quotes kept. Its
        // expression is the value, whose text is empty when the value is missing.
        for (final ParseNode property : object.getRuleContexts(ParseNode.class)) {
            properties.add(new PropertyAssignment(property.getChild(0).getText(),
                getText(property.getExpression(), tokens), property));
        }
        return properties;
    }

    /**
     * The text of the context as the script writes it, whitespace and comments included; empty
     * for no context.
     */
    public static String getText(final ParserRuleContext context, final CommonTokenStream tokens) {
        // Reading the tokens from start to stop out of the stream, rather than the node's own
        // text, keeps the hidden tokens between them.
        return context == null ? "" : tokens.getText(context.getStart(), context.getStop());
    }
}
