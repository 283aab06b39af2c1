/*
 * Ties a field source to the object built from each of its rows, and saves both in the relation
 * form that DataNode.fromMap reads back.
 */
package t3.utils.mapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An object made for each row of a field source: its fields read the columns of the source's
 * datasets.
 */
public class RelationNode extends DataNode {

    private final FieldSource fieldSource;
    private final ObjectNode object;

    public RelationNode(final FieldSource fieldSource, final ObjectNode object) {
        this.fieldSource = fieldSource;
        this.object = object;
    }

    public FieldSource getFieldSource() {
        return fieldSource;
    }

    public ObjectNode getObject() {
        return object;
    }

    @Override
    Map<String, Object> toMap() {
        final List<Map> joins = new ArrayList<>();
        for (final Join join : fieldSource.getJoins()) {
            // Map.of takes no nulls, so every join needs its table name and both keys set before
            // saving.
            joins.add(new HashMap<>(Map.of("dataset", join.getDataset().getName(), "localKey", join.getLocalKey(),
                "foreignKey", join.getForeignKey())));
        }
        final Map<String, Object> map = map("relation");
        // Only the main table's name is saved; DataNode.fromMap rebuilds the Dataset from it.
        map.put("dataset", fieldSource.getMainDataset().getName());
        map.put("joins", joins);
        map.put("object", object.toMap());
        return map;
    }
}
