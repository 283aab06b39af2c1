/*
 * Answers position questions for the completion code over ANTLR tokens and parse contexts. It
 * finds which token or context lies at an offset, what comes before it, and whether the caret sits
 * in code, a comment or a string. Token lookups scan the stream in order. Context lookups descend
 * from the root through the shared deepest helper, which keeps taking the last matching child.
 * Because token end indexes are inclusive, several tests use <= or add one.
 */
package t3.utils.completion;

import java.util.function.Predicate;

import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;

import t3.utils.query.parser.tree.ParsedQuery;
import t3.utils.shell.parser.ShellParser;

/**
 * Finds tokens and contexts of a parsed script at offsets of its text. Token end positions are
 * the offsets of their last characters.
 */
class PositionFinder {

    static String textBefore(final Token token, final int caret) {
        final String text = token.getText();
        // The cut is clamped both ways: a caret before the token gives empty text, and a caret
        // past its end gives the whole text. Example: the token users starts at 3, and caret 5
        // gives us.
        return text.substring(0, Math.max(0, Math.min(text.length(), caret - token.getStartIndex())));
    }

    /**
     * Where the text of a string begins, after its quote.
     */
    static int textStart(final Token token, final int caret) {
        // A caret sitting right at the quote yields the caret itself, never a start beyond it.
        return Math.min(token.getStartIndex() + 1, caret);
    }

    /**
     * The last token of the default channel up to the given one, before the name that the given
     * one is, if it is one; null when there is none.
     */
    static Token lastSignificantToken(final CommonTokenStream tokens, final Token token) {
        // When the given token is a name, it is skipped and the search starts one token earlier;
        // any other token may be returned itself. Example: for db . us with us given, the result
        // is the dot.
        int i = token.getTokenIndex() - (token.getType() == ShellParser.IDENTIFIER ? 1 : 0);
        // Hidden-channel tokens such as whitespace and comments are passed over.
        while (i >= 0 && tokens.get(i).getChannel() != Token.DEFAULT_CHANNEL) {
            i--;
        }
        return i < 0 ? null : tokens.get(i);
    }

    /**
     * The deepest context of the type that holds the token; null when none does.
     */
    static ParserRuleContext findContext(final ParserRuleContext root, final Token token,
            final Class<? extends ParserRuleContext> type) {
        // The search climbs from the deepest holder until a context of the type is met. Passing
        // above the root's parent gives null.
        ParserRuleContext context = deepest(root, token.getTokenIndex());
        while (context != null && !type.isInstance(context)) {
            context = context.getParent();
        }
        return context;
    }

    static ParserRuleContext enclosingContext(final ParserRuleContext context) {
        return context.getParent();
    }

    /**
     * The widest context within the given one that ends with the token, such as the called
     * expression of a call that ends with the called name.
     */
    static ParserRuleContext contextOf(final ParserRuleContext context, final Token token) {
        ParserRuleContext found = deepest(context, token.getTokenIndex());
        // The climb goes up while the parent still ends with the token, and it halts before
        // reaching the given context. So for find in db.users.find(x), it can reach db.users.find
        // but not the call, whose last token differs.
        while (found.getParent() != null && found.getParent() != context && found.getParent().getStop() == token) {
            found = found.getParent();
        }
        return found;
    }

    /**
     * The last token of the context.
     */
    static Token lastToken(final ParserRuleContext context) {
        return context.getStop();
    }

    static int endPosition(final Token token) {
        return token.getStopIndex();
    }

    static int startPosition(final Token token) {
        return token.getStartIndex();
    }

    /**
     * True when only whitespace and comments lie between the token and the caret.
     */
    static boolean isCaretOnToken(final Token token, final int caret, final CommonTokenStream tokens) {
        // The loop stops at the first token that starts at or after the caret, so later tokens do
        // not count; EOF does not count either.
        for (int i = token.getTokenIndex() + 1; i < tokens.size() && tokens.get(i).getStartIndex() < caret; i++) {
            if (tokens.get(i).getChannel() == Token.DEFAULT_CHANNEL && tokens.get(i).getType() != Token.EOF) {
                return false;
            }
        }
        // The result is also true when the token is the last one before the caret or when the
        // stream ends.
        return true;
    }

    /**
     * The token, of any channel, that holds the character at the offset; null for none.
     */
    static Token tokenAt(final ParsedQuery result, final CommonTokenStream tokens, final int offset) {
        // The first token in stream order whose inclusive range holds the offset wins. An offset
        // just past a token's last character, where the caret sits after typing, is not on that
        // token.
        for (final Token token : tokens.getTokens()) {
            if (token.getType() != Token.EOF && token.getStartIndex() <= offset && offset <= token.getStopIndex()) {
                return token;
            }
        }
        return null;
    }

    /**
     * A comment, a string with or without its closing quote, or code.
     */
    static CodeRegion regionAt(final CommonTokenStream tokens, final Token token, final int caret) {
        if (token == null) {
            return CodeRegion.Code;
        } else if (token.getType() == ShellParser.COMMENT) {
            // Comments are told apart only by a leading //, so any other comment text counts as
            // multi-line.
            return token.getText().startsWith("//") ? CodeRegion.SingleLineComment : CodeRegion.MultiLineComment;
        } else if (token.getType() != ShellParser.STRING && token.getType() != ShellParser.UNTERMINATED_STRING) {
            return CodeRegion.Code;
        }
        final boolean terminated = token.getType() == ShellParser.STRING;
        // The first character is the opening quote, and anything but a double quote is treated as
        // single-quoted.
        if (token.getText().charAt(0) == '"') {
            return terminated ? CodeRegion.TerminatedDoubleQuoteStringLiteral : CodeRegion.UnterminatedDoubleQuoteStringLiteral;
        }
        return terminated ? CodeRegion.TerminatedSingleQuoteStringLiteral : CodeRegion.UnterminatedSingleQuoteStringLiteral;
    }

    /**
     * True when the caret is within the token, before its last character.
     */
    static boolean isInside(final CommonTokenStream tokens, final Token token, final int caret) {
        // Only the end is compared, so any caret at or before the last character passes. Example:
        // us spans 3 to 4, so caret 4 passes and caret 5 does not.
        return token != null && caret <= token.getStopIndex();
    }

    /**
     * Exactly: the deepest context whose text, or its end, holds the offset; the root when none
     * does. Closest to the left: the deepest context of the last token of the default channel
     * before the offset.
     */
    static ParserRuleContext contextAt(final ParsedQuery result, final CommonTokenStream tokens, final int offset,
            final PositionMode mode) {
        if (mode == PositionMode.ClosestToTheLeft) {
            // A token that only starts before the offset counts, even when the offset lies inside
            // it.
            Token last = null;
            for (final Token token : tokens.getTokens()) {
                if (token.getChannel() == Token.DEFAULT_CHANNEL && token.getType() != Token.EOF
                        && token.getStartIndex() < offset) {
                    last = token;
                }
            }
            // With no such token, as at the very start of the script, the whole tree is returned.
            return last == null ? result : deepest(result, last.getTokenIndex());
        }
        // The +1 lets a caret right after a context's last character still count as inside it.
        // Example: for a context spanning 0 to 4, caret 5 passes.
        return deepest(result, inner -> inner.getStart().getStartIndex() <= offset
            && offset <= inner.getStop().getStopIndex() + 1);
    }

    /**
     * The deepest context that holds the token of that index.
     */
    private static ParserRuleContext deepest(final ParserRuleContext root, final int index) {
        // Token indexes are compared, with both bounds inclusive.
        return deepest(root, inner -> inner.getStart().getTokenIndex() <= index && index <= inner.getStop().getTokenIndex());
    }

    /**
     * The deepest context down from the root, through the last child that passes the test at each
     * level.
     */
    private static ParserRuleContext deepest(final ParserRuleContext root, final Predicate<ParserRuleContext> test) {
        ParserRuleContext context = root;
        // The loop repeats until a pass over the children changes nothing; parent records the
        // context each pass started from.
        for (ParserRuleContext parent = null; parent != context; ) {
            parent = context;
            for (int i = 0; i < parent.getChildCount(); i++) {
                // Children with no start token are skipped so the test never dereferences null.
                // Later matches override earlier ones, so the last matching child wins.
                if (parent.getChild(i) instanceof ParserRuleContext inner && inner.getStart() != null && test.test(inner)) {
                    context = inner;
                }
            }
        }
        return context;
    }
}
