/*
 * Scrolls a set of entities diagonally across the screen, tests each one against a cursor cell,
 * and applies the score, stat and state changes for whatever it touches. `updateEntity` runs once
 * per entity per frame. It checks the entity's trigger windows against `baseX[cellRow][cellCol]`
 * and `spriteX[5]`, draws the entity by its type code, then moves it by `speed` and flags it once
 * it passes the right edge. On a hit, `updateEntity` records an effect position and kind, which
 * `drawEffect` then renders as a floating label that climbs 2 pixels per call. Both methods draw
 * through the shared `graphics` field, so it must be set before either is called.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game state lives in public fields so other code can read and drive it; the per-entity arrays are
 * all indexed by the same entity number.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public X_Inline engine;
    public boolean running = false;
    public String title;
    /**
     * Right-hand limit; once an entity's next x reaches this value it counts as off-screen.
     */
    public int screenWidth = 240;
    public Graphics graphics;
    /**
     * Every roll here takes `nextInt() >>> 1` before `% 2`, clearing the sign bit so the result is
     * always 0 or 1, never negative.
     */
    public Random random = new Random();
    /**
     * Byte frame counter. Its parity alternates sprite frames for types 3 and 7, and type 4 ends
     * its pause once it exceeds 5.
     */
    public byte frameTick;
    public byte subState;
    public int score;
    public int selectedIndex;
    public int speed;
    /**
     * Indexed by entity type, not entity number; it gives the width that is added to x to get an
     * entity's right edge.
     */
    public int[] offsets;
    public int[] spriteX;
    public int[] spriteY;
    public int[] entityTypes;
    /**
     * Position the entity will be drawn at on its next update; `cardIds` holds its y before the
     * per-row offset is added.
     */
    public int[] nextX;
    public int[] cardIds;
    /**
     * Cursor positions looked up by `[cellRow][cellCol]`; only the entity whose number equals
     * `cellCol` can be triggered.
     */
    public int[][] baseX;
    public int[][] baseY;
    public int[] stats;
    public int cellRow;
    public int cellCol;
    public int state;
    public int savedCursor;
    /**
     * Set to 0 or 1 by a type 5 hit to pick the sprite variant, and reset to -1 when that entity
     * leaves the screen.
     */
    public int[] facing;
    public int bonusTotal;
    public int hitCount;
    public int activeIndex;
    public int combo;
    public int variant;
    /**
     * Set to 1 when an effect starts, then incremented by each `drawEffect` call, so it counts the
     * frames the effect has been shown.
     */
    public byte[] activeFlags;
    public byte[] effectType;
    public int bonusValue;
    public int[] effectX;
    public int[] effectY;
    public int[] effectX2;
    public int[] effectY2;
    public boolean[] flags;
    /**
     * Per-entity "already triggered" flag. Each hit branch requires it false and sets it true, so
     * a hit fires only once per pass.
     */
    public boolean[] actionFlags2;
    public boolean animating;
    public boolean bonusActive;
    public boolean canContinue;
    public boolean[] achieved;
    public int camY;
    public Image[] iconImages;
    public Image[] buttonImages;
    public boolean hasMusic;
    public boolean collided;

    /**
     * `i` selects the slot `flags[i + 2]` that is raised when the entity is collected or leaves
     * the screen; `entity` indexes every per-entity array. `entityTypes[entity]` is used directly
     * as an index into `offsets`.
     */
    private void updateEntity(int i, int entity) {
        // Rows sit 20 pixels apart, so entity 2 is drawn 40 pixels below its `cardIds` value.
        int rowOffset = entity * 20;
        int x = this.nextX[entity];
        int y = this.cardIds[entity] + rowOffset;
        // Right edge used by every window; for example, x = 100 with an offset of 30 gives right =
        // 130.
        int right = x + this.offsets[this.entityTypes[entity]];
        // Window 1 covers a cursor x up to 15 pixels left of the right edge, and only in state 6.
        // With right = 130 it accepts `baseX` from 115 to 130.
        if (this.baseX[this.cellRow][this.cellCol] >= right - 15 && this.baseX[this.cellRow][this.cellCol] <= right && entity == this.cellCol && this.state == 6) {
            if ((this.entityTypes[entity] == 0 || this.entityTypes[entity] == 1 || this.entityTypes[entity] == 2) && !this.actionFlags2[entity]) {
                this.actionFlags2[entity] = true;
                if (this.achieved[0]) {
                    // `bonusTotal` becomes 1 or 2.
                    this.bonusTotal = (random.nextInt() >>> 1) % 2 + 1;
                    this.effectType[entity] = 0;
                    this.effectX[entity] = this.baseX[this.cellRow][this.cellCol] - 3;
                    this.effectY[entity] = this.baseY[this.cellRow][this.cellCol] - 5 + this.camY;
                    this.activeFlags[entity] = 1;
                    // With `hitCount` at 0 the reward is `stats[6]` +5 and score +10; any other
                    // `hitCount` doubles both.
                    if (this.hitCount == 0) {
                        this.stats[6] += 5;
                        this.score += 10;
                    } else {
                        this.stats[6] += 10;
                        this.score += 20;
                    }
                }
            }
            // `animating` is cleared on every frame the cursor sits in this window, whether or not
            // a reward was given.
            this.animating = false;
        }
        // Type 6 uses a narrower 5-pixel window and no state check. In state 6 with `achieved[1]`
        // set it switches once to state 8; otherwise it forces state 7 on every frame it stays in
        // the window untriggered.
        if (this.baseX[this.cellRow][this.cellCol] >= right - 5 && this.baseX[this.cellRow][this.cellCol] <= right && entity == this.cellCol && this.entityTypes[entity] == 6) {
            if (!this.actionFlags2[entity]) {
                if (this.state == 6 && this.achieved[1]) {
                    this.actionFlags2[entity] = true;
                    this.subState = (byte) 0;
                    this.state = 8;
                    this.variant = (this.random.nextInt() >>> 1) % 2;
                } else {
                    this.state = 7;
                }
            }
        }
        // Uses `spriteX[5]` (the x last recorded for entity 5) rather than the cursor, tested
        // against the full span from x to right.
        if (this.spriteX[5] >= x && this.spriteX[5] <= right && entity == this.cellCol) {
            if (this.entityTypes[entity] == 3 && !this.actionFlags2[entity]) {
                this.collided = true;
                this.flags[i + 2] = true;
                // Type 3 becomes -1, so later frames match no switch case and draw nothing, and it
                // moves by the plain speed rule.
                this.entityTypes[entity] = -1;
                // A `bonusValue` of 1 or 2 adds that amount to `stats[1]` and 5 or 10 to the
                // score.
                this.bonusValue = (this.random.nextInt() >>> 1) % 2 + 1;
                this.stats[1] += this.bonusValue;
                this.activeFlags[entity] = 1;
                this.effectX[entity] = this.baseX[this.cellRow][this.cellCol];
                this.effectY[entity] = this.baseY[this.cellRow][this.cellCol] - 5 + this.camY;
                this.effectX2[entity] = this.effectX[entity];
                this.effectY2[entity] = this.effectY[entity];
                this.effectType[entity] = 3;
                this.score += this.bonusValue * 5;
            } else {
                if (this.entityTypes[entity] == 4 && !this.actionFlags2[entity]) {
                    this.collided = true;
                    this.bonusActive = true;
                    this.actionFlags2[entity] = true;
                    this.activeIndex = entity;
                    // Freezes scrolling: `speed` is stashed in `savedCursor` and zeroed, and
                    // `frameTick` is set to -1. Case 4 below restores `speed` once `frameTick`
                    // passes 5.
                    this.state = -1;
                    this.frameTick = (byte) -1;
                    this.savedCursor = this.speed;
                    this.speed = 0;
                    this.effectX[entity] = this.baseX[this.cellRow][this.cellCol] - 3;
                    this.effectY[entity] = this.baseY[this.cellRow][this.cellCol] - 5 + this.camY;
                    this.activeFlags[entity] = 1;
                    this.effectType[entity] = 4;
                    // Both type 4 and type 5 take 3 from `stats[2]` and 5 from `stats[3]`.
                    this.stats[2] -= 3;
                    this.stats[3] -= 5;
                } else if (this.entityTypes[entity] == 5 && !this.actionFlags2[entity]) {
                    this.collided = true;
                    this.actionFlags2[entity] = true;
                    this.activeIndex = entity;
                    this.facing[entity] = (this.random.nextInt() >>> 1) % 2;
                    this.effectX[entity] = this.baseX[this.cellRow][this.cellCol] - 3;
                    this.effectY[entity] = this.baseY[this.cellRow][this.cellCol] - 5 + this.camY;
                    this.activeFlags[entity] = 1;
                    this.effectType[entity] = 5;
                    this.stats[2] -= 3;
                    this.stats[3] -= 5;
                } else if (this.entityTypes[entity] == 7 && !this.actionFlags2[entity]) {
                    this.collided = true;
                    this.hasMusic = true;
                    this.actionFlags2[entity] = true;
                    this.bonusActive = true;
                    this.activeIndex = entity;
                    // Type 7 also saves `speed` and zeroes it. Because its own movement only
                    // applies while `speed > 0`, it stays still after being hit.
                    this.savedCursor = this.speed;
                    this.speed = 0;
                    this.selectedIndex = 1;
                    this.combo = 10;
                    this.variant = (this.random.nextInt() >>> 1) % 2;
                }
            }
        }
        // Draws the entity by type. Types 0 to 2 also release a triggered entity once the cursor
        // is at least 3 pixels left of x, returning to state 0 with `bonusTotal` copied from
        // `hitCount`.
        switch (this.entityTypes[entity]) {
            case 0:
                if (this.actionFlags2[entity] && this.baseX[this.cellRow][this.cellCol] + 3 <= x) {
                    this.bonusTotal = this.hitCount;
                    this.state = 0;
                    this.bonusActive = false;
                    this.actionFlags2[entity] = false;
                }
                // When `canContinue` is set, an outline rectangle is drawn just left of the right
                // edge, framing where the 15-pixel window ends.
                if (this.canContinue) {
                    setScreenClip(this.graphics);
                    this.graphics.setColor(16711680);
                    this.graphics.drawRect(right - 6, y + 3, 14, 9);
                }
                drawScaledSprite(this.graphics, x, y, this.iconImages[3], 0, 0, 50, 33);
                break;
            case 1:
                if (this.actionFlags2[entity] && this.baseX[this.cellRow][this.cellCol] + 3 <= x) {
                    this.bonusTotal = this.hitCount;
                    this.state = 0;
                    this.bonusActive = false;
                    this.actionFlags2[entity] = false;
                }
                drawScaledSprite(this.graphics, x, y, this.iconImages[3], 51, 0, 38, 26);
                break;
            case 2:
                if (this.actionFlags2[entity] && this.baseX[this.cellRow][this.cellCol] + 3 <= x) {
                    this.bonusTotal = this.hitCount;
                    this.state = 0;
                    this.bonusActive = false;
                    this.actionFlags2[entity] = false;
                }
                drawScaledSprite(this.graphics, x, y, this.iconImages[3], 90, 0, 26, 21);
                break;
            case 3:
                if (!this.actionFlags2[entity]) {
                    // Untriggered type 3 alternates two frames by `frameTick` parity, shifting 3
                    // pixels on odd ticks.
                    if (this.frameTick % 2 == 0) {
                        drawScaledSprite(this.graphics, x, y, this.iconImages[2], 32, 45, 9, 9);
                        break;
                    } else {
                        drawScaledSprite(this.graphics, x + 3, y, this.iconImages[2], 41, 45, 9, 9);
                        break;
                    }
                }
                break;
            case 4:
                // Only the entity that started the pause runs this. It shows the first frame until
                // `frameTick` exceeds 5, then draws the second frame over it, restores `speed` and
                // returns to state 0.
                if (this.actionFlags2[entity] && this.activeIndex == entity) {
                    drawScaledSprite(this.graphics, x, y, this.iconImages[3], 0, 33, 24, 15);
                    if (this.frameTick > 5) {
                        drawScaledSprite(this.graphics, x, y, this.iconImages[3], 24, 33, 23, 15);
                        this.speed = this.savedCursor;
                        this.activeIndex = -1;
                        this.state = 0;
                        this.bonusActive = false;
                        break;
                    }
                } else {
                    drawScaledSprite(this.graphics, x, y, this.iconImages[3], 24, 33, 23, 15);
                    break;
                }
                break;
            // Every path in case 5 ends in a `break`, so it never falls through into case 6.
            case 5:
                if (this.actionFlags2[entity]) {
                    if (this.facing[entity] == 0) {
                        drawScaledSprite(this.graphics, x, y + 7, this.iconImages[2], 53, 43, 15, 11);
                        break;
                    } else {
                        drawScaledSprite(this.graphics, x - 3, y + 7, this.iconImages[2], 68, 43, 14, 11);
                        break;
                    }
                } else {
                    drawScaledSprite(this.graphics, x, y, this.iconImages[2], 85, 36, 11, 18);
                    break;
                }
            case 6:
                drawScaledSprite(this.graphics, x, y, this.iconImages[3], 107, 43, 24, 11);
                break;
            case 7:
                // A triggered type 7 shows a fixed frame; otherwise it shakes by 1 pixel on odd
                // ticks.
                if (this.actionFlags2[entity]) {
                    drawScaledSprite(this.graphics, x, y, this.iconImages[3], 47, 26, 32, 29);
                    break;
                } else if (this.frameTick % 2 == 0) {
                    drawScaledSprite(this.graphics, x, y, this.iconImages[3], 80, 22, 27, 32);
                    break;
                } else {
                    drawScaledSprite(this.graphics, x + 1, y + 1, this.iconImages[3], 80, 22, 27, 32);
                    break;
                }
        }
        // Records the drawn position before advancing, so `spriteX` and `spriteY` lag `nextX` by
        // one move.
        this.spriteX[entity] = x;
        this.spriteY[entity] = y;
        // Movement goes 2 pixels right per pixel up. Type 7 moves at `speed + 2` but only while
        // `speed > 0`; with speed 3 it gains 10 in x and loses 5 in y. Other types move by `speed`
        // itself, so speed 0 leaves them still.
        if (this.entityTypes[entity] == 7) {
            if (this.speed > 0) {
                this.nextX[entity] = x + (2 * (this.speed + 2));
                this.cardIds[entity] = this.cardIds[entity] - (1 * (this.speed + 2));
            }
        } else {
            this.nextX[entity] = x + (2 * this.speed);
            this.cardIds[entity] = this.cardIds[entity] - (1 * this.speed);
        }
        // Leaving the screen raises `flags[i + 2]` and clears the triggered flag so the slot can
        // trigger again.
        if (this.nextX[entity] >= this.screenWidth) {
            this.flags[i + 2] = true;
            if (this.actionFlags2[entity]) {
                this.actionFlags2[entity] = false;
            }
            if (this.entityTypes[entity] == 5) {
                this.facing[entity] = -1;
            }
        }
    }

    /**
     * `kind` takes the `effectType` values set in `updateEntity`. Each label is assembled from
     * 7-pixel-high pieces of `buttonImages[0]`, and kinds 4, 5, 7 and 8 draw identical pieces.
     */
    private void drawEffect(int i, int kind) {
        setScreenClip(this.graphics);
        if (kind == 0) {
            // Kinds 0 and 6 draw a different piece set when `hitCount` is exactly 4.
            if (this.hitCount == 4) {
                drawScaledSprite(this.graphics, this.effectX[i], this.effectY[i], this.buttonImages[0], 20, 20, 7, 7);
                drawScaledSprite(this.graphics, this.effectX[i] + 8, this.effectY[i], this.buttonImages[0], 6, 20, 3, 7);
                drawScaledSprite(this.graphics, this.effectX[i] + 11, this.effectY[i], this.buttonImages[0], 0, 20, 5, 7);
            } else {
                drawScaledSprite(this.graphics, this.effectX[i], this.effectY[i], this.buttonImages[0], 20, 20, 7, 7);
                drawScaledSprite(this.graphics, this.effectX[i] + 8, this.effectY[i], this.buttonImages[0], 15, 20, 5, 7);
            }
        } else if (kind == 3) {
            drawScaledSprite(this.graphics, this.effectX[i], this.effectY[i], this.buttonImages[0], 20, 20, 7, 7);
            // The second piece depends on `bonusValue`, so it matches the 1 or 2 chosen in the
            // type 3 branch.
            if (this.bonusValue == 1) {
                drawScaledSprite(this.graphics, this.effectX[i] + 8, this.effectY[i], this.buttonImages[0], 5, 20, 5, 7);
            } else {
                drawScaledSprite(this.graphics, this.effectX[i] + 8, this.effectY[i], this.buttonImages[0], 10, 20, 5, 7);
            }
        } else if (kind == 4) {
            drawScaledSprite(this.graphics, this.effectX[i], this.effectY[i] + 5, this.buttonImages[0], 51, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[i], this.effectY[i] + 13, this.buttonImages[0], 37, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[i] + 15, this.effectY[i] + 5, this.buttonImages[0], 27, 20, 5, 7);
            drawScaledSprite(this.graphics, this.effectX[i] + 15, this.effectY[i] + 13, this.buttonImages[0], 32, 20, 5, 7);
        } else if (kind == 5) {
            drawScaledSprite(this.graphics, this.effectX[i], this.effectY[i] + 5, this.buttonImages[0], 51, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[i], this.effectY[i] + 13, this.buttonImages[0], 37, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[i] + 15, this.effectY[i] + 5, this.buttonImages[0], 27, 20, 5, 7);
            drawScaledSprite(this.graphics, this.effectX[i] + 15, this.effectY[i] + 13, this.buttonImages[0], 32, 20, 5, 7);
        } else if (kind == 6) {
            if (this.hitCount == 4) {
                drawScaledSprite(this.graphics, this.effectX[i], this.effectY[i], this.buttonImages[0], 20, 20, 7, 7);
                drawScaledSprite(this.graphics, this.effectX[i] + 8, this.effectY[i], this.buttonImages[0], 10, 20, 5, 7);
                drawScaledSprite(this.graphics, this.effectX[i] + 13, this.effectY[i], this.buttonImages[0], 0, 20, 5, 7);
            } else {
                drawScaledSprite(this.graphics, this.effectX[i], this.effectY[i], this.buttonImages[0], 20, 20, 7, 7);
                drawScaledSprite(this.graphics, this.effectX[i] + 8, this.effectY[i], this.buttonImages[0], 6, 20, 3, 7);
                drawScaledSprite(this.graphics, this.effectX[i] + 11, this.effectY[i], this.buttonImages[0], 0, 20, 5, 7);
            }
        } else if (kind == 7) {
            drawScaledSprite(this.graphics, this.effectX[i], this.effectY[i] + 5, this.buttonImages[0], 51, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[i], this.effectY[i] + 13, this.buttonImages[0], 37, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[i] + 15, this.effectY[i] + 5, this.buttonImages[0], 27, 20, 5, 7);
            drawScaledSprite(this.graphics, this.effectX[i] + 15, this.effectY[i] + 13, this.buttonImages[0], 32, 20, 5, 7);
        } else if (kind == 8) {
            drawScaledSprite(this.graphics, this.effectX[i], this.effectY[i] + 5, this.buttonImages[0], 51, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[i], this.effectY[i] + 13, this.buttonImages[0], 37, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[i] + 15, this.effectY[i] + 5, this.buttonImages[0], 27, 20, 5, 7);
            drawScaledSprite(this.graphics, this.effectX[i] + 15, this.effectY[i] + 13, this.buttonImages[0], 32, 20, 5, 7);
        }
        // Stores the previous position, then lifts the label 2 pixels; for example, `effectY` goes
        // 50, 48, 46 on successive calls while `activeFlags` counts up.
        this.effectX2[i] = this.effectX[i];
        this.effectY2[i] = this.effectY[i];
        this.effectY[i] -= 2;
        this.activeFlags[i]++;
    }
}
