/*
 * Steps through sixteen frame-by-frame moves on a MIDP Canvas and keeps the shared game state they
 * read and change. playAnimation draws one frame per call, at a position built from offsetX and a
 * ground line derived from screenHeight. The frame index lives in cellKinds[2], so a move advances
 * only as often as playAnimation is called, and each drawn frame records its position in
 * anchorX[0] and anchorY[0]. Moves come in mirrored pairs: even ids work near offsetX + 90 and
 * finish with alignment 8, cellMode 1 and cellKinds[1] = 1, while odd ids work near offsetX + 9
 * and finish with alignment 7, cellMode 0 and cellKinds[0] = 1. Finishing clears actionFlags[0]
 * and, depending on timer2, either raises actionFlags[1] or adds a bonus to scores[3]. Ids 4 to 13
 * may wait on a value that code outside this method must change (bossX[2] or diceFaces[5]), and
 * they restart or hold until it appears.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every field is public, and playAnimation returns nothing, so all of its effects appear as
 * changes to these shared fields and arrays.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public X_Inline engine;
    public boolean active = false;

    /**
     * Default canvas size. Only screenHeight feeds the animation, through groundY = screenHeight -
     * 185, so with 320 every vertical position is measured from y = 135.
     */
    public int screenWidth = 240;
    public int screenHeight = 320;

    /**
     * Passed unchanged to every drawScaledSprite call in playAnimation.
     */
    public Graphics graphics;
    /**
     * playAnimation compares this only against 10 and 15. When a move finishes, 10 raises
     * actionFlags[1] and 15 adds a bonus to scores[3]. The value 15 also suppresses the extra
     * buttonImagesA[3] sprite and enables the 50-point deduction in ids 14 and 15. Any other value
     * leaves scores and flags untouched.
     */
    public int timer2;
    /**
     * Every x coordinate in playAnimation is offsetX plus a constant, so changing it shifts a
     * whole move sideways. Odd ids can reach left of it, down to offsetX - 6.
     */
    public int offsetX; // Horizontal drawing offset
    /**
     * Only indices 0, 1 and 2 are used here. Index 2 is the current frame of the running move.
     * Index 1 is set to 1 when an even id finishes. Index 0 is set to 1 when an odd id finishes,
     * or to 5 after ids 14 and 15. The longest moves stop at frame 14, which fits the byte type
     * easily.
     */
    public byte[] cellKinds;
    /**
     * Left at 1 by finished even ids 0 to 12, and at 0 by odd ids and by ids 14 and 15.
     */
    public byte cellMode;
    /**
     * Index 0 of anchorX and anchorY receives the same coordinates passed to drawScaledSprite for
     * each drawn frame. After a drawing call it holds the move's latest position, and the extra
     * buttonImagesA[3] sprite is placed relative to it.
     */
    public int[] anchorX;
    public int[] anchorY;
    /**
     * Set to 8 by finished even moves, 7 by finished odd moves and 0 by ids 14 and 15.
     */
    public byte alignment;
    /**
     * playAnimation writes this only when a waiting move restarts instead of finishing: 14 for
     * even ids and 15 for odd ids.
     */
    public int bossDamage;

    /**
     * Index 2 is a handshake for ids 4 to 11. playAnimation sets it to 1 on a middle frame and
     * needs it to be 2 on the last frame in order to finish; on a restart it is reset to 0.
     * Indices 0 and 1 are zeroed whenever any move finishes.
     */
    public int[] bossX;

    /**
     * Only index 5 matters here. On the last frame of ids 12 and 13, a value of 3 finishes the
     * move and 4 restarts it. Ids 14 and 15 clear it when it holds 4.
     */
    public int[] diceFaces;

    /**
     * Index 3 gains a move bonus when timer2 is 15, and ids 14 and 15 take 50 from it under the
     * same condition.
     */
    public int[] scores;

    /**
     * Read only by ids 12 and 13, where a value of 8 raises the finishing bonus base from 800 to
     * 900.
     */
    public byte actionPhase;
    /**
     * Multiplier in every finishing bonus; the factor grows with the move, from 2 for ids 0 and 1
     * up to 15 for ids 12 and 13. Ids 14 and 15 reset it to 0.
     */
    public int holdCounter;
    /**
     * Index 0 is cleared whenever a move ends. Index 1 is raised at that same point when timer2 is
     * 10.
     */
    public boolean[] actionFlags;

    /**
     * Images handed to drawScaledSprite. Index 0 supplies most frames, index 1 a single frame in
     * ids 4 to 9, 12 and 13, and index 3 the small extra sprite shown beside the body in ids 4 to
     * 11.
     */
    public Image[] buttonImagesA;

    // --- ANIMATIONS ---
    // Draws one frame of the move selected by id; cellKinds[2] is the frame counter.
    private void playAnimation(int id) {

        // All y positions are groundY plus a constant. With the default screenHeight of 320 this
        // is 135, so a first frame at groundY + 58 lands at y = 193. Because it is computed on
        // each call, it follows later changes to screenHeight.
        int groundY = this.screenHeight - 185;

        // Ids 0 to 13 form mirrored pairs that share a frame count and timing: the even id works
        // near offsetX + 90 and the odd id near offsetX + 9. Id 0 has six frames, numbered 0 to 5,
        // and each is shown for one call.
        if (id == 0) {
            // Each branch tests the counter before anything changes, so exactly one frame is drawn
            // per call. A counter beyond this id's last frame matches no branch, and the call then
            // draws and changes nothing. An id outside 0 to 15 also does nothing.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, buttonImagesA[0], 109, 0, 21, 17);
                // Writing the anchors right after the draw keeps them equal to the frame's own
                // coordinates; every later branch does the same.
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;

                // The counter advances after drawing, so the next call shows frame 1 and six calls
                // in total reach the finishing frame.
                cellKinds[2]++; 
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 103, groundY + 49, buttonImagesA[0], 42, 17, 17, 20);
                anchorX[0] = offsetX + 103;
                anchorY[0] = groundY + 49;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 103, groundY + 49, buttonImagesA[0], 56, 58, 19, 20);
                anchorX[0] = offsetX + 103;
                anchorY[0] = groundY + 49;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX + 104, groundY + 50, buttonImagesA[0], 56, 58, 20, 20);
                anchorX[0] = offsetX + 104;
                anchorY[0] = groundY + 50;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX + 106, groundY + 52, buttonImagesA[0], 56, 58, 20, 20);
                anchorX[0] = offsetX + 106;
                anchorY[0] = groundY + 52;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 5) {
                drawScaledSprite(graphics, offsetX + 106, groundY + 56, buttonImagesA[0], 18, 61, 18, 17);
                anchorX[0] = offsetX + 106;
                anchorY[0] = groundY + 56;

                // Resetting the counter readies it for the next move, and clearing actionFlags[0]
                // marks this one as done.
                cellKinds[2] = 0;
                actionFlags[0] = false;

                // timer2 picks one of two results: 10 raises actionFlags[1], 15 pays a bonus, and
                // any other value does neither. With holdCounter at 5, the bonus here is 90 + 5 *
                // 2 = 100.
                if (timer2 == 10) {
                    actionFlags[1] = true;

                } else if (timer2 == 15) {
                    scores[3] += (90 + (holdCounter * 2));

                }

                // Finishing state for even ids: alignment 8, cellMode 1 and cellKinds[1] = 1, with
                // bossX[0] and bossX[1] zeroed. Odd ids write the opposite set of fields.
                alignment = 8;
                cellMode = 1;

                cellKinds[1] = 1;
                bossX[0] = 0;
                bossX[1] = 0;
            }
        }
        else if (id == 1) {
            // Mirror of id 0, six frames, drawn from offsetX + 9 and drifting as far as offsetX -
            // 6 on frame 4.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 58, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;

                cellKinds[2]++; 
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX, groundY + 49, buttonImagesA[0], 59, 17, 17, 20);
                anchorX[0] = offsetX;
                anchorY[0] = groundY + 49;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX - 3, groundY + 49, buttonImagesA[0], 36, 58, 20, 20);
                anchorX[0] = offsetX - 3;
                anchorY[0] = groundY + 49;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX - 4, groundY + 50, buttonImagesA[0], 36, 58, 20, 20);
                anchorX[0] = offsetX - 4;
                anchorY[0] = groundY + 50;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX - 6, groundY + 52, buttonImagesA[0], 36, 58, 20, 20);
                anchorX[0] = offsetX - 6;
                anchorY[0] = groundY + 52;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 5) {
                // The last frame steps back to offsetX - 4, the mirror of id 0 stepping back out
                // to offsetX + 106.
                drawScaledSprite(graphics, offsetX - 4, groundY + 56, buttonImagesA[0], 18, 61, 18, 17);
                anchorX[0] = offsetX - 4;
                anchorY[0] = groundY + 56;

                cellKinds[2] = 0;
                actionFlags[0] = false;

                if (timer2 == 10) {
                    actionFlags[1] = true;

                } else if (timer2 == 15) {
                    scores[3] += (90 + (holdCounter * 2));

                }

                // Odd ids finish with alignment 7 and cellMode 0, and set cellKinds[0] rather than
                // cellKinds[1], leaving the index used by even ids as it was.
                alignment = 7;
                cellMode = 0;


                cellKinds[0] = 1;
                bossX[0] = 0;
                bossX[1] = 0;
            }
        }

        else if (id == 2) {
            // Id 2 is a three-frame move. Frames 1 and 2 draw the same image at the same spot, so
            // the pose holds for two calls before the move ends.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;

                cellKinds[2]++; 
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 52, buttonImagesA[0], 62, 42, 20, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 52;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 52, buttonImagesA[0], 62, 42, 20, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 52;

                cellKinds[2] = 0;
                actionFlags[0] = false;

                if (timer2 == 10) {
                    actionFlags[1] = true;

                } else if (timer2 == 15) {
                    // The bonus multiplier rises to 3 for ids 2 and 3: with holdCounter at 4, 90 +
                    // 4 * 3 = 102 is added.
                    scores[3] += (90 + (holdCounter * 3));

                }

                alignment = 8;
                cellMode = 1;

                cellKinds[1] = 1;
                bossX[0] = 0;
                bossX[1] = 0;
            }
        }
        else if (id == 3) {
            // Three-frame mirror of id 2, ending in the odd-id finishing state.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 58, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;

                cellKinds[2]++; 
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 10, groundY + 52, buttonImagesA[0], 82, 42, 20, 16);
                anchorX[0] = offsetX + 10;
                anchorY[0] = groundY + 52;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 10, groundY + 52, buttonImagesA[0], 82, 42, 20, 16);
                anchorX[0] = offsetX + 10;
                anchorY[0] = groundY + 52;

                cellKinds[2] = 0;
                actionFlags[0] = false;

                if (timer2 == 10) {
                    actionFlags[1] = true;

                } else if (timer2 == 15) {
                    scores[3] += (90 + (holdCounter * 3));

                }

                alignment = 7;
                cellMode = 0;


                cellKinds[0] = 1;
                bossX[0] = 0;
                bossX[1] = 0;
            }
        }
        else if (id == 4) {
            // Id 4 runs nine frames, 0 to 8, and is the first of the waiting moves. Its last frame
            // finishes only if bossX[2] has become 2 since frame 4 set it to 1.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;
                cellKinds[2]++; 
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 44, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 44;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 95, groundY + 25, buttonImagesA[0], 46, 37, 16, 21);
                anchorX[0] = offsetX + 95;
                anchorY[0] = groundY + 25;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 16, buttonImagesA[0], 68, 0, 20, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 16;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX + 91, groundY + 18, buttonImagesA[0], 15, 37, 15, 21);
                anchorX[0] = offsetX + 91;
                anchorY[0] = groundY + 18;

                // The small extra sprite is drawn 10 pixels left of the anchor just set, and only
                // when timer2 is not 15, so it is left out whenever bonuses are being paid.
                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                // From here the move waits for bossX[2] to reach 2; the value is checked at frame
                // 8.
                bossX[2] = 1;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 5) {
                drawScaledSprite(graphics, offsetX + 89, groundY + 31, buttonImagesA[0], 109, 0, 20, 17);
                anchorX[0] = offsetX + 89;
                anchorY[0] = groundY + 31;

                // Drawn again on frame 5 relative to the new anchor, so it moves with the body
                // from (offsetX + 81, groundY + 18) to (offsetX + 79, groundY + 31).
                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 6) {
                // A frame from buttonImagesA[1]; each waiting move from 4 to 9 uses that image
                // exactly once.
                drawScaledSprite(graphics, offsetX + 89, groundY + 29, buttonImagesA[1], 114, 0, 22, 24);
                anchorX[0] = offsetX + 89;
                anchorY[0] = groundY + 29;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 7) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 40, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 40;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 8) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 54, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 54;

                // Finishing needs bossX[2] == 2. Any other value, including the 1 set on frame 4,
                // sends the move back to frame 0 with bossDamage 14 and bossX[2] cleared. The move
                // then replays all nine frames and sets the flag again.
                if(bossX[2] == 2) {
                    cellKinds[2] = 0;
                    actionFlags[0] = false;

                    if (timer2 == 10) {
                        actionFlags[1] = true;

                    } else if (timer2 == 15) {
                        // Worked bonus: holdCounter 3 gives 150 + 3 * 5 = 165.
                        scores[3] += (150 + (holdCounter * 5));

                    }

                    alignment = 8;
                    cellMode = 1;

                    cellKinds[1] = 1;
                    bossX[0] = 0;
                    bossX[1] = 0;
                } else {
                    // On a restart the counter and bossX[2] return to 0, but actionFlags[0] stays
                    // set and no finishing state is written, so the move carries on.
                    cellKinds[2] = 0;
                    bossDamage = 14;
                    bossX[2] = 0;
                }
            }
        }
        else if (id == 5) {
            // Mirror of id 4: nine frames, with the flag set on frame 4.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 58, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 44, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 44;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 25, buttonImagesA[0], 30, 37, 16, 21);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 25;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX + 10, groundY + 16, buttonImagesA[0], 48, 0, 20, 17);
                anchorX[0] = offsetX + 10;
                anchorY[0] = groundY + 16;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX + 14, groundY + 18, buttonImagesA[0], 0, 37, 15, 21);
                anchorX[0] = offsetX + 14;
                anchorY[0] = groundY + 18;

                // For odd ids the extra sprite sits 24 pixels right of the anchor rather than 10
                // to the left, matching the mirrored body.
                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                bossX[2] = 1;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 5) {
                drawScaledSprite(graphics, offsetX + 10, groundY + 31, buttonImagesA[0], 88, 0, 20, 17);
                anchorX[0] = offsetX + 10;
                anchorY[0] = groundY + 31;

                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 6) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 29, buttonImagesA[1], 92, 0, 22, 24);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 29;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 7) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 40, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 40;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 8) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 54, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 54;

                if(bossX[2] == 2) {
                    cellKinds[2] = 0;
                    actionFlags[0] = false;

                    if (timer2 == 10) {
                        actionFlags[1] = true;

                    } else if (timer2 == 15) {
                        scores[3] += (150 + (holdCounter * 5));

                    }

                    alignment = 7;
                    cellMode = 0;

                    cellKinds[0] = 1;
                    bossX[0] = 0;
                    bossX[1] = 0;
                } else {
                    cellKinds[2] = 0;
                    // The odd-id restart writes 15 to bossDamage, where id 4 writes 14.
                    bossDamage = 15;
                    bossX[2] = 0;
                }
            }
        }


        else if (id == 6) {
            // Id 6 has seven frames, 0 to 6, and sets bossX[2] on frame 3, earlier than id 4.
            // Fewer frames therefore separate the flag from the check on frame 6.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 44, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 44;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 89, groundY + 26, buttonImagesA[1], 114, 0, 22, 24);
                anchorX[0] = offsetX + 89;
                anchorY[0] = groundY + 26;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX + 87, groundY + 19, buttonImagesA[0], 93, 58, 17, 20);
                anchorX[0] = offsetX + 87;
                anchorY[0] = groundY + 19;

                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                bossX[2] = 1;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 26, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 26;

                // The extra sprite is drawn again from the frame-4 anchor, here at (offsetX + 80,
                // groundY + 26).
                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 5) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 40, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 40;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 6) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 54, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 54;
                // The same wait as id 4, but checked on frame 6. On success 200 + holdCounter * 6
                // is paid, for example 200 + 10 * 6 = 260.
                if(bossX[2] == 2) {
                    cellKinds[2] = 0;
                    actionFlags[0] = false;

                    if (timer2 == 10) {
                        actionFlags[1] = true;

                    } else if (timer2 == 15) {
                        scores[3] += (200 + (holdCounter * 6));

                    }
                    alignment = 8;
                    cellMode = 1;

                    cellKinds[1] = 1;
                    bossX[0] = 0;
                    bossX[1] = 0;
                } else {
                    cellKinds[2] = 0;
                    bossDamage = 14;
                    bossX[2] = 0;
                }
            }

        }


        else if (id == 7) {
            // Mirror of id 6: seven frames, with the flag set on frame 3.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 58, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 44, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 44;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 26, buttonImagesA[1], 92, 0, 22, 24);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 26;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX + 16, groundY + 19, buttonImagesA[0], 76, 58, 17, 20);
                anchorX[0] = offsetX + 16;
                anchorY[0] = groundY + 19;

                // Right-side placement: with the anchor at (offsetX + 16, groundY + 19), the extra
                // sprite lands at offsetX + 40.
                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                bossX[2] = 1;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 26, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 26;
                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 5) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 40, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 40;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 6) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 54, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 54;
                if(bossX[2] == 2) {
                    cellKinds[2] = 0;
                    actionFlags[0] = false;

                    if (timer2 == 10) {
                        actionFlags[1] = true;

                    } else if (timer2 == 15) {
                        scores[3] += (200 + (holdCounter * 6));

                    }

                    alignment = 7;
                    cellMode = 0;


                    cellKinds[0] = 1;
                    bossX[0] = 0;
                    bossX[1] = 0;
                } else {
                    cellKinds[2] = 0;
                    bossDamage = 15;
                    bossX[2] = 0;
                }
            }
        }

        else if (id == 8) {
            // Id 8 has ten frames, 0 to 9, and sets the bossX[2] flag on frame 5.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 44, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 44;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 94, groundY + 30, buttonImagesA[0], 46, 37, 16, 21);
                anchorX[0] = offsetX + 94;
                anchorY[0] = groundY + 30;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX + 91, groundY + 26, buttonImagesA[0], 62, 42, 20, 16);
                anchorX[0] = offsetX + 91;
                anchorY[0] = groundY + 26;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX + 93, groundY + 19, buttonImagesA[0], 111, 60, 20, 18);
                anchorX[0] = offsetX + 93;
                anchorY[0] = groundY + 19;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 5) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 22, buttonImagesA[0], 131, 60, 20, 18);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 22;

                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                bossX[2] = 1;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 6) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 30, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 30;
                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 7) {
                // Frame 7 switches to buttonImagesA[1] for one call, as ids 4 and 6 also do once.
                drawScaledSprite(graphics,offsetX + 89, groundY + 32, buttonImagesA[1], 114, 0, 22, 24);
                anchorX[0] = offsetX + 89;
                anchorY[0] = groundY + 32;
                cellKinds[2]++;

            }

            else if (cellKinds[2] == 8) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 40, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 40;
                cellKinds[2]++;

            }

            else if (cellKinds[2] == 9) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 54, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 54;
                // Checked on frame 9. Success pays 300 + holdCounter * 7, so holdCounter 2 gives
                // 314.
                if(bossX[2] == 2) {
                    cellKinds[2] = 0;
                    actionFlags[0] = false;

                    if (timer2 == 10) {
                        actionFlags[1] = true;

                    } else if (timer2 == 15) {
                        scores[3] += (300 + (holdCounter * 7));

                    }
                    alignment = 8;
                    cellMode = 1;

                    cellKinds[1] = 1;
                    bossX[0] = 0;
                    bossX[1] = 0;
                } else {
                    cellKinds[2] = 0;
                    bossDamage = 14;
                    bossX[2] = 0;
                }
            }

        }

        else if (id == 9) {
            // Mirror of id 8: ten frames, with the flag set on frame 5.
            if (cellKinds[2] == 0) {

                drawScaledSprite(graphics, offsetX + 9, groundY + 58, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 44, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 44;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 10, groundY + 30, buttonImagesA[0], 30, 37, 16, 21);
                anchorX[0] = offsetX + 10;
                anchorY[0] = groundY + 30;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 26, buttonImagesA[0], 82, 42, 20, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 26;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX + 7, groundY + 19, buttonImagesA[0], 131, 60, 20, 18);
                anchorX[0] = offsetX + 7;
                anchorY[0] = groundY + 19;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 5) {
                drawScaledSprite(graphics, offsetX + 10, groundY + 22, buttonImagesA[0], 111, 60, 20, 18);
                anchorX[0] = offsetX + 10;
                anchorY[0] = groundY + 22;
                // Id 9 draws the extra sprite on frames 5 and 6 only, the same frames where id 8
                // draws it on the other side.
                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                bossX[2] = 1;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 6) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 30, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 30;
                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 7) {
                drawScaledSprite(graphics,offsetX + 9, groundY + 32, buttonImagesA[1], 92, 0, 22, 24);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 32;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 8) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 40, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 40;
                cellKinds[2] ++;
            }

            else if (cellKinds[2] == 9) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 54, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 54;
                if(bossX[2] == 2) {
                    cellKinds[2] = 0;
                    actionFlags[0] = false;

                    if (timer2 == 10) {
                        actionFlags[1] = true;

                    } else if (timer2 == 15) {
                        scores[3] += (300 + (holdCounter * 7));

                    }

                    alignment = 7;
                    cellMode = 0;

                    cellKinds[0] = 1;
                    bossX[0] = 0;
                    bossX[1] = 0;
                } else {
                    cellKinds[2] = 0;
                    bossDamage = 15;
                    bossX[2] = 0;
                }
            }
        }

        else if (id == 10) {
            // Id 10 rises from groundY + 58 to groundY + 9 by frame 5, sets the flag on that frame
            // and checks it on frame 9. Unlike the other waiting moves, it draws every frame from
            // buttonImagesA[0].
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 44, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 44;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 31, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 31;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX + 95, groundY + 12, buttonImagesA[0], 46, 37, 16, 21);
                anchorX[0] = offsetX + 95;
                anchorY[0] = groundY + 12;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 10, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 10;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 5) {
                // The anchor x drops to offsetX + 85 here, so the extra sprite is drawn at offsetX
                // + 75.
                drawScaledSprite(graphics, offsetX + 85, groundY + 9, buttonImagesA[0], 132, 37, 30, 21);
                anchorX[0] = offsetX + 85;
                anchorY[0] = groundY + 9;
                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                bossX[2] = 1;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 6) {
                drawScaledSprite(graphics, offsetX + 85, groundY + 12, buttonImagesA[0], 102, 37, 30, 21);
                anchorX[0] = offsetX + 85;
                anchorY[0] = groundY + 12;
                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 7) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 26, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 26;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 8) {
                drawScaledSprite(graphics,offsetX + 90, groundY + 40, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 40;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 9) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 54, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 54;
                if(bossX[2] == 2) {
                    cellKinds[2] =  0;
                    actionFlags[0] = false;

                    if (timer2 == 10) {
                        actionFlags[1] = true;

                    } else if (timer2 == 15) {
                        // The largest bonus among the bossX[2] moves: 400 + holdCounter * 9, for
                        // example 400 + 6 * 9 = 454.
                        scores[3] += (400 + (holdCounter * 9));

                    }
                    alignment = 8;
                    cellMode = 1;


                    cellKinds[1] = 1;
                    bossX[0] = 0;
                    bossX[1] = 0;
                } else {
                    cellKinds[2] = 0;
                    bossDamage = 14;
                    bossX[2] = 0;
                }
            }

        }

        else if (id == 11) {
            // Mirror of id 10. The anchor moves to offsetX + 5 on frames 5 and 6, which puts the
            // extra sprite at offsetX + 29.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 58, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 44, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 44;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 31, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 31;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 12, buttonImagesA[0], 30, 37, 16, 21);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 12;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 10, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 10;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 5) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 9, buttonImagesA[0], 102, 37, 30, 21);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 9;
                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                bossX[2] = 1;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 6) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 12, buttonImagesA[0], 132, 37, 30, 21);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 12;
                if (timer2 != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], buttonImagesA[3], 9, 33, 9, 9);
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 7) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 26, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 26;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 8) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 40, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 40;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 9) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 54, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 54;
                if(bossX[2] == 2) {
                    cellKinds[2] = 0;
                    actionFlags[0] = false;

                    if (timer2 == 10) {
                        actionFlags[1] = true;

                    } else if (timer2 == 15) {
                        scores[3] += (400 + (holdCounter * 9));

                    }

                    alignment = 7;
                    cellMode = 0;


                    cellKinds[0] = 1;
                    bossX[0] = 0;
                    bossX[1] = 0;
                } else {
                    cellKinds[2] =  0;
                    bossDamage = 15;
                    bossX[2] = 0;
                }

            }
        }

        else if (id == 12) {
            // Id 12 is the longest move, fifteen frames from 0 to 14. It climbs in two hops
            // (groundY + 58 to 21, then on to 8) before dropping back to groundY + 54. It never
            // touches bossX[2] and waits on diceFaces[5] instead.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 97, groundY + 37, buttonImagesA[0], 46, 37, 16, 21);
                anchorX[0] = offsetX + 97;
                anchorY[0] = groundY + 37;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 94, groundY + 28, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 94;
                anchorY[0] = groundY + 28;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX + 96, groundY + 21, buttonImagesA[0], 15, 37, 15, 21);
                anchorX[0] = offsetX + 96;
                anchorY[0] = groundY + 21;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX + 94, groundY + 21, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 94;
                anchorY[0] = groundY + 21;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 5) {
                drawScaledSprite(graphics, offsetX + 99, groundY + 13, buttonImagesA[0], 46, 37, 16, 21);
                anchorX[0] = offsetX + 99;
                anchorY[0] = groundY + 13;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 6) {
                drawScaledSprite(graphics, offsetX + 94, groundY + 10, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 94;
                anchorY[0] = groundY + 10;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 7) {
                drawScaledSprite(graphics, offsetX + 96, groundY + 8, buttonImagesA[0], 15, 37, 15, 21);
                anchorX[0] = offsetX + 96;
                anchorY[0] = groundY + 8;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 8) {
                drawScaledSprite(graphics, offsetX + 94, groundY + 17, buttonImagesA[0], 109, 0, 21, 17);

                anchorX[0] = offsetX + 94;
                anchorY[0] = groundY + 17;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 9) {
                drawScaledSprite(graphics, offsetX + 93, groundY + 16, buttonImagesA[1], 114, 0, 22, 24);

                anchorX[0] = offsetX + 93;
                anchorY[0] = groundY + 16;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 10) {
                drawScaledSprite(graphics, offsetX + 94, groundY + 24, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 94;
                anchorY[0] = groundY + 24;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 11) {
                drawScaledSprite(graphics, offsetX + 95, groundY + 28, buttonImagesA[0], 30, 37, 16, 21);
                anchorX[0] = offsetX + 95;
                anchorY[0] = groundY + 28;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 12) {
                drawScaledSprite(graphics, offsetX + 95, groundY + 37, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 95;
                anchorY[0] = groundY + 37;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 13) {
                drawScaledSprite(graphics, offsetX + 100, groundY + 41, buttonImagesA[0], 0, 37, 15, 21);
                anchorX[0] = offsetX + 100;
                anchorY[0] = groundY + 41;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 14) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 54, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 54;
                // There are three outcomes. A value of 3 finishes the move and clears
                // diceFaces[5]. A value of 4 restarts from frame 0 with bossDamage 14. Any other
                // value matches neither branch: the counter stays at 14, and each later call
                // redraws this last frame until the value changes.
                if (diceFaces[5] == 3) {

                    diceFaces[5] = 0; cellKinds[2] = 0;
                    actionFlags[0] = false;

                    if (timer2 == 10) {
                        actionFlags[1] = true;

                    } else if (timer2 == 15) {
                        // actionPhase 8 lifts the base to 900. With holdCounter 2 the bonus is 900
                        // + 30 = 930; otherwise it is 800 + 30 = 830.
                        if(actionPhase == 8) {
                            scores[3] += (900 + (holdCounter * 15));
                        } else {
                            scores[3] += (800 + (holdCounter * 15));
                        }
                    }

                    // The finishing state matches the other even ids, and bossX[0] and bossX[1]
                    // are zeroed even though this move never uses bossX[2].
                    alignment = 8; cellMode = 1; cellKinds[1] = 1;
                    bossX[0] = 0; bossX[1] = 0;
                }
                else if (diceFaces[5] == 4) {
                    // diceFaces[5] is left at 4, so the replayed move will restart again at frame
                    // 14 unless the value changes meanwhile.
                    cellKinds[2] = 0; bossDamage = 14;
                }
            }
        }

        else if (id == 13) {
            // Mirror of id 12: fifteen frames, waiting on diceFaces[5] in the same way.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 58, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 7, groundY + 37, buttonImagesA[0], 30, 37, 16, 21);
                anchorX[0] = offsetX + 7;
                anchorY[0] = groundY + 37;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 28, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 28;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 21, buttonImagesA[0], 0, 37, 15, 21);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 21;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 21, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 21;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 5) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 13, buttonImagesA[0], 30, 37, 16, 21);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 13;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 6) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 10, buttonImagesA[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 10;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 7) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 8, buttonImagesA[0], 0, 37, 15, 21);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 8;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 8) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 17, buttonImagesA[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 17;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 9) {
                // As in id 12, buttonImagesA[1] appears once, on frame 9.
                drawScaledSprite(graphics, offsetX + 5, groundY + 16, buttonImagesA[1], 92, 0, 22, 24);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 16;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 10) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 24, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 24;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 11) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 28, buttonImagesA[0], 46, 37, 16, 21);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 28;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 12) {
                drawScaledSprite(graphics, offsetX + 4, groundY + 37, buttonImagesA[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 4;
                anchorY[0] = groundY + 37;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 13) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 41, buttonImagesA[0], 15, 37, 15, 21);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 41;
                cellKinds[2]++;
            }

            else if (cellKinds[2] == 14) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 54, buttonImagesA[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 54;
                if (diceFaces[5] == 3) {

                    diceFaces[5] = 0; cellKinds[2] = 0;
                    actionFlags[0] = false;

                    if (timer2 == 10) {
                        actionFlags[1] = true;

                    } else if (timer2 == 15) {
                        if(actionPhase == 8) {
                            scores[3] += (900 + (holdCounter * 15));
                        } else {
                            scores[3] += (800 + (holdCounter * 15));
                        }
                    }

                    alignment = 7; cellMode = 0; cellKinds[0] = 1;
                    bossX[0] = 0; bossX[1] = 0;
                } else if (diceFaces[5] == 4) {
                    // The odd-id restart writes bossDamage 15, and diceFaces[5] again stays at 4.
                    cellKinds[2] = 0; bossDamage = 15;
                }
            }
        }

        else if (id == 14) {
            // Ids 14 and 15 are five-frame slides lower down, moving from groundY + 86 to groundY
            // + 105. They end in a reset state rather than the finishing state of the other ids.
            // Id 14 moves left from offsetX + 93 to offsetX + 58, drawing the same image on every
            // frame.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 93, groundY + 86, buttonImagesA[0], 112, 18, 19, 19);
                anchorX[0] = offsetX + 93;
                anchorY[0] = groundY + 86;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 83, groundY + 100, buttonImagesA[0], 112, 18, 19, 19);
                anchorX[0] = offsetX + 83;
                anchorY[0] = groundY + 100;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 68, groundY + 105, buttonImagesA[0], 112, 18, 19, 19);
                anchorX[0] = offsetX + 68;
                anchorY[0] = groundY + 105;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX + 63, groundY + 105, buttonImagesA[0], 112, 18, 19, 19);
                anchorX[0] = offsetX + 63;
                anchorY[0] = groundY + 105;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX + 58, groundY + 105, buttonImagesA[0], 112, 18, 19, 19);
                anchorX[0] = offsetX + 58;
                anchorY[0] = groundY + 105;
                // Clears diceFaces[5] only when it holds 4, the restart value used by ids 12 and
                // 13; a 3 or any other value is kept.
                if (diceFaces[5] == 4) diceFaces[5] = 0;
                bossX[0] = 0; bossX[1] = 0;
                // Reset state. Unlike ids 0 to 13, both slides set cellMode 0, cellKinds[0] to 5,
                // alignment to 0 and holdCounter to 0, so the next bonus starts from its base
                // value.
                actionFlags[0] = false; cellMode = 0; cellKinds[2] = 0;
                cellKinds[0] = 5; alignment = 0; holdCounter = 0;
                // The 50-point deduction happens only when timer2 is 15 and scores[3] exceeds 50,
                // so it never drops below 1. A score of 51 becomes 1, while 50 or less is left as
                // it is.
                if(timer2 == 15) if (scores[3] > 50) scores[3] -= 50;
            }
        }
        else if (id == 15) {
            // Mirror slide moving right from offsetX + 8 to offsetX + 43, with the same reset on
            // its fifth frame.
            if (cellKinds[2] == 0) {
                drawScaledSprite(graphics, offsetX + 8, groundY + 86, buttonImagesA[0], 131, 18, 19, 19);
                anchorX[0] = offsetX + 8;
                anchorY[0] = groundY + 86;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 1) {
                drawScaledSprite(graphics, offsetX + 18, groundY + 100, buttonImagesA[0], 131, 18, 19, 19);
                anchorX[0] = offsetX + 18;
                anchorY[0] = groundY + 100;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 2) {
                drawScaledSprite(graphics, offsetX + 33, groundY + 105, buttonImagesA[0], 131, 18, 19, 19);
                anchorX[0] = offsetX + 33;
                anchorY[0] = groundY + 105;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 3) {
                drawScaledSprite(graphics, offsetX + 38, groundY + 105, buttonImagesA[0], 131, 18, 19, 19);
                anchorX[0] = offsetX + 38;
                anchorY[0] = groundY + 105;
                cellKinds[2]++;
            }
            else if (cellKinds[2] == 4) {
                drawScaledSprite(graphics, offsetX + 43, groundY + 105, buttonImagesA[0], 131, 18, 19, 19);
                anchorX[0] = offsetX + 43;
                anchorY[0] = groundY + 105;
                if (diceFaces[5] == 4) diceFaces[5] = 0;
                bossX[0] = 0; bossX[1] = 0;
                actionFlags[0] = false; cellMode = 0; cellKinds[2] = 0;
                cellKinds[0] = 5;
                alignment = 0;
                holdCounter = 0;
                // The same deduction as id 14: with timer2 at 15, a score of 120 drops to 70.
                if(timer2 == 15) if (scores[3] > 50) scores[3] -= 50;
            }
        }
    }
}
