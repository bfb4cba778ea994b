import com.nokia.mid.sound.Sound;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J17: a pick-up plays its tone while sound is on; with sound off a play request stops every sound. */
public class SoundTest {

    @Test
    public void pickUpPlaysWhenOnAndStopsEverySoundWhenOff() {
        PlayerSprite player = Phone.toPlay().player;
        int[][] items = Phone.canvas.stage.entities;
        items[0] = new int[]{player.posX + 20, player.posY + 10, 6};
        Phone.hold(-4, 1);
        Phone.waitFor("the pick-up", () -> items[0][2] == -1);
        assertEquals(Sound.SOUND_PLAYING, SoundManager.titleSound.getState());

        SoundManager.mode = 1;
        SoundManager.gameSound.play(1);
        items[1] = new int[]{player.posX + 20, player.posY + 10, 6};
        Phone.hold(-4, 1);
        Phone.waitFor("the pick-up", () -> items[1][2] == -1);
        assertEquals(Sound.SOUND_STOPPED, SoundManager.titleSound.getState());
        assertEquals(Sound.SOUND_STOPPED, SoundManager.gameSound.getState());
    }
}
