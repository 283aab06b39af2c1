package t3.eldanex.gui.treeview;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import t3.utils.gui.Colors;
import t3.utils.gui.theming.Theme;
import t3.utils.mapping.FieldSource;

/**
 * Tree table row.
 */
abstract class Row {

    final Row parent;
    final RowContext owner;


    /**
     * Class constructor.
     *
     * @param owner  Row context
     * @param parent Parent
     */
    public Row(RowContext owner, Row parent) {

        this.owner = owner;
        this.parent = parent;
    }

    public final Row getParent() {
        return parent;
    }

    public List getChildren() {
        return Collections.emptyList();
    }

    /**
     * Returns the icon for this row, if any.
     *
     * @return Icon, null if none
     */
    public Image getIcon() {

        return null;
    }

    /**
     * Returns the text for this row.
     *
     * @return Text
     */
    public String getText() {

        return "";
    }

    /**
     * Returns the text color for this row.
     *
     * @return Text color, null if default
     */
    public Color getTextColor() {
        return null;
    }

    /**
     * Returns the secondary text for this row.
     *
     * @return Text
     */
    public String getSecondaryText() {

        return "";
    }

    /**
     * Returns the secondary text color for this row.
     *
     * @return Text color, null if default
     */
    public Color getSecondaryColor() {
        return null;
    }

    /**
     * Returns the description for this row.
     *
     * @return Text
     */
    public String getDescription() {

        return "";
    }

    /**
     * Returns the description color for this row.
     *
     * @return Color, null if none
     */
    public Color getDescriptionColor() {

        return null;
    }

    /**
     * Returns the tool tip text for this row, if any.
     *
     * @return Tool tip text, null if none
     */
    public String getToolTip() {
        return null;
    }

    /**
     * Returns the foreground color for the row.
     *
     * @return Color
     */
    public Color getForegroundColor() {

        return null;
    }

    /**
     * Returns the background color for the row: one color if the
     * row's source is the selected one, a lighter one if it is
     * a parent of the selected one.
     *
     * @return Color
     */
    public Color getBackgroundColor() {
        // The theme keys override the RGB fallbacks when the theme defines them.
        final Color selectedFill = Theme.getColorOrDefault("sql-import-main-blue",
                                       Colors.rgb(188,
                                                  207,
                                                  220));
        final Color parentFill = Theme.getColorOrDefault("sql-import-lighter-blue",
                                        Colors.rgb(222,
                                                   231,
                                                   237));
        FieldSource field = owner.selectedSource;
        // getField() is dereferenced here and in the loop, so subclasses must return a non-null
        // source.
        if (getField().equals(field)) {
            return selectedFill;
        }
        // Example: if C is selected with parent B and grandparent A, the row for C gets the main
        // fill and the rows for B and A get the lighter one. The walk ends when getParent returns
        // null.
        if (field != null) {
            field = owner.sources.getParent(field);
        }
        while (field != null) {
            if (getField().equals(field)) {
                return parentFill;
            }
            field = owner.sources.getParent(field);
        }
        return null;
    }


    /**
     * Returns the source assigned to this row.
     *
     * @return Field source
     */
    public abstract FieldSource getField();

}
