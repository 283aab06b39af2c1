/*
 * Two choices for unsaved work: save it, or discard it, then continue.
 */
package app.task.ui;

public enum SaveChoice {
    SaveAndContinue,
    DiscardAndContinue
}
