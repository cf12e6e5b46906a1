/*
 * Draws every screen of the game on a 240 by 320 MIDP canvas, choosing what to paint from the
 * state number held in timer2. Each paint call first advances frameTick and applies one-shot
 * flags: needsRedraw2 runs setState and renderState for the current state, backgroundDirty and
 * pendingAction recopy or re-render the background. The switch then paints the state; many
 * branches move to another state by assigning timer2, often with needsRedraw2 so the next paint
 * sets the new state up. Paged text comes from the static lines Vector that buildPage fills, read
 * through linesPerPage, pageIndex and lineCount. After the switch, a pending craftState of 2 sends
 * any state to state 14.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 게임 화면을 그리는 Canvas.
 * <p>paint()가 timer2(화면 상태)에 따라 분기해 렌더링한다.</p>
 */
public final class GameCanvas extends Canvas implements Runnable {
    public X_Inline engine;
    public boolean running = false;
    public String title;
    /**
     * Used only after the switch, where setActive(true) is called when bonusStep is positive and a
     * craftState of 2 was handled there.
     */
    public GameState engine2;
    /**
     * Vertical nudge for sprites: the backdrop y subtracts frameOffset / 2 and the hint arrow y
     * subtracts frameOffset / 5, which with 20 are 10 and 4.
     */
    public int frameOffset = 20;
    /**
     * Logical screen size used for full-screen fills and centring; centring uses (width - w) >> 1,
     * so a 104-wide sprite lands at (240 - 104) >> 1 = 68.
     */
    public int width = 240;
    public int height = 320;
    /**
     * Base for many text and hint positions: 204 - 140 = 64, 204 - 120 = 84, 204 - 160 = 44 and
     * 204 - 155 = 49.
     */
    public int panelHeight = 204;
    /**
     * Base for the small hint sprite and its label: 176 - 171 = 5 and 176 - 164 = 12.
     */
    public int panelWidth = 176;
    /**
     * Copied to the screen at 0,0 by most states; state 12 also redraws a 108 by 12 strip of it to
     * repaint one area.
     */
    public Image backgroundImage;
    public Graphics graphics;
    /**
     * Second drawing target: when confirmed is set, states 2, 3, 11, 12, 20 and 21 draw tileImages
     * through it before backgroundImage is copied to the screen.
     */
    public Graphics bufferGraphics;
    public Random random = new Random();
    /**
     * Always assigned immediately before processPendingAction (values 2, 3 and 4 here), so the
     * value must be set first.
     */
    public int requestCode;
    /**
     * Per-paint counter that cycles 0 to 100 and is set to -1 on reaching 101; even values gate
     * blinking, and -1 counts as odd because -1 % 2 is -1 in Java.
     */
    public byte frameTick;
    /**
     * Step of the text reveal in state 14, running 0, 1, 2; set to 0 before entering that state so
     * the reveal restarts.
     */
    public byte subState;
    /**
     * Screen state that paint switches on; -2 is the logo intro, 0 the title animation, and
     * unknown values paint nothing.
     */
    public int timer2;
    /**
     * offsetX and offsetY2 shift whole dialogs and panels; offsetY only moves the backdrop sprite
     * in states 2 and 3.
     */
    public int offsetY;
    public int offsetX;
    public int offsetY2;
    public int score;
    public int speed;
    /**
     * Highlighted row; its meaning depends on the state, picking a menu bar, a help page, a dialog
     * line or an info page.
     */
    public int selectedIndex;
    /**
     * In state 12, bonusY and comboCount are the x and y of the background strip that is redrawn.
     */
    public int bonusY;
    public int comboCount;
    public int[] glyphOffsets;
    public int[] columnX;
    public int linkedIndex;
    public int[] offsets;
    public int[] laneY;
    public int[] levelOffsets;
    public int[] cardCounts;
    public int[] cardIds;
    public int[] baseYs;
    public int[] entityTypes;
    public int[] counts;
    public int[] barPositions;
    public int[] laneTimer;
    public int[][] grid;
    /**
     * Indices 2 and 3 are raised by 20 in state 14 and then held at the limits in indices 4 and 5.
     */
    public int[] stats;
    public int[] bonusValues;
    /**
     * Once this reaches 22, the gameplay screen shows strings 191 and 192, unless actionFlags2[7]
     * is set.
     */
    public int timer;
    /**
     * Index of the entity whose info panel is shown; -1 means none, otherwise it indexes
     * actionFlags2 and entityTypes.
     */
    public int activeIndex;
    /**
     * Picks one of two text pages in states 3 and 4; state 14 sets it to 0 or 1 at random.
     */
    public int variant;
    /**
     * One-shot request read at the top of paint: 12 recopies the background and 15 re-renders the
     * state, both then reset to 0; the flash sets it to 4 when it ends.
     */
    public byte pendingAction;
    /**
     * activeFlags and effectType run parallel to entityTypes: each index with a positive flag gets
     * drawEffect with its effect type every gameplay frame.
     */
    public byte[] activeFlags;
    public byte[] effectType;
    /**
     * Reaching 2 sends the game to state 14 and sets it to 3; state 14 sees 3 and applies the stat
     * restore before going back to state 3.
     */
    public byte craftState;
    /**
     * Rows per page of the shared text; row r of page p shows lines entry r + linesPerPage * p -
     * 1, and only entries below lineCount are drawn.
     */
    public int linesPerPage;
    /**
     * Scratch slot for the line being drawn; it is static, so every instance shares it.
     */
    public static String currentLine = null;
    /**
     * Shared list of String lines that buildPage is expected to fill and the paging loops read
     * with elementAt.
     */
    public static Vector lines;
    public int lineCount;
    public int pageIndex;
    public int linesStartY;
    /**
     * When set, the help and info branches call buildPage once and clear it, so the page is only
     * rebuilt after something sets it again.
     */
    public boolean needsRedraw;
    /**
     * Horizontal shift for string 250, chosen from difficulty in states 2 and 3; other states
     * reuse whatever value was last chosen.
     */
    public int arrowOffset;
    /**
     * Drives per-difficulty layout; the branches here handle 1 to 6, and any other value keeps the
     * previous arrowOffset and skips buildPage.
     */
    public int difficulty;
    /**
     * Sub-mode inside a state: menu layouts and dialogs in states 1 and 30, pause menu, waiting
     * text and panels in state 4.
     */
    public byte fade;
    public int enemyCount;
    public int enemyHp;
    public int[] scores;
    public int bonusTimer;
    public byte actionPhase;
    public int bonusStep;
    /**
     * Animation counter for the trailing dots, and in state 12 the running total to which unlocked
     * items are added.
     */
    public int animTick2;
    /**
     * Frame count of the logo intro; the intro ends when it passes 38.
     */
    public byte introTimer;
    /**
     * In state 11, 0 shows the list with a red cursor; any other value blanks the screen and fires
     * request 3.
     */
    public byte cursorSide;
    /**
     * Makes the next paint run setState and renderState for timer2 and then System.gc(), so state
     * changes that set it take effect one frame later.
     */
    public boolean needsRedraw2;
    /**
     * Set to true at the end of every paint.
     */
    public boolean inMenu;
    public boolean darkMode;
    /**
     * Per-entity flags; an info panel needs the active entity's flag set, and index 7 hides
     * strings 191 and 192.
     */
    public boolean[] actionFlags2;
    /**
     * Makes the gameplay branch of state 4 re-render the state once before drawing.
     */
    public boolean exitRequested;
    /**
     * Together with canContinue, picks the branch of state 4: inBattle only gives the pause menu,
     * canContinue only gives a bare box, and anything else runs gameplay.
     */
    public boolean inBattle;
    public boolean canContinue;
    /**
     * Freezes gameplay drawing to a fixed list of draw calls with no spawn, stage or frame
     * updates.
     */
    public boolean scenePaused;
    /**
     * Entries 3 to 9 mark the seven rows of state 12 as unlocked.
     */
    public boolean[] unlockedItems;
    /**
     * Checked on each unpaused gameplay frame; when set, the game moves to state 20 and arrays are
     * released.
     */
    public boolean gameOver;
    /**
     * Blinks iconImages[5] on even frames while frameTick is below 10; if it is set when frameTick
     * is already 10 or more, it ends on the next frame without drawing.
     */
    public boolean flashActive;
    /**
     * One-shot trigger: states 4, 11 and 21 run their follow-up action once and clear it.
     */
    public boolean isDirty;
    /**
     * Makes the next paint copy backgroundImage once, if it exists.
     */
    public boolean backgroundDirty;
    /**
     * The first 8 entries are x positions for introImages[4] and the next 8 for introImages[5],
     * indexed by introStep capped at 7.
     */
    public int[] angleTable;
    /**
     * cannonX and cannonY hold the positions of the four images shown one per frame while
     * introStep is 10 to 13; the x gets 25 added.
     */
    public int[] cannonX;
    public int[] cannonY;
    /**
     * Frame step of the title animation; it climbs to 14 and stays there.
     */
    public byte introStep;
    /**
     * Adds the wide dialog over the five-bar menu of states 1 and 30.
     */
    public boolean exitPrompt;
    /**
     * Counts frames in state 20 and is held at 5.
     */
    public int fadeStep;
    public Image[] introImages;
    /**
     * Bar art for the menus; unpaused gameplay sets it to null each frame, and the pause panels
     * reload it when cleanupPending is set.
     */
    public Image[] menuImages;
    /**
     * Sprite sheet holding a 104 by 67 dialog frame at its origin and a 93 by 9 highlight strip at
     * (3, 69).
     */
    public Image dialogSprite;
    public Image[] iconImages;
    public Image[] tileImages;
    public Image[] endImages;
    /**
     * Entry 0 is a sprite sheet whose sub-rectangles serve as hint icons and buttons.
     */
    public Image[] buttonImages;
    public Image backdrop;
    public Font normalFont;
    public Font boldFont;
    /**
     * Allows the pause panels to reload menuImages after gameplay has cleared it, and is cleared
     * once they do.
     */
    public boolean cleanupPending;
    public boolean collided;
    public boolean stageActive;
    /**
     * When set, several states rebuild their background through loadImages(0) and bufferGraphics
     * each paint, and some states switch to their dialog.
     */
    public boolean confirmed;

    /**
     * 현재 화면 상태(timer2)에 따라 화면을 그린다.
     *
     * @param graphics 모든 렌더링에 사용할 그래픽 컨텍스트
     */
    public final void paint(Graphics graphics) {
        // Kept in the field so helpers that take no Graphics argument can draw to the same
        // context.
        this.graphics = graphics;
        frameTick++;
        // A byte holds at most 127, so the counter is set to -1 at 101; the next paint makes it 0.
        if (frameTick > 100) {
            frameTick = -1;
        }
        // Runs set-up and first render for the state chosen last frame, then asks the VM for a
        // collection, since set-up may have dropped large images.
        if (needsRedraw2) {
            this.setState(timer2);
            this.renderState(timer2);
            needsRedraw2 = false;
            System.gc();
        }
        // Copies the background once, with the clip first reset by setScreenClip, then clears the
        // flag so the copy is not repeated.
        if (backgroundDirty) {
            if (backgroundImage != null) {
                this.setScreenClip(graphics);
                graphics.drawImage(backgroundImage, 0, 0, 20);
            }
            backgroundDirty = false;
        }
        // 12 recopies the background and 15 re-renders the state; both are cleared so they act on
        // one frame only.
        if (pendingAction == 12) {
            graphics.drawImage(backgroundImage, 0, 0, 20);
            pendingAction = 0;
        } else if (pendingAction == 15) {
            this.renderState(timer2);
            pendingAction = 0;
        }
        // Every state starts from the full-screen clip, because the steps above may leave other
        // clips on graphics.
        this.setScreenClip(graphics);
        switch (timer2) {
            // Logo intro on white: placeLogos gets the counter values 1 to 38, and when the
            // counter reaches 39 the state becomes 0 with needsRedraw2 set.
            case -2:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, width, height);
                drawLogos();
                if (++introTimer > 38) {
                    timer2 = 0;
                    introTimer = 0;
                    needsRedraw2 = true;
                } else {
                    placeLogos(introTimer);
                }
                break;

            case 0: {
                // Centres introImages[8] at the top: with width 240 and an image 100 wide it is
                // drawn at x (240 - 100) >> 1 = 70, since minus binds tighter than the shift.
                graphics.drawImage(introImages[8], width - introImages[8].getWidth() >> 1, 0, 0);
                graphics.drawImage(introImages[9], 87, height - 30, 20);
                int i = 0;
                byte step;
                // Caps the index at 7 so angleTable[step] and angleTable[step + 8] stay within the
                // first 16 entries once introStep passes 7.
                if (introStep < 8) {
                    step = introStep;
                } else {
                    step = 7;
                }

                graphics.drawImage(introImages[4], angleTable[step], 22, 20);
                graphics.drawImage(introImages[5], angleTable[step + 8], 48, 20);
                // Later images appear one per frame: at step 8 introImages[6], from step 9 also
                // introImages[7], both centred 30 pixels above the bottom.
                if (introStep >= 8) {
                    graphics.drawImage(introImages[6], width - introImages[6].getWidth() >> 1, height - (introImages[6].getHeight() + 30), 0);
                }

                if (introStep >= 9) {
                    graphics.drawImage(introImages[7], width - introImages[7].getWidth() >> 1, height - (introImages[7].getHeight() + 30), 0);
                }

                // Steps 10 to 13 each draw one of introImages[0..3], a different one per frame, at
                // its cannonX and cannonY position.
                if (introStep >= 10 && introStep <= 13) {
                    graphics.drawImage(introImages[introStep - 10], cannonX[introStep - 10] + 25, cannonY[introStep - 10], 0);
                }

                ++introStep;
                // Holds introStep at 14 so the animation stays on its last frame, and draws the
                // scrolling list only on even frameTick values, which makes it blink.
                if (introStep > 13) {
                    introStep = 14;
                    if (frameTick % 2 == 0) {
                        drawScrollingList(graphics, width - 100 >> 1, 45, 10, 0);
                    }
                }
                break;
            }

            case 1: 
            case 30:
                this.setScreenClip(graphics);
                graphics.drawImage(menuImages[0], 0, 0, 0);
                // fade 0: five bars of menuImages[1] spaced by the bar height plus 5 pixels, with
                // menuImages[2] drawn 1 pixel right and 5 pixels lower on the selected bar.
                if (fade == 0) {
                    for (int i = 0; i < 5; i++) {
                        graphics.drawImage(menuImages[1], 0, 26 + i * (menuImages[1].getHeight() + 5), 0);
                        if (i == selectedIndex) {
                            graphics.drawImage(menuImages[2], 1, 31 + i * (menuImages[1].getHeight() + 5), 0);
                        }
                    }
                    // Shows one page of the shared lines; with linesPerPage 4, pageIndex 1 and
                    // lineCount 6, rows 1 and 2 draw entries 4 and 5, and rows 3 and 4 are
                    // skipped.
                    for (int row = 1; row < linesPerPage + 1; row++) {
                        if (row + linesPerPage * pageIndex < lineCount + 1) {
                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                            // Text x is just right of the selection marker; with bars 20 pixels
                            // high each row steps 25 pixels down from y 27.
                            this.drawText(graphics, currentLine, menuImages[2].getWidth() + 5, 2 + row * (menuImages[1].getHeight() + 5), 20);
                        }
                    }
                    if (exitPrompt) {
                        drawWideDialog();
                    }
                } else if (fade == 1) {
                    for (int i = 0; i < 2; i++) {
                        graphics.drawImage(menuImages[1], 0, 26 + i * (menuImages[1].getHeight() + 5), 0);
                        if (i == selectedIndex) {
                            graphics.drawImage(menuImages[2], 1, 31 + i * (menuImages[1].getHeight() + 5), 0);
                        }
                    }
                    for (int row = 1; row < linesPerPage + 1; row++) {
                        if (row + linesPerPage * pageIndex < lineCount + 1) {
                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                            this.drawText(graphics, currentLine, menuImages[2].getWidth() + 5, 2 + row * (menuImages[1].getHeight() + 5), 20);
                        }
                    }
                    drawScaledSprite(graphics, 0, height - 7, buttonImages[0], 21, 5, 23, 7);
                    this.drawText(graphics, readString(249), 7, height - 12, 20);
                } else if (fade == 2) {
                    drawSelectedBox(30 + offsetX, 33 + offsetY2, 65, 26);
                    if (animTick2 == 0) {
                        this.drawText(graphics, readString(17), 38 + offsetX, 37 + offsetY2, 20);
                        ++animTick2;
                    } else if (animTick2 == 1) {
                        this.drawText(graphics, (new StringBuffer(String.valueOf(readString(17)))).append(".").toString(), 38 + offsetX, 37 + offsetY2, 20);
                        ++animTick2;
                    } else if (animTick2 == 2) {
                        this.drawText(graphics, (new StringBuffer(String.valueOf(readString(17)))).append("..").toString(), 38 + offsetX, 37 + offsetY2, 20);
                        ++animTick2;
                    } else if (animTick2 == 3) {
                        this.drawText(graphics, (new StringBuffer(String.valueOf(readString(17)))).append("...").toString(), 38 + offsetX, 37 + offsetY2, 20);
                        animTick2 = 0;
                    }
                } else if (fade == 3) {
                    if (animTick2 < 5) {
                        drawSelectedBox(10 + offsetX, 33 + offsetY2, 100, 26);
                        this.drawText(graphics, readString(16), 60 + offsetX, 37 + offsetY2, 17);
                        ++animTick2;
                    } else {
                        fade = 1;
                        animTick2 = 0;
                    }
                } else if (fade == 4) {
                    drawSelectedBox(offsetX - 15, 25 + offsetY2, 150, 95);
                    for (int row = 1; row < linesPerPage + 1; row++) {
                        if (row + linesPerPage * pageIndex < lineCount + 1) {
                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                            this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15, 17);
                        }
                    }
                }
                break;

            case 2: 
                // Recomposes the background: tileImages[1] at the top and tileImages[0] flush with
                // the bottom, so a 40-high tile goes at y 320 - 40 = 280.
                if (confirmed) {
                    loadImages(0);
                    this.setScreenClip(bufferGraphics);
                    bufferGraphics.drawImage(tileImages[1], 0, 0, 20);
                    bufferGraphics.drawImage(tileImages[0], 0, height - tileImages[0].getHeight(), 20);
                    this.setScreenClip(bufferGraphics);
                }
                graphics.drawImage(backgroundImage, 0, 0, 20);
                // The top box is drawn only for the first three selections.
                if (selectedIndex <= 2) {
                    drawSelectedBox(0, 0, width, 68);
                }
                // With offsetY 0 and frameOffset 20 the backdrop's 27 by 33 region is drawn at y
                // 100 + 0 + 100 - 10 = 190.
                drawScaledSprite(graphics, 10, 100 + offsetY + 100 - frameOffset / 2, backdrop, 0, 0, 27, 33);
                this.setScreenClip(graphics);
                graphics.setFont(normalFont);
                graphics.setColor(16777215);
                for (int row = 1; row < linesPerPage + 1; row++) {
                    if (row + linesPerPage * pageIndex < lineCount + 1) {
                        currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                        this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 80, 17);
                    }
                }
                // Picks the shift for string 250 by difficulty: 1 gives 0, 2 gives -20, 3 and 5
                // give -14, 4 and 6 give -30; other values keep the previous shift.
                if (difficulty == 1) {
                    arrowOffset = 0;
                } else if (difficulty == 2) {
                    arrowOffset = -20;
                } else if (difficulty == 3 || difficulty == 5) {
                    arrowOffset = -14;
                } else if (difficulty == 4 || difficulty == 6) {
                    arrowOffset = -30;
                } else if (difficulty == 6) {
                    arrowOffset = 4;
                }
                // The small sprite sits at (5, 55) with string 253 at (12, 49); the second sprite
                // is at x 215 and y 58 - 4 = 54 with string 250 at x 210 plus arrowOffset.
                drawScaledSprite(graphics, panelWidth - 171, panelHeight - 149, buttonImages[0], 16, 10, 5, 5);
                this.drawText(graphics, readString(253), panelWidth - 164, panelHeight - 155, 20);
                drawScaledSprite(graphics, width - 25, 58 - frameOffset / 5, buttonImages[0], 65, 5, 24, 7);
                this.drawText(graphics, readString(250), width - 30 + arrowOffset, panelHeight - 155, 20);
                break;

            // Help pages: selectedIndex picks the string range passed to buildPage, variant picks
            // between two pages, and difficulty only changes the third argument and the
            // panelHeight offset passed with it.
            case 3: {
                if (confirmed) {
                    loadImages(0);
                    this.setScreenClip(bufferGraphics);
                    bufferGraphics.drawImage(tileImages[1], 0, 0, 20);
                    bufferGraphics.drawImage(tileImages[0], 0, height - tileImages[0].getHeight(), 20);
                    this.setScreenClip(bufferGraphics);
                }
                graphics.drawImage(backgroundImage, 0, 0, 20);
                drawScaledSprite(graphics, 10, 100 + offsetY + 100 - frameOffset / 2, backdrop, 0, 0, 27, 33);
                this.setScreenClip(graphics);
                graphics.setFont(normalFont);
                graphics.setColor(16777215);
                if (difficulty == 1) {
                    arrowOffset = 0;
                } else if (difficulty == 2) {
                    arrowOffset = -20;
                } else if (difficulty == 3 || difficulty == 5) {
                    arrowOffset = -14;
                } else if (difficulty == 4 || difficulty == 6) {
                    arrowOffset = -30;
                } else if (difficulty == 6) {
                    arrowOffset = 8;
                }
                // Pushes the hint sprites and labels at the bottom down by this many pixels to
                // follow the taller box of some pages; 0 unless a page sets it.
                int extraY = 0;
                if (selectedIndex == 0) {
                    if (variant == 0) {
                        // Built once per needsRedraw; difficulty 5 passes 30 as the third argument
                        // where the others pass 10, and the y base alternates between panelHeight
                        // - 140 and - 120.
                        if (needsRedraw) {
                            if (difficulty == 1) {
                                this.buildPage(26, 26, 10, panelHeight - 140, 15);
                            } else if (difficulty == 2) {
                                this.buildPage(26, 26, 10, panelHeight - 120, 15);
                            } else if (difficulty == 3) {
                                this.buildPage(26, 26, 10, panelHeight - 140, 15);
                            } else if (difficulty == 4) {
                                this.buildPage(26, 26, 10, panelHeight - 120, 15);
                            } else if (difficulty == 5) {
                                this.buildPage(26, 26, 30, panelHeight - 120, 15);
                            } else if (difficulty == 6) {
                                this.buildPage(26, 26, 10, panelHeight - 140, 15);
                            }
                            needsRedraw = false;
                        }
                        // This page uses a 93-high box, so the hint sprites below move down 25
                        // pixels, and its text starts 70 rather than 80 pixels above linesStartY.
                        extraY = 25;
                        drawSelectedBox(0, 0, width, 93);
                        for (int row = 1; row < linesPerPage + 1; row++) {
                            if (row + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 70, 17);
                            }
                        }
                    } else {
                        if (needsRedraw) {
                            if (difficulty == 1) {
                                this.buildPage(33, 34, 10, panelHeight - 160, 15);
                            } else if (difficulty == 2) {
                                this.buildPage(33, 34, 10, panelHeight - 160, 15);
                            } else if (difficulty == 3) {
                                this.buildPage(33, 34, 10, panelHeight - 160, 15);
                            } else if (difficulty == 4) {
                                this.buildPage(33, 34, 10, panelHeight - 160, 15);
                            } else if (difficulty == 5) {
                                this.buildPage(33, 34, 30, panelHeight - 160, 15);
                            } else if (difficulty == 6) {
                                this.buildPage(33, 34, 10, panelHeight - 160, 15);
                            }
                            needsRedraw = false;
                        }
                        drawSelectedBox(0, 0, width, 68);
                        for (int row = 1; row < linesPerPage + 1; row++) {
                            if (row + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 80, 17);
                            }
                        }
                    }
                } else if (selectedIndex == 1) {
                    if (variant == 0) {
                        if (needsRedraw) {
                            if (difficulty == 1) {
                                this.buildPage(27, 27, 10, panelHeight - 160, 15);
                            } else if (difficulty == 2) {
                                this.buildPage(27, 27, 10, panelHeight - 140, 15);
                            } else if (difficulty == 3) {
                                this.buildPage(27, 27, 10, panelHeight - 160, 15);
                            } else if (difficulty == 4) {
                                this.buildPage(27, 27, 10, panelHeight - 160, 15);
                            } else if (difficulty == 5) {
                                this.buildPage(27, 27, 30, panelHeight - 160, 15);
                            } else if (difficulty == 6) {
                                this.buildPage(27, 27, 10, panelHeight - 160, 15);
                            }
                            needsRedraw = false;
                        }
                        // Only difficulty 2 lengthens this page's box, by 5 pixels, and the hints
                        // follow through extraY.
                        if (difficulty == 2) {
                            extraY = 5;
                        } else {
                            extraY = 0;
                        }
                        drawSelectedBox(0, 0, width, 68 + extraY);
                        for (int row = 1; row < linesPerPage + 1; row++) {
                            if (row + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 80, 17);
                            }
                        }
                    } else {
                        if (needsRedraw) {
                            if (difficulty == 1) {
                                this.buildPage(35, 35, 10, panelHeight - 160, 15);
                            } else if (difficulty == 2) {
                                this.buildPage(35, 35, 10, panelHeight - 160, 15);
                            } else if (difficulty == 3) {
                                this.buildPage(35, 35, 10, panelHeight - 160, 15);
                            } else if (difficulty == 4) {
                                this.buildPage(35, 35, 10, panelHeight - 160, 15);
                            } else if (difficulty == 5) {
                                this.buildPage(35, 35, 30, panelHeight - 140, 15);
                            } else if (difficulty == 6) {
                                this.buildPage(35, 35, 10, panelHeight - 160, 15);
                            }
                            needsRedraw = false;
                        }
                        // For this page it is difficulty 5 that adds 5 pixels to the box and the
                        // hints.
                        if (difficulty == 5) {
                            extraY = 5;
                        } else {
                            extraY = 0;
                        }
                        drawSelectedBox(0, 0, width, 68 + extraY);
                        for (int row = 1; row < linesPerPage + 1; row++) {
                            if (row + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 80, 17);
                            }
                        }
                    }
                } else if (selectedIndex == 2) {
                    if (needsRedraw) {
                        if (difficulty == 1) {
                            this.buildPage(28, 29, 10, panelHeight - 160, 15);
                        } else if (difficulty == 2) {
                            this.buildPage(28, 29, 10, panelHeight - 140, 15);
                        } else if (difficulty == 3) {
                            this.buildPage(28, 29, 10, panelHeight - 160, 15);
                        } else if (difficulty == 4) {
                            this.buildPage(28, 29, 10, panelHeight - 160, 15);
                        } else if (difficulty == 5) {
                            this.buildPage(28, 29, 30, panelHeight - 160, 15);
                        } else if (difficulty == 6) {
                            this.buildPage(28, 29, 10, panelHeight - 160, 15);
                        }
                        needsRedraw = false;
                    }
                    drawSelectedBox(0, 0, width, 68);
                    // Draws up to linesPerPage + 1 rows, and the bound lets the index reach
                    // lineCount, so lines must hold at least one entry more than lineCount.
                    for (int row = 1; row < linesPerPage + 2; row++) {
                        if (row + linesPerPage * pageIndex < lineCount + 2) {
                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                            this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 80, 17);
                        }
                    }
                } else if (selectedIndex == 3) {
                    if (needsRedraw) {
                        if (difficulty == 1) {
                            this.buildPage(30, 32, 10, panelHeight - 160, 15);
                        } else if (difficulty == 2) {
                            this.buildPage(30, 32, 10, panelHeight - 140, 15);
                        } else if (difficulty == 3) {
                            this.buildPage(30, 32, 10, panelHeight - 160, 15);
                        } else if (difficulty == 4) {
                            this.buildPage(30, 32, 10, panelHeight - 160, 15);
                        } else if (difficulty == 5) {
                            this.buildPage(30, 32, 30, panelHeight - 160, 15);
                        } else if (difficulty == 6) {
                            this.buildPage(30, 32, 10, panelHeight - 140, 15);
                        }
                        needsRedraw = false;
                    }
                    drawSelectedBox(0, 0, width, 68);
                    for (int row = 1; row < linesPerPage + 2; row++) {
                        if (row + linesPerPage * pageIndex < lineCount + 2) {
                            // Vector.elementAt throws ArrayIndexOutOfBoundsException past the end,
                            // so the catch ends the loop and the page shows only the lines that
                            // exist.
                            try {
                                currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                            } catch (ArrayIndexOutOfBoundsException ex) {
                                System.out.println("Error occured");
                                break;
                            }
                            this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 80, 17);
                        }
                    }
                }
                // The small sprite and string 253 appear only for pages 0 and 1; string 250 and
                // its sprite appear on every page but 3, all shifted by extraY.
                if (selectedIndex < 2) {
                    drawScaledSprite(graphics, panelWidth - 171, panelHeight - 149 + extraY, buttonImages[0], 16, 10, 5, 5);
                    this.drawText(graphics, readString(253), panelWidth - 164, panelHeight - 155 + extraY, 20);
                }
                if (selectedIndex != 3) {
                    drawScaledSprite(graphics, width - 25, 58 + extraY - frameOffset / 5, buttonImages[0], 65, 5, 24, 7);
                    this.drawText(graphics, readString(250), width - 30 + arrowOffset, panelHeight - 155 + extraY, 20);
                }
                break;
            }

            case 4:
                // Pause overlay during battle: fade 0 is the pause menu, fade 1 a waiting message,
                // fades 2 and 3 the item list and info panel.
                if (inBattle && !canContinue) {
                    if (fade == 0) {
                        this.setScreenClip(graphics);
                        graphics.setColor(0);
                        graphics.fillRect(0, 200, width, 8);
                        // Pausing sets frameTick to 1 after the increment, so it reads 1 while
                        // this menu is up and every even-frame blink stays off.
                        if (scenePaused) {
                            subState = 0;
                            frameTick = 1;
                            paintObjects();
                            drawBoard2();
                            scrollClouds();
                            updateRunners();
                            drawItem();
                            paintScene();
                            drawPlayer();
                        } else {
                            drawBoard2();
                            scrollClouds();
                            updateRunners();
                            drawHud();
                        }
                        // Centres the 104 by 67 dialog: (240 - 104) >> 1 = 68 and (320 - 67) >> 1
                        // = 126; the highlight strip moves 9 pixels per selectedIndex from y 144.
                        drawScaledSprite(graphics, width - 104 >> 1, height - 67 >> 1, dialogSprite, 0, 0, 104, 67);
                        drawScaledSprite(graphics, (width - 104 >> 1) + 5, (height - 67 >> 1) + 18 + selectedIndex * 9, dialogSprite, 3, 69, 93, 9);
                        // Labels are strings 193 to 197, 9 pixels apart from y 139, matching the
                        // highlight's 9-pixel step.
                        for (int i = 0; i < 5; i++) {
                            this.drawText(graphics, readString(193 + i), (width - 104 >> 1) + 5, (height - 67 >> 1) + 13 + i * 9, 7);
                        }
                    } else if (fade == 1) {
                        this.setScreenClip(graphics);
                        graphics.setFont(boldFont);
                        graphics.setColor(16777215);
                        drawSelectedBox(13 + offsetX, 35 + offsetY2 + 17, 95, 22);
                        // Unlike the menu dots, this counter keeps climbing after three dots, so
                        // it also measures how long the message has shown.
                        if (animTick2 == 0) {
                            this.drawText(graphics, readString(194), 24 + offsetX, 37 + offsetY2 + 17, 20);
                            ++animTick2;
                        } else if (animTick2 == 1) {
                            this.drawText(graphics, (new StringBuffer(String.valueOf(readString(194)))).append(".").toString(), 24 + offsetX, 37 + offsetY2 + 17, 20);
                            ++animTick2;
                        } else if (animTick2 == 2) {
                            this.drawText(graphics, (new StringBuffer(String.valueOf(readString(194)))).append("..").toString(), 24 + offsetX, 37 + offsetY2 + 17, 20);
                            ++animTick2;
                        } else if (animTick2 >= 3) {
                            this.drawText(graphics, (new StringBuffer(String.valueOf(readString(194)))).append("...").toString(), 24 + offsetX, 37 + offsetY2 + 17, 20);
                            ++animTick2;
                        }
                        // Once isDirty is set and at least seven frames have passed, request 2 is
                        // sent, the menu returns to fade 0 and the counter is cleared.
                        if (isDirty && animTick2 >= 7) {
                            requestCode = 2;
                            processPendingAction();
                            fade = 0;
                            isDirty = false;
                            animTick2 = 0;
                        }
                    } else if (fade == 2) {
                        // Gameplay drops menuImages each frame, so the panels reload it before
                        // drawing, but only while cleanupPending allows it.
                        if (menuImages == null && cleanupPending) {
                            loadMenuImages();
                            cleanupPending = false;
                        }
                        paintItemList();
                    } else if (fade == 3) {
                        if (menuImages == null && cleanupPending) {
                            loadMenuImages();
                            cleanupPending = false;
                        }
                        paintInfoPanel();
                    }
                } else if (canContinue && !inBattle) {
                    drawSelectedBox(32 + offsetX, 45 + offsetY2, 56, 20);
                    graphics.setFont(boldFont);
                    graphics.setColor(16777215);
                } else {
                    // Normal gameplay; a set exitRequested re-renders the state first, then
                    // clears.
                    if (exitRequested) {
                        this.renderState(timer2);
                        exitRequested = false;
                    }
                    // The paused path draws the scene with paintScene in place of spawnItems and
                    // skips updateStage, effects, updateFrame and the HUD.
                    if (scenePaused) {
                        paintObjects();
                        drawBoard2();
                        scrollClouds();
                        updateRunners();
                        drawItem();
                        paintScene();
                        drawPlayer();
                    } else {
                        // Clears the menu art during play; the pause panels reload it through
                        // loadMenuImages.
                        menuImages = null;
                        paintObjects();
                        drawBoard2();
                        scrollClouds();
                        updateRunners();
                        drawItem();
                        spawnItems();
                        drawPlayer();
                        updateStage();
                        // Loops to entityTypes.length, so activeFlags and effectType must be at
                        // least that long.
                        for (int i = 0; i < entityTypes.length; i++) {
                            if (activeFlags[i] > 0) {
                                drawEffect(i, effectType[i]);
                            }
                        }
                        updateFrame();
                        drawHud();
                        if (flashActive) {
                            // Blinks the icon on even frames below 10; from frame 10 on it stops
                            // and sets pendingAction to 4 for later handling.
                            if (frameTick < 10) {
                                if (frameTick % 2 == 0) {
                                    this.setScreenClip(graphics);
                                    graphics.drawImage(iconImages[5], 36 + offsetX, 55 + offsetY2, 20);
                                }
                            } else {
                                flashActive = false;
                                pendingAction = 4;
                            }
                        }
                        // Info panel for an entity of type 7 whose flag is set; selectedIndex 1 to
                        // 5 picks the page, each built once per needsRedraw at x argument 60.
                        if (activeIndex > -1) {
                            graphics.setFont(normalFont);
                            if (actionFlags2[activeIndex] && entityTypes[activeIndex] == 7) {
                                if (selectedIndex == 1) {
                                    if (needsRedraw) {
                                        if (difficulty == 1) {
                                            this.buildPage(178, 179, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 2) {
                                            this.buildPage(178, 179, 60, panelHeight - 120, 15);
                                        } else if (difficulty == 3) {
                                            this.buildPage(178, 179, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 4) {
                                            this.buildPage(178, 179, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 5) {
                                            this.buildPage(178, 179, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 6) {
                                            this.buildPage(178, 179, 60, panelHeight - 120, 15);
                                        }
                                        needsRedraw = false;
                                    }
                                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                                    for (int row = 1; row < linesPerPage + 1; row++) {
                                        if (row + linesPerPage * pageIndex < lineCount + 1) {
                                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                            this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 30, 17);
                                        }
                                    }
                                } else if (selectedIndex == 2) {
                                    // Page 2 has two variants; the second sets its text 5 pixels
                                    // lower than the first.
                                    if (variant == 0) {
                                        if (needsRedraw) {
                                            if (difficulty == 1) {
                                                this.buildPage(180, 181, 60, panelHeight - 140, 15);
                                            } else if (difficulty == 2) {
                                                this.buildPage(180, 181, 60, panelHeight - 140, 15);
                                            } else if (difficulty == 3) {
                                                this.buildPage(180, 181, 60, panelHeight - 120, 15);
                                            } else if (difficulty == 4) {
                                                this.buildPage(180, 181, 60, panelHeight - 140, 15);
                                            } else if (difficulty == 5) {
                                                this.buildPage(180, 181, 60, panelHeight - 140, 15);
                                            } else if (difficulty == 6) {
                                                this.buildPage(180, 181, 60, panelHeight - 120, 15);
                                            }
                                            needsRedraw = false;
                                        }
                                        drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                                        for (int row = 1; row < linesPerPage + 1; row++) {
                                            if (row + linesPerPage * pageIndex < lineCount + 1) {
                                                currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                                this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 30, 17);
                                            }
                                        }
                                    } else {
                                        if (needsRedraw) {
                                            if (difficulty == 1) {
                                                this.buildPage(182, 183, 60, panelHeight - 140, 15);
                                            } else if (difficulty == 2) {
                                                this.buildPage(182, 183, 60, panelHeight - 140, 15);
                                            } else if (difficulty == 3) {
                                                this.buildPage(182, 183, 60, panelHeight - 140, 15);
                                            } else if (difficulty == 4) {
                                                this.buildPage(182, 183, 60, panelHeight - 140, 15);
                                            } else if (difficulty == 5) {
                                                this.buildPage(182, 183, 60, panelHeight - 140, 15);
                                            } else if (difficulty == 6) {
                                                this.buildPage(182, 183, 60, panelHeight - 140, 15);
                                            }
                                            needsRedraw = false;
                                        }
                                        drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                                        for (int row = 1; row < linesPerPage + 1; row++) {
                                            if (row + linesPerPage * pageIndex < lineCount + 1) {
                                                currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                                this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 25, 17);
                                            }
                                        }
                                    }
                                } else if (selectedIndex == 3) {
                                    if (needsRedraw) {
                                        if (difficulty == 1) {
                                            this.buildPage(184, 186, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 2) {
                                            this.buildPage(184, 186, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 3) {
                                            this.buildPage(184, 186, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 4) {
                                            this.buildPage(184, 186, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 5) {
                                            this.buildPage(184, 186, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 6) {
                                            this.buildPage(184, 186, 60, panelHeight - 140, 15);
                                        }
                                        needsRedraw = false;
                                    }
                                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                                    for (int row = 1; row < linesPerPage + 1; row++) {
                                        if (row + linesPerPage * pageIndex < lineCount + 1) {
                                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                            this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 25, 17);
                                        }
                                    }
                                } else if (selectedIndex == 4) {
                                    if (needsRedraw) {
                                        if (difficulty == 1) {
                                            this.buildPage(187, 187, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 2) {
                                            this.buildPage(187, 187, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 3) {
                                            this.buildPage(187, 187, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 4) {
                                            this.buildPage(187, 187, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 5) {
                                            this.buildPage(187, 187, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 6) {
                                            this.buildPage(187, 187, 60, panelHeight - 140, 15);
                                        }
                                        needsRedraw = false;
                                    }
                                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                                    for (int row = 1; row < linesPerPage + 1; row++) {
                                        if (row + linesPerPage * pageIndex < lineCount + 1) {
                                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                            this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 30, 17);
                                        }
                                    }
                                } else if (selectedIndex == 5) {
                                    if (needsRedraw) {
                                        if (difficulty == 1) {
                                            this.buildPage(188, 190, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 2) {
                                            this.buildPage(188, 190, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 3) {
                                            this.buildPage(188, 190, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 4) {
                                            this.buildPage(188, 190, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 5) {
                                            this.buildPage(188, 190, 60, panelHeight - 140, 15);
                                        } else if (difficulty == 6) {
                                            this.buildPage(188, 190, 60, panelHeight - 140, 15);
                                        }
                                        needsRedraw = false;
                                    }
                                    drawSelectedBox(offsetX - 10, offsetY2, 140, 100);
                                    for (int row = 1; row < linesPerPage + 1; row++) {
                                        if (row + linesPerPage * pageIndex < lineCount + 1) {
                                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                            this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 30, 17);
                                        }
                                    }
                                }
                                // Pages 1 and 2 show string 250 with its sprite, pages 4 and 5
                                // show string 252 centred, and page 3 shows neither. arrowOffset
                                // here is whatever states 2 or 3 set last.
                                if (selectedIndex > 0 && selectedIndex < 3) {
                                    drawScaledSprite(graphics, 100 + offsetX, 85 + offsetY2, buttonImages[0], 65, 5, 24, 7);
                                    this.drawText(graphics, readString(250), 93 + offsetX + arrowOffset, 80 + offsetY2, 20);
                                } else if (selectedIndex > 3 && selectedIndex < 6) {
                                    this.drawText(graphics, readString(252), 55 + offsetX, 80 + offsetY2, 17);
                                }
                            }
                        }
                        this.setScreenClip(graphics);
                        // After 22 ticks, strings 191 and 192 are drawn near the bottom-right,
                        // moved left or right by a per-difficulty amount.
                        if (timer >= 22 && !actionFlags2[7]) {
                            int i = 0;
                            int firstShift;
                            int secondShift;
                            if (difficulty == 3) {
                                firstShift = -22;
                                secondShift = -10;
                            } else if (difficulty == 4 | difficulty == 5) {
                                firstShift = -10;
                                secondShift = -5;
                            } else if (difficulty == 6) {
                                firstShift = 10;
                                secondShift = 5;
                            } else {
                                firstShift = 0;
                                secondShift = 0;
                            }
                            graphics.setColor(16777215);
                            graphics.setFont(boldFont);
                            this.drawText(graphics, readString(191), width - 42 + firstShift, height - 100, 20);
                            this.drawText(graphics, readString(192), width - 42 + secondShift, height - 85, 20);
                            graphics.setFont(normalFont);
                        }
                        // String 254 is shown at the bottom-right only while the scene is not
                        // paused.
                        if (!scenePaused) {
                            this.drawText(graphics, readString(254), width - 38, height - 70, 20);
                        }
                        // Leaves gameplay for state 14: request 2 is sent and motion images
                        // unloaded first, and craftState 3 tells state 14 to restore stats
                        // afterwards.
                        if (craftState == 2) {
                            needsRedraw = true;
                            requestCode = 2;
                            processPendingAction();
                            unloadMotionImages();
                            craftState = 3;
                            subState = 0;
                            timer2 = 14;
                            darkMode = true;
                        } else if (gameOver) {
                            unloadMotionImages();
                            actionPhase = 0;
                            timer2 = 20;
                            releaseArrays();
                            needsRedraw2 = true;
                            fadeStep = 0;
                            stageActive = false;
                        }
                    }
                }
                break;

            case 5: 
                paintMenu();
                break;

            case 6: 
                drawFirstMenu();
                break;

            case 7: 
                drawBuildingMenu();
                break;

            case 8: 
                drawResearchMenu();
                break;

            case 9: 
                drawBoard();
                break;

            case 10: 
            case 13: 
                // Draws the scene until confirmed; once confirmed, the narrow dialog appears
                // unless enemyCount is 3.
                if (!confirmed) {
                    paintScene2();
                }
                if (confirmed && enemyCount != 3) {
                    drawNarrowDialog();
                }
                break;

            case 11: 
                if (confirmed) {
                    loadImages(0);
                    this.setScreenClip(bufferGraphics);
                    bufferGraphics.drawImage(tileImages[1], 0, 0, 20);
                    bufferGraphics.drawImage(tileImages[0], 0, height - tileImages[0].getHeight(), 20);
                    this.setScreenClip(bufferGraphics);
                }
                graphics.drawImage(backgroundImage, 0, 0, 20);
                if (cursorSide == 0) {
                    if (pendingAction == 12) {
                        graphics.drawImage(backgroundImage, 0, 0, 20);
                        pendingAction = 0;
                    }
                    drawSelectedBox(0, 0, width, 68);
                    graphics.setColor(16711680);
                    // Red (0xFF0000) outline around the selected row, 15 pixels per row from y 6,
                    // matching the 15-pixel text spacing.
                    graphics.drawRect(offsetX - 15, 6 + selectedIndex * 15, 145, 16);
                    for (int row = 1; row < linesPerPage + 2; row++) {
                        if (row + linesPerPage * pageIndex < lineCount + 2) {
                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                            this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 85, 17);
                        }
                    }
                } else {
                    // The other side blanks the screen and fires request 3 once per isDirty.
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, width, height);
                    if (isDirty) {
                        requestCode = 3;
                        processPendingAction();
                        isDirty = false;
                    }
                }
                break;

            case 12: {
                if (confirmed) {
                    loadImages(0);
                    this.setScreenClip(bufferGraphics);
                    bufferGraphics.drawImage(tileImages[1], 0, 0, 20);
                    bufferGraphics.drawImage(tileImages[0], 0, height - tileImages[0].getHeight(), 20);
                    this.setScreenClip(bufferGraphics);
                    // Adds a 10-pixel black bar at the bottom with a 21 by 7 sprite at the left
                    // and a 15 by 7 sprite at x width - 15, both at y height - 7.
                    bufferGraphics.setColor(0);
                    bufferGraphics.fillRect(0, height - 10, width, 10);
                    drawScaledSprite(bufferGraphics, 0, height - 7, buttonImages[0], 65, 19, 21, 7);
                    drawScaledSprite(bufferGraphics, width - 15, height - 7, buttonImages[0], 44, 5, 15, 7);
                }
                graphics.drawImage(backgroundImage, 0, 0, 20);
                // Redraws the 108 by 12 background strip at (bonusY, comboCount) from the same
                // spot, repainting that area with the background.
                drawScaledSprite(graphics, bonusY, comboCount, backgroundImage, bonusY, comboCount, 108, 12);
                // Adds one for each unlocked row to animTick2's current value, so the highlight
                // below is drawn only while the total is positive.
                for (int i = 0; i < 7; i++) {
                    if (unlockedItems[i + 3]) {
                        ++animTick2;
                    }
                }
                // The highlight band is 108 by 12 at y selectedIndex * 14 + 25, so selection 2
                // sits at y 53 + offsetY2.
                int highlightY = selectedIndex * 14 + 25 + offsetY2;
                if (animTick2 > 0) {
                    this.setScreenClip(graphics);
                    graphics.setColor(15885602);
                    graphics.fillRect(6 + offsetX, highlightY, 108, 12);
                }
                // Seven rows, 14 pixels apart from y 23: unlocked rows show their 1-based number
                // and one of strings 199 to 205, and locked rows are covered by a grey bar.
                for (int i = 0; i < 7; i++) {
                    int rowY = i * 14 + 23 + offsetY2;
                    if (unlockedItems[i + 3]) {
                        this.drawText(new StringBuffer(String.valueOf(1 + i)).append(".").append(readString(199 + i)).toString(), 0, 10 + offsetX, rowY, 20);
                    } else {
                        this.setScreenClip(graphics);
                        graphics.setColor(8690844);
                        graphics.fillRect(6 + offsetX, i * 14 + 25 + offsetY2, 108, 12);
                    }
                }
                // A total of zero means no row is unlocked, so a box with string 199 covers the
                // list.
                if (animTick2 == 0) {
                    drawSelectedBox(10 + offsetX, 55 + offsetY2, 100, 22);
                    graphics.setColor(16777215);
                    this.drawText(graphics, readString(199), 60 + offsetX, 58 + offsetY2, 17);
                }
                break;
            }

            case 14: 
                // Black screen where the message builds up one line per paint; each added line is
                // 12 pixels right of and 12 pixels above the one before.
                graphics.setColor(0);
                graphics.fillRect(0, 0, width, height);
                graphics.setColor(16777215);
                if (subState == 0) {
                    this.drawText(graphics, readString(24), 55 + offsetX, 60 + offsetY2, 20);
                    subState++;
                } else if (subState == 1) {
                    this.drawText(graphics, readString(24), 55 + offsetX, 60 + offsetY2, 20);
                    this.drawText(graphics, readString(25), 67 + offsetX, 48 + offsetY2, 20);
                    subState++;
                } else if (subState == 2) {
                    this.drawText(graphics, readString(24), 55 + offsetX, 60 + offsetY2, 20);
                    this.drawText(graphics, readString(25), 67 + offsetX, 48 + offsetY2, 20);
                    this.drawText(graphics, readString(25), 79 + offsetX, 36 + offsetY2, 20);
                    // After the third step the game always returns to state 3 with needsRedraw2;
                    // coming from the craft path, it also rolls a new variant.
                    if (craftState == 3) {
                        // The unsigned shift makes the value non-negative, so % 2 gives only 0 or
                        // 1.
                        variant = (random.nextInt() >>> 1) % 2;
                        subState = 0;
                        timer2 = 3;
                        needsRedraw2 = true;
                        // Restores 20 to each stat; with stats[2] at 90 and stats[4] at 100, 90 +
                        // 20 = 110 is cut back to 100.
                        stats[2] += 20;
                        stats[3] += 20;
                        // 회복 후 최대값을 넘지 않도록 제한
                        if (stats[2] > stats[4]) {
                            stats[2] = stats[4];
                        }
                        if (stats[3] > stats[5]) {
                            stats[3] = stats[5];
                        }
                    } else {
                        subState = 0;
                        timer2 = 3;
                        needsRedraw2 = true;
                    }
                }
                break;

            case 15: 
                if (!confirmed) {
                    paintScene2();
                }
                // Any enemyHp but 1 paints the round; with enemyHp 1 and confirmed, the results
                // line and dialog are shown instead.
                if (enemyHp != 1) {
                    this.paintRound();
                } else if (confirmed && enemyHp == 1) {
                    // On a 240-wide screen string 216 with bonusTimer is drawn at x 120 - 116 = 4
                    // and string 217 with scores[3] at x 120 - 57 = 63.
                    this.drawText(graphics, (new StringBuffer(String.valueOf(readString(216)))).append(bonusTimer).toString(), (width >> 1) - 83 - 33, 0, 20);
                    this.drawText(graphics, (new StringBuffer(String.valueOf(readString(217)))).append(scores[3]).toString(), (width >> 1) - 32 - 25, 0, 20);
                    this.drawNarrowDialog();
                }
                break;

            case 20: 
                if (confirmed) {
                    loadImages(0);
                    this.setScreenClip(bufferGraphics);
                    bufferGraphics.drawImage(tileImages[1], 0, 0, 20);
                    bufferGraphics.drawImage(tileImages[0], 0, height - tileImages[0].getHeight(), 20);
                    this.setScreenClip(bufferGraphics);
                }
                graphics.drawImage(backgroundImage, 0, 0, 20);
                // The list is drawn at ((240 - 100) >> 1, 320 >> 1) = (70, 160), and endImages[1]
                // is centred horizontally 40 pixels below offsetY2.
                drawScrollingList(graphics, width - 100 >> 1, height >> 1, 20, 110);
                drawScaledSprite(graphics, width - endImages[1].getWidth() >> 1, 40 + offsetY2, endImages[1], 0, 0, endImages[1].getWidth(), endImages[1].getHeight());
                // Counts frames spent here, held at 5 once reached.
                ++fadeStep;
                if (fadeStep > 5) {
                    fadeStep = 5;
                }
                break;

            case 21: 
                if (confirmed) {
                    loadImages(0);
                    this.setScreenClip(bufferGraphics);
                    bufferGraphics.drawImage(tileImages[1], 0, 0, 20);
                    bufferGraphics.drawImage(tileImages[0], 0, height - tileImages[0].getHeight(), 20);
                    this.setScreenClip(bufferGraphics);
                }
                graphics.drawImage(backgroundImage, 0, 0, 20);
                drawScrollingList(graphics, width - 100 >> 1, height >> 1, 20, 110);
                drawScaledSprite(graphics, width - endImages[0].getWidth() >> 1, 25 + offsetY2, endImages[0], 0, 0, endImages[0].getWidth(), endImages[0].getHeight());
                // When isDirty is set, finishStage runs before request 4 is sent, and the flag
                // makes this happen only once.
                if (isDirty) {
                    finishStage();
                    requestCode = 4;
                    processPendingAction();
                    isDirty = false;
                }
                break;

            case 25: 
                paintItemList();
                break;

            case 26: 
                paintInfoPanel();
                break;

            case 28: 
                paintHelpScreen();
                break;

            case 31: 
                this.setScreenClip(graphics);
                graphics.drawImage(menuImages[0], 0, 0, 20);
                // Six-bar menu laid out like states 1 and 30, with a 7 by 7 sprite at the
                // bottom-right corner (233, 313) and string 6 to its left.
                for (int i = 0; i < 6; i++) {
                    graphics.drawImage(menuImages[1], 0, 26 + i * (menuImages[1].getHeight() + 5), 0);
                    if (i == selectedIndex) {
                        graphics.drawImage(menuImages[2], 1, 31 + i * (menuImages[1].getHeight() + 5), 0);
                    }
                }
                for (int row = 1; row < linesPerPage + 1; row++) {
                    if (row + linesPerPage * pageIndex < lineCount + 1) {
                        currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                        this.drawText(graphics, currentLine, menuImages[2].getWidth() + 5, 2 + row * (menuImages[1].getHeight() + 5), 20);
                    }
                }
                drawScaledSprite(graphics, width - 7, height - 7, buttonImages[0], 21, 5, 7, 7);
                this.drawText(graphics, readString(6), width - 18, height - 12, 20);
                break;

            default:
                break;
        }
        
        // Catches craftState 2 from any state: the switch to state 14 also activates engine2 when
        // bonusStep is positive. The gameplay path already moved craftState to 3, so this block
        // does not run again there.
        if (craftState == 2) {
            craftState = 3;
            subState = 0;
            timer2 = 14;
            darkMode = true;
            if (bonusStep > 0) {
                this.engine2.setActive(true);
            }
        }
        // Marked on every paint, whatever the state.
        inMenu = true;
        if (collided) {
            collided = false;
        }
    }
}
