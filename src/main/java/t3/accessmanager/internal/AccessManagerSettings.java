/*
 * Persisted settings section for the Access Manager's endpoint and enabled flag, kept as a
 * process-wide singleton. Each setter stores the value, then notifies PropertyChangeSupport
 * listeners with the old and new values. initialize swaps in an instance backed by a given
 * container, or drops the instance so that getInstance builds a default one on next use.
 */
package t3.accessmanager.internal;

import java.beans.PropertyChangeSupport;

import t3.utils.preferences.sections.Container;
import t3.utils.preferences.sections.SettingsSection;
import t3.utils.preferences.sections.events.PropertyChangeSource;

public class AccessManagerSettings implements PropertyChangeSource {

  static final String SETTINGS_NAME = "accessManagerSettings";
  public static final String ENDPOINT_KEY = "accessManagerEndpoint";
  public static final String ENABLED_KEY = "accessManagerEnabled";
  private final SettingsSection settings;
  /**
   * volatile lets the double-checked creation in getInstance publish a fully built object.
   */
  private static volatile AccessManagerSettings instance;
  private static final Object LOCK = new Object();
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  private AccessManagerSettings() {
    this.settings = new SettingsSection(SETTINGS_NAME);
  }

  private AccessManagerSettings(Container container) {
    this.settings = new SettingsSection(container, SETTINGS_NAME);
  }

  public static AccessManagerSettings getInstance() {
    if(instance == null) {
      synchronized(LOCK) {
        if(instance == null) {
          instance = new AccessManagerSettings();
        }
      }
    }
    return instance;
  }

  public static void initialize(Container container) {
    synchronized(LOCK) {
      if(container == null) {
        // A null container clears the instance; the next getInstance creates one on the default
        // section.
        instance = null;
      }
      else {
        instance = new AccessManagerSettings(container);
      }
    }
  }

  public void setEndpoint( String endpoint ) {
    var priorValue = getEndpoint();
    settings.put(ENDPOINT_KEY, endpoint);
    // PropertyChangeSupport does not fire when old and new values are equal and non-null.
    firePropertyChange(ENDPOINT_KEY, priorValue, endpoint);
  }

  public String getEndpoint() {
    return settings.get(ENDPOINT_KEY, String.class );
  }

  public void setEnabled( final boolean enabled ) {
    var priorValue = isEnabled();
    settings.put(ENABLED_KEY, enabled);
    firePropertyChange(ENABLED_KEY, priorValue, enabled);
  }

  public boolean isEnabled() {
    // An unset flag reads as false.
    return settings.getOrDefault(ENABLED_KEY, Boolean.class, (container) -> false);
  }

  @Override
  public PropertyChangeSupport getPropertyChangeSupport() {
    return changeSupport;
  }
}
