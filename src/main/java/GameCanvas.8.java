/*
 * Runs one frame of a single item that drifts diagonally across the canvas and, once struck, opens
 * a paged text dialog chosen by its type and by flow. updateFrame works in a fixed order. It
 * spawns a new item when needsSpawn[1] is set, tests any pending hit request against the item's
 * horizontal span, draws the item and its dialog, then moves the item and schedules a respawn once
 * it passes screenWidth. All state lives in public fields shared with the rest of the canvas, and
 * graphics must be assigned before each call. Dialog text is filled in by buildPage and read back
 * through the static lines vector by the paging loops.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public X_Inline xInline;
    public boolean active = false;
    /**
     * Right edge for the moving item: once itemX[1] reaches this value the item is flagged for
     * respawn. With the default 240 that happens after the item crosses x = 240.
     */
    public int screenWidth = 240;
    /**
     * Only used here to derive the y value passed to buildPage, as screenHeight - 140 or
     * screenHeight - 120. With the default 204 those are 64 and 84.
     */
    public int screenHeight = 204;
    /**
     * Drawing target for every call in updateFrame. Each sprite case translates it by the camera
     * and translates it back within the same case, so the net translation stays unchanged across a
     * frame.
     */
    public Graphics graphics;
    /**
     * Supplies both the spawned item type and the random popupType chosen on a plain hit.
     */
    public Random rng = new Random();
    /**
     * Set to 1 on every frame a dialog is drawn.
     */
    public byte inputMode;
    /**
     * Reset to 0 on every frame a dialog is drawn, so a choice made elsewhere must be read before
     * the next updateFrame.
     */
    public byte selection;
    /**
     * Added to every dialog box, button and text coordinate, together with offsetY2, so the whole
     * dialog moves as one block.
     */
    public int offsetX;
    public int offsetY2;
    /**
     * Step within the current item's dialog. Each item type maps each value to its own text page,
     * and the type 1 reward check sets values 2 to 6 itself.
     */
    public int flow;
    /**
     * Movement multiplier: each frame the item moves 2 * scrollSpeed right and scrollSpeed up. It
     * is zeroed on a hit, which freezes the item while its dialog shows.
     */
    public int scrollSpeed;
    /**
     * Spawn x table, paired with winTop: a type t item starts at entry t + 11, except type 8,
     * which starts at entry 27.
     */
    public int[] winLeft;
    public int[] winTop;
    /**
     * Entry t + 7 is the horizontal extent of a type t item, used by the hit test as the distance
     * from itemX[1] to the item's right edge.
     */
    public int[] animFrame;
    /**
     * Only index 1 is used here, as the current item's x in world space. The camera translation is
     * applied when drawing.
     */
    public int[] itemX;
    public int[] itemY;
    /**
     * Index 1 holds the current item's type. The spawn roll gives 0 to 8, and the drawing switch
     * ignores any other value.
     */
    public int[] itemType;
    /**
     * Index 7, together with prevItemY[7], receives the item's position from before each frame's
     * move.
     */
    public int[] prevItemX;
    public int[] prevItemY;
    /**
     * pages[letterIdx][promptMove] is the x coordinate tested against the item's span when a hit
     * is requested.
     */
    public int[][] pages;
    /**
     * progress[0] selects the reward tier and the dialog title row. progress[1] is the balance
     * each reward is paid from.
     */
    public int[] progress;
    /**
     * Only soundIdx[0] is read: the highest reward tier requires it to equal 11.
     */
    public int[] soundIdx;
    public int letterIdx;
    public int promptMove;
    /**
     * Receives scrollSpeed at the moment of a hit; updateFrame itself never copies it back.
     */
    public int savedScrollSpeed;
    /**
     * Type of the item at the moment of the hit. It is cleared to 0 when the item leaves the
     * screen.
     */
    public int hitItemType;
    /**
     * Drawn at random as 0 to 4 on a hit that does not qualify for the bonus.
     */
    public int popupType;
    /**
     * 1 when a type 3 hit qualifies for the bonus dialog, otherwise 0. A value of 0 sends the type
     * 3 case down its single-page path.
     */
    public byte bonusMode;
    public int linesPerPage;
    /**
     * Static, so it is shared by all instances. It holds only the last line fetched by a paging
     * loop.
     */
    public static String currentLine = null;
    /**
     * Text lines of the current dialog, read from index 0 by the paging loops. Being static, every
     * canvas instance sees the same vector.
     */
    public static Vector lines;
    /**
     * Number of valid entries in lines. The paging loops stop before reading past it.
     */
    public int lineCount;
    /**
     * Zero-based page number: page p shows lines p * linesPerPage onwards.
     */
    public int pageIndex;
    /**
     * Base y for the paging loops. Line ln of a page is drawn at linesStartY + ln * 15 minus 25 or
     * 30.
     */
    public int linesStartY;
    /**
     * When true, the next dialog frame rebuilds its text through buildPage and clears the flag.
     * While false, the existing lines are redrawn unchanged each frame.
     */
    public boolean needsRedraw;
    /**
     * Horizontal adjustment of the button label, chosen from characterId at the start of every
     * drawing pass.
     */
    public int textShiftX;
    /**
     * Ids 1 to 6 each have their own buildPage call in every dialog. Any other id skips the
     * rebuild yet still clears needsRedraw, leaving whatever lines were already there.
     */
    public int characterId;
    /**
     * 0 means no reward is pending. 1 makes the type 1 dialog try to buy a tier, and 3 to 8 record
     * the tier bought. Any non-zero value also keeps type 1 from being spawned.
     */
    public byte rewardLevel;
    /**
     * Chooses between the two sprite calls for a type 0 item.
     */
    public boolean altFrame;
    /**
     * Only index 1 is used: set when the item leaves the screen, then consumed by the next
     * updateFrame, which picks a new type and start position.
     */
    public boolean[] needsSpawn;
    /**
     * hitFlags[5] is a one-shot hit request, cleared after each test. hitFlags[6] marks the
     * current item as already hit so it cannot be hit twice. hitFlags[7] keeps the hit item's
     * dialog on screen.
     */
    public boolean[] hitFlags;
    /**
     * unlocked[0] to unlocked[2] steer what a rolled 2 or 4 becomes and whether a type 3 hit earns
     * the bonus. unlocked[3] lets the type 1 dialog show its first page.
     */
    public boolean[] unlocked;
    /**
     * Camera offset, applied together with camY only while drawing item sprites. Dialog boxes and
     * text are drawn without it.
     */
    public int camX;
    public int camY;
    /**
     * icons[2] is the sprite source for item types 0 to 4.
     */
    public Image[] icons;
    /**
     * butts[0] supplies the button sprite drawn under readString(250) on first dialog pages.
     */
    public Image[] butts;
    /**
     * Whole images drawn for types 6 and 8 (arts[1]) and type 7 (arts[0]).
     */
    public Image[] arts;
    /**
     * While true, a hit request is consumed without registering a hit.
     */
    public boolean isWaiting;
    /**
     * While true, most dialogs are not drawn and selection and inputMode are left alone, but item
     * sprites are still drawn and moved.
     */
    public boolean dialogLocked;

    /**
     * Called once per frame. The spawn, hit and draw steps must run in this order: a freshly
     * spawned item is hit-tested and drawn in the same call, and the move happens only after
     * drawing, so each frame shows the position from before its own move.
     */
    private void updateFrame() {
        // Spawn step: runs only on the first frame after the previous item left the screen, or on
        // the first frame while the flag is still set initially.
        if (needsSpawn[1]) {
            // pick the next item type at random
            itemType[1] = (rng.nextInt() >>> 1) % 9;
            // With a reward pending, a rolled 1 is rerolled into 2 to 8. None of the remaps below
            // produce 1, so no type 1 item appears while rewardLevel is non-zero.
            if (rewardLevel != 0 && itemType[1] == 1) {
                itemType[1] = (rng.nextInt() >>> 1) % 7 + 2;
            }
            // Remaps the roll by unlock state. The switch runs once, so a 2 that becomes 4 does
            // not then go on to become 6.
            switch (itemType[1]) {
                case 2:
                    // A 2 stays 2 only with unlocked[1] set, unlocked[2] clear and progress[0] at
                    // least 5. With nothing unlocked it becomes 4, with only unlocked[0] it
                    // becomes 3, and in every other state it falls back to 0.
                    if (unlocked[1] && !unlocked[2] && progress[0] >= 5) {
                        break;
                    }
                    if (!unlocked[0] && !unlocked[1]) {
                        itemType[1] = 4;
                        break;
                    }
                    if (unlocked[0] && !unlocked[1]) {
                        itemType[1] = 3;
                        break;
                    }
                    itemType[1] = 0;
                    break;
                case 4:
                    // Once unlocked[0] is set, every rolled 4 is replaced by 6.
                    if (unlocked[0]) {
                        itemType[1] = 6;
                    }
                    break;
                case 5:
                    // The spawn step always turns a rolled 5 into 7.
                    itemType[1] = 7;
                    break;
                default:
                    break;
            }
            // Start point from the window tables: for example type 3 starts at winLeft[14],
            // winTop[14], and type 8 at entry 27.
            if (itemType[1] == 8) {
                itemX[1] = winLeft[27];
                itemY[1] = winTop[27];
            } else {
                int index = itemType[1] + 11;
                itemX[1] = winLeft[index];
                itemY[1] = winTop[index];
            }
            // Cleared so that only one type is rolled per pass across the screen.
            needsSpawn[1] = false;
        }

        // check whether the item was hit
        if (hitFlags[5] && itemType[1] != 0 && !hitFlags[6]) {
            // Right edge of the item. With itemX[1] = 100 and a width of 20, a target x of 110
            // hits, while 100 and 120 miss because both comparisons are strict. Type 0 items and
            // items already hit skip this test entirely.
            int hitRight = itemX[1] + animFrame[itemType[1] + 7];
            if (pages[letterIdx][promptMove] < hitRight
                    && pages[letterIdx][promptMove] > itemX[1]
                    && !isWaiting) {
                // The current speed is kept in savedScrollSpeed before being zeroed. Zeroing
                // freezes the item in place for the whole dialog.
                savedScrollSpeed = scrollSpeed;
                scrollSpeed = 0;
                // hitFlags[6] blocks further hits on this item, and hitFlags[7] makes the drawing
                // switch below show the item's dialog.
                hitFlags[6] = true;
                hitFlags[7] = true;
                hitItemType = itemType[1];

                // A type 3 hit earns the bonus only with unlocked[0] set, unlocked[1] clear and
                // progress[0] at least 3. For example, progress[0] = 2 gives a plain hit with a
                // random popupType.
                boolean bonus = (hitItemType == 3
                        && unlocked[0]
                        && !unlocked[1]
                        && progress[0] >= 3);
                if (bonus) {
                    bonusMode = 1;
                } else {
                    bonusMode = 0;
                    // Same unsigned-shift roll as the spawn step, giving 0 to 4.
                    popupType = (rng.nextInt() >>> 1) % 5;
                }
            }
            // The request is consumed whether or not it hit, so each request tests the item
            // exactly once.
            hitFlags[5] = false;
        }

        // horizontal shift of the option label, per character
        if (characterId == 1) {
            textShiftX = 0;
        } else if (characterId == 2) {
            textShiftX = -20;
        } else if (characterId != 3 && characterId != 5) {
            if (characterId != 4 && characterId != 6) {
                if (characterId == 6) {
                    textShiftX = 8;
                }
            } else {
                textShiftX = -30;
            }
        } else {
            textShiftX = -14;
        }

        // Each case first draws its sprite in world space by translating graphics by the camera
        // and then back. This must be undone before the dialog so boxes and text use screen
        // coordinates. While hitFlags[7] is set, the case then draws the dialog page chosen by
        // flow.
        switch (itemType[1]) {

            case 0:
                graphics.translate(camX, camY);
                // The two calls differ only in their fourth argument (0 or 16), so altFrame
                // alternates between them.
                if (altFrame) {
                    drawScaledSprite(graphics, itemX[1], itemY[1], icons[2], 0, 0, 16, 53);
                } else {
                    drawScaledSprite(graphics, itemX[1], itemY[1], icons[2], 16, 0, 16, 53);
                }
                graphics.translate(-camX, -camY);
                break;

            case 1:
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, itemX[1], itemY[1], icons[2], 32, 0, 18, 26);
                graphics.translate(-camX, -camY);

                // Until the item is hit, the sprite is all a type 1 item draws.
                if (!hitFlags[7]) break;

                // Purchase check. It is charged once, because every successful purchase moves
                // rewardLevel above 1 and the next frame skips this block.
                if (rewardLevel == 1) {
                    // the reward depends on the progress level and costs points
                    if (progress[0] >= 8 && progress[0] <= 14 && progress[1] >= 20) {
                        progress[1] -= 20;
                        rewardLevel = 3;
                    } else if (progress[0] > 14 && progress[0] <= 21 && progress[1] >= 50) {
                        progress[1] -= 50;
                        rewardLevel = 4;
                    } else if (progress[0] > 21 && progress[0] <= 28 && progress[1] >= 80) {
                        progress[1] -= 80;
                        rewardLevel = 5;
                    } else if (progress[0] > 28 && progress[0] <= 35 && progress[1] >= 100) {
                        progress[1] -= 100;
                        rewardLevel = 6;
                    } else if (progress[0] > 35 && progress[0] <= 42 && progress[1] >= 150) {
                        progress[1] -= 150;
                        rewardLevel = 7;
                    } else if (progress[0] > 42 && progress[1] >= 200) {
                        if (soundIdx[0] == 11) {
                            progress[1] -= 200;
                            rewardLevel = 8;
                        } else {
                            flow = 5;
                        }
                    } else {
                        // Reached when progress[0] is below 8 or the balance is short. For
                        // example, progress[0] = 17 with progress[1] = 40 gives flow 3 and cancels
                        // the pending reward.
                        if (progress[0] < 8) {
                            flow = 2;
                        } else {
                            flow = 3;
                        }
                        rewardLevel = 0;
                    }
                    // Any tier bought (3 to 8) shows the flow 4 page.
                    if (rewardLevel > 1) {
                        flow = 4;
                    }
                }

                // A locked dialog still leaves the sprite and the purchase result in place; it
                // only skips drawing the text.
                if (dialogLocked) break;

                // Reset on every dialog frame, not just the first.
                selection = 0;
                inputMode = 1;

                if (flow == 0) {
                    // Without unlocked[3], flow jumps to 6. The else-if chain has already been
                    // passed, so page 165 first appears on the next frame, while this frame draws
                    // only the readString(252) line at the end of the case.
                    if (unlocked[3]) {
                        // Text is built once per needsRedraw request rather than every frame. All
                        // six characters pass the same arguments here.
                        if (needsRedraw) {
                            switch (characterId) {
                                case 1: buildPage(146, 146, 60, screenHeight - 140, 15); break;
                                case 2: buildPage(146, 146, 60, screenHeight - 140, 15); break;
                                case 3: buildPage(146, 146, 60, screenHeight - 140, 15); break;
                                case 4: buildPage(146, 146, 60, screenHeight - 140, 15); break;
                                case 5: buildPage(146, 146, 60, screenHeight - 140, 15); break;
                                case 6: buildPage(146, 146, 60, screenHeight - 140, 15); break;
                            }
                            needsRedraw = false;
                        }

                        drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                        // Shows one page. With linesPerPage = 3, pageIndex = 1 and lineCount = 5,
                        // ln = 1 and 2 read elements 3 and 4, and ln = 3 stops because 6 >=
                        // lineCount + 1.
                        for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                            if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                break;
                            }
                            currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                            // Lines are spaced 15 apart; the first sits 10 above linesStartY.
                            drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                        }

                        // Title row chosen by progress[0] in steps of 7 (up to 14, 21, 28, 35,
                        // 42), drawing strings 147 to 151, and a final row above 42.
                        if (progress[0] <= 14) {
                            drawText(graphics, readString(147), 60 + offsetX, 70 + offsetY2, 17);
                        } else if (progress[0] <= 21) {
                            drawText(graphics, readString(148), 60 + offsetX, 70 + offsetY2, 17);
                        } else if (progress[0] <= 28) {
                            drawText(graphics, readString(149), 60 + offsetX, 70 + offsetY2, 17);
                        } else if (progress[0] <= 35) {
                            drawText(graphics, readString(150), 60 + offsetX, 70 + offsetY2, 17);
                        } else if (progress[0] <= 42) {
                            drawText(graphics, readString(151), 60 + offsetX, 70 + offsetY2, 17);
                        } else {
                            // Above 42, character 4 gets a fixed two-line title placed higher than
                            // the usual row; every other character reads string 152.
                            if (characterId == 4) {
                                drawText(graphics, "[Profesional del", 60 + offsetX, 50 + offsetY2, 17);
                                drawText(graphics, "medio tubo]", 60 + offsetX, 65 + offsetY2, 17);
                            } else {
                                drawText(graphics, readString(152), 60 + offsetX, 65 + offsetY2, 17);
                            }
                        }
                    } else {
                        flow = 6;
                    }

                } else if (flow == 1) {
                    // Second page: rebuilt from 153, then a progress-dependent row (154 to 159)
                    // and a fixed row from string 160.
                    if (needsRedraw) {
                        switch (characterId) {
                            case 1: buildPage(153, 153, 60, screenHeight - 140, 15); break;
                            case 2: buildPage(153, 153, 60, screenHeight - 140, 15); break;
                            case 3: buildPage(153, 153, 60, screenHeight - 140, 15); break;
                            case 4: buildPage(153, 153, 60, screenHeight - 140, 15); break;
                            case 5: buildPage(153, 153, 60, screenHeight - 140, 15); break;
                            case 6: buildPage(153, 153, 60, screenHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                    }

                    if (progress[0] <= 14) {
                        drawText(graphics, readString(154), 60 + offsetX, 61 + offsetY2, 17);
                    } else if (progress[0] <= 21) {
                        drawText(graphics, readString(155), 60 + offsetX, 61 + offsetY2, 17);
                    } else if (progress[0] <= 28) {
                        drawText(graphics, readString(156), 60 + offsetX, 61 + offsetY2, 17);
                    } else if (progress[0] <= 35) {
                        drawText(graphics, readString(157), 60 + offsetX, 61 + offsetY2, 17);
                    } else if (progress[0] <= 42) {
                        drawText(graphics, readString(158), 60 + offsetX, 61 + offsetY2, 17);
                    } else {
                        drawText(graphics, readString(159), 60 + offsetX, 61 + offsetY2, 17);
                    }
                    drawText(graphics, readString(160), 60 + offsetX, 76 + offsetY2, 17);

                } else if (flow == 2) {
                    // Flows 2 to 6 show only their text page, built from 161 to 165 in turn, plus
                    // the readString(252) line drawn after the chain.
                    if (needsRedraw) {
                        switch (characterId) {
                            case 1: buildPage(161, 161, 60, screenHeight - 140, 15); break;
                            case 2: buildPage(161, 161, 60, screenHeight - 140, 15); break;
                            case 3: buildPage(161, 161, 60, screenHeight - 140, 15); break;
                            case 4: buildPage(161, 161, 60, screenHeight - 140, 15); break;
                            case 5: buildPage(161, 161, 60, screenHeight - 140, 15); break;
                            case 6: buildPage(161, 161, 60, screenHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                    }

                } else if (flow == 3) {
                    if (needsRedraw) {
                        switch (characterId) {
                            case 1: buildPage(162, 162, 60, screenHeight - 140, 15); break;
                            case 2: buildPage(162, 162, 60, screenHeight - 140, 15); break;
                            case 3: buildPage(162, 162, 60, screenHeight - 140, 15); break;
                            case 4: buildPage(162, 162, 60, screenHeight - 140, 15); break;
                            case 5: buildPage(162, 162, 60, screenHeight - 140, 15); break;
                            case 6: buildPage(162, 162, 60, screenHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                    }

                } else if (flow == 4) {
                    if (needsRedraw) {
                        switch (characterId) {
                            case 1: buildPage(163, 163, 60, screenHeight - 140, 15); break;
                            case 2: buildPage(163, 163, 60, screenHeight - 140, 15); break;
                            case 3: buildPage(163, 163, 60, screenHeight - 140, 15); break;
                            case 4: buildPage(163, 163, 60, screenHeight - 140, 15); break;
                            case 5: buildPage(163, 163, 60, screenHeight - 140, 15); break;
                            case 6: buildPage(163, 163, 60, screenHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                    }

                } else if (flow == 5) {
                    if (needsRedraw) {
                        switch (characterId) {
                            case 1: buildPage(164, 164, 60, screenHeight - 140, 15); break;
                            case 2: buildPage(164, 164, 60, screenHeight - 140, 15); break;
                            // For flow 5, characters 3 and 6 pass x 40 and screenHeight - 120
                            // instead of 60 and screenHeight - 140. The lines are also drawn 5
                            // pixels higher than on the other pages.
                            case 3: buildPage(164, 164, 40, screenHeight - 120, 15); break;
                            case 4: buildPage(164, 164, 60, screenHeight - 140, 15); break;
                            case 5: buildPage(164, 164, 60, screenHeight - 140, 15); break;
                            case 6: buildPage(164, 164, 40, screenHeight - 120, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                    }

                    // Clears the pending reward, which ends the repeated top-tier check that left
                    // rewardLevel at 1.
                    rewardLevel = 0;

                } else if (flow == 6) {
                    if (needsRedraw) {
                        switch (characterId) {
                            case 1: buildPage(165, 165, 60, screenHeight - 140, 15); break;
                            case 2: buildPage(165, 165, 60, screenHeight - 140, 15); break;
                            case 3: buildPage(165, 165, 60, screenHeight - 140, 15); break;
                            case 4: buildPage(165, 165, 60, screenHeight - 140, 15); break;
                            case 5: buildPage(165, 165, 60, screenHeight - 140, 15); break;
                            case 6: buildPage(165, 165, 60, screenHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                    }

                    // Clearing rewardLevel here also means a later type 1 item can be spawned
                    // again.
                    rewardLevel = 0;
                }

                // Only the first page shows the button with readString(250), shifted by
                // textShiftX. Flow 1 draws neither the button nor the extra line, and flows 2 to 6
                // add the readString(252) line.
                if (flow < 1) {
                    drawScaledSprite(graphics, 100 + offsetX, 85 + offsetY2, butts[0], 65, 5, 24, 7);
                    drawText(graphics, readString(250), 93 + offsetX + textShiftX, 80 + offsetY2, 20);
                    break;
                }
                if (flow > 1) {
                    drawText(graphics, readString(252), 55 + offsetX, 80 + offsetY2, 17);
                }
                break;

            // Type 2 has two pages: 142 for flow 0 and the range 143 to 145 for flow 1. Other flow
            // values draw no text.
            case 2:
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, itemX[1], itemY[1], icons[2], 50, 0, 26, 31);
                graphics.translate(-camX, -camY);
                if (hitFlags[7] && !dialogLocked) {
                    selection = 0;
                    inputMode = 1;
                    if (flow == 0) {
                        if (needsRedraw) {
                            switch (characterId) {
                                // Characters 1 and 5 pass x 60; the others pass 40. The lines are
                                // drawn at the -30 offset.
                                case 1: buildPage(142, 142, 60, screenHeight - 120, 15); break;
                                case 2: buildPage(142, 142, 40, screenHeight - 120, 15); break;
                                case 3: buildPage(142, 142, 40, screenHeight - 120, 15); break;
                                case 4: buildPage(142, 142, 40, screenHeight - 120, 15); break;
                                case 5: buildPage(142, 142, 60, screenHeight - 120, 15); break;
                                case 6: buildPage(142, 142, 40, screenHeight - 120, 15); break;
                            }
                            needsRedraw = false;
                        }

                        drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                        for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                            if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                break;
                            }
                            currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                            drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                        }
                    } else if (flow == 1) {
                        if (needsRedraw) {
                            switch (characterId) {
                                // The first two arguments differ here, so buildPage receives the
                                // range 143 to 145 rather than a single entry.
                                case 1: buildPage(143, 145, 60, screenHeight - 140, 15); break;
                                case 2: buildPage(143, 145, 60, screenHeight - 140, 15); break;
                                case 3: buildPage(143, 145, 60, screenHeight - 140, 15); break;
                                case 4: buildPage(143, 145, 60, screenHeight - 140, 15); break;
                                case 5: buildPage(143, 145, 60, screenHeight - 140, 15); break;
                                case 6: buildPage(143, 145, 60, screenHeight - 140, 15); break;
                            }
                            needsRedraw = false;
                        }

                        drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                        for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                            if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                break;
                            }
                            currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                            drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                        }
                    }
                    // Only flow 0 shows the button; this case has no readString(252) line.
                    if (flow < 1) {
                        drawScaledSprite(graphics, 100 + offsetX, 85 + offsetY2, butts[0], 65, 5, 24, 7);
                        drawText(graphics, readString(250), 93 + offsetX + textShiftX, 80 + offsetY2, 20);
                    }
                }
                break;

            // Type 3 takes one of two dialogs, chosen by bonusMode from the hit test.
            case 3:
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, itemX[1], itemY[1], icons[2], 76, 0, 11, 34);
                graphics.translate(-camX, -camY);
                if (hitFlags[7]) {
                    // The non-bonus path shows one text page and the readString(252) line, then
                    // leaves the case. It does this without checking dialogLocked or resetting
                    // selection and inputMode.
                    if (bonusMode == 0) {
                        popupType = 4;
                        if (popupType == 0) {
                            if (needsRedraw) {
                                switch (characterId) {
                                    case 1: buildPage(115, 115, 60, screenHeight - 120, 15); break;
                                    case 2: buildPage(115, 115, 60, screenHeight - 120, 15); break;
                                    case 3: buildPage(115, 115, 60, screenHeight - 120, 15); break;
                                    case 4: buildPage(115, 115, 60, screenHeight - 120, 15); break;
                                    case 5: buildPage(115, 115, 60, screenHeight - 120, 15); break;
                                    case 6: buildPage(115, 115, 60, screenHeight - 120, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                            }
                        } else if (popupType == 1) {
                            if (needsRedraw) {
                                switch (characterId) {
                                    case 1: buildPage(116, 116, 60, screenHeight - 120, 15); break;
                                    case 2: buildPage(116, 116, 60, screenHeight - 120, 15); break;
                                    case 3: buildPage(116, 116, 60, screenHeight - 120, 15); break;
                                    case 4: buildPage(116, 116, 60, screenHeight - 120, 15); break;
                                    case 5: buildPage(116, 116, 60, screenHeight - 120, 15); break;
                                    case 6: buildPage(116, 116, 60, screenHeight - 120, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                            }
                        } else if (popupType == 2) {
                            if (needsRedraw) {
                                switch (characterId) {
                                    case 1: buildPage(117, 117, 60, screenHeight - 120, 15); break;
                                    case 2: buildPage(117, 117, 60, screenHeight - 120, 15); break;
                                    case 3: buildPage(117, 117, 60, screenHeight - 120, 15); break;
                                    case 4: buildPage(117, 117, 60, screenHeight - 120, 15); break;
                                    case 5: buildPage(117, 117, 60, screenHeight - 120, 15); break;
                                    case 6: buildPage(117, 117, 60, screenHeight - 120, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                            }
                        } else if (popupType == 3) {
                            if (needsRedraw) {
                                switch (characterId) {
                                    case 1: buildPage(118, 118, 60, screenHeight - 120, 15); break;
                                    case 2: buildPage(118, 118, 60, screenHeight - 120, 15); break;
                                    case 3: buildPage(118, 118, 40, screenHeight - 120, 15); break;
                                    case 4: buildPage(118, 118, 60, screenHeight - 120, 15); break;
                                    case 5: buildPage(118, 118, 60, screenHeight - 120, 15); break;
                                    case 6: buildPage(118, 118, 60, screenHeight - 120, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                            }
                        } else if (popupType == 4) {
                            if (needsRedraw) {
                                switch (characterId) {
                                    case 1: buildPage(119, 119, 60, screenHeight - 120, 15); break;
                                    case 2: buildPage(119, 119, 60, screenHeight - 120, 15); break;
                                    case 3: buildPage(119, 119, 40, screenHeight - 120, 15); break;
                                    case 4: buildPage(119, 119, 60, screenHeight - 120, 15); break;
                                    case 5: buildPage(119, 119, 60, screenHeight - 120, 15); break;
                                    case 6: buildPage(119, 119, 60, screenHeight - 120, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                            }
                        }

                        drawText(graphics, readString(252), 55 + offsetX, 80 + offsetY2, 17);
                        break;
                    }
                    // Bonus dialog: four pages built from 120, 121, the range 122 to 124, and 125
                    // for flows 0 to 3.
                    if (!dialogLocked) {
                        selection = 0;
                        inputMode = 1;
                        if (flow == 0) {
                            if (needsRedraw) {
                                switch (characterId) {
                                    case 1: buildPage(120, 120, 60, screenHeight - 120, 15); break;
                                    case 2: buildPage(120, 120, 60, screenHeight - 120, 15); break;
                                    case 3: buildPage(120, 120, 60, screenHeight - 120, 15); break;
                                    case 4: buildPage(120, 120, 60, screenHeight - 120, 15); break;
                                    case 5: buildPage(120, 120, 60, screenHeight - 120, 15); break;
                                    case 6: buildPage(120, 120, 60, screenHeight - 120, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                            }
                        } else if (flow == 1) {
                            if (needsRedraw) {
                                switch (characterId) {
                                    case 1: buildPage(121, 121, 60, screenHeight - 140, 15); break;
                                    case 2: buildPage(121, 121, 60, screenHeight - 140, 15); break;
                                    case 3: buildPage(121, 121, 60, screenHeight - 140, 15); break;
                                    case 4: buildPage(121, 121, 60, screenHeight - 140, 15); break;
                                    case 5: buildPage(121, 121, 60, screenHeight - 140, 15); break;
                                    case 6: buildPage(121, 121, 60, screenHeight - 140, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                            }
                        } else if (flow == 2) {
                            if (needsRedraw) {
                                switch (characterId) {
                                    case 1: buildPage(122, 124, 60, screenHeight - 140, 15); break;
                                    case 2: buildPage(122, 124, 60, screenHeight - 140, 15); break;
                                    // Character 3 alone passes screenHeight - 120 for this range.
                                    case 3: buildPage(122, 124, 60, screenHeight - 120, 15); break;
                                    case 4: buildPage(122, 124, 60, screenHeight - 140, 15); break;
                                    case 5: buildPage(122, 124, 60, screenHeight - 140, 15); break;
                                    case 6: buildPage(122, 124, 60, screenHeight - 140, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                            }
                        } else if (flow == 3) {
                            if (needsRedraw) {
                                switch (characterId) {
                                    case 1: buildPage(125, 125, 60, screenHeight - 140, 15); break;
                                    case 2: buildPage(125, 125, 60, screenHeight - 140, 15); break;
                                    case 3: buildPage(125, 125, 60, screenHeight - 140, 15); break;
                                    case 4: buildPage(125, 125, 60, screenHeight - 140, 15); break;
                                    case 5: buildPage(125, 125, 60, screenHeight - 140, 15); break;
                                    case 6: buildPage(125, 125, 60, screenHeight - 140, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                            }
                        }

                        // Flows 0 and 1 show the button and leave the case. Flow 3 adds
                        // readString(252) at y 75, and flow 2 adds nothing.
                        if (flow < 2) {
                            drawScaledSprite(graphics, 100 + offsetX, 85 + offsetY2, butts[0], 65, 5, 24, 7);
                            drawText(graphics, readString(250), 93 + offsetX + textShiftX, 80 + offsetY2, 20);
                            break;
                        }
                        if (flow == 3) {
                            drawText(graphics, readString(252), 55 + offsetX, 75 + offsetY2, 17);
                        }
                    }
                }
                break;

            // Type 4 uses the same four-page layout as the type 3 bonus dialog, built from 109,
            // 110, the range 111 to 113, and 114.
            case 4:
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, itemX[1], itemY[1], icons[2], 87, 0, 9, 32);
                graphics.translate(-camX, -camY);
                if (!hitFlags[7] || dialogLocked) {
                    break;
                }
                selection = 0;
                inputMode = 1;
                if (flow == 0) {
                    if (needsRedraw) {
                        switch (characterId) {
                            case 1: buildPage(109, 109, 60, screenHeight - 120, 15); break;
                            case 2: buildPage(109, 109, 60, screenHeight - 120, 15); break;
                            // Character 3 passes x 40 on the first page. On the flow 2 page it
                            // passes 50 with screenHeight - 120.
                            case 3: buildPage(109, 109, 40, screenHeight - 120, 15); break;
                            case 4: buildPage(109, 109, 60, screenHeight - 120, 15); break;
                            case 5: buildPage(109, 109, 60, screenHeight - 120, 15); break;
                            case 6: buildPage(109, 109, 60, screenHeight - 120, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                    }
                } else if (flow == 1) {
                    if (needsRedraw) {
                        switch (characterId) {
                            case 1: buildPage(110, 110, 60, screenHeight - 140, 15); break;
                            case 2: buildPage(110, 110, 60, screenHeight - 140, 15); break;
                            case 3: buildPage(110, 110, 60, screenHeight - 140, 15); break;
                            case 4: buildPage(110, 110, 60, screenHeight - 140, 15); break;
                            case 5: buildPage(110, 110, 60, screenHeight - 140, 15); break;
                            case 6: buildPage(110, 110, 60, screenHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                    }
                } else if (flow == 2) {
                    if (needsRedraw) {
                        switch (characterId) {
                            case 1: buildPage(111, 113, 60, screenHeight - 140, 15); break;
                            case 2: buildPage(111, 113, 60, screenHeight - 140, 15); break;
                            case 3: buildPage(111, 113, 50, screenHeight - 120, 15); break;
                            case 4: buildPage(111, 113, 60, screenHeight - 140, 15); break;
                            case 5: buildPage(111, 113, 60, screenHeight - 140, 15); break;
                            case 6: buildPage(111, 113, 60, screenHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                    }
                } else if (flow == 3) {
                    if (needsRedraw) {
                        switch (characterId) {
                            case 1: buildPage(114, 114, 60, screenHeight - 140, 15); break;
                            case 2: buildPage(114, 114, 60, screenHeight - 140, 15); break;
                            case 3: buildPage(114, 114, 60, screenHeight - 140, 15); break;
                            case 4: buildPage(114, 114, 60, screenHeight - 140, 15); break;
                            case 5: buildPage(114, 114, 60, screenHeight - 140, 15); break;
                            case 6: buildPage(114, 114, 60, screenHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                    }
                }

                // Same ending as the type 3 bonus dialog: the button on flows 0 and 1, and
                // readString(252) on flow 3.
                if (flow < 2) {
                    drawScaledSprite(graphics, 100 + offsetX, 85 + offsetY2, butts[0], 65, 5, 24, 7);
                    drawText(graphics, readString(250), 93 + offsetX + textShiftX, 80 + offsetY2, 20);
                    break;
                }
                if (flow == 3) {
                    drawText(graphics, readString(252), 55 + offsetX, 75 + offsetY2, 17);
                }
                break;

            // Type 5 draws no sprite, only calling setScreenClip. When hit, it shows a small 80 by
            // 42 box with strings 44 and 45, whatever flow holds.
            case 5:
                setScreenClip(graphics);
                if (!hitFlags[7] || dialogLocked) {
                    break;
                }
                selection = 0;
                inputMode = 1;
                drawSelectedBox(20 + offsetX, 25 + offsetY2, 80, 42);
                drawText(graphics, readString(44), 60 + offsetX, 29 + offsetY2, 17);
                drawText(graphics, readString(45), 60 + offsetX, 45 + offsetY2, 17);
                break;

            // Types 6 to 8 draw a whole arts image at the item's world position, then the same
            // small two-string box as type 5 once hit.
            case 6:
                setScreenClip(graphics);
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, itemX[1], itemY[1], arts[1], 0, 0, arts[1].getWidth(), arts[1].getHeight());
                graphics.translate(-camX, -camY);
                if (!hitFlags[7] || dialogLocked) {
                    break;
                }
                selection = 0;
                inputMode = 1;
                drawSelectedBox(20 + offsetX, 25 + offsetY2, 80, 42);
                drawText(graphics, readString(44), 60 + offsetX, 29 + offsetY2, 17);
                drawText(graphics, readString(45), 60 + offsetX, 45 + offsetY2, 17);
                break;

            case 7:
                setScreenClip(graphics);
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, itemX[1], itemY[1], arts[0], 0, 0, arts[0].getWidth(), arts[0].getHeight());
                graphics.translate(-camX, -camY);
                if (!hitFlags[7] || dialogLocked) {
                    break;
                }
                selection = 0;
                inputMode = 1;
                drawSelectedBox(20 + offsetX, 25 + offsetY2, 80, 42);
                drawText(graphics, readString(44), 60 + offsetX, 29 + offsetY2, 17);
                drawText(graphics, readString(45), 60 + offsetX, 45 + offsetY2, 17);
                break;

            case 8:
                setScreenClip(graphics);
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, itemX[1], itemY[1], arts[1], 0, 0, arts[1].getWidth(), arts[1].getHeight());
                graphics.translate(-camX, -camY);
                if (!hitFlags[7] || dialogLocked) {
                    break;
                }
                selection = 0;
                inputMode = 1;
                drawSelectedBox(20 + offsetX, 25 + offsetY2, 80, 42);
                drawText(graphics, readString(44), 60 + offsetX, 29 + offsetY2, 17);
                drawText(graphics, readString(45), 60 + offsetX, 45 + offsetY2, 17);
                break;

            default:
                break;
        }

        // move the item; once it leaves the screen a new one is spawned
        prevItemX[7] = itemX[1];
        prevItemY[7] = itemY[1];
        // The item moves 2 pixels right per pixel up. For example, scrollSpeed 3 takes it from
        // (100, 50) to (106, 47); after a hit scrollSpeed is 0, so it stays put.
        itemX[1] = itemX[1] + 2 * scrollSpeed;
        itemY[1] = itemY[1] - 1 * scrollSpeed;
        // Leaving the right edge schedules a respawn. It also clears hitFlags[6] so the next item
        // can be hit, but leaves hitFlags[7] as it is.
        if (itemX[1] >= screenWidth) {
            needsSpawn[1] = true;
            hitFlags[6] = false;
            hitItemType = 0;
        }
    }
}
