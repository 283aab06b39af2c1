/*
 * Pairs an enter and an exit callback for each of seven rule contexts: a walker calls enter before
 * a context's children and exit after them. The ANTLR ParseTreeListener it extends adds hooks for
 * terminals, error nodes and every rule.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Listener told when a tree walk enters and leaves each rule context.
 */
public interface ParseListener extends ParseTreeListener {
	void enterArgList(ArgListContext ctx);
	void exitArgList(ArgListContext ctx);
	void enterExprStatement(ExprStatementContext ctx);
	void exitExprStatement(ExprStatementContext ctx);
	void enterMethodDecl(MethodDeclContext ctx);
	void exitMethodDecl(MethodDeclContext ctx);
	void enterObjectBody(ObjectBodyContext ctx);
	void exitObjectBody(ObjectBodyContext ctx);
	void enterParenExpr(ParenExprContext ctx);
	void exitParenExpr(ParenExprContext ctx);
	void enterStatement(StatementContext ctx);
	void exitStatement(StatementContext ctx);
	void enterTypeDecl(TypeDeclContext ctx);
	void exitTypeDecl(TypeDeclContext ctx);
}
