import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J6: each stage's end leads to the stage-clear screen, and a key to the next stage: 0, 1, 3, 2, 4. */
public class StageClearTest {

    @Test
    public void stagesClearInOrder() {
        GameCanvas canvas = Phone.toPlay();
        int[] expected = {1, 3, 2, 4};
        for (int next : expected) {
            if (GameLevel.stage == 3) {
                canvas.stage.enemies[0][10] = 0;
            } else {
                canvas.player.posX = 1900;
            }
            Phone.waitFor("the stage-clear screen", () -> GameCanvas.state == 17);
            Phone.press(53);
            assertEquals(next, GameLevel.stage);
            Phone.waitFor("play", () -> GameCanvas.state == 7);
        }
    }
}
