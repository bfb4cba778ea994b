/*
 * Tests the hero's rules by calling PlayerSprite methods directly on a fresh hero and a fresh
 * stage-0 level for each test, drawing into a 128 by 128 off-screen image: box overlap, landing
 * and hazards in isFree, blocking in canMove, extra lives in render, item effects, the explosion
 * attack, thrown weapons and enemy hits.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The hero's rules, on a hero and a stage of the test's own (the host is started for their images
 * and stays in the menus, which touch neither).
 */
public class PlayerSpriteTest {

    GameLevel level;
    PlayerSprite player;
    Graphics g;

    @BeforeClass
    public static void startHost() {
        Phone.toMenu();
    }

    @Before
    public void newStage() {
        // The static stage and facing outlive a test, so both are reset; the shield is turned off
        // so damage counts.
        GameLevel.stage = 0;
        level = new GameLevel();
        player = new PlayerSprite();
        player.shielded = false;
        PlayerSprite.facing = 1;
        g = Image.createImage(128, 128).getGraphics();
    }

    /**
     * Keeps GameLevel.stage in step with the stage number the tests pass to isFree and canMove.
     */
    void at(int stage, int x, int y) {
        GameLevel.stage = stage;
        player.posX = x;
        player.posY = y;
    }

    @Test
    public void overlapsNeedsACornerInsideWithBsFarEdgesExcluded() {
        // Each box is x, y, width, height: A at x 10 on B's far edge misses, yet B at 10,10 on A's
        // far corner hits.
        assertTrue(PlayerSprite.overlaps(5, 5, 10, 10, 0, 0, 10, 10));
        assertFalse(PlayerSprite.overlaps(10, 0, 5, 5, 0, 0, 10, 10));
        assertTrue(PlayerSprite.overlaps(0, 0, 10, 10, 10, 10, 5, 5));
        assertFalse("a cross has no corner inside", PlayerSprite.overlaps(0, 5, 30, 5, 10, 0, 5, 30));
    }

    @Test
    public void isFreeLandsOnEachStagesGroundAndPlatforms() {
        // Each row must come out not free with posY snapped to the surface: stage 0 at 20,80 lands
        // at 88, and stage 4 at 700 lands at -1.
        int[][] cases = {
            // stage, x, y, landed y
            {0, 20, 80, 88}, {0, 104, 50, 52}, {0, 200, 30, 28},
            {1, 20, 60, 70}, {1, 100, 15, 11},
            {2, 20, 190, 198},
            {3, 40, 60, 70}, {3, 100, 15, 11},
            {4, 20, 60, 72}, {4, 900, 50, 48}, {4, 700, 0, -1}};
        for (int[] c : cases) {
            at(c[0], c[1], c[2]);
            assertFalse("stage " + c[0] + " at " + c[1] + "," + c[2], player.isFree(c[0], level));
            assertEquals("stage " + c[0] + " at " + c[1] + "," + c[2], c[3], player.posY);
        }
        assertEquals(128, level.cameraY);
        at(0, 20, 40);
        assertTrue(player.isFree(0, level));
        at(0, 20, 80);
        // In state 5 the hero at y 80 is still free, where otherwise it would land at 88.
        player.state = 5;
        assertTrue("a jump passes the ground line", player.isFree(0, level));
    }

    @Test
    public void hazardsHurtUnlessShieldedAndStageZeroSpacesItsDamage() {
        // Seven calls on stage 0's hazard at x 200 cost only 4 health, 30 to 26, so the damage is
        // spaced out over calls.
        at(0, 200, 88);
        for (int i = 0; i < 6; i++) {
            player.isFree(0, level);
        }
        assertEquals(28, player.health);
        player.isFree(0, level);
        assertEquals(26, player.health);

        at(4, level.logSlots[0], 40);
        player.isFree(4, level);
        player.isFree(4, level);
        assertEquals(22, player.health);

        at(2, 280, 165);
        player.isFree(2, level);
        assertEquals(20, player.health);
        player.shielded = true;
        player.isFree(2, level);
        assertEquals(20, player.health);
    }

    @Test
    public void canMoveStopsAtObstaclesAndTheArenaAndSlotsStartAClimb() {
        // Direction 1 moves right, 0 left; stage 3 stops x 318 going right and x 31 going left but
        // lets x 300 through.
        at(0, 90, 88);
        assertFalse(player.canMove(0, level, 1));
        player.posY = 40;
        assertTrue("a jump clears the obstacle", player.canMove(0, level, 1));

        at(3, 318, 70);
        assertFalse(player.canMove(3, level, 1));
        player.posX = 300;
        assertTrue(player.canMove(3, level, 1));
        player.posX = 31;
        assertFalse(player.canMove(3, level, 0));

        at(4, level.emblemSlots[0][0] - 17, 0);
        assertFalse(player.canMove(4, level, 1));
        assertTrue(player.blocked);

        // On stage 2 this refusal sets blocked, and the up key then starts climbing, state 2.
        at(2, 80, 100);
        player.blocked = false;
        assertFalse(player.canMove(2, level, 1));
        assertTrue(player.blocked);
        player.onKey(-1, level);
        assertEquals("climbing", 2, player.state);
    }

    @Test
    public void anExtraLifeComesAtEachThirtyThousandMore() {
        at(0, 20, 88);
        int lives = player.lives;
        // 29999 gives nothing; 30000 gives one life, and 65000, past 60000, gives one more.
        player.score = 29999;
        player.render(g, level);
        assertEquals(lives, player.lives);
        player.score = 30000;
        player.render(g, level);
        player.render(g, level);
        assertEquals(lives + 1, player.lives);
        player.score = 65000;
        player.render(g, level);
        player.render(g, level);
        assertEquals(lives + 2, player.lives);
    }

    /**
     * Places an item of that type in entity slot 1, 10 inside the hero's box, and requires
     * collecting to mark it -1.
     */
    void touch(int type) {
        level.entities[1] = new int[]{player.posX + 10, player.posY + 10, type};
        player.collectItems(level);
        assertEquals(-1, level.entities[1][2]);
    }

    @Test
    public void eachItemTypeGivesItsEffectOnce() {
        at(0, 100, 88);
        touch(1);
        assertTrue(player.powered);
        assertEquals(1, player.weapon);
        // Each item overrides the last: type 3 clears power, type 4 clears the shield, and type 5
        // sets ammo to 4 over the 10 before it.
        touch(3);
        assertTrue(player.shielded);
        assertFalse(player.powered);
        assertEquals(50, player.haloTimer);
        touch(4);
        assertEquals(10, player.ammo);
        assertFalse(player.shielded);
        touch(5);
        assertEquals(4, player.ammo);
        assertEquals(5, player.weapon);
        player.health = 28;
        touch(2);
        assertEquals(30, player.health);
        touch(6);
        assertEquals(2000, player.score);
        assertEquals("health and points keep the weapon", 5, player.weapon);
        player.collectItems(level);
        assertEquals("a collected item pays once", 2000, player.score);

        at(2, 100, 88);
        int lives = player.lives;
        // On stage 2, entity 0 of type 4 adds a life and leaves ammo as it was.
        level.entities[0] = new int[]{110, 98, 4};
        player.collectItems(level);
        assertEquals("stage 2's first item is a life", lives + 1, player.lives);
        assertEquals(4, player.ammo);
    }

    @Test
    public void explosionAttackCostsTenHealthAndHitsOnlyEnemiesOnScreen() {
        at(0, 20, 88);
        // Key 48 is refused at 11 health, as the attack costs 10; at 30, ten renders kill only
        // enemy 1, moved on screen, pay its slot 7 and return to state 9.
        player.health = 11;
        player.onKey(48, level);
        assertEquals("too weak", 9, player.state);
        player.health = 30;
        level.enemies[1][0] = 100;
        player.onKey(48, level);
        assertEquals(100, player.state);
        for (int i = 0; i < 10; i++) {
            player.render(g, level);
        }
        assertEquals(0, level.enemies[1][10]);
        assertEquals(1, level.enemies[2][10]);
        assertEquals(level.enemies[1][7], player.score);
        assertEquals(20, player.health);
        assertEquals(9, player.state);
    }

    @Test
    public void thrownWeaponsFlyAndKill() {
        at(0, 100, 88);
        int killed = PlayerSprite.killCount;
        touch(4);
        level.enemies[1][0] = 170;
        level.enemies[1][1] = 95;
        player.onKey(49, level);
        assertEquals(9, player.ammo);
        for (int i = 0; i < 7; i++) {
            player.drawWeapon(g, level);
        }
        assertEquals(0, level.enemies[1][10]);
        assertEquals(200, player.score);
        assertEquals(killed + 1, PlayerSprite.killCount);
        assertEquals(0, player.projectiles.size());

        // A type 5 throw lives in effectData, not the projectile list: 20 draws carry it 60 out,
        // and 22 more bring it back within 10 with effectData[2] at 1.
        touch(5);
        player.state = 9;
        player.onKey(49, level);
        assertEquals(3, player.ammo);
        int launchX = player.effectData[0];
        for (int i = 0; i < 20; i++) {
            player.drawWeapon(g, level);
        }
        assertEquals(launchX + 60, player.effectData[0]);
        for (int i = 0; i < 22; i++) {
            player.drawWeapon(g, level);
        }
        assertTrue("back by where it was thrown", player.effectData[0] < launchX + 10);
        assertEquals(1, player.effectData[2]);
    }

    @Test
    public void enemyContactAndShotsCostHealth() {
        at(0, 100, 88);
        level.enemies[1][0] = 110;
        level.enemies[1][1] = 88;
        player.checkEnemyHits(level);
        assertEquals("a soldier's touch", 29, player.health);
        level.enemies[1][10] = 0;
        // After enemy 1's touch costs 1, enemy 0's shot at 112,88 costs 5 just once over two
        // calls.
        level.enemies[0][14] = 112;
        level.enemies[0][15] = 88;
        player.checkEnemyHits(level);
        player.checkEnemyHits(level);
        assertEquals("a shot hurts once", 24, player.health);
    }
}
