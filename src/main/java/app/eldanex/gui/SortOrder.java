/*
 * Two sort orders whose display labels double as toString; fromString maps a label back and
 * returns null for any other text, including null.
 */
package app.eldanex.gui;

enum SortOrder {

	NATURAL("Natural order"),
	REVERSE("Reverse order");
	
	private final String displayValue;
	
	SortOrder(final String str) {
		displayValue = str;
	}

	@Override
	public String toString(){
		return displayValue;
	}
	
	public static SortOrder fromString(final String displayValue) {
		
		if (NATURAL.toString().equals(displayValue)) 
			return NATURAL;
		if (REVERSE.toString().equals(displayValue)) 
			return REVERSE;
		
		return null;
	}
}
