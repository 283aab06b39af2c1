package t3.eldanex.gui.views;

/**
 * A part of a tab that highlights text in what it shows.
 */
public interface HighlightSource {
}
