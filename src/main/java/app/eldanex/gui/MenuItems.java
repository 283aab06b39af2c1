/*
 * Gathers a menu's entries in order so that Menus.fill can add them; a null entry marks a
 * separator.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a menu to fill (see Menus): each a text, a shown key and an action, or a separator.
 */
public class MenuItems {

    /**
     * An accelerator of 0 means no key is shown beside the text.
     */
    record Entry(String text, int accelerator, Runnable action) {
    }

    final List<Entry> entries = new ArrayList<>();

    public void add(final String text, final Runnable action) {
        add(text, 0, action);
    }

    public void add(final String text, final int accelerator, final Runnable action) {
        entries.add(new Entry(text, accelerator, action));
    }

    public void separator() {
        // A null entry stands for the separator, so every reader of entries must check for null.
        entries.add(null);
    }
}
