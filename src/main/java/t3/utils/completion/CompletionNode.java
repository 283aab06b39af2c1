/*
 * Describes the word being completed and where its replacement starts, built from either a parser
 * context or a single token near the caret. fromContext joins the text of every terminal under a
 * context up to the offset. fromToken cuts one token, and for strings it drops the opening quote
 * so proposals replace only the string's contents. isComplete answers true for every node of this
 * class.
 */
package t3.utils.completion;

import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;

import t3.utils.shell.parser.ShellParser;

/**
 * What the caret completes: the text typed so far, such as "us" in db.us, and the offset where it
 * begins. The parent node is not kept.
 */
public class CompletionNode {

    private final String text;
    private final int position;

    public CompletionNode(final String text, final int position, final CompletionNode parent) {
        this.text = text;
        this.position = position;
    }

    public String getText() {
        return text;
    }

    public int getPosition() {
        return position;
    }

    /**
     * False for a node that tells nothing of what to complete.
     */
    public boolean isComplete() {
        return true;
    }

    /**
     * The context's text before the offset, without whitespace, such as db.users.find; null when
     * the context does not end with a name.
     */
    public static CompletionNode fromContext(final ParserRuleContext context, final int position) {
        // This returns null when there is no context, no stop token, or a last token that is not a
        // name, so callers must handle null.
        if (context == null || context.getStop() == null || context.getStop().getType() != ShellParser.IDENTIFIER) {
            return null;
        }
        final StringBuilder text = new StringBuilder();
        // Terminals past the offset add nothing, because textBefore clamps them to empty text.
        // Whitespace is absent because hidden-channel tokens are not terminals of an ANTLR parse
        // tree.
        append(context, position, text);
        // The position is the context's first character, so a proposal replaces the whole dotted
        // text.
        return new CompletionNode(text.toString(), context.getStart().getStartIndex(), null);
    }

    private static void append(final ParseTree tree, final int position, final StringBuilder text) {
        // The walk is depth-first in child order, so terminals are appended in source order.
        if (tree instanceof TerminalNode terminal) {
            text.append(PositionFinder.textBefore(terminal.getSymbol(), position));
        }
        for (int i = 0; i < tree.getChildCount(); i++) {
            append(tree.getChild(i), position, text);
        }
    }

    /**
     * The token's text before the offset for a name or a number, after its quote for a string;
     * else nothing typed yet at the offset.
     */
    public static CompletionNode fromToken(final CommonTokenStream tokens, final Token token, final int position) {
        if (token.getType() == ShellParser.IDENTIFIER || token.getType() == ShellParser.NUMBER) {
            return new CompletionNode(PositionFinder.textBefore(token, position), token.getStartIndex(), null);
        } else if (token.getType() == ShellParser.STRING || token.getType() == ShellParser.UNTERMINATED_STRING) {
            final String text = PositionFinder.textBefore(token, position);
            // Example: the token 'us starts at 10 with the caret at 13. textBefore gives 'us,
            // substring(1) gives us, and the start is 11, just after the quote. min(1, length)
            // keeps substring from failing on empty text.
            return fromText(text.substring(Math.min(1, text.length())), PositionFinder.textStart(token, position), position);
        }
        // Any other token, such as a dot or bracket, yields empty text at the caret. An empty
        // prefix lets every proposal pass the later filter.
        return new CompletionNode("", position, null);
    }

    public static CompletionNode fromText(final String text, final int start, final int position) {
        return new CompletionNode(text, start, null);
    }
}
