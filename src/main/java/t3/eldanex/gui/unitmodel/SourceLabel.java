/*
 * Builds display labels for an export source, reading its name, group and subgroup on every call,
 * so the label follows later changes to the source. The plain and styled forms both join the parts
 * with " > ", and the styled form styles the group and subgroup with the source's style names.
 */
package t3.eldanex.gui.unitmodel;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.StyledString;

import app.eldanex.gui.StyleHelper;
import t3.utils.export.GroupedLabel;
import t3.utils.export.source.ExportSource;

public class SourceLabel implements GroupedLabel {

    final private ExportSource source;

    public SourceLabel(final ExportSource source) {
        this.source = source;
    }

    @Override
    public String getPlainLabel() {
        StringBuilder sb = new StringBuilder(this.getName());
        // The subgroup is shown only under a non-blank group: name "A" with a blank group and
        // subgroup "S" gives "A", while group "G" gives "A > G > S".
        if (StringUtils.isNotBlank(getGroup())) {
            sb.append(" > ").append(getGroup());
            if (StringUtils.isNotBlank(getSubgroup())) {
                sb.append(" > ").append(getSubgroup());
            }
        }

        return sb.toString();
    }

    @Override
    public StyledString getStyledLabel() {
        StyledString styledString = new StyledString(this.getName());
        if (StringUtils.isNotBlank(getGroup())) {
            // Only the group and subgroup text get a style; the name and the separators stay
            // plain.
            styledString.append(" > ").append(StyleHelper.styled(getGroup(), getGroupStyle()));
            if (StringUtils.isNotBlank(getSubgroup())) {
                styledString.append(" > ").append(StyleHelper.styled(getSubgroup(), getSubgroupStyle()));
            }
        }
        return styledString;
    }

    @Override
    public String getGroup() {
        return source.getGroup();
    }

    @Override
    public String getSubgroup() {
        return source.getSubgroup();
    }

    @Override
    public String getGroupStyle() {
        return source.getGroupStyle();
    }

    @Override
    public String getSubgroupStyle() {
        return source.getSubgroupStyle();
    }

    @Override
    public String getName() {
        return source.getName();
    }

}
