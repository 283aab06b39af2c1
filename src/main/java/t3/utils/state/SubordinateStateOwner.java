/*
 * Keeps views' state in one shared settings map, one entry per class key. Live owners are listed
 * in INSTANCES. findInstance looks there first and only then rebuilds an owner from its saved
 * entry by reflection, but it never registers what it rebuilds. onStateChanged writes the owner's
 * current state back.
 */
package t3.utils.state;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Control;
import org.pmw.tinylog.Logger;

import t3.utils.AppPaths;
import t3.utils.SettingsStore;

/**
 * A view whose state is kept across restarts, in the settings file "views.settings" under the key
 * that its class's static getSubordinateStateKey() gives. A view with a saved state is rebuilt
 * through its constructor (state, UniqueParams).
 */
public interface SubordinateStateOwner {

    /**
     * A copy-on-write list, so findInstance can remove disposed controls while iterating its
     * snapshot.
     */
    List<SubordinateStateOwner> INSTANCES = new CopyOnWriteArrayList<>();

    SubordinateState getSubordinateState();

    /**
     * The live instance of the type for these parameters; else one rebuilt from its saved state;
     * else null.
     */
    static Object findInstance(final Class type, final UniqueParams params) {
        final Object parent = params.get("parent");
        for (final SubordinateStateOwner owner : INSTANCES) {
            if (owner instanceof Control control && control.isDisposed()) {
                INSTANCES.remove(owner);
            } else if (type.isInstance(owner) && (!(owner instanceof Control control) || control.getParent() == parent)) {
                return owner;
            }
        }
        final Map saved = (Map) loadStates().get(stateKey(type));
        if (saved == null) {
            return null;
        }
        try {
            for (final Constructor constructor : type.getConstructors()) {
                final Class[] types = constructor.getParameterTypes();
                // This uses the first public constructor taking a SubordinateState type and
                // UniqueParams. The state class it declares is created through its no-argument
                // constructor and filled with the saved values. Without such a constructor the
                // result is null.
                if (types.length == 2 && SubordinateState.class.isAssignableFrom(types[0]) && types[1] == UniqueParams.class) {
                    final SubordinateState state = (SubordinateState) types[0].getConstructor().newInstance();
                    state.putAll(saved);
                    return constructor.newInstance(state, params);
                }
            }
        } catch (ReflectiveOperationException e) {
            Logger.error(e, "Cannot restore {}", type.getName());
        }
        return null;
    }

    default void registerInstance() {
        INSTANCES.add(this);
    }

    /**
     * A view rebuilt from its saved state is the live instance from then on.
     */
    default void markRestored() {
        registerInstance();
    }

    default void writeState(final SubordinateState state) {
        state.put("type", getClass().getName());
    }

    /**
     * Saves the view's current state.
     */
    default void onStateChanged() {
        final Map states = loadStates();
        // The whole file is loaded and saved back, so other classes' entries stay. Owners of one
        // class share a single entry and overwrite each other.
        states.put(stateKey(getClass()), new HashMap<>(getSubordinateState()));
        SettingsStore.getInstance().save(AppPaths.getSettingsFile("views.settings"), states);
    }

    private static Map loadStates() {
        final Map states = SettingsStore.getInstance().load(AppPaths.getSettingsFile("views.settings"));
        return states != null ? states : new HashMap();
    }

    private static String stateKey(final Class type) {
        try {
            // The method must be public and static, since it is invoked without a receiver. A
            // class that has none is keyed by its full name.
            return (String) type.getMethod("getSubordinateStateKey").invoke(null);
        } catch (ReflectiveOperationException e) {
            return type.getName();
        }
    }
}
