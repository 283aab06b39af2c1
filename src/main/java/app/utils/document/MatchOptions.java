/*
 * Supplies default matching options: SQUASH array matching with sub-fields included.
 */
package app.utils.document;

public interface MatchOptions
{
    default ArrayMatchMode arrayMatch()
    {
	return ArrayMatchMode.SQUASH;
    }

    default boolean includeSubs()
    {
	return true;
    }
}
