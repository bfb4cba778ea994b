import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J11: the left soft key in play opens the pause menu: continue, help and back to the main menu, with wrap. */
public class PauseMenuTest {

    @Test
    public void pauseMenuItemsLeadWhereTheySay() {
        GameCanvas canvas = Phone.toPlay();
        Phone.press(-6);
        assertEquals(3, GameCanvas.state);
        Phone.press(-1);
        assertEquals(4, canvas.pauseIndex);
        Phone.press(-2);
        assertEquals(0, canvas.pauseIndex);
        Phone.press(-6);
        assertEquals(7, GameCanvas.state);

        Phone.press(-6);
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-6);
        assertEquals(5, GameCanvas.state);
        Phone.press(-7);
        assertEquals(3, GameCanvas.state);
        Phone.press(-2);
        Phone.press(-6);
        assertEquals(2, GameCanvas.state);
    }
}
