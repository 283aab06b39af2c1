/*
 * Names a column by its table and column, both matched exactly by SqlSource against the names in
 * the database metadata.
 */
package t3.utils.mapping;

/**
 * A column of a dataset.
 */
public class ColumnRef {

    private final String datasetName;
    private final String columnName;

    public ColumnRef(final String datasetName, final String columnName) {
        this.datasetName = datasetName;
        this.columnName = columnName;
    }

    public String getDatasetName() {
        return datasetName;
    }

    public String getColumnName() {
        return columnName;
    }
}
