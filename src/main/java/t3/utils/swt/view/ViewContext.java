package t3.utils.swt.view;

/**
 * A view of the main window, such as a tab, that hands out its parts by their type.
 */
public interface ViewContext {

    /**
     * The part of the view that is of the type; null when it has none.
     */
    Object getComponent(Class<?> type);
}
