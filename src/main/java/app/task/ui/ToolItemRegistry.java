/*
 * Registry that maps names to the tool items of one toolbar, giving lookup by name and iteration
 * over every registered item.
 */
package app.task.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ToolItemRegistry implements Iterable<ToolItem> {
    private HashMap<String, ToolItem> items;
    final ToolBar toolbar;

    public ToolItemRegistry(ToolBar toolbar) {
        this.toolbar = toolbar;
        items = new HashMap<>();
    }

    public void register(String name, ToolItem item) {
        // Registering a name again replaces the earlier item, and the old item is no longer
        // iterated.
        items.put(name, item);
    }

    @Override
    public Iterator<ToolItem> iterator() {
        // Iteration follows HashMap order, not registration order.
        return items.values().iterator();
    }

    @Override
    public void forEach(Consumer<? super ToolItem> action) {
        items.values().forEach(action);
    }

    @Override
    public Spliterator<ToolItem> spliterator() {
        return items.values().spliterator();
    }

    public ToolItem getItem(String name) {
        // Returns null for a name that was never registered.
        return items.get(name);
    }
}
