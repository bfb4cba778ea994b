import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J8: health 0 costs a life with a shielded respawn; on the last life, game over and the name box. */
public class GameOverTest {

    @Test
    public void deathRespawnsThenTheLastLifeEndsInTheNameBox() {
        PlayerSprite player = Phone.toPlay().player;
        player.lives = 2;
        player.health = 0;
        Phone.waitFor("a life lost", () -> player.lives == 1 && player.state == 9);
        assertTrue(player.shielded);
        assertEquals(30, player.health);
        player.health = 0;
        Phone.waitFor("the game-over image", () -> GameCanvas.state == 8);
        Phone.waitFor("the name box", () -> Phone.current() instanceof TextBox);
        assertEquals(18, GameCanvas.state);
    }
}
