/*
 * Checks that the last main-menu item ends the MIDlet: the static instance is cleared and MIDlet's
 * private destroyed field, read by reflection, is true.
 */
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J16: the main menu's last item ends the MIDlet. */
public class QuitTest {

    @Test
    public void lastMenuItemEndsTheMidlet() throws Exception {
        Phone.toMenu();
        MIDlet midlet = NinjaMIDlet.instance;
        // Up from the first item wraps to the last.
        Phone.press(-1);
        Phone.press(-6);
        assertNull(NinjaMIDlet.instance);
        java.lang.reflect.Field destroyed = MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(midlet));
    }
}
