import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J14: the help menu opens four pages that scroll with up and down; back returns to the help menu, then the main menu. */
public class HelpTest {

    @Test
    public void helpPagesOpenScrollAndGoBack() {
        GameCanvas canvas = Phone.toMenu();
        Phone.press(-2);
        Phone.press(-2);
        Phone.press(-6);
        assertEquals(5, GameCanvas.state);
        for (int page = 0; page < 4; page++) {
            Phone.press(-6);
            assertEquals(51 + page, GameCanvas.state);
            Phone.press(-2);
            assertEquals(1, canvas.scrollTop);
            Phone.press(-1);
            Phone.press(-1);
            assertEquals(0, canvas.scrollTop);
            Phone.press(-7);
            assertEquals(5, GameCanvas.state);
            Phone.press(-2);
        }
        assertEquals(0, canvas.subMenuIndex);
        Phone.press(-7);
        assertEquals(2, GameCanvas.state);
    }
}
