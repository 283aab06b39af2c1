/*
 * Mutable state shared by the sources tree's rows and labels; the editor replaces each field on
 * every change.
 */
package t3.eldanex.gui.treeview;

import t3.utils.mapping.FieldSource;
import t3.utils.mapping.MappingErrors;
import t3.utils.mapping.ParentIndex;

/**
 * What the rows of the sources tree are shown by: the source of the selected fields, the sources
 * each lies in, and the mistakes of the mapping.
 */
class RowContext {

    /**
     * Null until the field view reports a selection.
     */
    FieldSource selectedSource;
    ParentIndex sources = new ParentIndex(null);
    MappingErrors validation = new MappingErrors();
}
