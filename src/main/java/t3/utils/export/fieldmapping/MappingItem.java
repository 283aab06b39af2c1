/*
 * Base of a mapping tree row. It holds the parent link, a live list of children and a check state.
 * setState pushes the new state down to the whole subtree and then recomputes each ancestor from
 * its children, so a group always agrees with its descendants. Subclasses supply the field name
 * and the custom flag.
 */
package t3.utils.export.fieldmapping;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import t3.eldanex.gui.state.CheckState;

/**
 * A row of a mapping tree: a field with its check state and its child fields. A field with
 * children is checked when all of them are, unchecked when none is, and grayed otherwise.
 */
abstract class MappingItem {

    private MappingItem parent;
    private final List<MappingItem> children = new ArrayList<>();
    /**
     * New rows start checked.
     */
    private CheckState state = CheckState.CHECKED;

    abstract String getFieldName();

    abstract boolean isCustom();

    String getDisplayName() {
        return getFieldName();
    }

    /**
     * A custom field without a name cannot be included; clicked is the row the mouse last
     * pressed, null for none.
     */
    boolean canToggle(final MappingItem clicked) {
        // The clicked row is not used here. The only refusal is for an empty name.
        return !getFieldName().isEmpty();
    }

    CheckState getState() {
        return state;
    }

    /** Sets the state of the field and of all its children, then works out its parents' states. */
    void setState(final CheckState state) {
        setTree(state);
        // The walk reaches the hidden root, because every real parent has at least this child.
        // Example: if a parent's children are CHECKED and UNCHECKED, the parent becomes GRAYED.
        for (MappingItem p = parent; p != null && !p.children.isEmpty(); p = p.parent) {
            final boolean all = p.children.stream().allMatch(c -> c.state == CheckState.CHECKED);
            final boolean none = p.children.stream().allMatch(c -> c.state == CheckState.UNCHECKED);
            p.state = all ? CheckState.CHECKED : none ? CheckState.UNCHECKED : CheckState.GRAYED;
        }
    }

    private void setTree(final CheckState state) {
        this.state = state;
        // Parents are not touched during the recursion; setState fixes them once afterwards.
        children.forEach(child -> child.setTree(state));
    }

    boolean isSelected() {
        // A GRAYED group also counts as selected.
        return state != CheckState.UNCHECKED;
    }

    void addChild(final MappingItem child) {
        // The child is not removed from any earlier parent.
        child.parent = this;
        children.add(child);
    }

    MappingItem getParent() {
        return parent;
    }

    List<MappingItem> getChildren() {
        return children;
    }

    Collection<MappingItem> getItems() {
        // This is the same live list as getChildren, not a copy.
        return children;
    }

    boolean hasChildren() {
        return !children.isEmpty();
    }

    /** The fields below this one, each before its own children. */
    List<MappingItem> getFieldItems() {
        // Pre-order: if child a has a child b, and c follows a, the result is a, b, c.
        final List<MappingItem> items = new ArrayList<>();
        for (final MappingItem child : children) {
            items.add(child);
            items.addAll(child.getFieldItems());
        }
        return items;
    }

    void remove() {
        // This must not be called on the root, whose parent is null.
        parent.children.remove(this);
    }

    void removeFromParent() {
        remove();
    }
}
