/*
 * Marks literal expressions and lets callers read the token of a closed string.
 */
package t3.utils.query.parser.tree;

import org.antlr.v4.runtime.tree.TerminalNode;

import t3.utils.shell.parser.ShellParser;

/**
 * A string, number, regular expression, true, false, null or undefined.
 */
public class LiteralContext extends ExpressionContext {

    /**
     * The string token; null for a literal of another kind.
     */
    public TerminalNode getStringLiteral() {
        // An unterminated string also gives null, as its token has the type UNTERMINATED_STRING.
        return getToken(ShellParser.STRING, 0);
    }
}
