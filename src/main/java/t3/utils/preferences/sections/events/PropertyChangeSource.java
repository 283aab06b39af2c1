/*
 * Gives settings classes change events scoped by key, routing both registration and firing through
 * the one PropertyChangeSupport the implementer supplies.
 */
package t3.utils.preferences.sections.events;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Settings that tell listeners of their changes, each under the changed key.
 */
public interface PropertyChangeSource {

    PropertyChangeSupport getPropertyChangeSupport();

    default void addPropertyChangeListener(final String key, final PropertyChangeListener listener) {
        getPropertyChangeSupport().addPropertyChangeListener(key, listener);
    }

    default void firePropertyChange(final String key, final Object oldValue, final Object newValue) {
        // PropertyChangeSupport fires nothing when the old and new values are equal and not null.
        getPropertyChangeSupport().firePropertyChange(key, oldValue, newValue);
    }
}
