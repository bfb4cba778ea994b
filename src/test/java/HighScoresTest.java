import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J10: main-menu item 4 shows three "ACME 0" rows before any save; the right soft key goes back. */
public class HighScoresTest {

    @Test
    public void tableShowsTheDefaultsAndGoesBack() {
        GameCanvas canvas = Phone.toMenu();
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-6);
        assertEquals(14, GameCanvas.state);
        for (int i = 0; i < 3; i++) {
            assertEquals("ACME", canvas.scores[i].name);
            assertEquals(0, canvas.scores[i].score);
        }
        Phone.press(-7);
        assertEquals(2, GameCanvas.state);
        assertNull(canvas.scores);
    }
}
