/*
 * Walks a parsed shell script to turn aggregate calls into lists of ScopeOption stages and hands
 * them, with any options, to the AggregateScript reporter. visitCallExpression accepts three call
 * shapes and converts each stage object through toStage. It then lets appendDisabledStages splice
 * in stages stored in a script variable before calling reporter.onAggregate, and any failure
 * becomes a single reporter.onError. Separately, visitArrayLiteral collects candidate arrays from
 * variable initializers so that findAggregateStage and parseStages can recover a pipeline that is
 * never passed to a call. unwrapMap and unescapeString turn option literals into plain keys and
 * strings, and validateCollation reports bad collation fields without stopping the parse.
 */
package t3.eldanex.gui.pipeline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.antlr.v4.runtime.ParserRuleContext;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.LocaleNames;
import t3.eldanex.gui.query.collation.CaseFirstOption;
import t3.eldanex.gui.query.collation.CollationLocales;
import t3.utils.ScopeOption;
import t3.utils.TextUtil;
import t3.utils.shell.parser.tree.ArrayLiteralExpressionContext;
import t3.utils.shell.parser.tree.CallExpressionContext;
import t3.utils.shell.parser.tree.LiteralValue;
import t3.utils.shell.parser.tree.ObjectLiteralExpressionContext;
import t3.utils.shell.parser.tree.ParseTreeUtils;
import t3.utils.shell.parser.tree.PropertyAssignment;
import t3.utils.shell.parser.tree.ShellScriptVisitor;
import t3.utils.shell.parser.tree.VariableInitializerContext;

public class AggregateCallVisitor extends ShellScriptVisitor {

	/**
	 * Array literals gathered by visitArrayLiteral during traversal; findAggregateStage searches
	 * them only after the inherited variables map.
	 */
	List<ArrayLiteralExpressionContext> aggregateStages = new ArrayList<>();

	/**
	 * Receives parsed aggregates and errors; its token stream is handed to the superclass so that
	 * property and text lookups use the same tokens.
	 */
	final AggregateScript reporter;

	AggregateCallVisitor(AggregateScript reporter) {
		super(reporter.tokens);
		this.reporter = reporter;
	}

	@Override
	protected void visitCallExpression(final CallExpressionContext exp) {
		// db.runCommand calls are logged and skipped, so nothing at all is reported for them,
		// neither a result nor an error.
		if (exp.getExpression().getText().equals("db.runCommand")) {
			Logger.warn("found a db.runCommand call(.) ignoring...");
			return;
		}
		// The collection name is computed before the try block so that the error path can still
		// attach it to the AggregateParseError.
		String collectionName = TextUtil.unquote(getCollectionName(exp, "aggregate"));
		List<ObjectLiteralExpressionContext> parsedStages;
		try {
			List<ParserRuleContext> args = getArguments(exp);
			// Stays empty unless a second argument is an options object; whatever it holds is
			// converted with toHashMap before it reaches the reporter.
			Map<Object, Object> options = Collections.emptyMap();
			// Three shapes are accepted. No arguments gives an empty pipeline. An array as the
			// first argument gives one stage per element, with an optional options object second.
			// Otherwise every argument must itself be a stage object, so aggregate({$match:{}},
			// {$limit:5}) yields two stages.
			if (args.isEmpty()) {
				Logger.debug("empty aggregate command");
				parsedStages = Collections.emptyList();
			} else if (args.get(0) instanceof ArrayLiteralExpressionContext) {
				Logger.debug("db.{0}.aggregate( [array], <possible options>)", collectionName);
				if (args.size() > 1) {
					try {
						// A non-object second argument, such as a string, fails this cast and is
						// rethrown as an IllegalArgumentException, which the outer catch then
						// reports.
						ObjectLiteralExpressionContext aggOpt = (ObjectLiteralExpressionContext) args.get(1);
						options = unwrapMap(toMap(aggOpt));
						// Collation problems are reported through reporter.onError here but not
						// thrown, so the call still reaches onAggregate afterwards with the same
						// options.
						validateCollation(options, collectionName);
						Logger.debug("aggregate options found");
					} catch (ClassCastException e) {
						throw new IllegalArgumentException("2nd argument (options) should be an object literal", e);
					}
				}
				List<ParserRuleContext> tempStages = getElements((ArrayLiteralExpressionContext) args.get(0));
				try {
					// The cast runs lazily while collecting, so a non-object element such as a
					// number raises ClassCastException inside this try and is rewrapped with a
					// clearer message.
					parsedStages = tempStages
						.stream()
						.map(ObjectLiteralExpressionContext.class::cast)
						.collect(Collectors.toList());
				} catch (ClassCastException e) {
					throw new IllegalArgumentException("all stages must be object literals", e);
				}
				// Arguments beyond the options object are only logged and have no other effect.
				if (args.size() > 2) {
					Logger.warn("db.{0}.aggregate([stages], {options}, more args): extra args ignored", collectionName);
				}
			} else if (args.stream().allMatch(ObjectLiteralExpressionContext.class::isInstance)) {
				Logger.debug("db.{0}.aggregate({stage 1 obj}, {stage 2 obj}...", collectionName);
				parsedStages = args.stream()
					.map(ObjectLiteralExpressionContext.class::cast)
					.collect(Collectors.toList());
			} else {
				throw new IllegalArgumentException("invalid aggregate call signature, wrong arguments");
			}
			if (parsedStages == null) {
				throw new NullPointerException("no stages found");
			}
			// Every stage written in the call itself is enabled; appendDisabledStages later
			// inserts into this same list with add(index, ...), so the list must accept insertion.
			final List<ScopeOption> scopeOptions = parsedStages.stream()
				.map(stage -> toStage(stage, true))
				.collect(Collectors.toList());
			appendDisabledStages(scopeOptions);
			reporter.onAggregate(collectionName, scopeOptions, toHashMap(options));
		} catch (Exception e) {
			// Any exception from the steps above, including the IllegalArgumentException wrappers
			// and the IllegalStateException from toStage, ends this call as one reported error
			// instead of propagating out of the visitor.
			reporter.onError(new AggregateParseError(reporter, collectionName, e));
		}

	}

	@Override
	public void visitArrayLiteral(final ArrayLiteralExpressionContext ctx) {
		// The superclass handling runs first, whether or not this array is recorded below.
		super.visitArrayLiteral(ctx);
		// Only arrays that initialize a variable, as in var pipeline = [...], are kept as
		// candidates.
		if (!(ctx.getParent() instanceof VariableInitializerContext)) {
			return;
		}
		final int type = ParseTreeUtils.getKind(ctx);
		if (type != 7) {
			return;
		}
		aggregateStages.add(ctx);
	}

	/**
	 * Converts a standalone stage array the same way as the array branch of visitCallExpression,
	 * disabled stages included, but any failure is logged and yields null instead of an error
	 * report, so callers must check for null.
	 */
	protected List<ScopeOption> parseStages(final ArrayLiteralExpressionContext ctx) {
		List<ObjectLiteralExpressionContext> parsedStages = null;
		try {
			final List<ParserRuleContext> tempStages = getElements(ctx);
			try {
				parsedStages = tempStages
					.stream()
					.map(ObjectLiteralExpressionContext.class::cast)
					.collect(Collectors.toList());
			} catch (ClassCastException e) {
				throw new IllegalArgumentException("all stages must be object literals", e);
			}

			if (parsedStages == null) {
				throw new NullPointerException("no stages found");
			}
			final List<ScopeOption> scopeOptions = parsedStages.stream()
				.map(stage -> toStage(stage, true))
				.collect(Collectors.toList());

			appendDisabledStages(scopeOptions);
			return scopeOptions;
		} catch (Exception e) {
			Logger.warn("Unable to parse aggregation query: ", e);
			return null;
		}
	}

	/**
	 * Returns the first array literal that isAggregatePipeline accepts, looking at variable values
	 * in the map's iteration order before the arrays collected by visitArrayLiteral; returns null
	 * when neither holds one.
	 */
	protected ArrayLiteralExpressionContext findAggregateStage() {
		if (MapUtils.isNotEmpty(variables)) {
			for (final ParserRuleContext ctx: variables.values()) {
				if (ctx instanceof ArrayLiteralExpressionContext && isAggregatePipeline((ArrayLiteralExpressionContext) ctx)) {
					return (ArrayLiteralExpressionContext) ctx;
				}
			}
		}
		if (CollectionUtils.isNotEmpty(aggregateStages)) {
			for (final ArrayLiteralExpressionContext child: aggregateStages) {
				if (isAggregatePipeline(child)) {
					return child;
				}
			}
		}
		return null;
	}

	/**
	 * Copies the options into a LinkedHashMap so the key order from the script is kept, recursing
	 * into nested maps. String keys and string literal values are unescaped, while every other
	 * value, lists included, is copied unchanged.
	 */
	private Map<Object, Object> unwrapMap(Map<Object, Object> aggOpt) {
		Map<Object, Object> result = new LinkedHashMap<>();
		for (Map.Entry<Object, Object> e : aggOpt.entrySet()) {
			Object key = e.getKey();
			if (key instanceof String) {
				key = unescapeString((String) key);
			}
			Object value = e.getValue();
			if (value instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<Object, Object> mapValue = (Map<Object, Object>) value;
				value = unwrapMap(mapValue);
			} else if (value instanceof LiteralValue) {
				LiteralValue constant = (LiteralValue) value;
				if (constant.getLiteral().getStringLiteral() != null) {
					value = unescapeString(constant.getLiteral().getStringLiteral().getText());
				}
			}
			result.put(key, value);
		}
		return result;
	}

	/**
	 * Unescaping runs only when stripQuotes shortened the text, so a quoted key such as "x\n"
	 * becomes x followed by a newline, while an unquoted identifier is returned as it is.
	 */
	private String unescapeString(String key) {
		String unescaped = stripQuotes(key);
		if ((unescaped.length() < key.length())) {
			unescaped = StringEscapeUtils.unescapeEcmaScript(unescaped);
		}
		return unescaped;
	}

	/**
	 * Each stage object must have exactly one property: its unquoted key becomes the stage name
	 * and its value is parsed by AggregateScript.parseStageValue. For example {$limit: 5} becomes
	 * a stage named $limit, while {} or {$match:{}, $limit:5} throws.
	 */
	protected ScopeOption toStage(final ObjectLiteralExpressionContext ctx, final boolean enabled) {
		List<PropertyAssignment> fields = ParseTreeUtils.getProperties(ctx, tokens);
		if (fields.size() != 1) {
			throw new IllegalStateException("all stages should have exactly one element");
		}
		PropertyAssignment elem = fields.get(0);
		return new ScopeOption(stripQuotes(elem.key), AggregateScript.parseStageValue(elem.value),
			Boolean.valueOf(enabled));
	}

	protected void appendDisabledStages(final List<ScopeOption> stages) {
		// Uses a variable named by any of DISABLED_STAGES_KEYS; findAny does not promise which one
		// is used if several are defined.
		Optional<? extends ParserRuleContext> pipelineContainerCtx = AggregateScript.DISABLED_STAGES_KEYS
			.stream()
			.map(this::findVariable)
			.filter(Objects::nonNull)
			.findAny();

		// With no such variable, the stages list is left unchanged.
		if (!pipelineContainerCtx.isPresent()) {

			return;
		}

		ParserRuleContext ctx = pipelineContainerCtx.get();
		// A variable holding something other than an array literal is logged and ignored rather
		// than failing the parse.
		if (!(ArrayLiteralExpressionContext.class.isInstance(ctx))) {
			Logger.debug(
				"{0} is expected to be of type ArrayLiteralExpressionContext but is {1} Ignoring...\n{2}",
				"__example_disabled_aggregation_stages",
				ctx.getClass(),
				ParseTreeUtils.getText(ctx, tokens));
			return;
		}

		ArrayLiteralExpressionContext disabledAggPipeline = (ArrayLiteralExpressionContext) ctx;
		List<ParserRuleContext> parsedDisabledStages = getElements(disabledAggPipeline);

		// Each entry must be an object literal with a "stage" number and a "source" stage object;
		// entries missing either, or that are not objects, are skipped.
		parsedDisabledStages.stream()
			.filter(ObjectLiteralExpressionContext.class::isInstance)
			.map(ObjectLiteralExpressionContext.class::cast)
			.map(stageCtx -> {
				// Collectors.toMap throws IllegalStateException on a repeated key, which escapes
				// this method and ends the surrounding parse.
				Map<String, ParserRuleContext> disabledStageInfo = ParseTreeUtils
					.getProperties(stageCtx, tokens)
					.stream()
					.collect(Collectors.toMap(it -> it.key, it -> it.valueContext.getExpression()));

				Logger.debug(
					"Parsing disabled stage: {0}",
					ParseTreeUtils.getText(disabledStageInfo.get("source"), tokens));
				return disabledStageInfo;
			})
			.filter(disabledStageInfo -> disabledStageInfo.containsKey("stage"))
			.filter(disabledStageInfo -> disabledStageInfo.get("source") instanceof ObjectLiteralExpressionContext)
			.forEach(disabledStageInfo -> {
				try {
					// stage numbers are 1-based; clamp into the current list
					int index = Integer.parseInt(ParseTreeUtils.getText(disabledStageInfo.get("stage"), tokens)) - 1;
					index = Math.max(index, 0);
					index = Math.min(stages.size(), index);
					// Failures from toStage here are not caught by the NumberFormatException
					// handler and propagate to the caller.
					stages.add(index, toStage((ObjectLiteralExpressionContext) disabledStageInfo.get("source"), false));
				} catch (NumberFormatException e) {
					// A non-numeric stage value skips only that one entry.
					Logger.debug(
						"Error while parsing disabled stages, 'index' is not a parsable integer {0}",
						e);
				}
			});
	}

	/**
	 * Checks the collation sub-document. The four flag fields must be Boolean, locale must map
	 * through LocaleNames to a code listed in CollationLocales, strength must be Integer, and
	 * caseFirst must be a String that CaseFirstOption accepts. Each failed check reports its own
	 * error, so one options object can produce several, and nothing is thrown.
	 */
	private void validateCollation(Map<Object, Object> options, final String collectionName) {
		if (options.containsKey("collation")) {
			HashMap<String, Object> collation = (HashMap<String, Object>) toHashMap(options).get("collation");
			Stream.of("normalization", "caseLevel", "numericOrdering", "backwards").forEach(opt -> {
				if (collation.containsKey(opt) && !(collation.get(opt) instanceof Boolean)) {
					reporter.onError(
						new AggregateParseError(
							reporter,
							collectionName,
							new IllegalArgumentException("Wrong collation option type for `" + opt + "`. Was: "
								+ collation.get(opt).getClass().getSimpleName() + ", expected: Boolean.")));
				}
			});

			if (collation.containsKey("locale")) {
				// The locale is read through toString, so a non-string value is still converted
				// before the lookup.
				String locale = LocaleNames.toLocaleCode(collation.get("locale").toString());
				if (!CollationLocales.LOCALES.containsValue(locale)) {
					reporter.onError(
						new AggregateParseError(
							reporter,
							collectionName,
							new IllegalArgumentException("Unsupported locale in collation options. (" + collation.get("locale"))));
				}
			}

			if (collation.containsKey("strength") && !(collation.get("strength") instanceof Integer)) {
				reporter.onError(
					new AggregateParseError(
						reporter,
						collectionName,
						new IllegalArgumentException("Wrong collation option type. Was: "
							+ collation.get("strength").getClass().getSimpleName() + ", expected: Integer.")));
			}
			if (collation.containsKey("caseFirst")) {
				if (!(collation.get("caseFirst") instanceof String)) {
					reporter.onError(
						new AggregateParseError(
							reporter,
							collectionName,
							new IllegalArgumentException("Illegal argument for caseFirst collation option. Was: "
								+ collation.get("caseFirst") + ", expected: upper|lower|off.")));
				} else if (!CaseFirstOption.hasCaseFirst((String) collation.get("caseFirst"))) {
					reporter.onError(
						new AggregateParseError(
							reporter,
							collectionName,
							new IllegalArgumentException("Illegal argument for caseFirst collation option. Was: "
								+ collation.get("caseFirst") + ", expected: upper|lower|off.")));
				}
			}
		}
	}

}
