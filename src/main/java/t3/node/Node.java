/*
 * Declares what every resource-tree node must supply, from identity and naming to its XML text and
 * a copy of itself, and gives defaults that subclasses override where they differ: not a folder,
 * not restricted, no icon, no element, and an initialize that does nothing.
 */
package t3.node;

import java.util.UUID;

import t3.utils.gui.icons.IconName;
import t3.utils.persistence.Element;
import t3.utils.persistence.Item;

/**
 * A node of the program's resource tree: a task or a folder of tasks.
 */
public abstract class Node implements Item {

    public abstract boolean isAttached();

    public abstract String getName();

    public abstract void setName(String name);

    public abstract UUID getId();

    public abstract String getNodeId();

    public abstract String getParentNodeId();

    public abstract NodeKind getNodeKind();

    public abstract String toXml();

    public abstract String getNodeTypeName();

    public abstract NodeType getNodeType();

    public abstract Node copyNode();

    /**
     * Folder subclasses override this; every other node reports false.
     */
    public boolean isFolder() {
        return false;
    }

    /**
     * A restricted node can be seen but not opened.
     */
    public boolean isRestricted() {
        return false;
    }

    /**
     * The node's icon, or null for none.
     */
    public IconName getIcon() {
        return null;
    }

    /**
     * Called once a node has been built, before it is used.
     */
    public void initialize() {
    }

    /**
     * The descriptor that stands for this node in other containers, or null.
     */
    public Element getElement() {
        return null;
    }
}
