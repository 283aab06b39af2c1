/*
 * An ordered, changeable list of FieldRule objects that tests whether a document path matches any
 * of its rules. It also converts to and from a list of maps for ComparisonConfigData's toMap and
 * fromMap. Matching runs from matchesDocument, which takes the node's path, into matchesPath,
 * which tries the rules in list order and stops at the first hit. The copying constructors
 * duplicate each rule, while add, getItems and iterator work directly on the backing list.
 */
package comparison;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.pmw.tinylog.Logger;

import app.utils.document.DocumentNode;

public class FieldRuleList implements Iterable<FieldRule> {

    private List<FieldRule> items = new ArrayList<>();

    public FieldRuleList() {
    }

    /**
     * A null source gives an empty list. Each rule is copied, so edits to this list's rules do not
     * reach the source.
     */
    public FieldRuleList(final FieldRuleList other) {
        if (other == null) {
            return;
        }
        for (final FieldRule rule : other) {
            this.add(new FieldRule(rule));
        }
    }

    public FieldRuleList(final List<FieldRule> other) {
        if (other == null) {
            return;
        }
        for (final FieldRule rule : other) {
            this.add(new FieldRule(rule));
        }
    }

    /**
     * Returns the backing list itself, so changes to it change this FieldRuleList.
     */
    public List<FieldRule> getItems() {
        return this.items;
    }

    /**
     * Keeps rule order, which matters because ComparisonConfigData.equals compares the lists
     * position by position.
     */
    public List toMapList() {
        final List list = new ArrayList();
        for (final FieldRule item : this.items) {
            list.add(item.toMap());
        }

        return list;
    }

    /**
     * A null list gives null. A rule with an unsupported VERSION becomes null in fromMap, and the
     * copying constructor then throws NullPointerException on it.
     */
    public static FieldRuleList fromMapList(final List<Map> list) {
        if (list == null) {
            return null;
        }
        final List<FieldRule> items = new ArrayList<>();

        for (final Map map : list) {
            items.add(FieldRule.fromMap(map));
        }

        return new FieldRuleList(items);
    }

    public FieldRule get(final int i) {
        return items.get(i);
    }

    public void remove(final int i) {
        items.remove(i);
    }

    public void add(final FieldRule rule) {
        items.add(rule);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    // Reference equality
    public void removeIdentity(final Object o) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == o) {
                items.remove(i);
                break;
            }
        }
    }

    public boolean matchesDocument(final DocumentNode dn) {
        if (dn == null) {
            return false;
        }

        final String path = dn.getPath();
        return matchesPath(path);
    }

    /**
     * ANY_OCCURRENCE rules match a whole dot-separated segment anywhere in the path; one with an
     * empty name matches nothing. Other types need an exact match of the full path.
     */
    public boolean matchesPath(final String path) {
        // Example: a rule "b" of type ANY_OCCURRENCE checked against "a.b.c" is found at index 2.
        // The character before it, at index 1, is '.', and the character after it, at index 3, is
        // '.', so the method returns true.
        rules:
        for (final FieldRule rule : items) {
            if (rule.matchType == MatchType.ANY_OCCURRENCE) {
                int i = -1;
                while (true) {
                    // Each search starts one past the previous hit, so later occurrences are tried
                    // when an earlier one is not on segment boundaries. For example, rule "b" in
                    // "ab.b" fails at index 1, after 'a', and matches at index 3.
                    i = path.indexOf(rule.fieldName, i + 1);

                    if (i == -1 || rule.fieldName.isEmpty()) {
                        // We've reached the end. Try the next rule.
                        continue rules;
                    }

                    boolean matchSoFar = true;

                    // A hit must start the path or follow a dot, and it must end the path or be
                    // followed by a dot. Rule "b" in "a.bc" therefore fails, because 'c' follows
                    // it.
                    if (i != 0 && path.charAt(i - 1) != '.') {
                        matchSoFar = false;
                    }

                    if (i + rule.fieldName.length() < path.length() && path.charAt(i + rule.fieldName.length()) != '.') {
                        matchSoFar = false;
                    }

                    if (!matchSoFar) {
                        // This plain continue resumes the while loop to search further along the
                        // path, unlike the labeled continue above, which moves on to the next
                        // rule.
                        continue;
                    }

                    return true;
                }
            } else {
                // ABSOLUTE_PATH and N_A rules both land here, so a rule "a.b" matches only the
                // path "a.b" and not "a.b.c".
                if (rule.fieldName.equals(path)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public Iterator<FieldRule> iterator() {
        // The iterator comes from the backing list, so its remove changes this list.
        return items.iterator();
    }

    public static void registerConverters(final XStream xstream) {
        try {
            xstream.aliasField(
                    "ey",
                    FieldRuleList.class,
                    FieldRuleList.class.getDeclaredField("items").getName()
            );
        } catch (final NoSuchFieldException ex) {
            Logger.error(ex, "Field not found");
        }
    }
}
