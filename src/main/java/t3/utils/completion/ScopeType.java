package t3.utils.completion;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum ScopeType {
	Parenthesis, Bracket, Brace, Comma, Colon;

	private static final Set<ScopeType> BLOCK_SCOPE_TYPES = new HashSet<>(Arrays.asList(ScopeType.Parenthesis, ScopeType.Bracket, ScopeType.Brace));

	public static boolean isObjectLiteralScope(List<ScopeType> stack) {
		// The last block scope in the list. It is false on an empty list or one with no block scope.
		ScopeType scope = stack.stream().filter(BLOCK_SCOPE_TYPES::contains).reduce((x, y) -> y).orElse(null);

		return Brace.equals(scope);
	}

	public static boolean isElementObjectLiteralKey(List<ScopeType> stack) {
		// The last element of the whole stack, whether block or separator.
		ScopeType scope = stack.stream().reduce((x, y) -> y).orElse(null);

		return isObjectLiteralScope(stack) && (Brace.equals(scope) || Comma.equals(scope));
	}

	public static boolean isElementObjectLiteralField(List<ScopeType> stack) {
		ScopeType scope = stack.stream().reduce((x, y) -> y).orElse(null);

		return isObjectLiteralScope(stack) && Colon.equals(scope);
	}
}
