package t3.utils.completion;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.ParseTree;
import org.apache.commons.lang3.StringUtils;

import t3.utils.query.parser.tree.ArgumentListContext;
import t3.utils.query.parser.tree.ArrayContext;
import t3.utils.query.parser.tree.BracketAccessContext;
import t3.utils.query.parser.tree.ExpressionContext;
import t3.utils.query.parser.tree.LiteralContext;
import t3.utils.query.parser.tree.MemberAccessContext;
import t3.utils.query.parser.tree.ObjectContext;
import t3.utils.query.parser.tree.ParenthesizedContext;
import t3.utils.query.parser.tree.ParseNode;
import t3.utils.query.parser.tree.ParsedQuery;
import t3.utils.query.parser.tree.PathContext;
import t3.utils.query.parser.tree.VariableContext;
import t3.utils.shell.parser.ShellParser;

/**
 * Parse state at the caret: region kind, enclosing rule context, token stream, token ending just
 * before the caret, and caret offset.
 */
public class CompletionContext {
	
	private CodeRegion kind;
	private ParserRuleContext context;
	private CommonTokenStream tokens;
	private Token token;
	boolean inside;
	private int cursorPosition;

	private CompletionContext(CodeRegion kind, boolean inside, ParserRuleContext context, CommonTokenStream tokens, Token token, int cursorPosition) {
		this.kind = kind;
		this.inside = inside;
		this.context = context;
		this.tokens = tokens;
		this.token = token;
		this.cursorPosition = cursorPosition;
	}

	public CodeRegion getKind() {
		return kind;
	}

	public boolean isInside() {
		return inside;
	}

	public ParserRuleContext getContext() {
		return context;
	}

	public CommonTokenStream getTokens() {
		return tokens;
	}

	public Token getToken() {
		return token;
	}

	public int getCursorPosition() {
		return cursorPosition;
	}

	/**
	 * Returns null when the caret is not a valid completion point for the context. Comment and
	 * Unknown regions keep the default node.
	 */
	public CompletionNode resolveNode() {
		// Early exit if the position is not valid to avoid resolving nodes unnecessarily
		if (!isPositionValid())
			return null;

		CompletionNode node = NodeFactory.defaultNode(cursorPosition);

		if (kind == CodeRegion.Code) {
			CompletionNode n = CompletionNode.fromContext(context, cursorPosition);

			if (n != null) {
				node = n;
			} else if (token != null) {
				node = CompletionNode.fromToken(tokens, token, cursorPosition);
			}
		} else if (kind == CodeRegion.TerminatedSingleQuoteStringLiteral || kind == CodeRegion.TerminatedDoubleQuoteStringLiteral) {
			if (token != null) {
				String text = PositionFinder.textBefore(token, cursorPosition);
				// Drops the first character of the text before the caret, e.g. "'ab" becomes "ab";
				// Math.min keeps an empty text from throwing.
				node = CompletionNode.fromText(text.substring(Math.min(1, text.length())), PositionFinder.textStart(token, cursorPosition), cursorPosition);
			}
		} else if (kind == CodeRegion.UnterminatedSingleQuoteStringLiteral || kind == CodeRegion.UnterminatedDoubleQuoteStringLiteral) {
			if (token != null)
				node = CompletionNode.fromToken(tokens, token, cursorPosition);
		}


		return node;
	}


	/**
	 * Returns the token right before the last significant token, but only when that token is a dot
	 * and the earlier one starts a VariableContext. Otherwise returns null. The i > 0 test
	 * guarantees that index i - 1 exists.
	 */
	public Token findPrecedingIdentifier() {
		Token last = null;

		if (token != null)
			last = PositionFinder.lastSignificantToken(tokens, token);

		int i = -1;
		
		if (last != null)
			i = last.getTokenIndex();
		
		Token identifier = null;
		
		if (i > 0 && last.getType() == ShellParser.DOT) {
			Token left = tokens.get(i - 1);			
			ParserRuleContext root = context;

			// Climbs to the root so that findContext searches the whole tree, not just the caret's
			// context.
			while (root.getParent() != null)
				root = root.getParent();
			
			VariableContext variable = (VariableContext) PositionFinder.findContext(root, left, VariableContext.class);
			
			if (variable != null && variable.getStart() == left)
				identifier = left;
		}

		return identifier;
	}
	
	/**
	 * closingTypes maps each type that scopeByTokenType files as Brace, Bracket or Parenthesis to
	 * its matching closing type.
	 */
	private final static Map<Integer, Integer> closingTypes = new HashMap<>();
	private final static Map<Integer, ScopeType> scopeByTokenType = new HashMap<>();

	static {
		closingTypes.put(ShellParser.OPEN_BRACE, ShellParser.CLOSE_BRACE);
		closingTypes.put(ShellParser.OPEN_BRACKET, ShellParser.CLOSE_BRACKET);
		closingTypes.put(ShellParser.OPEN_PAREN, ShellParser.CLOSE_PAREN);

		scopeByTokenType.put(ShellParser.OPEN_BRACE, ScopeType.Brace);
		scopeByTokenType.put(ShellParser.OPEN_BRACKET, ScopeType.Bracket);
		scopeByTokenType.put(ShellParser.OPEN_PAREN, ScopeType.Parenthesis);
		scopeByTokenType.put(ShellParser.COLON, ScopeType.Colon);
		scopeByTokenType.put(ShellParser.COMMA, ScopeType.Comma);
	}

	/**
	 * Scans tokens right to left from the caret through ever wider contexts. Openers, closers,
	 * commas and colons are pushed to the front of stack. The scan stops at an identifier whose
	 * nearest significant token to the right is the innermost unmatched opener. Returns null if
	 * none is found up to the root.
	 */
	public AccessChain getAccessChain() {
		Token rootOperator = null;
		Container containerType = null;
		List<Integer> stack = new LinkedList<>();
		Token previous = null;
		ParserRuleContext node = context;
		Token left = null;

		while (node != null && rootOperator == null) {
			int stopIndex = node.getStop().getTokenIndex();
			int startIndex = node.getStart().getTokenIndex();

			// If the stop token is greater than the last parsed token, well take the last
			// parsed token so we do not parse trailing invalid tokens
			if (token != null && (stopIndex > token.getTokenIndex()))
				stopIndex = token.getTokenIndex();

			// In an outer context, resume just left of the last token already scanned, so that no
			// token is counted twice.
			if (previous != null)
				stopIndex = previous.getTokenIndex() - 1;

			for (int i = stopIndex; i >= startIndex; i--) {
				Token t = tokens.get(i);
				int type = t.getType();

				if (closingTypes.keySet().contains(type)) {
					stack.add(0, type);
					
					// A closer already on the stack balances this opener, so the pair and
					// everything between them are dropped. For example, [OPEN_BRACKET, COMMA,
					// CLOSE_BRACKET, COMMA] becomes [COMMA].
					int j = stack.indexOf(closingTypes.get(type));

					if (j >= 0)
						stack = stack.subList(j + 1, stack.size());
				} else if (closingTypes.values().contains(type)) {
					stack.add(0, type);
				} else if (ShellParser.COMMA == type) {
					// Count how many commas appear before this access
					stack.add(0, type);
				} else if (ShellParser.COLON == type) {
					// Count how many colons appear before this access
					stack.add(0, type);
				} else if ((ShellParser.IDENTIFIER == type) && left != null) {
					int openingType = left.getType();
					
					// An identifier directly before the innermost opening token starts a call or an index access
					if (!stack.isEmpty()) {
						if (stack.get(0) == openingType) {
							if (openingType == ShellParser.OPEN_PAREN) {
								containerType = Container.FunctionCall;
								rootOperator = t;

								break;
							} else if (openingType == ShellParser.OPEN_BRACKET) {
								containerType = Container.IndexAccess;
								rootOperator = t;
								
								break;
							} 
						}
					}
				}

				previous = t;
				String text = previous.getText();

				// Line breaks and blank tokens never become left, so whitespace between the
				// identifier and the opener is skipped.
				if (!"\n".equals(text) && !"\r".equals(text) && StringUtils.isNotBlank(text))
					left = previous;
			}

			if (rootOperator == null)
				node = PositionFinder.enclosingContext(node);
		}

		AccessChain accessChain = null;

		if (node != null) {
			CompletionNode n = CompletionNode.fromContext(PositionFinder.contextOf(node, rootOperator), Integer.MAX_VALUE);
			int j;
			
			// Count commas up front
			for (j = 1; j < stack.size(); j++)
				if (stack.get(j) != ShellParser.COMMA)
					break;
			
			accessChain = new AccessChain(containerType, n, j - 1, stack.stream().skip(1).map(scopeByTokenType::get).collect(Collectors.toList()));
		}

		return accessChain;
	}
	
	
	/**
	 * Each instanceof branch replaces the earlier result instead of combining with it. Only the
	 * final check of a closed string can turn a true result false.
	 */
	private boolean isPositionValid() {
		boolean valid = true;
		Token lastToken = PositionFinder.lastToken(context);
		int position = PositionFinder.endPosition(lastToken);
		
		// The caret sits more than one character past the end of the last token of the context.
		if (cursorPosition - position > 1) {
			valid = context instanceof PathContext || PositionFinder.isCaretOnToken(lastToken, cursorPosition, tokens);
		} else if (context instanceof ParenthesizedContext) {
			valid = lastToken.getType() != ShellParser.CLOSE_PAREN || position >= cursorPosition;
		}
		
		if (context instanceof ArrayContext)
			valid = lastToken.getType() != ShellParser.CLOSE_BRACKET || position >= cursorPosition;

		if (context instanceof BracketAccessContext)
			valid = lastToken.getType() != ShellParser.CLOSE_BRACKET || position >= cursorPosition;
		else if (context instanceof ObjectContext)
			valid = lastToken.getType() != ShellParser.CLOSE_BRACE || position >= cursorPosition;
		else if (context instanceof LiteralContext)
			valid = false;
		else if (context instanceof ArgumentListContext) {
			Interval interval = context.children.get(0).getSourceInterval();		
			Token start = tokens.get(interval.a);
			Token stop = tokens.get(interval.b);
			
			// The caret must be within the bounds of the first argument
			valid = cursorPosition >= PositionFinder.startPosition(start) && cursorPosition <= (PositionFinder.endPosition(stop) + 1);
		} else if (context instanceof MemberAccessContext) {
			MemberAccessContext c = (MemberAccessContext) context;

			if (c.accessor().firstMember() != null) {
				Interval interval = firstChild(c.accessor().firstMember()).getSourceInterval();		
				Token start = tokens.get(interval.a);
				Token stop = tokens.get(interval.b);
				
				// The cursor must be outside of the range of characters of the first accessor
				valid = cursorPosition < PositionFinder.startPosition(start) || cursorPosition > (PositionFinder.endPosition(stop) + 1);
			}
		}

		// For a closed string the caret must not be past its end
		if (valid && token != null && token.getType() == ShellParser.STRING) {
			int start = PositionFinder.endPosition(token);
			
			// Valid only while the caret is at or before the end of that token.
			valid = cursorPosition - start < 1;
		}
				
		return valid;
	}

	public static CompletionContext create(ParsedQuery result, CommonTokenStream tokens, int position) {
		ParserRuleContext ctx = createContext(result, tokens, position);
		// The token is looked up at position - 1, the character just before the caret.
		Token token = PositionFinder.tokenAt(result, tokens, position - 1);
		CodeRegion kind = PositionFinder.regionAt(tokens, token, position);
		boolean inside = PositionFinder.isInside(tokens, token, position);

		return new CompletionContext(kind, inside, ctx, tokens, token, position);
	}

	private static ParserRuleContext createContext(ParsedQuery result, CommonTokenStream tokens, int position) {
		// Falls back to the closest context on the left when the exact one is not an expression.
		ParserRuleContext ctx = PositionFinder.contextAt(result, tokens, position, PositionMode.ExactPosition);

		// If the resulting context is not an expression, take the closest context to the left of the position
		if (!(ctx instanceof ExpressionContext))
			ctx = PositionFinder.contextAt(result, tokens, position, PositionMode.ClosestToTheLeft);

		return ctx;
	}
	
	private static ParseTree firstChild(ParseNode ctx) {
		if (ctx == null)
			return null;
		else
			return ctx.getChild(0);
	}
	
}
