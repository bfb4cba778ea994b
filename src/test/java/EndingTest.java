/*
 * Plays a running game through the last two stage clears, ending stage 3 by walking the hero to x
 * 1900 and stage 4 by zeroing its enemies' slot 10, then checks that the ending state gives way to
 * the name box.
 */
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J7: clearing the last stage leads to the ending text and the name entry. */
public class EndingTest {

    @Test
    public void clearingStageFourShowsTheEndingAndTheNameBox() {
        GameCanvas canvas = Phone.toPlay();
        // With the stage's level counter at 3, the stage-clear key loads stage 4, as the assert
        // after it checks.
        canvas.stage.level = 3;
        canvas.player.posX = 1900;
        Phone.waitFor("the stage-clear screen", () -> GameCanvas.state == 17);
        Phone.press(53);
        assertEquals(4, GameLevel.stage);
        Phone.waitFor("play", () -> GameCanvas.state == 7);
        // Stage 4 clears once slot 10, the flag the kill test waits to see zeroed, is 0 for its
        // first two enemies.
        canvas.stage.enemies[0][10] = 0;
        canvas.stage.enemies[1][10] = 0;
        Phone.waitFor("the stage-clear screen", () -> GameCanvas.state == 17);
        Phone.press(53);
        assertEquals(12, GameCanvas.state);
        // Setting the credits timer to 240 lets the ending move on to the name box within the
        // wait.
        canvas.creditsTimer = 240;
        Phone.waitFor("the name box", () -> Phone.current() instanceof TextBox);
        assertEquals(18, GameCanvas.state);
        assertTrue(canvas.nameBox == Phone.current());
    }
}
