import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J1: launch, trial check, splash, logo, opening image and main menu, each skipped by the left soft key. */
public class StartTest {

    @Test
    public void leftSoftKeySkipsEachScreenToTheMainMenu() {
        Phone.start();
        Phone.waitFor("the splash", () -> GameCanvas.state == 0);
        Phone.press(-6);
        assertEquals(99, GameCanvas.state);
        Phone.press(-6);
        assertEquals(9, GameCanvas.state);
        Phone.press(-6);
        assertEquals(2, GameCanvas.state);
    }
}
