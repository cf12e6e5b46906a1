/*
 * Draws, once per call, the player figure and one moving item on an MIDP Canvas, for a field laid
 * out as a grid of anchor points baseX/baseY indexed by cellRow and cellCol. drawPlayer picks a
 * sprite frame from state and subState and draws it offset from the current cell, usually with a
 * shadow beneath it. It records where it drew in spriteX[5]/spriteY[5] and advances subState, so
 * each call shows the next frame; a finished sequence hands state back to 0 or on to another
 * state. drawItem spawns an item at one of two start points, draws it, records it in slot 6 of the
 * same arrays and moves it by speed. Both methods wrap their drawing in graphics.translate(camX,
 * camY) and undo it afterwards, so graphics must be set before either is called.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏画布类
public final class GameCanvas extends Canvas implements Runnable {
    public X_Inline engine;

    public boolean running = false;
    // 绘图对象
    public Graphics graphics;
    // 随机数生成器
    public Random random = new Random();
    /**
     * Even or odd values pick between two poses in states 0 and 6; state 8 sets it to -1 when
     * entering state 9, which holds until it exceeds 3.
     */
    public byte frameTick;
    /**
     * Frame index inside the current player animation, 0 to 3 in most states; drawPlayer advances
     * it once per call and resets it to 0 when a sequence ends, while state 8 lets it reach 4
     * before resolving.
     */
    public byte subState;
    public int score;
    public int[] auxValues;
    public int[] auxLimits;
    /**
     * Multiplier for the item's movement per drawItem call; state 8 parks it in savedCursor and
     * sets it to 0 on entering state 9, and state 9 restores it.
     */
    public int speed;
    public int[] baseXs;
    public int[] baseYs;
    public int[] laneX;
    public int[] laneY;
    public int[] laneTimer;
    /**
     * Slot 5 holds where the player frame was last drawn and slot 6 where the item was drawn, both
     * in field coordinates before the camera offset.
     */
    public int[] spriteX;
    public int[] spriteY;
    /**
     * Anchor pixel positions indexed [row][col]; every player frame is drawn at a fixed offset
     * from baseX[cellRow][cellCol] and baseY[cellRow][cellCol].
     */
    public int[][] baseX;
    public int[][] baseY;
    public int[] stats;
    public int cellRow;
    public int cellCol;
    /**
     * Selects the player animation in drawPlayer, from 0 to 9; any other value matches no case, so
     * nothing is drawn and no field changes.
     */
    public int state;
    /**
     * Holds the value of speed while state 9 keeps speed at 0, and is written back when state 9
     * ends.
     */
    public int savedCursor;
    /**
     * A value of 4 selects the alternate frames in states 0, 4 and 5; in state 6 the values 1 and
     * 2 pick two-frame poses, and any other value draws one pose and returns to state 0.
     */
    public int bonusTotal;
    /**
     * Copied from bonusTotal on every state 0 frame; when state 8 succeeds, 0 here gives the
     * smaller reward and any other value the double one.
     */
    public int hitCount;
    /**
     * Incremented once each time state 8 ends with actionFlags2[8] set.
     */
    public byte count;
    public int variant;
    /**
     * Cleared from 1 to 0 on the first frame of states 1 and 2; other values are left as they are.
     */
    public int ammo;
    /**
     * Per-row effect records indexed by cellRow: state 8 writes type 6 or 8, a position near the
     * cell, and sets the row's flag to 1.
     */
    public byte[] activeFlags;
    public byte[] effectType;
    public int[] effectX;
    public int[] effectY;
    /**
     * Chooses between two source rectangles in iconImages[2] for each item kind.
     */
    public boolean darkMode;
    /**
     * Entry 0 asks drawItem to respawn the item on its next call; drawItem sets it once the item's
     * x reaches 120.
     */
    public boolean[] flags;
    /**
     * Entry 8 decides which way state 8 resolves when its frames finish, and is cleared in both
     * branches.
     */
    public boolean[] actionFlags2;
    public boolean animating;
    public boolean bonusActive;
    /**
     * When true, the end of state 8 skips the row effect, the stats changes and the score change.
     */
    public boolean canContinue;
    /**
     * While true, state 9 never releases, so speed stays 0 and the player keeps its state 9 pose.
     */
    public boolean gameOver;
    /**
     * Camera offset applied through graphics.translate in both draw methods.
     */
    public int camX;
    public int camY;
    /**
     * iconImages[2] holds the item sprites; buttonImagesB[0] and [1] hold the player frames, and
     * the region 115,0,11,6 of buttonImagesB[0] is the shadow.
     */
    public Image[] iconImages;
    public Image[] buttonImagesB;

    // 按当前状态逐帧画出人物
    private void drawPlayer() {
        // Shifts the origin so all coordinates below are field coordinates; no path returns early,
        // so the matching translate at the end always runs and later drawing is not left offset.
        graphics.translate(camX, camY);

        switch (state) {
            // Standing pose at the cell: frameTick parity picks one of two frames and subState is
            // not advanced, so this state repeats until something else changes state.
            case 0:
                // 画出阴影
                drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol] + 19, buttonImagesB[0], 115, 0, 11, 6);
                // With bonusTotal 4 and frameTick 6 (even) the region 44,20,16,25 is drawn; with
                // frameTick 7 it is 60,20,15,25.
                if (bonusTotal == 4) {
                    // 画出人物形象
                    if (frameTick % 2 == 0) {
                        drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol], buttonImagesB[0], 44, 20, 16, 25);
                    } else {
                        drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol], buttonImagesB[0], 60, 20, 15, 25);
                    }
                    spriteX[5] = baseX[cellRow][cellCol];
                    spriteY[5] = baseY[cellRow][cellCol];
                    bonusActive = false;
                    hitCount = bonusTotal;
                } else {
                    // 画出人物形象
                    if (frameTick % 2 == 0) {
                        drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol], buttonImagesB[0], 0, 46, 13, 23);
                    } else {
                        drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol], buttonImagesB[0], 13, 46, 12, 23);
                    }
                    spriteX[5] = baseX[cellRow][cellCol];
                    spriteY[5] = baseY[cellRow][cellCol];
                    bonusActive = false;
                    hitCount = bonusTotal;
                }
                // Cleared on every state 0 frame, so the flag is never left set while idling.
                animating = false;
                break;
            // Four frames that close in on the cell from the upper right, with offsets 20,-10 then
            // 15,-7 then 10,-5 then 5,-3; the shadow always sits 19 pixels below the figure, and
            // the last frame moves on to state 2.
            case 1:
                switch (subState) {
                    case 0:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] + 20, baseY[cellRow][cellCol] + 9, buttonImagesB[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] + 20, baseY[cellRow][cellCol] - 10, buttonImagesB[1], 0, 0, 16, 23);
                        spriteX[5] = baseX[cellRow][cellCol] + 20;
                        spriteY[5] = baseY[cellRow][cellCol] - 10;

                        // Only the first frame of this sequence clears ammo.
                        if (ammo == 1) {
                            ammo = 0;
                        }
                        subState++;
                        break;
                    case 1:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] + 15, baseY[cellRow][cellCol] + 12, buttonImagesB[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] + 15, baseY[cellRow][cellCol] - 7, buttonImagesB[1], 16, 0, 15, 23);
                        spriteX[5] = baseX[cellRow][cellCol] + 15;
                        spriteY[5] = baseY[cellRow][cellCol] - 7;
                        subState++;
                        break;
                    case 2:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] + 10, baseY[cellRow][cellCol] + 14, buttonImagesB[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] + 10, baseY[cellRow][cellCol] - 5, buttonImagesB[1], 32, 0, 18, 23);
                        spriteX[5] = baseX[cellRow][cellCol] + 10;
                        spriteY[5] = baseY[cellRow][cellCol] - 5;
                        subState++;
                        break;
                    case 3:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] + 5, baseY[cellRow][cellCol] + 16, buttonImagesB[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] + 5, baseY[cellRow][cellCol] - 3, buttonImagesB[1], 50, 0, 15, 23);
                        spriteX[5] = baseX[cellRow][cellCol] + 5;
                        spriteY[5] = baseY[cellRow][cellCol] - 3;
                        // 更改人物的移动状态
                        subState = 0;
                        // subState is reset together with state, so the next call draws frame 0 of
                        // state 2.
                        state = 2;
                        break;
                }
                bonusActive = false;
                break;
            // Cycles the same four frames at the cell itself; subState wraps from 3 to 0 without
            // changing state, so this loop runs until state is set elsewhere.
            case 2:
                // 画出阴影
                drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol] + 19, buttonImagesB[0], 115, 0, 11, 6);
                switch (subState) {
                    case 0:
                        drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol], buttonImagesB[1], 0, 0, 16, 23);

                        if (ammo == 1) {
                            ammo = 0;
                        }
                        subState++;
                        break;
                    case 1:
                        drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol], buttonImagesB[1], 16, 0, 15, 23);
                        subState++;
                        break;
                    case 2:
                        drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol], buttonImagesB[1], 32, 0, 18, 23);
                        subState++;
                        break;
                    case 3:
                        drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol], buttonImagesB[1], 50, 0, 15, 23);
                        subState = 0;
                        break;
                }
                spriteX[5] = baseX[cellRow][cellCol];
                spriteY[5] = baseY[cellRow][cellCol];
                bonusActive = false;
                break;
            // Four frames that close in from the lower left, with offsets -20,+10 then -15,+7 then
            // -10,+5 then -5,+3; the shadow is 19 pixels below each, and the sequence ends in
            // state 0.
            case 3:
                switch (subState) {
                    case 0:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 20, baseY[cellRow][cellCol] + 29, buttonImagesB[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 20, baseY[cellRow][cellCol] + 10, buttonImagesB[0], 25, 45, 15, 24);
                        spriteX[5] = baseX[cellRow][cellCol] - 20;
                        spriteY[5] = baseY[cellRow][cellCol] + 10;

                        subState++;
                        break;
                    case 1:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 15, baseY[cellRow][cellCol] + 26, buttonImagesB[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 15, baseY[cellRow][cellCol] + 7, buttonImagesB[0], 40, 45, 15, 24);
                        spriteX[5] = baseX[cellRow][cellCol] - 15;
                        spriteY[5] = baseY[cellRow][cellCol] + 7;

                        subState++;
                        break;
                    case 2:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 10, baseY[cellRow][cellCol] + 24, buttonImagesB[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 10, baseY[cellRow][cellCol] + 5, buttonImagesB[0], 24, 45, 15, 24);
                        spriteX[5] = baseX[cellRow][cellCol] - 10;
                        spriteY[5] = baseY[cellRow][cellCol] + 5;

                        subState++;
                        break;
                    case 3:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 5, baseY[cellRow][cellCol] + 22, buttonImagesB[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 5, baseY[cellRow][cellCol] + 3, buttonImagesB[0], 40, 45, 15, 24);
                        spriteX[5] = baseX[cellRow][cellCol] - 5;
                        spriteY[5] = baseY[cellRow][cellCol] + 3;
                        // 更改人物的移动状态
                        subState = 0;
                        state = 0;
                        break;
                }
                bonusActive = false;
                break;
            // Four frames running from offset +2,+17 to -8,+7, each with its shadow 12 to 15
            // pixels below and to the right; bonusTotal 4 swaps in the alternate regions, and
            // bonusActive is cleared only on the last frame.
            case 4:
                switch (subState) {
                    case 0:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] + 14, baseY[cellRow][cellCol] + 31, buttonImagesB[0], 115, 0, 11, 6);
                        if (bonusTotal == 4) {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol] + 2, baseY[cellRow][cellCol] + 17, buttonImagesB[0], 92, 25, 20, 20);
                            spriteX[5] = baseX[cellRow][cellCol] + 2;
                            spriteY[5] = baseY[cellRow][cellCol] + 17;
                        } else {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol] + 2, baseY[cellRow][cellCol] + 17, buttonImagesB[0], 0, 0, 20, 20);
                            spriteX[5] = baseX[cellRow][cellCol] + 2;
                            spriteY[5] = baseY[cellRow][cellCol] + 17;
                        }

                        subState++;
                        break;
                    case 1:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] + 10, baseY[cellRow][cellCol] + 28, buttonImagesB[0], 115, 0, 11, 6);
                        if (bonusTotal == 4) {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol] + 13, buttonImagesB[0], 112, 25, 21, 20);
                            spriteX[5] = baseX[cellRow][cellCol];
                            spriteY[5] = baseY[cellRow][cellCol] + 13;
                        } else {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol] + 13, buttonImagesB[0], 20, 0, 18, 20);
                            spriteX[5] = baseX[cellRow][cellCol];
                            spriteY[5] = baseY[cellRow][cellCol] + 13;
                        }

                        subState++;
                        break;
                    case 2:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] + 6, baseY[cellRow][cellCol] + 25, buttonImagesB[0], 115, 0, 11, 6);
                        if (bonusTotal == 4) {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol] - 6, baseY[cellRow][cellCol] + 11, buttonImagesB[0], 92, 25, 20, 20);
                            spriteX[5] = baseX[cellRow][cellCol] - 6;
                            spriteY[5] = baseY[cellRow][cellCol] + 11;
                        } else {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol] - 6, baseY[cellRow][cellCol] + 11, buttonImagesB[0], 0, 0, 20, 20);
                            spriteX[5] = baseX[cellRow][cellCol] - 6;
                            spriteY[5] = baseY[cellRow][cellCol] + 11;
                        }

                        subState++;
                        break;
                    case 3:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] + 2, baseY[cellRow][cellCol] + 22, buttonImagesB[0], 115, 0, 11, 6);
                        if (bonusTotal == 4) {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol] - 8, baseY[cellRow][cellCol] + 7, buttonImagesB[0], 112, 25, 21, 20);
                            spriteX[5] = baseX[cellRow][cellCol] - 8;
                            spriteY[5] = baseY[cellRow][cellCol] + 7;
                        } else {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol] - 8, baseY[cellRow][cellCol] + 7, buttonImagesB[0], 20, 0, 18, 20);
                            spriteX[5] = baseX[cellRow][cellCol] - 8;
                            spriteY[5] = baseY[cellRow][cellCol] + 7;
                        }

                        // 更改人物的移动状态
                        subState = 0;
                        state = 0;

                        bonusActive = false;
                        break;
                }
                break;
            // Four frames running from offset -12,-8 to 0,+2 with the shadow about 16 pixels
            // lower; like state 4, bonusTotal 4 swaps regions and bonusActive is cleared only on
            // the final frame.
            case 5:
                switch (subState) {
                    case 0:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 14, baseY[cellRow][cellCol] + 8, buttonImagesB[0], 115, 0, 11, 6);
                        if (bonusTotal == 4) {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol] - 12, baseY[cellRow][cellCol] - 8, buttonImagesB[0], 71, 0, 20, 20);
                            spriteX[5] = baseX[cellRow][cellCol] - 12;
                            spriteY[5] = baseY[cellRow][cellCol] - 8;
                        } else {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol] - 12, baseY[cellRow][cellCol] - 8, buttonImagesB[0], 38, 0, 16, 20);
                            spriteX[5] = baseX[cellRow][cellCol] - 12;
                            spriteY[5] = baseY[cellRow][cellCol] - 8;
                        }
                        subState++;
                        break;
                    case 1:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 10, baseY[cellRow][cellCol] + 11, buttonImagesB[0], 115, 0, 11, 6);
                        if (bonusTotal == 4) {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol] - 8, baseY[cellRow][cellCol] - 4, buttonImagesB[0], 91, 0, 21, 20);
                            spriteX[5] = baseX[cellRow][cellCol] - 8;
                            spriteY[5] = baseY[cellRow][cellCol] - 4;
                        } else {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol] - 8, baseY[cellRow][cellCol] - 4, buttonImagesB[0], 54, 0, 17, 20);
                            spriteX[5] = baseX[cellRow][cellCol] - 8;
                            spriteY[5] = baseY[cellRow][cellCol] - 4;
                        }

                        subState++;
                        break;
                    case 2:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 6, baseY[cellRow][cellCol] + 14, buttonImagesB[0], 115, 0, 11, 6);
                        if (bonusTotal == 4) {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol] - 4, baseY[cellRow][cellCol] - 2, buttonImagesB[0], 71, 0, 20, 20);
                            spriteX[5] = baseX[cellRow][cellCol] - 4;
                            spriteY[5] = baseY[cellRow][cellCol] - 2;
                        } else {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol] - 4, baseY[cellRow][cellCol] - 2, buttonImagesB[0], 38, 0, 16, 20);
                            spriteX[5] = baseX[cellRow][cellCol] - 4;
                            spriteY[5] = baseY[cellRow][cellCol] - 2;
                        }

                        subState++;
                        break;
                    case 3:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 2, baseY[cellRow][cellCol] + 17, buttonImagesB[0], 115, 0, 11, 6);
                        if (bonusTotal == 4) {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol] + 2, buttonImagesB[0], 91, 0, 21, 20);
                            spriteX[5] = baseX[cellRow][cellCol];
                            spriteY[5] = baseY[cellRow][cellCol] + 2;
                        } else {
                            drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol] + 2, buttonImagesB[0], 54, 0, 17, 20);
                            spriteX[5] = baseX[cellRow][cellCol];
                            spriteY[5] = baseY[cellRow][cellCol] + 2;
                        }

                        // 更改人物的移动状态
                        subState = 0;
                        state = 0;

                        bonusActive = false;
                        break;
                }
                break;
            // For bonusTotal 1 or 2 the pose alternates on frameTick parity and state is kept, so
            // it repeats every call; the stored x uses the -9 offset even on frames drawn at -7.
            case 6:
                // 画出阴影
                drawScaledSprite(graphics, baseX[cellRow][cellCol], baseY[cellRow][cellCol] + 19, buttonImagesB[0], 115, 0, 11, 6);
                if (bonusTotal == 1) {
                    if (frameTick % 2 == 0) {
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 7, baseY[cellRow][cellCol] - 3, buttonImagesB[0], 0, 23, 21, 22);
                    } else {
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 9, baseY[cellRow][cellCol] - 3, buttonImagesB[0], 21, 23, 23, 22);
                    }
                    spriteX[5] = baseX[cellRow][cellCol] - 9;
                    spriteY[5] = baseY[cellRow][cellCol] - 3;
                } else if (bonusTotal == 2) {
                    if (frameTick % 2 == 0) {
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 7, baseY[cellRow][cellCol] - 1, buttonImagesB[0], 93, 49, 18, 20);
                    } else {
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 9, baseY[cellRow][cellCol] - 1, buttonImagesB[0], 111, 49, 17, 20);
                    }
                    spriteX[5] = baseX[cellRow][cellCol] - 9;
                    spriteY[5] = baseY[cellRow][cellCol] - 1;
                } else {
                    // Any other bonusTotal draws one frame and drops back to state 0 on the same
                    // call.
                    drawScaledSprite(graphics, baseX[cellRow][cellCol] - 3, baseY[cellRow][cellCol] - 10, buttonImagesB[0], 55, 54, 18, 15);
                    spriteX[5] = baseX[cellRow][cellCol] - 3;
                    spriteY[5] = baseY[cellRow][cellCol] - 10;
                    // 恢复为普通状态
                    state = 0;
                }

                break;
            // Draws one frame with no shadow and returns to state 0 at once, so it lasts exactly
            // one call.
            case 7:
                drawScaledSprite(graphics, baseX[cellRow][cellCol] - 3, baseY[cellRow][cellCol], buttonImagesB[0], 55, 54, 18, 15);
                spriteX[5] = baseX[cellRow][cellCol] - 3;
                spriteY[5] = baseY[cellRow][cellCol];

                bonusActive = false;
                // 恢复为普通状态
                state = 0;
                break;
            // Takes four calls: subState 0 draws the base pose, then subStates 1 to 3 draw the
            // variant pose, and the call that lifts subState from 3 to 4 resolves the action.
            case 8:
                if (subState == 0) {
                    drawScaledSprite(graphics, baseX[cellRow][cellCol] - 3, baseY[cellRow][cellCol], buttonImagesB[0], 55, 54, 18, 15);
                    spriteX[5] = baseX[cellRow][cellCol] - 3;
                    spriteY[5] = baseY[cellRow][cellCol];
                    subState++;
                } else if (subState > 0) {
                    // variant 0 uses the 30x21 region of buttonImagesB[1], and any other value the
                    // 20x18 region, each with its own offset.
                    if (variant == 0) {
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 9, baseY[cellRow][cellCol] - 16, buttonImagesB[1], 65, 0, 30, 21);
                        spriteX[5] = baseX[cellRow][cellCol] - 9;
                        spriteY[5] = baseY[cellRow][cellCol] - 16;
                    } else {
                        drawScaledSprite(graphics, baseX[cellRow][cellCol] - 3, baseY[cellRow][cellCol] - 13, buttonImagesB[1], 96, 0, 20, 18);
                        spriteX[5] = baseX[cellRow][cellCol] - 3;
                        spriteY[5] = baseY[cellRow][cellCol] - 13;
                    }
                    subState++;
                    if (subState > 3) {
                        // The success branch ends the action directly in state 0; the failure
                        // branch below goes on to state 9 instead.
                        if (actionFlags2[8]) {
                            count++;
                            subState = 0;
                            state = 0;
                            animating = false;
                            actionFlags2[8] = false;
                            bonusActive = false;
                            // The row record and the reward are skipped when canContinue is true;
                            // the state reset above still happens.
                            if (!canContinue) {
                                // 记录该行的效果
                                effectType[cellRow] = 6;
                                effectX[cellRow] = baseX[cellRow][cellCol] - 3;
                                effectY[cellRow] = baseY[cellRow][cellCol] - 5;
                                activeFlags[cellRow] = 1;
                                // With hitCount 0, stats[6] rises by 10 and score by 20; with any
                                // other hitCount both double, to 20 and 40.
                                if (hitCount == 0) {
                                    stats[6] += 10;
                                    score += 20;
                                } else {
                                    stats[6] += 20;
                                    score += 40;
                                }
                            }
                        } else {
                            // State 9 releases only once frameTick exceeds 3, so starting it at -1
                            // gives the pause the same start whatever value it had before;
                            // subState stays at 4 until state 9 resets it.
                            frameTick = -1;
                            savedCursor = speed;
                            // Speed 0 freezes the item in drawItem for the length of the pause.
                            speed = 0;
                            state = 9;

                            actionFlags2[8] = false;
                            if (!canContinue) {
                                // 记录该行的效果
                                effectType[cellRow] = 8;
                                effectX[cellRow] = baseX[cellRow][cellCol] - 3;
                                effectY[cellRow] = baseY[cellRow][cellCol] - 5;
                                activeFlags[cellRow] = 1;
                                // These decrements have no lower bound in this method.
                                stats[2] -= 3;
                                stats[3] -= 5;
                            }
                        }
                    }
                }
                break;
            // Holds one pose every call; once frameTick is above 3 and gameOver is false it
            // restores speed from savedCursor and returns to state 0.
            case 9:
                drawScaledSprite(graphics, baseX[cellRow][cellCol] - 6, baseY[cellRow][cellCol] + 2, buttonImagesB[0], 73, 50, 19, 19);
                spriteX[5] = baseX[cellRow][cellCol] - 6;
                spriteY[5] = baseY[cellRow][cellCol] + 2;
                // 停顿几帧后恢复速度和普通状态
                if (frameTick > 3 && !gameOver) {
                    subState = 0;
                    speed = savedCursor;
                    state = 0;
                    animating = false;
                    bonusActive = false;
                }
                break;
        }
        // Undoes the translate from the start; the amounts must match so later drawing with this
        // Graphics is not shifted.
        graphics.translate(-camX, -camY);
    }

    // 画出移动的物品
    private void drawItem() {
        // Same camera shift as drawPlayer, undone at the end of this method.
        graphics.translate(camX, camY);
        if (flags[0]) {
            // 随机选择物品种类和起始位置
            laneTimer[0] = (random.nextInt() >>> 1) % 2;
            // Kind 0 starts at entry 9 of baseXs/baseYs and kind 1 at entry 10.
            if (laneTimer[0] == 0) {
                laneX[0] = baseXs[9];
                laneY[0] = baseYs[9];
            } else {
                laneX[0] = baseXs[10];
                laneY[0] = baseYs[10];
            }
            // Cleared so the kind and start point are chosen once per trip, not on every frame.
            flags[0] = false;
        }
        // Kind 0 uses a 10x19 region and kind 1 a 16x53 region of iconImages[2]; darkMode picks
        // the left-hand column of each pair.
        if (laneTimer[0] == 0) {
            if (darkMode) {
                drawScaledSprite(graphics, laneX[0], laneY[0], iconImages[2], 32, 26, 10, 19);
            } else {
                drawScaledSprite(graphics, laneX[0], laneY[0], iconImages[2], 42, 26, 10, 19);
            }
        } else {
            if (darkMode) {
                drawScaledSprite(graphics, laneX[0], laneY[0], iconImages[2], 0, 0, 16, 53);
            } else {
                drawScaledSprite(graphics, laneX[0], laneY[0], iconImages[2], 16, 0, 16, 53);
            }
        }
        // Recorded before moving, so slot 6 holds the position drawn on this frame.
        spriteX[6] = laneX[0];
        spriteY[6] = laneY[0];
        // 更新物品的移动坐标
        laneX[0] += 2 * speed;
        laneY[0] -= 1 * speed;
        // 超出边界后重新生成
        if (laneX[0] >= 120) {
            flags[0] = true;
        }
        graphics.translate(-camX, -camY);
    }

}
