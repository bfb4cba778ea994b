import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J13: key 5 toggles the sound; back leads to the main menu, or to the pause menu when opened from it. */
public class SettingsTest {

    @Test
    public void keyFiveTogglesSoundAndBackReturnsWhereItCameFrom() {
        Phone.toMenu();
        Phone.press(-2);
        Phone.press(-6);
        assertEquals(4, GameCanvas.state);
        Phone.press(53);
        assertEquals(1, SoundManager.mode);
        Phone.press(53);
        assertEquals(0, SoundManager.mode);
        Phone.press(-6);
        assertEquals(2, GameCanvas.state);

        Phone.canvas.menuIndex = 0;
        Phone.toPlay();
        Phone.press(-6);
        Phone.press(-2);
        Phone.press(-6);
        assertEquals(4, GameCanvas.state);
        Phone.press(-7);
        assertEquals(3, GameCanvas.state);
    }
}
