/*
 * The operations the field tree view calls on its mapping; SqlMigrationEditor implements them by
 * changing the nodes and then revalidating and redrawing.
 */
package t3.eldanex.gui.treeview;

import java.util.List;

import org.apache.commons.math3.util.Pair;

import t3.utils.mapping.ArrayNode;
import t3.utils.mapping.ObjectNode;
import t3.utils.mapping.RelationNode;
import t3.utils.mapping.ValueNode;

/**
 * What the actions of a field tree view do to its mapping.
 */
interface FieldTreeActions {

    void addRelation(RelationNode relation);

    void addFinalField(ObjectNode object);

    void addArrayField(ObjectNode object);

    void addObjectField(ObjectNode object);

    void editField(ObjectNode object, String name);

    void setObjectAsContent(ArrayNode array);

    void setFinalValueAsContent(ArrayNode array);

    void setArrayAsContent(ArrayNode array);

    void clearArray(ArrayNode array);

    void editValue(ValueNode value);

    /**
     * Moves the field by one place within the object's field order.
     */
    void moveFieldUp(ObjectNode object, String name);

    void moveFieldDown(ObjectNode object, String name);

    /**
     * Each pair is an object and the name of one of its fields to drop.
     */
    void removeFields(List<Pair<ObjectNode, String>> fields);
}
