/*
 * Turns script text into a tree that can be walked even when the script is incomplete. The
 * constructor lexes the whole text into a token stream, keeps the default-channel tokens, which
 * end with EOF, in significant, and then reads statements by recursive descent, with next pointing
 * at the next unread token. Each context is built by consume, which adds a token, and add, which
 * attaches a child context; both keep a context's start and stop at its first and last token. No
 * method ever consumes EOF, so type() never reads past the list and every loop stops there.
 */
package t3.utils.shell.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ListTokenSource;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;

import t3.utils.query.parser.tree.ArgumentListContext;
import t3.utils.query.parser.tree.BracketAccessContext;
import t3.utils.query.parser.tree.ExpressionContext;
import t3.utils.query.parser.tree.LiteralContext;
import t3.utils.query.parser.tree.MemberAccessContext;
import t3.utils.query.parser.tree.ParenthesizedContext;
import t3.utils.query.parser.tree.ParseNode;
import t3.utils.query.parser.tree.ParsedQuery;
import t3.utils.query.parser.tree.PathContext;
import t3.utils.query.parser.tree.VariableContext;
import t3.utils.shell.parser.tree.ArrayLiteralExpressionContext;
import t3.utils.shell.parser.tree.CallExpressionContext;
import t3.utils.shell.parser.tree.ObjectLiteralExpressionContext;
import t3.utils.shell.parser.tree.VariableInitializerContext;

/**
 * Reads the JavaScript of a shell script into tokens and a tree: statements of expressions and
 * declarations of variables; names, literals, object and array literals, parentheses, member and
 * index access, calls, and operators between operands. Whitespace and comments are tokens of the
 * hidden channel. A script that is being typed, or that holds what this does not read, still
 * gives a tree: a missing closing token ends its context at the last token read, and a token that
 * begins nothing is kept where it is.
 */
public final class ShellParser {

    /**
     * Token types given by lex; contexts such as LiteralContext look up tokens by these values.
     */
    public static final int OPEN_BRACKET = 5;
    public static final int CLOSE_BRACKET = 6;
    public static final int OPEN_PAREN = 7;
    public static final int CLOSE_PAREN = 8;
    public static final int OPEN_BRACE = 9;
    public static final int CLOSE_BRACE = 11;
    public static final int SEMICOLON = 12;
    public static final int COMMA = 13;
    public static final int COLON = 16;
    public static final int OPERATOR = 17;
    public static final int IDENTIFIER = 130;
    /** A string with its closing quote. */
    public static final int STRING = 131;
    /** A string without its closing quote, up to the end of its line. */
    public static final int UNTERMINATED_STRING = 132;
    public static final int DOT = 133;
    public static final int NUMBER = 134;
    public static final int REGEX = 135;
    public static final int WHITESPACE = 136;
    public static final int COMMENT = 137;

    /**
     * Single characters that get their own type; any other character that begins no other token
     * becomes OPERATOR, and a dot followed by a digit starts a NUMBER instead.
     */
    private static final Map<Character, Integer> PUNCTUATION = Map.of('[', OPEN_BRACKET, ']', CLOSE_BRACKET,
        '(', OPEN_PAREN, ')', CLOSE_PAREN, '{', OPEN_BRACE, '}', CLOSE_BRACE, ';', SEMICOLON, ',', COMMA, ':', COLON,
        '.', DOT);
    /**
     * Identifiers read as LiteralContext rather than VariableContext.
     */
    private static final Set<String> LITERALS = Set.of("true", "false", "null", "undefined");
    /**
     * Keywords that make a statement a declaration.
     */
    private static final Set<String> DECLARATIONS = Set.of("var", "let", "const");

    private final CommonTokenStream tokens;
    /**
     * The tokens the parser reads, so whitespace and comments never affect the tree.
     */
    private final List<Token> significant = new ArrayList<>();
    private final ParsedQuery tree;
    private int next;

    public ShellParser(final String script) {
        tokens = new CommonTokenStream(new ListTokenSource(lex(script)));
        tokens.fill();
        for (final Token token : tokens.getTokens()) {
            if (token.getChannel() == Token.DEFAULT_CHANNEL) {
                significant.add(token);
            }
        }
        tree = new ParsedQuery();
        // Each statement reads at least one token, so the loop ends at EOF.
        while (type() != Token.EOF) {
            statement();
        }
        // No statement read anything, as for an empty script or one of only comments; the tree
        // then starts and stops at EOF.
        if (tree.start == null) {
            tree.start = tree.stop = significant.get(next);
        }
    }

    /**
     * Every token of the script, the hidden ones too, and the end of file.
     */
    public CommonTokenStream getTokens() {
        return tokens;
    }

    public ParsedQuery getTree() {
        return tree;
    }

    /**
     * Scans the text once, choosing each token's kind by its first character, and ends the list
     * with an EOF token.
     */
    private static List<Token> lex(final String text) {
        final List<Token> tokens = new ArrayList<>();
        final int n = text.length();
        int i = 0;
        // Type of the last token not hidden; e.g. in "a / b" it is IDENTIFIER, so the slash is an
        // operator, while in "x = /ab/g" it is OPERATOR, so "/ab/g" is one REGEX token.
        int previous = Token.EOF;
        while (i < n) {
            final char c = text.charAt(i);
            final int start = i;
            int type;
            if (Character.isWhitespace(c)) {
                while (i < n && Character.isWhitespace(text.charAt(i))) {
                    i++;
                }
                type = WHITESPACE;
            } else if (text.startsWith("//", i)) {
                // A line comment stops before its newline, which then lexes as whitespace.
                i = text.indexOf('\n', i) < 0 ? n : text.indexOf('\n', i);
                type = COMMENT;
            } else if (text.startsWith("/*", i)) {
                // An unclosed block comment runs to the end of the text.
                i = text.indexOf("*/", i + 2) < 0 ? n : text.indexOf("*/", i + 2) + 2;
                type = COMMENT;
            } else if (c == '"' || c == '\'' || c == '`' || c == '/' && Set.of(Token.EOF, OPERATOR, OPEN_PAREN,
                    OPEN_BRACKET, OPEN_BRACE, COMMA, COLON, SEMICOLON).contains(previous)) {
                // A string ends at its quote, or unterminated at the end of the line; a regular
                // expression is a slash where an operand begins, and takes the flags after it.
                i++;
                while (i < n && text.charAt(i) != c && (text.charAt(i) != '\n' || c == '`')) {
                    // A backslash skips the next character too, so an escaped quote does not end
                    // the string; only template strings cross newlines.
                    i += text.charAt(i) == '\\' ? 2 : 1;
                }
                final boolean closed = i < n && text.charAt(i) == c;
                type = c == '/' ? REGEX : closed ? STRING : UNTERMINATED_STRING;
                // The skip can pass the end: for the three characters "a\ the index goes 1, 2,
                // then 4, so it is clamped to 3.
                i = closed ? i + 1 : Math.min(n, i);
                // Flags such as g or i follow the closing slash.
                while (c == '/' && i < n && Character.isLetter(text.charAt(i))) {
                    i++;
                }
            } else if (Character.isJavaIdentifierStart(c)) {
                // Follows Java's identifier rules, so names may hold $ and _.
                while (i < n && Character.isJavaIdentifierPart(text.charAt(i))) {
                    i++;
                }
                type = IDENTIFIER;
            } else if (Character.isDigit(c) || c == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1))) {
                // Letters and dots are taken too, so "0x1F" and "1.5e3" are each one token.
                while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '.')) {
                    i++;
                }
                type = NUMBER;
            } else {
                i++;
                type = PUNCTUATION.getOrDefault(c, OPERATOR);
                // Joins the operator characters that follow, e.g. "!==" is one token; a slash
                // never joins, so "/=" is two.
                while (type == OPERATOR && c != '/' && i < n && "=<>!&|+-*%?^~".indexOf(text.charAt(i)) >= 0) {
                    i++;
                }
            }
            final CommonToken token = new CommonToken(type, text.substring(start, i));
            // Offsets are inclusive character positions in the text.
            token.setStartIndex(start);
            token.setStopIndex(i - 1);
            if (type == WHITESPACE || type == COMMENT) {
                token.setChannel(Token.HIDDEN_CHANNEL);
            } else {
                previous = type;
            }
            tokens.add(token);
        }
        final CommonToken end = new CommonToken(Token.EOF, "<EOF>");
        end.setStartIndex(n);
        // The end token spans nothing, at the end of the text.
        end.setStopIndex(n - 1);
        tokens.add(end);
        return tokens;
    }

    private int type() {
        return significant.get(next).getType();
    }

    private String text() {
        return significant.get(next).getText();
    }

    /**
     * Adds the next token to the context, which then ends at it.
     */
    private <T extends ParserRuleContext> T consume(final T context) {
        final Token token = significant.get(next++);
        context.addChild(new TerminalNodeImpl(token));
        if (context.start == null) {
            context.start = token;
        }
        context.stop = token;
        return context;
    }

    private <T extends ParserRuleContext> T expect(final T context, final int type) {
        return type() == type ? consume(context) : context;
    }

    /**
     * Adds the child, if there is one, to the context, which then ends where the child ends.
     */
    private static <T extends ParserRuleContext> T add(final T parent, final ParserRuleContext child) {
        if (child != null) {
            parent.addChild(child);
            // Sets the parent link as well, so the tree can be walked upward.
            child.setParent(parent);
            // A child with no tokens is attached but leaves the bounds as they are.
            if (child.start != null) {
                parent.start = parent.start == null ? child.start : parent.start;
                parent.stop = child.stop;
            }
        }
        return parent;
    }

    private void statement() {
        // E.g. "let x = 1" gives a ParseNode of let, x, = and a VariableInitializerContext around
        // 1.
        if (type() == IDENTIFIER && DECLARATIONS.contains(text())) {
            final ParseNode declaration = expect(consume(new ParseNode()), IDENTIFIER);
            // Two children mean the name was read; without it "=" is left to the next statement.
            if (declaration.getChildCount() == 2 && "=".equals(text())) {
                consume(declaration);
                final ExpressionContext value = expression();
                // With nothing after "=" the declaration ends at it.
                add(declaration, value == null ? null : add(new VariableInitializerContext(), value));
            }
            add(tree, declaration);
        } else {
            final ExpressionContext expression = expression();
            if (expression == null) {
                // A token that begins no expression, such as ";" or a stray closer, becomes a
                // terminal of the tree, so reading always moves on.
                consume(tree);
            } else {
                add(tree, expression);
            }
        }
    }

    /**
     * Null when the next token begins no expression; it is then not read.
     */
    private ExpressionContext expression() {
        final ExpressionContext operand = postfix(primary());
        if (operand == null || type() != OPERATOR) {
            return operand;
        }
        // Operators nest to the right with no precedence: "a * b + c" gives a, *, then b + c as
        // one operand. A missing right operand leaves the context ending at the operator.
        return add(consume(add(new ExpressionContext(), operand)), expression());
    }

    private ExpressionContext primary() {
        final int type = type();
        // Prefix operators and new apply to one postfix operand, so "new Date()" wraps the call
        // Date().
        if (type == OPERATOR || type == IDENTIFIER && "new".equals(text())) {
            return add(consume(new ExpressionContext()), postfix(primary()));
        } else if (type == IDENTIFIER) {
            return consume(LITERALS.contains(text()) ? new LiteralContext() : new VariableContext());
        } else if (type == STRING || type == UNTERMINATED_STRING || type == NUMBER || type == REGEX) {
            return consume(new LiteralContext());
        } else if (type == OPEN_PAREN) {
            // Empty parentheses give a context of only the two tokens.
            return expect(add(consume(new ParenthesizedContext()), expression()), CLOSE_PAREN);
        } else if (type == OPEN_BRACKET) {
            return expect(list(consume(new ArrayLiteralExpressionContext()), CLOSE_BRACKET), CLOSE_BRACKET);
        }
        // Any other token is not read; the caller decides what to do with it.
        return type == OPEN_BRACE ? object() : null;
    }

    /**
     * The expression followed by its member accesses, index accesses and calls.
     */
    private ExpressionContext postfix(final ExpressionContext operand) {
        ExpressionContext result = operand;
        while (result != null) {
            if (type() == DOT) {
                final PathContext path = consume(new PathContext());
                // After "db." with no name the path holds only the dot.
                add(path, type() == IDENTIFIER ? consume(new ParseNode()) : null);
                result = add(add(new MemberAccessContext(), result), path);
            } else if (type() == OPEN_BRACKET) {
                result = expect(add(consume(add(new BracketAccessContext(), result)), expression()), CLOSE_BRACKET);
            } else if (type() == OPEN_PAREN) {
                final ExpressionContext call = consume(add(new CallExpressionContext(), result));
                final ArgumentListContext arguments = list(new ArgumentListContext(), CLOSE_PAREN);
                // The argument list is attached only when it read something, so "f()" has none.
                result = expect(add(call, arguments.getChildCount() > 0 ? arguments : null), CLOSE_PAREN);
            } else {
                return result;
            }
        }
        // Reached only when the operand was null.
        return null;
    }

    /**
     * Reads expressions separated by commas into the context, up to the closing token or the end.
     */
    private <T extends ParserRuleContext> T list(final T context, final int close) {
        while (type() != close && type() != Token.EOF) {
            // Commas become terminals of the context, and so does any token that begins no
            // expression, which keeps the loop moving; "[1,,2]" keeps both commas.
            final ExpressionContext element = type() == COMMA ? null : expression();
            if (element == null) {
                consume(context);
            } else {
                add(context, element);
            }
        }
        return context;
    }

    private ExpressionContext object() {
        final ExpressionContext object = consume(new ObjectLiteralExpressionContext());
        while (type() != CLOSE_BRACE && type() != Token.EOF) {
            if (type() == IDENTIFIER || type() == STRING || type() == UNTERMINATED_STRING || type() == NUMBER) {
                final ParseNode property = consume(new ParseNode());
                // A key without a colon, as in "{a}", stays a ParseNode with no value; with a
                // colon, the colon and the value join it.
                add(object, type() == COLON ? add(consume(property), expression()) : property);
            } else {
                // Commas and other tokens that begin no property become terminals of the object.
                consume(object);
            }
        }
        return expect(object, CLOSE_BRACE);
    }
}
