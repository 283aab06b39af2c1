/*
 * Lists what a mapping tree view can show; ALL is the one choice.
 */
package t3.utils.mapping.display;

/**
 * What a mapping tree view shows.
 */
public enum ContentType {
    ALL
}
