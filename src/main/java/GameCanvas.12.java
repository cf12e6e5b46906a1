/*
 * Checks the last two recorded key codes against the combination expected at the current step and
 * draws the hint icons for that step. bossHp serves as the step index from 0 to 6.
 * handleLeftSelection and handleRightSelection test bossX through an else-if chain where each
 * nested condition is the negation of one pattern. A match sets actionFlags[0], writes a result
 * code to bossDamage and sets cellTypeB to 2, and the key buffer is then cleared.
 * drawSelectionArrows reads the same bossHp, cellTypeB and entityTypes to choose which 9x9 icon to
 * draw beside the selector.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every method here passes graphics to drawScaledSprite, so graphics has to be assigned before any
 * of them is called.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public X_Inline xInline;
    public boolean shipPickupDrawn = false;
    public int[] rowData;
    public int[] columnData;
    public int[] cellData;
    /**
     * Within these methods this is only ever written, and only to 0, when the buffered keys match
     * no combination.
     */
    public int holdCounter;
    public byte[] entityTypes;
    /**
     * A value of 0 draws the hint left of the selector from entityTypes[0], and 1 draws it to the
     * right from entityTypes[1]. The handlers set 2 on a match, and drawSelectionArrows draws
     * nothing for 2.
     */
    public byte cellTypeB;
    public byte bossState;
    /**
     * Index 0 is set to true on an accepted combination, and no method here clears it.
     */
    public boolean[] actionFlags;
    public Image[] buttonImagesA;
    public Image backgroundImage;
    /**
     * Indices 3 to 9 are read here, and achieved[k + 3] accepts the combination for step k
     * whatever bossHp is. For example, achieved[5] allows the key-2-then-key-4 pattern even when
     * bossHp is not 2.
     */
    public boolean[] achieved;
    // last two key codes pressed; a direction key and its digit key (2, 4, 6, 8) count alike
    public int[] bossX;
    /**
     * When diceFaces[5] is 3 or 4, both handlers take the step-6 branch, which needs no key match.
     * When it is 0, the step-6 hint icon is drawn.
     */
    public int[] diceFaces;
    public int bossHp;
    /**
     * The code set here is 2 * step from handleLeftSelection and 2 * step + 1 from
     * handleRightSelection, so step 3 yields 6 or 7 and step 6 yields 12 or 13.
     */
    public int bossDamage;
    /**
     * Only index 0 of selectorX and selectorY is read, as the anchor for hints and for the 30 by
     * 24 redraw.
     */
    public int[] selectorX;
    public int[] selectorY;

    public Graphics graphics;

    /**
     * These offsets shift only the fixed step-6 hint position at 55, 75.
     */
    public int offsetX;
    public int offsetY;

    /**
     * Each test below enters its block when its pattern does not hold, so the first pattern that
     * holds picks the step. Trace for bossX = {-1, 52} with bossHp 2: the tests for single key 6
     * and single key 4 enter, the -1/50 then -3/52 test fails, and so bossDamage becomes 4.
     */
    private void handleLeftSelection() {
        if (diceFaces[5] != 3 && diceFaces[5] != 4) {
            // This is a single key with no second key (bossX[1] == 0), either -4 or 54 (the Canvas
            // code for digit 6), and it is the step-0 pattern.
            if (bossX[0] != -4 && bossX[0] != 54 || bossX[1] != 0) {

                // A single -3 or 52 (digit 4) is the step-1 pattern.
                if (bossX[0] != -3 && bossX[0] != 52 || bossX[1] != 0) {

                    // Steps 2 to 5 all begin with -1 or 50 (digit 2) and differ in the second key:
                    // 4, 6, 2 and 8 in turn.
                    if (bossX[0] != -1 && bossX[0] != 50 || bossX[1] != -3 && bossX[1] != 52) {

                        if (bossX[0] != -1 && bossX[0] != 50 || bossX[1] != -4 && bossX[1] != 54) {

                            if (bossX[0] != -1 && bossX[0] != 50 || bossX[1] != -1 && bossX[1] != 50) {

                                if (bossX[0] != -1 && bossX[0] != 50 || bossX[1] != -2 && bossX[1] != 56) {

                                    // When no pattern holds, the buffer, holdCounter and bossState
                                    // are cleared and nothing is recorded.
                                    bossX[0] = 0;
                                    bossX[1] = 0;
                                    holdCounter = 0;
                                    bossState = 0;

                                } else if (bossHp == 5 || achieved[8]) {

                                    actionFlags[0] = true;
                                    bossDamage = 10;
                                    cellTypeB = 2;
                                }

                            } else if (bossHp == 4 || achieved[7]) {

                                actionFlags[0] = true;
                                bossDamage = 8;
                                cellTypeB = 2;
                            }

                        } else if (bossHp == 3 || achieved[6]) {

                            actionFlags[0] = true;
                            bossDamage = 6;
                            cellTypeB = 2;
                        }

                    } else if (bossHp == 2 || achieved[5]) {

                        actionFlags[0] = true;
                        bossDamage = 4;
                        cellTypeB = 2;
                    }

                } else if (bossHp == 1 || achieved[4]) {

                    actionFlags[0] = true;
                    bossDamage = 2;
                    cellTypeB = 2;

                }

            } else if (bossHp == 0 || achieved[3]) {

                actionFlags[0] = true;
                bossDamage = 0;
                cellTypeB = 2;
            }

            // The redraw passes the selector coordinates both as target and as source offsets into
            // backgroundImage, with a size of 30 by 24.
            if (actionFlags[0]) {
                drawScaledSprite(graphics, selectorX[0], selectorY[0], backgroundImage, selectorX[0], selectorY[0], 30, 24);
            }
            // The buffer is cleared after every call, matched or not, so each pair of keys is
            // judged only once.
            bossState = 0;
            bossX[0] = 0;
            bossX[1] = 0;

        } else {
            // The step-6 branch checks no keys and does not clear bossX. It redraws the background
            // patch even when nothing is accepted.
            if (bossHp == 6 || achieved[9]) {
                actionFlags[0] = true;
                bossDamage = 12;
                cellTypeB = 2;
            }
            drawScaledSprite(graphics, selectorX[0], selectorY[0], backgroundImage, selectorX[0], selectorY[0], 30, 24);
        }
    }

    /**
     * This mirrors handleLeftSelection with the two single-key tests swapped and every code one
     * higher.
     */
    private void handleRightSelection() {
        if (diceFaces[5] != 3 && diceFaces[5] != 4) {
            // Here a single -3 or 52 (digit 4) is the step-0 pattern, and a single -4 or 54 (digit
            // 6) is step 1.
            if (bossX[0] != -3 && bossX[0] != 52 || bossX[1] != 0) {

                if (bossX[0] != -4 && bossX[0] != 54 || bossX[1] != 0) {

                    if (bossX[0] != -1 && bossX[0] != 50 || bossX[1] != -3 && bossX[1] != 52) {

                        if (bossX[0] != -1 && bossX[0] != 50 || bossX[1] != -4 && bossX[1] != 54) {

                            if (bossX[0] != -1 && bossX[0] != 50 || bossX[1] != -1 && bossX[1] != 50) {

                                if (bossX[0] != -1 && bossX[0] != 50 || bossX[1] != -2 && bossX[1] != 56) {

                                    bossX[0] = 0;
                                    bossX[1] = 0;
                                    holdCounter = 0;
                                    bossState = 0;

                                } else if (bossHp == 5 || achieved[8]) {

                                    actionFlags[0] = true;
                                    bossDamage = 11;
                                    cellTypeB = 2;
                                }

                            } else if (bossHp == 4 || achieved[7]) {

                                actionFlags[0] = true;
                                bossDamage = 9;
                                cellTypeB = 2;
                            }

                        } else if (bossHp == 3 || achieved[6]) {

                            actionFlags[0] = true;
                            bossDamage = 7;
                            cellTypeB = 2;
                        }

                    } else if (bossHp == 2 || achieved[5]) {

                        actionFlags[0] = true;
                        bossDamage = 5;
                        cellTypeB = 2;
                    }

                } else if (bossHp == 1 || achieved[4]) {

                    actionFlags[0] = true;
                    bossDamage = 3;
                    cellTypeB = 2;

                }

            } else if (bossHp == 0 || achieved[3]) {

                actionFlags[0] = true;
                bossDamage = 1;
                cellTypeB = 2;

            }

            if (actionFlags[0]) {
                drawScaledSprite(graphics, selectorX[0], selectorY[0], backgroundImage, selectorX[0], selectorY[0], 30, 24);
            }
            bossState = 0;
            bossX[0] = 0;
            bossX[1] = 0;

        } else {
            if (bossHp == 6 || achieved[9]) {
                actionFlags[0] = true;
                bossDamage = 13;
                cellTypeB = 2;
            }
            drawScaledSprite(graphics, selectorX[0], selectorY[0], backgroundImage, selectorX[0], selectorY[0], 30, 24);
        }
    }

    /**
     * Icons are 9x9 cells taken from row y = 33 of buttonImagesA[3] at x offsets 0, 9, 18, 27 and
     * 36. They are drawn 10 pixels left of the selector or 24 pixels right of it.
     */
    private void drawSelectionArrows() {
        int cX = selectorX[0];
        int cY = selectorY[0];

        // At steps 0 and 1 only entity type 11 gets a hint, and the two steps swap cells 27 and 18
        // between the left and right sides.
        if (bossHp == 0) {
            if (cellTypeB == 0) {
                if (entityTypes[0] == 11) {
                    drawScaledSprite(graphics, cX - 10, cY, buttonImagesA[3], 27, 33, 9, 9);
                }
            } else if (cellTypeB == 1 && entityTypes[1] == 11) {
                drawScaledSprite(graphics, cX + 24, cY, buttonImagesA[3], 18, 33, 9, 9);
            }

        } else if (bossHp == 1) {
            if (cellTypeB == 0) {
                if (entityTypes[0] == 11) {
                    drawScaledSprite(graphics, cX - 10, cY, buttonImagesA[3], 18, 33, 9, 9);
                }
            } else if (cellTypeB == 1 && entityTypes[1] == 11) {
                drawScaledSprite(graphics, cX + 24, cY, buttonImagesA[3], 27, 33, 9, 9);
            }

        } else if (bossHp == 2) {
            if (cellTypeB == 0) {
                if (entityTypes[0] == 11) {
                    drawScaledSprite(graphics, cX - 10, cY, buttonImagesA[3], 0, 33, 9, 9);
                } else if (entityTypes[0] == 13) {
                    drawScaledSprite(graphics, cX - 10, cY, buttonImagesA[3], 18, 33, 9, 9);
                }
            } else if (cellTypeB == 1) {
                if (entityTypes[1] == 11) {
                    drawScaledSprite(graphics, cX + 24, cY, buttonImagesA[3], 0, 33, 9, 9);
                } else if (entityTypes[1] == 13) {
                    drawScaledSprite(graphics, cX + 24, cY, buttonImagesA[3], 18, 33, 9, 9);
                }
            }

        } else if (bossHp == 3) {
            if (cellTypeB == 0) {
                if (entityTypes[0] == 11) {
                    drawScaledSprite(graphics, cX - 10, cY, buttonImagesA[3], 0, 33, 9, 9);
                } else if (entityTypes[0] == 13) {
                    drawScaledSprite(graphics, cX - 10, cY, buttonImagesA[3], 27, 33, 9, 9);
                }
            } else if (cellTypeB == 1) {
                if (entityTypes[1] == 11) {
                    drawScaledSprite(graphics, cX + 24, cY, buttonImagesA[3], 0, 33, 9, 9);
                } else if (entityTypes[1] == 13) {
                    drawScaledSprite(graphics, cX + 24, cY, buttonImagesA[3], 27, 33, 9, 9);
                }
            }

        } else if (bossHp == 4) {
            if (cellTypeB == 0) {
                if (entityTypes[0] == 11) {
                    drawScaledSprite(graphics, cX - 10, cY, buttonImagesA[3], 0, 33, 9, 9);
                } else if (entityTypes[0] == 13) {
                    drawScaledSprite(graphics, cX - 10, cY, buttonImagesA[3], 0, 33, 9, 9);
                }
            } else if (cellTypeB == 1) {
                if (entityTypes[1] == 11) {
                    drawScaledSprite(graphics, cX + 24, cY, buttonImagesA[3], 0, 33, 9, 9);
                } else if (entityTypes[1] == 13) {
                    drawScaledSprite(graphics, cX + 24, cY, buttonImagesA[3], 0, 33, 9, 9);
                }
            }

        } else if (bossHp == 5) {
            if (cellTypeB == 0) {
                if (entityTypes[0] == 11) {
                    drawScaledSprite(graphics, cX - 10, cY, buttonImagesA[3], 0, 33, 9, 9);
                } else if (entityTypes[0] == 13) {
                    drawScaledSprite(graphics, cX - 10, cY, buttonImagesA[3], 9, 33, 9, 9);
                }
            } else if (cellTypeB == 1) {
                if (entityTypes[1] == 11) {
                    drawScaledSprite(graphics, cX + 24, cY, buttonImagesA[3], 0, 33, 9, 9);
                } else if (entityTypes[1] == 13) {
                    drawScaledSprite(graphics, cX + 24, cY, buttonImagesA[3], 9, 33, 9, 9);
                }
            }

        } else if (bossHp == 6) {
            // Step 6 draws cell 36 at a fixed point rather than beside the selector, only for
            // entity types 5 or 7 and only when diceFaces[5] is 0.
            if (diceFaces[5] == 0) {
                int arrowX = 55 + offsetX;
                int arrowY = 75 + offsetY;
                if (cellTypeB == 0) {
                    if (entityTypes[0] == 5 || entityTypes[0] == 7) {
                        drawScaledSprite(graphics, arrowX, arrowY, buttonImagesA[3], 36, 33, 9, 9);
                    }
                } else if (cellTypeB == 1) {
                    if (entityTypes[1] == 5 || entityTypes[1] == 7) {
                        drawScaledSprite(graphics, arrowX, arrowY, buttonImagesA[3], 36, 33, 9, 9);
                    }
                }
            }
        }
    }
}
