package app.eldanex.gui;

import java.util.Map;

/**
 * Tab definition for collections
 *
 */
public class CollectionTabDefinition extends t3.utils.resources.TabDefinition {

	/**
	 * no-arg constructor
	 */
	public CollectionTabDefinition() {
		super();
	}

	/**
	 * Constructor
	 */
	public CollectionTabDefinition(final Map jsonValue) {
		// Builds the definition from parsed JSON values; the superclass reads the map.
		super(jsonValue);
	}

	/** default order relative to other ones */
	@Override
	public int getDefaultOrder() {
		// Fixed order value 2, compared against the default orders of other tab definitions.
		return 2;
	}

	/** type of the resource */
	@Override
	public String getType() {
		return "CollectionTab";
	}

	/** creates a new collection tab */
	public CollectionTab newTabFor(t3.utils.resources.TabContext context) {
		return new CollectionTab(this, context);
	}

	/** feature definition */
	@Override
	public t3.utils.AppFeature getAppFeature() {
		return t3.utils.AppFeature.COLLECTION_TAB;
	}


	/** creates the tab for this definition */
	@Override
	public t3.utils.resources.Tab createTab(t3.utils.resources.TabContext context) {
		// Delegates to newTabFor, so a subclass overriding newTabFor also changes what createTab
		// returns.
		return newTabFor(context);
	}

}
