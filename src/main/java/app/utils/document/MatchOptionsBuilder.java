/*
 * A mutable MatchOptions whose setters return this, so several options can be set in one chained
 * expression.
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.List;

public class MatchOptionsBuilder implements MatchOptions
{
    /**
     * Starts at EXACT, so a fresh builder differs from the interface default of SQUASH.
     */
    private ArrayMatchMode arrayMatch = ArrayMatchMode.EXACT;

    private boolean includeSubs = true;

    @Override
    public ArrayMatchMode arrayMatch()
    {
	return this.arrayMatch;
    }

    @Override
    public boolean includeSubs()
    {
	return this.includeSubs;
    }

    public MatchOptionsBuilder arrayMatch(ArrayMatchMode mode)
    {
	this.arrayMatch = mode;
	return this;
    }

    public MatchOptionsBuilder includeSubs(boolean include)
    {
	this.includeSubs = include;
	return this;
    }

    public static MatchOptionsBuilder create()
    {
	return new MatchOptionsBuilder();
    }

    @Override
    public String toString()
    {
	return String.format("(Array:%s) (Subs:%s)", arrayMatch(), includeSubs());
    }

    /**
     * Builds two options per ArrayMatchMode, in enum order, with includeSubs true before false.
     */
    static List allCombinations()
    {
	List combinations = new ArrayList<>();
	for (ArrayMatchMode array : ArrayMatchMode.values()) {
	    for (boolean sub : new boolean[] { true, false })
		combinations.add(MatchOptionsBuilder.create().arrayMatch(array).includeSubs(sub));
	}
	return combinations;
    }

}
