import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J2: up and down move the cursor over the six items with wrap; the left soft key opens the item. */
public class MainMenuTest {

    @Test
    public void cursorWrapsAndLeftSoftKeyOpensTheItem() {
        GameCanvas canvas = Phone.toMenu();
        Phone.press(-1);
        assertEquals(5, canvas.menuIndex);
        Phone.press(-2);
        assertEquals(0, canvas.menuIndex);
        Phone.press(-2);
        assertEquals(1, canvas.menuIndex);
        Phone.press(-6);
        assertEquals(4, GameCanvas.state);
    }
}
