/*
 * Builds and draws one stage of a side-scrolling level sequence. For the current stage it fills an
 * entity table and an enemy table, loads and composes the sprite sheets it needs, and draws
 * everything in world coordinates offset by cameraX and cameraY. The static stage value picks the
 * branch in loadMap, loadModule, paint and isVisible, so all four must agree on the same stage
 * constants. loadNextLevel moves stage along order, resets the camera, rebuilds the entity table
 * and calls loadModule, which first drops every cached image so that the next paint reloads what
 * the new stage needs. drawEnemies both advances and draws enemy state, so each call is one tick;
 * paint draws terrain, then explosion effects, then entities.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * World positions are in pixels, and the drawn window is 128 pixels measured from the camera. The
 * tables are plain int arrays read by fixed column positions.
 */
public class GameLevel {

    /**
     * Stage identifiers. The values are not in play order: SUB_LEVEL_2 is 2 and WORLD_2 is 3, so
     * the play sequence is set only by order below.
     */
    private final static int WORLD_1 = 0;
    private final static int SUB_LEVEL_1 = 1;
    private final static int WORLD_2 = 3;
    private final static int SUB_LEVEL_2 = 2;
    private final static int COMPLETION = 4;
    /**
     * Static, so it is shared by every instance, and every stage switch in the class reads it.
     * Inside the class only loadNextLevel assigns it.
     */
    public static int stage = 0;
    /**
     * World-space scroll offset. paint translates by its negation, and isVisible measures every
     * point relative to it.
     */
    public int cameraX;
    public int cameraY;
    /**
     * These sheets and composed buffers are loaded or built lazily inside paint on the first frame
     * of a stage and cleared by releaseImages. A null key sheet is the signal paint uses to
     * rebuild them.
     */
    Image mainSheet;
    Image backgroundImage;
    Image mainAddSheet;
    Image secondSheet;
    Image spareImage;
    Image menuSheet;
    Image doorImage;
    Image buffer;
    Image groundBuffer;
    /**
     * Play sequence indexed by level: level 0 gives stage 0, 1 gives 1, 2 gives stage 3 (WORLD_2),
     * 3 gives stage 2 (SUB_LEVEL_2) and 4 gives stage 4.
     */
    public static int[] order = {WORLD_1, SUB_LEVEL_1, WORLD_2, SUB_LEVEL_2, COMPLETION};
    /**
     * Rows are {x, width} of frames laid side by side in tileImage: each x is the previous x plus
     * its width, for example 0+11=11 and 11+13=24. Callers pass source y 0 and a fixed height of
     * 14.
     */
    public final static int[][] SPRITE_POSITIONS = {
        {0, 11}, {11, 13}, {24, 15}, {39, 5}, {44, 7}, {51, 7}, {58, 7}, {65, 5},
        {70, 5}, {75, 5}, {80, 16}, {96, 16}};
    public static long startTime;

/**
 * Rows are {x, y, kind}. kind indexes entityFrameMap, and the value -1 makes drawEntities skip the
 * row. loadMap refills the table for each stage.
 */
int[][] entities;
/**
 * Maps an entity kind to a SPRITE_POSITIONS row. Kind 0, the only kind in the shown maps, selects
 * row 7, which is {65, 5}.
 */
int[] entityFrameMap = {7, 6, 4, 5, 3, 0, 4};
/**
 * Rows of {x, y, width, height} regions in mainSheet, passed in that order to GameCanvas.drawSprite
 * by the WORLD_1, SUB_LEVEL_1 and WORLD_2 branches of paint. Row 6, 64 wide, is the tile repeated
 * every 64 pixels.
 */
public final static int[][] ITEM_REGIONS = {
        {24, 83, 11, 14},{37, 83, 9, 5},{37, 90, 8, 5},
        {0, 51, 24, 46},{26, 20, 4, 19},{26, 60, 8, 24},
        {64, 0, 64, 98},{37, 62, 22, 19},{3, 1, 24, 41},
        {32, 49, 32, 9},{32, 15, 32, 15},{32, -1, 32, 15},
        {32, 31, 32, 15},{26, 41, 4, 19}};

/**
 * Regions in mainAddSheet for the end of WORLD_1. Rows 0 and 1 are drawn once and row 2 is
 * repeated; row 1's width of 33 sets where the repeated strip begins.
 */
public final static int[][] FLAG_REGIONS = {
    {0,36,14,69},{0,0,33,35},{26,36,9,35}
};
/**
 * bottomY and doorXs place the ITEM_REGIONS[8] sprites drawn in the WORLD_2 branch.
 */
public int bottomY = 64;
public int[] doorXs = {116,228};
/**
 * Three equal 35-wide frames of doorImage. drawAnimatedWalls chooses one through
 * wallFrames[frameIndex].
 */
int[][] doorRegions = {{0,0,35,42},{35,0,35,42},{70,0,35,42}};
/**
 * Frame schedule over 15 calls: eight calls of frame 0, two of frame 1 and five of frame 2, then
 * it repeats.
 */
int[] wallFrames = {0,0,0,0,0,0,0,0,1,1,2,2,2,2,2};
/**
 * Position in wallFrames, advanced once per drawAnimatedWalls call and wrapped to 0 at 15.
 */
int frameIndex = 0;

/**
 * Fixed world positions for the later stages. drawAnimatedWalls reads logSlots and torchSlots, the
 * COMPLETION branch reads emblemSlots, and the SUB_LEVEL_2 branch reads blockSlots and coinSlots.
 */
int[] logSlots = {947,1076,1204};
int[][] torchSlots = {{115,66},{240,66},{351,66},{481,66},{867,38},{996,38},{1124,38},{1252,38}};
int[][] emblemSlots = {{607,0},{607,28},{675,31},{675,63},{675,95},{788,31},{788,63},{788,95},{867,0},{1331,0},{1331,87}};
int[][] blockSlots = {{97,117},{97,149},{97,181},{97,213},{176,117},{176,149},{176,181},{176,213},{255,172},{255,204},{494,0},{494,32},{494,64},{494,96},{494,128},{494,211},{832,0},{832,32},{832,64},{832,96},{832,128},{896,0},{896,97},{896,129},{896,161},{896,193},{896,209},{1135,0},{1135,97},{1135,129},{1135,161},{1135,193},{1135,209},{1391,128},{1391,160},{1391,192},{1391,208},{1455,160},{1455,192},{1455,208},{1583,160},{1583,192},{1583,208},{1726,211}};
int[][] coinSlots = {{0,147},{32,147},{97,105},{129,105},{161,105},{192,159},{224,159},{240,159},{295,108},{327,108},{359,108},{391,108},{423,108},{271,198},{303,198},{335,198},{367,198},{399,198},{431,198},{463,198},{479,198},{496,150},{528,150},{560,150},{592,150},{624,150},{656,150},{688,150},{720,150},{752,150},{784,150},{816,150},{896,32},{928,32},{960,32},{992,32},{1024,32},{1056,32},{1088,32},{1120,32},{896,85},{928,85},{960,85},{992,85},{1024,85},{1056,85},{1088,85},{1120,85},{1151,116},{1183,116},{1215,116},{1247,116},{1279,116},{1311,116},{1343,116},{1375,116},{1456,147},{1488,147},{1520,147},{1552,147},{1568,147},{1599,199},{1631,199},{1663,199},{1695,199},{1711,199},{1772,172},{1788,172},{1856,172},{1872,172}};
int[][] starSlots = {{7,160},{312,151},{368,151},{420,151},{1760,184},{1844,184}};


/**
 * One row of 18 ints per enemy, rebuilt by loadModule. As drawEnemies reads them: 0 x, 1 y, 2
 * facing (0 moves left and draws the normal frames, otherwise right and mirrored), 3 type, 4
 * remaining travel or shot range, 5 refilled from 13, 6 remaining reappearances, 7 hide countdown,
 * 8 step per tick, 9 animation frame, 10 drawn when 1, 11 refill value for 4, 14 and 15 shot
 * position, 16 shot hidden when 1, 17 shot in flight when 1.
 */
int[][] enemies;
/**
 * Frame schedule for type 1. Index 9 runs from 0 to 15, and each of the four frames is held for
 * four ticks.
 */
int[] enemyTypeMap = {0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 3};
/**
 * Type 2 schedule: frames 0 and 1 for two ticks each, then frame 2 for the rest of the cycle.
 */
int[] jumpFrameMap = {0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2,
    2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
/**
 * Type 4 schedule: each frame is held for three ticks before the next.
 */
int[] explosionFrameMap = {0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 3};
/**
 * Rows are {x, width} of contiguous explosion frames in explosionImage: 0+16=16, 16+12=28,
 * 28+11=39. drawEffects steps through all four.
 */
int[][] explosionRegions = {{0, 16}, {16, 12}, {28, 11}, {39, 8}};
int[][] iconRegions = {{0, 0, 11, 12}, {20, 0, 11, 12}, {0, 12, 32, 6}};
/**
 * Each enemy type has a normal strip and a mirrored strip of {x, width} frames. The mirrored table
 * lists frames in reverse, so ENEMY1 widths 20, 25, 24 become 24, 25, 20, with x recomputed from
 * the left.
 */
final static int[][] ENEMY1_REGIONS = {
    {0, 20}, {20, 25}, {45, 24}
};
final static int[][] ENEMY1_FLIP_REGIONS = {
    {0, 24}, {24, 25}, {49, 20}
};
final static int[][] ENEMY2_REGIONS = {
    {0, 17}, {17, 23}, {40, 21}, {61, 38}
};
final static int[][] ENEMY2_FLIP_REGIONS = {
    {0, 38}, {38, 21}, {59, 23}, {82, 17}
};
final static int[][] ENEMY3_REGIONS = {
    {0, 16}, {16, 16}, {32, 18}
};
final static int[][] ENEMY3_FLIP_REGIONS = {
    {0, 18}, {18, 16}, {34, 16}
};
final static int[][] ENEMY4_REGIONS = {
    {0, 27}, {27, 23}
};
final static int[][] ENEMY4_FLIP_REGIONS = {
    {0, 23}, {23, 27}
};
final static int[][] ENEMY5_REGIONS = {
    {0, 41}, {41, 42}, {83, 54}, {137, 49}
};
final static int[][] ENEMY5_FLIP_REGIONS = {
    {0, 49}, {49, 54}, {103, 42}, {145, 41}
};
/**
 * Enemy sheets indexed by enemy type: drawEnemies uses enemies[i][3] as the index, and drawEffects
 * uses an explosion's third value. loadModule fills slot N from enemyN.png.
 */
Image[] moduleImages = new Image[5];
/**
 * These two are loaded once in the constructor and are not cleared by releaseImages, so they last
 * across stages.
 */
Image tileImage;
Image explosionImage;
public int level = 0;

/**
 * Active explosions, each an int[4] of {x, y, moduleImages index, frame}. drawEffects advances and
 * removes them.
 */
Vector explosions = new Vector();

    /**
     * loadModule runs first so that enemies exists and every stage image starts null. paint then
     * loads the stage sheets on its first call.
     */
    public GameLevel() {
        loadModule();
        loadMap();
        tileImage = GameCanvas.loadImage("/images/tools.png");
        explosionImage = GameCanvas.loadImage("/images/fire.png");
    }

    /**
     * Replaces entities with a fresh table for the current stage. A stage value not handled here
     * leaves the previous table in place. Because the table is rebuilt, rows marked -1 during an
     * earlier run of the stage come back.
     */
    public void loadMap() {
        switch (stage) {
            case WORLD_1:
                entities =
                        new int[][]{
                            {200, 53-(0), 0},{271, 53-(0), 0},
                            {368, 108-(0), 0},{466, 108-(0), 0},
                            {725, 108-(0), 0},{1087, 108-(0), 0},{1378, 108-(0), 0},
                            {1422, 108-(0), 0},{1510, 108-(0), 0},{1610, 108-(0), 0},
                            {1750, 108-(0), 0}
                        }; 
                break;

            case SUB_LEVEL_1:
                entities =
                        new int[][]{
                            {216, 35-(0), 0},{610, 35-(0), 0},
                            {1038, 35-(0), 0},{1483, 35-(0), 0},
                            {1670, 35-(0), 0},{110, 90-(0), 0},
                            {316, 90-(0), 0},{511, 90-(0), 0},
                            {701, 90-(0), 0},{941, 90-(0), 0},
                            {1144, 90-(0), 0},{1375, 90-(0), 0},
                            {1577, 90-(0), 0},{1730, 90-(0), 0},
                            {1810, 90-(0), 0}
                        };

                break;
            case SUB_LEVEL_2:
                entities =
                        new int[][]{
                            {15, 138-(0), 0},{144, 94-(0), 0},
                            {235, 147-(0), 0},{340, 96-(0), 0},
                            {400, 96-(0), 0},{487, 189-(0), 0},
                            {532, 225-(0), 0},{648, 225-(0), 0},
                            {741, 225-(0), 0},{863, 225-(0), 0},
                            {953, 75-(0), 0},{1093, 75-(0), 0},
                            {1210, 106-(0), 0},{1296, 106-(0), 0},
                            {1568, 135-(0), 0},{1664, 188-(0), 0},
                            {1789, 163-(0), 0},{1875, 163-(0), 0},
                            {1833, 225-(0), 0}
                        };
                break;

            case WORLD_2:
                entities = new int[][]{
                    {132, 36-(0), 0},{188, 36-(0), 0},{269, 36-(0), 0},
                    {190, 93-(0), 0},{64, 93-(0), 0},{315, 93-(0), 0}
                };
                break;
            case COMPLETION:
                entities = new int[][]{
                    {190, 97-(0), 0},{432, 97-(0), 0},
                    {742, 25-(0), 0},{950, 72-(0), 0},{1200, 72-(0), 0},
                    {1477, 96-(0), 0},{1647, 96-(0), 0},{1787, 96-(0), 0},
                    {1856, 96-(0), 0}
                };
                break;
        }
    }

    /**
     * Draws every row not marked -1, 20 pixels above its stored y, with a 14-high frame from
     * tileImage. The row's kind picks the frame through entityFrameMap and then SPRITE_POSITIONS;
     * kind 0 gives source x 65 and width 5. No visibility test is made here.
     */
    public void drawEntities(Graphics g) {
        for (int i = 0; i < entities.length; i++) {
            // -1 marks an entity that is no longer shown
            if(entities[i][2]==-1){
                continue;
            }
            GameCanvas.drawSprite(g, tileImage, entities[i][0],
                    entities[i][1] - (20), SPRITE_POSITIONS[entityFrameMap[entities[i][2]]][0], 0,
                    SPRITE_POSITIONS[entityFrameMap[entities[i][2]]][1], 14, 0);
        }
    }
    /**
     * Regions of {x, y, width, height} in secondSheet for the SUB_LEVEL_2 and COMPLETION painters.
     * Row 3 is the stacked block tile and row 6 is the 64-by-26 backdrop tile.
     */
    public final static int[][] ENTITY_REGIONS = {
        {32,27,45,4},{0,8,64,24},{0,25,32,21},{0,47,32,23},{32,31,32,11},
        {36,40,18,32},{0,0,64,26},{64,31,32,11},{62,42,38,8},{58,52,42,8},
        {61,62,39,8}
    };
    /**
     * Regions in menuSheet that are composed into buffer for SUB_LEVEL_1 and WORLD_2.
     */
    public final static int[][] BACKGROUND_REGIONS = {
        {0,0,32,7},{0,8,32,19},{0,28,32,5}
    };
    /**
     * X positions of repeated sprites in WORLD_1. COIN_XS and FLAG_XS are walked with one index,
     * as are ROW5_XS and ROW6_XS, so each pair must keep the same length.
     */
    public final static int[] PILLAR_XS = {
        506,555,604,633,682,901,928,956,984,1012,1057,1086,1114,1183,1212,1241,1270
    };
    public final static int[] GAP_XS = {
        512,532,561,581,610,639,659,907,934,962,989,1063,1092,1160,1189,1218,1247
    };
    public final static int[] COIN_XS = {
        501,896,1052,1156
    };
    public final static int[] FLAG_XS = {
        687,1017,1120,1276
    };
    /**
     * The rowY values are the y positions for the row loops in paint. rowY1 goes with ROW2_XS in
     * WORLD_1, and rowY2 goes with ROW1_XS in SUB_LEVEL_1.
     */
    int rowY1 = 84;
    int rowY2 = 64;
    public final static int[] ROW1_XS = {
        208,403,601,816,1027,1237,1472,1659
    };
    public final static int[] ROW2_XS = {
        104,386,520,650,775,1334,1448,1565,1828
    };
    int rowY3 = 114;
    public final static int[] ROW3_XS = {
        160,192,224,256,288,320,1021,1126
    };
    int rowY4 = 60;
    public final static int[] ROW4_XS = {
        192,224,256,288,1664,1696,1728,1760
    };
    public final static int[] ROW5_XS = {
        320, 1792
    };
    public final static int[] ROW6_XS = {
        160, 1632
    };
    public final static int[] ROW7_XS = {
        164, 188, 212, 236, 260, 284, 308, 1636, 1660, 1684, 1708, 1732,1756,1780
    };
    public final static int[] ROW8_XS = {
        176, 219, 268, 320
    };
    
    /**
     * Translates the Graphics so everything below is drawn in world coordinates. MIDP translations
     * add up and this one is not undone here, so the caller receives the Graphics still shifted.
     * Each stage branch first rebuilds its sheets if its key sheet is null, then draws terrain
     * layers back to front, culling sprites with isVisible. Effects and entities come last so they
     * appear above the terrain.
     */
    public void paint(Graphics g) {
        g.translate(-cameraX, -cameraY);
        switch (stage) {
            case WORLD_1:
                // mainSheet is null right after releaseImages, so this runs on the first frame
                // after a stage change.
                if (mainSheet == null) {
                    backgroundImage = GameCanvas.loadImage("/images/bg1.png");
                    mainSheet = GameCanvas.loadImage("/images/m1.png");
                    mainAddSheet = GameCanvas.loadImage("/images/m1Add.png");
                }
                // 60 background images placed 32 apart cover x 0 to 1919, and the first 30
                // iterations also draw the 64-wide ITEM_REGIONS[6] tile over the same span. An off
                // of 32 widens the left margin so a tile still shows while partly scrolled out.
                for (int i = 0; i < 60; i++) {
                    if (i < 30 && isVisible(i * 64, 0, 32)) {
                        GameCanvas.drawSprite(g,  mainSheet, i * 64, 0,
                                ITEM_REGIONS[6][0], ITEM_REGIONS[6][1],
                                ITEM_REGIONS[6][2], ITEM_REGIONS[6][3], 0);
                    }
                    if (isVisible(i * 32, 0, 0)) {
                        g.drawImage(backgroundImage, i * 32, 98, 0);
                    }
                }

                // FLAG_XS is read with the COIN_XS index; both hold four positions.
                for (int i = 0; i < COIN_XS.length; i++) {
                    if(isVisible(COIN_XS[i], 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, COIN_XS[i], 97,
                            ITEM_REGIONS[4][0], ITEM_REGIONS[4][1],
                            ITEM_REGIONS[4][2], ITEM_REGIONS[4][3], 0);
                    }
                    if(isVisible(FLAG_XS[i], 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, FLAG_XS[i], 100,
                            ITEM_REGIONS[13][0], ITEM_REGIONS[13][1],
                            ITEM_REGIONS[13][2], ITEM_REGIONS[13][3], 0);
                    }
                }
                for (int i = 0; i < GAP_XS.length; i++) {
                    if(isVisible(GAP_XS[i], 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, GAP_XS[i], 100,
                            ITEM_REGIONS[7][0], ITEM_REGIONS[7][1],
                            ITEM_REGIONS[7][2], ITEM_REGIONS[7][3], 0);
                    }
                }
                // Pillars are drawn 2 pixels left of their listed position, while visibility is
                // tested at the listed x.
                for (int i = 0; i < PILLAR_XS.length; i++) {
                    if(isVisible(PILLAR_XS[i], 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, PILLAR_XS[i] - 2, 95,
                            ITEM_REGIONS[5][0], ITEM_REGIONS[5][1],
                            ITEM_REGIONS[5][2], ITEM_REGIONS[5][3], 0);
                    }
                }
                for (int i = 0; i < ROW2_XS.length; i++) {
                    if(isVisible(ROW2_XS[i], 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, ROW2_XS[i], rowY1,
                            ITEM_REGIONS[8][0], ITEM_REGIONS[8][1],
                            ITEM_REGIONS[8][2], ITEM_REGIONS[8][3], 0);
                    }
                }
                for (int i = 0; i < ROW3_XS.length; i++) {
                    if(isVisible(ROW3_XS[i], 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, ROW3_XS[i], rowY3,
                            ITEM_REGIONS[9][0], ITEM_REGIONS[9][1],
                            ITEM_REGIONS[9][2], ITEM_REGIONS[9][3], 0);
                    }
                }
                for (int i = 0; i < ROW4_XS.length; i++) {
                    if(isVisible(ROW4_XS[i], 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, ROW4_XS[i], rowY4,
                            ITEM_REGIONS[12][0], ITEM_REGIONS[12][1],
                            ITEM_REGIONS[12][2], ITEM_REGIONS[12][3], 0);
                    }
                }

                for (int i = 0; i < ROW5_XS.length; i++) {
                    if(isVisible(ROW5_XS[i], 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, ROW5_XS[i], rowY4,
                            ITEM_REGIONS[11][0], ITEM_REGIONS[11][1],
                            ITEM_REGIONS[11][2], ITEM_REGIONS[11][3], 0);
                    }
                    if(isVisible(ROW6_XS[i], 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, ROW6_XS[i], rowY4,
                            ITEM_REGIONS[10][0], ITEM_REGIONS[10][1],
                            ITEM_REGIONS[10][2], ITEM_REGIONS[10][3], 0);
                    }
                }
                for (int i = 0; i < ROW7_XS.length; i++) {
                    if(isVisible(ROW7_XS[i] + 8, 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, ROW7_XS[i] + 8, 72,
                            ITEM_REGIONS[3][0], ITEM_REGIONS[3][1],
                            ITEM_REGIONS[3][2], ITEM_REGIONS[3][3], 0);
                    }
                }
                for (int i = 0; i < ROW8_XS.length; i++) {
                    if(isVisible(ROW8_XS[i], 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, ROW8_XS[i], 77,
                            ITEM_REGIONS[0][0], ITEM_REGIONS[0][1],
                            ITEM_REGIONS[0][2], ITEM_REGIONS[0][3], 0);
                    }
                }
                // End marker of the stage: FLAG_REGIONS rows 0 and 1 go at fixed points. Six
                // 8-pixel copies of row 2 then start right after row 1's 33-pixel width and run
                // from x 1883 to 1923.
                if(isVisible(1870, 0, 0)){
                GameCanvas.drawSprite(g,  mainAddSheet, 1870, 52,
                        FLAG_REGIONS[0][0], FLAG_REGIONS[0][1],
                        FLAG_REGIONS[0][2], FLAG_REGIONS[0][3], 0);
                }
                if(isVisible(1850, 0, 0)){
                GameCanvas.drawSprite(g,  mainAddSheet, 1850, 24,
                        FLAG_REGIONS[1][0], FLAG_REGIONS[1][1],
                        FLAG_REGIONS[1][2], FLAG_REGIONS[1][3], 0);
                }
                for (int i = 0; i < 6; i++) {
                    if(isVisible(1850 + FLAG_REGIONS[1][2] + (i * 8), 0, 0)){
                    GameCanvas.drawSprite(g,  mainAddSheet,1850 + FLAG_REGIONS[1][2] + (i * 8), 27,
                            FLAG_REGIONS[2][0], FLAG_REGIONS[2][1],
                            FLAG_REGIONS[2][2], FLAG_REGIONS[2][3], 0);
                    }
                }
                // Draws 48 pieces 8 apart, from x 895 to 1271. The last one (i 47) uses the 9-wide
                // ITEM_REGIONS[1] instead of the 8-wide row 2, giving a separate end piece.
                for (int i = 0; i < 48; i++) {
                    if(isVisible(895 + (8 * i), 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, 895 + (8 * i), 120,
                            ITEM_REGIONS[(i == 47) ? 1 : 2][0], ITEM_REGIONS[(i == 47) ? 1 : 2][1],
                            ITEM_REGIONS[(i == 47) ? 1 : 2][2], ITEM_REGIONS[(i == 47) ? 1 : 2][3], 0);
                    }
                }
                break;
            case SUB_LEVEL_1:
                // Builds a 64-by-28 buffer once from two 32-wide columns of menuSheet regions.
                // Each 64-pixel span then costs one drawImage per frame instead of several sprite
                // draws.
                if (mainSheet == null) {
                    menuSheet = GameCanvas.loadImage("/images/m5.png");
                    mainSheet = GameCanvas.loadImage("/images/m1.png");
                    buffer = Image.createImage(64, 28);
                    Graphics bg = buffer.getGraphics();
                    for (int i = 0; i < 2; i++) {
                    GameCanvas.drawSprite(bg,  menuSheet, i * 32, 0,
                            BACKGROUND_REGIONS[0][0], BACKGROUND_REGIONS[0][1],
                            BACKGROUND_REGIONS[0][2], BACKGROUND_REGIONS[0][3], 0);
                    GameCanvas.drawSprite(bg,  menuSheet, i * 32, 7,
                            BACKGROUND_REGIONS[1][0], BACKGROUND_REGIONS[1][1],
                            BACKGROUND_REGIONS[0][2], BACKGROUND_REGIONS[1][3], 0);
                    GameCanvas.drawSprite(bg,  menuSheet, i * 32, 7,
                            BACKGROUND_REGIONS[2][0], BACKGROUND_REGIONS[2][1],
                            BACKGROUND_REGIONS[2][2], BACKGROUND_REGIONS[2][3], 0);
                    }
                }
                // Only i below 30 draws, giving 30 tiles of 64 pixels with the composed buffer
                // under each at y 99.
                for (int i = 0; i < 60; i++) {
                    if (i < 30 && isVisible(i * 64, 0, 32)) {
                    GameCanvas.drawSprite(g,  mainSheet, i * 64, 1,
                            ITEM_REGIONS[6][0], ITEM_REGIONS[6][1],
                            ITEM_REGIONS[6][2], ITEM_REGIONS[6][3], 0);
                    g.drawImage(buffer, i * 64, 92 + 7, 0);
                    }
                }

                // Draws a row at y 43 every 32 pixels with an opening: positions from 1679 to 1831
                // are skipped, and the columns just inside the opening draw end pieces instead.
                // For example, i 53 gives 1696, which is between 1679 and 1711, so region 11 goes
                // at 1683. i 57 gives 1824, between 1799 and 1831, so region 10 goes at 1837.
                for (int i = 0; i < 60; i++) {
                    if((i * 32 < 1679 || i * 32 > 1831) && isVisible(i * 32, 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, i * 32, 43,
                            ITEM_REGIONS[12][0], ITEM_REGIONS[12][1],
                            ITEM_REGIONS[12][2], ITEM_REGIONS[12][3], 0);
                    } if(i * 32 > 1679 &&  i * 32 < 1711 && isVisible(i * 32 - 13, 0, 0)){
                        GameCanvas.drawSprite(g,  mainSheet, (i * 32) - 13, 43,
                            ITEM_REGIONS[11][0], ITEM_REGIONS[11][1],
                            ITEM_REGIONS[11][2], ITEM_REGIONS[11][3], 0);
                    } if(i * 32 > 1799 &&  i * 32 < 1831 && isVisible(i * 32 + 13, 0, 0)){
                        GameCanvas.drawSprite(g,  mainSheet, (i * 32) + 13, 43,
                            ITEM_REGIONS[10][0], ITEM_REGIONS[10][1],
                            ITEM_REGIONS[10][2], ITEM_REGIONS[10][3], 0);
                    }
                }
                // Eighty pieces 24 apart at y 56, with the same kind of opening from 1688 to 1830.
                for (int i = 0; i < 80; i++) {
                    if((i * 24 < 1688 || i * 24 > 1830) && isVisible(i * 24, 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, i * 24, 56,
                            ITEM_REGIONS[3][0], ITEM_REGIONS[3][1],
                            ITEM_REGIONS[3][2], ITEM_REGIONS[3][3], 0);
                    }
                }
                // Every third piece (i divisible by 3) is pushed 8 pixels right and gets a
                // region-5 post at i*22-1, 5 pixels higher. For example, i 3 puts the piece at 74
                // and the post at 65.
                for (int i = 0; i < 88; i++) {
                    int g3 = (i % 3 == 0) ? 8 : 0;
                    if(isVisible((i * 22) + g3, 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, (i * 22) + g3, 88,
                            ITEM_REGIONS[7][0], ITEM_REGIONS[7][1],
                            ITEM_REGIONS[7][2], ITEM_REGIONS[7][3], 0);
                    }
                    if (i % 3 == 0 && isVisible(i * 22 - 1, 0, 0)) {
                    GameCanvas.drawSprite(g,  mainSheet, i * 22 - 1, 88 - 5,
                            ITEM_REGIONS[5][0], ITEM_REGIONS[5][1],
                            ITEM_REGIONS[5][2], ITEM_REGIONS[5][3], 0);
                    }
                }
                for (int i = 0; i < ROW1_XS.length; i++) {
                    if(isVisible(ROW1_XS[i], 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, ROW1_XS[i], rowY2,
                            ITEM_REGIONS[8][0], ITEM_REGIONS[8][1],
                            ITEM_REGIONS[8][2], ITEM_REGIONS[8][3], 0);
                    }
                }
                break;
            case SUB_LEVEL_2:
                // secondSheet is the rebuild flag for this stage. mainSheet is dropped and a
                // collection requested before secondSheet loads, so the two sheets are not held
                // together.
                if (secondSheet == null) {
                    mainSheet = null;
                    Runtime.getRuntime().gc();
                    secondSheet = GameCanvas.loadImage("/images/m2.png");


                    // buffer holds two rows, 26 apart, of four region-6 copies at 32-pixel steps;
                    // groundBuffer holds four region-2 copies. Both are drawn in 128-pixel steps.
                    buffer = Image.createImage(128, 52);
                    groundBuffer = Image.createImage(128, 21);

                    Graphics bg = buffer.getGraphics();

                    for (int i = 0; i < 4; i++) {
                        GameCanvas.drawSprite(bg,  secondSheet, i * 32, 0,
                                ENTITY_REGIONS[6][0],
                                ENTITY_REGIONS[6][1],
                                ENTITY_REGIONS[6][2],
                                ENTITY_REGIONS[6][3], 0);
                        GameCanvas.drawSprite(bg,  secondSheet, i * 32, 26,
                                ENTITY_REGIONS[6][0],
                                ENTITY_REGIONS[6][1],
                                ENTITY_REGIONS[6][2],
                                ENTITY_REGIONS[6][3], 0);
                    }
                    bg = groundBuffer.getGraphics();
                    for (int i = 0; i < 4; i++) {
                        GameCanvas.drawSprite(bg,  secondSheet, i * 32, 0,
                                ENTITY_REGIONS[2][0],
                                ENTITY_REGIONS[2][1],
                                ENTITY_REGIONS[2][2],
                                ENTITY_REGIONS[2][3], 0);
                    }
                }
                // Custom cull for the 15-by-5 grid of 128-by-52 buffer tiles: a tile is drawn when
                // its screen x is between -130 and 128 and its screen y is between -480 and 128.
                // For example, with cameraX 300, i 2 gives 256-300 = -44; -44+100 = 56 is above
                // -30 and -44 is below 128, so the tile is drawn.
                for (int i = 0; i < 15; i++) {
                    for (int j = 0; j < 5; j++) {
                        if (((128 * i - cameraX) + 100 > -30 && (128 * i - cameraX) < 128 &&
                                (j * 52) - cameraY > -480) && ((j * 52) - cameraY) < 128) {
                            g.drawImage(buffer, i * 128, j * 52, 0);
                        }
                    }
                }
                // The block layout is drawn first so the blockSlots and coinSlots sprites cover
                // it.
                drawBlocks(g);
                for (int i = 0; i < blockSlots.length; i++) {
                    if(isVisible(blockSlots[i][0], blockSlots[i][1], 0)){
                    GameCanvas.drawSprite(g,  secondSheet, blockSlots[i][0], blockSlots[i][1],
                            ENTITY_REGIONS[5][0], ENTITY_REGIONS[5][1],
                            ENTITY_REGIONS[5][2], ENTITY_REGIONS[5][3], 0);
                    }
                }
                for (int i = 0; i < coinSlots.length; i++) {
                    if(isVisible(coinSlots[i][0], coinSlots[i][1], 0)){
                    GameCanvas.drawSprite(g,  secondSheet, coinSlots[i][0], coinSlots[i][1],
                            ENTITY_REGIONS[7][0], ENTITY_REGIONS[7][1],
                            ENTITY_REGIONS[7][2], ENTITY_REGIONS[7][3], 0);
                    }
                }
                // Ground strip at y 233 (105 + 128). An off of 100 keeps a tile drawn until its
                // left edge is 130 pixels left of the camera.
                for (int i = 0; i < 60; i++) {
                    if(isVisible(128 *i, 105 + 128, 100)){
                        g.drawImage(groundBuffer, i * 128, 105 + 128, 0);
                    }
                }
                for (int i = 0; i < 6; i++) {
                    if(isVisible(271 + (i *32), 195, 0)){
                    GameCanvas.drawSprite(g,  secondSheet,271 + (i *32), 195,
                            ENTITY_REGIONS[4][0], ENTITY_REGIONS[4][1],
                            ENTITY_REGIONS[4][2], ENTITY_REGIONS[4][3], 0);
                    }
                }
                // The second piece is drawn 16 pixels left of its 32-pixel step, at 1423, so it
                // overlaps the first.
                for (int i = 0; i < 2; i++) {
                    if(isVisible(1407 + (i *32), 226, 0)){
                    GameCanvas.drawSprite(g,  secondSheet,1407 + (i *32) - ((i == 1) ? 16 : 0), 226,
                            ENTITY_REGIONS[4][0], ENTITY_REGIONS[4][1],
                            ENTITY_REGIONS[4][2], ENTITY_REGIONS[4][3], 0);
                    }
                }
                break;
            case WORLD_2:
                // Same buffer composition as SUB_LEVEL_1 without the third region. This stage
                // spans only 12 columns of 32 pixels.
                if (mainSheet == null) {
                    menuSheet = GameCanvas.loadImage("/images/m5.png");
                    mainSheet = GameCanvas.loadImage("/images/m1.png");
                    buffer = Image.createImage(64, 28);
                    Graphics bg = buffer.getGraphics();
                    for (int i = 0; i < 2; i++) {
                    GameCanvas.drawSprite(bg,  menuSheet, i * 32, 0,
                            BACKGROUND_REGIONS[0][0], BACKGROUND_REGIONS[0][1],
                            BACKGROUND_REGIONS[0][2], BACKGROUND_REGIONS[0][3], 0);
                    GameCanvas.drawSprite(bg,  menuSheet, i * 32, 7,
                            BACKGROUND_REGIONS[1][0], BACKGROUND_REGIONS[1][1],
                            BACKGROUND_REGIONS[0][2], BACKGROUND_REGIONS[1][3], 0);
                    }
                }
                for (int i = 0; i < 12; i++) {

                    if (i < 6 && isVisible(i * 64, 0, 32)) {
                    GameCanvas.drawSprite(g,  mainSheet, i * 64, 1,
                            ITEM_REGIONS[6][0], ITEM_REGIONS[6][1],
                            ITEM_REGIONS[6][2], ITEM_REGIONS[6][3], 0);
                    g.drawImage(buffer, i * 64, 92 + 7, 0);
                    }

                    // Floor pieces are drawn only for i from 1 to 10, which is x 32 to 320.
                    if (isVisible(i * 32, 0, 0) && i > 0 && i < 11) {
                    GameCanvas.drawSprite(g,  menuSheet, i * 32, 106,
                            BACKGROUND_REGIONS[2][0], BACKGROUND_REGIONS[2][1],
                            BACKGROUND_REGIONS[2][2], BACKGROUND_REGIONS[2][3], 0);
                    }
                }
                // One platform at y 43: region 10 at x 64 (i 2), region 12 from 96 to 256, and
                // region 11 at 288 (i 9).
                for (int i = 0; i < 12; i++) {
                    if(isVisible(i * 32, 0, 0)){
                    if (i > 2 && i < 9) {
                        GameCanvas.drawSprite(g,  mainSheet, i * 32, 43,
                                ITEM_REGIONS[12][0], ITEM_REGIONS[12][1],
                                ITEM_REGIONS[12][2], ITEM_REGIONS[12][3], 0);
                    }
                    if (i == 9) {
                        GameCanvas.drawSprite(g,  mainSheet, i * 32, 43,
                                ITEM_REGIONS[11][0], ITEM_REGIONS[11][1],
                                ITEM_REGIONS[11][2], ITEM_REGIONS[11][3], 0);
                    }
                    if (i == 2) {
                        GameCanvas.drawSprite(g,  mainSheet, i * 32, 43,
                                ITEM_REGIONS[10][0], ITEM_REGIONS[10][1],
                                ITEM_REGIONS[10][2], ITEM_REGIONS[10][3], 0);
                    }
                    }
                }
                for (int i = 0; i < 16; i++) {
                    if (i > 2 && i < 13 && isVisible(i * 24, 0, 0)) {
                    GameCanvas.drawSprite(g,  mainSheet, i * 24, 56,
                            ITEM_REGIONS[3][0], ITEM_REGIONS[3][1],
                            ITEM_REGIONS[3][2], ITEM_REGIONS[3][3], 0);
                    }
                }
                // Same post pattern as SUB_LEVEL_1, shifted 36 pixels right. The extra post at 343
                // closes the run.
                for (int i = 0; i < 14; i++) {
                    int g3 = (i % 3 == 0) ? 8 : 0;
                    if(isVisible(36 + (i * 22) + g3, 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, 36 + (i * 22) + g3, 88,
                            ITEM_REGIONS[7][0], ITEM_REGIONS[7][1],
                            ITEM_REGIONS[7][2], ITEM_REGIONS[7][3], 0);
                    }
                    if (i % 3 == 0 && isVisible(36 + i * 22 - 1, 0, 0)) {
                    GameCanvas.drawSprite(g,  mainSheet, 36 + i * 22 - 1, 88 - 5,
                            ITEM_REGIONS[5][0], ITEM_REGIONS[5][1],
                            ITEM_REGIONS[5][2], ITEM_REGIONS[5][3], 0);
                    }
                }
                if(isVisible(343, 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, 343, 88 - 5,
                            ITEM_REGIONS[5][0], ITEM_REGIONS[5][1],
                            ITEM_REGIONS[5][2], ITEM_REGIONS[5][3], 0);
                 }
                // Draws an ITEM_REGIONS[8] sprite at each doorXs position on row bottomY.
                for (int i = 0; i < doorXs.length; i++) {
                    if(isVisible(doorXs[i], 0, 0)){
                    GameCanvas.drawSprite(g,  mainSheet, doorXs[i], bottomY,
                            ITEM_REGIONS[8][0], ITEM_REGIONS[8][1],
                            ITEM_REGIONS[8][2], ITEM_REGIONS[8][3], 0);
                    }
                }
                break;
            case COMPLETION:
                // Drops both mainSheet and menuSheet before loading this stage's sheets.
                // groundBuffer here is 64 wide, while the SUB_LEVEL_2 one is 128 wide.
                if (secondSheet == null) {
                    menuSheet = mainSheet = null;
                    Runtime.getRuntime().gc();
                    secondSheet = GameCanvas.loadImage("/images/m2.png");
                    doorImage = GameCanvas.loadImage("/images/door.png");
                    groundBuffer = Image.createImage(64, 21);
                    Graphics bg = groundBuffer.getGraphics();
                    for (int i = 0; i < 2; i++) {
                        GameCanvas.drawSprite(bg,  secondSheet, i * 32, 0,
                                ENTITY_REGIONS[2][0],
                                ENTITY_REGIONS[2][1],
                                ENTITY_REGIONS[2][2],
                                ENTITY_REGIONS[2][3], 0);
                    }
                }

                // Backdrop of 30 columns by 5 rows of 64-by-26 tiles, covering x 0 to 1919 and y 0
                // to 129. Visibility depends only on the column.
                for (int j = 0; j < 30; j++) {
                    for (int i = 0; i < 5; i++) {
                        if (isVisible(64 * j, 0, 32)) {
                            GameCanvas.drawSprite(g,  secondSheet, 64 * j, 26 * i,
                                    ENTITY_REGIONS[6][0],
                                    ENTITY_REGIONS[6][1],
                                    ENTITY_REGIONS[6][2],
                                    ENTITY_REGIONS[6][3], 0);
                        }
                    }
                }

                // Draw order is platforms, emblems, the ENTITY_REGIONS[7] rows, animated walls,
                // and the ground row last, so the ground covers everything else in this branch.
                drawPlatforms(g);
                for (int i = 0; i < emblemSlots.length; i++) {
                    if(isVisible(emblemSlots[i][0], 0, 0)){
                    GameCanvas.drawSprite(g,  secondSheet, emblemSlots[i][0], emblemSlots[i][1],
                            ENTITY_REGIONS[5][0], ENTITY_REGIONS[5][1],
                            ENTITY_REGIONS[5][2], ENTITY_REGIONS[5][3], 0);
                    }
                }
                for (int i = 0; i < 4; i++) {
                    if(isVisible(677 + (i * 32), 0, 0)){
                    GameCanvas.drawSprite(g,  secondSheet, 677 + (i * 32), 32,
                            ENTITY_REGIONS[7][0], ENTITY_REGIONS[7][1],
                            ENTITY_REGIONS[7][2], ENTITY_REGIONS[7][3], 0);
                    }
                }
                // Twenty pieces 32 apart at y 50. The last one (i 19) is pulled 16 pixels left, to
                // 592.
                for (int i = 0; i < 20; i++) {
                    if(isVisible((i * 32), 0, 0)){
                    GameCanvas.drawSprite(g,  secondSheet, (i * 32) - ((i == 19) ? 16 : 0), 50,
                            ENTITY_REGIONS[7][0], ENTITY_REGIONS[7][1],
                            ENTITY_REGIONS[7][2], ENTITY_REGIONS[7][3], 0);
                    }
                }
                // Seventeen pieces from 805 at y 81. From i 2 onward, a second copy is also drawn
                // 59 pixels higher, at y 22.
                for (int i = 0; i < 17; i++) {
                    if(isVisible(805 + (i * 32), 0, 0)){
                    GameCanvas.drawSprite(g,  secondSheet, 805 + (i * 32), 81,
                            ENTITY_REGIONS[7][0], ENTITY_REGIONS[7][1],
                            ENTITY_REGIONS[7][2], ENTITY_REGIONS[7][3], 0);
                    if (i > 1) {
                        GameCanvas.drawSprite(g,  secondSheet, 805 + (i * 32), 81 - 59,
                                ENTITY_REGIONS[7][0], ENTITY_REGIONS[7][1],
                                ENTITY_REGIONS[7][2], ENTITY_REGIONS[7][3], 0);
                        GameCanvas.drawSprite(g,  secondSheet, i * 45, 60 - 2,
                                ENTITY_REGIONS[0][0], ENTITY_REGIONS[0][1],
                                ENTITY_REGIONS[0][2], ENTITY_REGIONS[0][3], 0);
                    }
                    }
                }
                // Fourteen region-0 pieces 45 apart, starting at -7. The visibility test uses an x
                // 15 pixels further left, with an off of 30.
                for (int i = 0; i < 14; i++) {
                    if(isVisible(-22 + (i * 45), 0, 30)){
                    GameCanvas.drawSprite(g,  secondSheet, -7 + (i * 45), 60,
                            ENTITY_REGIONS[0][0], ENTITY_REGIONS[0][1],
                            ENTITY_REGIONS[0][2], ENTITY_REGIONS[0][3], 0);
                    }
                }
                // Advances frameIndex as a side effect, so the wall animation moves one step per
                // COMPLETION paint.
                drawAnimatedWalls(g);
                  for (int i = 0; i < 30; i++) {
                    if(isVisible(64 * i, 0, 32)){
                    g.drawImage(groundBuffer, 64 * i, 106, 0);
                    }
                 }
                break;
        }
        // Runs for every stage after the terrain. drawEffects needs the moduleImages slot named by
        // each explosion to be loaded.
        drawEffects(g);
        drawEntities(g);
    }

    /**
     * COMPLETION block layout built from ENTITY_REGIONS[3]: a 19-by-3 stack at the left, a 4-by-3
     * stack at 676, a 15-by-2 stack starting above the top edge at y -20, and one row of 17 at y
     * 94.
     */
    private void drawPlatforms(Graphics g) {
        for (int i = 0; i < 19; i++) {
            for (int j = 0; j < 3; j++) {
                if(isVisible(i * 32, 0, 0)){
                GameCanvas.drawSprite(g,  secondSheet, i * 32, 0 + (j * 20),
                        ENTITY_REGIONS[3][0],
                        ENTITY_REGIONS[3][1],
                        ENTITY_REGIONS[3][2],
                        ENTITY_REGIONS[3][3], 0);
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 3; j++) {
                if(isVisible(676 + (i * 32), 0, 0)){
                GameCanvas.drawSprite(g,  secondSheet, 676 + (i * 32), 40 + (j * 23),
                        ENTITY_REGIONS[3][0],
                        ENTITY_REGIONS[3][1],
                        ENTITY_REGIONS[3][2],
                        ENTITY_REGIONS[3][3], 0);
                }
            }
        }
        for (int i = 0; i < 15; i++) {
            for (int j = 0; j < 2; j++) {
                if(isVisible(868 + (i * 32), 0, 0)){
                GameCanvas.drawSprite(g,  secondSheet, 868 + (i * 32), -20 + (j * 23),
                        ENTITY_REGIONS[3][0],
                        ENTITY_REGIONS[3][1],
                        ENTITY_REGIONS[3][2],
                        ENTITY_REGIONS[3][3], 0);
                }
            }
        }
        for (int i = 0; i < 17; i++) {
            if(isVisible(801 + (i * 32), 0, 0)){
                GameCanvas.drawSprite(g,  secondSheet, 801 + (i * 32), 94,
                        ENTITY_REGIONS[3][0],
                        ENTITY_REGIONS[3][1],
                        ENTITY_REGIONS[3][2],
                        ENTITY_REGIONS[3][3], 0);
            }
        }
    }
    /**
     * SUB_LEVEL_2 block layout from ENTITY_REGIONS[3], in stacks with 32-pixel columns and
     * 23-pixel rows. Each tile is culled on both axes because this stage also scrolls vertically.
     */
    private void drawBlocks(Graphics g) {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                if(isVisible(114 + (i * 32), 117 + (j*23), 0)){
                GameCanvas.drawSprite(g,  secondSheet, 114 + (i * 32), 117 + (j * 23),
                        ENTITY_REGIONS[3][0], ENTITY_REGIONS[3][1],
                        ENTITY_REGIONS[3][2], ENTITY_REGIONS[3][3], 0);
                }
            }
        }
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                if(isVisible(192 + (i * 32), 172 + (j*23), 0)){
                GameCanvas.drawSprite(g,  secondSheet, 192 + (i * 32), 172 + (j * 23),
                        ENTITY_REGIONS[3][0], ENTITY_REGIONS[3][1],
                        ENTITY_REGIONS[3][2], ENTITY_REGIONS[3][3], 0);
                }
            }
        }
        for (int i = 0; i < 7; i++) {
            if(isVisible(271 + (i * 32), 211, 0)){
            GameCanvas.drawSprite(g,  secondSheet, 271 + (i * 32), 211,
                    ENTITY_REGIONS[3][0],
                    ENTITY_REGIONS[3][1],
                    ENTITY_REGIONS[3][2],
                    ENTITY_REGIONS[3][3], 0);
            }
        }
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 7; j++) {
                // The bottom row (j 6) is raised 11 pixels, to y 127 instead of 138.
                if(isVisible(512 + (i * 32), 0 + (j * 23) - ((j == 6) ? 11 : 0), 0)){
                GameCanvas.drawSprite(g,  secondSheet, 512 + (i * 32), 0 + (j * 23) - ((j == 6) ? 11 : 0),
                        ENTITY_REGIONS[3][0],
                        ENTITY_REGIONS[3][1],
                        ENTITY_REGIONS[3][2],
                        ENTITY_REGIONS[3][3], 0);
                }
            }
        }
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 2; j++) {
                if(isVisible(912 + (i * 32), 0 + (j * 23), 0)){
                GameCanvas.drawSprite(g,  secondSheet, 912 + (i * 32), 0 + (j * 23),
                        ENTITY_REGIONS[3][0],
                        ENTITY_REGIONS[3][1],
                        ENTITY_REGIONS[3][2],
                        ENTITY_REGIONS[3][3], 0);
                }
            }
        }
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                if(isVisible(912 + (i * 32), 97 + (j * 23), 0)){
                GameCanvas.drawSprite(g,  secondSheet, 912 + (i * 32), 97 + (j * 23),
                        ENTITY_REGIONS[3][0],
                        ENTITY_REGIONS[3][1],
                        ENTITY_REGIONS[3][2],
                        ENTITY_REGIONS[3][3], 0);
                }
            }
        }
        // The last column (i 7) is pulled 16 pixels left, to x 1360.
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 5; j++) {
                if(isVisible(1152 + (i * 32) - ((i == 7) ? 16 : 0), 128 + (j * 23), 0)){
                GameCanvas.drawSprite(g,  secondSheet, 1152 + (i * 32) - ((i == 7) ? 16 : 0), 128 + (j * 23),
                        ENTITY_REGIONS[3][0],
                        ENTITY_REGIONS[3][1],
                        ENTITY_REGIONS[3][2],
                        ENTITY_REGIONS[3][3], 0);
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                if(isVisible(1473 + (i * 32), 160 + (j * 23), 0)){
                GameCanvas.drawSprite(g,  secondSheet, 1473 + (i * 32) - ((i == 3) ? 16 : 0), 160 + (j * 23),
                        ENTITY_REGIONS[3][0], ENTITY_REGIONS[3][1],
                        ENTITY_REGIONS[3][2], ENTITY_REGIONS[3][3], 0);
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            if(isVisible(1600 + (i * 32), 211, 0)){
            GameCanvas.drawSprite(g,  secondSheet, 1600 + (i * 32), 211,
                    ENTITY_REGIONS[3][0],
                    ENTITY_REGIONS[3][1],
                    ENTITY_REGIONS[3][2],
                    ENTITY_REGIONS[3][3], 0);
            }
        }
    }
    /**
     * Draws animated torches from doorImage using the shared frameIndex, then the logSlots pieces
     * at y 73, then advances frameIndex. For example, frameIndex 9 gives wallFrames value 1, so
     * region {35, 0, 35, 42} is drawn.
     */
    private void drawAnimatedWalls(Graphics g) {
        for (int i = 0; i < torchSlots.length; i++) {
            if(isVisible(torchSlots[i][0], 0, 0)){
            GameCanvas.drawSprite(g,  this.doorImage, torchSlots[i][0], torchSlots[i][1],
                    doorRegions[wallFrames[frameIndex]][0], doorRegions[wallFrames[frameIndex]][1],
                    doorRegions[wallFrames[frameIndex]][2], doorRegions[wallFrames[frameIndex]][3],0);
            }
        }
        for (int i = 0; i < logSlots.length; i++) {
            if(isVisible(logSlots[i], 0, 0)){
            GameCanvas.drawSprite(g,  this.secondSheet, logSlots[i], 73,
                    ENTITY_REGIONS[4][0], ENTITY_REGIONS[4][1],
                    ENTITY_REGIONS[4][2], ENTITY_REGIONS[4][3], 0);
            }
        }
        // Wraps after 15 calls so wallFrames is never read past its end.
        frameIndex++;
        if (frameIndex == wallFrames.length) {
            frameIndex = 0;
        }
    }
    /**
     * Returns true when world x lies in a horizontal window around cameraX: the left limit is minX
     * minus off and the right limit is 128. A y of 0 skips the vertical test; any other y must lie
     * between minY and 128 relative to cameraY. For example, in WORLD_1 with cameraX 100, x 80
     * gives -20, which is above -30, so true; x 60 gives -40, which is false unless off is at
     * least 11.
     */
    public boolean isVisible(int x, int y, int off) {
        int minX = 0;
        int minY = 0;
        // Sets the left margin minX per stage, and the top margin minY for SUB_LEVEL_2 only. Stages
        // not listed keep both at 0.
        switch (stage) {
            case WORLD_1:
                minX = -30;
                break;
            case SUB_LEVEL_1:
                minX = -30;
                break;
            case SUB_LEVEL_2:
                minY = -20;
                minX = -30;
                break;
             case WORLD_2:
                minX = -50;
                break;      
            case COMPLETION:
                minX = -30;
                break;
            case 5:
                minX = -30;
                break;
        }
        // Points with y 0 take this shortcut, which is why callers pass 0 for y when they want
        // only a horizontal test.
        if(y == 0 && 
                x - cameraX + off > minX && 
                x - cameraX < 128){
            return true;
        }
        if (x - cameraX + off > minX && 
                x - cameraX < 128 &&
                y - cameraY > minY && 
                y - cameraY < 128) {
            return (true);
        }
        return (false);
    }

    /**
     * With reset, goes back to the first stage. Otherwise it moves level forward and takes stage
     * from order while level is still inside it; once level passes the end, stage is left as it is
     * and the current stage reloads. For example, level 2 advances to 3, giving stage order[3] = 2
     * (SUB_LEVEL_2) with cameraY 128.
     */
    public void loadNextLevel(boolean reset) {

        if (reset) {
            stage=WORLD_1;
            level=0;
        } else if (++level < order.length) {
            stage = order[level];
        }
        cameraX = 0;
        // SUB_LEVEL_2 starts scrolled 128 pixels down; every other stage starts at the top.
        cameraY = (stage == SUB_LEVEL_2) ? 128 : 0;
        // loadMap must follow the stage change. loadModule then clears every cached image, so the
        // next paint rebuilds the sheets for the new stage.
        loadMap();
        loadModule();

    }

    /**
     * Drops every stage-specific image and module sheet and requests a garbage collection, keeping
     * tileImage and explosionImage. After this, the null checks in paint rebuild what the stage
     * needs.
     */
    public void releaseImages() {
        backgroundImage = null;
        mainAddSheet = null;
        mainSheet = null;
        secondSheet = null;
        spareImage = null;
        menuSheet = null;
        doorImage = null;
        buffer = null;
        groundBuffer = null;
        for (int i = 0; i < moduleImages.length; i++) {
            moduleImages[i]=null;
        }
        Runtime.getRuntime().gc();
    }
    /**
     * Clears all images, then loads the enemy sheets the stage uses and builds its enemies table.
     * Because releaseImages has just emptied moduleImages, every null check here loads its sheet.
     * Stages not listed keep the previous enemies table.
     */
    public void loadModule() {
        releaseImages();
        switch (stage) {

            case WORLD_1:

                if (moduleImages[1] == null) {
                    moduleImages[1] = GameCanvas.loadImage("/images/enemy1.png");
                }
                if (moduleImages[3] == null) {
                    moduleImages[3] = GameCanvas.loadImage("/images/enemy3.png");
                }
                // Rows follow the layout given at the enemies field. For example, the second row
                // is type 1 facing right with 70 pixels of travel at 4 per tick, so it walks right
                // for 18 ticks and turns on the 19th, refilling travel from index 11.
                enemies =
                        new int[][]{
                            {312, 30, 0, 3, 150, 100, 4, 200, 0 , 0, 1, 150, 1, 300, 324 + ((0) * 20), 28, 0, 0},
                            {190, 30, 1, 1, 70, 300, 4, 100, 4 , 0, 1, 70, 1, 1000, 222, 123, 0, 0},
                            {310, 30, 0, 1, 70, 300, 4, 100, 4, 0, 1, 70, 1, 1000, 222, 123, 0, 0},
                            {480, 89, 0, 1, 70, 300, 4, 100, 4, 0, 1, 70, 1, 1000, 222, 123, 0, 0},
                            {745, 89, 0, 1, 70, 300, 4, 100, 4, 0, 1, 70, 1, 1000, 222, 123, 0, 0},
                            {970, 89, 0, 1, 60, 300, 4, 100, 4, 0, 1, 60, 1, 1000, 222, 123, 0, 0},
                            {1090, 89, 0, 1, 30, 300, 4, 100, 4, 0, 1, 30, 1, 1000, 222, 123, 0, 0},
                            {1225, 89, 0, 1, 60, 300, 4, 100, 4, 0, 1, 60, 1, 1000, 222, 123, 0, 0},
                            {1410, 89, 0, 1, 40, 300, 4, 100, 4, 0, 1, 40, 1, 1000, 222, 123, 0, 0},
                            {1530, 89, 0, 1, 55, 300, 4, 100, 4, 0, 1, 55, 1, 1000, 222, 123, 0, 0},
                            {1650, 89, 0, 1, 50, 300, 4, 100, 4, 0, 1, 50, 1, 1000, 222, 123, 0, 0},
                            {1790, 89, 0, 1, 50, 300, 4, 100, 4, 0, 1, 50, 1, 1000, 222, 123, 0, 0}
                        };
               
                break;
             case SUB_LEVEL_1:
             if (moduleImages[0] == null) {
                    moduleImages[0] = GameCanvas.loadImage("/images/enemy0.png");
                }
            
                 if (moduleImages[1] == null) {
                    moduleImages[1] = GameCanvas.loadImage("/images/enemy1.png");
                 }
                 if (moduleImages[3] == null) {
                    moduleImages[3] = GameCanvas.loadImage("/images/enemy3.png");
                 }
           
                // Type-3 rows have a step of 0 and never move. Their index 4 serves only as shot
                // range.
                enemies = new int[][]{
                {120, 36, 0, 0, 90, 200, 4, 200, 8, 0, 1, 90, 1, 200, 300, 116, 0, 0},
                {438, 36, 0, 0, 250, 200, 4, 200, 8, 0, 1, 250, 1, 200, 300, 116, 0, 0},
                {760, 36, 0, 0, 250, 200, 4, 200, 8, 0, 1, 250, 1, 200, 300, 116, 0, 0},
                {1400, 36, 0, 0, 250, 200, 4, 200, 8, 0, 1, 250, 1, 200, 300, 116, 0, 0},
                {10, 15, 1, 3, 200, 300, 4, 200, 0 , 0, 1, 200, 1, 300, 324 + ((0) * 20), 9, 0, 0},
                {800, 15, 0, 3, 200, 300, 4, 200, 0 , 0, 1, 200, 1, 300, 324 + ((0) * 20), 9, 0, 0},
                {1600, 15, 0, 3, 200, 300, 4, 200, 0 , 0, 1, 200, 1, 300, 324 + ((0) * 20), 9, 0, 0},
                {1881, 15, 0, 3, 50, 300, 4, 200, 0 , 0, 1, 50, 1, 300, 324 + ((0) * 20), 9, 0, 0},
                {160, 72, 0, 1, 100, 1000, 4, 200, 4, 0, 1, 100, 1, 1000, 222, 123, 0, 0},
                {340, 72, 0, 1, 80, 1000, 4, 200, 4, 0, 1, 80, 1, 1000, 222, 123, 0, 0},
                {540, 72, 0, 1, 90, 1000, 4, 200, 4, 0, 1, 90, 1, 1000, 222, 123, 0, 0},
                {760, 72, 0, 1, 110, 1000, 4, 200, 4, 0, 1, 110, 1, 1000, 222, 123, 0, 0},
                {970, 72, 0, 1, 110, 1000, 4, 200, 4, 0, 1, 110, 1, 1000, 222, 123, 0, 0},
                {1185, 72, 0, 1, 110, 1000, 4, 200, 4, 0, 1, 110, 1, 1000, 222, 123, 0, 0},
                {1410, 72, 0, 1, 120, 1000, 4, 200, 4, 0, 1, 120, 1, 1000, 222, 123, 0, 0},
                {1620, 72, 0, 1, 107, 1000, 4, 200, 4, 0, 1, 107, 1, 1000, 222, 123, 0, 0},
                {1700, 72, 1, 1, 110, 1000, 4, 200, 4, 0, 1, 110, 1, 1000, 222, 123, 0, 0},
                {1818, 72, 0, 1, 110, 1000, 4, 200, 4, 0, 1, 110, 1, 1000, 222, 123, 0, 0},
                {300, 15, 0, 1, 200, 1000, 4, 200, 4, 0, 1, 200, 1, 1000, 222, 123, 0, 0},
                {700, 15, 0, 1, 200, 1000, 4, 200, 4, 0, 1, 200, 1, 1000, 222, 123, 0, 0},
                {1000, 16, 0, 1, 160, 1000, 4, 200, 4, 0, 1, 160, 1, 1000, 222, 123, 0, 0},
                {1230, 16, 0, 1, 170, 1000, 4, 200, 4, 0, 1, 170, 1, 1000, 222, 123, 0, 0},
                {1540, 16, 0, 1, 200, 1000, 4, 200, 4, 0, 1, 200, 1, 1000, 222, 123, 0, 0},
                {1680, 16, 0, 1, 40, 1000, 4, 200, 4, 0, 1, 40, 1, 1000, 222, 123, 0, 0}
                };

                break;
            case SUB_LEVEL_2:
                  if (moduleImages[0] == null) {
                    moduleImages[0] = GameCanvas.loadImage("/images/enemy0.png");
                    }
            
                 if (moduleImages[1] == null) {
                    moduleImages[1] = GameCanvas.loadImage("/images/enemy1.png");
                    }
                 if (moduleImages[3] == null) {
                    moduleImages[3] = GameCanvas.loadImage("/images/enemy3.png");
                    }
                enemies =
                        new int[][]{
                          {423, 77, 0, 3, 135, 200, 4, 50, 0 , 0, 1, 135, 1, 300, 430, 73, 0, 0},          
                {824, 201, 0, 3, 300, 200, 4, 100, 0 , 0, 1, 300, 1, 300, 324 + ((0) * 20), 195, 0, 0},
                {1156, 85, 1, 3, 200, 215, 4, 100, 0 , 0, 1, 215, 1, 300, 324 + ((0) * 20), 78, 0, 0},
                {870, 221, 0, 0, 342, 200, 4, 50, 8, 0, 1, 342, 1, 200, 300, 116, 0, 0},
                {896, 74, 1, 0, 210, 200, 4, 50, 8, 0, 1, 210, 1, 200, 300, 116, 0, 0},
                {1366, 104, 0, 0, 200, 201, 4, 50, 8, 0, 1, 200, 1, 200, 300, 116, 0, 0},
                {28, 116, 0, 1, 21, 1000, 4, 100, 4, 0, 1, 21, 1, 1000, 222, 123, 0, 0},
                {152, 75, 0, 1, 42, 1000, 4, 100, 4, 0, 1, 42, 1, 1000, 222, 123, 0, 0},
                {235, 129, 0, 1, 35, 1000, 4, 100, 4, 0, 1, 35, 1, 1000, 222, 123, 0, 0},
                {310, 78, 1, 1, 80, 1000, 4, 100, 4, 0, 1, 80, 1, 1000, 222, 123, 0, 0},
                {380, 78, 0, 1, 80, 1000, 4, 100, 4, 0, 1, 80, 1, 1000, 222, 123, 0, 0},
                {487, 168, 0, 1, 20, 1000, 4, 100, 4, 0, 1, 20, 1, 1000, 222, 123, 0, 0},
                {610, 202, 1, 1, 150, 1000, 4, 100, 4, 0, 1, 150, 1, 1000, 222, 123, 0, 0},
                {670, 202, 0, 1, 160, 1000, 4, 100, 4, 0, 1, 160, 1, 1000, 222, 123, 0, 0},
                {900, 54, 1, 1, 200, 1000, 4, 100, 4, 0, 1, 200, 1, 1000, 222, 123, 0, 0},
                {1100, 54, 0, 1, 200, 1000, 4, 100, 4, 0, 1, 200, 1, 1000, 222, 123, 0, 0},
                {1250, 86, 1, 1, 130, 1000, 4, 100, 4, 0, 1, 130, 1, 1000, 222, 123, 0, 0},
                {1300, 86, 0, 1, 110, 1000, 4, 100, 4, 0, 1, 110, 1, 1000, 222, 123, 0, 0},
                {1560, 117, 0, 1, 100, 1000, 4, 100, 4, 0, 1, 100, 1, 1000, 222, 123, 0, 0},
                {1630, 170, 1, 1, 70, 1000, 4, 100, 4, 0, 1, 70, 1, 1000, 222, 123, 0, 0},
                {1700, 170, 0, 1, 90, 1000, 4, 100, 4, 0, 1, 90, 1, 1000, 222, 123, 0, 0},
                {1745, 202, 1, 1, 110, 1000, 4, 100, 4, 0, 1, 110, 1, 1000, 222, 123, 0, 0},
                {1786, 141, 1, 1, 20, 1000, 4, 100, 4, 0, 1, 20, 1, 1000, 222, 123, 0, 0},
                {1881, 141, 0, 1, 20, 1000, 4, 100, 4, 0, 1, 20, 1, 1000, 222, 123, 0, 0},
                {1850, 202, 0, 1, 110, 1000, 4, 100, 4, 0, 1, 110, 1, 1000, 222, 123, 0, 0},
                        };

                break;
            case WORLD_2:
             if (moduleImages[0] == null) {
                    moduleImages[0] = GameCanvas.loadImage("/images/enemy0.png");
                }
            
             if (moduleImages[4] == null) {
                    moduleImages[4] = GameCanvas.loadImage("/images/enemy4.png");
                }

                enemies = new int[][]{
                {286, 60, 0, 4, 256, 300000, 0, 80, 3, 0, 1, 256, 1, 1000, 123, 434, 0, 0},
                {64, 37, 1, 0, 230, 1000, 99, 80, 4, 0, 1, 230, 1, 1000, 222, 123, 0, 0},                
                {296, 37, 0, 0, 230, 1000, 99, 80, 4, 0, 1, 230, 1, 1000, 222, 123, 0, 0},
                {64, 97, 1, 0, 270, 1000, 99, 80, 4, 0, 1, 270, 1, 1000, 222, 123, 0, 0},
                {296, 97, 0, 0, 270, 1000, 99, 80, 4, 0, 1, 270, 1, 1000, 222, 123, 0, 0}
                };

                break;
            case COMPLETION:

                if (moduleImages[1] == null) {
                    moduleImages[1] = GameCanvas.loadImage("/images/enemy1.png");
                }
            
                if (moduleImages[4] == null) {
                    moduleImages[4] = GameCanvas.loadImage("/images/enemy4.png");
                }

                enemies =
                        new int[][]{
                {1877, 61, 0, 4, 256, 300000, 0, 100, 3, 0, 1, 256, 1, 1000, 123, 434, 0, 0},
                {1698, 61, 0, 4, 256, 300000, 0, 100, 3, 0, 1, 256, 1, 1000, 123, 434, 0, 0}, 
                {124, 75, 0, 1, 60, 1000, 4, 100, 4 , 0, 1, 60, 1, 1000, 222, 123, 0, 0},
                {250, 75, 0, 1, 60, 1000, 4, 100, 4, 0, 1, 60, 1, 1000, 222, 123, 0, 0},
                {360, 75, 0, 1, 60, 1000, 4, 100, 4, 0, 1, 60, 1, 1000, 222, 123, 0, 0},
                {493, 75, 0, 1, 60, 1000, 4, 100, 4, 0, 1, 60, 1, 1000, 222, 123, 0, 0},
                {747, 3, 0, 1, 70, 1000, 4, 100, 4, 0, 1, 70, 1, 1000, 222, 123, 0, 0},
                {1269, 51, 1, 1, 50, 1000, 4, 100, 4, 0, 1, 50, 1, 1000, 222, 123, 0, 0}

                };

                break;
            // Stage 5 has no named constant and is not reached through order.
            case 5:
             if (moduleImages[1] == null) {
                    moduleImages[1] = GameCanvas.loadImage("/images/enemy1.png");
                }

                enemies = new int[][]
                {{150,88,0,1,50,1000,9,70, 4, 0 , 1, 50, 1, 1000, 222, 123, 0, 0},
                {364,88,0,1,50,1000,9,70, 4, 0 , 1, 50, 1, 1000, 222, 123, 0, 0},
                {581,88,0,1,50,1000,9,70, 4, 0 , 1, 50, 1, 1000, 222, 123, 0, 0},
                 {797,88,0,1,50,1000,9,70, 4, 0 , 1, 50, 1, 1000, 222, 123, 0, 0},
                 {1013,88,0,1,50,1000,9,70, 4, 0 , 1, 50, 1, 1000, 222, 123, 0, 0},
                 {1228,88,0,1,50,1000,9,70, 4, 0 , 1, 50, 1, 1000, 222, 123, 0, 0},
                 {1444,88,0,1,50,1000,9,70, 4, 0 , 1, 50, 1, 1000, 222, 123, 0, 0},
                 {1662,88,0,1,50,1000,9,70, 4, 0 , 1, 50, 1, 1000, 222, 123, 0, 0},
                 };
                break;
           
        }
    }

    /**
     * Advances and draws every enemy once, so each call is one tick; it should be called after
     * paint has loaded the stage's module sheets. For each row it runs the hide countdown, moves
     * along the patrol or turns at its end, picks the frame and handles the type's shot, draws the
     * enemy if shown, then steps the animation frame.
     */
    public void drawEnemies(Graphics g) {
        int type = 0, frameX = 0, frameW = 0, frameH = 0,
        x = 0, y = 0, step = 0, frameMax = 0;
        for (int i = 0; i < enemies.length; i++) {
            type = enemies[i][3];
            step = enemies[i][8];
            // A hidden type-3 enemy's timer drops by 2 every tick, so starting from 100 it takes
            // 50 ticks. Each expiry spends one unit of index 6, and the enemy reappears only while
            // that count stays above zero.
            if (enemies[i][10] == 0 && enemies[i][3] == 3) {
                if ((enemies[i][7] -= 2) <= 0) {
                    if (--enemies[i][6] > 0) {
                        enemies[i][7] = 100;
                        enemies[i][10] = 1;
                    }
                }
            }
            // Types other than 3 move by their step each tick while travel remains, and facing 0
            // moves left. Travel can go negative on the last step, for example 2 - 4 = -2, which
            // still ends the leg on the next tick.
            if (enemies[i][4] > 0 && enemies[i][3] != 3) {
                if(enemies[i][2] == 0) {
                    enemies[i][0] -= step;
                } else {
                    enemies[i][0] += step;
                }
                enemies[i][4] -= step;
            } else {
                // For these types the hide timer drops by 20 only at a turn, so from 80 the enemy
                // reappears after four turns if index 6 allows.
                if (enemies[i][10] == 0 && enemies[i][3] != 3) {
                    if ((enemies[i][7] -= 20) <= 0) {
                        if (--enemies[i][6] > 0) {
                            enemies[i][7] = 80;
                            enemies[i][10] = 1;
                        }
                    }
                }
                // Types 2 and 3 keep their facing; the other types reverse at every turn.
                if (enemies[i][3] != 3 && enemies[i][3] != 2) {
                    if (enemies[i][2] == 0) {
                        enemies[i][2] = 1;
                    } else {
                        enemies[i][2] = 0;
                    }
                }
                // Type 3 keeps index 4 as its shot range, so only the other types refill travel
                // here. Type 4 likewise keeps its index 5.
                if (type != 3) {
                    enemies[i][4] = enemies[i][11];
                }
                if (type != 4) {
                    enemies[i][5] = enemies[i][13];
                }
            }
            x = enemies[i][0];
            y = enemies[i][1];
            // Each case sets frameMax (the wrap point for index 9), the frame x and width from the
            // normal or mirrored table according to facing, and frameH, the frame height.
            switch (type) {
                case 0:
                    frameMax = 3;
                    if (enemies[i][2] == 0) {
                        frameX = ENEMY1_REGIONS[enemies[i][9]][0];
                        frameW = ENEMY1_REGIONS[enemies[i][9]][1];
                    } else {
                        frameX = ENEMY1_FLIP_REGIONS[enemies[i][9]][0];
                        frameW = ENEMY1_FLIP_REGIONS[enemies[i][9]][1];
                    }
                    frameH = 12;
                    break;
                case 1:
                    // Index 9 runs from 0 to 15, and enemyTypeMap spreads those values over the
                    // four frames.
                    frameMax = enemyTypeMap.length - 1;
                    int f = enemyTypeMap[enemies[i][9]];
                    if (enemies[i][2] == 0) {
                        frameX = ENEMY2_REGIONS[f][0];
                        frameW = ENEMY2_REGIONS[f][1];
                    } else {
                        frameX = ENEMY2_FLIP_REGIONS[f][0];
                        frameW = ENEMY2_FLIP_REGIONS[f][1];
                    }
                    frameH = 32;
                    break;
                case 2:
                    frameMax = jumpFrameMap.length - 1;
                    int w = jumpFrameMap[enemies[i][9]];
                    if (enemies[i][2] == 0) {
                        frameX = ENEMY3_REGIONS[w][0];
                        frameW = ENEMY3_REGIONS[w][1];
                    } else {
                        frameX = ENEMY3_FLIP_REGIONS[w][0];
                        frameW = ENEMY3_FLIP_REGIONS[w][1];
                    }
                    frameH = 42;
                    // A type-2 shot starts when a shown enemy reaches animation frame 2 and no
                    // shot is in flight. The shot begins at the enemy's x and is made visible.
                    if (enemies[i][17] == 0) {
                        if (enemies[i][10] == 1) {
                            if (enemies[i][9] == 2) {
                                enemies[i][17] = 1;
                                enemies[i][14] = enemies[i][0];
                                enemies[i][16] = 0;
                            }
                        }
                    }
                    // While in flight, the shot moves 6 pixels per tick toward the facing and
                    // spends one unit of index 4 per tick, the same value the walking code uses as
                    // travel for this type. When no shot is in flight, it is kept at the enemy's
                    // x.
                    if (enemies[i][10] == 1) {
                        if (enemies[i][17] == 1) {
                            if (enemies[i][2] == 0) {
                                if (enemies[i][4] > 0) {
                                    enemies[i][4]--;
                                    enemies[i][14] -= 6;
                                }
                            } else {
                                if (enemies[i][4] > 0) {
                                    enemies[i][4]--;
                                    enemies[i][14] += 6;
                                }
                            }
                        } else {
                            enemies[i][14] = enemies[i][0];
                            enemies[i][17] = 0;
                        }
                        if (enemies[i][16] != 1) {
                            GameCanvas.drawSprite(g, tileImage, enemies[i][14], enemies[i][15],
                                    SPRITE_POSITIONS[10][0],
                                    0,
                                    SPRITE_POSITIONS[10][1],
                                    14, 0);
                        }
                    }
                    break;
                case 3:
                    frameMax = 50;
                    // Type 3 shows frame 0 for animation ticks 0 to 46. Ticks 47 to 49 show frame
                    // 1 and restart the shot at the enemy's x on each tick, so the shot leaves
                    // once the frame wraps to 0.
                    int e4 = 0;
                    if (enemies[i][9] < 47) {
                        e4 = 0;
                    } else {
                        enemies[i][14] = enemies[i][0];
                        enemies[i][17] = 1;
                        enemies[i][16] = 0;
                        e4 = 1;
                    }
                    if (enemies[i][2] == 0) {

                        frameX = ENEMY4_REGIONS[e4][0];
                        frameW = ENEMY4_REGIONS[e4][1];
                    } else {
                        frameX = ENEMY4_FLIP_REGIONS[e4][0];
                        frameW = ENEMY4_FLIP_REGIONS[e4][1];
                    }
                    frameH = 33;
                    // A type-3 shot spends 6 of index 4 for each 6-pixel step. When the range runs
                    // out, it is refilled from index 11 and the shot returns to the enemy and is
                    // hidden. For example, a range of 150 gives 25 steps, or 150 pixels, before
                    // the shot hides.
                    if (enemies[i][10] == 1) {
                        if (enemies[i][17] == 1) {
                            if (enemies[i][2] == 0) {
                                if (enemies[i][4] > 0) {
                                    enemies[i][4] -= 6;
                                    enemies[i][14] -= 6;
                                } else {
                                    enemies[i][4] = enemies[i][11];
                                    enemies[i][14] = enemies[i][0];
                                    enemies[i][16] = 1;
                                    enemies[i][17] = 0;
                                }
                            } else {
                                if (enemies[i][4] > 0) {
                                    enemies[i][4] -= 6;
                                    enemies[i][14] += 6;
                                } else {
                                    enemies[i][4] = enemies[i][11];
                                    enemies[i][14] = enemies[i][0];
                                    enemies[i][16] = 1;
                                    enemies[i][17] = 0;
                                }
                            }
                        } else {
                            enemies[i][4] = enemies[i][11];
                            enemies[i][14] = enemies[i][0];
                            enemies[i][17] = 0;
                        }
                        if (enemies[i][16] != 1) {
                            // Facing 0 uses SPRITE_POSITIONS[11] through drawSprite; otherwise
                            // drawSpriteDirect takes the 16-wide frame at x 0.
                            if (enemies[i][2] == 0) {
                                GameCanvas.drawSprite(g, tileImage, enemies[i][14], enemies[i][15],
                                        SPRITE_POSITIONS[11][0],
                                        0,
                                        SPRITE_POSITIONS[11][1],
                                        14, 0);
                            } else {
                                GameCanvas.drawSpriteDirect(g, tileImage, enemies[i][14], enemies[i][15],
                                        0,
                                        0,
                                        16,
                                        14, 0);

                            }
                        }
                    }
                    break;
                case 4:
                    frameMax = explosionFrameMap.length - 1;
                    int e5 = explosionFrameMap[enemies[i][9]];
                    if (enemies[i][2] == 0) {
                        frameX = ENEMY5_REGIONS[e5][0];
                        frameW = ENEMY5_REGIONS[e5][1];
                    } else {
                        frameX = ENEMY5_FLIP_REGIONS[e5][0];
                        frameW = ENEMY5_FLIP_REGIONS[e5][1];
                    }
                    frameH = 47;
                    break;
                
            }

            // Only enemies with index 10 set are drawn. Outside SUB_LEVEL_2, y is passed as 0 so
            // only the horizontal cull applies. Facing 0 draws through drawSprite; any other
            // facing draws the mirrored frame through drawSpriteDirect.
            if (enemies[i][10] == 1) {
               
                if (isVisible(x, (stage == SUB_LEVEL_2) ? y : 0, 0)) {
                    if (enemies[i][2] == 0) {
                        GameCanvas.drawSprite(g, moduleImages[type], x, y, frameX, 0, frameW, frameH, 0);
                    } else {
                        GameCanvas.drawSpriteDirect(g, moduleImages[type], x, y, frameX, 0, frameW, frameH, 0);
                    }
                }
            }
            // The frame index wraps to 0 when it reaches frameMax. It also advances for hidden
            // enemies, so animation time keeps running while they are hidden.
            if (++enemies[i][9] == frameMax) {
                enemies[i][9] = 0;
            }
        }
    }

    /**
     * Draws each explosion's current 30-high frame from explosionRegions, offset down by its
     * module sheet's height minus 30; a 42-high sheet, for example, gives 12 pixels. The frame
     * counter is stored in the explosion's own array, so advancing it here changes that shared
     * entry. The module sheet named by index 2 must be loaded or the getHeight call fails.
     */
    public void drawEffects(Graphics g) {
        for (int i = 0; i < explosions.size(); i++) {
            int[] f = (int[]) explosions.elementAt(i);
            int x = f[0];
            int y = f[1];
            int type = f[2];
            int frame = f[3];
            GameCanvas.drawSprite(g, explosionImage, x, y + (moduleImages[type].getHeight() - 30),
                    explosionRegions[frame][0],
                    0,
                    explosionRegions[frame][1],
                    30, 0);
            // Frames 0 to 3 are drawn, one per call, and the entry is removed once the counter
            // reaches 4.
            if (++f[3] == 4) {
                explosions.removeElementAt(i--);
            }
        }
    }
}
