/*
 * Turns every key press on this MIDP canvas into changes of its shared public fields, which the
 * drawing and game-loop code then read. keyPressed first converts the platform code through
 * getGameAction and resolveKeyCode, then drops the press in several blocking cases. It then picks
 * a handler: the pause pages chosen by menuPage when paused is set, otherwise one branch per
 * gameState value, and for gameState 1 or 30 the menu pages chosen by menuPage. Handlers move
 * cursorPos, page and menuPage, change gameState and redrawMode, spend entries of items, and call
 * setTextLines to prepare text before a screen appears. A press is only handled while keyReady is
 * true, and every handled press clears it, so some other part of the program must set it again
 * before the next key counts.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * 主游戏画布类
 * 
 * 处理按键输入和状态管理。
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Cast to MIDlet when an exit option calls notifyDestroyed, so the object stored here must be
     * a MIDlet instance or that cast throws ClassCastException.
     */
    public X_Inline engine;
    public boolean started = false;
    /**
     * Receives setMenuActivityFlag(true) when gameState 0 gives way to gameState 1; it must be
     * assigned before that key press or the call throws NullPointerException.
     */
    public MenuCanvas menuCanvas;
    /**
     * Default size used for text placement: screenHeight - 36 gives 284 and screenHeight - 60
     * gives 260 as the y value passed to setTextLines and setScrollText.
     */
    public int screenWidth = 240;
    public int screenHeight = 320;
    /**
     * The handlers subtract from this for text placement, for example viewHeight - 160 = 44,
     * viewHeight - 110 = 94, viewHeight - 145 = 59 and viewHeight - 165 = 39.
     */
    public int viewHeight = 204;
    public int viewWidth = 176;
    /**
     * Computed once by the field initialiser. Java runs initialisers in declaration order, so
     * screenHeight and viewHeight already hold 320 and 204, giving 116. Later changes to either
     * field do not update it.
     */
    public int panelHeight = screenHeight - viewHeight;
    public Image bufferImage;
    public Graphics bufferGraphics;
    /**
     * Set to 2 before loadResources when a new game starts or finishState 1 ends play, and to 1
     * before loadResources when a stored record is read. loadResources is always called right
     * after the assignment, so the value has to be set first.
     */
    public int loadMode;
    /**
     * Set to -1 whenever a confirmation or message opens in gameStates 5 to 9, and to 0 when
     * gameState 15 switches to resultState 1.
     */
    public byte confirmFrame;
    /**
     * Reset to 0 whenever action or gameState changes in the handlers below, so the counter
     * restarts at zero for the new step.
     */
    public byte animFrame;
    /**
     * Main switch of keyPressed when paused is false. Values handled here are 0, 1 and 30, 2 to
     * 13, 15, 20, 21, 25, 26, 28 and 31. Any other value, 14 for example, reaches no branch, and
     * the press only clears keyReady.
     */
    public int gameState;
    public int listOffsetX;
    public int listOffsetY;
    /**
     * One selection index reused by every screen, each with its own range. The pause and gameState
     * 1 lists use 0 to 4 with wrap-around, the settings rows 0 to 2, and the language list 0 to 5.
     * It is reset to 0 on almost every screen change.
     */
    public int cursorPos;
    /**
     * In gameState 1 it holds the row being left. In gameState 12 it holds a value computed before
     * the cursor moves, cursorPos * 14 + 25 + listOffsetY, so cursorPos 2 with listOffsetY 0 gives
     * 53.
     */
    public int cursorMark;
    /**
     * Set to 3 by key 2 or 52, to 1 by key 5 or 54, and to 0 while the pause pages or the
     * gameState 9 list are open. The value from before the stop is kept in savedMoveSpeed.
     */
    public int moveSpeed;
    /**
     * items[1] is the amount tested and spent by the event dialogs (3, 1, 6 or 3) and compared
     * with prices in gameState 8. items[2] and items[3] lose 3 and 2 when an eventType 10 offer is
     * declined or cannot be paid.
     */
    public int[] items;
    /**
     * A value of -1 marks an empty slot: the gameState 9 cursor never moves onto one, and key 20
     * or 53 opens no confirmation for it. Indices 0 to 4 are read here.
     */
    public int[] listItems;
    /**
     * itemCounts[0] at 99 or more selects text 167 in gameStates 6 and 7. In gameState 8, text 171
     * needs itemCounts[8 + choices[0]], [12 + choices[1]], [16 + choices[2]], [20 + choices[3]]
     * and [24 + choices[4]] all at 0 or less.
     */
    public int[] itemCounts;
    /**
     * Scroll step of the gameState 9 list, from 0 to 2. It changes only when listCursorX already
     * sits at either end of its range.
     */
    public int listScroll;
    /**
     * Column of the gameState 9 cursor in steps of 32, from 3 + listOffsetX to 67 + listOffsetX,
     * which gives three columns: 3, 35 and 67 when the offset is 0.
     */
    public int listCursorX;
    /**
     * Holds 0 or 1. Key 2 or 52 turns it from 0 to 1 and key 5 or 54 turns it back to 0, each time
     * choosing a matching action value.
     */
    public int facing;
    /**
     * Kept between 0 and 4 by keys 1/50 and 6/56 in gameState 4. Each step also sets busy, so the
     * next step waits until busy is cleared outside this method.
     */
    public int row;
    /**
     * Movement keys in gameState 4 are read only while action is below 7. With action 8, key 6 or
     * 56 raises popups[8] instead.
     */
    public int action;
    /**
     * Copy of moveSpeed taken when pausing or opening the gameState 9 list. Every dialog exit that
     * finds it at 0 or below uses 1 instead and resets animFrame and action to 0.
     */
    public int savedMoveSpeed;
    public int actionMode;
    public int actionTimer;
    public int eventType;
    public byte eventStep;
    public int visits;
    public int moving;
    /**
     * Read in blocks that start at 0, 4, 8, 12 and 16, one block per entry of choices, for the
     * gameState 8 affordability check.
     */
    public int[] prices;
    /**
     * Five selections. choices[i] is added to the block offsets of prices and itemCounts in
     * gameState 8.
     */
    public int[] choices;
    public byte redrawMode;
    /**
     * 0 while the gameState 9 list is browsed, and 1 after a non-empty slot is confirmed. Key 49
     * then gives 2, raw code 50 gives 3, and key 51 returns from 1 to 0. No key in this method
     * changes the values 2 or 3.
     */
    public byte confirmState;
    public byte eventMode;
    /**
     * When 1, items[2] is copied to savedItems[0] just before key 42 opens the gameState 9 list.
     * keepItem3 does the same for items[3] into savedItems[1].
     */
    public byte keepItem2;
    public byte keepItem3;
    public byte finishState;
    public int[] savedItems;
    public byte messageType;
    /**
     * Upper bound for page on paged screens. page runs from 0 to pageCount inclusive, so pageCount
     * 3 allows four pages.
     */
    public int pageCount;
    public int page;
    public boolean needsRepaint;
    /**
     * Ranges from 1 to 6 and is taken as cursorPos + 1 in the language list. Every language ladder
     * below has one branch per value, so with any other value no branch runs, setTextLines is
     * skipped and the previously prepared lines stay.
     */
    public int language;
    /**
     * Once stageFlags[stageIndex] reaches 7, direction keys are recorded into inputKeys.
     * stageFlags[3] steps through 0, 1 and 2 in the gameState 10 and 13 prompt that follows three
     * failures.
     */
    public byte[] stageFlags;
    public byte stageIndex;
    public byte tutorialStep;
    public byte menuPage;
    public int selectedLevel;
    /**
     * Write position in inputKeys. It grows only to 1, so after two recorded keys every further
     * key overwrites inputKeys[1].
     */
    public byte inputIndex;
    /**
     * Slots 0 and 1 receive recorded keys, with resolved 1, 6, 2 and 5 stored as -1, -2, -3 and
     * -4. Slot 2 is switched from 1 to 2 by key 6 or 56 when stageIndex is 2.
     */
    public int[] inputKeys;
    /**
     * Five slots indexed by menuPage. While tutorialFlags[5] is 2, they receive 1, 2, 3 or 4 for
     * the key pairs 1/50, 6/56, 2/52 and 5/54.
     */
    public int[] sequenceKeys;
    /**
     * Only index 5 is used here. 0 records keys into inputKeys, 1 is set by key 49 once recording
     * allows it, and 2 records into sequenceKeys.
     */
    public int[] tutorialFlags;
    /**
     * Three or more switches gameStates 10 and 13 to the prompt driven by stageFlags[3]; raw code
     * 50 in that prompt sets it back to 0.
     */
    public int failCount;
    public int resultState;
    public byte endingType;
    public int endingTimer;
    public int soundFlag;
    /**
     * Reset to 0 whenever a list opens. gameState 12 ignores its move and confirm keys until this
     * becomes positive, while key 21 works at once.
     */
    public int listTimer;
    public byte startPhase;
    /**
     * Holds 200, 100 or 50 for speedLevel 0, 1 or 2. In this method only the settings handlers
     * assign it.
     */
    private int frameDelay;
    /**
     * Cycled between 0 and 2 by the settings screens. One key steps it down and wraps 0 to 2; the
     * other steps it up and wraps 2 to 0.
     */
    public int speedLevel;
    public boolean reloadImages;
    /**
     * Gate for the whole dispatcher. It is cleared after each handled press and never set to true
     * in this method.
     */
    public boolean keyReady;
    public boolean gameFinished;
    /**
     * eventDone[5] is set once an eventType 3 or 4 offer is paid.
     */
    public boolean[] eventDone;
    /**
     * popups[7] marks an open event dialog whose handler depends on eventType. popups[5] is raised
     * at row 4, popups[8] during action 8, and popups[2] is cleared when an event ends with key
     * 21.
     */
    public boolean[] popups;
    public boolean hasBought;
    /**
     * Makes keyPressed return at once. It is set when row 0 of gameState 11 is confirmed and is
     * never cleared in this method.
     */
    public boolean inputLocked;
    public boolean showMessage;
    /**
     * Checked before gameState, so while it is true the pause pages chosen by menuPage receive
     * every key, whatever gameState holds.
     */
    public boolean paused;
    public boolean noticeShown;
    public boolean actionStarted;
    public boolean busy;
    public boolean eventActive;
    /**
     * unlocked[2] enables key 49 in gameState 4. unlocked[3] to unlocked[9] gate rows 0 to 6 of
     * gameStates 5 and 12, with row i using unlocked[i + 3].
     */
    public boolean[] unlocked;
    public boolean gameOver;
    public boolean startRequested;
    public boolean soundEnabled;
    public byte splashState;
    public boolean exitConfirm;
    public int endingFrame;
    public Image[] menuImages;
    public Image[] shopImages;
    public Image[] endingImages;
    public Image panelImage;
    public boolean hudVisible;
    /**
     * When savedSettings[3] is not 0, a language choice in gameState 31 returns to gameState 26;
     * otherwise it returns to gameState 1.
     */
    public int[] savedSettings;
    public boolean refreshMap;
    public boolean shortcutPressed;
    public boolean eventSkipped;
    /**
     * Blocks only key 35, which the handlers below use to open the pause pages, skip pages and set
     * shortcutPressed.
     */
    public boolean pauseDisabled;
    public boolean tutorialSkipped;
    public int lastKey;
    public boolean hasStarted;
    public boolean tutorialRestart;
    /**
     * With gameState 10 or 13 it makes keys -6 and -1 do nothing, and with gameState 15 key -1.
     * Resuming from the pause list restores savedCursor while it is set.
     */
    public boolean skipPrompt;
    /**
     * The cursorPos to put back when the pause list is resumed with skipPrompt set; it is cleared
     * to 0 after use.
     */
    public int savedCursor;
    public boolean skipConfirm;

    /**
     * Handles key press events for menu navigation and gameplay actions.
     * Processes input based on current game state and menu selections.
     *
     * @param keyCode the key code of the pressed key
     */
    public final void keyPressed(int keyCode) {
        // getGameAction throws IllegalArgumentException for a code that is not a valid key, so 0
        // is used then, and resolveKeyCode still receives a defined action.
        int gameAction;
        try {
            gameAction = getGameAction(keyCode);
        } catch (IllegalArgumentException e) {
            gameAction = 0;
        }
        // The untouched platform code is kept because several branches test rawKey, not key,
        // against 50, 53, -20 or -6. Also, key itself is rewritten to -1 to -4 while tutorial
        // input is recorded.
        int rawKey = keyCode;
        int key = resolveKeyCode(gameAction, keyCode);
        // Stored before any filtering, so lastKey also holds keys that the checks below discard.
        lastKey = key;
        // In gameState 0, keys count only once splashState reaches 14. Until then the press is
        // dropped without clearing keyReady.
        if (gameState == 0 && splashState != 14) {
            return;
        }
        // Returns before keyReady is touched, so a press made while locked is lost completely.
        if (inputLocked) {
            return;
        }
        // Only key 35 is blocked by pauseDisabled; every other key continues.
        if (pauseDisabled && key == 35) {
            return;
        }
        // By De Morgan, this test lets the press through unless gameState is 10 or 13, skipPrompt
        // is set and key is -6 or -1. In that case nothing happens and keyReady keeps its value.
        // Example: gameState 13, skipPrompt true and key -1 skip the whole handler.
        if (gameState != 10 && gameState != 13 || !skipPrompt || key != -6 && key != -1) {
            // gameState 15 with skipPrompt also ignores key -1, but key -6 still goes on.
            if (gameState == 15 && skipPrompt && key == -1) {
                return;
            }
            // The key is handled only while input is accepted
            if (keyReady) {
                // The pause pages take priority over gameState. menuPage 0 is the top list, and 2,
                // 3 and 5 are the paged text, the settings rows and the language list.
                if (paused) {
                    if (menuPage == 0) {
                        // The top list wraps across rows 0 to 4: up from 0 goes to 4, and down
                        // from 4 goes back to 0.
                        if (key == 1) {
                            if (cursorPos > 0) {
                                cursorPos--;
                            } else {
                                cursorPos = 4;
                            }
                        } else if (key == 6) {
                            if (cursorPos < 4) {
                                cursorPos++;
                            } else {
                                cursorPos = 0;
                            }
                        } else if (key == 20 || key == 53) {
                            // Row 0 resumes play. It drops menuImages and requests garbage
                            // collection, and restores the speed saved when pausing. If skipPrompt
                            // was set, it puts savedCursor back and clears both, so the
                            // interrupted prompt continues at its old selection.
                            if (cursorPos == 0) {
                                menuImages = null;
                                System.gc();
                                menuPage = 0;
                                redrawMode = 11;
                                paused = false;
                                moveSpeed = savedMoveSpeed;
                                hudVisible = false;
                                if (skipPrompt) {
                                    cursorPos = savedCursor;
                                    savedCursor = 0;
                                    skipPrompt = false;
                                }
                            } else if (cursorPos == 1) {
                                // Sets menuPage 1 with startRequested and listTimer 0. Keys on
                                // pause page 1 then reach no branch of this method.
                                menuPage = 1;
                                startRequested = true;
                                listTimer = 0;
                            } else if (cursorPos == 2) {
                                menuPage = 2;
                                showMessage = true;
                                cursorPos = 0;
                                if (language == 1) {
                                    setTextLines(240, 248, 20, screenHeight - 60, 15);
                                } else if (language == 2) {
                                    setTextLines(240, 248, 20, screenHeight - 60, 15);
                                } else if (language == 3) {
                                    setTextLines(240, 248, 10, screenHeight - 60, 15);
                                } else if (language == 4) {
                                    setTextLines(240, 248, 20, screenHeight - 60, 15);
                                } else if (language == 5) {
                                    setTextLines(240, 248, 20, screenHeight - 60, 15);
                                } else if (language == 6) {
                                    setTextLines(240, 248, 20, screenHeight - 60, 15);
                                }
                            } else if (cursorPos == 3) {
                                // readSetting("tool") must return true for the settings rows to
                                // open; otherwise cursor and page stay as they are.
                                if (readSetting("tool")) {
                                    menuPage = 3;
                                    cursorPos = 0;
                                    if (language == 1) {
                                        setTextLines(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        setTextLines(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        setTextLines(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        setTextLines(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        setTextLines(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        setTextLines(8, 10, 10, screenHeight - 36, 15);
                                    }
                                }
                            } else if (cursorPos == 4) {
                                // Both calls must succeed. With &&, loadMenuImages is not called
                                // when unloadImages returns false, and the pause list stays.
                                if (unloadImages() && loadMenuImages()) {
                                    page = 0;
                                    cursorPos = 0;
                                    // paused is cleared, so the gameState 1 branch handles the
                                    // next key. skipPrompt is dropped here too.
                                    gameState = 1;
                                    reloadImages = true;
                                    paused = false;
                                    if (language == 1) {
                                        setTextLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        setTextLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        setTextLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        setTextLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        setTextLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        setTextLines(1, 5, 10, screenHeight - 36, 15);
                                    }
                                    if (skipPrompt) {
                                        skipPrompt = false;
                                    }
                                }
                            } else if (cursorPos == 5) {
                                ((MIDlet) engine).notifyDestroyed();
                            }
                        }
                    } else if (menuPage == 2) {
                        // Key 5 or 54 moves forward and key 2 or 52 moves back, clamped to 0 to
                        // pageCount; key 21 leaves.
                        if (key != 5 && key != 54) {
                            if (key != 2 && key != 52) {
                                if (key == 21) {
                                    // Drops panelImage and requests garbage collection before
                                    // returning to the top pause list with cursor and page at 0.
                                    panelImage = null;
                                    System.gc();
                                    redrawMode = 12;
                                    cursorPos = 0;
                                    page = 0;
                                    menuPage = 0;
                                }
                            } else if (page > 0) {
                                page--;
                            }
                        } else if (page < pageCount) {
                            page++;
                        }
                    } else if (menuPage == 3) {
                        // Settings rows wrap across 0 to 2. Row 0 toggles sound, row 1 cycles
                        // speedLevel, and row 2 opens the language list.
                        if (key == 1) {
                            if (cursorPos > 0) {
                                cursorPos--;
                            } else {
                                cursorPos = 2;
                            }
                        } else if (key == 6) {
                            if (cursorPos < 2) {
                                cursorPos++;
                            } else {
                                cursorPos = 0;
                            }
                        } else if (key != 5 && key != 20) {
                            // This branch handles key 2. On row 1 it steps speedLevel down and
                            // wraps 0 to 2, so speedLevel 0 becomes 2 with frameDelay 50. Key 5 or
                            // 20 uses the branch further down, which steps up and wraps 2 to 0, so
                            // 2 becomes 0 with frameDelay 200.
                            if (key != 2 && key != 20) {
                                if (key == 21) {
                                    // Leaving saves the settings and sets gameState 4 while paused
                                    // stays true, so the next key is again handled by the top
                                    // pause list.
                                    panelImage = null;
                                    System.gc();
                                    redrawMode = 12;
                                    cursorPos = 0;
                                    saveSettings();
                                    menuPage = 0;
                                    gameState = 4;
                                }
                            } else if (cursorPos == 0) {
                                // soundFlag mirrors soundEnabled as 1 or 0 after each toggle.
                                soundEnabled = !soundEnabled;
                                if (soundEnabled) {
                                    soundFlag = 1;
                                } else {
                                    soundFlag = 0;
                                }
                            } else if (cursorPos == 1) {
                                if (speedLevel > 0) {
                                    speedLevel--;
                                } else if (speedLevel == 0) {
                                    speedLevel = 2;
                                }
                                if (speedLevel == 0) {
                                    frameDelay = 200;
                                } else if (speedLevel == 1) {
                                    frameDelay = 100;
                                } else if (speedLevel == 2) {
                                    frameDelay = 50;
                                }
                            } else if (cursorPos == 2) {
                                // gameState becomes 31, but paused is still true, so the next keys
                                // go to menuPage 5 below rather than to the gameState 31 handler.
                                loadText("language");
                                setTextLines(0, 5, 10, screenHeight - 36, 15);
                                menuPage = 5;
                                cursorPos = 0;
                                gameState = 31;
                            }
                        } else if (cursorPos == 0) {
                            soundEnabled = !soundEnabled;
                            if (soundEnabled) {
                                soundFlag = 1;
                            } else {
                                soundFlag = 0;
                            }
                        } else if (cursorPos == 1) {
                            if (speedLevel < 2) {
                                speedLevel++;
                            } else if (speedLevel == 2) {
                                speedLevel = 0;
                            }
                            if (speedLevel == 0) {
                                frameDelay = 200;
                            } else if (speedLevel == 1) {
                                frameDelay = 100;
                            } else if (speedLevel == 2) {
                                frameDelay = 50;
                            }
                        } else if (cursorPos == 2) {
                            loadText("language");
                            setTextLines(0, 5, 10, screenHeight - 36, 15);
                            menuPage = 5;
                            cursorPos = 0;
                            gameState = 31;
                        }
                    } else if (menuPage == 5) {
                        // Six rows: cursorPos 0 to 5 maps to language 1 to 6. For example, row 2
                        // selects language 3 and the Inline_de resource.
                        if (key == 1) {
                            if (cursorPos > 0) {
                                cursorPos--;
                            } else {
                                cursorPos = 5;
                            }
                        } else if (key == 6) {
                            if (cursorPos < 5) {
                                cursorPos++;
                            } else {
                                cursorPos = 0;
                            }
                        } else if (key == 20 || key == 22) {
                            language = cursorPos + 1;
                            cursorPos = 0;
                            if (language == 1) {
                                loadText("Inline_en");
                                setTextLines(8, 10, 10, screenHeight - 36, 15);
                            } else if (language == 2) {
                                loadText("Inline_fr");
                                setTextLines(8, 10, 10, screenHeight - 36, 15);
                            } else if (language == 3) {
                                loadText("Inline_de");
                                setTextLines(8, 10, 10, screenHeight - 36, 15);
                            } else if (language == 4) {
                                loadText("Inline_es");
                                setTextLines(8, 10, 10, screenHeight - 36, 15);
                            } else if (language == 5) {
                                loadText("Inline_it");
                                setTextLines(8, 10, 10, screenHeight - 36, 15);
                            } else if (language == 6) {
                                loadText("Inline_nl");
                                setTextLines(8, 10, 10, screenHeight - 36, 15);
                            }
                            menuPage = 3;
                            gameState = 26;
                        }
                    }
                } else if (gameState == 0) {
                    // Reached only once splashState is 14. The menu opens only when loadMenuImages
                    // returns true; otherwise gameState stays 0 and the next key tries again.
                    needsRepaint = true;
                    if (loadMenuImages()) {
                        gameState = 1;
                        animFrame = 0;
                        reloadImages = true;
                        this.menuCanvas.setMenuActivityFlag(true);
                        // When loadRecord reads the "option" record, gameState 1 opens directly.
                        // Otherwise the language list, gameState 31, is built from the "language"
                        // resource and shown first.
                        if (loadRecord(false, "option")) {
                            if (language == 1) {
                                setTextLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 2) {
                                setTextLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 3) {
                                setTextLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 4) {
                                setTextLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 5) {
                                setTextLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 6) {
                                setTextLines(1, 5, 10, screenHeight - 36, 15);
                            }
                            gameState = 1;
                        } else {
                            loadText("language");
                            setTextLines(0, 5, 10, screenHeight - 36, 15);
                            gameState = 31;
                        }
                    }
                } else if (gameState != 1 && gameState != 30) {
                    if (gameState == 2) {
                        // While cursorPos is below 3, key 5 or 54 turns the page, and passing
                        // pageCount moves to gameState 14; key 35 jumps there at once. Example:
                        // with pageCount 2, the third press makes page 3 and switches state.
                        if (cursorPos < 3 && (key == 5 || key == 54)) {
                            page++;
                            if (page > pageCount) {
                                gameState = 14;
                                animFrame = 0;
                                page = 0;
                            }
                        } else if (key == 35) {
                            gameState = 14;
                            animFrame = 0;
                            cursorPos = 0;
                            page = 0;
                        }
                    } else if (gameState == 3) {
                        if (cursorPos < 3 && (key == 5 || key == 54)) {
                            needsRepaint = true;
                            cursorPos++;
                            if (cursorPos == 2 && endingType < 2) {
                                if (language == 1) {
                                    setTextLines(41, 43, 10, viewHeight - 160, 15);
                                } else if (language == 2) {
                                    setTextLines(41, 43, 10, viewHeight - 160, 15);
                                } else if (language == 3) {
                                    setTextLines(41, 43, 10, viewHeight - 160, 15);
                                } else if (language == 4) {
                                    setTextLines(41, 43, 10, viewHeight - 160, 15);
                                } else if (language == 5) {
                                    setTextLines(41, 43, 10, viewHeight - 160, 15);
                                } else if (language == 6) {
                                    setTextLines(41, 43, 10, viewHeight - 160, 15);
                                }
                                redrawMode = 12;
                                gameState = 11;
                                cursorPos = 0;
                            }
                        } else if (key == 35) {
                            // Key 35 goes straight to gameState 11 when endingType is 0. Otherwise
                            // cursorPos jumps to 2 and gameState stays 3.
                            if (endingType == 0) {
                                if (language == 1) {
                                    setTextLines(41, 43, 10, viewHeight - 160, 15);
                                } else if (language == 2) {
                                    setTextLines(41, 43, 10, viewHeight - 160, 15);
                                } else if (language == 3) {
                                    setTextLines(41, 43, 10, viewHeight - 160, 15);
                                } else if (language == 4) {
                                    setTextLines(41, 43, 10, viewHeight - 160, 15);
                                } else if (language == 5) {
                                    setTextLines(41, 43, 10, viewHeight - 160, 15);
                                } else if (language == 6) {
                                    setTextLines(41, 43, 10, viewHeight - 160, 15);
                                }
                                needsRepaint = true;
                                redrawMode = 12;
                                gameState = 11;
                                cursorPos = 0;
                                page = 0;
                                startPhase = 0;
                            } else {
                                needsRepaint = true;
                                cursorPos = 2;
                                page = 0;
                            }
                        } else if (cursorPos == 3 && key == 49) {
                            needsRepaint = true;
                            gameState = 15;
                            cursorPos = 0;
                            reloadImages = true;
                            panelImage = null;
                            System.gc();
                        } else if (cursorPos == 3 && rawKey == 50) {
                            needsRepaint = true;
                            redrawMode = 12;
                            gameState = 11;
                            cursorPos = 0;
                            endingType = 0;
                            startPhase = 0;
                            if (language == 1) {
                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                            } else if (language == 2) {
                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                            } else if (language == 3) {
                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                            } else if (language == 4) {
                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                            } else if (language == 5) {
                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                            } else if (language == 6) {
                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                            }
                            panelImage = null;
                            System.gc();
                        }
                    } else if (gameState == 11) {
                        // Keys count only while startPhase is 0. After row 0 is confirmed,
                        // startPhase is 1 and this screen ignores keys.
                        if (startPhase == 0) {
                            // Rows wrap over 0 to 2: key 6 or 56 moves down, and key 1 or 50 moves
                            // up.
                            if (key != 6 && key != 56) {
                                if (key != 1 && key != 50) {
                                    if (key == 20 || key == 53) {
                                        hudVisible = false;
                                        // Row 0 sets startRequested, startPhase 1, inputLocked and
                                        // refreshMap, and marks hasStarted. With inputLocked set,
                                        // keyPressed ignores every key until the flag is cleared
                                        // outside this method.
                                        if (cursorPos == 0) {
                                            startRequested = true;
                                            startPhase = 1;
                                            inputLocked = true;
                                            refreshMap = true;
                                            if (!hasStarted) {
                                                hasStarted = true;
                                            }
                                        } else if (cursorPos == 1) {
                                            // Row 1 opens gameState 12 with listTimer 0, so its
                                            // move keys wait until the timer becomes positive.
                                            gameState = 12;
                                            cursorPos = 0;
                                            reloadImages = true;
                                            listTimer = 0;
                                        } else if (cursorPos == 2) {
                                            // Row 2 opens gameState 5 with text 211 at x 50, or x
                                            // 30 for language 4.
                                            if (language == 1) {
                                                setTextLines(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 2) {
                                                setTextLines(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 3) {
                                                setTextLines(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 4) {
                                                setTextLines(211, 211, 30, screenHeight - 36, 15);
                                            } else if (language == 5) {
                                                setTextLines(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 6) {
                                                setTextLines(211, 211, 50, screenHeight - 36, 15);
                                            }
                                            cursorPos = 0;
                                            redrawMode = 15;
                                            gameState = 5;
                                        }
                                    }
                                } else if (cursorPos > 0) {
                                    cursorPos--;
                                } else {
                                    cursorPos = 2;
                                }
                            } else if (cursorPos < 2) {
                                cursorPos++;
                            } else {
                                cursorPos = 0;
                            }
                        }
                    } else if (gameState == 12) {
                        // Read from the nested tests: up, down and confirm count only while
                        // listTimer is positive. Key 21 works regardless, unloading images and
                        // returning to gameState 11.
                        if (key != 1 && key != 50 || listTimer <= 0) {
                            if (key != 6 && key != 56 || listTimer <= 0) {
                                if (key != 20 && key != 53 && key != 22 || listTimer <= 0) {
                                    if (key == 21) {
                                        unloadImages();
                                        redrawMode = 15;
                                        gameState = 11;
                                        cursorPos = 0;
                                    }
                                } else if (unlocked[cursorPos + 3]) {
                                    gameState = 13;
                                    selectedLevel = cursorPos;
                                    reloadImages = true;
                                }
                            } else if (cursorPos < 6 && unlocked[cursorPos + 4]) {
                                cursorMark = cursorPos * 14 + 25 + listOffsetY;
                                cursorPos++;
                            }
                        } else if (cursorPos > 0) {
                            // Moving up stops at row 0 and needs no unlock check.
                            cursorMark = cursorPos * 14 + 25 + listOffsetY;
                            cursorPos--;
                        }
                    } else if (gameState == 4) {
                        // shortcutPressed is set before any dialog check, so it is recorded even
                        // when a notice or event dialog consumes the key.
                        if (!paused && key == 35) {
                            shortcutPressed = true;
                        }
                        // A notice consumes every key until key 20 or 53 closes it with redrawMode
                        // 10.
                        if (noticeShown) {
                            if (key == 20 || key == 53) {
                                noticeShown = false;
                                redrawMode = 10;
                            }
                        } else if (popups[7]) {
                            // In eventType 1, key 5 or 54 moves cursorPos from 0 to 1 only. At 1,
                            // key 49 sets endingType 1 and leaves the dialog open, while raw code
                            // 50 closes it. Key 20 or 53 closes it at cursorPos 2 to 6.
                            if (eventType == 1) {
                                if (key != 5 && key != 54) {
                                    if (key == 49 && cursorPos == 1) {
                                        needsRepaint = true;
                                        endingType = 1;
                                    } else if (rawKey == 50 && cursorPos == 1) {
                                        needsRepaint = true;
                                        cursorPos = 0;
                                        moveSpeed = savedMoveSpeed;
                                        // This restore appears on every dialog exit: a saved speed
                                        // of 0 or below becomes 1, and animFrame and action return
                                        // to 0.
                                        if (moveSpeed <= 0) {
                                            moveSpeed = 1;
                                            animFrame = 0;
                                            action = 0;
                                        }
                                        popups[7] = false;
                                    } else if (key != 20 && key != 53 || cursorPos != 2 && cursorPos != 3 && cursorPos != 5 && cursorPos != 6) {
                                        if ((key == 20 || key == 53) && cursorPos == 4) {
                                            needsRepaint = true;
                                            cursorPos = 0;
                                            moveSpeed = savedMoveSpeed;
                                            if (moveSpeed <= 0) {
                                                moveSpeed = 1;
                                                animFrame = 0;
                                                action = 0;
                                            }
                                            popups[7] = false;
                                        }
                                    } else {
                                        needsRepaint = true;
                                        cursorPos = 0;
                                        moveSpeed = savedMoveSpeed;
                                        if (moveSpeed <= 0) {
                                            moveSpeed = 1;
                                            animFrame = 0;
                                            action = 0;
                                        }
                                        popups[7] = false;
                                    }
                                } else if (cursorPos < 1) {
                                    needsRepaint = true;
                                    cursorPos++;
                                }
                            } else if (eventType == 2) {
                                if (key != 5 && key != 54) {
                                    if (key == 49 && cursorPos == 1) {
                                        cursorPos = 0;
                                        page = 0;
                                        needsRepaint = true;
                                        moveSpeed = savedMoveSpeed;
                                        if (moveSpeed <= 0) {
                                            moveSpeed = 1;
                                            animFrame = 0;
                                            action = 0;
                                        }
                                        redrawMode = 3;
                                        eventActive = true;
                                        popups[7] = false;
                                        unlocked[2] = true;
                                        if (language == 1) {
                                            setTextLines(126, 127, 10, viewHeight - 165, 15);
                                        } else if (language == 2) {
                                            setTextLines(126, 127, 10, viewHeight - 165, 15);
                                        } else if (language == 3) {
                                            // Language 3 places this text at y 204 - 145 = 59; the
                                            // others use 204 - 165 = 39.
                                            setTextLines(126, 127, 10, viewHeight - 145, 15);
                                        } else if (language == 4) {
                                            setTextLines(126, 127, 10, viewHeight - 165, 15);
                                        } else if (language == 5) {
                                            setTextLines(126, 127, 10, viewHeight - 165, 15);
                                        } else if (language == 6) {
                                            setTextLines(126, 127, 10, viewHeight - 165, 15);
                                        }
                                    } else if (rawKey == 50 && cursorPos == 1) {
                                        cursorPos = 0;
                                        page = 0;
                                        needsRepaint = true;
                                        moveSpeed = savedMoveSpeed;
                                        if (moveSpeed <= 0) {
                                            moveSpeed = 1;
                                            animFrame = 0;
                                            action = 0;
                                        }
                                        popups[7] = false;
                                    }
                                } else if (cursorPos < 1) {
                                    needsRepaint = true;
                                    cursorPos++;
                                }
                            } else if (eventType == 3) {
                                // With eventMode 0, only key 20 or 53 counts, and it closes the
                                // dialog. Otherwise key 5 or 54 raises cursorPos to 2, and key 49
                                // there tries to pay.
                                if (eventMode == 0) {
                                    if (key == 20 || key == 53) {
                                        cursorPos = 0;
                                        page = 0;
                                        needsRepaint = true;
                                        moveSpeed = savedMoveSpeed;
                                        if (moveSpeed <= 0) {
                                            moveSpeed = 1;
                                            animFrame = 0;
                                            action = 0;
                                        }
                                        popups[7] = false;
                                    }
                                } else if (key != 5 && key != 54) {
                                    if (key == 49 && cursorPos == 2) {
                                        // The cost is 3 from items[1]. With items[1] at 2, the
                                        // cursor moves to 3 and nothing is paid. With 5, items[1]
                                        // drops to 2, eventActive and eventDone[5] are set, and
                                        // the dialog closes.
                                        if (items[1] < 3) {
                                            cursorPos = 3;
                                            needsRepaint = true;
                                        } else if (items[1] >= 3) {
                                            items[1] -= 3;
                                            eventStep = 0;
                                            page = 0;
                                            cursorPos = 0;
                                            needsRepaint = true;
                                            moveSpeed = savedMoveSpeed;
                                            if (moveSpeed <= 0) {
                                                moveSpeed = 1;
                                                animFrame = 0;
                                                action = 0;
                                            }
                                            redrawMode = 3;
                                            eventActive = true;
                                            eventDone[5] = true;
                                            popups[7] = false;
                                        }
                                    } else if (rawKey == 50 && cursorPos == 2 || rawKey == 53 && cursorPos == 3 || rawKey == -20 && cursorPos == 3) {
                                        cursorPos = 0;
                                        page = 0;
                                        needsRepaint = true;
                                        moveSpeed = savedMoveSpeed;
                                        if (moveSpeed <= 0) {
                                            moveSpeed = 1;
                                            animFrame = 0;
                                            action = 0;
                                        }
                                        popups[7] = false;
                                    }
                                } else if (cursorPos < 2) {
                                    needsRepaint = true;
                                    cursorPos++;
                                }
                            } else if (eventType == 4) {
                                if (key != 5 && key != 54) {
                                    // Same rules as eventType 3 but with a cost of 1, so items[1]
                                    // at 0 moves the cursor to 3 and any value of 1 or more pays.
                                    if (key == 49 && cursorPos == 2) {
                                        if (items[1] < 1) {
                                            cursorPos = 3;
                                            needsRepaint = true;
                                        } else if (items[1] >= 1) {
                                            items[1]--;
                                            eventStep = 0;
                                            cursorPos = 0;
                                            page = 0;
                                            needsRepaint = true;
                                            moveSpeed = savedMoveSpeed;
                                            if (moveSpeed <= 0) {
                                                moveSpeed = 1;
                                                animFrame = 0;
                                                action = 0;
                                            }
                                            redrawMode = 3;
                                            eventActive = true;
                                            eventDone[5] = true;
                                            popups[7] = false;
                                        }
                                    } else if (rawKey == 50 && cursorPos == 2 || rawKey == 53 && cursorPos == 3 || rawKey == -20 && cursorPos == 3) {
                                        cursorPos = 0;
                                        page = 0;
                                        needsRepaint = true;
                                        moveSpeed = savedMoveSpeed;
                                        if (moveSpeed <= 0) {
                                            moveSpeed = 1;
                                            animFrame = 0;
                                            action = 0;
                                        }
                                        popups[7] = false;
                                    }
                                } else if (cursorPos < 2) {
                                    needsRepaint = true;
                                    cursorPos++;
                                }
                            } else if (eventType == 5 || eventType == 6 || eventType == 7 || eventType == 8) {
                                // For eventTypes 5 to 8, key 49 sets gameState to eventType
                                // itself, so type 6 opens gameState 6. moveSpeed is not restored
                                // here; key 21 in gameStates 6 to 8 restores it. Raw code 50
                                // clears eventType and closes.
                                if (key == 49) {
                                    cursorPos = 0;
                                    redrawMode = 15;
                                    popups[7] = false;
                                    gameState = eventType;
                                } else if (rawKey == 50) {
                                    eventType = 0;
                                    moveSpeed = savedMoveSpeed;
                                    if (moveSpeed <= 0) {
                                        moveSpeed = 1;
                                        animFrame = 0;
                                        action = 0;
                                    }
                                    popups[7] = false;
                                }
                            }
                        } else if (eventType == 10) {
                            // eventType 10 is handled without popups[7]. Key 5 or 54 raises
                            // cursorPos to 3, then key 49 tries to pay.
                            if (key != 5 && key != 54) {
                                if (key == 49 && cursorPos == 3) {
                                    // The cost is 6 when visits is 0 and 3 otherwise. Example:
                                    // visits 0 with items[1] at 4 fails, so cursorPos becomes 5
                                    // and items[2] and items[3] drop by 3 and 2, as when raw code
                                    // 50 declines. With items[1] at 7, it pays 6 and cursorPos
                                    // becomes 4.
                                    if (visits == 0 && items[1] < 6 || visits != 0 && items[1] < 3) {
                                        needsRepaint = true;
                                        cursorPos = 5;
                                        items[2] -= 3;
                                        items[3] -= 2;
                                    } else {
                                        needsRepaint = true;
                                        cursorPos = 4;
                                        if (visits == 0) {
                                            items[1] -= 6;
                                        } else {
                                            items[1] -= 3;
                                        }
                                    }
                                } else if (rawKey == 50 && cursorPos == 3) {
                                    needsRepaint = true;
                                    cursorPos = 5;
                                    items[2] -= 3;
                                    items[3] -= 2;
                                } else if (key != 20 && key != 53 || cursorPos != 4) {
                                    if ((key == 20 || key == 53) && cursorPos == 5) {
                                        moveSpeed = savedMoveSpeed;
                                        if (moveSpeed <= 0) {
                                            moveSpeed = 1;
                                            animFrame = 0;
                                            action = 0;
                                        }
                                        needsRepaint = true;
                                        cursorPos = 0;
                                        busy = false;
                                        redrawMode = 7;
                                        eventType = 0;
                                        eventSkipped = false;
                                    }
                                } else {
                                    moveSpeed = savedMoveSpeed;
                                    if (moveSpeed <= 0) {
                                        moveSpeed = 1;
                                        animFrame = 0;
                                        action = 0;
                                    }
                                    needsRepaint = true;
                                    cursorPos = 0;
                                    busy = false;
                                    redrawMode = 7;
                                    eventType = 0;
                                    eventSkipped = false;
                                }
                            } else if (cursorPos < 3) {
                                needsRepaint = true;
                                cursorPos++;
                            }
                        } else if (!busy && action < 7 && !gameOver) {
                            // Key 20 or 53 starts action 6 once. After that, actionStarted sends
                            // further presses of those keys through the other tests, none of which
                            // match them.
                            if (key != 20 && key != 53 || actionStarted) {
                                if (key != 2 && key != 52) {
                                    if (key != 5 && key != 54) {
                                        if (key != 1 && key != 50) {
                                            if (key != 6 && key != 56) {
                                                // Key 49 needs unlocked[2] and switches actionMode
                                                // to 4.
                                                if (key == 49 && unlocked[2]) {
                                                    actionMode = 4;
                                                    action = 0;
                                                } else if (key == 35 && !eventActive) {
                                                    paused = true;
                                                    cursorPos = 0;
                                                    listTimer = 0;
                                                    savedMoveSpeed = moveSpeed;
                                                    moveSpeed = 0;
                                                    redrawMode = 12;
                                                } else if (key == 42 && !eventActive) {
                                                    if (keepItem2 == 1) {
                                                        savedItems[0] = items[2];
                                                    }
                                                    if (keepItem3 == 1) {
                                                        savedItems[1] = items[3];
                                                    }
                                                    savedMoveSpeed = moveSpeed;
                                                    moveSpeed = 0;
                                                    listCursorX = 3 + listOffsetX;
                                                    listScroll = 0;
                                                    eventType = 9;
                                                    gameState = 9;
                                                    redrawMode = 15;
                                                } else if (eventActive && eventStep >= 3 && key == 21) {
                                                    if (skipPrompt) {
                                                        skipPrompt = false;
                                                    }
                                                    eventStep = 0;
                                                    eventType = 0;
                                                    redrawMode = 2;
                                                    popups[2] = false;
                                                    eventActive = false;
                                                } else if (eventActive && eventType == 2 && key == 21) {
                                                    eventType = 0;
                                                    redrawMode = 2;
                                                    eventActive = false;
                                                } else if (key == 48 && finishState == 1) {
                                                    needsRepaint = true;
                                                    loadMode = 2;
                                                    loadResources();
                                                    unloadImages();
                                                    finishState = 3;
                                                    animFrame = 0;
                                                    gameState = 14;
                                                    gameFinished = true;
                                                }
                                            } else if (row < 4) {
                                                row++;
                                                animFrame = 0;
                                                action = 5;
                                                busy = true;
                                            } else if (row == 4 && !popups[5] && !eventSkipped) {
                                                popups[5] = true;
                                            }
                                        } else if (row > 0) {
                                            row--;
                                            animFrame = 0;
                                            action = 4;
                                            busy = true;
                                        }
                                    } else {
                                        // Key 5 or 54 turns facing from 1 to 0 with action 3, and
                                        // sets moveSpeed to 1 even when no turn happens.
                                        if (facing == 1) {
                                            facing = 0;
                                            animFrame = 0;
                                            action = 3;
                                        }
                                        moveSpeed = 1;
                                    }
                                } else {
                                    // When action is 0, key 2 or 52 turns facing from 0 to 1 with
                                    // action 1, or, with facing already 1, starts action 2.
                                    // moveSpeed 3 and moving 1 follow in every case, and
                                    // actionMode and actionTimer are reset.
                                    if (facing == 0 && action == 0) {
                                        facing = 1;
                                        action = 1;
                                    } else if (facing == 1 && action == 0) {
                                        action = 2;
                                    }
                                    actionMode = 0;
                                    actionTimer = 0;
                                    moveSpeed = 3;
                                    moving = 1;
                                    if (actionMode == 4) {
                                        actionMode = 0;
                                    }
                                }
                            } else {
                                action = 6;
                                animFrame = 0;
                                actionStarted = true;
                                busy = true;
                                page = 0;
                                if (eventType == 4) {
                                    needsRepaint = true;
                                }
                            }
                        } else if (action == 8 && !gameOver && (key == 6 || key == 56)) {
                            popups[8] = true;
                            page = 0;
                            needsRepaint = true;
                        }
                    } else if (gameState == 5) {
                        // Key 21 leaves for gameState 11. Otherwise cursorPos runs from 0 to 6
                        // without wrap-around.
                        if (key == 21) {
                            if (language == 1) {
                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                            } else if (language == 2) {
                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                            } else if (language == 3) {
                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                            } else if (language == 4) {
                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                            } else if (language == 5) {
                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                            } else if (language == 6) {
                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                            }
                            gameState = 11;
                            cursorPos = 0;
                            redrawMode = 15;
                        } else if (key != 5 && key != 54) {
                            if (key != 2 && key != 52) {
                                if (key == 20 || key == 53) {
                                    needsRepaint = true;
                                    // Row i sets showMessage only when the rows before it are
                                    // unlocked and unlocked[i + 3] is still false; if the previous
                                    // row is locked, messageType becomes 3. Example: cursorPos 2
                                    // with unlocked[3] and [4] true and [5] false sets
                                    // showMessage, while unlocked[4] false sets messageType 3. Row
                                    // 0 checks only unlocked[3].
                                    if (cursorPos == 0 && !unlocked[3]) {
                                        showMessage = true;
                                    } else if (cursorPos == 1) {
                                        if (unlocked[3] && !unlocked[4]) {
                                            showMessage = true;
                                        } else if (!unlocked[3]) {
                                            messageType = 3;
                                        }
                                    } else if (cursorPos == 2) {
                                        if (unlocked[3] && unlocked[4] && !unlocked[5]) {
                                            showMessage = true;
                                        } else if (!unlocked[4]) {
                                            messageType = 3;
                                        }
                                    } else if (cursorPos == 3) {
                                        if (unlocked[3] && unlocked[4] && unlocked[5] && !unlocked[6]) {
                                            showMessage = true;
                                        } else if (!unlocked[5]) {
                                            messageType = 3;
                                        }
                                    } else if (cursorPos == 4) {
                                        if (unlocked[3] && unlocked[4] && unlocked[5] && unlocked[6] && !unlocked[7]) {
                                            showMessage = true;
                                        } else if (!unlocked[6]) {
                                            messageType = 3;
                                        }
                                    } else if (cursorPos == 5) {
                                        if (unlocked[3] && unlocked[4] && unlocked[5] && unlocked[6] && unlocked[7] && !unlocked[8]) {
                                            showMessage = true;
                                        } else if (!unlocked[7]) {
                                            messageType = 3;
                                        }
                                    } else if (cursorPos == 6) {
                                        if (unlocked[3] && unlocked[4] && unlocked[5] && unlocked[6] && unlocked[7] && unlocked[8] && !unlocked[9]) {
                                            showMessage = true;
                                        } else if (!unlocked[8]) {
                                            messageType = 3;
                                        }
                                    }
                                    // messageType 3 prepares text 210 at x 20 for languages 1 and
                                    // 4 and x 10 otherwise. The test reads the field after the
                                    // branch, so a 3 left from an earlier press also triggers it.
                                    if (messageType == 3) {
                                        if (language == 1) {
                                            setTextLines(210, 210, 20, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            setTextLines(210, 210, 10, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            setTextLines(210, 210, 10, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            setTextLines(210, 210, 20, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            setTextLines(210, 210, 10, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            setTextLines(210, 210, 10, screenHeight - 36, 15);
                                        }
                                    }
                                    confirmFrame = -1;
                                }
                            } else if (cursorPos > 0) {
                                cursorPos--;
                            }
                        } else if (cursorPos < 6) {
                            cursorPos++;
                        }
                    } else if (gameState == 6) {
                        // Key 21 returns to gameState 4. It restores the speed saved when the
                        // event opened, drops shopImages if loaded, and sets refreshMap.
                        if (key == 21) {
                            moveSpeed = savedMoveSpeed;
                            needsRepaint = true;
                            gameState = 4;
                            eventType = 0;
                            cursorPos = 0;
                            redrawMode = 15;
                            if (shopImages != null) {
                                shopImages = null;
                                System.gc();
                            }
                            refreshMap = true;
                        } else if (key != 5 && key != 54) {
                            if (key != 2 && key != 52) {
                                if (key == 20 || key == 53) {
                                    // Confirm picks one text: 166 when items[1] is below 1, 167
                                    // when itemCounts[0] has reached 99, and 168 when hasBought is
                                    // false. showMessage is set in every case, so when none
                                    // applies no new text is prepared.
                                    if (items[1] < 1) {
                                        if (language == 1) {
                                            setTextLines(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            setTextLines(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            setTextLines(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            setTextLines(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            setTextLines(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            setTextLines(166, 166, 70, screenHeight - 36, 15);
                                        }
                                    } else if (itemCounts[0] >= 99) {
                                        if (language == 1) {
                                            setTextLines(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            setTextLines(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            setTextLines(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            setTextLines(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            setTextLines(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            setTextLines(167, 167, 70, screenHeight - 36, 15);
                                        }
                                    } else if (!hasBought) {
                                        if (language == 1) {
                                            setTextLines(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            setTextLines(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            setTextLines(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            setTextLines(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            setTextLines(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            setTextLines(168, 168, 70, screenHeight - 36, 15);
                                        }
                                    }
                                    showMessage = true;
                                    confirmFrame = -1;
                                }
                            } else if (cursorPos > 0) {
                                cursorPos--;
                                needsRepaint = true;
                            }
                        } else if (cursorPos < 3) {
                            cursorPos++;
                            needsRepaint = true;
                        }
                    } else if (gameState == 7) {
                        // Same rules as gameState 6, except that neither leaving nor moving the
                        // cursor sets needsRepaint.
                        if (key == 21) {
                            moveSpeed = savedMoveSpeed;
                            gameState = 4;
                            eventType = 0;
                            cursorPos = 0;
                            redrawMode = 15;
                            if (shopImages != null) {
                                shopImages = null;
                                System.gc();
                            }
                            refreshMap = true;
                        } else if (key != 5 && key != 54) {
                            if (key != 2 && key != 52) {
                                if (key == 20 || key == 53) {
                                    if (items[1] < 1) {
                                        if (language == 1) {
                                            setTextLines(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            setTextLines(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            setTextLines(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            setTextLines(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            setTextLines(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            setTextLines(166, 166, 70, screenHeight - 36, 15);
                                        }
                                    } else if (itemCounts[0] >= 99) {
                                        if (language == 1) {
                                            setTextLines(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            setTextLines(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            setTextLines(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            setTextLines(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            setTextLines(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            setTextLines(167, 167, 70, screenHeight - 36, 15);
                                        }
                                    } else if (!hasBought) {
                                        if (language == 1) {
                                            setTextLines(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            setTextLines(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            setTextLines(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            setTextLines(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            setTextLines(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            setTextLines(168, 168, 70, screenHeight - 36, 15);
                                        }
                                    }
                                    showMessage = true;
                                    confirmFrame = -1;
                                }
                            } else if (cursorPos > 0) {
                                cursorPos--;
                            }
                        } else if (cursorPos < 3) {
                            cursorPos++;
                        }
                    } else if (gameState == 8) {
                        // Key 21 leaves as in gameStates 6 and 7. cursorPos runs from 0 to 4, one
                        // row per entry of choices.
                        if (key == 21) {
                            moveSpeed = savedMoveSpeed;
                            gameState = 4;
                            eventType = 0;
                            cursorPos = 0;
                            redrawMode = 15;
                            if (shopImages != null) {
                                shopImages = null;
                                System.gc();
                            }
                            refreshMap = true;
                        } else if (key != 5 && key != 54) {
                            if (key != 2 && key != 52) {
                                if (key == 20 || key == 53) {
                                    // Each selected price is compared with items[1] on its own,
                                    // not with their sum. Example: selected prices 10, 20, 5, 5
                                    // and 5 with items[1] at 20 pass, although they add up to 45.
                                    // Failing any one of them gives text 169.
                                    if (items[1] >= prices[choices[0]] && items[1] >= prices[4 + choices[1]] && items[1] >= prices[8 + choices[2]]
                                            && items[1] >= prices[12 + choices[3]] && items[1] >= prices[16 + choices[4]]) {
                                        // After that, text 171 needs every selected itemCounts
                                        // entry at 0 or less and hasBought false. Any entry above
                                        // 0 gives text 170 instead.
                                        if (itemCounts[8 + choices[0]] <= 0 && itemCounts[12 + choices[1]] <= 0 && itemCounts[16 + choices[2]] <= 0
                                                && itemCounts[20 + choices[3]] <= 0 && itemCounts[24 + choices[4]] <= 0) {
                                            if (!hasBought) {
                                                if (language == 1) {
                                                    setTextLines(171, 171, 70, screenHeight - 36, 15);
                                                } else if (language == 2) {
                                                    setTextLines(171, 171, 70, screenHeight - 36, 15);
                                                } else if (language == 3) {
                                                    setTextLines(171, 171, 70, screenHeight - 36, 15);
                                                } else if (language == 4) {
                                                    setTextLines(171, 171, 70, screenHeight - 36, 15);
                                                } else if (language == 5) {
                                                    setTextLines(171, 171, 70, screenHeight - 36, 15);
                                                } else if (language == 6) {
                                                    setTextLines(171, 171, 70, screenHeight - 36, 15);
                                                }
                                            }
                                        } else if (language == 1) {
                                            setTextLines(170, 170, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            setTextLines(170, 170, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            setTextLines(170, 170, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            setTextLines(170, 170, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            setTextLines(170, 170, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            setTextLines(170, 170, 70, screenHeight - 36, 15);
                                        }
                                    } else if (language == 1) {
                                        setTextLines(169, 169, 70, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        setTextLines(169, 169, 70, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        setTextLines(169, 169, 70, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        setTextLines(169, 169, 70, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        setTextLines(169, 169, 70, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        setTextLines(169, 169, 70, screenHeight - 36, 15);
                                    }
                                    showMessage = true;
                                    confirmFrame = -1;
                                }
                            } else if (cursorPos > 0) {
                                cursorPos--;
                            }
                        } else if (cursorPos < 4) {
                            cursorPos++;
                        }
                    } else if (gameState == 9) {
                        // confirmState 0 browses the list. Key 21 leaves as in gameStates 6 to 8.
                        if (confirmState == 0) {
                            if (key == 21) {
                                eventType = 0;
                                moveSpeed = savedMoveSpeed;
                                gameState = 4;
                                cursorPos = 0;
                                redrawMode = 15;
                                if (shopImages != null) {
                                    shopImages = null;
                                    System.gc();
                                }
                                refreshMap = true;
                            } else if (key != 5 && key != 54) {
                                if (key != 2 && key != 52) {
                                    // A slot holding -1 cannot be confirmed.
                                    if ((key == 20 || key == 53) && listItems[cursorPos] != -1) {
                                        confirmState = 1;
                                        confirmFrame = -1;
                                    }
                                } else if (cursorPos > 0) {
                                    cursorPos--;
                                    if (listCursorX > 3 + listOffsetX) {
                                        listCursorX -= 32;
                                    } else if (listCursorX == 3 + listOffsetX && listScroll > 0) {
                                        listScroll--;
                                    }
                                }
                            } else if (cursorPos < 4 && listItems[cursorPos + 1] != -1) {
                                cursorPos++;
                                if (listCursorX < 67 + listOffsetX) {
                                    listCursorX += 32;
                                } else if (listCursorX == 67 + listOffsetX && listScroll < 2) {
                                    listScroll++;
                                }
                            }
                        } else if (confirmState == 1) {
                            // At confirmState 1, key 49 gives 2, raw code 50 gives 3, and key 51
                            // returns to browsing; other keys are ignored.
                            if (key == 49) {
                                confirmState = 2;
                            } else if (rawKey == 50) {
                                confirmState = 3;
                            } else if (key == 51) {
                                confirmState = 0;
                            }
                        }
                    } else if (gameState != 10 && gameState != 13) {
                        if (gameState == 15) {
                            // tutorialRestart lasts only until the next key in resultState 1,
                            // which clears it first.
                            if (tutorialRestart && resultState == 1) {
                                tutorialRestart = false;
                            }
                            // With tutorialStep -1, key 49 returns to gameState 11 once
                            // unloadImages, loadMenuImages and loadStageImages all succeed. The
                            // first failure stops the chain and leaves everything unchanged.
                            if (resultState == 1 && tutorialStep == -1 && key == 49) {
                                if (unloadImages() && loadMenuImages() && loadStageImages()) {
                                    if (language == 1) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 2) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 3) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 4) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 5) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 6) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    }
                                    redrawMode = 12;
                                    gameState = 11;
                                    cursorPos = 0;
                                    reloadImages = true;
                                    paused = false;
                                    skipConfirm = false;
                                    skipPrompt = false;
                                }
                            } else if (resultState == 1 && tutorialStep == -1 && (key == 50 || rawKey == 50)) {
                                skipPrompt = false;
                                tutorialSkipped = true;
                                skipConfirm = false;
                                tutorialStep = 0;
                                if (resultState == 1) {
                                    tutorialRestart = true;
                                }
                            }
                            // resultState 0 pages with key 5 or 54, and reaching cursorPos 3 moves
                            // to resultState 1. Every such press also resets tutorialStep and both
                            // skip flags.
                            if (resultState == 0) {
                                if (key == 5 || key == 54) {
                                    needsRepaint = true;
                                    cursorPos++;
                                    if (cursorPos == 3) {
                                        resultState = 1;
                                        redrawMode = 3;
                                        confirmFrame = 0;
                                        if (tutorialRestart) {
                                            tutorialRestart = false;
                                        }
                                    }
                                    skipPrompt = false;
                                    skipConfirm = false;
                                    tutorialStep = 0;
                                }
                            } else if (resultState == 1) {
                                // With stageIndex 2, only key 6 or 56 counts, turning inputKeys[2]
                                // from 1 to 2. stageIndex 0 and 1 handle keys according to
                                // tutorialFlags[5], and other values ignore keys.
                                if (stageIndex != 0 && stageIndex != 1) {
                                    if (stageIndex == 2 && (key == 6 || key == 56) && inputKeys[2] == 1) {
                                        inputKeys[2] = 2;
                                    }
                                } else if (tutorialFlags[5] == 0) {
                                    // After step 6, direction keys are recorded once stageFlags
                                    // for the stage reach 7, and other keys matter only as key 49
                                    // with unlocked[9]. At step 0 the first key starts step 1;
                                    // other step values ignore keys here.
                                    if (tutorialStep > 6) {
                                        if (key != 1 && key != 6 && key != 2 && key != 5 && key != 50 && key != 56 && key != 52
                                                && key != 54) {
                                            if (key == 49 && unlocked[9]) {
                                                tutorialFlags[5] = 1;
                                            }
                                        } else if (stageFlags[stageIndex] >= 7) {
                                            // Resolved 1, 6, 2 and 5 are stored as -1 to -4, while
                                            // 50, 56, 52 and 54 also pass the filter and are
                                            // stored unchanged. Example: key 6 with inputIndex 0
                                            // writes -2 to inputKeys[0], and inputIndex becomes 1.
                                            if (key == 1) {
                                                key = -1;
                                            } else if (key == 6) {
                                                key = -2;
                                            } else if (key == 2) {
                                                key = -3;
                                            } else if (key == 5) {
                                                key = -4;
                                            }
                                            inputKeys[inputIndex] = key;
                                            if (inputIndex < 1) {
                                                inputIndex++;
                                            }
                                        }
                                    } else if (tutorialStep == 0) {
                                        tutorialStep = 1;
                                        redrawMode = 2;
                                    }
                                } else if (tutorialFlags[5] == 2) {
                                    // Each key pair stores 1 to 4 at sequenceKeys[menuPage], and
                                    // menuPage cycles from 0 to 4. Example: menuPage 4 with key 54
                                    // stores 4 at index 4 and wraps menuPage to 0.
                                    if (key != 1 && key != 50) {
                                        if (key != 6 && key != 56) {
                                            if (key != 2 && key != 52) {
                                                if (key == 5 || key == 54) {
                                                    sequenceKeys[menuPage] = 4;
                                                    if (menuPage < 4) {
                                                        menuPage++;
                                                    } else {
                                                        menuPage = 0;
                                                    }
                                                }
                                            } else {
                                                sequenceKeys[menuPage] = 3;
                                                if (menuPage < 4) {
                                                    menuPage++;
                                                } else {
                                                    menuPage = 0;
                                                }
                                            }
                                        } else {
                                            sequenceKeys[menuPage] = 2;
                                            if (menuPage < 4) {
                                                menuPage++;
                                            } else {
                                                menuPage = 0;
                                            }
                                        }
                                    } else {
                                        sequenceKeys[menuPage] = 1;
                                        if (menuPage < 4) {
                                            menuPage++;
                                        } else {
                                            menuPage = 0;
                                        }
                                    }
                                }
                            } else if (resultState != 2 && resultState != 4 && resultState != 5) {
                                // resultStates 3 and 6 take two steps: key 5 or 54 moves cursorPos
                                // from 0 to 1, then key 20 or 53 leaves. loadStageImages runs
                                // before the endingType test, so images load even when endingType
                                // then blocks the exit.
                                if (resultState == 3) {
                                    if (key != 5 && key != 54 || cursorPos >= 1) {
                                        // resultState 3 exits to gameState 11 unless endingType is
                                        // 8.
                                        if ((key == 20 || key == 53) && cursorPos == 1 && loadStageImages() && endingType != 8) {
                                            needsRepaint = true;
                                            if (language == 1) {
                                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                                            } else if (language == 2) {
                                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                                            } else if (language == 3) {
                                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                                            } else if (language == 4) {
                                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                                            } else if (language == 5) {
                                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                                            } else if (language == 6) {
                                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                                            }
                                            endingType = 0;
                                            redrawMode = 12;
                                            gameState = 11;
                                            cursorPos = 0;
                                        }
                                    } else {
                                        needsRepaint = true;
                                        cursorPos++;
                                    }
                                } else if (resultState == 6) {
                                    if (key != 5 && key != 54 || cursorPos >= 1) {
                                        // resultState 6 exits only when endingType is 8, and goes
                                        // to gameState 21 instead of 11.
                                        if ((key == 20 || key == 53) && cursorPos == 1 && loadStageImages() && endingType == 8) {
                                            needsRepaint = true;
                                            if (language == 1) {
                                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                                            } else if (language == 2) {
                                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                                            } else if (language == 3) {
                                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                                            } else if (language == 4) {
                                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                                            } else if (language == 5) {
                                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                                            } else if (language == 6) {
                                                setTextLines(41, 43, 10, viewHeight - 160, 15);
                                            }
                                            endingType = 0;
                                            gameState = 21;
                                            reloadImages = true;
                                            cursorPos = 0;
                                            hudVisible = false;
                                        }
                                    } else {
                                        needsRepaint = true;
                                        cursorPos++;
                                    }
                                }
                            } else if (key != 5 && key != 54) {
                                if ((key == 20 || key == 53) && cursorPos == 1 && loadStageImages()) {
                                    needsRepaint = true;
                                    if (language == 1) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 2) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 3) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 4) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 5) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 6) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    }
                                    redrawMode = 12;
                                    gameState = 11;
                                    cursorPos = 0;
                                    endingType = 0;
                                    endingTimer = 0;
                                    hudVisible = false;
                                }
                            } else if (cursorPos < 1) {
                                needsRepaint = true;
                                cursorPos++;
                            }
                        } else if (gameState == 20 && endingFrame >= 5) {
                            if (loadMenuImages()) {
                                endingImages = null;
                                System.gc();
                                if (language == 1) {
                                    setTextLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    setTextLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    setTextLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    setTextLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    setTextLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    setTextLines(1, 5, 10, screenHeight - 36, 15);
                                }
                                gameOver = false;
                                gameState = 1;
                                cursorPos = 0;
                            }
                        } else if (gameState == 21) {
                            startRequested = true;
                            if (language == 1) {
                                setTextLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 2) {
                                setTextLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 3) {
                                setTextLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 4) {
                                setTextLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 5) {
                                setTextLines(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 6) {
                                setTextLines(1, 5, 10, screenHeight - 36, 15);
                            }
                        } else if (gameState == 25) {
                            // page stays within 0 to pageCount. Key 21 reloads the language's
                            // Inline resource and returns to gameState 1 at page 0.
                            if (key != 5 && key != 54) {
                                if (key != 2 && key != 52) {
                                    if (key == 21) {
                                        if (language == 1) {
                                            loadText("Inline_en");
                                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            loadText("Inline_fr");
                                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            loadText("Inline_de");
                                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            loadText("Inline_es");
                                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            loadText("Inline_it");
                                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            loadText("Inline_nl");
                                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                                        }
                                        gameState = 1;
                                        page = 0;
                                    }
                                } else if (page > 0) {
                                    page--;
                                }
                            } else if (page < pageCount) {
                                page++;
                            }
                        } else if (gameState == 26) {
                            // Same rows as the pause settings, but key 21 frees panelImage,
                            // returns to gameState 1 and saves. The downward wrap here uses a
                            // plain else, so any speedLevel of 0 or below becomes 2 on key 2.
                            if (key == 1) {
                                if (cursorPos > 0) {
                                    cursorPos--;
                                } else {
                                    cursorPos = 2;
                                }
                            } else if (key == 6) {
                                if (cursorPos < 2) {
                                    cursorPos++;
                                } else {
                                    cursorPos = 0;
                                }
                            } else if (key != 5 && key != 20) {
                                if (key != 2 && key != 20) {
                                    if (key == 21) {
                                        if (language == 1) {
                                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                                        }
                                        panelImage = null;
                                        System.gc();
                                        gameState = 1;
                                        cursorPos = 0;
                                        saveSettings();
                                    }
                                } else if (cursorPos == 0) {
                                    soundEnabled = !soundEnabled;
                                    if (soundEnabled) {
                                        soundFlag = 1;
                                    } else {
                                        soundFlag = 0;
                                    }
                                } else if (cursorPos == 1) {
                                    if (speedLevel > 0) {
                                        speedLevel--;
                                    } else {
                                        speedLevel = 2;
                                    }
                                    if (speedLevel == 0) {
                                        frameDelay = 200;
                                    } else if (speedLevel == 1) {
                                        frameDelay = 100;
                                    } else if (speedLevel == 2) {
                                        frameDelay = 50;
                                    }
                                } else if (cursorPos == 2) {
                                    loadText("language");
                                    setTextLines(0, 5, 10, screenHeight - 36, 15);
                                    cursorPos = 0;
                                    gameState = 31;
                                }
                            } else if (cursorPos == 0) {
                                soundEnabled = !soundEnabled;
                                if (soundEnabled) {
                                    soundFlag = 1;
                                } else {
                                    soundFlag = 0;
                                }
                            } else if (cursorPos == 1) {
                                if (speedLevel < 2) {
                                    speedLevel++;
                                } else {
                                    speedLevel = 0;
                                }
                                if (speedLevel == 0) {
                                    frameDelay = 200;
                                } else if (speedLevel == 1) {
                                    frameDelay = 100;
                                } else if (speedLevel == 2) {
                                    frameDelay = 50;
                                }
                            } else if (cursorPos == 2) {
                                loadText("language");
                                setTextLines(0, 5, 10, screenHeight - 36, 15);
                                cursorPos = 0;
                                gameState = 31;
                            }
                        } else if (gameState == 28) {
                            if (key == 21) {
                                if (language == 1) {
                                    loadText("Inline_en");
                                    setTextLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    loadText("Inline_fr");
                                    setTextLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    loadText("Inline_de");
                                    setTextLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    loadText("Inline_es");
                                    setTextLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    loadText("Inline_it");
                                    setTextLines(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    loadText("Inline_nl");
                                    setTextLines(1, 5, 10, screenHeight - 36, 15);
                                }
                                gameState = 1;
                                cursorPos = 0;
                                page = 0;
                            } else if (key != 54 && key != 5) {
                                // Key 52 or 2 pages back and key 54 or 5 pages forward, within 0
                                // to pageCount.
                                if ((key == 52 || key == 2) && page > 0) {
                                    page--;
                                }
                            } else if (page < pageCount) {
                                page++;
                            }
                        } else if (gameState == 31) {
                            // Six rows wrap over 0 to 5, and key 20 or 22 selects language
                            // cursorPos + 1.
                            if (key == 1) {
                                if (cursorPos > 0) {
                                    cursorPos--;
                                } else {
                                    cursorPos = 5;
                                }
                            } else if (key == 6) {
                                if (cursorPos < 5) {
                                    cursorPos++;
                                } else {
                                    cursorPos = 0;
                                }
                            } else if (key == 20 || key == 22) {
                                language = cursorPos + 1;
                                cursorPos = 0;
                                if (savedSettings[3] != 0) {
                                    if (language == 1) {
                                        loadText("Inline_en");
                                        setTextLines(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        loadText("Inline_fr");
                                        setTextLines(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        loadText("Inline_de");
                                        setTextLines(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        loadText("Inline_es");
                                        setTextLines(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        loadText("Inline_it");
                                        setTextLines(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        loadText("Inline_nl");
                                        setTextLines(8, 10, 10, screenHeight - 36, 15);
                                    }
                                    saveSettings();
                                    gameState = 26;
                                } else {
                                    if (language == 1) {
                                        loadText("Inline_en");
                                        setTextLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        loadText("Inline_fr");
                                        setTextLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        loadText("Inline_de");
                                        setTextLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        loadText("Inline_es");
                                        setTextLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        loadText("Inline_it");
                                        setTextLines(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        loadText("Inline_nl");
                                        setTextLines(1, 5, 10, screenHeight - 36, 15);
                                    }
                                    saveSettings();
                                    gameState = 1;
                                }
                            }
                        }
                    } else {
                        // tutorialRestart lasts only until this next key in gameStates 10 and 13.
                        if (tutorialRestart) {
                            tutorialRestart = false;
                        }
                        // The else below runs for key 49 when tutorialStep is -1 or skipConfirm is
                        // set. Key 50, resolved or raw, under the same condition restarts the
                        // tutorial as skipped.
                        if (tutorialStep != -1 && !skipConfirm || key != 49) {
                            if ((tutorialStep == -1 || skipConfirm) && (key == 50 || rawKey == 50)) {
                                skipPrompt = false;
                                skipConfirm = false;
                                tutorialSkipped = true;
                                tutorialStep = 0;
                                tutorialRestart = true;
                            }
                        } else {
                            skipConfirm = false;
                            skipPrompt = false;
                            if (language == 1) {
                                setTextLines(211, 211, 50, viewHeight - 36, 15);
                            } else if (language == 2) {
                                setTextLines(211, 211, 50, viewHeight - 36, 15);
                            } else if (language == 3) {
                                setTextLines(211, 211, 50, viewHeight - 36, 15);
                            } else if (language == 4) {
                                setTextLines(211, 211, 20, viewHeight - 36, 15);
                            } else if (language == 5) {
                                setTextLines(211, 211, 50, viewHeight - 36, 15);
                            } else if (language == 6) {
                                setTextLines(211, 211, 50, viewHeight - 36, 15);
                            }
                            // From gameState 10 the exit leads to gameState 5, and from 13 to
                            // gameState 11. Both need loadStageImages to succeed, or the state
                            // stays.
                            if (gameState == 10) {
                                if (loadStageImages()) {
                                    gameState = 5;
                                    redrawMode = 15;
                                }
                            } else {
                                if (gameState == 13 && loadStageImages()) {
                                    if (language == 1) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 2) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 3) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 4) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 5) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    } else if (language == 6) {
                                        setTextLines(41, 43, 10, viewHeight - 160, 15);
                                    }
                                    redrawMode = 12;
                                    gameState = 11;
                                    cursorPos = 0;
                                }
                            }
                        }
                        // This stage logic runs for every press that reaches this branch,
                        // including one that just left above. Three or more failures select the
                        // stageFlags[3] prompt whatever stageIndex is. Below that, stageIndex 2
                        // only watches inputKeys[2], and stageIndex 0 or 1 records as in gameState
                        // 15.
                        if (stageIndex != 0 && stageIndex != 1 || failCount >= 3) {
                            if (stageIndex == 2 && failCount < 3) {
                                if ((key == 6 || key == 56) && inputKeys[2] == 1) {
                                    inputKeys[2] = 2;
                                }
                            } else if (failCount >= 3) {
                                // stageFlags[3] at 0 waits for key 5 and becomes 1. Because &&
                                // binds tighter than ||, raw code -6 exits at any stageFlags[3],
                                // while key 49 exits only at 1.
                                if (stageFlags[3] == 0 && key == 5) {
                                    stageFlags[3] = 1;
                                } else if (stageFlags[3] == 1 && key == 49 || rawKey == -6) {
                                    if (gameState == 10) {
                                        if (loadStageImages()) {
                                            if (language == 1) {
                                                setTextLines(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 2) {
                                                setTextLines(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 3) {
                                                setTextLines(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 4) {
                                                setTextLines(211, 211, 20, screenHeight - 36, 15);
                                            } else if (language == 5) {
                                                setTextLines(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 6) {
                                                setTextLines(211, 211, 50, screenHeight - 36, 15);
                                            }
                                            gameState = 5;
                                            redrawMode = 15;
                                        }
                                    } else {
                                        if (gameState == 13 && loadStageImages()) {
                                            redrawMode = 12;
                                            gameState = 11;
                                            cursorPos = 0;
                                        }
                                    }
                                } else if (stageFlags[3] == 1 && rawKey == 50) {
                                    // Raw code 50 at stageFlags[3] 1 starts over: failCount 0,
                                    // stageFlags[3] 2, stageIndex 0 with stageFlags[0] 5, and
                                    // tutorialFlags[5] back to recording mode 0.
                                    failCount = 0;
                                    stageFlags[3] = 2;
                                    redrawMode = 6;
                                    tutorialFlags[5] = 0;
                                    stageIndex = 0;
                                    stageFlags[0] = 5;
                                }
                            }
                        } else if (tutorialFlags[5] == 0) {
                            if (tutorialStep > 6) {
                                if (key != 1 && key != 6 && key != 2 && key != 5 && key != 50 && key != 56 && key != 52 && key != 54) {
                                    // Here key 49 switches tutorialFlags[5] to 1 only when
                                    // selectedLevel is 6, where gameState 15 checks unlocked[9]
                                    // instead.
                                    if (key == 49 && selectedLevel == 6) {
                                        tutorialFlags[5] = 1;
                                    }
                                } else if (stageFlags[stageIndex] >= 7) {
                                    if (key == 1) {
                                        key = -1;
                                    } else if (key == 6) {
                                        key = -2;
                                    } else if (key == 2) {
                                        key = -3;
                                    } else if (key == 5) {
                                        key = -4;
                                    }
                                    inputKeys[inputIndex] = key;
                                    if (inputIndex < 1) {
                                        inputIndex++;
                                    }
                                }
                            } else if (tutorialStep == 0) {
                                tutorialStep = 1;
                                redrawMode = 2;
                            }
                            // Key 21 leaves once the tutorial has begun and no skip prompt is up,
                            // with the same targets as key 49 above.
                            if (tutorialStep != 0 && key == 21 && !skipPrompt) {
                                if (language == 1) {
                                    setTextLines(211, 211, 50, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    setTextLines(211, 211, 50, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    setTextLines(211, 211, 50, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    setTextLines(211, 211, 20, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    setTextLines(211, 211, 50, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    setTextLines(211, 211, 50, screenHeight - 36, 15);
                                }
                                if (gameState == 10) {
                                    if (loadStageImages()) {
                                        gameState = 5;
                                        redrawMode = 15;
                                    }
                                } else {
                                    if (gameState == 13 && loadStageImages()) {
                                        if (language == 1) {
                                            setTextLines(41, 43, 10, viewHeight - 160, 15);
                                        } else if (language == 2) {
                                            setTextLines(41, 43, 10, viewHeight - 160, 15);
                                        } else if (language == 3) {
                                            setTextLines(41, 43, 10, viewHeight - 160, 15);
                                        } else if (language == 4) {
                                            setTextLines(41, 43, 10, viewHeight - 160, 15);
                                        } else if (language == 5) {
                                            setTextLines(41, 43, 10, viewHeight - 160, 15);
                                        } else if (language == 6) {
                                            setTextLines(41, 43, 10, viewHeight - 160, 15);
                                        }
                                        redrawMode = 12;
                                        gameState = 11;
                                        cursorPos = 0;
                                    }
                                }
                            }
                        } else if (tutorialFlags[5] == 2) {
                            if (key != 1 && key != 50) {
                                if (key != 6 && key != 56) {
                                    if (key != 2 && key != 52) {
                                        if (key != 5 && key != 54) {
                                            // In sequence mode, key 21 leaves with the same
                                            // targets, without preparing new text first.
                                            if (key == 21) {
                                                if (gameState == 10) {
                                                    if (loadStageImages()) {
                                                        gameState = 5;
                                                        redrawMode = 15;
                                                    }
                                                } else {
                                                    if (gameState == 13 && loadStageImages()) {
                                                        redrawMode = 12;
                                                        gameState = 11;
                                                        cursorPos = 0;
                                                    }
                                                }
                                            }
                                        } else {
                                            sequenceKeys[menuPage] = 4;
                                            if (menuPage < 4) {
                                                menuPage++;
                                            } else {
                                                menuPage = 0;
                                            }
                                        }
                                    } else {
                                        sequenceKeys[menuPage] = 3;
                                        if (menuPage < 4) {
                                            menuPage++;
                                        } else {
                                            menuPage = 0;
                                        }
                                    }
                                } else {
                                    sequenceKeys[menuPage] = 2;
                                    if (menuPage < 4) {
                                        menuPage++;
                                    } else {
                                        menuPage = 0;
                                    }
                                }
                            } else {
                                sequenceKeys[menuPage] = 1;
                                if (menuPage < 4) {
                                    menuPage++;
                                } else {
                                    menuPage = 0;
                                }
                            }
                        }
                    }
                } else if (menuPage == 0) {
                    // While exitConfirm is set, only key 49, which quits through notifyDestroyed,
                    // and keys 1 or 50, which cancel, count.
                    if (exitConfirm) {
                        if (key == 49) {
                            ((MIDlet) engine).notifyDestroyed();
                        } else if (key == 1 || key == 50) {
                            exitConfirm = false;
                            redrawMode = 15;
                        }
                    } else if (key == 1) {
                        // cursorMark keeps the row being left, and rows 0 to 4 wrap.
                        cursorMark = cursorPos;
                        if (cursorPos > 0) {
                            cursorPos--;
                        } else {
                            cursorPos = 4;
                        }
                    } else if (key == 6) {
                        cursorMark = cursorPos;
                        if (cursorPos < 4) {
                            cursorPos++;
                        } else {
                            cursorPos = 0;
                        }
                    } else if (key == 20) {
                        if (cursorPos == 0) {
                            if (language == 1) {
                                setTextLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 2) {
                                setTextLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 3) {
                                setTextLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 4) {
                                setTextLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 5) {
                                setTextLines(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 6) {
                                setTextLines(6, 7, 10, screenHeight - 36, 15);
                            }
                            menuPage = 1;
                        } else if (cursorPos == 1) {
                            if (language == 1) {
                                setTextLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 2) {
                                setTextLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 3) {
                                setTextLines(240, 248, 10, screenHeight - 60, 15);
                            } else if (language == 4) {
                                setTextLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 5) {
                                setTextLines(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 6) {
                                setTextLines(240, 248, 20, screenHeight - 60, 15);
                            }
                            cursorPos = 0;
                            gameState = 25;
                        } else if (cursorPos == 2) {
                            if (readSetting("tool")) {
                                if (language == 1) {
                                    setTextLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    setTextLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    setTextLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    setTextLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    setTextLines(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    setTextLines(8, 10, 10, screenHeight - 36, 15);
                                }
                                cursorPos = 0;
                                gameState = 26;
                            }
                        } else if (cursorPos == 3) {
                            if (language == 1) {
                                loadText("about_en");
                                setScrollText(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 2) {
                                loadText("about_fr");
                                setScrollText(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 3) {
                                loadText("about_de");
                                setScrollText(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 4) {
                                loadText("about_es");
                                setScrollText(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 5) {
                                loadText("about_it");
                                setScrollText(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 6) {
                                loadText("about_nl");
                                setScrollText(0, 32, 10, screenHeight - 60, 15);
                            }
                            cursorPos = 0;
                            gameState = 28;
                        } else if (cursorPos == 4) {
                            exitConfirm = true;
                        }
                    }
                } else if (menuPage == 1) {
                    if (key == 1) {
                        if (cursorPos > 0) {
                            cursorPos--;
                        } else {
                            cursorPos = 1;
                        }
                    } else if (key == 6) {
                        if (cursorPos < 1) {
                            cursorPos++;
                        } else {
                            cursorPos = 0;
                        }
                    } else if (key == 20) {
                        if (cursorPos == 0) {
                            // An existing save is overwritten only after confirmation
                            if (hasSaveData()) {
                                if (language == 1) {
                                    setTextLines(18, 19, 40, viewHeight - 110, 15);
                                } else if (language == 2) {
                                    setTextLines(18, 19, 40, viewHeight - 110, 15);
                                } else if (language == 3) {
                                    setTextLines(18, 19, 40, viewHeight - 110, 15);
                                } else if (language == 4) {
                                    setTextLines(18, 19, 40, viewHeight - 110, 15);
                                } else if (language == 5) {
                                    setTextLines(18, 19, 40, viewHeight - 110, 15);
                                } else if (language == 6) {
                                    setTextLines(18, 19, 40, viewHeight - 110, 15);
                                }
                                menuPage = 4;
                            } else {
                                resetGame();
                                gameState = 2;
                                reloadImages = true;
                                menuPage = 0;
                                loadMode = 2;
                                loadResources();
                                if (language == 1) {
                                    setTextLines(20, 23, 10, viewHeight - 160, 15);
                                } else if (language == 2) {
                                    setTextLines(20, 23, 10, viewHeight - 160, 15);
                                } else if (language == 3) {
                                    setTextLines(20, 23, 10, viewHeight - 160, 15);
                                } else if (language == 4) {
                                    setTextLines(20, 23, 10, viewHeight - 160, 15);
                                } else if (language == 5) {
                                    setTextLines(20, 23, 10, viewHeight - 160, 15);
                                } else if (language == 6) {
                                    setTextLines(20, 23, 10, viewHeight - 160, 15);
                                }
                                menuImages = null;
                                System.gc();
                            }
                        } else if (cursorPos == 1) {
                            // Row 1 loads resources in mode 1 and then the "inline" record. Only
                            // needsRepaint follows, and gameState is not changed in this method.
                            loadMode = 1;
                            loadResources();
                            if (loadRecord(false, "inline")) {
                                needsRepaint = true;
                            }
                        }
                    } else if (key == 21) {
                        if (language == 1) {
                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 2) {
                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 3) {
                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 4) {
                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 5) {
                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 6) {
                            setTextLines(1, 5, 10, screenHeight - 36, 15);
                        }
                        menuPage = 0;
                        cursorPos = 0;
                    }
                } else if (menuPage == 3) {
                    // Key 20 returns to menuPage 1 with listTimer 0.
                    if (key == 20) {
                        menuPage = 1;
                        listTimer = 0;
                    }
                } else if (menuPage == 4) {
                    if (key == 49) {
                        if (language == 1) {
                            setTextLines(20, 23, 10, viewHeight - 160, 15);
                        } else if (language == 2) {
                            setTextLines(20, 23, 10, viewHeight - 160, 15);
                        } else if (language == 3) {
                            setTextLines(20, 23, 10, viewHeight - 160, 15);
                        } else if (language == 4) {
                            setTextLines(20, 23, 10, viewHeight - 160, 15);
                        } else if (language == 5) {
                            setTextLines(20, 23, 10, viewHeight - 160, 15);
                        } else if (language == 6) {
                            setTextLines(20, 23, 10, viewHeight - 160, 15);
                        }
                        resetGame();
                        gameState = 2;
                        reloadImages = true;
                        menuPage = 0;
                        loadMode = 2;
                        loadResources();
                        menuImages = null;
                        System.gc();
                    } else if (rawKey == 50) {
                        if (language == 1) {
                            setTextLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 2) {
                            setTextLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 3) {
                            setTextLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 4) {
                            setTextLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 5) {
                            setTextLines(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 6) {
                            setTextLines(6, 7, 10, screenHeight - 36, 15);
                        }
                        menuPage = 1;
                    }
                }
                // Every press that passes the gates ends here, whether a branch used it or not, so
                // the next key waits until keyReady is set again.
                keyReady = false;
            }
            return;
        }
    }
}
