/*
 * Describes one kind of tab: its type key, its default order, the feature it belongs to, and how
 * to create a Tab for a TabContext.
 */
package t3.utils.resources;

import java.util.Map;

import t3.utils.AppFeature;

/**
 * The definition of a kind of tab, registered with the tab resources under its type.
 */
public abstract class TabDefinition {

    protected TabDefinition() {
    }

    /**
     * A definition read from JSON values; the kinds of tab of this program hold no values beyond
     * their type, which their class gives.
     */
    protected TabDefinition(final Map json) {
    }

    public abstract int getDefaultOrder();

    public abstract String getType();

    public abstract AppFeature getAppFeature();

    public abstract Tab createTab(TabContext context);
}
