import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J5: a sword kill of a walking soldier (type 1) scores 200 and leaves an explosion; the last throw still flies. */
public class FightingTest {

    @Test
    public void swordKillScoresTheTypeAndLeavesAnExplosion() {
        PlayerSprite player = Phone.toPlay().player;
        int[] soldier = Phone.canvas.stage.enemies[3];
        assertEquals(1, soldier[3]);
        soldier[8] = 0;
        soldier[0] = player.posX + 20;
        Phone.press(53);
        Phone.waitFor("the kill", () -> soldier[10] == 0);
        Phone.waitFor("the explosion", () -> !Phone.canvas.stage.explosions.isEmpty());
        assertEquals(200, player.score);
        assertEquals(1, PlayerSprite.killCount);

        player.ammo = 1;
        player.weapon = 5;
        Phone.press(49);
        Phone.frames(3);
        assertEquals("the last throw flies on", 5, player.weapon);
        assertEquals(0, player.effectData[2]);
    }
}
