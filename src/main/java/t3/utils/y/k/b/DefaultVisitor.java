/*
 * Supplies a ContextVisitor in which every visit method simply descends into the node's children.
 * Each context's accept calls the matching method here, and visitChildren then calls accept on
 * each child in order, so one visit(root) call walks the whole tree. Results come from the
 * inherited AbstractParseTreeVisitor logic: each child's result replaces the previous one, so a
 * method returns the result of its last visited child. Subclasses override only the callbacks they
 * need and keep the full descent everywhere else.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * Holds no fields, so its results depend only on the tree it walks. defaultResult, aggregateResult
 * and shouldVisitNextChild are inherited, and overriding any of them changes the behaviour of
 * every method below at once.
 */
public class DefaultVisitor extends AbstractParseTreeVisitor implements ContextVisitor {
	/**
	 * With the inherited aggregateResult, visitChildren keeps only the latest child's result; for
	 * a BranchContext whose two children return "a" then "b", this method returns "b".
	 */
	@Override public Object visitBranch(BranchContext ctx) { return visitChildren(ctx); }
	@Override public Object visitMigrationToSqlTask(MigrationToSqlTask ctx) { return visitChildren(ctx); }
	@Override public Object visitGroup(GroupContext ctx) { return visitChildren(ctx); }
	/**
	 * Terminal children go to visitTerminal, which returns defaultResult, null. A node whose last
	 * child is a token therefore returns null here, even if an earlier rule child produced a
	 * value.
	 */
	@Override public Object visitMatch(MatchContext ctx) { return visitChildren(ctx); }
	@Override public Object visitQuery(QueryContext ctx) { return visitChildren(ctx); }
	@Override public Object visitModifier(ModifierContext ctx) { return visitChildren(ctx); }
	@Override public Object visitContainer(Container ctx) { return visitChildren(ctx); }
	@Override public Object visitElement(Element ctx) { return visitChildren(ctx); }
	@Override public Object visitField(FieldContext ctx) { return visitChildren(ctx); }
	/**
	 * A node with no children makes visitChildren skip its loop and return defaultResult, null.
	 */
	@Override public Object visitCompletionNode(CompletionNode ctx) { return visitChildren(ctx); }
	@Override public Object visitZone(ZoneContext ctx) { return visitChildren(ctx); }
	@Override public Object visitClause(ClauseContext ctx) { return visitChildren(ctx); }
	@Override public Object visitStatement(StatementContext ctx) { return visitChildren(ctx); }
	@Override public Object visitExportTask(ExportTask ctx) { return visitChildren(ctx); }
	@Override public Object visitLabel(LabelContext ctx) { return visitChildren(ctx); }
	@Override public Object visitFolder(Folder ctx) { return visitChildren(ctx); }
	@Override public Object visitIntelliShellScriptTask(IntelliShellScriptTask ctx) { return visitChildren(ctx); }
	@Override public Object visitBrokenTask(BrokenTask ctx) { return visitChildren(ctx); }
	/**
	 * The inherited shouldVisitNextChild returns true, so every child is visited; overriding it
	 * lets a subclass stop early, for example after the first non-null result.
	 */
	@Override public Object visitCondition(ConditionContext ctx) { return visitChildren(ctx); }
	@Override public Object visitCompletionProvider(CompletionProvider ctx) { return visitChildren(ctx); }
	@Override public Object visitOption(OptionContext ctx) { return visitChildren(ctx); }
	@Override public Object visitTypeDecl(TypeDeclContext ctx) { return visitChildren(ctx); }
	@Override public Object visitEncoder(Encoder ctx) { return visitChildren(ctx); }
	@Override public Object visitSeparator(SeparatorContext ctx) { return visitChildren(ctx); }
	@Override public Object visitImportDecl(ImportDeclContext ctx) { return visitChildren(ctx); }
	/**
	 * Overriding this without calling visitChildren or super stops the walk at the method
	 * declaration, so its ExprContext, BlockContext and ValueContext children are never visited.
	 */
	@Override public Object visitMethodDecl(MethodDeclContext ctx) { return visitChildren(ctx); }
	@Override public Object visitFieldDecl(FieldDeclContext ctx) { return visitChildren(ctx); }
	@Override public Object visitConstructorDecl(ConstructorDeclContext ctx) { return visitChildren(ctx); }
	@Override public Object visitEnumDecl(EnumDeclContext ctx) { return visitChildren(ctx); }
	@Override public Object visitAnnotation(AnnotationContext ctx) { return visitChildren(ctx); }
	@Override public Object visitQualifiedName(QualifiedNameContext ctx) { return visitChildren(ctx); }
	@Override public Object visitTypeArgs(TypeArgsContext ctx) { return visitChildren(ctx); }
	@Override public Object visitIdent(IdentContext ctx) { return visitChildren(ctx); }
	@Override public Object visitTypeParam(TypeParamContext ctx) { return visitChildren(ctx); }
	@Override public Object visitBound(BoundContext ctx) { return visitChildren(ctx); }
	@Override public Object visitArrayType(ArrayTypeContext ctx) { return visitChildren(ctx); }
	@Override public Object visitPrimitiveType(PrimitiveTypeContext ctx) { return visitChildren(ctx); }
	@Override public Object visitAccess(AccessContext ctx) { return visitChildren(ctx); }
	@Override public Object visitVariable(VariableContext ctx) { return visitChildren(ctx); }
	@Override public Object visitInitializer(InitializerContext ctx) { return visitChildren(ctx); }
	@Override public Object visitDeclarator(DeclaratorContext ctx) { return visitChildren(ctx); }
	@Override public Object visitDims(DimsContext ctx) { return visitChildren(ctx); }
	@Override public Object visitName(NameContext ctx) { return visitChildren(ctx); }
	@Override public Object visitValue(ValueContext ctx) { return visitChildren(ctx); }
	/**
	 * Every method here returns Object to match the raw ParseTreeVisitor that accept receives, so
	 * callers cast the result themselves.
	 */
	@Override public Object visitArgument(ArgumentContext ctx) { return visitChildren(ctx); }
	@Override public Object visitCall(CallContext ctx) { return visitChildren(ctx); }
	@Override public Object visitTaskChangeNotifier(TaskChangeNotifier ctx) { return visitChildren(ctx); }
	@Override public Object visitLambda(LambdaContext ctx) { return visitChildren(ctx); }
	@Override public Object visitSqlImportTask(SqlImportTask ctx) { return visitChildren(ctx); }
	@Override public Object visitTaskSchedule(TaskSchedule ctx) { return visitChildren(ctx); }
	@Override public Object visitTernary(TernaryContext ctx) { return visitChildren(ctx); }
	@Override public Object visitBinaryExpr(BinaryExprContext ctx) { return visitChildren(ctx); }
	@Override public Object visitReschemaTask(ReschemaTask ctx) { return visitChildren(ctx); }
	@Override public Object visitUnaryExpr(UnaryExprContext ctx) { return visitChildren(ctx); }
	@Override public Object visitNamedDescriptor(NamedDescriptor ctx) { return visitChildren(ctx); }
	@Override public Object visitCastExpr(CastExprContext ctx) { return visitChildren(ctx); }
	@Override public Object visitIndexExpr(IndexExprContext ctx) { return visitChildren(ctx); }
	@Override public Object visitMemberAccess(MemberAccessContext ctx) { return visitChildren(ctx); }
	@Override public Object visitInvocation(InvocationContext ctx) { return visitChildren(ctx); }
	@Override public Object visitNewExpr(NewExprContext ctx) { return visitChildren(ctx); }
	@Override public Object visitAssignExpr(AssignExprContext ctx) { return visitChildren(ctx); }
	@Override public Object visitInstanceOfExpr(InstanceOfExprContext ctx) { return visitChildren(ctx); }
	@Override public Object visitCompareExpr(CompareExprContext ctx) { return visitChildren(ctx); }
	@Override public Object visitLogicalExpr(LogicalExprContext ctx) { return visitChildren(ctx); }
	/**
	 * ParenExprContext.accept reaches this method only through a ContextVisitor; the default
	 * descent then visits its inner BaseContext, ExprContext, BlockContext and token children in
	 * tree order.
	 */
	@Override public Object visitParenExpr(ParenExprContext ctx) { return visitChildren(ctx); }
	@Override public Object visitThisExpr(ThisExprContext ctx) { return visitChildren(ctx); }
	@Override public Object visitSuperExpr(SuperExprContext ctx) { return visitChildren(ctx); }
	@Override public Object visitParamList(ParamListContext ctx) { return visitChildren(ctx); }
	@Override public Object visitVarargs(VarargsContext ctx) { return visitChildren(ctx); }
	@Override public Object visitParam(ParamContext ctx) { return visitChildren(ctx); }
	@Override public Object visitNumber(NumberContext ctx) { return visitChildren(ctx); }
	@Override public Object visitLiteral(LiteralContext ctx) { return visitChildren(ctx); }
	@Override public Object visitStringLiteral(StringLiteralContext ctx) { return visitChildren(ctx); }
	@Override public Object visitBoolean(BooleanContext ctx) { return visitChildren(ctx); }
	@Override public Object visitNullLiteral(NullLiteralContext ctx) { return visitChildren(ctx); }
	@Override public Object visitEntry(EntryContext ctx) { return visitChildren(ctx); }
	@Override public Object visitObjectBody(ObjectBodyContext ctx) { return visitChildren(ctx); }
	@Override public Object visitKey(KeyContext ctx) { return visitChildren(ctx); }
	@Override public Object visitArrayLiteral(ArrayLiteralContext ctx) { return visitChildren(ctx); }
	@Override public Object visitParsedQuery(ParsedQuery ctx) { return visitChildren(ctx); }
	@Override public Object visitProperty(PropertyContext ctx) { return visitChildren(ctx); }
	@Override public Object visitIfStatement(IfStatementContext ctx) { return visitChildren(ctx); }
	@Override public Object visitElseClause(ElseClauseContext ctx) { return visitChildren(ctx); }
	@Override public Object visitWhileLoop(WhileLoopContext ctx) { return visitChildren(ctx); }
	/**
	 * To change how one node type is handled, a subclass overrides just that method; calling super
	 * keeps the descent into the node's children and returns their combined result.
	 */
	@Override public Object visitNodeFactory(NodeFactory ctx) { return visitChildren(ctx); }
	@Override public Object visitForLoop(ForLoopContext ctx) { return visitChildren(ctx); }
	@Override public Object visitForInit(ForInitContext ctx) { return visitChildren(ctx); }
	@Override public Object visitForUpdate(ForUpdateContext ctx) { return visitChildren(ctx); }
	@Override public Object visitSwitch(SwitchContext ctx) { return visitChildren(ctx); }
	@Override public Object visitCase(CaseContext ctx) { return visitChildren(ctx); }
	@Override public Object visitDefaultCase(DefaultCaseContext ctx) { return visitChildren(ctx); }
	@Override public Object visitBsonFolderImportTask(BsonFolderImportTask ctx) { return visitChildren(ctx); }
	@Override public Object visitTry(TryContext ctx) { return visitChildren(ctx); }
	@Override public Object visitCatchClause(CatchClauseContext ctx) { return visitChildren(ctx); }
	/**
	 * BlockContext appears under MethodDeclContext, ParenExprContext, StatementContext and
	 * TypeDeclContext, so one override here changes how blocks are handled in all of them.
	 */
	@Override public Object visitBlock(BlockContext ctx) { return visitChildren(ctx); }
	@Override public Object visitFinallyClause(FinallyClauseContext ctx) { return visitChildren(ctx); }
	@Override public Object visitThrowStatement(ThrowStatementContext ctx) { return visitChildren(ctx); }
	/**
	 * ExprContext is a child of method, type and statement declarations, object bodies and
	 * parenthesised nodes in this package, so this method runs once for each such expression child
	 * met during the walk.
	 */
	@Override public Object visitExpr(ExprContext ctx) { return visitChildren(ctx); }
	@Override public Object visitBreakStatement(BreakStatementContext ctx) { return visitChildren(ctx); }
	@Override public Object visitContinueStatement(ContinueStatementContext ctx) { return visitChildren(ctx); }
	@Override public Object visitMember(MemberContext ctx) { return visitChildren(ctx); }
	/**
	 * ExprStatementContext holds a ReturnValueContext child, so the default path continues from
	 * here into visitReturnValue.
	 */
	@Override public Object visitExprStatement(ExprStatementContext ctx) { return visitChildren(ctx); }
	@Override public Object visitReturnStatement(ReturnStatementContext ctx) { return visitChildren(ctx); }
	@Override public Object visitType(TypeContext ctx) { return visitChildren(ctx); }
	@Override public Object visitLocalVarDecl(LocalVarDeclContext ctx) { return visitChildren(ctx); }
	@Override public Object visitBlockStatement(BlockStatementContext ctx) { return visitChildren(ctx); }
	@Override public Object visitExprList(ExprListContext ctx) { return visitChildren(ctx); }
	@Override public Object visitOperator(OperatorContext ctx) { return visitChildren(ctx); }
	@Override public Object visitAssignOp(AssignOpContext ctx) { return visitChildren(ctx); }
	@Override public Object visitCompareOp(CompareOpContext ctx) { return visitChildren(ctx); }
	@Override public Object visitLogicOp(LogicOpContext ctx) { return visitChildren(ctx); }
	@Override public Object visitArithOp(ArithOpContext ctx) { return visitChildren(ctx); }
	@Override public Object visitUnaryOp(UnaryOpContext ctx) { return visitChildren(ctx); }
	/**
	 * Reached from visitExprStatement when that method keeps its default; a subclass that wants
	 * the value of an expression statement can override either one.
	 */
	@Override public Object visitReturnValue(ReturnValueContext ctx) { return visitChildren(ctx); }
	@Override public Object visitKeyword(KeywordContext ctx) { return visitChildren(ctx); }
	@Override public Object visitTarget(TargetContext ctx) { return visitChildren(ctx); }
	@Override public Object visitPath(PathContext ctx) { return visitChildren(ctx); }
	@Override public Object visitParseNode(ParseNode ctx) { return visitChildren(ctx); }
	/**
	 * Called for each ItemContext that visitArgList descends into.
	 */
	@Override public Object visitItem(ItemContext ctx) { return visitChildren(ctx); }
	@Override public Object visitSegment(SegmentContext ctx) { return visitChildren(ctx); }
	@Override public Object visitSuffix(SuffixContext ctx) { return visitChildren(ctx); }
	/**
	 * ArgListContext.accept lands here. For children item, token, item, visitChildren visits all
	 * three and returns the visitItem result of the second item, because it is the last child.
	 */
	@Override public Object visitArgList(ArgListContext ctx) { return visitChildren(ctx); }
}
