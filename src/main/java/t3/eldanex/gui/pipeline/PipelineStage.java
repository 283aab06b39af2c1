/*
 * Holds one stage's operator, JSON body, enabled flag and 1-based number, and builds from them the
 * one-key document the server takes; the number is set outside the constructor and feeds both
 * getIndex and the error messages.
 */
package t3.eldanex.gui.pipeline;

import org.bson.Document;

/**
 * A stage of a pipeline: an operator such as $match and its body in JSON, enabled or not. The
 * stage number counts from 1 and follows the stage's place in the pipeline.
 */
public class PipelineStage {
	int stageNumber;

	String operator;

	String body;

	boolean enabled;

	PipelineStage(final String operator, final String body, final boolean enabled) {
		this.operator = operator;
		this.body = body;
		this.enabled = enabled;
	}

	int getIndex() {
		return stageNumber - 1;
	}

	/**
	 * The stage as the server takes it. An operator that does not start with "$", or a body that is
	 * no JSON value, gives an IllegalArgumentException that names the stage.
	 */
	Document toDocument() {
		final String name = "Stage " + stageNumber + " (" + operator + "): ";
		if (!operator.startsWith("$") || operator.length() < 2) {
			throw new IllegalArgumentException(name + "an operator starts with \"$\".");
		}
		try {
			// The body is parsed as the value of a wrapping document, so any JSON value is
			// accepted: operator "$limit" with body "5" gives {"$limit": 5}, while an empty body
			// fails to parse.
			return new Document(operator, Document.parse("{\"v\": " + body + "\n}").get("v"));
		} catch (RuntimeException e) {
			throw new IllegalArgumentException(name + "the body is no JSON value: " + e.getMessage(), e);
		}
	}
}
