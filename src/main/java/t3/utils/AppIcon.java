/*
 * Each constant wraps one IconName of the same meaning, handed out through getIconName; the four
 * cover editing fields and their value types.
 */
package t3.utils;

import t3.utils.gui.icons.IconName;

/**
 * The icons of the main menu's items.
 */
public enum AppIcon {
    EDIT_VALUE_TYPE(IconName.EditValueType),
    REMOVE_FIELD(IconName.RemoveField),
    RENAME_FIELD(IconName.RenameField),
    ADD_FIELD(IconName.AddField);

    private final IconName iconName;

    AppIcon(final IconName iconName) {
        this.iconName = iconName;
    }

    public IconName getIconName() {
        return iconName;
    }
}
