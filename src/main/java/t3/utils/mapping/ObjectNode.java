/*
 * Keeps an object's fields as an ordered list of name and node pairs rather than a map, so their
 * order can change and names are found by a linear search. Every edit keeps the names unique.
 */
package t3.utils.mapping;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An object: its fields, in order, each a name and the node of its value.
 */
public class ObjectNode extends DataNode {

    private final List<Map.Entry<String, DataNode>> fields = new ArrayList<>();

    public List<Map.Entry<String, DataNode>> getFields() {
        return fields;
    }

    private int indexOf(final String name) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.get(i).getKey().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The value of the field; null when there is no such field.
     */
    public DataNode get(final String name) {
        final int i = indexOf(name);
        return i < 0 ? null : fields.get(i).getValue();
    }

    /**
     * Adds the field at the end; false, and nothing added, when a field has the name.
     */
    public boolean put(final String name, final DataNode value) {
        // List.add always returns true, so the result tells only whether the name was free.
        return indexOf(name) < 0 && fields.add(new SimpleEntry<>(name, value));
    }

    /**
     * Removes the field; its value, or null when there is no such field.
     */
    public DataNode remove(final String name) {
        final int i = indexOf(name);
        return i < 0 ? null : fields.remove(i).getValue();
    }

    /**
     * Renames the field in its place; false when there is no such field or another has the new name.
     */
    public boolean rename(final String name, final String newName) {
        final int i = indexOf(name);
        // Renaming a field to its own name also fails, because indexOf finds it.
        if (i < 0 || indexOf(newName) >= 0) {
            return false;
        }
        // A new entry in the same slot keeps the field's place.
        fields.set(i, new SimpleEntry<>(newName, fields.get(i).getValue()));
        return true;
    }

    /**
     * Moves the field by the given number of places, up when negative, but not past either end.
     */
    public void move(final String name, final int by) {
        final int i = indexOf(name);
        // Clamped to the list: with fields a, b and c, moving c by -5 gives 0, and the order
        // becomes c, a, b.
        final int to = Math.max(0, Math.min(fields.size() - 1, i + by));
        if (i >= 0) {
            // Removing first shrinks the list, so to, which is at most size - 1, is still a valid
            // place to add; moving a by 1 gives b, a, c.
            fields.add(to, fields.remove(i));
        }
    }

    /**
     * The base, or the base with the lowest number from 2 on that no field has.
     */
    public String newName(final String base) {
        String name = base;
        // With fields name and name2, newName("name") tries name, then name2, and returns name3.
        for (int n = 2; indexOf(name) >= 0; n++) {
            name = base + n;
        }
        return name;
    }

    @Override
    Map<String, Object> toMap() {
        final List<Map> list = new ArrayList<>();
        for (final Map.Entry<String, DataNode> field : fields) {
            // Every field needs a node, since its toMap is called and Map.of takes no nulls.
            list.add(new HashMap<>(Map.of("name", field.getKey(), "value", field.getValue().toMap())));
        }
        final Map<String, Object> map = map("object");
        map.put("fields", list);
        return map;
    }
}
