/*
 * Runs a 128x128 game's screens as one state machine. The static state field chooses both what
 * paint draws and how keyPressed reacts, and timed screens move themselves on by counting paint
 * calls. A fresh launch goes from state 0 through two splash images and an opening image to the
 * main menu. Starting a game scrolls the intro text, plays a short cutscene and fades into play,
 * where the GameLevel, its enemies, the HUD and the PlayerSprite are drawn each frame and keys are
 * forwarded to the player. State 15 fades out to either the stage-clear screen or the game-over
 * image, depending on lives left. A run ends in a TextBox that asks for a name, and the top three
 * scores are kept as records in a RecordStore.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends FullCanvas implements CommandListener {
   /**
    * Built once in the static block at the end of the class.
    */
   protected static final Font smallFont;
   protected static final Font mediumFont;
   protected static final Font largeFont;
   /**
    * Raw key codes of the phone's keys, as keyPressed receives them.
    */
   static final int KEY_UP = -1;
   static final int KEY_DOWN = -2;
   static final int KEY_LEFT = -3;
   static final int KEY_RIGHT = -4;
   static final int KEY_SOFT_LEFT = -6;
   static final int KEY_SOFT_RIGHT = -7;
   /**
    * The screen states that paint and keyPressed switch on.
    */
   protected static final int STATE_SPLASH = 0;
   protected static final int STATE_LOGO = 99;
   protected static final int STATE_OPENING_IMAGE = 9;
   protected static final int STATE_MENU = 2;
   protected static final int STATE_PAUSE_MENU = 3;
   protected static final int STATE_SETTINGS = 4;
   protected static final int STATE_HELP_MENU = 5;
   protected static final int STATE_INFO_PAGE_1 = 51;
   protected static final int STATE_INFO_PAGE_2 = 52;
   protected static final int STATE_INFO_PAGE_3 = 53;
   protected static final int STATE_INFO_PAGE_4 = 54;
   protected static final int STATE_ABOUT = 6;
   protected static final int STATE_PLAY = 7;
   protected static final int STATE_GAME_OVER = 8;
   protected static final int STATE_TRANSITION_OUT = 15;
   protected static final int STATE_TRANSITION_IN = 16;
   protected static final int STATE_STAGE_CLEAR = 17;
   protected static final int STATE_CUTSCENE = 10;
   protected static final int STATE_OPENING_TEXT = 11;
   protected static final int STATE_ENDING_TEXT = 12;
   protected static final int STATE_SUSPENDED = 13;
   protected static final int STATE_SCORES = 14;
   protected static final int STATE_NAME_INPUT = 18;
   public static Random random;
   /**
    * Set true at the end of every paint call.
    */
   public volatile boolean needRepaint = false;
   /**
    * Static, so it is shared by every instance; both paint (timed screens) and keyPressed (user
    * choices) change it.
    */
   public static int state = 0;
   public static final byte FLAG_LEFT = 1;
   public static final byte FLAG_RIGHT = 2;
   public static final byte FLAG_UP = 4;
   public static final byte FLAG_DOWN = 8;
   /**
    * Loaded on first use in drawArrows and kept afterwards.
    */
   Image arrowImage = null;
   Image menuImage;
   Image selectorImage;
   Image frameImage;
   /**
    * Created once in init and reused for every run; resetGame reconfigures both for the next
    * stage.
    */
   GameLevel stage;
   PlayerSprite player;
   /**
    * Cursors: menuIndex for the main menu (0..5), pauseIndex for the pause menu (0..4),
    * subMenuIndex for the help menu (0..3); each wraps around at both ends.
    */
   int menuIndex = 0;
   /**
    * First visible line of an info page; drawInfoPage shows linesPerPage lines from here.
    */
   int scrollTop = 0;
   int linesPerPage = 6;
   int subMenuIndex = 0;
   /**
    * Titles for the info pages, indexed by state minus 51; index 3 is also used for state 6.
    */
   String[] mainTitles = new String[]{"游戏介绍", "游戏玩法", "按键信息", "客服信息"};
   String[] infoLines = null;
   ScoreRecord[] scores = null;
   TextBox nameBox = null;
   int gameOverTimer = 0;
   /**
    * X of the running player sprite on the stage-clear screen; it grows 5 px per frame and is
    * zeroed when that screen is left.
    */
   int scrollX = 0;
   /**
    * Frame counters for the fade-out (state 15) and the fade-in (state 16).
    */
   int fadeOutStep = 0;
   int fadeInStep = 0;
   /**
    * Cutscene dialogue: introLines appear on even dialogue steps and creditLines on odd ones.
    */
   String[] introLines = new String[]{"你是谁？", "把雪姬交出来", " ... ...", "等等 ... ..."};
   String[] creditLines = new String[]{"哈哈哈...", "你太天真了", "来记忆之城找", "我吧！哈哈哈..."};
   Image enemyImage;
   /**
    * In the cutscene the player sprite is drawn at this x, starting off-screen at -30.
    */
   int playerX = -30;
   /**
    * Set once the dialogue is over and the player walks off to the right.
    */
   boolean walkingOff = false;
   boolean blink = false;
   int unusedCounter = 0;
   /**
    * introDone marks the end of the walk-in; introStep is the dialogue bubble (0..4) and introTick
    * counts frames within a step.
    */
   boolean introDone = false;
   int introStep = 0;
   int introTick = 0;
   Image bossImage;
   int menuTimer = 0;
   Image openImage;
   int openTimer = 0;
   Image logoImage;
   int logoTimer = 0;
   int creditsTimer = 0;
   String[] storyLines = null;
   Image hudIcon;
   Image heartImage;
   Image tIconImage;
   /**
    * {x, y, width, height} source rectangles inside the tIcon image, chosen by weapon in drawHud.
    */
   int[][] iconRects = new int[][]{{0, 0, 14, 16}, {15, 0, 15, 16}};
   int unusedFlag = 0;
   /**
    * True when settings or help were opened from the pause menu, so their back keys return to the
    * pause menu (state 3) instead of the main menu.
    */
   boolean inGame = false;
   String[] mainMenu = new String[]{"新游戏", "设置", "帮助", "排行榜", "关于", "退出游戏"};
   String[] helpMenu = new String[]{"游戏介绍", "游戏玩法", "按键说明", "客服信息"};
   String[] pauseMenu = new String[]{"继续游戏", "设置", "帮助", "返回主菜单", "退出游戏"};
   Image gameOverImage;
   int pauseIndex = 0;

   /**
    * Failures in init are printed, not rethrown, so fields that init had not reached stay null.
    */
   public GameCanvas() {
      try {
         this.init();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * loadImage returns null rather than throwing, so a missing image shows up later as a null
    * field, not here.
    */
   private void init() throws Exception {
      this.stage = new GameLevel();
      this.player = new PlayerSprite();
      this.hudIcon = loadImage("/images/ph.png");
      this.heartImage = loadImage("/images/eh.png");
      random = new Random();
      SoundManager.initSounds();
   }

   /**
    * Blue-grey fill with a darker line every 4 pixels starting at y=2 (2, 6, ... 126), 32 lines in
    * all.
    */
   void drawBackground(Graphics g) {
      g.setColor(85, 97, 116);
      g.fillRect(0, 0, 128, 128);
      g.setColor(53, 66, 88);

      for(int y = 2; y < 128; y += 4) {
         g.drawLine(0, y, 127, y);
      }

   }

   public void drawGameOver(Graphics g) {
      // The image is loaded only once PlayerSprite.hasFreeMemory(50000) returns true; until then only
      // black is drawn, but the timer below still counts.
      if (this.gameOverImage == null && PlayerSprite.hasFreeMemory(50000)) {
         this.gameOverImage = loadImage("/images/gameOver.png");
      }

      g.setColor(0);
      g.fillRect(0, 0, 128, 128);
      // Pre-increment: calls that raise the counter to 1..19 draw; the 20th call resets, frees the
      // image and opens the name entry box.
      if (++this.gameOverTimer < 20) {
         if (this.gameOverImage != null) {
            // Anchor 1|2 is HCENTER|VCENTER, which centers the image on (64, 64).
            g.drawImage(this.gameOverImage, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
         }
      } else {
         this.gameOverTimer = 0;
         this.gameOverImage = null;
         System.gc();
         inGame = false;
         state = STATE_NAME_INPUT;
         showNameInput();
      }

   }

   public void drawStageClear(Graphics g) {
      this.fillScreen(g, 0);
      this.drawOutlinedText(g, "过关", 64, 15);
      this.drawOutlinedText(g, "使用时间: ", 40, 50);
      // Elapsed time is printed with one decimal: startTime 123 gives "12.3".
      g.drawString(GameLevel.startTime / 10L + "." + GameLevel.startTime % 10L, 85, 50, 0);
      this.drawOutlinedText(g, "消灭敌人: ", 40, 70);
      g.drawString(String.valueOf(PlayerSprite.killCount), 85, 70, 0);
      // Player frames 4 and 5 alternate every call while scrollX moves the sprite 5 px right; this
      // runs until a key is pressed in state 17.
      g.drawImage(this.player.playerImages[this.blink ? 4 : 5], this.scrollX += 5, 88, 0);
      this.blink = !this.blink;
   }

   /**
    * Fade-out: a left bar widens 4 px per frame and a right bar starts at 128 - 4*step, so at step
    * 16 they meet at x=64 and the screen is black.
    */
   public void drawTransitionOut(Graphics g) {
      g.setColor(0);
      if (this.fadeOutStep < 17) {
         g.fillRect(0, 0, this.fadeOutStep * 4, 256);
         g.fillRect(128 - this.fadeOutStep * 4, 0, this.fadeOutStep * 10, 256);
      } else {
         this.fadeOutStep = 0;
         this.scrollX = 0;
         // Lives left go to state 17 (stage-clear screen); none left go to state 8 (game-over
         // image) with inGame cleared.
         if (this.player.lives > 0) {
            state = STATE_STAGE_CLEAR;
         } else {
            this.inGame = false;
            state = STATE_GAME_OVER;
         }
      }

      ++this.fadeOutStep;
   }

   /**
    * Fade-in from the center: each bar is 64 - 4*step wide, anchored at the left and right edges.
    * At step 8 each is 32 px and the middle 64 px of the level shows.
    */
   public void drawTransitionIn(Graphics g) {
      this.stage.paint(g);
      g.setColor(0);
      if (this.fadeInStep < 17) {
         g.fillRect(0, 0, 64 - this.fadeInStep * 4, 256);
         g.fillRect(64 + this.fadeInStep * 4, 0, 64 - this.fadeInStep * 4, 256);
      }

      ++this.fadeInStep;
      // After the 17th frame, time and kill counters are zeroed so the next stage-clear screen
      // reports only the coming stage, and play begins.
      if (this.fadeInStep == 17) {
         GameLevel.startTime = 0L;
         PlayerSprite.killCount = 0;
         state = STATE_PLAY;
         this.fadeInStep = 0;
      }

   }

   public void drawMenu(Graphics g) {
      if (this.selectorImage == null) {
         this.selectorImage = loadImage("/images/sel.png");
      }

      this.drawBackground(g);
      g.setFont(smallFont);
      int lineCount = 0;
      int currentIndex = 0;
      // The first switch picks item count and cursor, the second places the selector and the loop
      // draws the text. Spacing is 16 px for the six-item main menu and 18 px for the others, with
      // the selector 2 px below its text row.
      switch(state) {
      case STATE_MENU:
         lineCount = 6;
         currentIndex = this.menuIndex;
         break;
      case STATE_PAUSE_MENU:
         lineCount = 5;
         currentIndex = this.pauseIndex;
         break;
      case STATE_HELP_MENU:
         currentIndex = this.subMenuIndex;
         lineCount = 4;
         break;
      default:
         break;
      }

      switch(state) {
      case STATE_MENU:
         g.drawImage(this.selectorImage, 22, 16 + 16 * currentIndex, 0);
         break;
      case STATE_PAUSE_MENU:
         g.drawImage(this.selectorImage, 22, 16 + 18 * currentIndex, 0);
         break;
      case STATE_HELP_MENU:
         g.drawImage(this.selectorImage, 22, 27 + 18 * currentIndex, 0);
         break;
      default:
         break;
      }

      for(int i = 0; i < lineCount; ++i) {
         switch(state) {
         case 2:
            this.drawOutlinedText(g, this.mainMenu[i], 64, 14 + 16 * i);
            break;
         case 3:
            this.drawOutlinedText(g, this.pauseMenu[i], 64, 14 + 18 * i);
            break;
         case 5:
            this.drawOutlinedText(g, this.helpMenu[i], 64, 25 + 18 * i);
            break;
         default:
            break;
         }
      }

   }

   public void drawStory(Graphics g) {
      this.fillScreen(g, 0);
      // The enemy sheet is also stored in stage.moduleImages[4]; resetGame clears both references.
      if (this.enemyImage == null) {
         this.enemyImage = loadImage("/images/enemy4.png");
         this.stage.moduleImages[4] = this.enemyImage;
      }

      this.stage.drawEffects(g);
      // Walk-in: the player advances 5 px per frame from -30, so after ten frames playerX reaches
      // 20 and the next frame sets introDone. The enemy is cut from ENEMY5_REGIONS[0] with a height of
      // 47.
      if (this.playerX < 20 && !this.walkingOff) {
         drawSprite(g, this.enemyImage, 75, 78, GameLevel.ENEMY5_REGIONS[0][0], 0, GameLevel.ENEMY5_REGIONS[0][1], 47, 0);
         g.drawImage(this.player.playerImages[this.blink ? 4 : 5], this.playerX += 5, 88, 0);
         this.blink = !this.blink;
      } else {
         this.introDone = true;
      }

      if (this.introDone) {
         g.setFont(smallFont);
         g.setColor(16777215);
         // Five dialogue steps; each lasts 11 frames, because introTick must pass 10 before the
         // step advances.
         if (this.introStep < 5) {
            drawSprite(g, this.enemyImage, 75, 78, GameLevel.ENEMY5_REGIONS[0][0], 0, GameLevel.ENEMY5_REGIONS[0][1], 47, 0);
            g.drawImage(this.player.playerImages[0], this.playerX, 88, 0);
            // Speech bubble: even steps point at the player, odd steps at the enemy
            if (this.introStep % 2 == 0) {
               g.drawLine(5, 10, 100, 10);
               g.drawLine(5, 10, 5, 45);
               g.drawLine(100, 10, 100, 45);
               g.drawLine(5, 45, 25, 45);
               g.drawLine(40, 45, 100, 45);
               g.drawLine(25, 45, 25, 55);
               g.drawLine(40, 45, 25, 55);
               // Step 0 shows introLines 0 and 1; steps 2 and 4 show introLines[introStep/2 + 1],
               // which is index 2 and then 3.
               if (this.introStep == 0) {
                  g.drawString(this.introLines[this.introStep / 2], 13, 13, 0);
                  g.drawString(this.introLines[this.introStep / 2 + 1], 13, 30, 0);
               } else {
                  g.drawString(this.introLines[this.introStep / 2 + 1], 13, 25, 0);
               }
            } else {
               g.drawLine(5, 10, 100, 10);
               g.drawLine(5, 10, 5, 45);
               g.drawLine(100, 10, 100, 45);
               g.drawLine(5, 45, 70, 45);
               g.drawLine(85, 45, 100, 45);
               g.drawLine(70, 45, 85, 55);
               g.drawLine(85, 45, 85, 55);
               // Step 1 shows creditLines 0 and 1, and step 3 shows creditLines 2 and 3.
               if (this.introStep == 1) {
                  g.drawString(this.creditLines[0], 13, 13, 0);
                  g.drawString(this.creditLines[1], 13, 30, 0);
               } else {
                  g.drawString(this.creditLines[2], 13, 13, 0);
                  g.drawString(this.creditLines[3], 13, 30, 0);
               }
            }

            ++this.introTick;
            if (this.introTick > 10) {
               this.introTick = 0;
               ++this.introStep;
            }
         } else {
            // The effect {90, 75, 4, 0} is queued on stage.explosions, and drawEffects renders it on
            // later frames. Once walkingOff is true the walk-in branch sets introDone again every
            // frame, so this branch repeats; the walkingOff check keeps the effect from being added
            // twice.
            if (!this.walkingOff) {
               this.stage.explosions.addElement(new int[]{90, 75, 4, 0});
            }

            this.introDone = false;
            this.walkingOff = true;
         }
      }

      if (this.walkingOff) {
         g.drawImage(this.player.playerImages[this.blink ? 4 : 5], this.playerX += 5, 88, 0);
         this.blink = !this.blink;
         // Once the player passes x=140 a new game starts with 3 lives and score 0. Cutscene
         // fields are reset for the next time, and play starts directly, with no fade-in.
         if (this.playerX > 140) {
            this.resetGame(true);
            this.player.lives = 3;
            this.player.score = 0;
            this.playerX = -30;
            this.walkingOff = false;
            this.blink = false;
            this.unusedCounter = 0;
            this.introDone = false;
            this.introStep = 0;
            this.introTick = 0;
            state = STATE_PLAY;
         }
      }

   }

   /**
    * Two-tone text done by clipping: the top 8 rows are drawn in light orange and the next 8 in
    * darker orange. Anchor 17 is HCENTER|TOP.
    */
   void drawOutlinedText(Graphics g, String text, int x, int y) {
      g.setClip(0, y, 128, 8);
      g.setColor(255, 180, 21);
      g.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
      g.setClip(0, y + 8, 128, 8);
      g.setColor(217, 128, 0);
      g.drawString(text, x, y, Graphics.HCENTER | Graphics.TOP);
      // The clip is set to the full 128x128 screen, so any clip the caller had is lost.
      g.setClip(0, 0, 128, 128);
   }

   public void fillScreen(Graphics g, int color) {
      g.setColor(color);
      g.fillRect(0, 0, 128, 128);
   }

   /**
    * Each splash loads its image lazily, shows it while its counter stays below 20, then drops the
    * image and calls gc. State 0 leads to 99, 99 leads to 9, and 9 leads to the main menu.
    */
   public void drawMenuSplash(Graphics g) {
      if (this.menuImage == null) {
         this.menuImage = loadImage("/images/mm.png");
      }

      if (++this.menuTimer < 20) {
         g.drawImage(this.menuImage, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
      } else {
         this.menuTimer = 0;
         this.menuImage = null;
         System.gc();
         state = STATE_LOGO;
      }

   }

   public void drawOpenAnim(Graphics g) {
      if (this.openImage == null) {
         this.openImage = loadImage("/images/open.png");
      }

      if (++this.openTimer < 20) {
         g.drawImage(this.openImage, 0, 0, 0);
      } else {
         this.openTimer = 0;
         this.openImage = null;
         System.gc();
         state = STATE_MENU;
      }

   }

   public void drawLogoSplash(Graphics g) {
      this.fillScreen(g, 16777215);
      if (this.logoImage == null) {
         this.logoImage = loadImage("/images/bbmf.png");
      }

      if (++this.logoTimer < 20) {
         g.drawImage(this.logoImage, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
      } else {
         this.logoTimer = 0;
         this.logoImage = null;
         System.gc();
         state = STATE_OPENING_IMAGE;
      }

   }

   public void drawCredits(Graphics g, boolean startGame) {
      this.fillScreen(g, 0);
      g.setColor(16777215);
      g.setFont(smallFont);
      // The lines are built once per showing; startGame picks the opening text or the ending text.
      if (this.storyLines == null) {
         if (startGame) {
            this.storyLines = new String[]{"主角是大板城主的家", "臣影丸，奉命救出被", "抓走的城主的女儿雪", "姬，在路上，他遇到", "了不少不可想想的困", "难。他做为忍者必须", "完成主人交代的任务。"};
         } else {
            this.storyLines = new String[]{"影丸不负众望，救出", "了雪姬。日后，受到", "城主重用，帮助城主", "收复失地，平定乱党，", "终成一代名将。"};
         }
      }

      // The text moves up 2 px per frame from y=105 with 15 px between lines. At timer 40 the
      // first line is at y=65, and the whole scroll takes 125 frames.
      if (this.creditsTimer < 250) {
         for(int i = 0; i < this.storyLines.length; ++i) {
            g.drawString(this.storyLines[i], 8, 105 - this.creditsTimer + i * 15, Graphics.LEFT | Graphics.TOP);
         }

         this.creditsTimer += 2;
      } else {
         this.creditsTimer = 0;
         this.storyLines = null;
         System.gc();
         // The opening text leads to the cutscene (state 10); the ending text resets the menu
         // cursor and asks for a name.
         if (startGame) {
            state = STATE_CUTSCENE;
         } else {
            inGame = false;
            this.menuIndex = 0;
            state = STATE_NAME_INPUT;
            showNameInput();
         }
      }

      // Drawn after the text, these black bands cover y 0..30 and 100..130, so lines show only in
      // the middle; the title is then drawn in the top band.
      g.setColor(0);
      g.fillRect(0, 0, 128, 30);
      g.fillRect(0, 100, 128, 30);
      this.drawOutlinedText(g, startGame ? "游戏开始" : "结束", 64, 10);
   }

   /**
    * Dispatches on state. Timed screens change state from inside their draw methods, so each call
    * can move the screen machine forward.
    */
   protected void paint(Graphics g) {
      switch(state) {
      case STATE_SPLASH:
         this.drawMenuSplash(g);
         break;
      case STATE_MENU:
      case STATE_PAUSE_MENU:
         this.fillScreen(g, 7829620);
         this.drawMenu(g);
         this.drawArrows(g, 1);
         break;
      case STATE_SETTINGS:
         this.fillScreen(g, 7829620);
         this.drawSettings(g);
         this.drawArrows(g, 3);
         break;
      case STATE_HELP_MENU:
         this.fillScreen(g, 7829620);
         this.drawMenu(g);
         this.drawArrows(g, 3);
         break;
      case STATE_ABOUT:
         this.fillScreen(g, 7829620);
         this.drawInfoPage(g, this.infoLines);
         break;
      // Draw order during play: background, level, enemies, HUD, then the player on top, then the
      // corner arrows.
      case STATE_PLAY:
         this.fillScreen(g, 7829620);
         this.stage.paint(g);
         this.stage.drawEnemies(g);
         this.drawHud(g);
         this.player.render(g, this.stage);
         this.drawArrows(g, 1);
         this.drawArrows(g, 4);
         this.needRepaint = true;
         break;
      case STATE_GAME_OVER:
         this.drawGameOver(g);
         this.drawArrows(g, 1);
         break;
      case STATE_OPENING_IMAGE:
         this.drawOpenAnim(g);
         break;
      case STATE_CUTSCENE:
         this.drawStory(g);
         this.drawArrows(g, 1);
         break;
      case STATE_OPENING_TEXT:
         this.drawCredits(g, true);
         this.drawArrows(g, 1);
         break;
      case STATE_ENDING_TEXT:
         this.drawCredits(g, false);
         break;
      // Only the text and one arrow are drawn, with no fill, so they appear over whatever the
      // screen last showed.
      case STATE_SUSPENDED:
         this.drawOutlinedText(g, "暂停", 64, 50);
         this.drawArrows(g, 8);
         break;
      case STATE_SCORES:
         this.drawScores(g);
         break;
      case STATE_TRANSITION_OUT:
         this.drawTransitionOut(g);
         break;
      case STATE_TRANSITION_IN:
         this.drawTransitionIn(g);
         break;
      case STATE_STAGE_CLEAR:
         this.drawStageClear(g);
         break;
      case STATE_INFO_PAGE_1:
      case STATE_INFO_PAGE_2:
      case STATE_INFO_PAGE_3:
      case STATE_INFO_PAGE_4:
         this.drawInfoPage(g, this.infoLines);
         break;
      case STATE_LOGO:
         this.drawLogoSplash(g);
         break;
      default:
         break;
      }

      this.needRepaint = true;
   }

   public void drawHud(Graphics g) {
      g.setColor(16777215);
      g.setFont(smallFont);
      // Lives are shown minus one: 3 lives display "2". Anchor 8|16 is RIGHT|TOP, and every
      // position adds the camera offset.
      g.drawString(String.valueOf(this.player.lives - 1), 22 + this.stage.cameraX, 12 + this.stage.cameraY, Graphics.RIGHT | Graphics.TOP);
      g.drawString(String.valueOf(this.player.score), 53 + this.stage.cameraX, 4 + this.stage.cameraY, Graphics.RIGHT | Graphics.TOP);
      g.drawImage(this.hudIcon, 2 + this.stage.cameraX, 2 + this.stage.cameraY, 0);
      g.setColor(149, 114, 45);
      // Health bar: a brown rounded frame, then a red 30 px track, then a yellow fill as wide as
      // player.health in pixels, so 30 fills the track.
      g.fillRoundRect(22 + this.stage.cameraX, 14 + this.stage.cameraY, 32, 6, 6, 10);
      g.setColor(248, 21, 37);
      g.fillRect(23 + this.stage.cameraX, 15 + this.stage.cameraY, 30, 4);
      g.setColor(250, 244, 146);
      g.fillRect(23 + this.stage.cameraX, 15 + this.stage.cameraY, this.player.health, 4);
      int ty;
      if (this.tIconImage == null) {
         this.tIconImage = loadImage("/images/tIcon.png");
      }

      // Weapon 4 uses iconRects[1] and weapon 5 uses iconRects[0]; other weapons draw no icon.
      int w = this.player.weapon;
      if (w == 4 || w == 5) {
         ty = w == 4 ? 1 : 0;
         drawSprite(g, this.tIconImage, 55 + this.stage.cameraX, 4 + this.stage.cameraY, this.iconRects[ty][0], this.iconRects[ty][1], this.iconRects[ty][2], this.iconRects[ty][3], 0);
      }

      if (GameLevel.stage == 3) {
         g.drawImage(this.heartImage, 124 + this.stage.cameraX, 2 + this.stage.cameraY, Graphics.RIGHT | Graphics.TOP);
         // Boss bar width is enemies[0][5] / 10000 pixels: 250000 draws 25 of the 30 px.
         ty = this.stage.enemies[0][5] / 10000;
         g.setColor(149, 114, 45);
         g.fillRoundRect(80 + this.stage.cameraX, 14 + this.stage.cameraY, 32, 6, 6, 10);
         g.setColor(248, 21, 37);
         g.fillRect(81 + this.stage.cameraX, 15 + this.stage.cameraY, 30, 4);
         g.setColor(250, 244, 146);
         g.fillRect(81 + this.stage.cameraX, 15 + this.stage.cameraY, ty, 4);
      } else if (GameLevel.stage == 4) {
         g.drawImage(this.heartImage, 124 + this.stage.cameraX, 2 + this.stage.cameraY, Graphics.RIGHT | Graphics.TOP);
         // Two values are summed. Above 30 px the track turns yellow and the excess is drawn in
         // green: 450000 gives 45, a full yellow track with 15 px of green. 200000 gives 20 px of
         // yellow on red.
         ty = (this.stage.enemies[0][5] + this.stage.enemies[1][5]) / 10000;
         g.setColor(149, 114, 45);
         g.fillRoundRect(80 + this.stage.cameraX, 14 + this.stage.cameraY, 32, 6, 6, 10);
         if (ty > 30) {
            g.setColor(250, 244, 146);
         } else {
            g.setColor(248, 21, 37);
         }

         g.fillRect(81 + this.stage.cameraX, 15 + this.stage.cameraY, 30, 4);
         if (ty > 30) {
            g.setColor(0, 255, 0);
            ty -= 30;
         } else {
            g.setColor(250, 244, 146);
         }

         g.fillRect(81 + this.stage.cameraX, 15 + this.stage.cameraY, ty, 4);
      }

   }

   public void drawSettings(Graphics g) {
      this.drawBackground(g);
      g.setFont(mediumFont);
      this.drawOutlinedText(g, "设置", 64, 7);
      g.setFont(smallFont);
      this.drawOutlinedText(g, "声音", 50, 65);
      // SoundManager.mode 0 shows "开", any other value "关"; the '5' key toggles it in keyPressed.
      this.drawOutlinedText(g, SoundManager.mode == 0 ? "开" : "关", 90, 65);
      this.drawOutlinedText(g, "按5键改变", 64, 110);
   }

   public void resetGame(boolean increaseLevel) {
      GameLevel.startTime = 0L;
      PlayerSprite.killCount = 0;
      this.introTick = 0;
      this.introDone = false;
      this.playerX = -30;
      this.walkingOff = false;
      this.unusedCounter = 0;
      // Stage-specific images are released and gc runs before loadNextLevel. loadNextLevel runs
      // before player.reset so the player receives the updated GameLevel.stage.
      this.bossImage = null;
      this.enemyImage = null;
      this.stage.moduleImages[4] = null;
      this.player.haloImage = null;
      this.player.explodeImage = null;
      this.tIconImage = null;
      this.gameOverImage = null;
      System.gc();
      this.stage.loadNextLevel(increaseLevel);
      this.player.reset(GameLevel.stage);
   }

   /**
    * Dispatches each key on the current state; soft key -6 generally selects or skips, and -7 goes
    * back.
    */
   public void keyPressed(int key) {
      switch(state) {
      case STATE_SPLASH:
         switch(key) {
         case KEY_SOFT_LEFT:
            // Skipping the splash does the same cleanup as its timeout.
            this.menuTimer = 0;
            this.menuImage = null;
            System.gc();
            state = STATE_LOGO;
            break;
         default:
            break;
         }
         break;
      case STATE_MENU:
         switch(key) {
         case KEY_SOFT_LEFT:
            switch(this.menuIndex) {
            case 0:
               this.selectorImage = null;
               // New Game drops the selector image and releases stage images before the opening
               // text scrolls.
               this.stage.releaseImages();
               state = STATE_OPENING_TEXT;
               break;
            case 1:
               state = STATE_SETTINGS;
               break;
            case 2:
               state = STATE_HELP_MENU;
               break;
            case 3:
               // Scores are read from storage only when not cached; leaving state 14 clears the
               // cache, so the next visit reads them again.
               if (this.scores == null) {
                  this.scores = this.loadScores();
               }

               state = STATE_SCORES;
               break;
            case 4:
               state = STATE_ABOUT;
               this.infoLines = new String[]{"示例无线代理发行", "发行商网站：", "mbox.publisher.example", "客服电话：", "000-00000000", "客服Email：", "support@publisher.example", "ACME 制作", "www.acme.example"};
               break;
            case 5:
               NinjaMIDlet.quit();
               break;
            default:
               break;
            }
            break;
         case KEY_DOWN:
            // Down and up wrap between the first and last items.
            if (this.menuIndex < this.mainMenu.length - 1) {
               ++this.menuIndex;
            } else {
               this.menuIndex = 0;
            }
            break;
         case KEY_UP:
            if (this.menuIndex > 0) {
               --this.menuIndex;
            } else {
               this.menuIndex = this.mainMenu.length - 1;
            }
            break;
         default:
            break;
         }
         break;
      case STATE_PAUSE_MENU:
         switch(key) {
         case KEY_SOFT_LEFT:
            switch(this.pauseIndex) {
            case 0:
               state = STATE_PLAY;
               break;
            case 1:
               // Marking inGame makes the back keys in settings and help return to this pause
               // menu.
               this.inGame = true;
               state = STATE_SETTINGS;
               break;
            case 2:
               this.inGame = true;
               state = STATE_HELP_MENU;
               break;
            case 3:
               // Returning to the main menu drops the run's images and frees heap; a later New
               // Game rebuilds everything through resetGame.
               this.inGame = false;
               this.player.haloImage = null;
               this.player.explodeImage = null;
               this.tIconImage = null;
               this.gameOverImage = null;
               System.gc();
               this.menuIndex = 0;
               state = STATE_MENU;
               break;
            case 4:
               NinjaMIDlet.quit();
               break;
            default:
               break;
            }
            break;
         case KEY_DOWN:
            if (this.pauseIndex < this.pauseMenu.length - 1) {
               ++this.pauseIndex;
            } else {
               this.pauseIndex = 0;
            }
            break;
         case KEY_UP:
            if (this.pauseIndex > 0) {
               --this.pauseIndex;
            } else {
               this.pauseIndex = this.pauseMenu.length - 1;
            }
            break;
         default:
            break;
         }
         break;
      case STATE_SETTINGS:
         switch(key) {
         case KEY_SOFT_RIGHT:
         // Either soft key leaves settings.
         case KEY_SOFT_LEFT:
            state = this.inGame ? STATE_PAUSE_MENU : STATE_MENU;
            break;
         case KEY_NUM5:
            // Flips between 0 and 1.
            SoundManager.mode = SoundManager.mode == 0 ? 1 : 0;
            break;
         default:
            break;
         }
         break;
      case STATE_HELP_MENU:
         switch(key) {
         case KEY_SOFT_RIGHT:
            // Back from the help menu also rewinds scrolling for the next page opened.
            this.scrollTop = 0;
            state = this.inGame ? STATE_PAUSE_MENU : STATE_MENU;
            break;
         case KEY_SOFT_LEFT:
         case KEY_NUM5:
            // Selecting fills infoLines and then jumps to state 51 + subMenuIndex; index 2, for
            // example, becomes state 53 with title mainTitles[2].
            switch(this.subMenuIndex) {
            case 0:
               this.infoLines = new String[]{"    大阪城主的女儿雪", "姬，天生丽质，娇美", "可人，有很多的追求", "者。一日，不幸的事", "发生了，记忆之城的", "城主看上了雪姬，乘", "着大阪城主不备把雪", "姬掳回了自己的城里", "。大阪城主大怒，派", "出家臣中第一高手影", "丸去营救雪姬。在营", "救的路上，影丸遇到", "了很多不可想想的困", "难，但他做为忍者必", "须完成主人交代的任", "务。", "    终于影丸不负众望，", "冲进记忆之城，打败", "所有敌人，救出了雪", "姬。日后，影丸受到", "大阪城主重用，帮助", "大阪城主收复失地，", "平定乱党，终成一代", "名将。"};
               break;
            case 1:
               this.infoLines = new String[]{"    游戏共分６关，合", "理的使用斜跳（数字", "键３）是游戏的关键", "。地上的竹刺踩上去", "就会损血。击毁浮在", "半空的红色道具会掉", "出[回旋镖]和[手里", "剑]这些远程攻击武", "器，威力强大但数量", "有 限;也会有[无敌", "状态]和[刀气强化]", "这类辅助道具；红色", "的心就是特效的补血", "道具。按数字键０，", "放出必杀可以消灭整", "屏怪物（BOSS掉血但", "不死），自身要损1/3", "的血，自身血量低于", "1/3之时或者处在有", "光环的无敌状态时，", "不可使用"};
               break;
            case 2:
               this.infoLines = new String[]{"导航键上/数字键２：", "向上跳/向上攀爬", "导航键下/数字键８：", "下蹲/向下攀爬", "导航键左/数字键４：", "向左移动", "导航键右/数字键６：", "向左移动", "数字键１：特殊武器", "使用", "数字键３：４５度斜", "跳", "数字键５：确认/攻", "击", "数字键０：必杀技（", "损耗生命）"};
               break;
            case 3:
               this.infoLines = new String[]{"示例无线代理发行", "发行商网站：", "mbox.publisher.example", "客服电话：", "000-00000000", "客服Email：", "support@publisher.example", "ACME版权所有", "www.acme.example"};
               break;
            default:
               break;
            }

            state = STATE_INFO_PAGE_1 + this.subMenuIndex;
            break;
         case KEY_DOWN:
            ++this.subMenuIndex;
            if (this.subMenuIndex > 3) {
               this.subMenuIndex = 0;
            }
            break;
         case KEY_UP:
            --this.subMenuIndex;
            if (this.subMenuIndex < 0) {
               this.subMenuIndex = 3;
            }
            break;
         default:
            break;
         }
         break;
      case STATE_ABOUT:
         switch(key) {
         case KEY_SOFT_RIGHT:
            this.scrollTop = 0;
            state = STATE_MENU;
            this.infoLines = null;
            break;
         case KEY_DOWN:
            // scrollTop stops at length - linesPerPage so the last page is full: 9 lines allow at
            // most 3. Pages with 6 or fewer lines never scroll.
            if (this.scrollTop < this.infoLines.length - this.linesPerPage) {
               ++this.scrollTop;
            }
            break;
         case KEY_UP:
            if (this.scrollTop > 0) {
               --this.scrollTop;
            }
            break;
         default:
            break;
         }
         break;
      case STATE_PLAY:
         // The player receives every key first, soft keys included, before this screen handles
         // them.
         this.player.onKey(key, this.stage);
         switch(key) {
         case KEY_SOFT_RIGHT:
            // The right soft key suspends play; the left soft key opens the pause menu with its
            // cursor reset.
            state = STATE_SUSPENDED;
            break;
         case KEY_SOFT_LEFT:
            this.inGame = true;
            this.pauseIndex = 0;
            state = STATE_PAUSE_MENU;
            break;
         default:
            break;
         }
         break;
      case STATE_GAME_OVER:
         switch(key) {
         case KEY_SOFT_LEFT:
            this.inGame = false;
            // Skips the game-over image straight to name entry.
            state = STATE_NAME_INPUT;
            this.showNameInput();
            break;
         default:
            break;
         }
         break;
      case STATE_OPENING_IMAGE:
         switch(key) {
         case KEY_SOFT_LEFT:
            this.openImage = null;
            System.gc();
            state = STATE_MENU;
            break;
         default:
            break;
         }
         break;
      case STATE_CUTSCENE:
         switch(key) {
         case KEY_SOFT_LEFT:
            // Skipping the cutscene does the same reset as its natural end, but goes through the
            // fade-in (state 16) instead of straight to play.
            this.resetGame(true);
            this.player.lives = 3;
            this.player.score = 0;
            this.playerX = -30;
            this.walkingOff = false;
            this.blink = false;
            this.unusedCounter = 0;
            this.introDone = false;
            this.introStep = 0;
            this.introTick = 0;
            state = STATE_TRANSITION_IN;
            break;
         default:
            break;
         }
         break;
      case STATE_OPENING_TEXT:
         switch(key) {
         case KEY_SOFT_LEFT:
            // Skips the scrolling opening text and goes to the cutscene.
            this.storyLines = null;
            System.gc();
            this.creditsTimer = 0;
            state = STATE_CUTSCENE;
            break;
         default:
            break;
         }
         break;
      case STATE_SUSPENDED:
         switch(key) {
         case KEY_SOFT_RIGHT:
            state = STATE_PLAY;
            break;
         default:
            break;
         }
         break;
      case STATE_SCORES:
         if (key == KEY_SOFT_RIGHT) {
            // Dropping the cached scores makes the next visit reload them.
            this.scores = null;
            state = STATE_MENU;
            System.gc();
         }
         break;
      case STATE_STAGE_CLEAR:
         // Any key leaves the stage-clear screen: next stage, or the ending after stage 4
         if (GameLevel.stage != 4) {
            // Earlier stages rebuild through resetGame(false) and fade in; after stage 4 the level
            // images are released and the ending text (state 12) runs.
            this.resetGame(false);
            state = STATE_TRANSITION_IN;
         } else {
            this.stage.releaseImages();
            state = STATE_ENDING_TEXT;
         }

         // Rewinds the running sprite so the next stage-clear screen starts it at the left edge.
         this.scrollX = 0;
         break;
      case STATE_INFO_PAGE_1:
      case STATE_INFO_PAGE_2:
      case STATE_INFO_PAGE_3:
      case STATE_INFO_PAGE_4:
         switch(key) {
         case KEY_SOFT_RIGHT:
            // Back to the help menu; the page text is dropped and scrolling rewound.
            this.scrollTop = 0;
            state = STATE_HELP_MENU;
            this.infoLines = null;
            System.gc();
            break;
         case KEY_DOWN:
            if (this.scrollTop < this.infoLines.length - this.linesPerPage) {
               ++this.scrollTop;
            }
            break;
         case KEY_UP:
            if (this.scrollTop > 0) {
               --this.scrollTop;
            }
            break;
         default:
            break;
         }
         break;
      case STATE_LOGO:
         switch(key) {
         case KEY_SOFT_LEFT:
            // Skipping the logo does the same cleanup as its timeout.
            this.logoTimer = 0;
            this.logoImage = null;
            System.gc();
            state = STATE_OPENING_IMAGE;
            break;
         default:
            break;
         }
         break;
      default:
         break;
      }

   }

   public void keyReleased(int key) {
      // Any release clears the shared flag, whichever key it was, even if another key is still
      // held.
      PlayerSprite.keyDown = false;
   }

   public static Image loadImage(String resourceName) {
      Image image = null;

      try {
         // On failure the stack trace is printed and null is returned; callers that draw the
         // result must allow for null.
         image = Image.createImage(resourceName);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return image;
   }

   // Draws the width x height region at (srcX, srcY) of the image at (destX, destY)
   public static void drawSprite(Graphics g, Image image, int destX, int destY, int srcX, int srcY, int width, int height, int anchor) {
      // The clip exposes only the destination rectangle, and the whole image is shifted by the
      // source origin. With srcX 15 and destX 55 the image is drawn at x=40, so columns 15..29
      // land in the 15 px clip.
      g.setClip(destX, destY, width, height);
      g.drawImage(image, destX - srcX, destY - srcY, anchor);
      // The clip is reset to 1920x256 instead of restoring the caller's clip.
      g.setClip(0, 0, 1920, 256);
   }

   // Same as drawSprite, but mirrored horizontally
   public static void drawSpriteDirect(Graphics g, Image image, int destX, int destY, int srcX, int srcY, int width, int height, int anchor) {
      DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
      g.setClip(destX, destY, width, height);
      // The manipulation value 8192 is passed to the Nokia DirectGraphics drawImage, with the same
      // clip-and-shift placement as drawSprite.
      directGraphics.drawImage(image, destX - srcX, destY - srcY, anchor, DirectGraphics.FLIP_HORIZONTAL);
      g.setClip(0, 0, 1920, 256);
   }

   /**
    * Cuts count frames of the given height out of a strip; each sheet row supplies {x, width}.
    * With sheet {{0,14},{15,15}}, frame 1 is a 15 px image taken from column 15.
    */
   public static Image[] splitImage(Image src, int[][] sheet, int height, int vOffset, int count) {
      Image[] images = new Image[count];

      for(int i = 0; i < count; ++i) {
         // Each frame starts as a new image filled with ARGB value 0, which has zero alpha.
         images[i] = DirectUtils.createImage(sheet[i][1], height, 0);
         // Drawing the strip at (-x, vOffset) lines column x up with the frame's left edge;
         // vOffset shifts the strip vertically.
         images[i].getGraphics().drawImage(src, -sheet[i][0], vOffset, 0);
      }

      System.gc();
      return images;
   }

   public void hideNotify() {
      // Only active play is suspended when the canvas is hidden; other screens keep their state.
      if (state == STATE_PLAY) {
         state = STATE_SUSPENDED;
         this.repaint();
      }

   }

   public void showNotify() {
      // Play resumes automatically when shown again, which also ends a suspend started with the
      // right soft key.
      if (state == STATE_SUSPENDED) {
         state = STATE_PLAY;
         this.repaint();
      }

   }

   private void drawArrows(Graphics g, int type) {
      int saveX = g.getTranslateX();
      int saveY = g.getTranslateY();
      // The current translation is undone so the arrows stay at the screen corners even while a
      // translated level is drawn, then restored at the end.
      g.translate(-saveX, -saveY);
      if (this.arrowImage == null) {
         this.arrowImage = loadImage("/images/arrow.png");
      }

      // Bits 1 and 2 select the left and right glyphs. Values 4 and 8 are compared for equality,
      // so combined values such as 5 draw neither alternate; play therefore calls this twice, with
      // 1 and with 4.
      if ((type & 1) != 0) {
         drawSprite(g, this.arrowImage, 2, 118, 0, 0, 8, 9, 0);
      }

      if ((type & 2) != 0) {
         drawSprite(g, this.arrowImage, 117, 118, 8, 0, 11, 9, 0);
      }

      if (type == 4) {
         drawSprite(g, this.arrowImage, 117, 118, 19, 1, 7, 8, 0);
      }

      if (type == 8) {
         drawSprite(g, this.arrowImage, 117, 118, 26, 1, 6, 9, 0);
      }

      g.translate(saveX, saveY);
   }

   public void drawInfoPage(Graphics g, String[] lines) {
      // Pages 51..54 use titles 0..3; the about page (state 6) reuses title 3.
      int index = state - STATE_INFO_PAGE_1;
      if (state == STATE_ABOUT) {
         index = 3;
      }

      this.fillScreen(g, 0);
      g.setFont(mediumFont);
      this.drawOutlinedText(g, this.mainTitles[index], this.getWidth() / 2, 5);
      g.setFont(smallFont);

      for(int i = this.scrollTop; i < this.scrollTop + this.linesPerPage && i < lines.length; ++i) {
         g.drawString(lines[i], 10, 25 + (i - this.scrollTop) * 14, Graphics.LEFT | Graphics.TOP);
      }

      this.drawArrows(g, 2);
   }

   private void saveScore(String playerName, int finalScore) {
      RecordStore store = null;

      try {
         ScoreRecord[] records = this.loadScores();
         // Only a score strictly above third place is saved; a tie leaves the table unchanged.
         if (finalScore > records[2].score) {
            records[2].name = playerName;
            records[2].score = finalScore;

            // One bubble pass is enough because the table was sorted and only the bottom slot
            // changed. With 500, 300, 100 and a new 400, the result is 500, 400, 300.
            for(int i = 2; i > 0; --i) {
               if (records[i].score > records[i - 1].score) {
                  String tempName = records[i - 1].name;
                  int tempScore = records[i - 1].score;
                  records[i - 1].name = records[i].name;
                  records[i - 1].score = records[i].score;
                  records[i].name = tempName;
                  records[i].score = tempScore;
               }
            }

            // The store is created if absent. An empty store gets three added records (ids 1..3);
            // otherwise ids 1..3 are overwritten in rank order.
            store = RecordStore.openRecordStore("BBMF", true);
            if (store.getNumRecords() == 0) {
               for(int i = 0; i < 3; ++i) {
                  store.addRecord(records[i].toBytes(), 0, records[i].toBytes().length);
               }

               store.closeRecordStore();
               return;
            }

            for(int i = 0; i < 3; ++i) {
               store.setRecord(i + 1, records[i].toBytes(), 0, records[i].toBytes().length);
            }

            store.closeRecordStore();
            return;
         }
      } catch (Exception e) {
         System.out.println(e);
         System.out.println("save scroe fail!");
      }

   }

   private ScoreRecord[] loadScores() {
      RecordStore store = null;
      // Starts from three default entries named "ACME" with score 0; these are returned whenever
      // reading fails.
      ScoreRecord[] scoreRecords = new ScoreRecord[3];

      for(int i = 0; i < 3; ++i) {
         scoreRecords[i] = new ScoreRecord();
         scoreRecords[i].name = "ACME";
         scoreRecords[i].score = 0;
      }

      try {
         // With createIfNecessary false, a missing store throws and the defaults are returned.
         store = RecordStore.openRecordStore("BBMF", false);

         for(int i = 1; i <= store.getNumRecords(); ++i) {
            // Record id i fills slot i - 1.
            scoreRecords[i - 1].fromBytes(store.getRecord(i));
         }

         store.closeRecordStore();
         return scoreRecords;
      } catch (Exception e) {
         System.out.println(e);
         System.out.println("read scroe fail!");
      }

      return scoreRecords;
   }

   /**
    * Needs scores to be filled already; the main menu loads them before switching to state 14.
    */
   private void drawScores(Graphics g) {
      this.fillScreen(g, 0);
      g.setFont(mediumFont);
      this.drawOutlinedText(g, "排行榜", 64, 10);
      g.setFont(smallFont);

      for(int i = 0; i < 3; ++i) {
         // Each row reads "rank.    name  :  score", 24 px apart from y=40.
         this.drawOutlinedText(g, (i + 1) + ".    " + this.scores[i].name + "  :  " + this.scores[i].score, 64, 40 + i * 24);
      }

      this.drawArrows(g, 2);
   }

   public void commandAction(Command command, Displayable displayable) {
      // Type 4 is Command.OK. An empty name returns early and leaves the TextBox on screen; Cancel
      // skips saving.
      if (command.getCommandType() == Command.OK) {
         if (this.nameBox.getString().equals("")) {
            return;
         }

         this.saveScore(this.nameBox.getString(), this.player.score);
      }

      // Saving or cancelling both lead to the main menu, with this canvas shown again.
      state = STATE_MENU;
      NinjaMIDlet.instance.showDisplayable(this);
   }

   public void showNameInput() {
      if (this.nameBox != null) {
         this.nameBox = null;
      }

      // Allows at most 6 characters; constraint 0 is TextField.ANY.
      this.nameBox = new TextBox("请输入你的姓名：", "", 6, TextField.ANY);
      // OK (type 4) is the one commandAction checks for; the CANCEL command (type 3) only returns to
      // the menu.
      this.nameBox.addCommand(new Command("确定", Command.OK, 1));
      this.nameBox.addCommand(new Command("取消", Command.CANCEL, 2));
      this.nameBox.setCommandListener(this);
      NinjaMIDlet.instance.showDisplayable(this.nameBox);
   }

   static {
      // Face 0 is system and style 0 is plain; size 8 is small, 0 medium and 16 large.
      smallFont = Font.getFont(0, 0, 8);
      mediumFont = Font.getFont(0, 0, 0);
      largeFont = Font.getFont(0, 0, 16);
   }

   /**
    * One high-score entry, stored in the RecordStore as a UTF name followed by an int score.
    */
   class ScoreRecord {
      public String name;
      public int score;

      ScoreRecord() {
      }

      /**
       * Returns null if writing fails. The byte array is taken before the streams are closed.
       */
      public byte[] toBytes() {
         byte[] result = null;
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(bos);

         try {
            dos.writeUTF(this.name);
            dos.writeInt(this.score);
            result = bos.toByteArray();
            dos.close();
            bos.close();
         } catch (Exception e) {
            System.out.println(e);
            System.out.println("tobytes fail!");
         }

         return result;
      }

      /**
       * Must read in the same order toBytes writes. If reading fails, the fields keep their old
       * values or only the name is replaced.
       */
      public void fromBytes(byte[] data) {
         ByteArrayInputStream bis = new ByteArrayInputStream(data);
         DataInputStream dis = new DataInputStream(bis);

         try {
            this.name = dis.readUTF();
            this.score = dis.readInt();
            dis.close();
            bis.close();
         } catch (Exception e) {
            System.out.println(e);
            System.out.println("frombytes fail!");
         }

      }
   }
}
