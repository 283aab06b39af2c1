/*
 * Walks a hand-built parse tree of contexts and a terminal node with DefaultVisitor. A default
 * visit visits every child and returns the result of the last child only. An override that does
 * not call super stops the walk below its node.
 */
package t3.utils.y.k.b;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.tree.TerminalNodeImpl;
import org.junit.jupiter.api.Test;

class DefaultVisitorTest {

	@Test
	void walksHandBuiltTree() {
		final StatementContext root = new StatementContext(null, 0);
		final ParenExprContext paren = new ParenExprContext(new BaseContext());
		paren.addChild(new IdentContext());
		root.addChild(paren);
		final BlockContext block = new BlockContext();
		block.addChild(new IdentContext());
		root.addChild(block);

		final List<String> seen = new ArrayList<>();
		final DefaultVisitor visitor = new DefaultVisitor() {
			@Override public Object visitParenExpr(final ParenExprContext ctx) {
				seen.add("paren");
				// super visits the paren's ident child, which is why "ident" follows "paren" in
				// seen.
				return super.visitParenExpr(ctx);
			}
			@Override public Object visitIdent(final IdentContext ctx) {
				seen.add("ident");
				return "id";
			}
			@Override public Object visitBlock(final BlockContext ctx) {
				seen.add("block");
				// Returning without super leaves the block's own ident unvisited, so "ident" is
				// recorded only once.
				return "block";
			}
		};
		// only the last child's result survives; the block's subtree is skipped
		assertEquals("block", root.accept(visitor));
		assertEquals(List.of("paren", "ident", "block"), seen);

		// a token as last child gives null although earlier children gave values
		root.addChild(new TerminalNodeImpl(new CommonToken(3, ";")));
		// The terminal's visit result, null, replaces "block" as the last result.
		assertNull(root.accept(visitor));
	}
}
