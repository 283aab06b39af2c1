/*
 * Names the joined table and the two key columns SqlSource uses for it.
 */
package t3.utils.mapping;

/**
 * A one-to-one join: with each row of the main dataset goes the row of this dataset whose foreign
 * key column equals the main row's local key column.
 */
public class Join {

    private final Dataset dataset;
    /**
     * A column of the relation's main table. Its value is looked up in the joined table's
     * foreignKey column, and only the first matching row is used.
     */
    private final String localKey;
    private final String foreignKey;

    public Join(final Dataset dataset, final String localKey, final String foreignKey) {
        this.dataset = dataset;
        this.localKey = localKey;
        this.foreignKey = foreignKey;
    }

    public Dataset getDataset() {
        return dataset;
    }

    public String getLocalKey() {
        return localKey;
    }

    public String getForeignKey() {
        return foreignKey;
    }
}
