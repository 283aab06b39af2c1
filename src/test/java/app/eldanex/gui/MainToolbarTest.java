/*
 * Checks the main toolbar of a newly built Container: the number and order of its buttons, hiding
 * and showing a button through the private visibility menu, and the IconSettings rule that icons
 * and labels can't both be switched off. All tests share one window created in start.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;


class MainToolbarTest {

    static Display display;
    static Container window;

    @BeforeAll
    static void start() throws Exception {
        display = Display.getDefault();
        window = new Container(display);
    }

    @AfterAll
    static void stop() {
        Container.getShell().dispose();
    }

    private static String[] buttons() {
        // Separators are skipped and each button is named by its id data, so counts and indexes
        // refer to real buttons only.
        return Arrays.stream(window.toolBar.getItems())
            .filter(item -> (item.getStyle() & SWT.SEPARATOR) == 0)
            .map(item -> (String) item.getData("id"))
            .toArray(String[]::new);
    }

    @Test
    void startedWindowHoldsTheTwelveButtons() {
        assertEquals(Container.TITLE, Container.getShell().getText());
        assertEquals(12, buttons().length);
        assertEquals("CONNECT", buttons()[0]);
        assertEquals("DATA_TRANSFER", buttons()[11]);
    }

    @Test
    void checkMenuHidesAndShowsAButton() throws Exception {
        // visibilityMenu is private, so it is read by reflection.
        final Field field = MainToolbar.class.getDeclaredField("visibilityMenu");
        field.setAccessible(true);
        final MenuItem sql = Arrays.stream(((Menu) field.get(window.mainToolbar)).getItems())
            .filter(item -> "SQL".equals(item.getData("id"))).findFirst().orElseThrow();

        // Setting the selection fires no listeners, so the Selection event is sent by hand to
        // apply the change.
        sql.setSelection(false);
        sql.notifyListeners(SWT.Selection, null);
        assertEquals(11, buttons().length);
        assertFalse(Arrays.asList(buttons()).contains("SQL"));

        sql.setSelection(true);
        sql.notifyListeners(SWT.Selection, null);
        // When it is shown again, SQL goes back to index 3 rather than to the end.
        assertEquals("SQL", buttons()[3]);
        assertEquals(12, buttons().length);
    }

    @Test
    void iconSettingsRefuseNoIconsAndNoLabels() {
        // With labels already off, switching to NO_ICONS is refused, so isNoIcons stays false.
        IconSettings.setIconSize(IconSize.LARGE_ICONS);
        IconSettings.setShowLabels(false);
        IconSettings.setIconSize(IconSize.NO_ICONS);
        assertFalse(IconSettings.isNoIcons());

        // The reverse order: with no icons, hiding the labels is refused. The last line restores
        // large icons for the tests that follow.
        IconSettings.setShowLabels(true);
        IconSettings.setIconSize(IconSize.NO_ICONS);
        IconSettings.setShowLabels(false);
        assertTrue(IconSettings.isShowingLabels());
        IconSettings.setIconSize(IconSize.LARGE_ICONS);
    }
}
