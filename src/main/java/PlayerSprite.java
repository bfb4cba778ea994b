/*
 * Runs the player character of a tile-free side-scroller built on MIDP and the Nokia UI
 * DirectGraphics extension. onKey turns key codes into a numeric state. render, called once per
 * frame, applies weapons, enemy contact, gravity and walking, then draws the frame for the current
 * state and advances that state's counter. Stage geometry is hard-coded per GameLevel.stage in
 * isFree, canMove, canStand and hitTarget. These methods move the player and also change
 * GameLevel's cameraX/cameraY, enemies, explosions and entities directly. The static keyDown and
 * facing flags, plus blocked, holding, bounced and climbStarted, carry information between onKey,
 * render and the collision helpers.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerSprite {
   /**
    * Pixels moved per walking frame and per climbing-up frame; the level camera is shifted by the
    * same amount so the view keeps pace with the player.
    */
   static final int STEP_SIZE  = 6;
   /**
    * Counts enemies killed by projectiles or the sword; reset does not clear it, so it keeps
    * growing across stages and lives.
    */
   static public int killCount = 0;
   /**
    * Throttles stage 0 hazard damage: it counts 0..5 and health drops by 2 only when it reads 0,
    * so damage lands once every six isFree calls made inside a hazard zone.
    */
   int              hitTimer   = 0;


   /**
    * Each pair is {x offset, width} into the player sheet, and the pairs run back to back
    * (0+26=26, 26+20=46, ...). The frame tables below index into the images cut from these pairs;
    * indexes 15 and 16 are discarded after loading, and none of the tables uses them.
    */
   public final static int[][] PLAYER_FRAMES = {
      {0, 26}, {26, 20}, {46, 13}, {59, 12}, {71, 23}, {94, 22}, {116, 17}, {133, 23}, {156, 20}, {176, 26}, {202, 20}, {222, 42}, {264, 37}, {301, 22}, {323,
      19}, {342, 35}, {377, 25}, {402, 29}, {431, 37}, {468, 17}, {485, 17}, {502, 38}, {540, 31} };
   /**
    * Sword sheet slices in the same {x offset, width} form. Indexes 0 and 1 are the normal swing,
    * and 2 and 3 are used when powered, because the drawing code adds 2 to swordIndex.
    */
   public int[][]   swordFrames      = {
      {0, 26}, {26, 16}, {42, 33}, {75, 27}
   };


   /**
    * Set true by the movement keys in onKey; render treats false as "released" and drops a walking
    * state back to idle.
    */
   public static boolean keyDown     = false;
   /**
    * 1 means facing right, 0 means facing left. It is static, so every instance shares it, and it
    * doubles as the direction stored in projectiles.
    */
   public static int     facing      = 1;

   /**
    * Restored to 30 by reset and on respawn, and healing never raises it above 30.
    */
   public int        health           = 0;
   public int        score            = 0;
   /**
    * Player position in level coordinates; cameraX/cameraY follow it, and the collision code
    * compares it against level object coordinates without any camera offset.
    */
   public int        posX;
   public int        posY;
   /**
    * Amount subtracted from an enemy's enemies[i][5] per hit; render recomputes it every frame
    * as 10000, or 30000 while powered.
    */
   public int        damage           = 0;
   /**
    * Blocks enemy contact and hazard damage while set; render turns it off when haloTimer runs
    * out.
    */
   public boolean    shielded         = false;
   public int        lives            = 0;

   /**
    * Frames cut from the player sheet by PLAYER_FRAMES, indexed by the frame tables below.
    */
   Image[]          playerImages;
   Image[]          swordImages;
   /**
    * Loaded only while shielded and only when memory allows; dropped on every unshielded frame.
    */
   Image            haloImage;
   /**
    * Loaded partway through the explosion attack and released again when the attack ends.
    */
   Image            explodeImage;
   /**
    * Set while climbing up a slot; in that state the down key starts a climb down (state 3)
    * instead of state 4. Cleared on landing from a climb down and by every successful canMove.
    */
   boolean          holding          = false;
   /**
    * Toggles 0/1 on each walking frame to alternate the two walkFrames entries.
    */
   int              frameIndex;
   int[]            walkFrames       = { 4, 5 };
   /**
    * Each counter below indexes the table declared after it, and the state that uses it resets the
    * counter when the table is finished.
    */
   int              fireFrame;
   int[]            fireFrames       = { 12, 12 };
   int              jumpFrame;
   int[]            jumpFrames       = { 13, 13, 13, 13, 14, 14 };
   int              climbFrame;
   int[]            climbFrames      = { 2, 3 };
   int              swordFrame;
   int[]            swingFrames      = { 11, 12 };
   int[]            swordIndex       = { 0, 1 };
   int[]            slashFrames      = { 21, 22 };
   int[]            extraFrames      = { 13, 14 };
   /**
    * Step counter for the leap (state 6). It runs 0..4 through leapFrames and also decides
    * whether the leap is rising or falling.
    */
   int              leapStep;
   int[]            leapFrames       = { 6, 7, 8, 9, 10 };
   int              explodeFrame     = 0;
   /**
    * Ten explosion ticks; the full-screen overlay appears from index 4 onward, and enemy damage is
    * dealt when the counter reaches 10.
    */
   int[]            explodeFrames    = { 19, 19, 19, 19, 20, 20, 20, 20, 20, 20 };
   int              dyingFrame       = 0;
   /**
    * Eight ticks of the death animation; after the eighth tick a life is taken.
    */
   int[]            dyingFrames      = { 17, 17, 18, 18, 18, 18, 18, 18 };
   /**
    * Player state machine. The code uses 0/1 walk left/right, 2 climb up, 3 climb down, 4 a pose
    * drawn with frame 1, 5 jump, 6 leap, 7 dying, 9 idle, 21 sword, 22 slash, 23 fire and 100
    * explosion.
    */
   int              state            = 9;
   /**
    * Pixels fallen per frame while unsupported. isFree also uses it as a look-ahead, so a fall
    * snaps onto the ground instead of passing through it.
    */
   int              fallSpeed        = 14;
   /**
    * Cycles 0..2 through haloRects, one step per shielded frame.
    */
   int              haloFrame        = 0;
   /**
    * Set when a jump key starts a climb; onKey then returns before its final clear. While it is
    * set, stage 2 coin-slot support does not reposition the player.
    */
   boolean          climbStarted     = false;
   /**
    * {x offset, width} slices of the halo sheet drawn around a shielded player.
    */
   int[][]          haloRects        = { { 0, 32 }, { 32, 27 }, { 59, 28 } };
   /**
    * Indexes GameLevel.SPRITE_POSITIONS for the projectile sprite and for its hit box. Weapon 4 fixes
    * it at 3, and weapon 5 cycles it 0..2. checkProjectileHits runs before drawWeapon updates it,
    * so hits use the previous frame's value.
    */
   int              effectFrame      = 0;
   /**
    * State of the single returning projectile (weapon 5). [0],[1] hold its position, [2] is 0
    * while active and 1 when done, [4] is the flight direction, [5] is a tick counter, and [6] is
    * 0 outbound and 1 returning. It starts with [2]=1, so nothing flies until onKey launches it.
    */
   int[]            effectData       = { 0, 0, 1, 0, 0, 0, 0 };
   /**
    * Straight shots for weapon 4. Each element is an int[] of {x, y, direction, age in ticks, draw
    * flag}, and onKey allows at most five at once.
    */
   Vector          projectiles      = new Vector();
   public int        ammo             = 0;
   /**
    * -1 means no weapon; other values come from collected item types. render sets it back to -1
    * whenever ammo is at most 0 and no shots are in flight. Items that set ammo to 0 (types 1 and
    * 3) therefore keep weapon set only until the next frame, while their powered/shielded flags
    * stay.
    */
   public int        weapon           = -1;
   /**
    * Frames left on the shield. It is decremented each shielded render, and the shield ends when
    * it drops below 0, so a value of 30 gives 31 shielded frames.
    */
   public int        haloTimer        = 50;
   /**
    * Number of score-based extra lives already granted; updateBonus uses it to find the next
    * threshold.
    */
   public int        bonusLevel       = 0;
   /**
    * Raises damage to 30000, lengthens the sword reach and selects the alternate sword images.
    */
   boolean          powered          = false;
   /**
    * Set by canMove in stages 2 and 4 when the player presses against a slot, and cleared only by
    * hitTarget. It lets onKey try a climb and lets a direction key override any state.
    */
   public boolean    blocked          = false;
   /**
    * Set whenever hitTarget fails, and nothing in this class clears it. Stage 2 coin-slot support
    * only snaps the player onto a slot once it is set.
    */
   public boolean    bounced          = false;

   /**
    * Resets player position, state, and stats.
    * Positions player based on current stage and initializes health, weapon, and lives.
    *
    * @param stage The current stage/level of the game
    */
   public void reset(int stage) {
      // Every stage starts at x=20 except stage 3, which overrides it to 40. Each posY below
      // equals the ground line that isFree snaps to for that stage, so the player starts standing.
      posX = 20;
      switch (stage) {
      case 0:
         posY = 88;
         break;
      case 1:
         posY = 70;
         break;
      case 2:
         posY = 198;
         break;
      case 3:
         posX = 40;
         posY = 70;
         break;
      case 4:
         posY = 72;
         break;
      case 5:
        posY = 85;
        break;
      }
      // Reset here, but render overwrites it every frame from powered.
      damage = 10000;
      health = 30;
      // Only the first stage resets lives and score, so both carry over from stage to stage.
      if (stage == 0) {
         lives = 100;
         score = 0;
      }
      // Every stage start and respawn begins under a shield; with haloTimer at 30 it lasts 31
      // frames.
      haloTimer = 30;
      weapon = -1;
      facing = 1;
      shielded = true;
      ammo = 0;
      state = 9;
      facing = 1;
      explodeFrame = 0;
      powered = false;
   }

   /**
    * Constructor for PlayerSprite class.
    * Resets player position and state, then loads images and sets up animation frames.
    */
   public PlayerSprite() {
      // reset reads GameLevel.stage, so the stage must be set before a PlayerSprite is
      // constructed.
      reset(GameLevel.stage);
      Image img = GameCanvas.loadImage("/images/playR.png");
      Image swordSheet = GameCanvas.loadImage("/images/swordRay.png");
      playerImages = GameCanvas.splitImage(img, PLAYER_FRAMES, 35, 0, PLAYER_FRAMES.length);
      swordImages = GameCanvas.splitImage(swordSheet, swordFrames, 16, 0, swordFrames.length);
      // The sheets are no longer needed once they are cut, so their references are dropped before
      // the collection below.
      img = null;
      swordSheet = null;
      // These two frames are never drawn by any frame table, so they are discarded to save memory.
      playerImages[15] = null;
      playerImages[16] = null;
      System.gc();
   }

   /**
    * Translates one key code into a state change. Movement and attacks themselves happen later in
    * render. Codes that share a case behave identically, and unknown codes only clear climbStarted.
    */
   public void onKey(int keyCode, GameLevel level) {
      switch (keyCode) {
      // Jump/climb key. It is ignored in mid-air unless the player is pressed against a slot. From
      // state 4 it returns to idle. When blocked, a touching slot starts a climb up. Otherwise it
      // starts a jump, from idle or while blocked.
      case -1:
      case 50:
         keyDown = true;
         if (!blocked && isFree(GameLevel.stage, level)) {
            return;
         }
         if (state == 4)
            state = 9;
         else {
            if (blocked) {
               // hitTarget is called with movement=true, so a failed test does not push the player
               // back. It does still clear blocked and set the state to idle before the jump is
               // chosen below.
               if (hitTarget(GameLevel.stage, level, facing, true)) {
                  state = 2;
                  climbStarted = true;
                  // Returning here skips the climbStarted clear at the end of onKey, so the flag
                  // stays set for the coming frames.
                  return;
               }
               state = 5;
            } else {
               if (state == 9) {
                  state = 5;
               }
            }
         }
         break;
      // Walk left. It is accepted only from idle, walking, state 4, or while blocked; jumps,
      // attacks and climbs keep their direction.
      case 52:
      case -3:
         keyDown = true;
         if (state == 9 || state == 0 || state == 1 || state == 4 || blocked) {
            state = 0;
            facing = 0;
         }
         break;
      // Walk right, with the same entry states as walking left.
      case 54:
      case -4:
         keyDown = true;
         if (state == 9 || state == 0 || state == 1 || state == 4 || blocked) {
            state = 1;
            facing = 1;
         }
         break;
      // Down key. It is ignored in mid-air unless blocked. While holding a slot it starts a climb
      // down; from idle it enters state 4.
      case 56:
      case -2:
         keyDown = true;
         if (!blocked && isFree(GameLevel.stage, level)) {
            return;
         }
         if (holding) {
            state = 3;
         } else {
            if (state == 9)
               state = 4;
         }
         break;
      // Fire key; it works only while standing on something.
      case 49:
         if (!isFree(GameLevel.stage, level)) {
            // The returning projectile requires an empty shot Vector and at least one ammo. It
            // starts 20 px in front of the player when facing right, or at posX when facing left,
            // 5 px below posY.
            if (weapon == 5 && projectiles.size() == 0) {
               if (ammo > 0) {
                  effectData[4] = facing; // flying right or left.
                  effectData[3] = 1;
                  effectData[2] = 0;
                  effectData[0] = facing == 1 ? posX + 20 : posX;
                  effectData[1] = posY + 5;
                  effectData[6] = 0;
                  effectData[5] = 0;
                  ammo--;
                  state = 23; // fire.
               }
            }
            // Straight shots allow up to five in flight. Each shot starts at the same muzzle
            // point, with age 0 and the draw flag set.
            if (weapon == 4 && projectiles.size() < 5 && ammo > 0) {
               int[] ps = { (facing == 1 ? posX + 20 : posX), posY + 5, facing, 0, 1 };
               projectiles.addElement(ps);
               ammo--;
               state = 23; // fire.
            }
         }
         break;
      // Explosion attack. It needs health above 11 (12 leaves 2 > 1, 11 leaves 1), no shield, idle
      // state, and more than 14500 bytes free, because the explosion image is loaded during the
      // attack.
      case 48: // explosion attack, costs health.
         if (((health - 10 > 1) && (!shielded) && (state == 9)) && (hasFreeMemory(14500))) {
            state = 100;
         }
         break;
      case 51:
         // Leap; it requires standing ground, headroom from canStand and idle state.
         if (!isFree(GameLevel.stage, level) && canStand(GameLevel.stage, level) && state == 9) {
            state = 6;
         }
         break;
      case 53:
         // Sword key. From state 4 it starts the slash (22), from idle the sword swing (21); it
         // works only on the ground.
         if (!isFree(GameLevel.stage, level)) {
            if (state == 4)
               state = 22;
            else {
               if (state == 9)
                  state = 21;
            }
         }
         break;
      }
      // Cleared on every path except a successful climb start, so climbStarted marks only the call
      // that began a climb.
      climbStarted = false;
   }

   /**
    * Checks if amount of free memory is above minimum required.
    *
    * @param minFree Minimum required free memory in bytes.
    * @return True if free memory is greater than minimum, false otherwise.
    */
   static public boolean hasFreeMemory(int minFree) {
      // Strictly greater, so exactly minFree bytes free still counts as not enough.
      return (java.lang.Runtime.getRuntime().freeMemory() > minFree);
   }

   /**
    * Draws and updates player's weapon based on current weapon type.
    * For weapon 4, draws and moves the list of straight-flying projectiles.
    * For weapon 5, draws and moves the single projectile that flies out and turns back.
    *
    * @param g Graphics object to draw on.
    * @param level GameLevel object containing level data.
    */
   public void drawWeapon(Graphics g, GameLevel level) {
      // Hits are resolved first, using the positions from the previous tick, and only then are the
      // projectiles moved and drawn.
      checkProjectileHits(level);
      int[] ps;
      switch (weapon) {
      case 4:
         // Each straight shot moves 8 px per frame in its stored direction and is removed at age
         // 60, so its range is 480 px.
         for (int i = 0; i < projectiles.size(); i++) {
            ps = (int[]) projectiles.elementAt(i);
            if (ps[2] == 1) {
               if (ps[3] >= 60) {
                  projectiles.removeElementAt(i--);
                  continue;
               }
               ps[0] += 8;
            } else {
               if (ps[3] >= 60) {
                  projectiles.removeElementAt(i--);
                  continue;
               }
               ps[0] -= 8;
            }
            // Straight shots always use SPRITE_POSITIONS[3] for both the sprite and the hit box.
            effectFrame = 3;
            ps[3]++; // counter.
            if (ps[4] == 1) {
               GameCanvas.drawSprite(g, level.tileImage, ps[0], ps[1] + 8, GameLevel.SPRITE_POSITIONS[effectFrame][0], 0,
                     GameLevel.SPRITE_POSITIONS[effectFrame][1], 14, 0);
            }
         }
         break;
      // The returning projectile draws and moves only while effectData[2] is 0.
      case 5:
         if (effectData[2] == 0) {
            // The flight ends once the return leg has run 20 ticks. That frame still draws, and
            // the next call stops.
            if (effectData[5] >= 20 && effectData[6] == 1)
               effectData[2] = 1; // back at the player.
            if (effectData[4] == 1) {
               // Outbound it moves 3 px per tick for 20 ticks, covering 60 px. When the counter
               // reaches 20, the direction flips, the counter restarts and [6] marks the return
               // leg; that tick itself does not move. The return leg covers the same 60 px, so it
               // ends at the launch x, not at the player's current position.
               if (effectData[5] < 20) // moving away for 20 ticks.
                  effectData[0] += 3;
               else {
                  if (effectData[6] == 0) { // coming back when equal to 1.
                     effectData[6] = 1;
                     effectData[5] = 0;
                     effectData[4] = 0;
                  }
               }
            } else {
               if (effectData[5] < 20)
                  effectData[0] -= 3;
               else {
                  if (effectData[6] == 0) { // coming back when equal to 1.
                     effectData[6] = 1;
                     effectData[5] = 0;
                     effectData[4] = 1;
                  }
               }
            }
            // Cycles the sprite through SPRITE_POSITIONS 0..2, which also changes the hit box used on
            // the next tick.
            if (++effectFrame == 3)
               effectFrame = 0;
            effectData[5]++; // counter.
            GameCanvas.drawSprite(g, level.tileImage, effectData[0], effectData[1], GameLevel.SPRITE_POSITIONS[effectFrame][0], 0,
                  GameLevel.SPRITE_POSITIONS[effectFrame][1], 14, 0);
         }
         break;

      }
   }

   /**
    * Checks if player has completed current level.
    * Returns true if player is at the end of the level or has defeated all enemies, false otherwise.
    *
    * @param level GameLevel object containing level data.
    * @return True if player has completed the level, false otherwise.
    */
   public boolean isLevelOver(GameLevel level) {
      // Stages 3 and 4 end when the tracked enemy slots are dead and the explosions list, which gets
      // an entry for each kill made here, is empty. Stages 0 to 2 end when the player reaches
      // x=1900, which is also render's right-hand walking limit.
      switch (GameLevel.stage) {
      case 3:
         if (level.explosions.size() == 0 && level.enemies[0][10] == 0)
            return true;
         break;
      case 4:
         // A missing enemy table ends stage 4 at once, which also guards the index reads on the
         // next line.
         if (level.enemies == null)
            return true;
         if (level.explosions.size() == 0 && level.enemies[0][10] == 0 && level.enemies[1][10] == 0)
            return true;
         break;
      case 2:
      case 1:
      case 0:
         if (posX >= 1900)
            return true;
         break;
      }
      return false;
   }

   /**
    * Increases bonus level and lives when score threshold reached.
    * For every 30000 points, player gains a life.
    */
   private void updateBonus() {
      // The next life costs 30000 more points than the last: 30000, 60000, 90000 and so on. At
      // most one life is granted per call, so a score of 65000 with bonusLevel 0 gains two lives
      // over two frames.
      int pts = 30000 * (bonusLevel + 1);
      if (score >= pts) {
         bonusLevel++;
         lives++;
      }
   }

   /**
    * Renders player sprite on screen based on current state and position.
    * Handles jumping, walking, climbing, attacking animations.
    * Checks collisions with enemies, world objects.
    * Handles weapon firing, explosions, shielding and other effects.
    *
    * @param g Graphics object used for drawing.
    * @param level GameLevel object containing level data.
    */
   public void render(Graphics g, GameLevel level) {
      // Recomputed every frame, so picking up or losing power changes sword and projectile damage
      // from the next frame on.
      if (powered) {
         damage = 30000;
      }
      else
         damage = 10000;
      updateBonus(); // increase players lives by score.
      // Drops the weapon once nothing is left to fire and no shot is still flying.
      if ((ammo <= 0) && (projectiles.size() == 0) && (weapon != 5 || effectData[2] == 1)) { // out of ammo.
         weapon = -1;
      }
      // Checked before anything is drawn; GameCanvas.state 15 is the same value render sets on
      // game over.
      if (isLevelOver(level)) {
         SoundManager.playSound(SoundManager.hitSound);
         GameCanvas.state = GameCanvas.STATE_TRANSITION_OUT;
         return;
      }
      // Weapons are processed before enemy contact, so a kill this frame removes the enemy before
      // it can hurt the player.
      drawWeapon(g, level);
      // Enemy contact is ignored while shielded or during the explosion attack.
      if ((!shielded) && (state != 100)) {
         checkEnemyHits(level);
      }
      DirectGraphics dg = DirectUtils.getDirectGraphics(g);
      // Death starts only when standing; an airborne player at zero health keeps falling until
      // isFree reports support.
      if ((health < 1) && !isFree(GameLevel.stage, level)) // player dies
         state = 7;
      // If memory is too low to load the halo, the shield still counts down; it just isn't drawn.
      if (shielded) {
         if ((haloImage == null) && (hasFreeMemory(10000))) {
            haloImage = GameCanvas.loadImage("/images/halo.png");
         }
         if (haloImage != null)
            GameCanvas.drawSprite(g, haloImage, posX - 4, posY + 4, haloRects[haloFrame][0], 0, haloRects[haloFrame][1], 30, 0);
         if (++haloFrame == 3)
            haloFrame = 0;
         if (--haloTimer < 0)
            shielded = false;
      } else {
         // Every unshielded frame refills haloTimer to 50, releases the halo image and requests a
         // collection.
         haloTimer = 50;
         haloImage = null;
         System.gc();
      }
      // Gravity applies only to idle and walking states; jump, leap, climb and attack states move
      // vertically themselves or not at all. On stage 2 the camera follows the fall, but only
      // while cameraY is below 114 (128 - 14), so this branch leaves it at no more than 127. A
      // falling player is drawn in the standing frame, and render returns early, skipping walking
      // and the state switch.
      if (isFree(GameLevel.stage, level) && (state == 0 || state == 1 || state == 9)) { // falling.
         switch (GameLevel.stage) {
         case 4:
            posY += fallSpeed;
            break;
         case 3:
            posY += fallSpeed;
            break;
         case 2:
            posY += fallSpeed;
            if (level.cameraY < 128 - fallSpeed)
            {
               level.cameraY += fallSpeed;
            }
            break;
         case 1:
            posY += fallSpeed;
            break;
         case 0:
            posY += fallSpeed;
            break;
         case 5:
            posY += fallSpeed;
            break;
         }
         if (facing == 1)
            g.drawImage(playerImages[0], posX, posY, 0);
         else
            dg.drawImage(playerImages[0], posX, posY, 0, DirectGraphics.FLIP_HORIZONTAL);
         return;
      }
      // Walking moves STEP_SIZE per frame while a key is held, and frameIndex alternates the two
      // walk frames.
      if (keyDown && (state == 0 || state == 1)) {
         switch (facing) { //direction of the player
         case 1: // facing right.
            frameIndex = (frameIndex == 0) ? 1 : 0;
            // The right limit is x=1900, or 364 on stage 3. The camera starts following once posX
            // reaches 40 and stops at the limit minus 128 (1772 or 236), the width the camera
            // scrolls within.
            if (canMove(GameLevel.stage, level, 1) && (posX < (GameLevel.stage == 3 ? 364 : 1900))) {
               {
                  posX += STEP_SIZE;
                  if (posX >= 40) {
                     if (level.cameraX < (GameLevel.stage == 3 ? 364 : 1900) - 128)
                        level.cameraX += STEP_SIZE;
                  }
               }
            }
            break;
         case 0:// facing left.
            frameIndex = (frameIndex == 0) ? 1 : 0;
            // When walking left, the camera follows only while the player is at or left of 1842,
            // or 306 on stage 3 (58 px short of the right limit). Near the right edge the view
            // therefore stays put. The camera never goes below 0.
            if (canMove(GameLevel.stage, level, 0)) {
               if (posX > 0) {
                  posX -= STEP_SIZE;
                  if (GameLevel.stage == 3) {
                     if (level.cameraX > 0 && posX <= 306)
                        level.cameraX -= STEP_SIZE;
                  } else {
                     if (level.cameraX > 0 && posX <= 1842)
                        level.cameraX -= STEP_SIZE;
                  }
               }
            }
            break;
         }
         // Items are picked up only while walking, by running into them.
         collectItems(level);
      } else {
         // Releasing the key stops walking and returns to idle.
         if (!keyDown && (state == 0 || state == 1))
            state = 9;
      }
      switch (state) { //current state of the player
      case 0:
         dg.drawImage(playerImages[(walkFrames[frameIndex])], posX, posY, 0, DirectGraphics.FLIP_HORIZONTAL);
         break;
      case 1:
         g.drawImage(playerImages[(walkFrames[frameIndex])], posX, posY, 0);
         break;
      case 2:
         // The climb continues only while the key is held and hitTarget still finds a slot.
         // hitTarget is called with movement=false, so leaving the slot pushes the player back and
         // drops the state to idle. On stage 2 the camera rises with the player, clamped at 0.
         if (keyDown && hitTarget(GameLevel.stage, level, facing, false)) { // climbing up.
            SoundManager.playSound(SoundManager.gameSound);
            holding = true;
            climbFrame = (climbFrame == 0) ? 1 : 0;
            if (GameLevel.stage == 2) {
               if (level.cameraY - STEP_SIZE > 0) {
                  level.cameraY -= STEP_SIZE;
               } else {
                  level.cameraY = 0;
               }
            }
            posY -= STEP_SIZE;
         }

         // When facing right, the climbing frames are drawn 5 px to the right of posX.
         if (facing == 1)
            g.drawImage(playerImages[(climbFrames[climbFrame])], posX + 5, posY, 0);
         else
            dg.drawImage(playerImages[(climbFrames[climbFrame])], posX, posY, 0, DirectGraphics.FLIP_HORIZONTAL);
         break;
      case 3:
         // A climb down descends 3 px per frame while the player is still unsupported. Once isFree
         // finds support, the hold is released and the state goes back to idle.
         if (keyDown) {
            if (isFree(GameLevel.stage, level)) {
               SoundManager.playSound(SoundManager.gameSound);
               climbFrame = (climbFrame == 0) ? 1 : 0;
               posY += STEP_SIZE - 3;
               if (GameLevel.stage == 2 && (level.cameraY < 128))
                  level.cameraY += STEP_SIZE - 3;
            } else {
               holding = false;
               state = 9;
            }
         }

         if (facing == 1)
            g.drawImage(playerImages[(climbFrames[climbFrame])], posX + 5, posY, 0);
         else
            dg.drawImage(playerImages[(climbFrames[climbFrame])], posX, posY, 0, DirectGraphics.FLIP_HORIZONTAL);
         break;
      case 4:
         if (facing == 1)
            g.drawImage(playerImages[1], posX, posY, 0);
         else
            dg.drawImage(playerImages[1], posX, posY, 0, DirectGraphics.FLIP_HORIZONTAL);
         break;
      // The jump frame is drawn before the counter moves. Counters 0 to 2 rise 15 px each (45 px),
      // 3 and 4 fall 15 px each, and reaching 5 adds a final 15 px drop. That totals 45 px up and
      // 45 px down, landing at the starting height. On stage 2 the camera moves 5 px per step.
      case 5:  //jumping state
         if (facing == 1)
            g.drawImage(playerImages[(jumpFrames[jumpFrame])], posX, posY, 0);
         else
            dg.drawImage(playerImages[(jumpFrames[jumpFrame])], posX, posY, 0, DirectGraphics.FLIP_HORIZONTAL);
         if (canStand(GameLevel.stage, level)) {
            if (jumpFrame < 3) {
                  if (GameLevel.stage == 2) {
                     if (level.cameraY - 5 > 0) {
                        level.cameraY -= 5;
                     } else {
                        level.cameraY = 0;
                     }
                  }
               posY -= 15;
            } else {
                  if (GameLevel.stage == 2) {
                     level.cameraY += 5;
                  }
               posY += 15;
            }
            if (++swordFrame == 2)
               swordFrame = 0;
            jumpFrame++;
            if (jumpFrame == 5) {
                  if (GameLevel.stage == 2) {
                     level.cameraY += 5;
                  }
               posY += 15; // down to earth.
               jumpFrame = 0;
               state = 9; // idle.
            }
            break;
         }
         // Where canStand refuses headroom (stage 2 ceilings), the jump is cancelled on its first
         // frame and the player returns to idle.
         jumpFrame = 0;
         state = 9;
         break;
      // Only the drawing happens here; the leap's movement runs after the switch, so the frame
      // shown uses leapStep before it advances.
      case 6: // leaping state
         if (facing == 1)
            g.drawImage(playerImages[(leapFrames[leapStep])], posX, posY, 0);
         else
            dg.drawImage(playerImages[(leapFrames[leapStep])], posX, posY, 0, DirectGraphics.FLIP_HORIZONTAL);
         break;
      case 7: // dying.
         if (facing == 1)
            g.drawImage(playerImages[(dyingFrames[dyingFrame])], posX, posY, 0);
         else
            dg.drawImage(playerImages[(dyingFrames[dyingFrame])], posX, posY, 0, DirectGraphics.FLIP_HORIZONTAL);
         // After eight death frames a life is taken (lives is decremented before the test, so 1
         // life leads to game over). With lives left, the player respawns in place with full
         // health, a shield, no weapon and no power. Otherwise level images are released and the
         // canvas is sent to state 15.
         if (++dyingFrame == 8) {
            SoundManager.playSound(SoundManager.overSound);
            dyingFrame = 0;
            if (--lives > 0) {
               weapon = -1;
               shielded = true;
               health = 30;
               powered = false;
               state = 9;
            } else { // game over!!
               powered = false;
               weapon = -1;
               level.releaseImages();
               System.gc();
               GameCanvas.state = GameCanvas.STATE_TRANSITION_OUT;
            }
         }
         break;
      case 9:
         if (facing == 1)
            g.drawImage(playerImages[0], posX, posY, 0);
         else
            dg.drawImage(playerImages[0], posX, posY, 0, DirectGraphics.FLIP_HORIZONTAL);
         break;
      // The sword works only on the ground. The body frame and sword image come from swordFrame,
      // and the sword image index is shifted by 2 when powered. When facing left, both are drawn
      // 12 px further left and flipped.
      case 21: // sword attack.
         if (!isFree(GameLevel.stage, level)) {
            if (facing == 1) {
               g.drawImage(playerImages[(swingFrames[swordFrame])], posX, posY, 0);
               g.drawImage(swordImages[(swordIndex[swordFrame]) + ((powered) ? 2 : 0)], posX + 30, posY + 15, 0);
            } else {
               dg.drawImage(playerImages[(swingFrames[swordFrame])], posX - 12, posY, 0, DirectGraphics.FLIP_HORIZONTAL);
               dg.drawImage(swordImages[(swordIndex[swordFrame]) + ((powered) ? 2 : 0)], posX - 13 - 12, posY + 15, 0, DirectGraphics.FLIP_HORIZONTAL);
            }
            // checkSwordHits runs on both sword frames, so an enemy in reach for the whole swing
            // is hit twice (2 x 10000 = 20000 damage unpowered).
            checkSwordHits(level);
            if (++swordFrame == 2) {
               swordFrame = 0;
               state = 9;
            }
         }
         break;
      // The slash draws its sword 3 px lower than the swing and returns to state 4 instead of
      // idle.
      case 22: // slash attack state (down).
         if (!isFree(GameLevel.stage, level)) {
            if (facing == 1) {
               g.drawImage(playerImages[(slashFrames[swordFrame])], posX, posY, 0);
               g.drawImage(swordImages[(swordIndex[swordFrame]) + ((powered) ? 2 : 0)], posX + 30, posY + 18, 0);
            } else {
               dg.drawImage(playerImages[(slashFrames[swordFrame])], posX - 12, posY, 0, DirectGraphics.FLIP_HORIZONTAL);
               dg.drawImage(swordImages[(swordIndex[swordFrame]) + ((powered) ? 2 : 0)], posX - 15 - 12, posY + 18, 0, DirectGraphics.FLIP_HORIZONTAL);
            }
            checkSwordHits(level);
            if (++swordFrame == 2) {
               swordFrame = 0;
               state = 4;
            }
         }
         break;
      // The firing pose lasts two frames, then the player returns to idle.
      case 23: // firing.
         if (facing == 1)
            g.drawImage(playerImages[(fireFrames[fireFrame])], posX, posY, 0);
         else
            dg.drawImage(playerImages[(fireFrames[fireFrame])], posX, posY, 0, DirectGraphics.FLIP_HORIZONTAL);
         if (++fireFrame == 2) {
            fireFrame = 0;
            state = 9;
         }
         break;
      case 100: // explosion attack.
         // The explosion plays only on the ground. From counter 4 on, the overlay is drawn centred
         // at (cameraX+64, cameraY+64).
         if (!isFree(GameLevel.stage, level)) {
            g.drawImage(playerImages[(explodeFrames[explodeFrame])], posX, posY, 0);
            if (explodeFrame > 3) {
               if (explodeImage == null) {
                  explodeImage = GameCanvas.loadImage("/images/explode.png");
               }
               if (explodeImage != null)
                  g.drawImage(explodeImage, 64 + level.cameraX, 64 + level.cameraY, Graphics.HCENTER | Graphics.VCENTER);
            }
            // On the tenth frame, every live enemy whose x is within (-30, 128) of cameraX takes
            // three times the current damage (30000, or 90000 when powered). Kills add an effect
            // entry, free the slot and add the enemy's own enemies[i][7] score. The attack then
            // costs 10 health and returns to idle.
            if (++explodeFrame == 10) {
               for (int i = 0; i < level.enemies.length; i++) {
                  if (level.enemies[i][10] != 0) {
                     if (((level.enemies[i][0] - level.cameraX) > -30) && ((level.enemies[i][0] - level.cameraX) < + 128)) {
                        if ((level.enemies[i][5] -= (damage * 3)) <= 0) {
                           int[] ps = { level.enemies[i][0], level.enemies[i][1], level.enemies[i][3], 0 };
                           level.explosions.addElement(ps);
                           level.enemies[i][10] = 0; // mark the position of the array as free
                           score += level.enemies[i][7];
                        }
                     }
                  }
               }
               health -= 10;
               explodeImage = null;
               System.gc();
               explodeFrame = 0;
               state = 9; // reset!!
            }
         }
         break;
      }
      // The leap moves 12 px horizontally per frame, only where canMove allows. Rising steps
      // (leapStep 0 to 2) lift 12 px each, 36 in total. Later steps and the final step each drop
      // 12 px, but only while unsupported, and only when canStand gives headroom.
      if (state == 6) { // leap.
         if (facing == 1) {
            if (posX >= 40) {
               // The camera follows when moving right once posX is at least 40 and cameraX is
               // below 1792; it is clamped to the stage width minus 128 (1792, or 256 on stage 3).
               if (level.cameraX < 1792) {
                  if (canMove(GameLevel.stage, level, 1)) {
                     if (level.cameraX + 12 > (GameLevel.stage == 3 ? 384 : 1920) - 128) {
                        level.cameraX = (GameLevel.stage == 3 ? 384 : 1920) - 128;
                     } else {
                        level.cameraX += 12; // camera.
                     }
                  }
               }
            }
            if (posX < (GameLevel.stage == 3 ? 364 : 1900))
               if (canMove(GameLevel.stage, level, 1))
                  posX += 12;
         } else {
            // When moving left, the camera follows while the player is at or left of the stage
            // width minus 78 (1842, or 306 on stage 3), clamped at 0.
            if (level.cameraX > 0 && posX <= (GameLevel.stage == 3 ? 384 : 1920) - 78) {
               if (canMove(GameLevel.stage, level, 0)) {
                  if (level.cameraX - 12 < 0) {
                     level.cameraX = 0;
                  } else {
                     level.cameraX -= 12; // camera.
                  }
               }
            }
            if (posX > 0) {
               if (canMove(GameLevel.stage, level, 0))
                  posX -= 12;
            }
         }
         if (canStand(GameLevel.stage, level)) {
            if (leapStep < 3) {
                  posY -= 12;
                  if (GameLevel.stage == 2) {
                     if (level.cameraY - 12 > 0) {
                        level.cameraY -= 12; // camera.
                     } else {
                        level.cameraY = 0;
                     }
                  }
            } else {
               if (isFree(GameLevel.stage, level)) {
                  posY += 12;
                  if (GameLevel.stage == 2) {
                     level.cameraY += 12;
                  }
               }
            }
         }
         leapStep++;
         // After five steps the leap ends in idle, with one last 12 px drop if still airborne.
         if (leapStep == 5) {
            if (isFree(GameLevel.stage, level)) {
               posY += 12;
               if (GameLevel.stage == 2) {
                  level.cameraY += 12;
               }
            }
            leapStep = 0;
            state = 9; // reset.
         }
      }
   }

   /**
    * Checks if the player may rise at their current stage and position.
    * Returns false inside two blocked areas of stage 2, true otherwise.
    *
    * @param stage The current game stage
    * @param level The GameLevel object
    * @return boolean indicating if the player may rise
    */
   public boolean canStand(int stage, GameLevel level) {
      // Stage 2 has two low ceilings: x spans [496, 816) and [896, 1127), judged on an 18 px wide
      // player. Inside them, headroom fails when posY - 12 is above 162 or 44 respectively. For
      // example, posX 500 and posY 170 give 158 < 162, so the player cannot rise. Every other
      // stage always has headroom.
      switch (stage) {
      case 2:
         if (posX + 18 > 496 && posX < 816 && ((posY - 12) < 162 ))   return false;
         if (posX + 18 > 896 && posX < 1127 && ((posY - 12) < 44 ))  return false;
         break;
      }
      return true;
   }

   /**
    * Checks if the player touches a climbable slot at their current stage and position.
    * Returns true if a slot is touched. Otherwise resets the player's state and,
    * unless movement is true, pushes the player back.
    *
    * @param stage The current game stage
    * @param level The GameLevel object
    * @param direction The direction of the player
    * @param movement If true, the player is not pushed back
    * @return boolean indicating if the player touches a slot
    */
   public boolean hitTarget(int stage, GameLevel level, int direction, boolean movement) {
      // A slot is touched when the feet line posY+32 lies strictly inside the slot's 32 px height.
      // Horizontally, the front edge posX+20 must lie within the slot's first 10 px when facing
      // right, or posX within its 18 px width when facing left. Stages other than 2 and 4 have no
      // slots, so they always take the failure path.
      switch (stage) {
      case 2:
         for (int i = 0; i < level.blockSlots.length; i++) {
            if (direction == 1) {
               if ((posY + 32) > level.blockSlots[i][1] && (posY + 32) < level.blockSlots[i][1] + 32 && (posX + 20) > level.blockSlots[i][0]
                     && (posX + 20) < level.blockSlots[i][0] + 10)
                  return true;
            } else {
               if ((posY + 32) > level.blockSlots[i][1] && (posY + 32) < level.blockSlots[i][1] + 32 && (posX) > level.blockSlots[i][0]
                     && (posX) < level.blockSlots[i][0] + 18)
                  return true;
            }
         }
         break;
      case 4:
         for (int i = 0; i < level.emblemSlots.length; i++) {
            if (direction == 1) {
               if ((posY + 32) > level.emblemSlots[i][1] && (posY + 32) < level.emblemSlots[i][1] + 32
                     && (posX + 20) > level.emblemSlots[i][0] && (posX + 20) < level.emblemSlots[i][0] + 10)
                  return true;
            } else {
               if ((posY + 32) > level.emblemSlots[i][1] && (posY + 32) < level.emblemSlots[i][1] + 32 && (posX) > level.emblemSlots[i][0]
                     && (posX) < level.emblemSlots[i][0] + 18)
                  return true;
            }
         }
         break;
      }
      // On failure without movement, the player is pushed: facing right moves player and camera 5
      // px to the right; facing left moves them 10 px left and lifts the player 4 px. The camera
      // shift is not clamped.
      if (!movement) {
         if (direction == 1) {
            level.cameraX += STEP_SIZE - 1;
            posX += STEP_SIZE - 1;
         } else {
            level.cameraX -= STEP_SIZE + 4;
               posY -= STEP_SIZE - 2;
            posX -= STEP_SIZE + 4;
         }
      }
      // Every failure leaves the player idle and unblocked, clears climbStarted and marks bounced,
      // which enables stage 2 coin-slot snapping in isFree.
      bounced = true;
      state = 9;
      blocked = false;
      climbStarted = false;
      return false;
   }

   /**
    * Checks if the player can move in the given direction at their current stage and position.
    * Returns true if the player can move, false otherwise.
    *
    * @param stage The current game stage
    * @param level The GameLevel object
    * @param direction The direction to move
    * @return boolean indicating if the player can move
    */
   public boolean canMove(int stage, GameLevel level, int direction) {
      // Obstacle tests per stage. Stage 0 uses ROW2_XS at rowY1 and stage 1 uses ROW1_XS at rowY2,
      // both sized by ITEM_REGIONS[8]. Stage 3 bounds the arena and tests doorXs at bottomY.
      // Stages 2 and 4 test slots and mark the player blocked.
      switch (stage) {
      case 0:
         for (int i = 0; i < GameLevel.ROW2_XS.length; i++) {
            if (overlaps(GameLevel.ROW2_XS[i], level.rowY1, GameLevel.ITEM_REGIONS[8][2], GameLevel.ITEM_REGIONS[8][3], direction, 0))
               return false;
         }
         break;
      case 1:
         for (int i = 0; i < GameLevel.ROW1_XS.length; i++) {
            if (overlaps(GameLevel.ROW1_XS[i], level.rowY2, GameLevel.ITEM_REGIONS[8][2], GameLevel.ITEM_REGIONS[8][3], direction, 0))
               return false;
         }
         break;
      case 3:
         if (direction == 1) {
            // The stage 3 arena spans x 32 to 352. Moving right is tested with the front edge at
            // posX+35, so posX 318 (353) is already refused.
            if ((posX + 35 < 32) || (posX + 35 > 352))
               return false;
         } else {
            if ((posX < 32) || (posX > 352))
               return false;
         }
         for (int i = 0; i < level.doorXs.length; i++)
         {
            if (overlaps(level.doorXs[i], level.bottomY, GameLevel.ITEM_REGIONS[8][2], GameLevel.ITEM_REGIONS[8][3], direction, 0))
               return false;
         }
         break;
      case 2:
         for (int i = 0; i < level.blockSlots.length; i++) {
            if (direction == 1) {
               // Slot tests use an 18 px wide player whose body spans posY to posY+30 against the
               // slot's 32 px height. A hit sets blocked, which onKey and render later read.
               if ((posX + 18) >= level.blockSlots[i][0] && (posX + 18) <= level.blockSlots[i][0] + 18 && (posY + 30) > level.blockSlots[i][1]
                     && (posY) < level.blockSlots[i][1] + 32) {
                  blocked = true;
                  return false;
               }
            } else {
               if ((posX) <= (level.blockSlots[i][0] + 18) && (posX + 20) > (level.blockSlots[i][0] + 18) && (posY + 30) > level.blockSlots[i][1]
                     && (posY) < level.blockSlots[i][1] + 32) {
                  blocked = true;
                  return false;
               }
            }
         }
         break;
      case 4:
         for (int i = 0; i < level.emblemSlots.length; i++) {
            if (direction == 1) {
               if ((posX + 18) >= level.emblemSlots[i][0] && (posX + 18) <= level.emblemSlots[i][0] + 18 && (posY + 30) > level.emblemSlots[i][1]
                     && (posY) < level.emblemSlots[i][1] + 32) {
                  blocked = true;
                  return false;
               }
            } else {
               if ((posX) <= (level.emblemSlots[i][0] + 18) && (posX + 20) > (level.emblemSlots[i][0] + 18) && (posY + 30) > level.emblemSlots[i][1]
                     && (posY) < level.emblemSlots[i][1] + 32) {
                  blocked = true;
                  return false;
               }
            }
         }
         break;
      }
      // Every successful move releases any slot hold.
      holding = false;
      return true;
   }

   /**
    * Checks if the player is in the air at their current stage and position.
    * Snaps the player onto the ground or a platform when standing on one,
    * and applies hazard damage where the stage has hazards.
    *
    * @param stage The current game stage
    * @param level The GameLevel object
    * @return true if the player is not supported by anything, false otherwise
    */
   public boolean isFree(int stage, GameLevel level) {
      // Returns false when something supports the player, snapping posY onto the surface. Ground
      // tests look one fall step ahead (posY + fallSpeed), so a falling player lands exactly on
      // the line instead of sinking past it. Climbing, jumping and leaping states skip the ground
      // test. This method is called several times per frame, and each call inside a hazard costs
      // health again.
      switch (stage) {
      case 0:
         if (((posY + fallSpeed >= 88) && (state != 2) && (state != 5) && (state != 6))) {
            // Stage 0 hazard zones hurt only a grounded player whose 30 px wide body overlaps one
            // of three x ranges; hitTimer spaces out that damage.
            if ((((posX + 30) > 160) && (posX < 336)) || (((posX + 30) > 1033) && (posX < 1047)) || (((posX + 30 > 1138) && (posX < 1152)))) // hazard zone.
            {
               if (!shielded) {
                  if ((state != 100))  // during the explosion attack, immune to damage
                  {
                     if (hitTimer == 0){
                        health -= 2;
                     }
                     hitTimer = (hitTimer >= 5) ? 0 : hitTimer + 1;
                  }
               }
            }
            posY = 88;
            return false; // standing on the ground.
         }
         // ROW2_XS platforms are tested 2 px narrower on the left and 6 px narrower overall, then
         // the player is snapped to y=52.
         for (int i = 0; i < GameLevel.ROW2_XS.length; i++) {
            if (overlaps(GameLevel.ROW2_XS[i] + 2, level.rowY1, GameLevel.ITEM_REGIONS[8][2] - 6, GameLevel.ITEM_REGIONS[8][3], -1, 1)) {
               if (posY != 52)
                  posY = 52;
               return false;
            }
         }
         // Long platforms run from ROW6_XS[i] to ROW5_XS[i] plus the width in ITEM_REGIONS[10]. The
         // player is caught when the feet (posY+35) are 3 to 10 px below rowY4, then snapped to
         // y=28.
         for (int i = 0; i < GameLevel.ROW6_XS.length; i++) {
            if ((posX + 15) > GameLevel.ROW6_XS[i] && (posX + 18) < GameLevel.ROW5_XS[i] + GameLevel.ITEM_REGIONS[10][2] && (posY + 35) >= level.rowY4 + 3
                  && (posY + 35) <= level.rowY4 + 7 + 3) {
               if (posY != 28)
                  posY = 28;
               return false;
            }
         }
         break;
      case 3:
         // Stage 3 has ground at 70, door tops that support without snapping, and a ledge from x
         // 64 to 320 caught when the feet are in (43, 58], snapped to y=11.
         if (((posY + fallSpeed >= 70) && (state != 2) && (state != 5) && (state != 6))) {
            posY = 70;
            return false; // standing on the ground.
         }
         for (int i = 0; i < level.doorXs.length; i++)
         {
            if (overlaps(level.doorXs[i] + 2, level.bottomY, GameLevel.ITEM_REGIONS[8][2] - 6, GameLevel.ITEM_REGIONS[8][3], -1, 1)) {
               return false;
            }
         }
         if (((posX + 15) > 64) && ((posX + 15) < 320) && ((posY + 35) > 43) && ((posY + 35) <= 58)) {
            if (posY != 11)
               posY = 11;
            return false;
         }
         break;
      case 4:
         // Stage 4 floaters hurt a player whose feet are between 72 and 87 and whose body lies
         // within the floater's 32 px. There is no throttle here, so the damage is 2 per call.
         for (int i = 0; i < level.logSlots.length; i++) {
            if (posX >= level.logSlots[i] && (posX + 15) <= level.logSlots[i] + 32 && (posY + 35) >= 72 && (posY + 35) <= 87)
            {
               if (!shielded)
               {
                  if ((state != 100))  // during the explosion attack, immune to damage
                     health -= 2;
               }
            }
         }
         if (posY + fallSpeed >= 72 && (state != 2) && (state != 5) && (state != 6)) {
            posY = 72;
            return false; // standing on the ground.
         }
         // Stage 4 has two raised surfaces: x 795 to 1349 snaps to y=48 and x 677 to 815 snaps to
         // y=-1, each caught within a 10 to 15 px window around the feet.
         if (((posY + 35) >= 80) && ((posY + 35) <= 90) && ((posX + 15) >= 795) && ((posX + 18) <= 1349)) {
            if (posY != 44 + 4)
               posY = 44 + 4;
            return false;
         }
         if (((posY + 35) >= 29) && ((posY + 35) <= 44) && ((posX + 15) >= 677) && ((posX + 18) <= 815)) {
            if (posY != -1)
               posY = -1;
            return false;
         }
         break;
      case 2:
         // Stage 2 has two hazard boxes, hit by the feet line within a 15 px band, costing 2
         // health per call unless shielded or exploding.
         if (posX >= 271 && (posX + 15) <= 431 && (posY + 35) >= 194 && (posY + 35) <= 209) {
            if (!shielded) {
               if ((state != 100))  // during the explosion attack, immune to damage
                  health -= 2;
            }
         }
         if (posX >= 1407 && (posX + 15) <= 1455 && (posY + 35) >= 225 && (posY + 35) <= 240) {
            if (!shielded) {
               if ((state != 100))  // during the explosion attack, immune to damage
                  health -= 2;
            }
         }
         // Landing on stage 2 ground (y=198) also pins cameraY at 128, the bottom of the vertical
         // scroll.
         if (posY + fallSpeed >= 198 && (state != 2) && (state != 5) && (state != 6)) {
            posY = 198;
            level.cameraY = 128;
            return false; // standing on the ground.
         }
         // Coin slots whose y is not 150 act as platforms. The player is only repositioned after a
         // failed hitTarget (bounced) and outside a climb start: the feet go 36 px above the slot,
         // and the camera is placed 70 px above the player, clamped at 0. For example, a slot at
         // y=200 gives posY 164 and cameraY 94.
         for (int i = 0; i < level.coinSlots.length; i++) {
            if (overlaps(level.coinSlots[i][0], level.coinSlots[i][1], GameLevel.ENTITY_REGIONS[7][2], GameLevel.ENTITY_REGIONS[7][3], -1, 1)) {
               if (level.coinSlots[i][1] != 150) {
                  if ((!climbStarted) && (bounced)) {
                     posY = level.coinSlots[i][1] - 36;
                     if (posY - 70 > 0) {
                        level.cameraY = posY - 70;
                     } else {
                        level.cameraY = 0;
                     }
                  }
                  return false;
               }
            }
         }
         break;
      case 1:
         // Stage 1 has ground at 70, and two ledges (x 0 to 1711 and 1799 to 1831) caught when the
         // feet are in (43, 58], snapped to y=11. ROW1_XS tops support without snapping.
         if (((posY + fallSpeed >= 70) && (state != 2) && (state != 5) && (state != 6))) {
            posY = 70;
            return false; // standing on the ground.
         }
         if (((posX + 15) > 0) && ((posX + 15) < 1711) && ((posY + 35) > 43) && ((posY + 35) <= 58)) {
            if (posY != 11)
               posY = 11;
            return false;
         }
         if (((posX + 15) > 1799) && ((posX + 15) < 1831) && ((posY + 35) > 43) && ((posY + 35) <= 58)) {
            if (posY != 11)
               posY = 11;
            return false;
         }
         for (int i = 0; i < GameLevel.ROW1_XS.length; i++)
         {
            if (overlaps(GameLevel.ROW1_XS[i] + 2, level.rowY2, GameLevel.ITEM_REGIONS[8][2] - 6, GameLevel.ITEM_REGIONS[8][3], -1, 1)) {
               return false;
            }
         }
         break;
      }
      return true;
   }

   /**
    * Checks if the player's projectiles hit enemies or entities.
    * Damages hit enemies and knocks hit entities loose with a random item type.
    *
    * @param level The GameLevel object
    * @return true if the weapon 5 projectile hit something, false otherwise
    */
   public boolean checkProjectileHits(GameLevel level) {
      int X = 0, Y = 0, value = 0;
      // Only live enemy slots (enemies[i][10] != 0) are tested, each with a 35 x 20 box at its
      // position. A kill adds an effect entry {x, y, type, 0}, frees the slot, counts the kill and
      // adds a score for the type: 100 for type 0, 200 for type 1, 300 for type 2, 400 for type 3
      // and 10000 for type 4.
      for (int i = 0; i < level.enemies.length; i++) {
         if (level.enemies[i][10] != 0) {
            X = level.enemies[i][0];
            Y = level.enemies[i][1];
            if (weapon == 4) {
               for (int j = 0; j < projectiles.size(); j++) {
                  int[] ps = (int[]) projectiles.elementAt(j);
                  // A hit that does not kill leaves the shot flying, so it can hit the same enemy
                  // again on the next tick. Only killing shots are removed.
                  if (overlaps(ps[0], ps[1], GameLevel.SPRITE_POSITIONS[effectFrame][1], 14, X, Y, 35, 20)) {
                     if ((level.enemies[i][5] -= damage) <= 0) {
                        int[] ps2 = { level.enemies[i][0], level.enemies[i][1], level.enemies[i][3], 0 };
                        level.explosions.addElement(ps2);
                        level.enemies[i][10] = 0; // mark position of the array as free.
                        value = 0;
                        switch (level.enemies[i][3]) {
                        case 0:
                           value = 100;
                           break;
                        case 1:
                           value = 200;
                           break;
                        case 2:
                           value = 300;
                           break;
                        case 3:
                           value = 400;
                           break;
                        case 4:
                           value = 10000;
                           break;
                        }
                        killCount += 1;
                        score += value;
                        projectiles.removeElementAt(j);
                        break;
                     }
                  }
               }
            } else if (weapon == 5) {
               // The returning projectile reports true at the first enemy it overlaps, whether or
               // not the hit kills. It is not stopped, so it can keep hitting on later ticks.
               if (effectData[2] == 0) { // weapon still active.
                  if (overlaps(effectData[0], effectData[1], GameLevel.SPRITE_POSITIONS[effectFrame][1], 14, X, Y, 35, 20)) {
                     if ((level.enemies[i][5] -= damage) <= 0) {
                        int[] ps2 = { level.enemies[i][0], level.enemies[i][1], level.enemies[i][3], 0 };
                        level.explosions.addElement(ps2);
                        level.enemies[i][10] = 0; // mark position of the array as free.
                        value = 0;
                        switch (level.enemies[i][3]) {
                        case 0:
                           value = 100;
                           break;
                        case 1:
                           value = 200;
                           break;
                        case 2:
                           value = 300;
                           break;
                        case 3:
                           value = 400;
                           break;
                        case 4:
                           value = 10000;

                        }
                        killCount += 1;
                        score += value;
                     }
                     return true;
                  }
               }
            }
         }
      }
      // Entities still at type 0 are knocked loose when hit by a projectile box overlapping a 20 x
      // 35 box ending at their y. The entity drops 10 px and gets a random type from 1 to 6 (abs
      // of a value in -5..5, plus 1), which collectItems later turns into a pickup.
      for (int i = 0; i < level.entities.length; i++) {
         X = level.entities[i][0];
         Y = level.entities[i][1];
         if (level.entities[i][2] == 0) {
            if (weapon == 4) {
               for (int j = 0; j < projectiles.size(); j++) {
                  int[] ps = (int[]) projectiles.elementAt(j);
                  if (overlaps(ps[0], ps[1], GameLevel.SPRITE_POSITIONS[effectFrame][1], 14, X, Y - 20, 20, 35)) {
                     level.entities[i][1] += 10;
                     level.entities[i][2] = Math.abs(GameCanvas.random.nextInt() % 6) + 1;
                     projectiles.removeElementAt(j);
                     break;
                  }
               }
            } else if (weapon == 5) {
               if (effectData[2] == 0) { // weapon still active.
                  if (overlaps(effectData[0], effectData[1], GameLevel.SPRITE_POSITIONS[effectFrame][1], 14, X, Y - 20, 20, 35)) {
                     if (weapon == 4)
                        effectData[2] = 1;
                     level.entities[i][1] += 10;
                     level.entities[i][2] = Math.abs(GameCanvas.random.nextInt() % 6) + 1;
                     return true;
                  }
               }
            }
         }
      }
      return false;
   }

   /**
    * Checks sword hits against enemies and entities in front of the player.
    * Hit enemies lose health and are removed when it runs out;
    * hit entities drop and get a random item type.
    *
    * @param level The GameLevel object
    * @return always false
    */
   public boolean checkSwordHits(GameLevel level) {
      int X = 0, Y = 0, value = 0;
      // Sword reach is 12 x 13 px, or 15 x 16 px when powered.
      int XS = (powered) ? 15 : 12, YS = (powered) ? 16 : 13;
      for (int i = 0; i < level.enemies.length; i++) {
         X = level.enemies[i][0];
         Y = level.enemies[i][1];
         if (level.enemies[i][10] != 0) {
            if (facing == 1) {
               // Facing right, the blade runs from posX+25 to posX+25+XS and must reach the
               // enemy's 20 px width. At posX 100 unpowered, that means enemy x in (105, 137].
               // Vertically, the blade line posY+15 must fall within the enemy's 35 px height.
               // Type 0 enemies can also be hit by the blade tip at posY+15+YS.
               if ((posX + 25 + XS >= X && posX + 25 < X + 20)
                     && (((posY + 15 <= Y + 35) && (posY + 15 >= Y)) || ((level.enemies[i][3] != 0) ? false : ((posY + 15 + YS >= Y) && (posY + 15 + YS <= Y + 35))))) {
                  if ((level.enemies[i][5] -= damage) <= 0) {
                     int[] ps2 = { level.enemies[i][0], level.enemies[i][1], level.enemies[i][3], 0 };
                     level.explosions.addElement(ps2);
                     level.enemies[i][10] = 0; // mark position of the array as free.
                     value = 0;
                     switch (level.enemies[i][3]) {
                     case 0:
                        value = 100;
                        break;
                     case 1:
                        value = 200;
                        break;
                     case 2:
                        value = 300;
                        break;
                     case 3:
                        value = 400;
                        break;
                     case 4:
                        value = 10000;

                     }
                     killCount += 1;
                     score += value;
                  }
               }
            } else {
               // Facing left, the blade extends XS px left of posX, and the enemy must start left
               // of posX.
               if ((posX - XS <= X + 20 && posX > X)
                     && (((posY + 15 <= Y + 35) && (posY + 15 >= Y)) || ((level.enemies[i][3] != 0) ? false : ((posY + 15 + YS >= Y) && (posY + 15 + YS <= Y + 35))))) {
                  if ((level.enemies[i][5] -= damage) <= 0) {
                     int[] ps2 = { level.enemies[i][0], level.enemies[i][1], level.enemies[i][3], 0 };
                     level.explosions.addElement(ps2);
                     level.enemies[i][10] = 0; // mark position of the array as free
                     value = 0;
                     switch (level.enemies[i][3]) {
                     case 0:
                        value = 100;
                        break;
                     case 1:
                        value = 200;
                        break;
                     case 2:
                        value = 300;
                        break;
                     case 3:
                        value = 400;
                        break;
                     case 4:
                        value = 10000;

                     }
                     killCount += 1;
                     score += value;
                  }
               }
            }
         }
      }
      // Sword hits on entities use a fixed reach and height regardless of power, and only entities
      // still at type 0 react. On stage 2, entity 0 always becomes type 2, which collectItems
      // treats as an extra life; every other entity gets a random type from 1 to 5.
      for (int i = 0; i < level.entities.length; i++) {
         X = level.entities[i][0];
         Y = level.entities[i][1];
         if (facing == 1) {
            if ((posX + 35 + 15 >= X) && (posX + 35 < X + 20)
                  && (((posY + 15 <= Y + 35) && (posY + 15 >= Y)) || ((posY + 15 + 16 >= Y) && (posY + 15 + 16 <= Y + 35))))
            {
               if (level.entities[i][2] == 0) {
                  level.entities[i][1] += 10;
                  if ((GameLevel.stage == 2) && (i == 0))
                     level.entities[i][2] = 2;
                  else
                     level.entities[i][2] = Math.abs(GameCanvas.random.nextInt() % 5) + 1; // 1 - 5.

               }
            }
         } else {
            if ((posX - 15 <= X + 20) && (posX > X)
                  && (((posY + 15 <= Y + 35) && (posY + 15 >= Y)) || ((posY + 15 + 16 >= Y) && (posY + 15 + 16 <= Y + 35))))
            {
               if (level.entities[i][2] == 0) {
                  level.entities[i][1] += 10;
                  if ((GameLevel.stage == 2) && (i == 0))
                     level.entities[i][2] = 2;
                  else
                     level.entities[i][2] = Math.abs(GameCanvas.random.nextInt() % 5) + 1; // 1 - 5.

               }
            }
         }
      }
      return false;
   }

   /**
    * Checks the player against a rectangle, either sideways in a direction or as a platform below.
    *
    * @param ax The x-coordinate of the rectangle
    * @param ay The y-coordinate of the rectangle
    * @param aw The width of the rectangle
    * @param ah The height of the rectangle (not used)
    * @param direction The direction to check (1 for right, otherwise left)
    * @param type The type of check (0 for direction check, 1 for platform check)
    * @return boolean indicating if the player touches the rectangle
    */
   private boolean overlaps(int ax, int ay, int aw, int ah, int direction, int type) {
      // The obstacle's height is never read. A side test (type 0) blocks whenever the obstacle's
      // top is above the player's lower body (posY+30). A platform test (type 1) needs horizontal
      // overlap and posY within [ay - 36, ay + 3]; for example, ay=88 accepts posY from 52 to 91.
      switch (type) {
      case 0:
         if (direction == 1) {
            // Moving right is blocked when the player's front edge posX+18 lies on the obstacle's
            // x span.
            if (((posX + 18) >= ax) && ((posX + 18) <= ax + aw) && ((posY + 30) > ay)) {
               return true;
            }
         } else {
            // Moving left is blocked when the obstacle's right edge lies in [posX, posX+20).
            if (((posX) <= (ax + aw)) && ((posX + 20) > (ax + aw)) && ((posY + 30) > ay)) {
               return true;
            }
         }
         break;
      case 1:
         if ((posX + 15) > ax && posX <= ((ax + aw) - 5) && (posY + 36) >= ay) {
            if (posY <= ay + 3) {
               return true;
            }
         }
         break;
      }
      return false;
   }

   /**
    * Collects items from the level and updates the player's weapon and health accordingly.
    *
    * @param level The GameLevel object
    */
   public void collectItems(GameLevel level) {
      int X = 0, Y = 0, value = 0;
      // An entity is touched when it lies just ahead of the player and overlaps vertically.
      // Touching applies only types other than 0 (not yet knocked loose) and -1 (already
      // collected), and marks the entity -1 so it pays out once.
      for (int i = 0; i < level.entities.length; i++) {
         X = level.entities[i][0];
         Y = level.entities[i][1];
         if (facing == 1) {
            if ((posX + 15 >= X) && (posX + 15 < X + 10)
                  && (((posY <= Y + 15) && (posY + 36 >= Y)) || ((posY + 25 + 16 >= Y) && (posY + 25 + 16 <= Y + 35))))
            {
                  // Any touch empties the straight-shot Vector, even when the entity has nothing
                  // to give.
                  projectiles.removeAllElements();
                  // On stage 2, entity 0 always gives an extra life instead of its type's effect.
                  if ((GameLevel.stage == 2) && (i == 0)) {
                     if ((level.entities[i][2] != 0) && (level.entities[i][2] != -1)) {
                        lives++; // extra life.
                        level.entities[i][2] = -1;
                        SoundManager.playSound(SoundManager.titleSound);
                     }
                  } else {
                     if ((level.entities[i][2] != 0) && (level.entities[i][2] != -1)) {
                        // Types 2 (health) and 6 (points) leave the current weapon in place; the
                        // other types replace it.
                        if (((level.entities[i][2] != 6) && (level.entities[i][2] != 2)))
                           weapon = level.entities[i][2];
                        // Type 1 powers the sword and removes ammo and shield. Type 3 shields for
                        // 51 frames and removes power and ammo. Types 4 and 5 arm 10 straight
                        // shots or 4 returning throws. Type 6 adds 2000 points.
                        switch (level.entities[i][2]) {
                        case 1: // powered up.
                           ammo = 0;
                           powered = true;
                           shielded = false;
                           break;
                        case 2: // extra health.
                           // Heals 5 health but never above 30; for example, 28 becomes 30.
                           health = Math.min(30, health + 5); // healing.
                           break;
                        case 3: // shield.
                           ammo = 0;
                           haloTimer = 50;
                           powered = false;
                           shielded = true;
                           break;
                        case 4:
                           powered = false;
                           shielded = false;
                           ammo = 10;
                           break;
                        case 5:
                           powered = false;
                           shielded = false;
                           ammo = 4;
                           break;
                        case 6:
                           score += 2000; // extra points.
                           break;
                        }
                        SoundManager.playSound(SoundManager.titleSound);
                        level.entities[i][2] = -1; // collected.
                        effectFrame = 0;
                        // Moves the returning projectile's position off-screen to -100.
                        effectData[0] = -100;
                        effectData[1] = -100;
                     }
                  }
            }
         } else {
            // Mirror of the right-facing pickup, using a 15 px reach to the left of posX.
            if ((posX - 15 <= X + 20) && (posX > X)
                  && (((posY <= Y + 15) && (posY + 36 >= Y)) || ((posY + 25 + 16 >= Y) && (posY + 25 + 16 <= Y + 35))))
                  {
               projectiles.removeAllElements();
               if ((GameLevel.stage == 2) && (i == 0)) {
                  if ((level.entities[i][2] != 0) && (level.entities[i][2] != -1)) {
                     lives++; // extra life.
                     level.entities[i][2] = -1;
                     SoundManager.playSound(SoundManager.titleSound);
                  }
               } else {
                  if ((level.entities[i][2] != 0) && (level.entities[i][2] != -1)) {
                     if (((level.entities[i][2] != 6) && (level.entities[i][2] != 2)))
                        weapon = level.entities[i][2];
                     switch (level.entities[i][2]) {
                     case 1: // powered up.
                        ammo = 0;
                        powered = true;
                        shielded = false;
                        break;
                     case 2: // extra health.
                        health = Math.min(30, health + 5); // healing.
                        break;
                     case 3: // shield.
                        ammo = 0;
                        haloTimer = 50;
                        powered = false;
                        shielded = true;
                        break;
                     case 4:
                        powered = false;
                        shielded = false;
                        ammo = 10;
                        break;
                     case 5:
                        powered = false;
                        shielded = false;
                        ammo = 4;
                        break;
                     case 6:
                        score += 2000; // extra points.
                        break;
                     }
                     SoundManager.playSound(SoundManager.titleSound);
                     effectFrame = 0;
                     level.entities[i][2] = -1; // collected.
                     effectData[0] = -100;
                     effectData[1] = -100;
                  }
               }
            }
         }
      }
   }

   /**
    * Checks if enemies or their projectiles touch the player and subtracts health if necessary.
    *
    * @param level The GameLevel object
    * @return always false
    */
   public boolean checkEnemyHits(GameLevel level) {
      int X = 0, Y = 0;
      // Contact damage is applied every frame the boxes overlap. One health per frame drains a
      // full 30 in 30 frames, and render checks for death later in the same frame. The boxes used
      // depend on the enemy type and on which way the player faces.
      for (int i = 0; i < level.enemies.length; i++) {
         if (level.enemies[i][10] != 0) // still alive
         {
            // Type 3 enemies keep a projectile position at [14],[15]. A hit costs 5 health and
            // sets [16], so each shot hurts only once. States 4 and 22 avoid it.
            X = level.enemies[i][14]; // projectile position.
            Y = level.enemies[i][15];
            if (facing == 1) {
               if (level.enemies[i][3] == 3)
               {
                  if ((state != 4) && (state != 22) && (level.enemies[i][16] == 0)) {
                     // The 6 x 3 shot box starts 11 px above the stored y and is tested against a
                     // 22 x 24 player box raised 12 px.
                     if ((overlaps(X, Y - 11, 6, 3, posX + 10, posY - 12, 22, 24))) // projectile hits player.
                     {
                        health -= 5;
                        level.enemies[i][16] = 1; // hit once.
                     }
                  }
                  X = level.enemies[i][0];
                  Y = level.enemies[i][1];
                  // Touching a type 3 enemy's 25 x 32 body also costs 1 health per frame.
                  if ((overlaps(posX - 10, posY, 22, 24, X, Y, 25, 32))) {
                     health--;
                  }
               } else if (level.enemies[i][3] == 0) {
                  X = level.enemies[i][0];
                  Y = level.enemies[i][1];
                  if ((overlaps(posX + 15, posY, 20, 32, X, Y, 22, 12))) {
                     health--;
                  }
               } else if (level.enemies[i][3] == 1) {
                  X = level.enemies[i][0];
                  Y = level.enemies[i][1];
                  if ((overlaps(posX + 10, posY, 20, 24, X, Y, 20, 33))) {
                     health--;
                  }
               } else if (level.enemies[i][3] == 4)
               {
                  X = level.enemies[i][0];
                  Y = level.enemies[i][1];
                  // Type 4 enemies have a 40 x 47 box and cost 2 health per frame of contact.
                  if ((overlaps(posX + 15, posY, 20, 24, X, Y, 40, 47))) {
                     health -= 2;
                  }
               }
            } else {
               if (level.enemies[i][3] == 3)
               {
                  if ((state != 4) && (state != 22) && (level.enemies[i][16] == 0)) {
                     if ((overlaps(X, Y - 11, 6, 3, posX + 10, posY - 12, 22, 24))) // projectile hits player.
                     {
                        health -= 5;
                        level.enemies[i][16] = 1; // hit once.
                     }
                  }
                  X = level.enemies[i][0];
                  Y = level.enemies[i][1];
                  // When facing left, the player box is shifted left of posX, by 25 px for type 3
                  // and 5 px for the other types.
                  if ((overlaps(posX - 25, posY, 22, 24, X, Y, 25, 32))) {
                     health--;
                  }
               } else if (level.enemies[i][3] == 0) {
                  X = level.enemies[i][0];
                  Y = level.enemies[i][1];
                  if ((overlaps(posX - 5, posY, 22, 32, X, Y, 22, 12))) {
                     health--;
                  }
               } else if (level.enemies[i][3] == 1) {
                  X = level.enemies[i][0];
                  Y = level.enemies[i][1];
                  if ((overlaps(posX - 5, posY, 22, 24, X, Y, 20, 33))) {
                     health--;
                  }
               } else if (level.enemies[i][3] == 4)
               {
                  X = level.enemies[i][0];
                  Y = level.enemies[i][1];
                  if ((overlaps(posX - 5, posY, 20, 24, X, Y, 40, 47))) {
                     health -= 2;
                  }
               }
            }
         }
      }
      return false;
   }

   /**
    * Check if two rectangles overlap.
    *
    * @param ax The x-coordinate of the top-left corner of the first rectangle.
    * @param ay The y-coordinate of the top-left corner of the first rectangle.
    * @param aw The width of the first rectangle.
    * @param ah The height of the first rectangle.
    * @param bx The x-coordinate of the top-left corner of the second rectangle.
    * @param by The y-coordinate of the top-left corner of the second rectangle.
    * @param bw The width of the second rectangle.
    * @param bh The height of the second rectangle.
    * @return True if the rectangles overlap, false otherwise.
    */
   public static boolean overlaps(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh)
   {
      // The test works by corners: it is true only when one rectangle's top-left corner lies
      // inside the other. a's corner must fall inside b with b's far edges excluded, or b's corner
      // inside a with a's far edges included. For example, a=(0,0,10,10) and b=(5,5,10,10) overlap
      // because (5,5) lies inside a.
      if ((ax >= bx) && (ax <= (bx + bw - 1)) && (ay >= by) && (ay <= (by + bh - 1))) {
         return true;
      }
      if ((bx >= ax) && (bx <= (ax + aw)) && (by >= ay) && (by <= (ay + ah))) {
         return true;
      }
      return false;
   }
}
