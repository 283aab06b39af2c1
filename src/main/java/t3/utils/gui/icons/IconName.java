/*
 * Names the icons the views ask for, such as those of tasks, fields and folders; each constant is
 * only a key and carries no data or behaviour of its own.
 */
package t3.utils.gui.icons;

/**
 * Icons of the program's views. The image files are not part of this source: each icon is a blank
 * placeholder.
 */
public enum IconName {
    OneToOne, SliderDotEnabled, LinkBreak, LockLocked, SliderDotDisabled, Warning, LocalFolder,
    OpenConnectionsTreeFolder, TaskImport, TaskExport, DataMasking, IntelliShell, DCS, Reschema,
    SQLMigration, TasksRun, TasksAdd, TasksEdit, TasksRename, TasksRemove, Duplicate, TasksSchedule,
    TasksUnschedule, NewBookmarkFolder, EditValueType, RemoveField, RenameField, AddField,
    CollapseUp, ExpandDown, CollapseLeft, ExpandRight, IncrementalExecution
}
