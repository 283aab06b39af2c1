/*
 * A single constant, XML, matching the toXml method nodes must supply.
 */
package t3.node;

/**
 * The formats a node is written in.
 */
public enum NodeFormat {
    XML
}
