import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J15: the publisher page from the main menu scrolls to its last full page and goes back. */
public class AboutTest {

    @Test
    public void aboutPageScrollsAndGoesBack() {
        GameCanvas canvas = Phone.toMenu();
        Phone.press(-1);
        Phone.press(-1);
        Phone.press(-6);
        assertEquals(6, GameCanvas.state);
        for (int i = 0; i < 5; i++) {
            Phone.press(-2);
        }
        assertEquals(canvas.infoLines.length - canvas.linesPerPage, canvas.scrollTop);
        Phone.press(-1);
        assertEquals(canvas.infoLines.length - canvas.linesPerPage - 1, canvas.scrollTop);
        Phone.press(-7);
        assertEquals(2, GameCanvas.state);
        assertNull(canvas.infoLines);
    }
}
