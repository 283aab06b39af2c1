/*
 * Classifies a position as code, comment, or a string literal that is terminated or unterminated.
 */
package t3.utils.completion;

public enum CodeRegion {
	Unknown,
	Code,
	SingleLineComment,
	MultiLineComment,
	TerminatedSingleQuoteStringLiteral,
	UnterminatedSingleQuoteStringLiteral,
	TerminatedDoubleQuoteStringLiteral,
	UnterminatedDoubleQuoteStringLiteral;
}
