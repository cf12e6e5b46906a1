/*
 * Paints a scrolling diagonal scene and paged text panels onto the Graphics held in the graphics
 * field, driven by public state fields that other code sets between frames. The drawing methods
 * also advance that state, so each call moves markers, runner segments and clouds two pixels right
 * and one up for each unit of speed. Positions saved by one method, such as spriteX[2] from the
 * hit marker and columnX from the runner segments, are read back by paintObjects on a later call.
 * One-shot mode codes in pendingAction and the bonus state bytes are cleared after they are drawn.
 * Every method assumes graphics and the arrays are already set up before it runs.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public X_Inline app;

    public boolean running = false;

    public String message;

    /**
     * Off-screen tests compare x against screenWidth, and the bottom strip, text box and button
     * are placed relative to screenHeight.
     */
    public int screenWidth = 240;
    public int screenHeight = 320;

    /**
     * Base for buildPage's fourth argument: 204 - 165 = 39, 204 - 145 = 59 and 204 - 125 = 79.
     */
    public int panelHeight = 204;
    /**
     * Drawn whole for pendingAction 11 and passed as the image to every drawScaledSprite call in
     * paintObjects.
     */
    public Image backgroundImage;

    public Random random = new Random();


    /**
     * Read only as the argument to renderState when pendingAction is 10.
     */
    public int timer2;

    /**
     * Y positions of eight runner segments; updateRunners lowers each by speed per frame, which
     * moves them up the screen.
     */
    public int[] barPositions;

    /**
     * Copies of each runner segment's position, taken before updateRunners moves it, so they hold
     * the previous frame's spot; paintObjects reads the first six. Both arrays need at least eight
     * entries because updateRunners writes indices 0 to 7.
     */
    public int[] columnX;
    public int[] glyphOffsets;


    /**
     * effectX and effectY are set to -1 when a slot is retired, while paintObjects draws the slot
     * at effectX2 and effectY2.
     */
    public int[] effectX;
    public int[] effectY;
    public int[] effectX2;
    public int[] effectY2;
    /**
     * One value per effect slot, five in use: a slot is drawn while its value is above 0 and
     * retired once it passes 5.
     */
    public byte[] activeFlags;
    /**
     * One-frame command code read by paintObjects: 10 and 11 replace the whole paint, 3 turns into
     * 1 in the same call, 1 stays set until other code changes it, and 2, 4, 5 and 7 are cleared
     * after one draw.
     */
    public byte pendingAction;

    public int lineCount;
    /**
     * Static, so every instance shares the page of lines; currentLine keeps the last line drawn.
     */
    public static String currentLine = null;
    public static Vector lines;

    /**
     * Y of the moving hit marker in paintScene's combo 3 and 4 modes, lowered by speed each frame.
     */
    public int cursorY;


    /**
     * Each value of 1 draws the badge over spriteX[5] on every frame; a value of 2 draws it once
     * and is then reset to 0.
     */
    public byte bonusStateA;
    public byte bonusStateB;
    public byte craftState;

    public int linesStartY;

    /**
     * Line n of page p is lines element n + linesPerPage * p - 1, drawn only while that index is
     * below lineCount.
     */
    public int linesPerPage;
    public int pageIndex;


    public int selectedIndex;

    /**
     * X positions of the eight runner segments, raised by 2 * speed per frame.
     */
    public int[] levelOffsets;

    /**
     * Step multiplier for all motion: each frame moves things by 2 * speed in x and -speed in y,
     * so at 0 nothing moves.
     */
    public int speed;


    /**
     * Selects which 16x8 source cell of iconImages[2] runner segments use: x 69 when set, 53 when
     * not.
     */
    public boolean darkMode;

    public int bonusY;

    /**
     * Holds the x position of the hit marker that cursorY pairs with, raised by 2 * speed per
     * frame.
     */
    public int comboTimer;

    /**
     * Values 1 to 6 choose buildPage arguments and text spacing in paintScene; other values call
     * no buildPage.
     */
    public int difficulty;
    /**
     * Set to 0 or 1 at random when a combo 3 hit happens in state 6.
     */
    public int variant;
    /**
     * When 1 or 3, the next flags[4] spawn is forced to type 7 and this is set to 2, so the forced
     * type comes only once per such value.
     */
    public byte flag;

    /**
     * In combo 4, counts marker hits; in combos 3 and 4 it picks the text page, with 3 or more
     * being the final page that also shows the button.
     */
    public byte count;
    public byte subState;

    /**
     * Set to 1 or 2 at random on a combo 4 hit and reset to 0 when the hit is released.
     */
    public int bonusTotal;


    public int baseX2;
    public int baseY2;
    /**
     * Origin of the 120x80 panel redrawn in paintObjects; offsetX also shifts the text column, and
     * offsetY shifts the right and left boxes.
     */
    public int offsetX;
    public int offsetY2;
    /**
     * offsets[6] and offsets[0] place the hit window relative to the marker in combos 3 and 4.
     */
    public int[] offsets;
    /**
     * Draw positions per entity slot; slots 2, 5, 6 and 7 are also read as fixed sprite spots by
     * paintObjects.
     */
    public int[] spriteX;
    public int[] spriteY;
    /**
     * Entity kind per slot: -1 means free, 0 to 7 pick the sprite size in paintObjects and the
     * spawn point baseXs[kind + 19].
     */
    public int[] entityTypes;
    public int[] entityX;
    public int[] entityY;
    /**
     * Scratch list of free slot indices built by spawnItems; it must be at least as long as
     * entityTypes.
     */
    public int[] cardIds;
    /**
     * Shared position table: indices 0 and 1 are the two clouds, 19 to 26 are spawn points per
     * entity kind, with 19 and 25 also the combo 4 and combo 3 marker starts.
     */
    public int[] baseXs;
    public int[] baseYs;
    /**
     * laneTimer[0] picks between two sizes for sprite slot 6, and laneTimer[1] from 0 to 8 picks
     * the size for slot 7; other values draw nothing there.
     */
    public int[] laneTimer;
    /**
     * Grid of x values indexed by cellRow and cellCol that the hit marker is tested against.
     */
    public int[] baseX[];
    public boolean awaitingHit;
    public boolean bonusActive;
    public boolean flashActive;
    /**
     * achieved[1] is set on reaching combo 3's final page and achieved[0] on combo 4's.
     */
    public boolean[] achieved;
    /**
     * flags[2], flags[3] and flags[4] each ask spawnItems for one spawn; flags[5] makes paintScene
     * put the marker back at its start.
     */
    public boolean[] flags;
    /**
     * actionFlags2[2] latches a hit so it is counted once; actionFlags2[6] redraws the 120x80
     * panel on every paint.
     */
    public boolean[] actionFlags2;
    /**
     * A marker hit counts only in state 6; combo 3 then moves to 8 or 7, and a combo 4 release
     * sets it back to 0.
     */
    public int state;
    public int bonusX;
    public int combo;
    /**
     * Camera shift applied with translate around the runner, marker and entity drawing, and undone
     * right after so later drawing is unshifted.
     */
    public int camX;
    public int camY;
    public int offsetY;
    /**
     * Target of every drawing call here, so it must be set before any paint method runs.
     */
    public Graphics graphics;

    /**
     * iconImages[2] holds runner cells, iconImages[3] the marker cells and iconImages[4] the
     * cloud.
     */
    public Image iconImages[];
    public Image buttonImages[];
    /**
     * Row and column into baseX for the hit test; a combo 3 or 4 hit needs cellCol to be 2.
     */
    public int cellRow;
    public int cellCol;
    /**
     * Cycles 0, 1, 2 across live entities and keeps its value between frames.
     */
    public int cycleIndex;
    /**
     * Each drawScaledSprite call here passes the same position as both target and source, with a
     * fixed width and height per kind of object.
     */
    private void paintObjects() {


        // Codes 10 and 11 replace the rest of the paint for this frame and are cleared before
        // returning.
        if (pendingAction == 10) {

            renderState(timer2);

            pendingAction = 0;
            return;

        } else if (pendingAction == 11) {

            graphics.drawImage(backgroundImage, 0, 0, 20);
            pendingAction = 0;
            return;
        }

        for (int i = 0; i < entityTypes.length; i++) {

            // Only slots in use are drawn; a kind outside 0 to 7 draws nothing but is still
            // checked for leaving the screen.
            if (entityTypes[i] > -1) {


                switch (entityTypes[i]) {

                    case 0:

                        drawScaledSprite(graphics, spriteX[i], spriteY[i], backgroundImage, spriteX[i], spriteY[i], 50, 33);

                        break;
                    case 1:

                        drawScaledSprite(graphics, spriteX[i], spriteY[i], backgroundImage, spriteX[i], spriteY[i], 38, 26);

                        break;
                    case 2:

                        drawScaledSprite(graphics, spriteX[i], spriteY[i], backgroundImage, spriteX[i], spriteY[i], 26, 21);

                        break;
                    case 3:

                        drawScaledSprite(graphics, spriteX[i], spriteY[i], backgroundImage, spriteX[i], spriteY[i], 9, 9);

                        break;
                    case 4:

                        drawScaledSprite(graphics, spriteX[i], spriteY[i], backgroundImage, spriteX[i], spriteY[i], 24, 15);

                        break;
                    case 5:

                        drawScaledSprite(graphics, spriteX[i] - 3, spriteY[i], backgroundImage, spriteX[i] - 3, spriteY[i], 18, 18);

                        break;
                    case 6:

                        drawScaledSprite(graphics, spriteX[i], spriteY[i], backgroundImage, spriteX[i], spriteY[i], 24, 11);

                        break;
                    case 7:

                        drawScaledSprite(graphics, spriteX[i], spriteY[i], backgroundImage, spriteX[i], spriteY[i], 32, 33);

                        break;
                }


                // The slot is freed using entityX, not the spriteX value it was drawn at, so it
                // can be reused by the next spawn.
                if (entityX[i] >= screenWidth) {

                    entityTypes[i] = -1;
                }
            }
        }

        if (actionFlags2[6]) {

            drawScaledSprite(graphics, offsetX, 25 + offsetY2, backgroundImage, offsetX, 25 + offsetY2, 120, 80);
        }

        // Code 3 draws the top-right 45x18 box and turns into 1, so the code 1 branch below also
        // runs in this call.
        if (pendingAction == 3) {

            drawScaledSprite(graphics, screenWidth - 45, 0, backgroundImage, screenWidth - 45, 0, 45, 18);
            pendingAction = 1;
        }

        // Code 1 is not cleared here, so the 59x33 box at the marker's last spot is drawn on every
        // frame until the code changes.
        if (pendingAction == 1) {

            drawScaledSprite(graphics, spriteX[2], spriteY[2], backgroundImage, spriteX[2], spriteY[2], 59, 33);

        } else if (pendingAction == 2) {

            drawScaledSprite(graphics, 0, screenHeight - 40, backgroundImage, 0, screenHeight - 40, screenWidth, 40);
            drawScaledSprite(graphics, spriteX[2], spriteY[2], backgroundImage, spriteX[2], spriteY[2], 59, 33);

            pendingAction = 0;

        } else if (pendingAction == 7) {

            drawScaledSprite(graphics, offsetX, 25 + offsetY2, backgroundImage, offsetX, 25 + offsetY2, 120, 80);

            pendingAction = 0;
        }

        drawScaledSprite(graphics, 0, 0, backgroundImage, 0, 0, 55, 28);

        // Uses the runner positions saved before the last move, and only the first six of eight.
        for (int i = 0; i < 6; i++) {

            drawScaledSprite(graphics, columnX[i], glyphOffsets[i], backgroundImage, columnX[i], glyphOffsets[i], 16, 8);
        }

        drawScaledSprite(graphics, spriteX[5], spriteY[5], backgroundImage, spriteX[5], spriteY[5], 30, 25);
        // A 2-pixel strip just left of the 30x25 box at spriteX[5] is also covered, matching a
        // sprite that may have shifted left.
        drawScaledSprite(graphics, spriteX[5] - 2, spriteY[5], backgroundImage, spriteX[5] - 2, spriteY[5], 2, 25);

        if (bonusStateA == 1 || bonusStateB == 1 || craftState == 1) {

            drawScaledSprite(graphics, spriteX[5] - 15, spriteY[5] - 15, backgroundImage, spriteX[5] - 15, spriteY[5] - 15, 30, 15);
        }

        if (bonusStateA == 2 || bonusStateB == 2) {

            drawScaledSprite(graphics, spriteX[5] - 15, spriteY[5] - 15, backgroundImage, spriteX[5] - 15, spriteY[5] - 15, 30, 15);

            // If both are 2, only bonusStateA is reset this frame; bonusStateB is drawn again and
            // reset on the next one.
            if (bonusStateA == 2) {

                bonusStateA = 0;
            } else {

                bonusStateB = 0;
            }
        }

        for (int i = 0; i < 5; i++) {

            if (activeFlags[i] > 0) {

                drawScaledSprite(graphics, effectX2[i], effectY2[i], backgroundImage, effectX2[i], effectY2[i], 20, 30);
            }

            // Retiring clears effectX and effectY, while the slot was drawn at effectX2 and
            // effectY2.
            if (activeFlags[i] > 5) {

                activeFlags[i] = 0;
                effectX[i] = -1;
                effectY[i] = -1;
            }
        }

        if (flashActive) {

            drawScaledSprite(graphics, 36 + offsetX, 55 + offsetY2, backgroundImage, 36 + offsetX, 55 + offsetY2, 47, 7);
        }

        if (pendingAction == 4) {
            drawScaledSprite(graphics, 36 + offsetX, 55 + offsetY2, backgroundImage, 36 + offsetX, 55 + offsetY2, 47, 7);

            pendingAction = 0;
        }

        // Slot 6 uses 10x19 only when laneTimer[0] is 0; any other value uses 16x53.
        if (laneTimer[0] == 0) {

            drawScaledSprite(graphics, spriteX[6], spriteY[6], backgroundImage, spriteX[6], spriteY[6], 10, 19);
        } else {

            drawScaledSprite(graphics, spriteX[6], spriteY[6], backgroundImage, spriteX[6], spriteY[6], 16, 53);
        }

        switch (laneTimer[1]) {

            case 0:

                drawScaledSprite(graphics, spriteX[7], spriteY[7], backgroundImage, spriteX[7], spriteY[7], 16, 53);
                break;
            case 1:

                drawScaledSprite(graphics, spriteX[7], spriteY[7], backgroundImage, spriteX[7], spriteY[7], 18, 26);
                break;
            case 2:

                drawScaledSprite(graphics, spriteX[7], spriteY[7], backgroundImage, spriteX[7], spriteY[7], 26, 31);
                break;
            case 3:

                drawScaledSprite(graphics, spriteX[7], spriteY[7], backgroundImage, spriteX[7], spriteY[7], 11, 34);
                break;
            case 4:

                drawScaledSprite(graphics, spriteX[7], spriteY[7], backgroundImage, spriteX[7], spriteY[7], 9, 32);
                break;
            case 5:

                drawScaledSprite(graphics, spriteX[7], spriteY[7], backgroundImage, spriteX[7], spriteY[7], 52, 61);
                break;
            case 6:

                drawScaledSprite(graphics, spriteX[7], spriteY[7], backgroundImage, spriteX[7], spriteY[7], 53, 59);
                break;
            case 7:

                drawScaledSprite(graphics, spriteX[7], spriteY[7], backgroundImage, spriteX[7], spriteY[7], 61, 59);
                break;
            case 8:
                drawScaledSprite(graphics, spriteX[7], spriteY[7], backgroundImage, spriteX[7], spriteY[7], 53, 59);
                break;
        }

        if (craftState == 1) {

            drawScaledSprite(graphics, screenWidth - 55, 95 + offsetY, backgroundImage, screenWidth - 55, 95 + offsetY, 55, 28);
        }

        if (pendingAction == 5) {

            drawScaledSprite(graphics, 0, 59 + offsetY, backgroundImage, 0, 59 + offsetY, 73, 74);

            pendingAction = 0;

        }

    }

    /**
     * The two clouds move along the same diagonal, and when one passes x 150 it is placed 150 left
     * and 75 below the other; the 2:1 step matches 150:75, so the pair stays on one line.
     */
    private void scrollClouds() {

        setScreenClip(graphics);

        // Drawn before moving, so the new position shows on the next call; 20 is Graphics.TOP |
        // Graphics.LEFT.
        graphics.drawImage(iconImages[4], baseXs[0], baseYs[0] - 78, 20);
        graphics.drawImage(iconImages[4], baseXs[1], baseYs[1] - 78, 20);

        baseXs[0] += 2 * speed;
        baseYs[0] -= 1 * speed;
        baseXs[1] += 2 * speed;
        baseYs[1] -= 1 * speed;

        // With speed 1, a cloud at x 148 moves to 150 and is put at the other cloud's x minus 150;
        // only one cloud is reset per call.
        if (baseXs[0] >= 150) {

            baseXs[0] = baseXs[1] - 150;
            baseYs[0] = baseYs[1] + 75;

        } else if (baseXs[1] >= 150) {

            baseXs[1] = baseXs[0] - 150;
            baseYs[1] = baseYs[0] + 75;
        }
    }

    /**
     * Eight segments move along a diagonal and wrap: one that nears the right edge is placed 32
     * left and 16 below the next segment, keeping the 2:1 slope of the motion.
     */
    private void updateRunners() {

        graphics.translate(camX, camY);

        for (int i = 0; i < 8; i++) {

            // Saves the position before it changes, for paintObjects to read later.
            columnX[i] = levelOffsets[i];
            glyphOffsets[i] = barPositions[i];

            // The +10 sends a segment back before it reaches the edge; with screenWidth 240 that
            // happens at x 230.
            if (levelOffsets[i] + 10 >= screenWidth) {

                if (i == 7) {
                    // Segment 0 has already moved this frame, so its new position is used as is.
                    levelOffsets[i] = levelOffsets[0] - 32;
                    barPositions[i] = barPositions[0] + 16;
                } else {
                    // Segment i + 1 has not moved yet, so its step of 2 * speed and -speed is
                    // added ahead to keep the 32 by 16 gap after it moves.
                    levelOffsets[i] = levelOffsets[i + 1] - 32 + 2 * speed;
                    barPositions[i] = barPositions[i + 1] + 16 - 1 * speed;

                }

            } else {
                levelOffsets[i] += 2 * speed;
                barPositions[i] += -1 * speed;

            }

            if (darkMode) {

                drawScaledSprite(graphics, levelOffsets[i], barPositions[i], iconImages[2], 69, 35, 16, 8);
            } else {

                drawScaledSprite(graphics, levelOffsets[i], barPositions[i], iconImages[2], 53, 35, 16, 8);
            }
        }

        graphics.translate(-camX, -camY);
    }

    /**
     * Chooses its work by combo: 2 shows one text page with a button, while 3 and 4 also move a
     * hit marker across the grid and show the page chosen by count.
     */
    private void paintScene() {

        setScreenClip(graphics);

        graphics.setColor(0);

        // Clears a 10-pixel black strip along the bottom before any panel is drawn.
        graphics.fillRect(0, screenHeight - 10, screenWidth, 10);

        if (combo == 2) {

            drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);
            
            if (difficulty == 3) {

                drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);
            } else {

                drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);
            }
            
            for (int line = 1; line < linesPerPage + 1; line++) {

                if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                    currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);

                    drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);
           
                }
            }
            
            drawScaledSprite(graphics, 0, screenHeight - 7 - 2, buttonImages[0], 65, 19, 21, 7);
            // The button sprite and readString(249) go in the bottom-left corner of the page.
            drawText(graphics, readString(249), 7, screenHeight - 12 - 3, 20);
            
        } else if (combo == 3) {

            // flags[5] puts the marker back at spawn point 25, 40 pixels lower, and is cleared so
            // this happens once per pass.
            if (flags[5]) {

                comboTimer = baseXs[25];
                cursorY = baseYs[25] + 40;

                flags[5] = false;
            }

            // Hit window: with comboTimer 100 and offsets[6] 8, a grid x from 103 to 108 with
            // cellCol 2 counts as a hit.
            if ((baseX[cellRow][cellCol] >= (comboTimer + offsets[6]) - 5) && baseX[cellRow][cellCol] <= (comboTimer + offsets[6]) && cellCol == 2) {

                if (state == 6) {

                    actionFlags2[2] = true;
                    subState = 0;

                    state = 8;

                    // Shifting right by one makes the random value non-negative, so % 2 gives 0 or
                    // 1.
                    variant = ((random.nextInt() >>> 1) % 2);
                } else {

                    state = 7;
                }
            }

            // The red 14x9 frame marks the hit window: it starts 2 left of comboTimer + offsets[6]
            // and reaches past it.
            setScreenClip(graphics);
            graphics.setColor(255, 0, 0);
            graphics.translate(camX, camY);

            graphics.drawRect((comboTimer + offsets[6]) - 2, cursorY, 14, 9);

            drawScaledSprite(graphics, comboTimer, cursorY, iconImages[3], 107, 43, 24, 11);

            graphics.translate(-camX, -camY);

            // Saved before the move so paintObjects redraws the spot where the marker was just
            // drawn.
            spriteX[2] = comboTimer;
            spriteY[2] = cursorY;
            comboTimer += 2 * speed;
            cursorY += -1 * speed;
            // Once the marker's x reaches screenWidth, flags[5] sends it back to its start next
            // frame and any latched hit is released.
            if (comboTimer >= screenWidth) {

                flags[5] = true;

                if (actionFlags2[2]) {
                    actionFlags2[2] = false;
                }
            }

            if (count == 0) {

                if (difficulty == 1) {

                    buildPage(128, 128, 10, panelHeight - 165, 15);

                } else if (difficulty == 2) {

                    buildPage(128, 128, 10, panelHeight - 145, 15);

                } else if (difficulty == 3) {

                    buildPage(128, 128, 10, panelHeight - 125, 15);
                } else if (difficulty == 4) {

                    buildPage(128, 128, 10, panelHeight - 145, 15);
                } else if (difficulty == 5) {

                    buildPage(128, 128, 10, panelHeight - 145, 15);
                } else if (difficulty == 6) {

                    buildPage(128, 128, 10, panelHeight - 145, 15);
                }

                if (difficulty == 2 || difficulty == 4 || difficulty == 5 || difficulty == 6) {
                    
                    drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);

                    for (int line = 1; line < linesPerPage + 1; line++) {

                        if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                            currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                            drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);
                        
                        }
                    }
                } else if (difficulty == 3) {
                    
                    drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);

                    for (int line = 1; line < linesPerPage + 1; line++) {

                        if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                            currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                            drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 13 + 70, 17);
                        
                        }
                    }

                } else {

                    drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);

                    for (int line = 1; line < linesPerPage + 1; line++) {

                        if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                            currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                            drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);
                       
                        }
                    }
                }

            } else if (count == 1) {

                if (difficulty == 1) {

                    buildPage(129, 130, 10, panelHeight - 165, 15);

                } else if (difficulty == 2) {

                    buildPage(129, 130, 10, panelHeight - 165, 15);

                } else if (difficulty == 3) {

                    buildPage(129, 130, 10, panelHeight - 165, 15);
                } else if (difficulty == 4) {

                    buildPage(129, 130, 10, panelHeight - 165, 15);
                } else if (difficulty == 5) {

                    buildPage(129, 130, 10, panelHeight - 165, 15);
                } else if (difficulty == 6) {

                    buildPage(129, 130, 10, panelHeight - 165, 15);
                }

                drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);

                for (int line = 1; line < linesPerPage + 1; line++) {

                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);

                    }
                }

            } else if (count == 2) {

                if (difficulty == 1) {

                    buildPage(131, 132, 10, panelHeight - 165, 15);

                } else if (difficulty == 2) {

                    buildPage(131, 132, 10, panelHeight - 165, 15);

                } else if (difficulty == 3) {

                    buildPage(131, 132, 10, panelHeight - 165, 15);
                } else if (difficulty == 4) {

                    buildPage(131, 132, 10, panelHeight - 165, 15);
                } else if (difficulty == 5) {

                    buildPage(131, 132, 10, panelHeight - 165, 15);
                } else if (difficulty == 6) {

                    buildPage(131, 132, 10, panelHeight - 165, 15);
                }

                drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);

                for (int line = 1; line < linesPerPage + 1; line++) {

                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);

                    }
                }

            } else if (count >= 3) {

                if (difficulty == 1) {
                  
                    buildPage(133, 134, 10, panelHeight - 165, 15);

                } else if (difficulty == 2) {

                    buildPage(133, 134, 10, panelHeight - 165, 15);

                } else if (difficulty == 3) {

                    buildPage(133, 134, 10, panelHeight - 145, 15);
                } else if (difficulty == 4) {

                    buildPage(133, 134, 10, panelHeight - 165, 15);
                } else if (difficulty == 5) {

                    buildPage(133, 134, 10, panelHeight - 165, 15);
                } else if (difficulty == 6) {

                    buildPage(133, 134, 10, panelHeight - 165, 15);
                }

                if (difficulty == 3) {

                    drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);
                } else {
         
                    drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);
                }

                for (int line = 1; line < linesPerPage + 1; line++) {

                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);



                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);
                    
                    }
                }
           
                drawScaledSprite(graphics, 0, screenHeight - 7 - 2, buttonImages[0], 65, 19, 21, 7);
                drawText(graphics, readString(249), 7, screenHeight - 12 - 3, 20);
                
                // Reaching the last page records achieved[1], and repeats of this on later frames
                // leave it set.
                achieved[1] = true;
            }
        } else if (combo == 4) {

            if (flags[5]) {

                comboTimer = baseXs[19];
                cursorY = baseYs[19] + 40;

                flags[5] = false;
            }

            // The combo 4 window is 15 wide and ends at comboTimer + offsets[0]; with comboTimer
            // 100 and offsets[0] 10 it is 95 to 110, and only state 6 counts.
            if (((baseX[cellRow][cellCol] >= (comboTimer + offsets[0]) - 15) && baseX[cellRow][cellCol]
                    <= (comboTimer + offsets[0])) && 2 == cellCol && state == 6) {

                // The latch makes one pass through the window count once, even though the marker
                // stays inside it for several frames.
                if (!actionFlags2[2]) {

                    count++;
                    actionFlags2[2] = true;

                    // Gives 1 or 2.
                    bonusTotal = ((random.nextInt() >>> 1) % 2) + 1;
                }

                awaitingHit = false;
            }

            // A latched hit is released once the marker's x reaches the cell's x + 3; with
            // comboTimer 100, a cell at 97 is hit and released in the same frame.
            if (actionFlags2[2]) {

                if ((baseX[cellRow][cellCol] + 3) <= comboTimer) {

                    bonusTotal = 0;
                    bonusActive = false;
                    state = 0;

                    actionFlags2[2] = false;
                }
            }

            setScreenClip(graphics);
            graphics.setColor(255, 0, 0);
            graphics.translate(camX, camY);

            // This frame is drawn 6 left and 3 down from the window end, with a 50x33 marker
            // sprite from iconImages[3].
            graphics.drawRect((comboTimer + offsets[0]) - 6, cursorY + 3, 14, 9);

            drawScaledSprite(graphics, comboTimer, cursorY, iconImages[3], 0, 0, 50, 33);

            graphics.translate(-camX, -camY);

            spriteX[2] = comboTimer;
            spriteY[2] = cursorY;
            comboTimer += 2 * speed;
            cursorY += -1 * speed;
            if (comboTimer >= screenWidth) {

                flags[5] = true;

                if (actionFlags2[2]) {
                    actionFlags2[2] = false;
                }
            }

            // Each count value picks a pair of text ids for buildPage; later hits move to later
            // pages.
            if (count == 0) {

                if (difficulty == 1) {

                    buildPage(135, 135, 10, panelHeight - 165, 15);

                } else if (difficulty == 2) {

                    buildPage(135, 135, 10, panelHeight - 165, 15);

                } else if (difficulty == 3) {

                    buildPage(135, 135, 10, panelHeight - 165, 15);
                } else if (difficulty == 4) {

                    buildPage(135, 135, 10, panelHeight - 165, 15);
                } else if (difficulty == 5) {

                    buildPage(135, 135, 10, panelHeight - 165, 15);
                } else if (difficulty == 6) {

                    buildPage(135, 135, 10, panelHeight - 165, 15);
                }

                drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);

                for (int line = 1; line < linesPerPage + 1; line++) {

                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);

                    }
                }

            } else if (count == 1) {

                if (difficulty == 1) {

                    buildPage(136, 137, 10, panelHeight - 165, 15);

                } else if (difficulty == 2) {

                    buildPage(136, 137, 10, panelHeight - 165, 15);

                } else if (difficulty == 3) {

                    buildPage(136, 137, 10, panelHeight - 165, 15);
                } else if (difficulty == 4) {

                    buildPage(136, 137, 10, panelHeight - 165, 15);
                } else if (difficulty == 5) {

                    buildPage(136, 137, 10, panelHeight - 165, 15);
                } else if (difficulty == 6) {

                    buildPage(136, 137, 10, panelHeight - 165, 15);
                }

                drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);

                for (int line = 1; line < linesPerPage + 1; line++) {

                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);

                    }
                }

            } else if (count == 2) {

                if (difficulty == 1) {

                    buildPage(138, 139, 10, panelHeight - 165, 15);

                } else if (difficulty == 2) {

                    buildPage(138, 139, 10, panelHeight - 165, 15);

                } else if (difficulty == 3) {

                    buildPage(138, 139, 10, panelHeight - 165, 15);
                } else if (difficulty == 4) {

                    buildPage(138, 139, 10, panelHeight - 165, 15);
                } else if (difficulty == 5) {

                    buildPage(138, 139, 10, panelHeight - 165, 15);
                } else if (difficulty == 6) {

                    buildPage(138, 139, 10, panelHeight - 165, 15);
                }

                drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);

                for (int line = 1; line < linesPerPage + 1; line++) {

                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);

                    }
                }

            } else if (count >= 3) {

                if (difficulty == 1) {

                    buildPage(140, 141, 10, panelHeight - 165, 15);

                } else if (difficulty == 2) {

                    // Difficulty 2 passes 0 rather than 10 as the third argument and uses the 59
                    // offset.
                    buildPage(140, 141, 0, panelHeight - 145, 15);

                } else if (difficulty == 3) {

                    buildPage(140, 141, 10, panelHeight - 165, 15);
                } else if (difficulty == 4) {

                    buildPage(140, 141, 10, panelHeight - 145, 15);
                } else if (difficulty == 5) {

                    buildPage(140, 141, 10, panelHeight - 145, 15);
                } else if (difficulty == 6) {

                    buildPage(140, 141, 10, panelHeight - 165, 15);
                }

                if (difficulty == 2 || difficulty == 4 || difficulty == 5) {

                    drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);
                } else {

                    drawSelectedBox(0, screenHeight - 60 - 10, screenWidth, 70);
                }

                for (int line = 1; line < linesPerPage + 1; line++) {

                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);



                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);
                      
                    }
                }

                drawScaledSprite(graphics, 0, screenHeight - 7 - 2, buttonImages[0], 65, 19, 21, 7);

                drawText(graphics, readString(249), 7, screenHeight - 12 - 3, 20);
                // The final combo 4 page records achieved[0].
                achieved[0] = true;

            }
        }
    }

    /**
     * Each set spawn flag fills one random free slot, then every live entity is updated with the
     * camera shift applied.
     */
    private void spawnItems() {

        if (flags[2]) {

            // collect the indices of free slots, then pick one at random
            int k1 = 0;
            // With entityTypes {2, -1, 5, -1}, cardIds becomes {1, 3} and k1 is 2, so the pick
            // below lands on slot 1 or 3.
            for (int i = 0; i < entityTypes.length; i++) {

                if (entityTypes[i] == -1) {

                    k1++;
                    cardIds[k1 - 1] = i;
                }
            }

            // Needs at least one free slot: with k1 at 0 the remainder is by zero and Java throws
            // ArithmeticException.
            int countIndex = (random.nextInt() >>> 1) % k1;
            int xIndex = 0;

            // flags[2] always spawns kind 3 at spawn point 22 (3 + 19).
            entityTypes[cardIds[countIndex]] = 3;
            xIndex = 3;

            entityX[cardIds[countIndex]] = baseXs[xIndex + 19];
            entityY[cardIds[countIndex]] = baseYs[xIndex + 19];

            flags[2] = false;
        }

        if (flags[3]) {

            int k1 = 0;
            for (int i = 0; i < entityTypes.length; i++) {

                if (entityTypes[i] == -1) {

                    k1++;
                    cardIds[k1 - 1] = i;
                }
            }

            int countIndex = (random.nextInt() >>> 1) % k1;
            // Kinds 0 to 6 only; kind 7 is reached only through the forced case under flags[4].
            int xIndex = (random.nextInt() >>> 1) % 7;

            entityTypes[cardIds[countIndex]] = xIndex;

            entityX[cardIds[countIndex]] = baseXs[xIndex + 19];
            entityY[cardIds[countIndex]] = baseYs[xIndex + 19];

            flags[3] = false;
        }

        if (flags[4]) {

            int k1 = 0;
            for (int i = 0; i < entityTypes.length; i++) {

                if (entityTypes[i] == -1) {

                    k1++;
                    cardIds[k1 - 1] = i;
                }
            }

            int countIndex = (random.nextInt() >>> 1) % k1;
            int xIndex = (random.nextInt() >>> 1) % 7;

            // A forced spawn uses kind 7 at spawn point 26 and sets flag to 2 so the next spawn is
            // random again.
            if (flag == 1 || flag == 3) {

                xIndex = 7;
                flag = 2;
            }

            entityTypes[cardIds[countIndex]] = xIndex;

            entityX[cardIds[countIndex]] = baseXs[xIndex + 19];
            entityY[cardIds[countIndex]] = baseYs[xIndex + 19];

            // The expression is false, so the request is consumed.
            flags[4] = 1 == 0;
        }

        for (int i = 0; i < entityTypes.length; i++) {

            if (entityTypes[i] != -1) {

                graphics.translate(camX, camY);

                // Live entities get cycleIndex values 0, 1, 2, 0, … in slot order, carried over to
                // the next frame.
                updateEntity(cycleIndex, i);

                graphics.translate(-camX, -camY);

                cycleIndex++;
                if (cycleIndex > 2) {

                    cycleIndex = 0;
                }
            }
        }
    }

    public int bonusY2;

}
