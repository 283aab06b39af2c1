/*
 * Lets a search decide which datasets and which nodes of a mapping tree it finds, each tested on
 * its own.
 */
package t3.utils.mapping.display;

import t3.utils.mapping.DataNode;
import t3.utils.mapping.Dataset;

/**
 * Tells the datasets and nodes a search finds.
 */
public interface NodeHighlighter {

    boolean matchesDataset(Dataset dataset);

    boolean matchesNode(DataNode node);
}
