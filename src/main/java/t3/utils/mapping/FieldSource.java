/*
 * Pairs a relation's main table with its joins, which are kept in order.
 */
package t3.utils.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows the fields of a relation are read from: each row of the main dataset, with the rows its
 * joins give.
 */
public class FieldSource {

    private final Dataset mainDataset;
    /**
     * A live list that callers add joins to directly; when two joins name the same table, the
     * later one's row replaces the earlier one's when reading.
     */
    private final List<Join> joins = new ArrayList<>();

    public FieldSource(final Dataset mainDataset) {
        this.mainDataset = mainDataset;
    }

    public Dataset getMainDataset() {
        return mainDataset;
    }

    public List<Join> getJoins() {
        return joins;
    }
}
