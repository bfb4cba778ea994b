/*
 * Tests the stage object directly while the host waits in the menus: the order loadNextLevel walks
 * and where it puts the camera, each stage's isVisible margins, and a few drawEnemies frames over
 * hand-built enemy rows.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stage's rules, on a stage of the test's own while the host waits in the menus. */
public class GameLevelTest {

    GameLevel level;

    @BeforeClass
    public static void startHost() {
        Phone.toMenu();
    }

    @Before
    public void firstStage() {
        // GameLevel.stage is static and outlives a test, so it is reset before each new level.
        GameLevel.stage = 0;
        level = new GameLevel();
    }

    @Test
    public void loadNextLevelFollowsTheOrderAndPlacesTheCamera() {
        // From stage 0 each load takes the next entry, and at 4 it stays at 4; loadNextLevel(true)
        // returns to stage 0 and level 0.
        int[] stages = {1, 3, 2, 4, 4};
        for (int stage : stages) {
            level.cameraX = 500;
            level.loadNextLevel(false);
            assertEquals(stage, GameLevel.stage);
            assertEquals(0, level.cameraX);
            assertEquals(stage == 2 ? 128 : 0, level.cameraY);
        }
        level.loadNextLevel(true);
        assertEquals(0, GameLevel.stage);
        assertEquals(0, level.level);
    }

    @Test
    public void isVisibleKeepsEachStagesMargins() {
        level.cameraX = 100;
        // With cameraX 100, stage 0 shows x 71 to 227; an off of 32 lets x 40 in, and stage 3
        // accepts x 51.
        assertTrue(level.isVisible(71, 0, 0));
        assertFalse(level.isVisible(70, 0, 0));
        assertTrue("an off widens the left margin", level.isVisible(40, 0, 32));
        assertTrue(level.isVisible(227, 0, 0));
        assertFalse(level.isVisible(228, 0, 0));
        GameLevel.stage = 3;
        assertTrue(level.isVisible(51, 0, 0));
        GameLevel.stage = 2;
        level.cameraY = 128;
        assertTrue(level.isVisible(100, 109, 0));
        assertFalse(level.isVisible(100, 108, 0));
        assertFalse(level.isVisible(100, 256, 0));
    }

    @Test
    public void enemiesPatrolTurnReappearAndShoot() {
        Graphics g = Image.createImage(128, 128).getGraphics();
        // Rows 1 and 2 differ in slot 6, 2 against 1, and only row 1's slot 10 comes back to 1;
        // row 0 steps 4 per draw until it turns.
        level.enemies = new int[][]{
            {100, 89, 0, 1, 8, 300, 2, 80, 4, 0, 1, 8, 1, 1000, 222, 123, 0, 0},
            {100, 89, 0, 1, 0, 300, 2, 20, 4, 0, 0, 8, 1, 1000, 222, 123, 0, 0},
            {100, 89, 0, 1, 0, 300, 1, 20, 4, 0, 0, 8, 1, 1000, 222, 123, 0, 0},
            {60, 30, 0, 3, 30, 100, 2, 4, 0, 47, 1, 30, 1, 300, 324, 28, 0, 0}};
        level.drawEnemies(g);
        assertEquals(96, level.enemies[0][0]);
        assertEquals("hidden until a turn spends its timer", 1, level.enemies[1][10]);
        assertEquals("no reappearances left", 0, level.enemies[2][10]);
        level.drawEnemies(g);
        level.drawEnemies(g);
        assertEquals(92, level.enemies[0][0]);
        assertEquals("turned", 1, level.enemies[0][2]);
        level.drawEnemies(g);
        assertEquals(96, level.enemies[0][0]);

        int[] gunner = level.enemies[3];
        // The gunner's shot x in slot 14 starts from its x, 60, and drops by 6 per draw; on the
        // third draw slot 16 is 1 and the shot is back at 60.
        assertEquals("the shot leaves after the firing frames", 60 - 12, gunner[14]);
        level.drawEnemies(g);
        assertEquals(60 - 18, gunner[14]);
        level.drawEnemies(g);
        assertEquals(1, gunner[16]);
        assertEquals(60, gunner[14]);
        assertEquals(30, gunner[4]);
    }
}
