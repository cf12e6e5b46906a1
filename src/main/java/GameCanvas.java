/*
 * Runs a MIDP game screen. The constructor fills layout tables, reads saved options, loads the
 * startup images, starts a thread on this object, and then reads app properties and picks a text
 * resource. The thread's loop keeps music in step with timer2 and a few flags, repaints, and
 * sleeps for a time that depends on timer2. Separate routines swap groups of images in and out and
 * drop them for garbage collection. processPendingTask runs a queued load, save or screen change,
 * and all saved data goes through one record store routine that writes ints as slash-separated
 * text.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * run() is the body of gameThread, which the constructor starts once setup has read the options
 * and loaded the core images.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public X_Inline engine;
    public boolean running = false;
    public String title;
    public String appVersion;
    public GameState engine2;
    public int spacing = 20;
    public int screenWidth = 240;
    public int screenHeight = 320;
    public int viewHeight = 204;
    public int viewWidth = 176;
    /**
     * Computed once at field initialisation as 320 - 204 = 116; it does not follow later changes
     * to screenHeight or viewHeight.
     */
    public int hudHeight = screenHeight - viewHeight;
    public Thread gameThread;
    public Image backgroundImage;
    public Graphics screenGraphics;
    public Graphics bufferGraphics;
    public Random random = new Random();
    public int pendingTask;
    public byte selection;
    public byte subSelection;
    /**
     * Starts at -2, which gives the 30 ms sleep in run; values of 4 and above switch the sleep to
     * cursorDelay, and specific values select music in updateTransitions.
     */
    public int timer2;
    public int marginX;
    public int marginY;
    public int halfMarginX;
    public int halfMarginY;
    public int baseOffsetY;
    public int score;
    public int timer;
    public int counter;
    public int frameCount;
    public int[] pathX;
    public int[] pathY;
    public int pathLength;
    public int[] spriteOffsetX;
    public int[] spriteOffsetY;
    public int[] spriteSizes;
    public int[] columnX;
    public int[] rowY;
    public int[] objectX;
    public int[] objectY;
    public int[] objectType;
    public int[] objectState;
    public int[] objectFrame;
    public int[] objectSpeed;
    public int[] objectTimer;
    public int[] effectX;
    public int[] effectY;
    public int[][] baseX;
    public int[][] baseY;
    public int[] stats;
    public int[] slots;
    public int[] counts;
    public int[] itemValues;
    public int[] cooldowns;
    public int menuIndex;
    public int cellRow;
    public int cellCol;
    public int cellIndex;
    public int state;
    public int animTick;
    public byte subState;
    public int cycleX;
    public int cycleY;
    public int cycleIndex;
    public int[] cycleFrames;
    public int frameIndex;
    public int[] frameSequence;
    public int slotRow;
    public int slotCol;
    public int savedCursor;
    public int combo;
    public int savedPanelX;
    public int savedPanelY;
    public byte lives;
    public int ammo;
    public byte pendingAction;
    public int activeIndex;
    public int[] rewardValues;
    public int[] flashes;
    public int bonusY;
    public byte purchaseMode;
    public byte inputAction;
    public byte[] laneFlags;
    public byte[] laneStates;
    public int laneCount;
    public int[] laneX;
    public int[] laneY;
    public int[] anchorX;
    public int[] anchorY;
    public byte dialogStep;
    public byte dialogType;
    public byte dialogOption;
    public byte craftState;
    public int[] upgradeCosts;
    public byte upgradeLevel;
    public int[] levelThresholds;
    public int[] levelRewards;
    public int pageCount;
    public int linesPerPage;
    /**
     * Static, so this field and lines are shared by every instance; drawScrollingList overwrites
     * currentLine for each line it draws.
     */
    public static String currentLine = null;
    public static Vector lines;
    public int lineCount;
    private byte[] scratchBuffer;
    public int pageIndex;
    public int linesStartY;
    public boolean needsRedraw;
    public int redrawCount;
    public Image font;
    public int difficulty;
    public byte[] textBytes;
    public byte textMode;
    public int[] trailX;
    public int[] trailY;
    public byte fadeDirection;
    public byte fade;
    public int scrollX;
    public int scrollY;
    public byte scrollStep;
    public int bonusCount;
    public int[] bonusPosX;
    public int[] bonusPosY;
    public int[] bonusKinds;
    public int bonusTimer;
    public int bonusIndex;
    public int[] bonusScores;
    public int bonusTotal;
    public byte bonusPhase;
    public int prizeIndex;
    public int[][] rankScores;
    public int[] rankBonuses;
    public int bonusStep;
    public int animTick2;
    public byte menuPage;
    public byte menuCursor;
    /**
     * Milliseconds run sleeps per frame once timer2 is 4 or more; loadOptions sets it to 200, 100
     * or 50 from the stored speed, or 120 when no options are saved.
     */
    private int cursorDelay;
    public int soundLevel;
    public boolean soundOn;
    public boolean[] lockFlags;
    public boolean needsRedraw2;
    public boolean paused;
    public boolean showHelp;
    public boolean[] actionFlags;
    public boolean[] actionFlags2;
    public boolean keyHeld;
    public boolean keyLocked;
    public boolean levelComplete;
    public boolean levelFailed;
    public boolean inBattle;
    public boolean hasPurchase;
    public boolean running2;
    public boolean shopOpen;
    public boolean bonusActive;
    public boolean canContinue;
    public boolean[] achieved;
    public boolean gameOver;
    public boolean waiting;
    public boolean busy;
    public boolean soundOn2;
    public boolean vibrationOn;
    public int[] scrollOffsets;
    public int[] titleX;
    public int[] titleY;
    public int[] patternData;
    public int[][] patternOffsets;
    public InputStream resourceStream;
    public byte loadStep;
    public boolean loaded;
    public int loadProgress;
    public byte loadPhase;
    public int lastKey;
    public int keyRepeat;
    public Image[] introImages;
    public Image[] menuImages;
    public Image dialogSprite;
    public Image[] buttonImagesA;
    public Image[] iconImages;
    public Image[] characterImages;
    public Image[] tileImages;
    public Image[] effectImages;
    public Image[] buttonImages;
    public Image backdrop;
    public Image[] buttonImagesB;
    public Image[] shopImages;
    public Font smallFont;
    public Font mediumFont;
    public Font boldFont;
    /**
     * updateTransitions uses this as a "music started" latch: playMusic is only called while it is
     * false, and it is set right after.
     */
    public boolean cursorBlink;
    public RecordStore recordStore;
    public boolean recordOk;
    /**
     * Layout as saveInlineState writes it: index 0 is not touched there, 1-8 stats, 9-18 achieved
     * as 1/0, 19-28 slots, 29-33 cooldowns, 34-38 flashes, 39-66 counts, 67 score, which is 68
     * ints in all.
     */
    public int[] inlineData;
    /**
     * Index 0 holds soundOn2, 1 soundLevel, 2 soundOn and 3 difficulty, all as small ints; see
     * saveOptions and loadOptions.
     */
    public int[] optionData;
    public boolean introPending;
    public boolean menuPending;
    public boolean menuVisible;
    public boolean dialogVisible;
    public boolean confirmVisible;
    public int fadeTimer;
    public boolean drawFrame;
    public boolean drawOverlay;
    public boolean drawCursor;
    public int overlayTimer;
    public boolean overlayVisible;
    public Image[] overlayImages;
    public int[] overlayX;
    public int[] overlayY;
    public int centerX;
    public int centerY;

    /**
     * The array is created before the loop, so a missing file stops the loop and leaves that entry
     * and all later ones null while the earlier images are kept. The files are /intro0.png to
     * /intro9.png.
     */
    private void loadIntroImages() {
        try {
            introImages = new Image[10];
            for (int i = 0; i < 10; i++) {
                introImages[i] = Image.createImage("/intro" + Integer.toString(i) + ".png");
            }
        } catch (Exception e) {
        } finally {
            try {
                if (resourceStream != null) {
                    resourceStream.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    private void loadMenuImages() {
        try {
            menuImages = new Image[3];
            for (int i = 0; i < 3; i++) {
                // Builds names such as "/Menu_Img[0].png", with the brackets as part of the
                // resource name.
                menuImages[i] = Image.createImage("/Menu_Img[" + Integer.toString(i) + "].png");
            }
        } catch (Exception e) {
        }
        finally {
            try {
                if (resourceStream != null) {
                    resourceStream.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Images load in this order, and the first exception skips everything after it. A missing font
     * file, for example, leaves buttonImages null. Failures inside loadIntroImages are caught
     * there and never reach this catch.
     */
    private void loadCoreImages() {
        try {
            loadIntroImages();
            initLogoArrays();
            loadLogoImages();

            // Load Fonts
            font = Image.createImage("/EFont.png");

            // Load Keys
            buttonImages = new Image[2];
            buttonImages[0] = Image.createImage("/key_0.png");
            buttonImages[1] = Image.createImage("/key_1.png");
        } catch (Exception e) {
        }
    }

    /**
     * Field values are set first, because loadOptions may override soundLevel, cursorDelay,
     * soundOn and difficulty. The text resource is chosen only after that, so a saved difficulty
     * decides which file loads. Exceptions during setup are printed and construction goes on, so a
     * failure can leave engine2, lines or gameThread unset.
     */
    public GameCanvas(X_Inline engine) {
        super();

        Runtime.getRuntime();

        pendingTask = 0;
        selection = -1;
        timer2 = -2;
        // With the defaults this gives marginX = 240 - 120 = 120 and marginY = 204 - 133 = 71.
        // Integer division makes the halves 60 and 35.
        marginX = screenWidth - 120;
        marginY = viewHeight - 133;
        halfMarginX = marginX / 2;
        halfMarginY = marginY / 2;
        // (204 - 200) / 2 = 2 with the default viewHeight.
        baseOffsetY = (viewHeight - 200) / 2;
        score = 0;
        spriteOffsetX = new int[]{0, -150, -104, 0, 32, 64, 96, 128, -32, -10, -16, -16, -8, -24, -12, -10,
                -52, -54, -62, -50, -38, -26, -9, -18, -12, -24, -28, -54};
        spriteOffsetY = new int[]{-24, 51, 26, 84, 68, 52, 36, 20, 100, 28, -4, 97, 132, 135, 129, 128, 156, 149,
                150, 45, 45, 45, 40, 51, 40, 51, 31, 149};
        spriteSizes = new int[]{50, 38, 26, 5, 10, 11, 14, 27, 18, 26, 11, 9, 20, 25, 25, 25};
        columnX = new int[]{-72, -36, 0, 32, 64, 96, 128, 160};
        rowY = new int[]{116, 100, 84, 68, 52, 36, 20, 4};
        baseX = new int[][]{{52, 66, 80, 94, 108}, {32, 46, 60, 74, 88}};
        baseY = new int[][]{{2, 14, 26, 38, 50}, {12, 24, 36, 48, 60}};
        stats = new int[8];
        itemValues = new int[28];
        // Only indices 0, 4, 5 and 6 get values; the other 24 entries stay 0.
        itemValues[0] = 4;
        itemValues[4] = 5;
        itemValues[5] = 6;
        itemValues[6] = 3;
        menuIndex = 0;
        cycleIndex = 0;
        cycleFrames = new int[]{8, 9, 10};
        combo = 0;
        lives = 0;
        activeIndex = 0;
        rewardValues = new int[]{50, 100, 150, 200, 10, 30, 50, 70, 20, 40, 60, 80, 10, 30, 50, 70, 30, 50, 80, 120};
        int[] costSteps = {5, 5, 10, 5, 20};
        int[] priceSteps = {10, 20, 30, 40};
        purchaseMode = 0;
        inputAction = 0;
        laneX = new int[]{-1, -1, -1, -1, -1};
        laneY = new int[]{-1, -1, -1, -1, -1};
        dialogStep = 0;
        upgradeLevel = 0;
        levelThresholds = new int[]{5, 10, 15, 20, 25, 30, 40};
        levelRewards = new int[]{30, 60, 90, 120, 150, 200, 250};
        scratchBuffer = new byte[1024];
        pageIndex = 0;
        linesStartY = 0;
        needsRedraw = true;
        redrawCount = 0;
        difficulty = 1;
        bonusPhase = 0;
        prizeIndex = 0;
        rankScores = new int[][]{{1914, 1924, 1901, 1881, 1856, 1811, 1701, 1609, 1654},
                {2975, 2950, 2931, 2809, 2888, 2851, 2732, 2632, 2500},
                {4000, 3901, 3950, 3799, 3856, 3800, 3501, 3627, 3555},
                {4998, 4900, 4920, 4790, 4820, 4811, 4699, 4547, 4643},
                {6000, 5950, 5975, 5821, 5834, 5899, 5690, 5640, 5555},
                {7000, 6999, 6777, 6666, 6544, 6744, 6444, 6454, 6574}};
        rankBonuses = new int[]{50, 100, 150, 200, 300, 400};
        bonusStep = 0;
        menuPage = 0;
        menuCursor = 0;
        keyHeld = false;
        levelComplete = false;
        levelFailed = false;
        inBattle = false;
        hasPurchase = false;
        running2 = true;
        shopOpen = false;
        bonusActive = false;
        canContinue = false;
        waiting = false;
        busy = false;
        soundOn2 = false;
        scrollOffsets = new int[]{-135, -105, -75, -55, -35, -15, 0, 15, 164, 134, 104, 84, 64, 44, 29, 14};
        titleX = new int[]{79, 83, 81, 94};
        titleY = new int[]{47, 37, 24, 24};
        patternData = new int[]{109, 189, 94, 126, 222, 52, 163, 252, 127, 126, 222, 52, 109, 189, 94, 71, 126, 87,
                52, 62, 250, 70, 125, 254, 127, 222, 254, 70, 125, 254, 52, 62, 250, 38, 1, 166};
        patternOffsets = new int[][]{new int[2], {4, 2}, new int[2], {22, 11}};
        resourceStream = null;
        loadStep = 0;
        loaded = false;
        loadProgress = 0;
        loadPhase = 0;
        introImages = null;
        menuImages = null;
        dialogSprite = null;
        buttonImagesA = null;
        iconImages = null;
        characterImages = null;
        tileImages = null;
        effectImages = null;
        buttonImages = null;
        backdrop = null;
        buttonImagesB = null;
        shopImages = null;
        // MIDP constants: face 64 is FACE_PROPORTIONAL, style 0 plain and 1 bold, size 8 small and
        // 0 medium.
        smallFont = Font.getFont(64, 0, 8);
        mediumFont = Font.getFont(64, 0, 0);
        boldFont = Font.getFont(64, 1, 0);
        cursorBlink = false;
        inlineData = new int[68];
        optionData = new int[4];
        introPending = true;
        menuPending = true;
        menuVisible = false;
        confirmVisible = false;
        drawFrame = true;
        drawOverlay = false;
        drawCursor = false;
        overlayTimer = 0;
        overlayVisible = false;
        overlayImages = null;
        overlayX = null;
        overlayY = null;
        // With the defaults this is (120, 160).
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        this.engine = engine;

        try {
            // fill the screen
            setFullScreenMode(true);
            keyRepeat = 40;

            engine2 = new GameState(this);
            lines = new Vector();

            // Load Setup System Settings
            loadOptions();

            loadCoreImages();

            gameThread = new Thread(this);
            gameThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cheat switch from the JAD property
        String get2 = engine.getAppProperty("Cheat");
        // Only the value "ON", in any letter case, sets running; a missing property leaves it
        // false.
        if (get2 != null) {
            if (get2.toUpperCase().equals("ON")) {
                running = true;
            }
        }

        // Get MIDlet-Name / Get MIDlet-Version
        title = engine.getAppProperty("MIDlet-Name");
        appVersion = engine.getAppProperty("MIDlet-Version");

        // Load the texts of the chosen language
        if(difficulty == 1) {
            loadTextData("Inline_en");
        } else if(difficulty == 2) {
            loadTextData("Inline_fr");
        } else if(difficulty == 3) {
            loadTextData("Inline_de");
        } else if(difficulty == 4) {
            loadTextData("Inline_es");
        } else if(difficulty == 5) {
            loadTextData("Inline_it");
        } else if(difficulty == 6) {
            loadTextData("Inline_nl");
        }

        needsRedraw = true;
    }

    /**
     * buildPage is called with the width and height arguments swapped relative to this method's
     * parameter order. The page then draws one line per row, 14 pixels apart, starting 14 pixels
     * below linesStartY + offsetY.
     */
    private void drawScrollingList(Graphics graphics, int x, int height, int width, int offsetY) {
        buildPage(0, 0, width, height, 15);

        // Render the lines of the current page
        for (int i = 1; i < linesPerPage + 1; i++) {
            if ((i + linesPerPage * pageIndex) < (lineCount + 1)) {
                currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);

                // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so x is the horizontal centre of
                // each line.
                drawText(graphics, currentLine, x, linesStartY + i * 14 + offsetY, 17);
            }
        }
    }

    // Starts and stops the music for the current screen
    private void updateTransitions() {
        // The latch stops track 0 from restarting on every frame while timer2 stays 0.
        if (timer2 == 0 && !cursorBlink) {
            engine2.playMusic(0, true);
            cursorBlink = true;
        }

        if (timer2 == 1 && fadeTimer == 20) {
            engine2.stopMusic(true);
            cursorBlink = false;
        }

        // After this stop the latch stays true, so the playMusic(1) branch above does not start
        // the track again while timer2 remains 4.
        if (timer2 == 4) {

            if (!cursorBlink && !inBattle) {
                engine2.playMusic(1, true);
                cursorBlink = true;
            }

            // Music stops only when none of the listed conditions holds and fadeTimer is exactly
            // 35 while in battle without canContinue. Because of short-circuiting, actionFlags2
            // must be non-null whenever hasPurchase is false here.
            if (!(hasPurchase || actionFlags2[7] || combo == 10 || bonusActive || state >= 7 || gameOver)
                    && fadeTimer == 35 && inBattle && !canContinue) {
                engine2.stopMusic(true);
            }
        }

        if (timer2 == 14 && craftState == 3) {
            engine2.stopMusic(true);
        }

        // Clearing the latch here lets the needsRedraw2 block below start track 3 in the same call
        // if needsRedraw2 is set.
        if (timer2 == 20 && gameOver) {
            gameOver = false;

            engine2.stopMusic(true);
            cursorBlink = false;
        }

        if (needsRedraw2 && !cursorBlink) {
            if (timer2 == 20) {
                engine2.playMusic(3, false);
                cursorBlink = true;
            }

            if (timer2 == 21) {
                engine2.playMusic(2, false);
                cursorBlink = true;
            }
        }
    }

    /**
     * Loops until running2 is false. Each pass is clamp, music update, repaint, sleep, done while
     * holding this object's monitor. Any exception, including an interrupted sleep, is swallowed
     * and the loop continues.
     */
    public final void run() {
        while (running2) {
            synchronized (this) {
                try {
                    // Only the lower bound of stats[1] is enforced; negative values are reset to 0
                    // before each frame.
                    if (stats[1] < 0) {
                        stats[1] = 0;
                    }

                    updateTransitions();

                    repaint();

                    // Sleep times: cursorDelay when timer2 >= 4, 30 ms at the starting value -2,
                    // and 100 ms for any other value below 4.
                    if (timer2 >= 4) {
                        Thread.sleep(cursorDelay);
                    } else {
                        if(timer2 == -2) {
                            Thread.sleep(30);
                        } else {
                            Thread.sleep(100);
                        }
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * A missing file leaves backdrop as it was, yet the method still returns true.
     */
    private boolean loadBackgroundImage(String name) {
        try {
            backdrop = Image.createImage("/" + name + ".png");
        } catch (Exception ex) {
        }

        return true;
    }

    /**
     * Each reference is cleared before System.gc so that collection can reclaim the image. The
     * menu images are then loaded in place of the level ones. It always returns true, so the
     * pendingTask 4 branch always moves timer2 to 30.
     */
    private boolean unloadLevelImages() {
        // Set all to null
        if (tileImages != null) {
            tileImages = null;
            System.gc();
        }

        if (backgroundImage != null) {
            backgroundImage = null;
            bufferGraphics = null;
            System.gc();
        }

        if (introImages != null) {
            introImages = null;
            System.gc();
        }

        releaseLogoArrays();

        try {
            loadMenuImages();
        } catch (Exception ex) {
        }

        return true;
    }

    /**
     * Level and menu images are dropped before the shop set loads, so both sets never have to be
     * held at once. Loads stop at the first missing file, leaving later fields unset. The true
     * result lets the pendingTask 3 branch always set timer2 to 4.
     */
    private boolean loadShopImages() {
        // we do not need these
        if (tileImages != null) {
            tileImages = null;
            System.gc();
        }

        if (backgroundImage != null) {
            backgroundImage = null;
            bufferGraphics = null;
            System.gc();
        }

        // now, we demand these
        try {
            if (menuImages != null) {
                menuImages = null;
                System.gc();
            }

            if (buttonImagesB != null) {
                buttonImagesB = null;
            }

            buttonImagesB = new Image[2];
            buttonImagesB[0] = Image.createImage("/motion_0.png");
            buttonImagesB[1] = Image.createImage("/motion_1.png");

            iconImages = new Image[6];
            for (int i = 0; i < 6; i++) {
                // Loads /load_0.png to /load_5.png.
                iconImages[i] = Image.createImage("/load_" + i + ".png");
            }

            shopImages = new Image[2];
            shopImages[0] = Image.createImage("/shop_1.png");
            shopImages[1] = Image.createImage("/shop_2.png");

            dialogSprite = Image.createImage("/Gamenu.png");

        } catch (Exception ex) {
        }

        System.gc();

        return true;
    }

    /**
     * Releases everything loadShopImages loads, plus buttonImagesA and menuImages, and then
     * collects once at the end.
     */
    private boolean unloadMotionImages() {
        // Set all to null
        if (tileImages != null) {
            tileImages = null;
            System.gc();
        }

        if (backgroundImage != null) {
            backgroundImage = null;
            bufferGraphics = null;
            System.gc();
        }

        shopImages = null;
        buttonImagesB = null;
        iconImages = null;
        dialogSprite = null;
        buttonImagesA = null;
        menuImages = null;

        System.gc();

        return true;
    }

    // Load half dialog images
    private boolean loadHalfImages() {
        try {
            buttonImagesA = new Image[4];
            for (int i = 0; i < 4; i++) {
                // Slot 2 is never loaded and stays null, so the files read are half_0, half_1 and
                // half_3.
                if (i != 2) {
                    buttonImagesA[i] = Image.createImage("/half_" + i + ".png");
                }
            }
        } catch (Exception ex) {
        }

        System.gc();
        return true;
    }

    private boolean unloadHalfImages() {
        buttonImagesA = null;
        System.gc();
        return true;
    }

    // 1 loads the saved game, 2 saves it, 3 and 4 switch screens
    private void processPendingTask() {
        // On a successful load the screen moves to timer2 3 and the character images are released.
        // On failure fade becomes 3 and pendingTask stays 1, so the load is tried again on the
        // next call.
        if (pendingTask == 1) {
            if (loadInlineState()) {
                animTick2 = 0;
                fade = 0;
                timer2 = 3;
                needsRedraw2 = true;
                busy = false;
                characterImages = null;
                System.gc();
                pendingTask = 0;
                return;
            }
            fade = 3;
            return;
        }

        if (pendingTask == 2) {
            // saveInlineState always returns true, so tasks 2 and 4 always clear pendingTask and
            // busy.
            if (saveInlineState()) {
                pendingTask = 0;
                busy = false;
            }
        } else if (pendingTask == 3) {
            setState(4);
            if (loadShopImages()) {
                timer2 = 4;
                menuCursor = 0;
            }
        } else if (pendingTask == 4) {
            if (saveInlineState()) {
                pendingTask = 0;
                busy = false;
            }
            if (unloadLevelImages()) {
                timer2 = 30;
                timer = 0;
                effectImages = null;
                System.gc();
            }
        }
    }

    // The record holds the values as text, each one followed by '/'
    private boolean saveOrLoadRecord(boolean save, String name) {
        recordStore = null;

        int[] values;

        if (name.equals("inline")) {
            values = new int[68];
        } else {
            values = new int[4];
        }

        try {
            try {
                // If opening fails, recordStore stays null, the next call on it throws, and the
                // outer catch ends the method.
                recordStore = RecordStore.openRecordStore(name, true);
            } catch (Exception ex) {

            }

            if (save) {
                byte[] record;

                if (name.equals("inline")) {
                    values = inlineData;
                } else {
                    values = optionData;
                }

                StringBuffer stringBuffer = new StringBuffer();
                for (int i = 0; i < values.length; i++) {
                    // Values 12 and 7 become "12/7/", so every value, including the last, is
                    // followed by a separator.
                    stringBuffer.append(values[i]);
                    stringBuffer.append("/");
                }

                record = stringBuffer.toString().getBytes();

                if (recordStore.getNumRecords() == 0) {
                    recordStore.addRecord(record, 0, record.length);
                } else {
                    // The record with ID getNextRecordID() - 1 is the one added most recently, so
                    // deleting it and then adding keeps a single record in the store.
                    recordStore.deleteRecord(recordStore.getNextRecordID() - 1);
                    recordStore.addRecord(record, 0, record.length);
                }

                recordOk = true;

            } else {
                if (recordStore.getNumRecords() == 0) {
                    recordOk = false;
                } else {
                    String text = new String(recordStore.getRecord(recordStore.getNextRecordID() - 1));

                    int end = 0, start = 0;

                    for (int i = 0; i < values.length; i++) {
                        // For "12/7/": i = 0 finds "/" at 2 and parses "12", then start moves to
                        // 3; i = 1 finds "/" at 4 and parses "7". With fewer fields than expected,
                        // indexOf returns -1, substring throws, the field is left unchanged, and
                        // the method returns the recordOk value it already held.
                        end = text.indexOf("/", end);
                        values[i] = Integer.parseInt(text.substring(start, end));

                        end++;
                        start = end;
                    }

                    if (name.equals("inline")) {
                        inlineData = values;
                    } else {
                        optionData = values;
                    }

                    recordOk = true;
                }
            }

            recordStore.closeRecordStore();
            recordStore = null;

        } catch (Exception e) {
        } finally {
            try {
                if (recordStore != null) {
                    recordStore.closeRecordStore();
                    recordStore = null;
                }
            } catch (Exception ex) {
            }
        }

        return recordOk;
    }

    /**
     * The arrays are rebuilt from inlineData even when no record exists. On a first run that gives
     * all zeros and every achieved entry false, while the returned false tells the caller that
     * nothing was loaded.
     */
    private boolean loadInlineState() {
        boolean returnBool = false;

        if (saveOrLoadRecord(false, "inline")) {
            returnBool = true;
            fade = 2;
            animTick2 = 0;
        }

        stats = new int[8];
        for (int i = 0; i < 8; i++) {
            // Offset +1 matches saveInlineState, which leaves inlineData[0] out of the game
            // fields.
            stats[i] = inlineData[i + 1];
        }

        achieved = new boolean[10];
        for (int i = 0; i < 10; i++) {
            // Only a stored 1 counts as true; any other value reads as false.
            if (inlineData[i + 9] == 1) {
                achieved[i] = true;
            } else {
                achieved[i] = false;
            }
        }

        slots = new int[10];
        for (int i = 0; i < 10; i++) {
            slots[i] = inlineData[i + 19];
        }

        cooldowns = new int[5];
        for (int i = 0; i < 5; i++) {
            cooldowns[i] = inlineData[i + 29];
        }

        flashes = new int[5];
        for (int i = 0; i < 5; i++) {
            flashes[i] = inlineData[i + 34];
        }

        counts = new int[28];
        for (int i = 0; i < 28; i++) {
            counts[i] = inlineData[i + 39];
        }

        score = inlineData[67];

        return returnBool;
    }

    /**
     * Writes each array into the inlineData layout and then stores it. achieved, slots, cooldowns,
     * flashes and counts must already exist, as loadInlineState creates them, or the first loop
     * over a null array throws.
     */
    private boolean saveInlineState() {
        for (int i = 0; i < 8; i++) {
            inlineData[i + 1] = stats[i];
        }

        for (int i = 0; i < 10; i++) {
            if (achieved[i]) {
                inlineData[i + 9] = 1;
            } else {
                inlineData[i + 9] = 0;
            }
        }

        for (int i = 0; i < 10; i++) {
            inlineData[i + 19] = slots[i];
        }

        for (int i = 0; i < 5; i++) {
            inlineData[i + 29] = cooldowns[i];
        }

        for (int i = 0; i < 5; i++) {
            inlineData[i + 34] = flashes[i];
        }

        for (int i = 0; i < 28; i++) {
            inlineData[i + 39] = counts[i];
        }

        inlineData[67] = score;

        saveOrLoadRecord(true, "inline");

        return true;
    }

    /**
     * Each setting is encoded as a small int. A soundLevel or difficulty outside the handled
     * values leaves the previous entry in optionData unchanged.
     */
    private boolean saveOptions() {
        // General
        if (!soundOn2) {
            optionData[0] = 0;
        } else {
            optionData[0] = 1;
        }

        // Speed
        if (soundLevel == 0) {
            optionData[1] = 0;
        } else if (soundLevel == 1) {
            optionData[1] = 1;
        } else if (soundLevel == 2) {
            optionData[1] = 2;
        }

        // Sound
        if (!soundOn) {
            optionData[2] = 0;
        } else {
            optionData[2] = 1;
        }

        // Language
        if (difficulty == 1) {
            optionData[3] = 1;
        } else if (difficulty == 2) {
            optionData[3] = 2;
        } else if (difficulty == 3) {
            optionData[3] = 3;
        } else if (difficulty == 4) {
            optionData[3] = 4;
        } else if (difficulty == 5) {
            optionData[3] = 5;
        } else if (difficulty == 6) {
            optionData[3] = 6;
        }

        saveOrLoadRecord(true, "option");

        return true;
    }

    /**
     * Reverses saveOptions and also derives bonusStep from soundOn2 and cursorDelay from
     * soundLevel. Stored values outside the handled range leave the matching fields as they were.
     * Without a saved record, defaults are applied and difficulty keeps its constructor value of
     * 1.
     */
    private boolean loadOptions() {
        boolean returnBool = false;

        if (saveOrLoadRecord(false, "option")) {
            returnBool = true;

            int instance;

            // General
            instance = optionData[0];

            if (instance == 0) {
                soundOn2 = false;
                bonusStep = 0;
            } else {
                soundOn2 = true;
                bonusStep = 1;
            }

            // Speed
            instance = optionData[1];

            if (instance == 0) {
                soundLevel = 0;
                cursorDelay = 200;
            } else if (instance == 1) {
                soundLevel = 1;
                cursorDelay = 100;
            } else if (instance == 2) {
                soundLevel = 2;
                cursorDelay = 50;
            }

            // Sound
            instance = optionData[2];

            if (instance == 0) {
                soundOn = false;
            } else {
                soundOn = true;
            }

            // Language
            instance = optionData[3];

            if (instance == 1) {
                difficulty = 1;
            } else if (instance == 2) {
                difficulty = 2;
            } else if (instance == 3) {
                difficulty = 3;
            } else if (instance == 4) {
                difficulty = 4;
            } else if (instance == 5) {
                difficulty = 5;
            } else if (instance == 6) {
                difficulty = 6;
            }

        } else { // no saved options, set defaults
            soundOn2 = false;
            soundLevel = 1;
            cursorDelay = 120;

            soundOn = false;
        }

        return returnBool;
    }
}
