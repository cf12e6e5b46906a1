/*
 * Draws and drives the in-game shop screens of a MIDP Canvas. It has a board showing resource
 * numbers and a scrolling row of item slots, two stock menus for stackable item ids 0 to 7, and a
 * research menu for tiered one-time items with ids 8 to 27. No method takes parameters for its
 * state; all share the canvas fields: graphics is the drawing target, offsetX/offsetY2 place the
 * panel, selectedIndex is the cursor column, stats[1] is what gets spent, counts holds quantities
 * per item id and slots holds the ids shown on the board. A menu purchase runs while actionPending
 * is set: selectSlot picks a slot index into reserveCost and sets hasItem, then the menu spends
 * stats[1], stores the id and clears both flags. Failures show the paged text from lines through
 * drawMessageList while frameTick is below 5, whereas tryPurchase sets listMode, which drawBoard
 * shows as a timed box.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable{
    public X_Inline xInline;
    //开关
    public boolean running = false;
    public String appVersion;
    public GameState engine2;
    /**
     * Always divided before use: frameOffset / 20 nudges the first menu's cursor down and
     * frameOffset / 10 shifts the building menu's background patch right; with the default 20
     * these are 1 and 2 pixels.
     */
    public int frameOffset = 20;
    // 把Width高度放到这里
    public int screenWidth = 240;
    /**
     * drawBoard fills screenWidth by screenHeight with the background and pins the button sprite 7
     * pixels above the bottom edge.
     */
    public int screenHeight = 320;
    public int panelHeight = 204;
    //图片素材
    public Image backgroundImage;

    /**
     * Shared drawing target for every method here; it must be assigned before any of them runs,
     * because they all draw through this field.
     */
    public Graphics graphics;
    // ＵＩ动画相关
    public byte frameTick;
    /**
     * tryPurchase sets this to 10 after a successful purchase.
     */
    public int timer2;
    public int offsetX;
    /**
     * Vertical origin of the panel. The three menus add 50 on entry and subtract 50 on exit, so
     * every offsetY2-based coordinate inside them, including drawMessageList's, sits 50 pixels
     * lower; a return placed between the two would leave the offset shifted.
     */
    public int offsetY2;
    /**
     * Cursor column. The menus place the blinking cursor at x = 45 + 32 * selectedIndex (column 2
     * gives 109) and branch on it to pick the item; drawBoard uses it to index slots.
     */
    public int selectedIndex;
    public int[] baseXs;
    public int[] baseYs;
    public int[] offsets;
    public int[] levelOffsets;
    public int[] barPositions;

    // 网格和武器相关数组
    public int[] laneX;
    /**
     * stats[1] is the amount every menu spends and tryPurchase checks against requiredIron;
     * stats[0] is checked against priceTable; drawBoard floors stats[2] and stats[3] at 0 before
     * printing them.
     */
    public int[] stats;
    /**
     * Item ids shown on the board, -1 for empty. selectSlot scans indexes 0 to 4 and the board's
     * compaction pass reads up to index 5, so the array needs at least six entries.
     */
    public int[] slots;
    /**
     * Quantity per item id: ids 0 to 7 are stacked up to 99 by the two stock menus, while ids 8 to
     * 27 are bought once by the research menu and set to 1.
     */
    public int[] counts;
    /**
     * Scroll position of the board's three visible slot cells: cell i shows slots[i + menuIndex],
     * for values 0 to 2.
     */
    public int menuIndex;
    /**
     * Board cursor x; when the selected slot empties it steps left by 32, one cell width, together
     * with selectedIndex.
     */
    public int panelX;
    // 商店相关
    public int[] ammoCost;
    /**
     * Research tier per research column, 0 to 3. The column's next item id is 8 + 4 * column +
     * tier and its price is ammoCost[4 * column + tier]; a purchase advances the tier but never
     * past 3.
     */
    public int[] flashes;
    /**
     * Holds the slot index chosen by selectSlot; the menus store the bought id at
     * slots[reserveCost].
     */
    public int reserveCost;
    /**
     * Board action: 1 draws a three-line option box, while 2 and 3 are applied once to the
     * selected slot (ids above 7 through handleItemSelect, others through drawAlert) and then
     * reset to 0.
     */
    public byte inputAction;
    /**
     * Which shortage box drawBoard shows: 1 when stats[0] is below the price, 2 when stats[1] is
     * below the required amount, 0 for none; set by tryPurchase and cleared once frameTick reaches
     * 5.
     */
    public byte listMode;
    /**
     * tryPurchase compares priceTable[item] with stats[0] and requiredIron[item] with stats[1];
     * only the requiredIron amount is deducted.
     */
    public int[] priceTable;
    public int[] requiredIron;

    // 文本行列表
    public int linesPerPage;
    /**
     * Scratch holder for the line drawMessageList is drawing; it is static, as is lines, so every
     * instance shares the same message text.
     */
    public static String currentLine = null;
    public static Vector lines;
    /**
     * Number of valid entries in lines; drawMessageList shows them linesPerPage at a time,
     * starting at pageIndex * linesPerPage.
     */
    public int lineCount;
    public int pageIndex;
    /**
     * Set by the first menu's third column whenever a purchase request is handled there.
     */
    public boolean needsRedraw;

    // Boss/难度相关
    public int difficulty;
    /**
     * Receives selectedIndex when tryPurchase succeeds.
     */
    public int bossHp;
    /**
     * Set true by a successful tryPurchase.
     */
    public boolean needsRedraw2;

    // 输入状态
    public boolean hasItem;
    /**
     * Purchase request for the menus. It stays set across frames until the purchase succeeds or
     * the failure message window (frameTick below 5) has passed; hasItem, set by selectSlot, is
     * cleared along with it.
     */
    public boolean actionPending;

    // 图片资源
    public Image[] iconImages;
    public Image[] buttonImages;
    public Font normalFont;
    public Font boldFont;

    /**
     * Redraws the whole board on each call: background, resource numbers, the three visible slot
     * cells, the selected item's price and blinking cursor, then any shortage box, and finally
     * applies inputAction 2 or 3 to the selected slot. Because it changes slots, selectedIndex,
     * panelX, listMode and inputAction, calling it has side effects beyond drawing.
     */
    private void drawBoard() {
        // Negative values are floored to 0 in the array itself, not just for display.
        if (stats[2] <= 0) {
            stats[2] = 0;
        }

        if (stats[3] <= 0) {
            stats[3] = 0;
        }

        setScreenClip(graphics);
        // Full-screen background goes first, so everything drawn later in this frame lands on top
        // of it.
        drawScaledSprite(graphics, 0, 0, backgroundImage, 0, 0, screenWidth, screenHeight);
        drawNumber(graphics, stats[2], 76, 60, false, 1);
        drawNumber(graphics, stats[4], 110, 60, false, 1);
        drawNumber(graphics, stats[3], 160, 60, false, 1);
        drawNumber(graphics, stats[5], 194, 60, false, 1);
        drawNumber(graphics, stats[6], 100, 69, false, 1);
        drawNumber(graphics, stats[1], 92, 89, false, 1);
        drawScaledSprite(graphics, 0, screenHeight - 7, buttonImages[0], 21, 5, 23, 7);
        drawShop();

        // The three cells show a window of slots shifted by menuIndex; e.g. menuIndex 1 shows
        // slots 1, 2 and 3 in cells 0, 1 and 2. Empty (-1) entries are skipped.
        for (int i = 0; i < 3; ++i) {
            if (menuIndex == 0) {
                if (slots[i] != -1) {
                    drawItemIcon(slots[i], i);
                }
            } else if (menuIndex == 1) {
                if (slots[i + 1] != -1) {
                    drawItemIcon(slots[i + 1], i);
                }
            } else if (menuIndex == 2 && slots[i + 2] != -1) {
                drawItemIcon(slots[i + 2], i);
            }
        }

        drawItemPrice(slots[selectedIndex]);
        setScreenClip(graphics);
        // The cursor over the selected cell blinks: it is drawn on even frameTick values only, and
        // only when that slot holds an item. It is the region (147, 0, 23, 21) of iconImages[1],
        // the same cursor the menus use.
        if (slots[selectedIndex] != -1 && frameTick % 2 == 0) {
            drawScaledSprite(graphics, panelX + 3 - 23, 102 + offsetY2 - 15 + 55, iconImages[1], 147, 0, 23, 21);
        }

        // Shortage box from tryPurchase: tryPurchase resets frameTick to -1, the box stays while
        // frameTick is below 5, and the first frame at 5 or above clears listMode instead of
        // drawing.
        if (listMode == 1) {
            if (frameTick < 5) {
                graphics.setColor(7152640);
                graphics.fillRect(2 + offsetX, 40 + offsetY2, 112, 20);
                graphics.setColor(14389845);
                graphics.drawRect(2 + offsetX, 40 + offsetY2, 112, 19);
                graphics.setColor(16777215);
                drawText(graphics, readString(160), 60 + offsetX, 43 + offsetY2, 17);
            } else {
                listMode = 0;
            }
        } else if (listMode == 2) {
            // Same box for a stats[1] shortage, with another string and placed 3 pixels further
            // right than the listMode 1 box.
            if (frameTick < 5) {
                graphics.setColor(7152640);
                graphics.fillRect(12 + offsetX - 7, 40 + offsetY2, 113, 20);
                graphics.setColor(14389845);
                graphics.drawRect(12 + offsetX - 7, 40 + offsetY2, 112, 19);
                graphics.setColor(16777215);
                drawText(graphics, readString(170), 60 + offsetX, 43 + offsetY2, 17);
            } else {
                listMode = 0;
            }
        }

        // Only draws the three-line option box at 18-pixel spacing; nothing in this branch changes
        // inputAction, so the box is drawn on every frame while it stays 1.
        if (inputAction == 1) {
            drawSelectedBox(20 + offsetX, 26 + offsetY2, 80, 69);
            graphics.setColor(16777215);
            drawText(graphics, readString(175), 32 + offsetX, 36 + offsetY2, 17);
            drawText(graphics, readString(176), 32 + offsetX, 54 + offsetY2, 17);
            drawText(graphics, readString(177), 32 + offsetX, 72 + offsetY2, 17);
        } else if (inputAction == 2) {
            // Ids above 7 (research items) go to handleItemSelect and ids 0 to 7 go to drawAlert;
            // both receive the action code 2.
            if (slots[selectedIndex] > 7) {
                handleItemSelect(slots[selectedIndex], inputAction);
            } else {
                drawAlert(slots[selectedIndex], inputAction);
            }

            // The selected slot must hold an item when action 2 or 3 is applied, because its id
            // indexes counts.
            if (counts[slots[selectedIndex]] == 0) {
                slots[selectedIndex] = -1;
                inputAction = 0;
                // When the used-up slot is cleared and nothing follows it, the cursor moves one
                // cell left (32 pixels) unless it already sits at the leftmost x, 3 + offsetX, so
                // it stays over an occupied cell.
                if (panelX > 3 + offsetX && slots[selectedIndex + 1] == -1) {
                    panelX -= 32;
                    --selectedIndex;
                }
            } else {
                inputAction = 0;
            }

            // compact the slot list so empty slots move to the end
            for (int i = 0; i < 4; ++i) {
                // Single left-to-right pass in which each hole pulls in the entry right after it.
                // Example: [3, -1, 5, -1, -1, -1] becomes [3, 5, -1, -1, -1, -1] at i = 0. Reading
                // slots[i + 2] at i = 3 reaches index 5.
                if (slots[i] != -1) {
                    if (slots[i + 1] == -1) {
                        slots[i + 1] = slots[i + 2];
                        slots[i + 2] = -1;
                    }
                } else {
                    slots[i] = slots[i + 1];
                    slots[i + 1] = -1;
                }
            }
        } else if (inputAction == 3) {
            // Action 3 follows the same path as action 2, passing 3 to the handlers.
            if (slots[selectedIndex] > 7) {
                handleItemSelect(slots[selectedIndex], inputAction);
            } else {
                drawAlert(slots[selectedIndex], inputAction);
            }

            if (counts[slots[selectedIndex]] == 0) {
                slots[selectedIndex] = -1;
                inputAction = 0;
                if (panelX > 3 + offsetX && slots[selectedIndex + 1] == -1) {
                    panelX -= 32;
                    --selectedIndex;
                }
            } else {
                inputAction = 0;
            }

            for (int i = 0; i < 4; ++i) {
                if (slots[i] != -1) {
                    if (slots[i + 1] == -1) {
                        slots[i + 1] = slots[i + 2];
                        slots[i + 2] = -1;
                    }
                } else {
                    slots[i] = slots[i + 1];
                    slots[i + 1] = -1;
                }
            }
        }
    }

    /**
     * Draws the stock menu for item ids 4 to 7 (columns 0 to 3) and, while actionPending is set,
     * tries to buy the selected column's item. Costs in stats[1] are 1, 2, 3 and 5; each count is
     * capped at 99, and the bought id is written into the slot selectSlot picks.
     */
    private void drawFirstMenu() {
        // Shifts the panel down 50 for this menu; undone at the end of the method.
        offsetY2 += 50;
        // Copies background regions onto the same coordinates, erasing the previous frame's text,
        // title and number before they are redrawn.
        drawScaledSprite(graphics, offsetX, 39 + offsetY2, backgroundImage, offsetX, 39 + offsetY2, 120, 60);
        drawScaledSprite(graphics, 45, 210, backgroundImage, 43, 208, 132, 34);
        drawScaledSprite(graphics, 73 + offsetX, 30 + offsetY2 + 7, backgroundImage, 73 + offsetX, 30 + offsetY2 + 7, 45, 7);
        drawScaledSprite(graphics, 132, 100, backgroundImage, 132, 100, 59, 18);
        setScreenClip(graphics);
        graphics.setFont(boldFont);
        graphics.setColor(16777215);
        drawText(graphics, readString(46), 115, 76, 20);
        graphics.setFont(normalFont);
        drawNumber(graphics, stats[1], 182, 104, false, 1);
        setScreenClip(graphics);
        // Cursor x per column: 45, 77, 109, 141.
        int xPos = selectedIndex * 32 + 45;
        if (frameTick % 2 == 0) {
            drawScaledSprite(graphics, xPos, 210 + frameOffset / 20, iconImages[1], 147, 0, 23, 21);
        }

        if (selectedIndex == 0) {
            drawText(graphics, readString(47), 60 + offsetX, 50 + offsetY2, 17);
            drawText(graphics, readString(48), 60 + offsetX, 70 + offsetY2, 17);
            // Purchase attempt: on success stats[1] drops by the cost, the count rises and both
            // flags clear. If stats[1] is short, the count is at 99 or no slot was found, the
            // message list is shown while frameTick is below 5, and the flags clear after that.
            if (actionPending) {
                selectSlot(4);
                if (hasItem) {
                    // Example: stats[1] = 3 and counts[4] = 10 give stats[1] = 2, counts[4] = 11
                    // and slots[reserveCost] = 4.
                    if (stats[1] >= 1 && counts[4] < 99) {
                        slots[reserveCost] = 4;
                        --stats[1];
                        ++counts[4];
                        actionPending = false;
                        hasItem = false;
                    } else if (stats[1] < 1 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[4] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        hasItem = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (selectedIndex == 1) {
            // At difficulty 6 a third line (readString(256)) is inserted, and the lines are
            // respaced to y 50, 65 and 80 instead of 50 and 70.
            if (difficulty == 6) {
                drawText(graphics, readString(49), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(256), 60 + offsetX, 65 + offsetY2, 17);
                drawText(graphics, readString(50), 60 + offsetX, 80 + offsetY2, 17);
            } else {
                drawText(graphics, readString(49), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(50), 60 + offsetX, 70 + offsetY2, 17);
            }

            if (actionPending) {
                selectSlot(5);
                if (hasItem) {
                    if (stats[1] >= 2 && counts[5] < 99) {
                        slots[reserveCost] = 5;
                        stats[1] -= 2;
                        ++counts[5];
                        actionPending = false;
                        hasItem = false;
                    } else if (stats[1] < 2 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[5] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        hasItem = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (selectedIndex == 2) {
            // Difficulties 3 to 6 insert the extra line readString(255), with the same respacing.
            if (difficulty == 3 || difficulty == 4 || difficulty == 5 || difficulty == 6) {
                drawText(graphics, readString(51), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(255), 60 + offsetX, 65 + offsetY2, 17);
                drawText(graphics, readString(52), 60 + offsetX, 80 + offsetY2, 17);
            } else {
                drawText(graphics, readString(51), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(52), 60 + offsetX, 70 + offsetY2, 17);
            }

            if (actionPending) {
                selectSlot(6);
                if (hasItem) {
                    if (stats[1] >= 3 && counts[6] < 99) {
                        slots[reserveCost] = 6;
                        stats[1] -= 3;
                        ++counts[6];
                        actionPending = false;
                        hasItem = false;
                    } else if (stats[1] < 3 && frameTick < 5) {
                        needsRedraw = true;
                        drawMessageList();
                    } else if (counts[6] >= 99 && frameTick < 5) {
                        needsRedraw = true;
                        drawMessageList();
                    } else {
                        actionPending = false;
                        hasItem = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }

                // This column also sets needsRedraw after every handled request, whether it
                // succeeded or not.
                needsRedraw = true;
            }
        } else if (selectedIndex == 3) {
            drawText(graphics, readString(53), 60 + offsetX, 50 + offsetY2, 17);
            drawText(graphics, readString(54), 60 + offsetX, 70 + offsetY2, 17);
            if (actionPending) {
                selectSlot(7);
                if (hasItem) {
                    if (stats[1] >= 5 && counts[7] < 99) {
                        slots[reserveCost] = 7;
                        stats[1] -= 5;
                        ++counts[7];
                        actionPending = false;
                        hasItem = false;
                    } else if (stats[1] < 5 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[7] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        hasItem = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        }

        // Restores offsetY2; this must mirror the += 50 at the top.
        offsetY2 -= 50;
    }

    /**
     * Same layout and purchase flow as drawFirstMenu, for item ids 0 to 3 with the same costs 1,
     * 2, 3, 5 and cap 99. It differs in the title and text strings, the cursor's fixed y of 210,
     * and the first background patch being drawn frameOffset / 10 pixels to the right.
     */
    private void drawBuildingMenu() {
        offsetY2 += 50;
        // Source x stays offsetX while the destination is shifted by frameOffset / 10 (2 with the
        // default 20).
        drawScaledSprite(graphics, offsetX + frameOffset / 10, 39 + offsetY2, backgroundImage, offsetX, 39 + offsetY2, 120, 60);
        drawScaledSprite(graphics, 45, 210, backgroundImage, 43, 208, 132, 34);
        drawScaledSprite(graphics, 73 + offsetX, 30 + offsetY2 + 7, backgroundImage, 73 + offsetX, 30 + offsetY2 + 7, 45, 7);
        drawScaledSprite(graphics, 132, 100, backgroundImage, 132, 100, 59, 18);
        setScreenClip(graphics);
        graphics.setFont(boldFont);
        graphics.setColor(16777215);
        drawText(graphics, readString(55), 115, 76, 20);
        graphics.setFont(normalFont);
        drawNumber(graphics, stats[1], 182, 104, false, 1);
        setScreenClip(graphics);
        int xPos = selectedIndex * 32 + 45;
        if (frameTick % 2 == 0) {
            drawScaledSprite(graphics, xPos, 210, iconImages[1], 147, 0, 23, 21);
        }

        if (selectedIndex == 0) {
            drawText(graphics, readString(56), 60 + offsetX, 50 + offsetY2, 17);
            drawText(graphics, readString(57), 60 + offsetX, 70 + offsetY2, 17);
            if (actionPending) {
                selectSlot(0);
                if (hasItem) {
                    // Example: with stats[1] = 0 the request shows the message list on frames
                    // below 5 and is then dropped with nothing spent.
                    if (stats[1] >= 1 && counts[0] < 99) {
                        slots[reserveCost] = 0;
                        --stats[1];
                        ++counts[0];
                        actionPending = false;
                        hasItem = false;
                    } else if (stats[1] < 1 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[0] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        hasItem = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (selectedIndex == 1) {
            drawText(graphics, readString(58), 60 + offsetX, 50 + offsetY2, 17);
            drawText(graphics, readString(59), 60 + offsetX, 70 + offsetY2, 17);
            if (actionPending) {
                selectSlot(1);
                if (hasItem) {
                    if (stats[1] >= 2 && counts[1] < 99) {
                        slots[reserveCost] = 1;
                        stats[1] -= 2;
                        ++counts[1];
                        actionPending = false;
                        hasItem = false;
                    } else if (stats[1] < 2 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[1] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        hasItem = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (selectedIndex == 2) {
            drawText(graphics, readString(60), 60 + offsetX, 50 + offsetY2, 17);
            drawText(graphics, readString(61), 60 + offsetX, 70 + offsetY2, 17);
            if (actionPending) {
                selectSlot(2);
                if (hasItem) {
                    if (stats[1] >= 3 && counts[2] < 99) {
                        slots[reserveCost] = 2;
                        stats[1] -= 3;
                        ++counts[2];
                        actionPending = false;
                        hasItem = false;
                    } else if (stats[1] < 3 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[2] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        hasItem = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (selectedIndex == 3) {
            drawText(graphics, readString(62), 60 + offsetX, 50 + offsetY2, 17);
            drawText(graphics, readString(63), 60 + offsetX, 70 + offsetY2, 17);
            if (actionPending) {
                selectSlot(3);
                if (hasItem) {
                    if (stats[1] >= 5 && counts[3] < 99) {
                        slots[reserveCost] = 3;
                        stats[1] -= 5;
                        ++counts[3];
                        actionPending = false;
                        hasItem = false;
                    } else if (stats[1] < 5 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[3] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        hasItem = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        }

        offsetY2 -= 50;
    }

    /**
     * Draws the research menu with five columns (selectedIndex 0 to 4). Each column k has a tier
     * flashes[k]; its current item id is 8 + 4k + tier, priced at ammoCost[4k + tier] in stats[1],
     * and it can be bought only while its count is 0. A purchase sets the count to 1 and advances
     * the tier, up to 3.
     */
    private void drawResearchMenu() {
        offsetY2 += 50;
        drawScaledSprite(graphics, offsetX, 39 + offsetY2, backgroundImage, offsetX, 39 + offsetY2, 120, 60);
        // The erase region is wider than in the stock menus, 167 pixels, to cover five cursor
        // columns.
        drawScaledSprite(graphics, 45, 210, backgroundImage, 45, 210, 167, 32);
        drawScaledSprite(graphics, 73 + offsetX, 30 + offsetY2 + 7, backgroundImage, 73 + offsetX, 30 + offsetY2 + 7, 45, 7);
        drawScaledSprite(graphics, 132, 100, backgroundImage, 132, 100, 59, 18);
        setScreenClip(graphics);
        graphics.setFont(boldFont);
        drawText(graphics, readString(64), 115, 76, 20);
        graphics.setFont(normalFont);
        // Column 0's icon follows its tier: the source x is 21 * tier in iconImages[1], so tier 2
        // uses x = 42.
        if (flashes[0] == 0) {
            drawScaledSprite(graphics, 45, 210, iconImages[1], 0, 0, 21, 21);
        } else if (flashes[0] == 1) {
            drawScaledSprite(graphics, 45, 210, iconImages[1], 21, 0, 21, 21);
        } else if (flashes[0] == 2) {
            drawScaledSprite(graphics, 45, 210, iconImages[1], 42, 0, 21, 21);
        } else if (flashes[0] == 3) {
            drawScaledSprite(graphics, 45, 210, iconImages[1], 63, 0, 21, 21);
        }

        drawNumber(graphics, stats[1], 182, 104, false, 1);
        setScreenClip(graphics);
        int xPos = selectedIndex * 32 + 45;
        if (frameTick % 2 == 0) {
            drawScaledSprite(graphics, xPos, 210, iconImages[1], 147, 0, 23, 21);
        }

        graphics.setFont(normalFont);
        // Each column shows the description strings of its current tier; column 0 adds a third,
        // left-anchored line (anchor 20 is TOP | LEFT, while 17 is TOP | HCENTER).
        if (selectedIndex == 0) {
            if (flashes[0] == 0) {
                drawText(graphics, readString(65), 60 + offsetX, 45 + offsetY2, 17);
                drawText(graphics, readString(66), 60 + offsetX, 63 + offsetY2, 17);
                drawText(graphics, readString(67), 35 + offsetX, 80 + offsetY2, 20);
            } else if (flashes[0] == 1) {
                drawText(graphics, readString(68), 60 + offsetX, 45 + offsetY2, 17);
                drawText(graphics, readString(69), 60 + offsetX, 63 + offsetY2, 17);
                drawText(graphics, readString(70), 35 + offsetX, 80 + offsetY2, 20);
            } else if (flashes[0] == 2) {
                drawText(graphics, readString(71), 60 + offsetX, 45 + offsetY2, 17);
                drawText(graphics, readString(72), 60 + offsetX, 63 + offsetY2, 17);
                drawText(graphics, readString(73), 35 + offsetX, 80 + offsetY2, 20);
            } else if (flashes[0] == 3) {
                drawText(graphics, readString(74), 60 + offsetX, 45 + offsetY2, 17);
                drawText(graphics, readString(75), 60 + offsetX, 63 + offsetY2, 17);
                drawText(graphics, readString(76), 35 + offsetX, 80 + offsetY2, 20);
            }

            if (actionPending) {
                // Example: flashes[0] = 1 gives id 9 and price ammoCost[1].
                selectSlot(8 + flashes[0]);
                if (hasItem) {
                    // Research items are one-time: a nonzero count blocks the purchase and shows
                    // the message list instead.
                    if (stats[1] >= ammoCost[flashes[0]] && counts[8 + flashes[0]] == 0) {
                        stats[1] -= ammoCost[flashes[0]];
                        slots[reserveCost] = 8 + flashes[0];
                        counts[8 + flashes[0]] = 1;
                        actionPending = false;
                        hasItem = false;
                        // The tier stops at 3, so after the tier-3 item is bought the column keeps
                        // offering id 11, whose count is already 1, and further requests take the
                        // failure path.
                        if (flashes[0] < 3) {
                            ++flashes[0];
                        }
                    } else if (stats[1] < ammoCost[flashes[0]] && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[8 + flashes[0]] > 0 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        hasItem = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (selectedIndex == 1) {
            if (flashes[1] == 0) {
                drawText(graphics, readString(77), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(78), 60 + offsetX, 70 + offsetY2, 17);
            } else if (flashes[1] == 1) {
                drawText(graphics, readString(79), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(80), 60 + offsetX, 70 + offsetY2, 17);
            } else if (flashes[1] == 2) {
                drawText(graphics, readString(81), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(82), 60 + offsetX, 70 + offsetY2, 17);
            } else if (flashes[1] == 3) {
                drawText(graphics, readString(83), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(84), 60 + offsetX, 70 + offsetY2, 17);
            }

            if (actionPending) {
                // Column 1 covers ids 12 to 15 with prices ammoCost[4] to ammoCost[7].
                selectSlot(12 + flashes[1]);
                if (hasItem) {
                    if (stats[1] >= ammoCost[4 + flashes[1]] && counts[12 + flashes[1]] == 0) {
                        stats[1] -= ammoCost[4 + flashes[1]];
                        slots[reserveCost] = 12 + flashes[1];
                        counts[12 + flashes[1]] = 1;
                        actionPending = false;
                        hasItem = false;
                        if (flashes[1] < 3) {
                            ++flashes[1];
                        }
                    } else if (stats[1] < ammoCost[4 + flashes[1]] && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[12 + flashes[1]] > 0 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        hasItem = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (selectedIndex == 2) {
            if (flashes[2] == 0) {
                drawText(graphics, readString(85), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(86), 60 + offsetX, 70 + offsetY2, 17);
            } else if (flashes[2] == 1) {
                drawText(graphics, readString(87), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(88), 60 + offsetX, 70 + offsetY2, 17);
            } else if (flashes[2] == 2) {
                drawText(graphics, readString(89), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(90), 60 + offsetX, 70 + offsetY2, 17);
            } else if (flashes[2] == 3) {
                drawText(graphics, readString(91), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(92), 60 + offsetX, 70 + offsetY2, 17);
            }

            if (actionPending) {
                // Column 2 covers ids 16 to 19 with prices ammoCost[8] to ammoCost[11]; its
                // failure messages last while frameTick is below 3 rather than 5.
                selectSlot(16 + flashes[2]);
                if (hasItem) {
                    if (stats[1] >= ammoCost[8 + flashes[2]] && counts[16 + flashes[2]] == 0) {
                        stats[1] -= ammoCost[8 + flashes[2]];
                        slots[reserveCost] = 16 + flashes[2];
                        counts[16 + flashes[2]] = 1;
                        actionPending = false;
                        hasItem = false;
                        if (flashes[2] < 3) {
                            ++flashes[2];
                        }
                    } else if (stats[1] < ammoCost[8 + flashes[2]] && frameTick < 3) {
                        drawMessageList();
                    } else if (counts[16 + flashes[2]] > 0 && frameTick < 3) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        hasItem = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (selectedIndex == 3) {
            if (flashes[3] == 0) {
                drawText(graphics, readString(93), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(94), 60 + offsetX, 70 + offsetY2, 17);
            } else if (flashes[3] == 1) {
                drawText(graphics, readString(95), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(96), 60 + offsetX, 70 + offsetY2, 17);
            } else if (flashes[3] == 2) {
                drawText(graphics, readString(97), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(98), 60 + offsetX, 70 + offsetY2, 17);
            } else if (flashes[3] == 3) {
                drawText(graphics, readString(99), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(100), 60 + offsetX, 70 + offsetY2, 17);
            }

            if (actionPending) {
                // Column 3 covers ids 20 to 23 with prices ammoCost[12] to ammoCost[15].
                selectSlot(20 + flashes[3]);
                if (hasItem) {
                    if (stats[1] >= ammoCost[12 + flashes[3]] && counts[20 + flashes[3]] == 0) {
                        stats[1] -= ammoCost[12 + flashes[3]];
                        slots[reserveCost] = 20 + flashes[3];
                        counts[20 + flashes[3]] = 1;
                        actionPending = false;
                        hasItem = false;
                        if (flashes[3] < 3) {
                            ++flashes[3];
                        }
                    } else if (stats[1] < ammoCost[12 + flashes[3]] && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[20 + flashes[3]] > 0 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        hasItem = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (selectedIndex == 4) {
            if (flashes[4] == 0) {
                drawText(graphics, readString(101), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(102), 60 + offsetX, 70 + offsetY2, 17);
            } else if (flashes[4] == 1) {
                drawText(graphics, readString(103), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(104), 60 + offsetX, 70 + offsetY2, 17);
            } else if (flashes[4] == 2) {
                drawText(graphics, readString(105), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(106), 60 + offsetX, 70 + offsetY2, 17);
            } else if (flashes[4] == 3) {
                drawText(graphics, readString(107), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(108), 60 + offsetX, 70 + offsetY2, 17);
            }

            if (actionPending) {
                // Column 4 covers ids 24 to 27 with prices ammoCost[16] to ammoCost[19], so
                // ammoCost needs at least 20 entries.
                selectSlot(24 + flashes[4]);
                if (hasItem) {
                    if (stats[1] >= ammoCost[16 + flashes[4]] && counts[24 + flashes[4]] == 0) {
                        stats[1] -= ammoCost[16 + flashes[4]];
                        slots[reserveCost] = 24 + flashes[4];
                        counts[24 + flashes[4]] = 1;
                        actionPending = false;
                        hasItem = false;
                        if (flashes[4] < 3) {
                            ++flashes[4];
                        }
                    } else if (stats[1] < ammoCost[16 + flashes[4]] && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[24 + flashes[4]] > 0 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        hasItem = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        }

        // Undoes the 50-pixel shift made at entry.
        offsetY2 -= 50;
    }

    /**
     * Draws one page of the shared lines vector inside a box on the panel, one line every 15
     * pixels starting at y 49 + offsetY2.
     */
    private void drawMessageList() {
        graphics.setColor(0);
        drawSelectedBox(4 + offsetX, 41 + offsetY2, 112, 56);

        // Row i (1-based) shows element i - 1 + linesPerPage * pageIndex if that index is below
        // lineCount. Example: linesPerPage 3, pageIndex 1 and lineCount 5 show elements 3 and 4
        // and leave row 3 blank.
        for (int i = 1; i < linesPerPage + 1; ++i) {
            if (i + linesPerPage * pageIndex < lineCount + 1) {
                currentLine = (String)lines.elementAt(i + linesPerPage * pageIndex - 1);
                drawText(graphics, currentLine, 60 + offsetX, 34 + offsetY2 + i * 15, 17);
            }
        }
    }

    // finds the slot already holding the item, or the first empty one
    private void selectSlot(int item) {
        // Scans slots 0 to 4 in order and stops at the first index that either already holds item
        // or is empty, storing it in reserveCost and setting hasItem. If none of the five
        // qualifies, neither field changes, so callers depend on hasItem having been cleared
        // before. An empty slot earlier in the list is chosen over a later slot holding the same
        // item.
        for (int i = 0; i < 5; ++i) {
            if (slots[i] == item) {
                hasItem = true;
                reserveCost = i;
                return;
            }

            if (slots[i] == -1) {
                reserveCost = i;
                hasItem = true;
                return;
            }
        }

    }

    /**
     * Checks stats[0] against priceTable[item] and stats[1] against requiredIron[item]. On success
     * it calls resetPending, deducts requiredIron from stats[1], records selectedIndex in bossHp,
     * sets timer2 to 10 and flags needsRedraw2. On failure it picks the shortage box for
     * drawBoard; when both are short, the stats[0] shortage (listMode 1) is chosen because it is
     * tested first.
     */
    private void tryPurchase(int item) {
        if (stats[0] >= priceTable[item] && stats[1] >= requiredIron[item]) {
            resetPending();
            stats[1] -= requiredIron[item];
            bossHp = selectedIndex;
            timer2 = 10;
            needsRedraw2 = true;
        } else if (stats[0] < priceTable[item]) {
            listMode = 1;
            // Setting frameTick to -1 restarts the window in which drawBoard shows the box, which
            // lasts while frameTick is below 5.
            frameTick = -1;
        } else if (stats[1] < requiredIron[item]) {
            listMode = 2;
            frameTick = -1;
        }

    }
}
