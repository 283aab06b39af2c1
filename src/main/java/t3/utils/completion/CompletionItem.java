/*
 * Holds one completion candidate: its name, type, prefix, suffix, description, an optional styled
 * description, and the start and end positions it covers. All of these are set at construction.
 * Only the match types and the selected flag can change afterwards.
 */
package t3.utils.completion;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.viewers.StyledString;

public class CompletionItem {
	
	private String name;
	private String type;
	private String prefix;
	private String suffix;
	private String description;
	private StyledString styledDescription;
	private int start;
	private int end;
	/**
	 * Starts as an empty set. withMatchTypes replaces the whole set rather than adding to it, so
	 * passing null leaves it null.
	 */
	private Set matchTypes = new HashSet<>();
	/**
	 * Starts false, and only setSelected changes it.
	 */
	private boolean selected = false;

	public CompletionItem(String name, String type, String prefix, String suffix, String description, int start, int end) {
		// Passes a null styled description, so getStyledDescription returns null for items built
		// this way.
		this(name, type, prefix, suffix, description, null, start, end);
	}
	
	public CompletionItem(String name, String type, String prefix, String suffix, String description, StyledString styledDescription, int start, int end) {
		this.name = name;
		this.type = type;
		this.prefix = prefix;
		this.suffix = suffix;
		this.description = description;
		this.styledDescription = styledDescription;
		this.start = start;
		this.end = end;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getDescription() {
		return description;
	}

	public StyledString getStyledDescription() {
		return styledDescription;
	}
	
	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	/**
	 * Returns this same item, so the call can be chained right after a constructor.
	 */
	public CompletionItem withMatchTypes(Set types) {
		this.matchTypes = types;

		return this;
	}
	
	public Set getMatchTypes() {
		return matchTypes;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
}
