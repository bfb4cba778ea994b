import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J3: new game, opening text, cutscene, fade-in, play on the first stage with 3 lives and score 0. */
public class NewGameTest {

    @Test
    public void newGameSkipsTextAndCutsceneIntoPlayOnTheFirstStage() {
        GameCanvas canvas = Phone.toMenu();
        Phone.press(-6);
        assertEquals(11, GameCanvas.state);
        Phone.press(-6);
        assertEquals(10, GameCanvas.state);
        Phone.press(-6);
        assertEquals(16, GameCanvas.state);
        Phone.waitFor("play", () -> GameCanvas.state == 7);
        assertEquals(0, GameLevel.stage);
        assertEquals(3, canvas.player.lives);
        assertEquals(0, canvas.player.score);
    }
}
