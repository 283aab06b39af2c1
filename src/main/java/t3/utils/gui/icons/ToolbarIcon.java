/*
 * Names the icons of the main toolbar's tools, one constant per tool, with no data or behaviour of
 * their own.
 */
package t3.utils.gui.icons;

/**
 * Icons of the main toolbar. The image files are not part of this source: each icon is a blank
 * placeholder of the requested size.
 */
public enum ToolbarIcon {
    CreateNewConnection,
    Collection,
    IntelliShell,
    SQL,
    Aggregation,
    QueryProfiler,
    DCS,
    SchemaExplorer,
    Reschema,
    Tasks,
    DataMasking,
    DataTransfer
}
