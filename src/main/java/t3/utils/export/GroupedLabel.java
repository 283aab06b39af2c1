/*
 * Describes a labelled source by name, group and subgroup, with a style for each level and plain
 * and styled forms of the whole label.
 */
package t3.utils.export;

import org.eclipse.jface.viewers.StyledString;

/**
 * The label of a job's source, in the form "name > group > subgroup".
 */
public interface GroupedLabel {
    String getPlainLabel();

    StyledString getStyledLabel();

    String getGroup();

    String getSubgroup();

    String getGroupStyle();

    String getSubgroupStyle();

    String getName();
}
