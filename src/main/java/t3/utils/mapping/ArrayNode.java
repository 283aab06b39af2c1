/*
 * Describes every element of an array by one node; SqlSource builds an array holding that single
 * element, or an empty array when the content is null.
 */
package t3.utils.mapping;

import java.util.Map;

/**
 * An array: its content is the node of its element, or null for an empty array.
 */
public class ArrayNode extends DataNode {

    private DataNode content;

    public ArrayNode(final DataNode content) {
        this.content = content;
    }

    public DataNode getContent() {
        return content;
    }

    public void setContent(final DataNode content) {
        this.content = content;
    }

    @Override
    Map<String, Object> toMap() {
        final Map<String, Object> map = map("array");
        // Leaving content out lets DataNode.fromMap read it back as null.
        if (content != null) {
            map.put("content", content.toMap());
        }
        return map;
    }
}
