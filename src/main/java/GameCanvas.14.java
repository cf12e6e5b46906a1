/*
 * Draws the game's text screens on a MIDP Canvas: paged message panels, an item list, a help
 * screen and an info panel of six rows, along with a sprite-sheet blitter and a key mapper. Every
 * paint method works on the shared graphics field and first resets the clip to the whole screen.
 * It then reads the paged text in the static lines Vector through linesPerPage, pageIndex and
 * lineCount. Message text is built through buildPage only while needsRedraw is set, and the flag
 * is then cleared so later frames reuse it. Sprite regions go through drawScaledSprite, which
 * narrows the clip to the region it draws.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All screen state lives in public fields that the private paint helpers read and update. The
 * helpers take no parameters and return nothing, so the screen drawn depends only on field values
 * such as messageMode, selectedIndex, difficulty and the paging counters.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public X_Inline controller;
    public boolean runningFlag = false;
    /**
     * Divided by 5 (or by 20 on the help screen) to make the arrow sprite and labels bob. At the
     * initial 20, the arrow in paintMessage sits at y 58 - 4 = 54.
     */
    public int animationFrame = 20;
    /**
     * Width and height default to 240 by 320 and feed every right-aligned and bottom-aligned
     * position, such as screenWidth - 24 for the right-hand button.
     */
    public int screenWidth = 240;
    public int screenHeight = 320;
    /**
     * Vertical offsets are derived from this value. With the default 204, panelHeight - 155 gives
     * the arrow label y of 49, and panelHeight - 160 gives 44 as the buildPage argument.
     */
    public int panelHeight = 204;
    /**
     * Target of every paint helper; it must be assigned before any of them runs.
     */
    public Graphics graphics;
    public int OFFSET_X;
    public int selectedIndex;
    public int[] primaryValues;
    public int[] secondaryValues;
    public int[] tertiaryValues;
    public int[][] valueGrid;
    /**
     * In the list and help screens this acts as the last page index: the next button shows while
     * pageIndex < coinsCount, and the back button moves to the right-hand slot when pageIndex
     * equals it.
     */
    public int coinsCount;
    /**
     * Paging rule used by every text loop: slot line (1..linesPerPage) on page pageIndex shows
     * element line + linesPerPage * pageIndex - 1 of lines, and only while that 1-based position
     * is at most lineCount.
     */
    public int linesPerPage;
    /**
     * Static, so the last drawn line and the lines Vector are shared by every instance of this
     * canvas.
     */
    public static String currentLine = null;
    public static Vector lines;
    public int lineCount;
    public int pageIndex;
    public int linesStartY;
    public boolean needsRedraw;
    /**
     * Set from difficulty by paintItemList and paintHelpScreen, then reused by paintMessage to
     * shift its arrow label. Difficulty values outside 1..6 leave the previous value in place.
     */
    public int arrowOffset;
    public int difficulty;
    public int messageMode;
    /**
     * Indexes 0..2 hold the ranked table and index 3 holds the score that paintMessage shows
     * separately or inserts into the table.
     */
    public int[] highScores;
    /**
     * Used as rewards[actionPhase - 3], so it must be at least 3 and within the rewards array when
     * message mode 0 with selection 0 is drawn.
     */
    public byte actionPhase;
    public int[] rewards;
    public int bonusStep;
    public int soundLevel;
    public Image[] gameFieldImages;
    public Image[] introImageArray;
    public Image[] iconImages;
    public Image[] cardButtonImages;
    public Image[] frameImages;
    public Font terrainFont;

    /**
     * Chooses a panel by messageMode (0, 2, 3, 4, 5 or 6) and then by selectedIndex. Any other
     * mode only resets the clip and draws nothing.
     */
    private void paintMessage() {
        setScreenClip(graphics);
        // Mode 0 has three sub-screens: a reward text page, a second text page, and the top three
        // high scores.
        if (messageMode == 0) {
            if (selectedIndex == 0) {
                // For any difficulty from 1 to 6 the same string ids and geometry go to buildPage.
                // The flag is cleared even when difficulty is outside that range, so lines keeps
                // its previous content.
                if (needsRedraw) {
                    if (difficulty == 1) {
                        buildPage(224, 224, 10, panelHeight - 160, 15);
                    } else if (difficulty == 2) {
                        buildPage(224, 224, 10, panelHeight - 160, 15);
                    } else if (difficulty == 3) {
                        buildPage(224, 224, 10, panelHeight - 160, 15);
                    } else if (difficulty == 4) {
                        buildPage(224, 224, 10, panelHeight - 160, 15);
                    } else if (difficulty == 5) {
                        buildPage(224, 224, 10, panelHeight - 160, 15);
                    } else if (difficulty == 6) {
                        buildPage(224, 224, 10, panelHeight - 160, 15);
                    }
                    needsRedraw = false;
                }
                drawSelectedBox(0, 0, screenWidth, 68);
                // Header built from string 222, the reward for the current phase and string 223.
                // The reward index is actionPhase - 3, so for actionPhase 3 it reads rewards[0].
                drawText(graphics, (new StringBuffer(String.valueOf(readString(222)))).append(rewards[actionPhase - 3]).append(readString(223)).toString(), (screenWidth - 166), 6, 20);
                // Text starts 60 pixels higher than on the full screens. For example, with
                // linesStartY 100, slot 1 is drawn at y 100 + 15 - 60 = 55.
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + OFFSET_X, linesStartY + line * 15 - 60, 17);
                    }
                }

                // Next-arrow region (65,5) sized 24x7 from the button sheet, placed at the right
                // edge and bobbing with animationFrame.
                drawScaledSprite(graphics, screenWidth - 25, 58 - animationFrame / 5, cardButtonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);

            } else if (selectedIndex == 1) {
                if (needsRedraw) {
                    if (difficulty == 1) {
                        buildPage(225, 225, 10, panelHeight - 160, 15);
                    } else if (difficulty == 2) {
                        buildPage(225, 225, 10, panelHeight - 160, 15);
                    } else if (difficulty == 3) {
                        buildPage(225, 225, 10, panelHeight - 160, 15);
                    } else if (difficulty == 4) {
                        buildPage(225, 225, 10, panelHeight - 160, 15);
                    } else if (difficulty == 5) {
                        buildPage(225, 225, 10, panelHeight - 160, 15);
                    } else if (difficulty == 6) {
                        buildPage(225, 225, 10, panelHeight - 160, 15);
                    }
                    needsRedraw = false;
                }
                drawSelectedBox(0, 0, screenWidth, 68);

                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        // This page uses an offset of 80 instead of 60, so its text sits 20 pixels
                        // higher than the first page.
                        drawText(graphics, currentLine, 60 + OFFSET_X, linesStartY + line * 15 - 80, 17);
                    }
                }
                drawScaledSprite(graphics, screenWidth - 25, 58 - animationFrame / 5, cardButtonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);

            } else if (selectedIndex == 2) {

                // Plain table of the stored top three, highScores[0] to highScores[2], with no
                // highlighted entry.
                drawSelectedBox(0, 0, screenWidth, 68);

                drawText(graphics, readString(226), 60 + OFFSET_X, 6, 17);
                drawText(graphics, "1.", 36 + OFFSET_X, 21, 20);

                drawText(graphics, (new StringBuffer(String.valueOf(highScores[0]))).toString(), 50 + OFFSET_X, 21, 20);
                drawText(graphics, "2.", 36 + OFFSET_X, 36, 20);
                drawText(graphics, (new StringBuffer(String.valueOf(highScores[1]))).toString(), 50 + OFFSET_X, 36, 20);
                drawText(graphics, "3.", 36 + OFFSET_X, 51, 20);
                drawText(graphics, (new StringBuffer(String.valueOf(highScores[2]))).toString(), 50 + OFFSET_X, 51, 20);

                drawScaledSprite(graphics, screenWidth - 25, 58 - animationFrame / 5, cardButtonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);
            }
        } else if (messageMode == 2) {
            if (selectedIndex == 0) {
                if (needsRedraw) {
                    if (difficulty == 1) {
                        buildPage(228, 229, 10, panelHeight - 160, 15);
                    } else if (difficulty == 2) {
                        buildPage(228, 229, 10, panelHeight - 160, 15);
                    } else if (difficulty == 3) {
                        buildPage(228, 229, 10, panelHeight - 160, 15);
                    } else if (difficulty == 4) {
                        buildPage(228, 229, 10, panelHeight - 160, 15);
                    } else if (difficulty == 5) {
                        buildPage(228, 229, 10, panelHeight - 160, 15);
                    } else if (difficulty == 6) {
                        // Only difficulty 6 builds this page with panelHeight - 140 rather than -
                        // 160.
                        buildPage(228, 229, 10, panelHeight - 140, 15);
                    }
                    needsRedraw = false;
                }
                // For difficulty 2 the box grows by 10. For difficulty 6 it grows by 15 and the
                // text moves 5 pixels down. For example, at difficulty 6 the box is 93 high and
                // slot 1 lands at linesStartY + 14 - 60.
                int lineShift = 0;
                int boxExtra = 0;
                if (difficulty == 2) {
                    boxExtra = 10;
                } else if (difficulty == 6) {
                    boxExtra = 15;
                    lineShift = 5;
                }
                drawSelectedBox(0, 0, screenWidth, 78 + boxExtra);

                // The label and highScores[3] share one row at y 6. The score's x is 50 + OFFSET_X
                // - 5 + 30, which is 75 + OFFSET_X.
                drawText(graphics, readString(227), 6 + OFFSET_X - 5, 6, 20);
                drawText(graphics, (new StringBuffer(String.valueOf(highScores[3]))).toString(), 50 + OFFSET_X - 5 + 30, 6, 20);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        // Rows here are 14 pixels apart instead of the usual 15, which fits the
                        // extra score row at the top.
                        drawText(graphics, currentLine, 60 + OFFSET_X, linesStartY + line * 14 - (65 - lineShift), 17);
                    }
                }
                // The arrow and its label move down by boxExtra so they stay at the bottom of the
                // taller box.
                drawScaledSprite(graphics, screenWidth - 25, 63 + boxExtra - (animationFrame / 5), cardButtonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155) + 5 + boxExtra, 20);

            } else if (selectedIndex == 1) {
                if (needsRedraw) {
                    if (difficulty == 1) {
                        buildPage(230, 230, 10, panelHeight - 160, 15);
                    } else if (difficulty == 2) {
                        buildPage(230, 230, 10, panelHeight - 160, 15);
                    } else if (difficulty == 3) {
                        // Difficulties 3, 5 and 6 use panelHeight - 140 for this page; the others
                        // use - 160.
                        buildPage(230, 230, 10, panelHeight - 140, 15);
                    } else if (difficulty == 4) {
                        buildPage(230, 230, 10, panelHeight - 160, 15);
                    } else if (difficulty == 5) {
                        buildPage(230, 230, 10, panelHeight - 140, 15);
                    } else if (difficulty == 6) {
                        buildPage(230, 230, 10, panelHeight - 140, 15);
                    }
                    needsRedraw = false;
                }
                int lineShift = 0;
                int boxExtra = 0;

                // The box grows for the same difficulties that got the - 140 page geometry, plus
                // difficulty 2.
                if (difficulty == 2 || difficulty == 3 || difficulty == 5) {
                    boxExtra = 10;
                } else if (difficulty == 6) {
                    boxExtra = 15;
                    lineShift = 5;
                }
                drawSelectedBox(0, 0, screenWidth, 78 + boxExtra);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + OFFSET_X, linesStartY + line * 15 - (80 - lineShift), 17);
                    }
                }
                // Closing label at the bottom of the box, moved down with boxExtra. This
                // sub-screen draws no arrow sprite.
                drawText(graphics, readString(252), 55 + OFFSET_X, 59 + boxExtra, 17);

            }
        } else if (messageMode == 3) {
            if (selectedIndex == 0) {
                drawSelectedBox(0, 0, screenWidth, 68);

                drawText(graphics, readString(226), 60 + OFFSET_X, 6, 17);
                drawText(graphics, "1.", 36 + OFFSET_X, 21, 20);
                // Yellow for the inserted score, then back to white so the following ranks draw in
                // the normal colour.
                graphics.setColor(0xffff00);
                drawText(graphics, (new StringBuffer(String.valueOf(highScores[3]))).toString(), 50 + OFFSET_X, 21, 20);
                graphics.setColor(0xffffff);
                drawText(graphics, "2.", 36 + OFFSET_X, 36, 20);

                drawText(graphics, (new StringBuffer(String.valueOf(highScores[0]))).toString(), 50 + OFFSET_X, 36, 20);
                drawText(graphics, "3.", 36 + OFFSET_X, 51, 20);
                drawText(graphics, (new StringBuffer(String.valueOf(highScores[1]))).toString(), 50 + OFFSET_X, 51, 20);

                drawScaledSprite(graphics, screenWidth - 25, 58 - animationFrame / 5, cardButtonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);
            } else if (selectedIndex == 1) {
                if (needsRedraw) {
                    if (difficulty == 1) {
                        buildPage(231, 232, 10, panelHeight - 160, 15);
                    } else if (difficulty == 2) {
                        buildPage(231, 232, 10, panelHeight - 160, 15);
                    } else if (difficulty == 3) {
                        buildPage(231, 232, 10, panelHeight - 160, 15);
                    } else if (difficulty == 4) {
                        buildPage(231, 232, 10, panelHeight - 160, 15);
                    } else if (difficulty == 5) {
                        buildPage(231, 232, 10, panelHeight - 160, 15);
                    } else if (difficulty == 6) {
                        buildPage(231, 232, 10, panelHeight - 160, 15);
                    }
                    needsRedraw = false;
                }
                drawSelectedBox(0, 0, screenWidth, 78);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + OFFSET_X, linesStartY + line * 15 - 80, 17);
                    }
                }
                drawText(graphics, readString(252), 55 + OFFSET_X, 54, 17);
            }
        } else if (messageMode == 4) {
            if (selectedIndex == 0) {
                drawSelectedBox(0, 0, screenWidth, 68);

                drawText(graphics, readString(226), 60 + OFFSET_X, 6, 17);
                drawText(graphics, "1.", 36 + OFFSET_X, 21, 20);
                drawText(graphics, (new StringBuffer(String.valueOf(highScores[0]))).toString(), 50 + OFFSET_X, 21, 20);
                drawText(graphics, "2.", 36 + OFFSET_X, 36, 20);
                // Mode 4 inserts the latest score at rank 2, between highScores[0] and
                // highScores[1].
                graphics.setColor(0xffff00);
                drawText(graphics, (new StringBuffer(String.valueOf(highScores[3]))).toString(), 50 + OFFSET_X, 36, 20);
                graphics.setColor(0xffffff);
                drawText(graphics, "3.", 36 + OFFSET_X, 51, 20);

                drawText(graphics, (new StringBuffer(String.valueOf(highScores[1]))).toString(), 50 + OFFSET_X, 51, 20);

                drawScaledSprite(graphics, screenWidth - 25, 58 - animationFrame / 5, cardButtonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);
            } else if (selectedIndex == 1) {
                if (needsRedraw) {
                    if (difficulty == 1) {
                        buildPage(233, 233, 10, panelHeight - 160, 15);
                    } else if (difficulty == 2) {
                        buildPage(233, 233, 10, panelHeight - 160, 15);
                    } else if (difficulty == 3) {
                        buildPage(233, 233, 10, panelHeight - 160, 15);
                    } else if (difficulty == 4) {
                        buildPage(233, 233, 10, panelHeight - 160, 15);
                    } else if (difficulty == 5) {
                        buildPage(233, 233, 10, panelHeight - 160, 15);
                    } else if (difficulty == 6) {
                        buildPage(233, 233, 10, panelHeight - 160, 15);
                    }
                    needsRedraw = false;
                }
                drawSelectedBox(0, 0, screenWidth, 78);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + OFFSET_X, linesStartY + line * 15 - 80, 17);
                    }
                }

                drawText(graphics, readString(252), 55 + OFFSET_X, 54, 17);
            }
        } else if (messageMode == 5) {
            if (selectedIndex == 0) {
                drawSelectedBox(0, 0, screenWidth, 68);

                drawText(graphics, readString(226), 60 + OFFSET_X, 6, 17);
                drawText(graphics, "1.", 36 + OFFSET_X, 21, 20);
                drawText(graphics, (new StringBuffer(String.valueOf(highScores[0]))).toString(), 50 + OFFSET_X, 21, 20);
                drawText(graphics, "2.", 36 + OFFSET_X, 36, 20);

                drawText(graphics, (new StringBuffer(String.valueOf(highScores[1]))).toString(), 50 + OFFSET_X, 36, 20);
                drawText(graphics, "3.", 36 + OFFSET_X, 51, 20);
                // Mode 5 inserts the latest score at rank 3, after highScores[0] and
                // highScores[1].
                graphics.setColor(0xffff00);
                drawText(graphics, (new StringBuffer(String.valueOf(highScores[3]))).toString(), 50 + OFFSET_X, 51, 20);

                drawScaledSprite(graphics, screenWidth - 25, 58 - animationFrame / 5, cardButtonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);
            } else if (selectedIndex == 1) {
                if (needsRedraw) {
                    if (difficulty == 1) {
                        buildPage(234, 235, 10, panelHeight - 160, 15);
                    } else if (difficulty == 2) {
                        buildPage(234, 235, 10, panelHeight - 160, 15);
                    } else if (difficulty == 3) {
                        buildPage(234, 235, 10, panelHeight - 160, 15);
                    } else if (difficulty == 4) {
                        buildPage(234, 235, 10, panelHeight - 160, 15);
                    } else if (difficulty == 5) {
                        buildPage(234, 235, 10, panelHeight - 160, 15);
                    } else if (difficulty == 6) {
                        buildPage(234, 235, 10, panelHeight - 160, 15);
                    }
                    needsRedraw = false;
                }
                drawSelectedBox(0, 0, screenWidth, 78);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + OFFSET_X, linesStartY + line * 15 - 80, 17);
                    }
                }
                drawText(graphics, readString(252), 55 + OFFSET_X, 54, 17);
            }
        } else if (messageMode == 6) {
            // Same order as mode 3, with highScores[3] first, but the arrow is drawn at a fixed y
            // of 58 instead of bobbing.
            if (selectedIndex == 0) {
                drawSelectedBox(0, 0, screenWidth, 68);
                drawText(graphics, readString(226), 60 + OFFSET_X, 6, 17);
                drawText(graphics, "1.", 36 + OFFSET_X, 21, 20);
                graphics.setColor(0xffff00);

                drawText(graphics, (new StringBuffer(String.valueOf(highScores[3]))).toString(), 50 + OFFSET_X, 21, 20);
                graphics.setColor(0xffffff);
                drawText(graphics, "2.", 36 + OFFSET_X, 36, 20);

                drawText(graphics, (new StringBuffer(String.valueOf(highScores[0]))).toString(), 50 + OFFSET_X, 36, 20);
                drawText(graphics, "3.", 36 + OFFSET_X, 51, 20);
                drawText(graphics, (new StringBuffer(String.valueOf(highScores[1]))).toString(), 50 + OFFSET_X, 51, 20);

                drawScaledSprite(graphics, screenWidth - 25, 58, cardButtonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);
            } else if (selectedIndex == 1) {
                if (needsRedraw) {
                    if (difficulty == 1) {
                        buildPage(236, 237, 10, panelHeight - 160, 15);
                    } else if (difficulty == 2) {
                        buildPage(236, 237, 10, panelHeight - 160, 15);
                    } else if (difficulty == 3) {
                        buildPage(236, 237, 10, panelHeight - 160, 15);
                    } else if (difficulty == 4) {
                        buildPage(236, 237, 10, panelHeight - 160, 15);
                    } else if (difficulty == 5) {
                        buildPage(236, 237, 10, panelHeight - 160, 15);
                    } else if (difficulty == 6) {
                        buildPage(236, 237, 10, panelHeight - 160, 15);
                    }
                    needsRedraw = false;
                }
                drawSelectedBox(0, 0, screenWidth, 78);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + OFFSET_X, linesStartY + line * 15 - 80, 17);
                    }
                }
                // Extra sprite region (0,5) sized 10x5 drawn at the closing label's x and y 59,
                // before the label itself.
                drawScaledSprite(graphics, 55 + OFFSET_X, 59, cardButtonImages[0], 0, 5, 10, 5);
                drawText(graphics, readString(252), 55 + OFFSET_X, 54, 17);
            }
        }
    }

    /**
     * Shows the current page of lines over the background image, with the left soft label and the
     * next and back buttons placed by page position.
     */
    private void paintItemList() {
        setScreenClip(graphics);
        graphics.drawImage(gameFieldImages[0], 0, 0, 20 );
        // Only this screen switches to terrainFont before drawing text; the other screens keep
        // whatever font is already set.
        graphics.setFont(terrainFont);
        // Uses the full-screen offset: slot line is drawn at linesStartY + line * 15. For example,
        // with linesStartY 40, slot 2 lands at y 70.
        for (int line = 1; line < linesPerPage + 1; line++) {
            if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                drawText(graphics, currentLine, 60 + OFFSET_X, linesStartY + line * 15, 17);
            }
        }

        // Shifts the right-hand labels left by a difficulty-dependent amount. Difficulty 6 is
        // caught by the 4-or-6 test, so it gets -30.
        if (difficulty == 1) {
            arrowOffset = 0;
        } else if (difficulty == 2) {
            arrowOffset = -18;
        } else if (difficulty == 3 || difficulty == 5) {
            arrowOffset = -14;
        } else if (difficulty == 4 || difficulty == 6) {
            arrowOffset = -30;
        } else if (difficulty == 6) {
            arrowOffset = 4;
        }

        drawScaledSprite(graphics, 0, screenHeight - 7, cardButtonImages[0], 21, 5, 23, 7);
        drawText(graphics, readString(249), 7, screenHeight - 12, 20);
        // Next is shown on every page before the last. With coinsCount 2, pages 0 and 1 show it
        // and page 2 does not.
        if (pageIndex < coinsCount) {
            drawScaledSprite(graphics, screenWidth - 24, screenHeight - 7, cardButtonImages[0], 65, 5, 24, 7);
            drawText(graphics, readString(250), (screenWidth - 32) + arrowOffset, screenHeight - 12, 20);
        }
        if (pageIndex > 0) {
            // On the last page the next button is absent, so back takes its right-edge slot.
            // Otherwise back sits at screenWidth - 60 plus arrowOffset, left of next.
            if (pageIndex == coinsCount) {
                drawScaledSprite(graphics, screenWidth - 24, screenHeight - 7, cardButtonImages[0], 0, 27, 20, 7);
                drawText(graphics, readString(251), screenWidth - 17, screenHeight - 12, 20);
            } else {
                drawScaledSprite(graphics, (screenWidth - 60) + arrowOffset, screenHeight - 7, cardButtonImages[0], 0, 27, 20, 7);
                drawText(graphics, readString(251), (screenWidth - 53) + arrowOffset, screenHeight - 12, 20);
            }
        }
        // A garbage collection request is made after every paint of this screen.
        System.gc();
    }

    /**
     * Six row bars are spaced by the bar image height plus 5, starting at y 26. The selection
     * marker is drawn on row selectedIndex * 2, so only rows 0, 2 and 4 can be highlighted.
     */
    private void paintInfoPanel() {
        setScreenClip(graphics);
        graphics.drawImage(gameFieldImages[0], 0, 0, 20 );
        for (int row = 0; row < 6; row++) {
            graphics.drawImage(gameFieldImages[1], 0, 26 + row * (gameFieldImages[1].getHeight() + 5), 0);
            if (row == selectedIndex * 2) {
                // The marker sits 1 pixel right and 5 pixels lower than its bar. With a bar height
                // of 20, row 2 has its bar at y 76 and its marker at y 81.
                graphics.drawImage(gameFieldImages[2], 1, 31 + row * (gameFieldImages[1].getHeight() + 5), 0);
            }
        }
        for (int line = 1; line < linesPerPage + 1; line++) {
            if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                // Text slots map to even rows. With a bar height of 20, slot 1 is drawn at y 2 + 2
                // * 25 - 27 = 25.
                int rowIndex = line * 2;
                drawText(graphics, currentLine, gameFieldImages[2].getWidth() + 5, 2 + (rowIndex * (gameFieldImages[1].getHeight() + 5)) - 27, 20);
            }
        }
        // The first value slot shows string 12 when bonusStep is 0 and string 11 for any other
        // value.
        if (bonusStep == 0) {
            drawText(graphics, readString(12), gameFieldImages[2].getWidth() + 16, (panelHeight - 150), 0);
        } else {
            drawText(graphics, readString(11), gameFieldImages[2].getWidth() + 16, (panelHeight - 150), 0);
        }

        // soundLevel is stored 0-based and shown 1-based, so 0 appears as "1".
        drawText(graphics, (new StringBuffer(String.valueOf(soundLevel + 1))).toString(), gameFieldImages[2].getWidth() + 16, (panelHeight - 97), 0);
        drawText(graphics, readString(13), gameFieldImages[2].getWidth() + 16, (panelHeight - 46), 0);
        drawScaledSprite(graphics, 0, screenHeight - 7, cardButtonImages[0], 21, 5, 23, 7);
        drawText(graphics, readString(249), 7, screenHeight - 12, 20);
    }

    /**
     * Same paging and button layout as paintItemList but with help string ids 34 to 36. It does
     * not change the font or request garbage collection, and its left label bobs by animationFrame
     * / 20.
     */
    private void paintHelpScreen() {
        setScreenClip(graphics);
        graphics.drawImage(gameFieldImages[0], 0, 0, 20 );
        for (int line = 1; line < linesPerPage + 1; line++) {
            if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                drawText(graphics, currentLine, 60 + OFFSET_X, linesStartY + line * 15, 17);
            }
        }

        if (difficulty == 1) {
            arrowOffset = 0;
        } else if (difficulty == 2) {
            arrowOffset = -18;
        } else if (difficulty == 3 || difficulty == 5) {
            arrowOffset = -14;
        } else if (difficulty == 4 || difficulty == 6) {
            arrowOffset = -30;
        } else if (difficulty == 6) {
            arrowOffset = 4;
        }
        drawScaledSprite(graphics, 0, screenHeight - 7, cardButtonImages[0], 21, 5, 23, 7);
        drawText(graphics, readString(34), 7, (screenHeight - 12) - (animationFrame / 20), 20);
        if (pageIndex < coinsCount) {
            drawScaledSprite(graphics, screenWidth - 24, screenHeight - 7, cardButtonImages[0], 65, 5, 24, 7);
            drawText(graphics, readString(35), (screenWidth - 32) + arrowOffset, screenHeight - 12, 20);
        }
        if (pageIndex > 0) {
            if (pageIndex == coinsCount) {
                drawScaledSprite(graphics, screenWidth - 24, screenHeight - 7, cardButtonImages[0], 0, 27, 20, 7);
                drawText(graphics, readString(36), screenWidth - 17, screenHeight - 12, 20);
            } else {
                drawScaledSprite(graphics, (screenWidth - 60) + arrowOffset, screenHeight - 7, cardButtonImages[0], 0, 27, 20, 7);
                drawText(graphics, readString(36), (screenWidth - 53) + arrowOffset, screenHeight - 12, 20);
            }
        }
    }

    /**
     * Every paint helper calls this first because drawScaledSprite leaves the clip narrowed to its
     * last region.
     */
    private void setScreenClip(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
    }

    // Draws a region of a sprite sheet; for some sheets the region is scaled up to match the larger image.
    private void drawScaledSprite(Graphics g, int dx, int dy, Image img, int sx, int sy, int w, int h) {
        // Images are matched by reference, so scaling applies only to these exact array entries.
        // Null arrays are skipped, and any other image is drawn at its given size.
        if (frameImages != null && img == frameImages[0]) {
            // The source offset, width and height are multiplied before dividing, so the int
            // division truncates once. For example, with h = 7 the height becomes 1211 / 133 = 9,
            // and x 65 becomes 84.
            sx = sx * 173 / 133;
            sy = sy * 173 / 133;
            // Moving dy up by the growth in height keeps the region's bottom edge where an
            // unscaled region would end. With h = 7 scaled to 9, dy drops by 2.
            dy -= h * 173 / 133 - h;
            w = w * 173 / 133;
            h = h * 173 / 133;
        } else if (introImageArray != null && img == introImageArray[0]) {
            sx = sx * 210 / 162;
            sy = sy * 210 / 162;
            dy -= h * 210 / 162 - h;
            w = w * 210 / 162;
            h = h * 210 / 162;
        } else if (introImageArray != null && img == introImageArray[1]) {
            sx = sx * 181 / 136;
            sy = sy * 181 / 136;
            dy -= h * 181 / 136 - h;
            w = w * 181 / 136;
            h = h * 181 / 136;
        } else if (introImageArray != null && img == introImageArray[3]) {
            // drawn without scaling
        } else if (frameImages != null && img == frameImages[1]) {
            sx = sx * 151 / 116;
            sy = sy * 151 / 116;
            dy -= h * 151 / 116 - h;
            w = w * 151 / 116;
            h = h * 151 / 116;
        } else if (iconImages != null && img == iconImages[1]) {
            // dy is not adjusted for this sheet, so the scaled region grows downward from the
            // given top edge.
            sx = sx * 30 / 21;
            sy = sy * 30 / 21;

            w = w * 30 / 21;
            h = h * 30 / 21;
        } else if (iconImages != null && img == iconImages[2]) {
            sx = sx * 130 / 96;
            sy = sy * 130 / 96;
            dy -= h * 130 / 96 - h;
            w = w * 130 / 96;
            h = h * 130 / 96;
        }
        // The clip is set to the destination rectangle and the whole sheet is drawn shifted by
        // -sx,-sy with the TOP|LEFT anchor, so only the region starting at (sx, sy) appears. The
        // clip stays narrowed afterwards.
        g.setClip(dx, dy, w, h);
        g.drawImage(img, dx - sx, dy - sy, 20 );
    }

    // Maps a game action and key code to the internal key: directions and fire by action, soft keys by code.
    private static int mapKey(int gameAction, int keyCode) {
        int key;
        // The game action is tested first, so a key with a directional or fire action maps by
        // action even if its code is also listed below. Directions keep their Canvas constant
        // values (UP 1, LEFT 2, RIGHT 5, DOWN 6), and FIRE (8) becomes 20.
        if (gameAction == 1) {
            key = 1;
        } else if (gameAction == 6) {
            key = 6;
        } else if (gameAction == 2) {
            key = 2;
        } else if (gameAction == 5) {
            key = 5;
        } else if (gameAction == 8) {
            key = 20;
        } else if (keyCode != 6 && keyCode != -6 && keyCode != -21) {
            if (keyCode != 7 && keyCode != -7 && keyCode != -22) {
                key = keyCode;
            } else {
                key = 22;
            }
        } else {
            key = 21;
        }
        return key;
    }

}
