/*
 * Lists the query clauses: find, projection and sort.
 */
package t3.utils.completion;

public enum QueryClause {
	Find, Projection, Sort;
}
