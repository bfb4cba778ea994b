import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J4: walking moves the hero with the camera following, and a jump comes back to the ground. */
public class MovingTest {

    @Test
    public void walkMovesHeroAndCameraAndJumpLandsAgain() {
        PlayerSprite player = Phone.toPlay().player;
        GameLevel level = Phone.canvas.stage;
        assertEquals(20, player.posX);
        Phone.hold(-4, 8);
        assertTrue("walked right: " + player.posX, player.posX > 44);
        assertEquals(player.posX - 38, level.cameraX);
        Phone.press(-1);
        Phone.waitFor("the jump to rise", () -> player.posY < 88);
        Phone.waitFor("the landing", () -> player.posY == 88 && player.state == 9);
    }
}
