/*
 * Runs a MIDP game screen. The constructor fills layout tables, reads saved options, loads the
 * startup images, starts a thread on this object, and then reads app properties and picks a text
 * resource. The thread's loop keeps music in step with gameState and a few flags, repaints, and
 * sleeps for a time that depends on gameState. Separate routines swap groups of images in and out and
 * drop them for garbage collection. processPendingAction runs a queued load, save or screen change,
 * and all saved data goes through one record store routine that writes ints as slash-separated
 * text.
 */


import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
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
    /**
     * The MIDlet that owns the canvas; an exit option calls its notifyDestroyed.
     */
    public X_Inline midlet;
    //开关
    public boolean cheatMode = false;
    public String appName;
    public String appVersion;
    /**
     * Used only after the switch, where setActive(true) is called when soundFlag is positive and a
     * dayEndState of 2 was handled there.
     */
    /**
     * Receives setActive(true) when gameState 0 gives way to gameState 1; it must be
     * assigned before that key press or the call throws NullPointerException.
     */
    public GameState sound;
    /**
     * Divided by 10 and by 20 to get small pixel nudges in renderState; the default 20 gives 2 and
     * 1.
     */
    /**
     * Vertical nudge for sprites: the backdrop y subtracts frameOffset / 2 and the hint arrow y
     * subtracts frameOffset / 5, which with 20 are 10 and 4.
     */
    /**
     * Divided by 10 in drawItemIcon, so the default 20 shifts icons 2 pixels right (4 for items
     * 16-19) and trims 2 rows off item 7's sprite.
     */
    /**
     * Always divided before use: frameOffset / 20 nudges the first menu's cursor down and
     * frameOffset / 10 shifts the building menu's background patch right; with the default 20
     * these are 1 and 2 pixels.
     */
    /**
     * Divided by 5 (or by 20 on the help screen) to make the arrow sprite and labels bob. At the
     * initial 20, the arrow in paintContestPages sits at y 58 - 4 = 54.
     */
    public int frameOffset = 20;
    /**
     * Screen size used for the off-screen buffer, full-screen fills and centring; `screenWidth - 100
     * >> 1` parses as (screenWidth - 100) >> 1 because shift binds looser than subtraction.
     */
    /**
     * Logical screen size used for full-screen fills and centring; centring uses (width - w) >> 1,
     * so a 104-wide sprite lands at (240 - 104) >> 1 = 68.
     */
    /**
     * Off-screen tests compare x against screenWidth, and the bottom strip, text box and button
     * are placed relative to screenHeight.
     */
    /**
     * Right-hand limit; once an entity's next x reaches this value it counts as off-screen.
     */
    /**
     * Right edge for the moving item: once roadsideX[1] reaches this value the item is flagged for
     * respawn. With the default 240 that happens after the item crosses x = 240.
     */
    // 把Width高度放到这里
    /**
     * Default screen size is 240x320; baseY in paintMoveScene and several centred text positions are
     * derived from these two values.
     */
    /**
     * Default canvas size. Only screenHeight feeds the animation, through groundY = screenHeight -
     * 185, so with 320 every vertical position is measured from y = 135.
     */
    /**
     * Width and height default to 240 by 320 and feed every right-aligned and bottom-aligned
     * position, such as screenWidth - 24 for the right-hand button.
     */
    /**
     * Default size used for text placement: screenHeight - 36 gives 284 and screenHeight - 60
     * gives 260 as the y value passed to buildPage and buildAboutPage.
     */
    public int screenWidth = 240;
    /**
     * drawInventory fills screenWidth by screenHeight with the background and pins the button sprite 7
     * pixels above the bottom edge.
     */
    public int screenHeight = 320;
    /**
     * Base for many text and hint positions: 204 - 140 = 64, 204 - 120 = 84, 204 - 160 = 44 and
     * 204 - 155 = 49.
     */
    /**
     * Base for buildPage's fourth argument: 204 - 165 = 39, 204 - 145 = 59 and 204 - 125 = 79.
     */
    /**
     * Only used here to derive the y value passed to buildPage, as panelHeight - 140 or
     * panelHeight - 120. With the default 204 those are 64 and 84.
     */
    /**
     * Vertical offsets are derived from this value. With the default 204, panelHeight - 155 gives
     * the arrow label y of 49, and panelHeight - 160 gives 44 as the buildPage argument.
     */
    /**
     * The handlers subtract from this for text placement, for example panelHeight - 160 = 44,
     * panelHeight - 110 = 94, panelHeight - 145 = 59 and panelHeight - 165 = 39.
     */
    public int panelHeight = 204;
    /**
     * Base for the small hint sprite and its label: 176 - 171 = 5 and 176 - 164 = 12.
     */
    public int panelWidth = 176;
    /**
     * Computed once at field initialisation as 320 - 204 = 116; it does not follow later changes
     * to screenHeight or panelHeight.
     */
    /**
     * Computed once by the field initialiser. Java runs initialisers in declaration order, so
     * screenHeight and panelHeight already hold 320 and 204, giving 116. Later changes to either
     * field do not update it.
     */
    /**
     * Computed once from the initial field values (320 - 204 = 116); later changes to screenHeight
     * or panelHeight do not update it.
     */
    public int textAreaOffset = screenHeight - panelHeight;
    public Thread gameThread;
    /**
     * Created on the first render of a drawn state with the screen size at that moment, and never
     * resized afterwards.
     */
    /**
     * Copied to the screen at 0,0 by most states; state 12 also redraws a 108 by 12 strip of it to
     * repaint one area.
     */
    /**
     * Drawn whole for redrawMode 11 and passed as the image to every drawScaledSprite call in
     * restoreBackground.
     */
    //图片素材
    /**
     * Source image whose regions are copied back onto the screen at the same coordinates to erase
     * whatever was drawn there last frame.
     */
    public Image backgroundImage;
    /**
     * Target of every drawing call here, so it must be set before any paint method runs.
     */
    // 绘图对象
    /**
     * Drawing target for every call in updateRoadsideBuilding. Each sprite case translates it by the camera
     * and translates it back within the same case, so the net translation stays unchanged across a
     * frame.
     */
    /**
     * Shared drawing target for every method here; it must be assigned before any of them runs,
     * because they all draw through this field.
     */
    /**
     * Target of every draw call in both painters, so it must be set before either one runs.
     */
    /**
     * Passed unchanged to every drawScaledSprite call in playAnimation.
     */
    /**
     * Target of every paint helper; it must be assigned before any of them runs.
     */
    public Graphics graphics;
    /**
     * Second drawing target: when quitPromptShown is set, states 2, 3, 11, 12, 20 and 21 draw tileImages
     * through it before backgroundImage is copied to the screen.
     */
    public Graphics backgroundGraphics;
    /**
     * Every roll here takes `nextInt() >>> 1` before `% 2`, clearing the sign bit so the result is
     * always 0 or 1, never negative.
     */
    // 随机数生成器
    /**
     * Supplies both the spawned item type and the random popupType chosen on a plain hit.
     */
    public Random random = new Random();
    /**
     * Always assigned immediately before processPendingAction (values 2, 3 and 4 here), so the
     * value must be set first.
     */
    /**
     * Set to 2 before processPendingAction when a new game starts or dayEndState 1 ends play, and to 1
     * before processPendingAction when a stored record is read. processPendingAction is always called right
     * after the assignment, so the value has to be set first.
     */
    public int pendingTask;
    /**
     * Per-paint counter that cycles 0 to 100 and is set to -1 on reaching 101; even values gate
     * blinking, and -1 counts as odd because -1 % 2 is -1 in Java.
     */
    /**
     * Byte frame counter. Its parity alternates sprite frames for types 3 and 7, and type 4 ends
     * its pause once it exceeds 5.
     */
    /**
     * Even or odd values pick between two poses in states 0 and 6; state 8 sets it to -1 when
     * entering state 9, which holds until it exceeds 3.
     */
    /**
     * Set to 1 on every frame a dialog is drawn.
     */
    // ＵＩ动画相关
    /**
     * Frame counter used two ways here: values below 5 keep refusalReason messages in red, and
     * multiples of 5 pace contestTimeLeft and countdown; paintMoveScene resets it to 0 when a new symbol
     * sequence is rolled.
     */
    /**
     * Set to -1 whenever a confirmation or message opens in gameStates 5 to 9, and to 0 when
     * gameState 15 switches to contestPhase 1.
     */
    public byte frameTick;
    /**
     * Step of the text reveal in state 14, running 0, 1, 2; set to 0 before entering that state so
     * the reveal restarts.
     */
    /**
     * Frame index inside the current player animation, 0 to 3 in most states; drawPlayer advances
     * it once per call and resets it to 0 when a sequence ends, while state 8 lets it reach 4
     * before resolving.
     */
    /**
     * Reset to 0 on every frame a dialog is drawn, so a choice made elsewhere must be read before
     * the next updateRoadsideBuilding.
     */
    /**
     * Reset to 0 whenever action or gameState changes in the handlers below, so the counter
     * restarts at zero for the new step.
     */
    public byte subState;
    /**
     * Starts at -2, which gives the 30 ms sleep in run; values of 4 and above switch the sleep to
     * frameDelay, and specific values select music in updateMusic.
     */
    /**
     * Screen state that paint switches on; -2 is the logo intro, 0 the title animation, and
     * unknown values paint nothing.
     */
    /**
     * Read only as the argument to renderState when redrawMode is 10.
     */
    /**
     * tryPurchase sets this to 10 after a successful purchase.
     */
    /**
     * The value 15 switches paintMoveScene to a layout with a raised top bar and value boxes; any
     * other value uses the bottom-left label and the simpler top-right box.
     */
    /**
     * playAnimation compares this only against 10 and 15. When a move finishes, 10 raises
     * moveFlags[1] and 15 adds a bonus to scores[3]. The value 15 also suppresses the extra
     * figureImages[3] sprite and enables the 50-point deduction in ids 14 and 15. Any other value
     * leaves scores and flags untouched.
     */
    /**
     * Main switch of keyPressed when paused is false. Values handled here are 0, 1 and 30, 2 to
     * 13, 15, 20, 21, 25, 26, 28 and 31. Any other value, 14 for example, reaches no branch, and
     * the press only clears keyReady.
     */
    public int gameState;
    /**
     * Horizontal offset of the 30x6 strip restored when redrawMode is 5.
     */
    public int marginX;
    /**
     * offsetX and offsetY2 seed markerX and markerY when prepareState enters state 12.
     */
    /**
     * offsetX and offsetY2 shift whole dialogs and panels; marginY only moves the backdrop sprite
     * in states 2 and 3.
     */
    public int marginY;
    /**
     * Origin of the 120x80 panel redrawn in restoreBackground; offsetX also shifts the text column, and
     * marginY shifts the right and left boxes.
     */
    /**
     * Added to every dialog box, button and text coordinate, together with offsetY2, so the whole
     * dialog moves as one block.
     */
    /**
     * offsetX and offsetY2 shift the panel contents; erase and draw coordinates must use the same
     * offsets or stale pixels remain.
     */
    /**
     * These offsets shift only the fixed step-6 hint position at 55, 75.
     */
    /**
     * Every x coordinate in playAnimation is offsetX plus a constant, so changing it shifts a
     * whole move sideways. Odd ids can reach left of it, down to offsetX - 6.
     */
    public int offsetX;
    /**
     * Vertical origin of the panel. The three menus add 50 on entry and subtract 50 on exit, so
     * every offsetY2-based coordinate inside them, including drawMessageList's, sits 50 pixels
     * lower; a return placed between the two would leave the offset shifted.
     */
    public int offsetY2;
    public int baseOffsetY;
    public int score;
    /**
     * Highlighted row; its meaning depends on the state, picking a menu bar, a help page, a dialog
     * line or an info page.
     */
    /**
     * Step within the current item's dialog. Each item type maps each value to its own text page,
     * and the type 1 reward check sets values 2 to 6 itself.
     */
    /**
     * Index into slots that receives the previously equipped item when handleItemSelect swaps one
     * item for another.
     */
    /**
     * Cursor column. The menus place the blinking cursor at x = 45 + 32 * cursorPos (column 2
     * gives 109) and branch on it to pick the item; drawInventory uses it to index slots.
     */
    /**
     * Index of the shown item, kept within 0 to 6 by the navigation labels; also selects
     * moveLevels, movePrices, text 200 plus index and achieved index plus 3.
     */
    /**
     * One selection index reused by every screen, each with its own range. The pause and gameState
     * 1 lists use 0 to 4 with wrap-around, the settings rows 0 to 2, and the language list 0 to 5.
     * It is reset to 0 on almost every screen change.
     */
    public int cursorPos;
    /**
     * In state 12, markerX and markerY are the x and y of the background strip that is redrawn.
     */
    /**
     * Holds the x position of the hit marker that markerY pairs with, raised by 2 * speed per
     * frame.
     */
    public int markerX;
    /**
     * Y of the moving hit marker in paintLesson's combo 3 and 4 modes, lowered by speed each frame.
     */
    /**
     * In gameState 1 it holds the row being left. In gameState 12 it holds a value computed before
     * the cursor moves, cursorPos * 14 + 25 + offsetY2, so cursorPos 2 with offsetY2 0 gives
     * 53.
     */
    public int markerY;
    /**
     * Copies of each runner segment's position, taken before updateRunners moves it, so they hold
     * the previous frame's spot; restoreBackground reads the first six. Both arrays need at least eight
     * entries because updateRunners writes indices 0 to 7.
     */
    public int[] previousRunnerX;
    public int[] previousRunnerY;
    /**
     * Step multiplier for all motion: each frame moves things by 2 * speed in x and -speed in y,
     * so at 0 nothing moves.
     */
    /**
     * Multiplier for the item's movement per drawRoadsideDecor call; state 8 parks it in savedMoveSpeed and
     * sets it to 0 on entering state 9, and state 9 restores it.
     */
    /**
     * Movement multiplier: each frame the item moves 2 * speed right and speed up. It
     * is zeroed on a hit, which freezes the item while its dialog shows.
     */
    /**
     * Set to 3 by key 2 or 52, to 1 by key 5 or 54, and to 0 while the pause pages or the
     * gameState 9 list are open. The value from before the stop is kept in savedMoveSpeed.
     */
    public int speed;
    /**
     * Shared position table: indices 0 and 1 are the two clouds, 19 to 26 are spawn points per
     * entity kind, with 19 and 25 also the combo 4 and combo 3 marker starts.
     */
    /**
     * Spawn x table, paired with spawnY: a type t item starts at entry t + 11, except type 8,
     * which starts at entry 27.
     */
    public int[] spawnX;
    public int[] spawnY;
    /**
     * hitWidths[6] and hitWidths[0] place the hit window relative to the marker in combos 3 and 4.
     */
    /**
     * Indexed by entity type, not entity number; it gives the width that is added to x to get an
     * entity's right edge.
     */
    /**
     * Entry t + 7 is the horizontal extent of a type t item, used by the hit test as the distance
     * from roadsideX[1] to the item's right edge.
     */
    public int[] hitWidths;
    /**
     * X positions of the eight runner segments, raised by 2 * speed per frame.
     */
    public int[] runnerX;
    /**
     * Y positions of eight runner segments; updateRunners lowers each by speed per frame, which
     * moves them up the screen.
     */
    public int[] runnerY;
    /**
     * Only index 1 is used here, as the current item's x in world space. The camera translation is
     * applied when drawing.
     */
    // 网格和武器相关数组
    public int[] roadsideX;
    public int[] roadsideY;
    /**
     * roadsideType[0] picks between two sizes for sprite slot 6, and roadsideType[1] from 0 to 8 picks
     * the size for slot 7; other values draw nothing there.
     */
    /**
     * Index 1 holds the current item's type. The spawn roll gives 0 to 8, and the drawing switch
     * ignores any other value.
     */
    public int[] roadsideType;
    /**
     * Draw positions per entity slot; slots 2, 5, 6 and 7 are also read as fixed sprite spots by
     * restoreBackground.
     */
    /**
     * Slot 5 holds where the player frame was last drawn and slot 6 where the item was drawn, both
     * in field coordinates before the camera offset.
     */
    /**
     * Index 7, together with spriteY[7], receives the item's position from before each frame's
     * move.
     */
    public int[] spriteX;
    public int[] spriteY;
    /**
     * Entity kind per slot: -1 means free, 0 to 7 pick the sprite size in restoreBackground and the
     * spawn point spawnX[kind + 19].
     */
    public int[] entityTypes;
    /**
     * Position the entity will be drawn at on its next update; `entityY` holds its y before the
     * per-row offset is added.
     */
    public int[] entityX;
    public int[] entityY;
    /**
     * Scratch list of free slot indices built by updateRoadEntities; it must be at least as long as
     * entityTypes.
     */
    public int[] freeEntitySlots;
    /**
     * Grid of x values indexed by playerFacing and playerLane that the hit marker is tested against.
     */
    /**
     * Cursor positions looked up by `[playerFacing][playerLane]`; only the entity whose number equals
     * `playerLane` can be triggered.
     */
    /**
     * Anchor pixel positions indexed [row][col]; every player frame is drawn at a fixed offset
     * from baseX[playerFacing][playerLane] and baseY[playerFacing][playerLane].
     */
    /**
     * baseX[playerFacing][playerLane] is the x coordinate tested against the item's span when a hit
     * is requested.
     */
    public int[][] baseX;
    public int[][] baseY;
    /**
     * stats: [0] and [1] are drawn as numbers in the panel, [2]/[3] are the current values of two
     * gauges and [4]/[5] their maxima, and once [6] reaches [7] levelUp runs.
     */
    /**
     * Indices 2 and 3 are raised by 20 in state 14 and then held at the limits in indices 4 and 5.
     */
    /**
     * stats[0] selects the reward tier and the dialog title row. stats[1] is the balance
     * each reward is paid from.
     */
    /**
     * After each applyItemEffect, stats[2] is capped at stats[4] and stats[3] at stats[5];
     * equipping raises stats[4] and stats[5], and stats[0] gates equipping from the 8-11 group.
     */
    /**
     * stats[1] is the amount every menu spends and tryPurchase checks against movePrices;
     * stats[0] is checked against moveLevels; drawInventory floors stats[2] and stats[3] at 0 before
     * printing them.
     */
    /**
     * stats[1] is the amount tested and spent by the event dialogs (3, 1, 6 or 3) and compared
     * with prices in gameState 8. stats[2] and stats[3] lose 3 and 2 when an eventType 10 offer is
     * declined or cannot be paid.
     */
    public int[] stats;
    /**
     * Item ids shown on the board, -1 for empty. selectSlot scans indexes 0 to 4 and the board's
     * compaction pass reads up to index 5, so the array needs at least six entries.
     */
    /**
     * A value of -1 marks an empty slot: the gameState 9 cursor never moves onto one, and key 20
     * or 53 opens no confirmation for it. Indices 0 to 4 are read here.
     */
    public int[] slots;
    /**
     * Per-item counts indexed by item number 0..27. Consumed items decrement, equipped or used
     * items drop to 0, and an item swapped out is set back to 1.
     */
    /**
     * Quantity per item id: ids 0 to 7 are stacked up to 99 by the two stock menus, while ids 8 to
     * 27 are bought once by the research menu and set to 1.
     */
    /**
     * counts[0] at 99 or more selects text 167 in gameStates 6 and 7. In gameState 8, text 171
     * needs counts[8 + researchTiers[0]], [12 + researchTiers[1]], [16 + researchTiers[2]], [20 + researchTiers[3]]
     * and [24 + researchTiers[4]] all at 0 or less.
     */
    public int[] counts;
    /**
     * Per-item horizontal adjustment added to the icon's x in drawItemIcon.
     */
    public int[] iconOffsetX;
    /**
     * Only equipped[0] is read: the highest reward tier requires it to equal 11.
     */
    /**
     * Five entries, one per equip group: [0] holds an item from 8-11, [1] from 12-15, [2] from
     * 16-19, [3] from 20-23, [4] from 24-27, or -1 when that group has nothing equipped.
     */
    public int[] equipped;
    /**
     * Scroll position of the board's three visible slot cells: cell i shows slots[i + listScroll],
     * for values 0 to 2.
     */
    /**
     * Scroll step of the gameState 9 list, from 0 to 2. It changes only when listCursorX already
     * sits at either end of its range.
     */
    public int listScroll;
    /**
     * Row and column into baseX for the hit test; a combo 3 or 4 hit needs playerLane to be 2.
     */
    /**
     * Holds 0 or 1. Key 2 or 52 turns it from 0 to 1 and key 5 or 54 turns it back to 0, each time
     * choosing a matching action value.
     */
    public int playerFacing;
    /**
     * Kept between 0 and 4 by keys 1/50 and 6/56 in gameState 4. Each step also sets busy, so the
     * next step waits until busy is cleared outside this method.
     */
    public int playerLane;
    /**
     * Board cursor x; when the selected slot empties it steps left by 32, one cell width, together
     * with cursorPos.
     */
    /**
     * Column of the gameState 9 cursor in steps of 32, from 3 + offsetX to 67 + offsetX,
     * which gives three columns: 3, 35 and 67 when the offset is 0.
     */
    public int listCursorX;
    /**
     * A marker hit counts only in state 6; combo 3 then moves to 8 or 7, and a combo 4 release
     * sets it back to 0.
     */
    /**
     * Selects the player animation in drawPlayer, from 0 to 9; any other value matches no case, so
     * nothing is drawn and no field changes.
     */
    /**
     * Movement keys in gameState 4 are read only while action is below 7. With action 8, key 6 or
     * 56 raises hitFlags[8] instead.
     */
    public int playerAction;
    public int clockFrame;
    /**
     * Minutes of the in-game clock, moved in steps of 5 and reset at 60; it is a byte but stays
     * within 0..60.
     */
    public byte clockMinute;
    /**
     * Hour of the in-game clock; it is drawn as 12-hour time, and reaching 24 sets dayEndState to
     * 2.
     */
    /**
     * Once this reaches 22, the gameplay screen shows strings 191 and 192, unless hitFlags[7]
     * is set.
     */
    public int clockHour;
    /**
     * Divisor for the minutes: each time clockMinute is a multiple of it, gaugeDrainDue is set and both
     * gauges drop by one. Setting it to 10 instead of 20 doubles that drain.
     */
    public int drainInterval;
    /**
     * Cycles 0, 1, 2 across live entities and keeps its value between frames.
     */
    public int cycleIndex;
    public int[] dayStartHours;
    /**
     * Holds the value of speed while state 9 keeps speed at 0, and is written back when state 9
     * ends.
     */
    /**
     * Receives speed at the moment of a hit; updateRoadsideBuilding itself never copies it back.
     */
    /**
     * Copy of speed taken when pausing or opening the gameState 9 list. Every dialog exit that
     * finds it at 0 or below uses 1 instead and resets subState and action to 0.
     */
    public int savedMoveSpeed;
    /**
     * Set to 0 or 1 by a type 5 hit to pick the sprite variant, and reset to -1 when that entity
     * leaves the screen.
     */
    public int[] facing;
    /**
     * Set to 1 or 2 at random on a combo 4 hit and reset to 0 when the hit is released.
     */
    /**
     * A value of 4 selects the alternate frames in states 0, 4 and 5; in state 6 the values 1 and
     * 2 pick two-frame poses, and any other value draws one pose and returns to state 0.
     */
    public int playerPose;
    /**
     * Copied from playerPose on every state 0 frame; when state 8 succeeds, 0 here gives the
     * smaller reward and any other value the double one.
     */
    public int standingPose;
    /**
     * Type of the item at the moment of the hit. It is cleared to 0 when the item leaves the
     * screen.
     */
    public int eventType;
    /**
     * Picks one of two text pages in states 3 and 4; state 14 sets it to 0 or 1 at random.
     */
    /**
     * Set to 0 or 1 at random when a combo 3 hit happens in state 6.
     */
    public int variant;
    /**
     * Drawn at random as 0 to 4 on a hit that does not qualify for the bonus.
     */
    public int popupType;
    /**
     * In combo 4, counts marker hits; in combos 3 and 4 it picks the text page, with 3 or more
     * being the final page that also shows the button.
     */
    /**
     * Incremented once each time state 8 ends with hitFlags[8] set.
     */
    public byte lessonTricks;
    /**
     * Cleared from 1 to 0 on the first frame of states 1 and 2; other values are left as they are.
     */
    public int runStarted;
    /**
     * When 1 or 3, the next spawnFlags[4] spawn is forced to type 7 and this is set to 2, so the forced
     * type comes only once per such value.
     */
    public byte forcedVisitor;
    /**
     * Index of the entity whose info panel is shown; -1 means none, otherwise it indexes
     * hitFlags and entityTypes.
     */
    public int activeIndex;
    /**
     * Indexed by itemIndex - 8, so entries 0..19 cover items 8..27; the value is added to stats[1]
     * when an item is taken with an action other than 2.
     */
    // 商店相关
    /**
     * Read in blocks that start at 0, 4, 8, 12 and 16, one block per entry of choices, for the
     * gameState 8 affordability check.
     */
    public int[] researchPrices;
    /**
     * Research tier per research column, 0 to 3. The column's next item id is 8 + 4 * column +
     * tier and its price is researchPrices[4 * column + tier]; a purchase advances the tier but never
     * past 3.
     */
    /**
     * Five selections. researchTiers[i] is added to the block offsets of prices and counts in
     * gameState 8.
     */
    public int[] researchTiers;
    /**
     * Holds the slot index chosen by selectSlot; the menus store the bought id at
     * slots[purchaseSlot].
     */
    public int purchaseSlot;
    /**
     * One-shot request read at the top of paint: 12 recopies the background and 15 re-renders the
     * state, both then reset to 0; the flash sets it to 4 when it ends.
     */
    /**
     * One-frame command code read by restoreBackground: 10 and 11 replace the whole paint, 3 turns into
     * 1 in the same call, 1 stays set until other code changes it, and 2, 4, 5 and 7 are cleared
     * after one draw.
     */
    /**
     * One-shot restore request: 1, 2, 3, 5 and 6 each copy a different background region in
     * paintMoveScene and are then reset to 0.
     */
    public byte redrawMode;
    /**
     * Board action: 1 draws a three-line option box, while 2 and 3 are applied once to the
     * selected slot (ids above 7 through handleItemSelect, others through applyItemEffect) and then
     * reset to 0.
     */
    /**
     * 0 while the gameState 9 list is browsed, and 1 after a non-empty slot is confirmed. Key 49
     * then gives 2, raw code 50 gives 3, and key 51 returns from 1 to 0. No key in this method
     * changes the values 2 or 3.
     */
    public byte inputAction;
    /**
     * effectFrames and effectType run parallel to entityTypes: each index with a positive flag gets
     * drawEffect with its effect type every gameplay frame.
     */
    /**
     * One value per effect slot, five in use: a slot is drawn while its value is above 0 and
     * retired once it passes 5.
     */
    /**
     * Set to 1 when an effect starts, then incremented by each `drawEffect` call, so it counts the
     * frames the effect has been shown.
     */
    /**
     * Per-row effect records indexed by playerFacing: state 8 writes type 6 or 8, a position near the
     * cell, and sets the row's flag to 1.
     */
    public byte[] effectFrames;
    public byte[] effectType;
    public int coinValue;
    /**
     * effectX and effectY are set to -1 when a slot is retired, while restoreBackground draws the slot
     * at lastEffectX and lastEffectY.
     */
    public int[] effectX;
    public int[] effectY;
    public int[] lastEffectX;
    public int[] lastEffectY;
    /**
     * 1 when a type 3 hit qualifies for the bonus dialog, otherwise 0. A value of 0 sends the type
     * 3 case down its single-page path.
     */
    public byte bonusMode;
    /**
     * Each value of 1 draws the badge over spriteX[5] on every frame; a value of 2 draws it once
     * and is then reset to 0.
     */
    /**
     * When 1, stats[2] is copied to alertGaugeValues[0] just before key 42 opens the gameState 9 list.
     * gaugeAlertB does the same for stats[3] into alertGaugeValues[1].
     */
    public byte gaugeAlertA;
    public byte gaugeAlertB;
    /**
     * Reaching 2 sends the game to state 14 and sets it to 3; state 14 sees 3 and applies the stat
     * restore before going back to state 3.
     */
    public byte dayEndState;
    public int[] alertGaugeValues;
    /**
     * Set to 1 when an equip is refused because stats[0] is too low, and to 2 when the chosen item
     * is already equipped; frameTick is reset to -1 in both cases.
     */
    /**
     * Which shortage box drawInventory shows: 1 when stats[0] is below the price, 2 when stats[1] is
     * below the required amount, 0 for none; set by tryPurchase and cleared once frameTick reaches
     * 5.
     */
    /**
     * 0 draws the page in white; 1, 2 and 3 show a red message while frameTick is below 5, after
     * which the page is rebuilt from text 211 and this returns to 0.
     */
    public byte refusalReason;
    /**
     * tryPurchase compares moveLevels[item] with stats[0] and movePrices[item] with stats[1];
     * only the movePrices amount is deducted.
     */
    /**
     * moveLevels and movePrices are indexed by cursorPos and must hold an entry for every
     * reachable index.
     */
    public int[] moveLevels;
    public int[] movePrices;
    /**
     * In the list and help screens this acts as the last page index: the next button shows while
     * pageIndex < lastPage, and the back button moves to the right-hand slot when pageIndex
     * equals it.
     */
    /**
     * Upper bound for page on paged screens. page runs from 0 to lastPage inclusive, so lastPage
     * 3 allows four pages.
     */
    public int lastPage;
    /**
     * Rows per page of the shared text; row r of page p shows lines entry r + linesPerPage * p -
     * 1, and only entries below lineCount are drawn.
     */
    /**
     * Line n of page p is lines element n + linesPerPage * p - 1, drawn only while that index is
     * below lineCount.
     */
    // 文本行列表
    /**
     * Number of lines per page; together with pageIndex it picks which entries of lines are drawn.
     */
    /**
     * Paging rule used by every text loop: slot line (1..linesPerPage) on page pageIndex shows
     * element line + linesPerPage * pageIndex - 1 of lines, and only while that 1-based position
     * is at most lineCount.
     */
    public int linesPerPage;
    /**
     * Static, so this field and lines are shared by every instance; drawPromptText overwrites
     * currentLine for each line it draws.
     */
    /**
     * Scratch slot for the line being drawn; it is static, so every instance shares it.
     */
    /**
     * Static, so every instance shares the page of lines; currentLine keeps the last line drawn.
     */
    /**
     * Static, so it is shared by all instances. It holds only the last line fetched by a paging
     * loop.
     */
    /**
     * Scratch holder for the line drawMessageList is drawing; it is static, as is lines, so every
     * instance shares the same message text.
     */
    /**
     * Static, so the last drawn line and the lines Vector are shared by every instance of this
     * canvas.
     */
    public static String currentLine = null;
    /**
     * Shared list of String lines that buildPage is expected to fill and the paging loops read
     * with elementAt.
     */
    /**
     * Text lines of the current dialog, read from index 0 by the paging loops. Being static, every
     * canvas instance sees the same vector.
     */
    /**
     * Lines of the current page text; lineCount must not exceed its size, because elements are
     * fetched by index up to lineCount minus 1.
     */
    /**
     * Shared by all instances; wrapText appends to it, so it must already exist before any prepare
     * method runs.
     */
    public static Vector lines;
    /**
     * Number of valid entries in lines. The paging loops stop before reading past it.
     */
    /**
     * Number of valid entries in lines; drawMessageList shows them linesPerPage at a time,
     * starting at pageIndex * linesPerPage.
     */
    public int lineCount;
    /**
     * Holds the whole text resource; readString reads both its offset table and its string bytes from
     * this array.
     */
    private byte[] textData;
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
     * When set, the help and info branches call buildPage once and clear it, so the page is only
     * rebuilt after something sets it again.
     */
    /**
     * When true, the next dialog frame rebuilds its text through buildPage and clears the flag.
     * While false, the existing lines are redrawn unchanged each frame.
     */
    /**
     * Set by the first menu's third column whenever a purchase request is handled there.
     */
    /**
     * Set to request a single buildPage call for a red message; paintLearnMoves clears it after that
     * call.
     */
    public boolean needsRedraw;
    /**
     * Horizontal shift for string 250, chosen from language in states 2 and 3; other states
     * reuse whatever value was last chosen.
     */
    /**
     * Horizontal adjustment of the button label, chosen from language at the start of every
     * drawing pass.
     */
    /**
     * X shift for the bottom navigation labels, chosen from language in both painters.
     */
    /**
     * Set from language by paintHelp and paintAbout, then reused by paintContestPages to
     * shift its arrow label. Language values outside 1..6 leave the previous value in place.
     */
    public int arrowOffset;
    public Image font;
    /**
     * Drives per-language layout; the branches here handle 1 to 6, and any other value keeps the
     * previous arrowOffset and skips buildPage.
     */
    /**
     * Values 1 to 6 choose buildPage arguments and text spacing in paintLesson; other values call
     * no buildPage.
     */
    /**
     * Ids 1 to 6 each have their own buildPage call in every dialog. Any other id skips the
     * rebuild yet still clears needsRedraw, leaving whatever lines were already there.
     */
    // Boss/难度相关
    /**
     * Ranges from 1 to 6 and is taken as cursorPos + 1 in the language list. Every language ladder
     * below has one branch per value, so with any other value no branch runs, buildPage is
     * skipped and the previously prepared lines stay.
     */
    public int language;
    /**
     * Entry 0 is the left-side pose, entry 1 the right-side pose (both 0 to 13), and entry 3
     * chooses which message the completion box shows.
     */
    /**
     * Only indices 0, 1 and 2 are used here. Index 2 is the current frame of the running move.
     * Index 1 is set to 1 when an even id finishes. Index 0 is set to 1 when an odd id finishes,
     * or to 5 after ids 14 and 15. The longest moves stop at frame 14, which fits the byte type
     * easily.
     */
    /**
     * Once figurePoses[figureSide] reaches 7, direction keys are recorded into keyBuffer.
     * figurePoses[3] steps through 0, 1 and 2 in the gameState 10 and 13 prompt that follows three
     * failures.
     */
    public byte[] figurePoses;
    /**
     * 0 draws the left-side figure, 1 the right-side figure; any other value, such as the -1 set
     * when the scoring round ends, draws neither.
     */
    /**
     * A value of 0 draws the hint left of the selector from figurePoses[0], and 1 draws it to the
     * right from figurePoses[1]. The handlers set 2 on a match, and drawMoveHintArrows draws
     * nothing for 2.
     */
    /**
     * Left at 1 by finished even ids 0 to 12, and at 0 by odd ids and by ids 14 and 15.
     */
    public byte figureSide;
    /**
     * Only entry 0 of anchorX and anchorY is used: the top-left of the last drawn pose, which the
     * next call erases around.
     */
    /**
     * Only index 0 of anchorX and anchorY is read, as the anchor for hints and for the 30 by
     * 24 redraw.
     */
    /**
     * Index 0 of anchorX and anchorY receives the same coordinates passed to drawScaledSprite for
     * each drawn frame. After a drawing call it holds the move's latest position, and the extra
     * figureImages[3] sprite is placed relative to it.
     */
    public int[] anchorX;
    public int[] anchorY;
    /**
     * Step state of the figure: 0 stops it, 1 to 6 are one-time swings, 7 and 8 alternate forever;
     * values above 6 also show selection arrows outside gameState mode 15.
     */
    /**
     * Set to 8 by finished even moves, 7 by finished odd moves and 0 by ids 14 and 15.
     */
    public byte swingStep;
    /**
     * Sub-mode inside a state: menu layouts and dialogs in states 1 and 30, pause menu, waiting
     * text and panels in state 4.
     */
    public byte menuPage;
    /**
     * Ticks left to enter the symbol sequence; reset to 5 whenever a round ends.
     */
    public int countdown;
    /**
     * Receives cursorPos when tryPurchase succeeds.
     */
    /**
     * Used as an item index: it picks the name text 200 plus this value and the achieved slot this
     * value plus 3, and the value 6 triggers an extra 9x9 restore.
     */
    public int currentMove;
    /**
     * Write position in keyBuffer. It grows only to 1, so after two recorded keys every further
     * key overwrites keyBuffer[1].
     */
    public byte inputIndex;
    /**
     * The code set here is 2 * step from checkMoveKeysLeft and 2 * step + 1 from
     * checkMoveKeysRight, so step 3 yields 6 or 7 and step 6 yields 12 or 13.
     */
    /**
     * playAnimation writes this only when a waiting move restarts instead of finishing: 14 for
     * even ids and 15 for odd ids.
     */
    public int moveAnimation;
    // last two key codes pressed; a direction key and its digit key (2, 4, 6, 8) count alike
    /**
     * Index 2 is a handshake for ids 4 to 11. playAnimation sets it to 1 on a middle frame and
     * needs it to be 2 on the last frame in order to finish; on a restart it is reset to 0.
     * Indices 0 and 1 are zeroed whenever any move finishes.
     */
    /**
     * Slots 0 and 1 receive recorded keys, with resolved 1, 6, 2 and 5 stored as -1, -2, -3 and
     * -4. Slot 2 is switched from 1 to 2 by key 6 or 56 when figureSide is 2.
     */
    public int[] keyBuffer;
    /**
     * Symbols entered so far, 1 to 4 per slot; 0 means not yet entered, so a nonzero entry 4 marks
     * the sequence as complete.
     */
    /**
     * Five slots indexed by menuPage. While sequenceRound[5] is 2, they receive 1, 2, 3 or 4 for
     * the key pairs 1/50, 6/56, 2/52 and 5/54.
     */
    public int[] sequenceKeys;
    /**
     * Entries 0 to 4 hold the rolled symbols 1 to 4; entry 5 is the round state: 1 roll, 2 show
     * and accept input, 3 matched, 4 failed or timed out.
     */
    /**
     * When sequenceRound[5] is 3 or 4, both handlers take the step-6 branch, which needs no key match.
     * When it is 0, the step-6 hint icon is drawn.
     */
    /**
     * Only index 5 matters here. On the last frame of ids 12 and 13, a value of 3 finishes the
     * move and 4 restarts it. Ids 14 and 15 clear it when it holds 4.
     */
    /**
     * Only index 5 is used here. 0 records keys into keyBuffer, 1 is set by key 49 once recording
     * allows it, and 2 records into sequenceKeys.
     */
    public int[] sequenceRound;
    /**
     * Counts matching actions up to 3; reaching 3 marks the item achieved, shows the completion
     * box and stops the scrolling list outside gameState mode 15.
     */
    /**
     * Three or more switches gameStates 10 and 13 to the prompt driven by figurePoses[3]; raw code
     * 50 in that prompt sets it back to 0.
     */
    public int successCount;
    /**
     * In gameState mode 15, 1 means the scoring round is running; when time runs out it becomes a
     * grade from 2 to 6.
     */
    public int contestPhase;
    /**
     * Entries 0 to 2 are thresholds checked in that order with strict greater-than; entry 3 is the
     * current score shown and graded.
     */
    /**
     * Index 3 gains a move bonus when gameState is 15, and ids 14 and 15 take 50 from it under the
     * same condition.
     */
    /**
     * Indexes 0..2 hold the ranked table and index 3 holds the score that paintContestPages shows
     * separately or inserts into the table.
     */
    public int[] scores;
    public int contestTimeLeft;
    /**
     * 0 means no reward is pending. 1 makes the type 1 dialog try to buy a tier, and 3 to 8 record
     * the tier bought. Any non-zero value also keeps type 1 from being spawned.
     */
    /**
     * Read only by ids 12 and 13, where a value of 8 raises the finishing bonus base from 800 to
     * 900.
     */
    /**
     * Used as rewards[contestTier - 3], so it must be at least 3 and within the rewards array when
     * message mode 0 with selection 0 is drawn.
     */
    public byte contestTier;
    /**
     * Within these methods this is only ever written, and only to 0, when the buffered keys match
     * no combination.
     */
    /**
     * Multiplier in every finishing bonus; the factor grows with the move, from 2 for ids 0 and 1
     * up to 15 for ids 12 and 13. Ids 14 and 15 reset it to 0.
     */
    public int comboCount;
    public int[][] rivalScores;
    public int[] rewards;
    public int soundFlag;
    /**
     * Animation counter for the trailing dots, and in state 12 the running total to which unlocked
     * items are added.
     */
    /**
     * Reset to 0 whenever a list opens. gameState 12 ignores its move and confirm keys until this
     * becomes positive, while key 21 works at once.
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
    public byte startPhase;
    /**
     * Milliseconds run sleeps per frame once gameState is 4 or more; loadOptions sets it to 200, 100
     * or 50 from the stored speed, or 120 when no options are saved.
     */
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
    public boolean soundOn;
    /**
     * Entry 0 routes each frame to playAnimation instead of figure stepping; entry 1 is a one-shot
     * request to check moveAnimation against the current item.
     */
    /**
     * Index 0 is set to true on an accepted combination, and no method here clears it.
     */
    /**
     * Index 0 is cleared whenever a move ends. Index 1 is raised at that same point when gameState is
     * 10.
     */
    public boolean[] moveFlags;
    /**
     * Makes the next paint run prepareState and renderState for gameState and then System.gc(), so state
     * changes that set it take effect one frame later.
     */
    /**
     * Set true by a successful tryPurchase.
     */
    public boolean stateSetupPending;
    /**
     * Set to true at the end of every paint.
     */
    /**
     * Gate for the whole dispatcher. It is cleared after each handled press and never set to true
     * in this method.
     */
    public boolean keyReady;
    /**
     * Selects which 16x8 source cell of iconImages[2] runner segments use: x 69 when set, 53 when
     * not.
     */
    /**
     * Chooses between two source rectangles in iconImages[2] for each item kind.
     */
    /**
     * Chooses between the two sprite calls for a type 0 item.
     */
    public boolean daytime;
    /**
     * spawnFlags[2], spawnFlags[3] and spawnFlags[4] each ask updateRoadEntities for one spawn; spawnFlags[5] makes paintLesson
     * put the marker back at its start.
     */
    /**
     * Entry 0 asks drawRoadsideDecor to respawn the item on its next call; drawRoadsideDecor sets it once the item's
     * x reaches 120.
     */
    /**
     * Only index 1 is used: set when the item leaves the screen, then consumed by the next
     * updateRoadsideBuilding, which picks a new type and start position.
     */
    /**
     * spawnFlags[5] is set once an eventType 3 or 4 offer is paid.
     */
    public boolean[] spawnFlags;
    /**
     * Per-entity flags; an info panel needs the active entity's flag set, and index 7 hides
     * strings 191 and 192.
     */
    /**
     * hitFlags[2] latches a hit so it is counted once; hitFlags[6] redraws the 120x80
     * panel on every paint.
     */
    /**
     * Per-entity "already triggered" flag. Each hit branch requires it false and sets it true, so
     * a hit fires only once per pass.
     */
    /**
     * Entry 8 decides which way state 8 resolves when its frames finish, and is cleared in both
     * branches.
     */
    /**
     * hitFlags[5] is a one-shot hit request, cleared after each test. hitFlags[6] marks the
     * current item as already hit so it cannot be hit twice. hitFlags[7] keeps the hit item's
     * dialog on screen.
     */
    /**
     * hitFlags[7] marks an open event dialog whose handler depends on eventType. hitFlags[5] is raised
     * at row 4, hitFlags[8] during action 8, and hitFlags[2] is cleared when an event ends with key
     * 21.
     */
    public boolean[] hitFlags;
    // 输入状态
    public boolean slotFound;
    /**
     * Makes the gameplay branch of state 4 re-render the state once before drawing.
     */
    /**
     * Makes keyPressed return at once. It is set when row 0 of gameState 11 is confirmed and is
     * never cleared in this method.
     */
    public boolean inputLocked;
    /**
     * Purchase request for the menus. It stays set across frames until the purchase succeeds or
     * the failure message window (frameTick below 5) has passed; slotFound, set by selectSlot, is
     * cleared along with it.
     */
    /**
     * A single press request consumed by paintLearnMoves; it is cleared whether or not a purchase is
     * attempted, so one press acts at most once.
     */
    public boolean actionPending;
    public boolean gaugeDrainDue;
    /**
     * Together with noticeShown, picks the branch of state 4: paused only gives the pause menu,
     * noticeShown only gives a bare box, and anything else runs gameplay.
     */
    /**
     * Checked before gameState, so while it is true the pause pages chosen by menuPage receive
     * every key, whatever gameState holds.
     */
    public boolean paused;
    public boolean noticeShown;
    public boolean loopRunning;
    public boolean trickStarted;
    public boolean playerBusy;
    /**
     * Freezes gameplay drawing to a fixed list of draw calls with no spawn, stage or frame
     * updates.
     */
    /**
     * When true, the end of state 8 skips the row effect, the stats changes and the score change.
     */
    public boolean eventActive;
    /**
     * Entries 3 to 9 mark the seven rows of state 12 as unlocked.
     */
    /**
     * achieved[1] is set on reaching combo 3's final page and achieved[0] on combo 4's.
     */
    /**
     * achieved[0] to achieved[2] steer what a rolled 2 or 4 becomes and whether a type 3 hit earns
     * the bonus. achieved[3] lets the type 1 dialog show its first page.
     */
    /**
     * Indexed with an offset of 3, so the item at index i uses slot i plus 3 in both painters.
     */
    /**
     * Indices 3 to 9 are read here, and achieved[k + 3] accepts the combination for step k
     * whatever currentMove is. For example, achieved[5] allows the key-2-then-key-4 pattern even when
     * currentMove is not 2.
     */
    /**
     * achieved[2] enables key 49 in gameState 4. achieved[3] to achieved[9] gate rows 0 to 6 of
     * gameStates 5 and 12, with row i using achieved[i + 3].
     */
    public boolean[] achieved;
    /**
     * Checked on each unpaused gameplay frame; when set, the game moves to state 20 and arrays are
     * released.
     */
    /**
     * While true, state 9 never releases, so speed stays 0 and the player keeps its state 9 pose.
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
    public boolean taskRequested;
    public boolean soundEnabled;
    /**
     * Makes the next paint copy backgroundImage once, if it exists.
     */
    public boolean backgroundDirty;
    /**
     * The first 8 entries are x positions for introImages[4] and the next 8 for introImages[5],
     * indexed by introStep capped at 7.
     */
    public int[] titleSlideX;
    /**
     * titleX and titleY hold the positions of the four images shown one per frame while
     * introStep is 10 to 13; the x gets 25 added.
     */
    public int[] titleX;
    public int[] titleY;
    public int[] gaugeBarColors;
    /**
     * Indexed by speed, this gives the x and y shift that drawFloor applies to the floor on
     * frames when flip is 1.
     */
    /**
     * Indexed by speed; when flip is 1, entry [0] is subtracted from every tile x and entry [1]
     * added to every tile y in state 4.
     */
    public int[][] floorShift;
    public InputStream resourceStream;
    /**
     * Frame step of the title animation; it climbs to 14 and stays there.
     */
    public byte introStep;
    /**
     * Adds the wide dialog over the five-bar menu of states 1 and 30.
     */
    public boolean exitConfirm;
    /**
     * Counts frames in state 20 and is held at 5.
     */
    public int gameOverFrames;
    /**
     * Toggled on every drawFloor call, so the shifted and unshifted floor alternate frame by
     * frame.
     */
    /**
     * Acts both as the number of extra tiles per row and as the multiplier on the floorShift shift, so
     * 0 draws the base rows unshifted.
     */
    public byte flip;
    /**
     * Camera shift applied with translate around the runner, marker and entity drawing, and undone
     * right after so later drawing is unshifted.
     */
    /**
     * Camera offset applied through graphics.translate in both draw methods.
     */
    /**
     * Camera offset, applied together with camY only while drawing item sprites. Dialog boxes and
     * text are drawn without it.
     */
    public int camX;
    public int camY;
    public Image[] introImages;
    /**
     * Bar art for the menus; unpaused gameplay sets it to null each frame, and the pause panels
     * reload it when musicStarted is set.
     */
    public Image[] menuImages;
    /**
     * Sprite sheet holding a 104 by 67 dialog frame at its origin and a 93 by 9 highlight strip at
     * (3, 69).
     */
    public Image dialogSprite;
    /**
     * Sprite sheets: 0 and 1 hold the figure poses, 3 holds the symbol frame and the four 9x9
     * symbols at y 33.
     */
    /**
     * Images handed to drawScaledSprite. Index 0 supplies most frames, index 1 a single frame in
     * ids 4 to 9, 12 and 13, and index 3 the small extra sprite shown beside the body in ids 4 to
     * 11.
     */
    public Image[] figureImages;
    /**
     * iconImages[2] holds runner cells, iconImages[3] the marker cells and iconImages[4] the
     * cloud.
     */
    /**
     * iconImages[2] holds the item sprites; playerImages[0] and [1] hold the player frames, and
     * the region 115,0,11,6 of playerImages[0] is the shadow.
     */
    /**
     * iconImages[2] is the sprite source for item types 0 to 4.
     */
    /**
     * Every item icon is cut from iconImages[1], from one row at y 0 and one row at y 21, mostly
     * 21 pixels square.
     */
    // 图片资源
    public Image[] iconImages;
    public Image[] menuSprites;
    /**
     * Entry 1 is drawn at the top and entry 0 is aligned to the bottom edge whenever
     * backgroundDirty2 is set.
     */
    public Image[] tileImages;
    public Image[] endImages;
    /**
     * Entry 0 is a sprite sheet whose sub-rectangles serve as hint icons and buttons.
     */
    /**
     * buttonImages[0] supplies the button sprite drawn under readString(250) on first dialog pages.
     */
    /**
     * buttonImages[0] supplies the small 5-pixel-high markers drawn beside prices, cut at x 54 or
     * x 73.
     */
    public Image[] buttonImages;
    public Image backdrop;
    public Image[] playerImages;
    /**
     * Whole images drawn for types 6 and 8 (shopImages[1]) and type 7 (shopImages[0]).
     */
    public Image[] shopImages;
    /**
     * Used only for the two stacked figures of items 8-11 in drawEquippedItems.
     */
    public Font smallFont;
    public Font normalFont;
    public Font boldFont;
    /**
     * updateMusic uses this as a "music started" latch: playMusic is only called while it is
     * false, and it is set right after.
     */
    /**
     * In the code shown it only gates loading /back.png for state 4 and is cleared once that load
     * succeeds.
     */
    /**
     * Allows the pause panels to reload menuImages after gameplay has cleared it, and is cleared
     * once they do.
     */
    public boolean musicStarted;
    public RecordStore recordStore;
    public boolean recordOk;
    /**
     * Layout as saveInlineState writes it: index 0 is not touched there, 1-8 stats, 9-18 achieved
     * as 1/0, 19-28 slots, 29-33 equipped, 34-38 researchTiers, 39-66 counts, 67 score, which is 68
     * ints in all.
     */
    public int[] inlineData;
    /**
     * Index 0 holds soundEnabled, 1 speedLevel, 2 soundOn and 3 language, all as small ints; see
     * saveSettings and loadOptions.
     */
    /**
     * When optionData[3] is not 0, a language choice in gameState 31 returns to gameState 26;
     * otherwise it returns to gameState 1.
     */
    public int[] optionData;
    public boolean refreshMap;
    public boolean menuPending;
    /**
     * While true, a hit request is consumed without registering a hit.
     */
    public boolean visitorActive;
    /**
     * While true, most dialogs are not drawn and selection and frameTick are left alone, but item
     * sprites are still drawn and moved.
     */
    /**
     * Blocks only key 35, which the handlers below use to open the pause pages, skip pages and set
     * menuPending.
     */
    public boolean dialogLocked;
    public boolean idleTextHidden;
    public int lastKey;
    public boolean hasStarted;
    public boolean tutorialRestart;
    /**
     * With gameState 10 or 13 it makes keys -6 and -1 do nothing, and with gameState 15 key -1.
     * Resuming from the pause list restores savedCursor while it is set.
     */
    public boolean interruptPending;
    /**
     * The cursorPos to put back when the pause list is resumed with interruptPending set; it is cleared
     * to 0 after use.
     */
    public int savedCursor;
    /**
     * When set, several states rebuild their background through loadImages(0) and backgroundGraphics
     * each paint, and some states switch to their dialog.
     */
    /**
     * While true, contestTimeLeft stops counting down.
     */
    public boolean quitPromptShown;
    public Image[] logoImages;
    /**
     * Parallel to logoImages: entry i is the top-left position of piece i.
     */
    public int[] logoX;
    public int[] logoY;
    public int logoCenterX;
    public int logoCenterY;
    public boolean collided;
    public boolean backgroundDirty2;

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
            initLogo();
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
     * Field values are set first, because loadOptions may override speedLevel, frameDelay,
     * soundOn and language. The text resource is chosen only after that, so a saved language
     * decides which file loads. Exceptions during setup are printed and construction goes on, so a
     * failure can leave sound, lines or gameThread unset.
     */
    public GameCanvas(X_Inline midlet) {
        super();

        pendingTask = 0;
        frameTick = -1;
        gameState = -2;
        // With the defaults this gives marginX = 240 - 120 = 120 and marginY = 204 - 133 = 71.
        // Integer division makes the halves 60 and 35.
        marginX = screenWidth - 120;
        marginY = panelHeight - 133;
        offsetX = marginX / 2;
        offsetY2 = marginY / 2;
        // (204 - 200) / 2 = 2 with the default panelHeight.
        baseOffsetY = (panelHeight - 200) / 2;
        score = 0;
        spawnX = new int[]{0, -150, -104, 0, 32, 64, 96, 128, -32, -10, -16, -16, -8, -24, -12, -10,
                -52, -54, -62, -50, -38, -26, -9, -18, -12, -24, -28, -54};
        spawnY = new int[]{-24, 51, 26, 84, 68, 52, 36, 20, 100, 28, -4, 97, 132, 135, 129, 128, 156, 149,
                150, 45, 45, 45, 40, 51, 40, 51, 31, 149};
        hitWidths = new int[]{50, 38, 26, 5, 10, 11, 14, 27, 18, 26, 11, 9, 20, 25, 25, 25};
        runnerX = new int[]{-72, -36, 0, 32, 64, 96, 128, 160};
        runnerY = new int[]{116, 100, 84, 68, 52, 36, 20, 4};
        baseX = new int[][]{{52, 66, 80, 94, 108}, {32, 46, 60, 74, 88}};
        baseY = new int[][]{{2, 14, 26, 38, 50}, {12, 24, 36, 48, 60}};
        stats = new int[8];
        iconOffsetX = new int[28];
        // Only indices 0, 4, 5 and 6 get values; the other 24 entries stay 0.
        iconOffsetX[0] = 4;
        iconOffsetX[4] = 5;
        iconOffsetX[5] = 6;
        iconOffsetX[6] = 3;
        listScroll = 0;
        cycleIndex = 0;
        dayStartHours = new int[]{8, 9, 10};
        eventType = 0;
        lessonTricks = 0;
        activeIndex = 0;
        researchPrices = new int[]{50, 100, 150, 200, 10, 30, 50, 70, 20, 40, 60, 80, 10, 30, 50, 70, 30, 50, 80, 120};
        redrawMode = 0;
        inputAction = 0;
        effectX = new int[]{-1, -1, -1, -1, -1};
        effectY = new int[]{-1, -1, -1, -1, -1};
        bonusMode = 0;
        refusalReason = 0;
        moveLevels = new int[]{5, 10, 15, 20, 25, 30, 40};
        movePrices = new int[]{30, 60, 90, 120, 150, 200, 250};
        textData = new byte[1024];
        pageIndex = 0;
        linesStartY = 0;
        needsRedraw = true;
        arrowOffset = 0;
        language = 1;
        contestTier = 0;
        comboCount = 0;
        rivalScores = new int[][]{{1914, 1924, 1901, 1881, 1856, 1811, 1701, 1609, 1654},
                {2975, 2950, 2931, 2809, 2888, 2851, 2732, 2632, 2500},
                {4000, 3901, 3950, 3799, 3856, 3800, 3501, 3627, 3555},
                {4998, 4900, 4920, 4790, 4820, 4811, 4699, 4547, 4643},
                {6000, 5950, 5975, 5821, 5834, 5899, 5690, 5640, 5555},
                {7000, 6999, 6777, 6666, 6544, 6744, 6444, 6454, 6574}};
        rewards = new int[]{50, 100, 150, 200, 300, 400};
        soundFlag = 0;
        introTimer = 0;
        startPhase = 0;
        slotFound = false;
        actionPending = false;
        gaugeDrainDue = false;
        paused = false;
        noticeShown = false;
        loopRunning = true;
        trickStarted = false;
        playerBusy = false;
        eventActive = false;
        flashActive = false;
        taskRequested = false;
        soundEnabled = false;
        titleSlideX = new int[]{-135, -105, -75, -55, -35, -15, 0, 15, 164, 134, 104, 84, 64, 44, 29, 14};
        titleX = new int[]{79, 83, 81, 94};
        titleY = new int[]{47, 37, 24, 24};
        gaugeBarColors = new int[]{109, 189, 94, 126, 222, 52, 163, 252, 127, 126, 222, 52, 109, 189, 94, 71, 126, 87,
                52, 62, 250, 70, 125, 254, 127, 222, 254, 70, 125, 254, 52, 62, 250, 38, 1, 166};
        floorShift = new int[][]{new int[2], {4, 2}, new int[2], {22, 11}};
        resourceStream = null;
        introStep = 0;
        exitConfirm = false;
        gameOverFrames = 0;
        flip = 0;
        introImages = null;
        menuImages = null;
        dialogSprite = null;
        figureImages = null;
        iconImages = null;
        menuSprites = null;
        tileImages = null;
        endImages = null;
        buttonImages = null;
        backdrop = null;
        playerImages = null;
        shopImages = null;
        smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        normalFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        musicStarted = false;
        inlineData = new int[68];
        optionData = new int[4];
        refreshMap = true;
        menuPending = true;
        visitorActive = false;
        idleTextHidden = false;
        hasStarted = true;
        tutorialRestart = false;
        interruptPending = false;
        savedCursor = 0;
        quitPromptShown = false;
        logoImages = null;
        logoX = null;
        logoY = null;
        // With the defaults this is (120, 160).
        logoCenterX = screenWidth / 2;
        logoCenterY = screenHeight / 2;
        this.midlet = midlet;

        try {
            // fill the screen
            setFullScreenMode(true);
            camY = 40;

            sound = new GameState(this);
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
        String cheat = midlet.getAppProperty("Cheat");
        // Only the value "ON", in any letter case, sets cheatMode; a missing property leaves it
        // false.
        if (cheat != null) {
            if (cheat.toUpperCase().equals("ON")) {
                cheatMode = true;
            }
        }

        // Get MIDlet-Name / Get MIDlet-Version
        appName = midlet.getAppProperty("MIDlet-Name");
        appVersion = midlet.getAppProperty("MIDlet-Version");

        // Load the texts of the chosen language
        if(language == 1) {
            loadText("Inline_en");
        } else if(language == 2) {
            loadText("Inline_fr");
        } else if(language == 3) {
            loadText("Inline_de");
        } else if(language == 4) {
            loadText("Inline_es");
        } else if(language == 5) {
            loadText("Inline_it");
        } else if(language == 6) {
            loadText("Inline_nl");
        }

        needsRedraw = true;
    }

    /**
     * buildPage takes margin and areaHeight in the other order than this method's parameters.
     * The page then draws one line per row, 14 pixels apart, starting 14 pixels
     * below linesStartY + shiftY.
     */
    private void drawPromptText(Graphics graphics, int x, int areaHeight, int margin, int shiftY) {
        buildPage(0, 0, margin, areaHeight, 15);

        // Render the lines of the current page
        for (int i = 1; i < linesPerPage + 1; i++) {
            if ((i + linesPerPage * pageIndex) < (lineCount + 1)) {
                currentLine = (String) lines.elementAt(i + linesPerPage * pageIndex - 1);

                // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so x is the horizontal centre of
                // each line.
                drawText(graphics, currentLine, x, linesStartY + i * 14 + shiftY, 17);
            }
        }
    }

    // Starts and stops the music for the current screen
    private void updateMusic() {
        // The latch stops track 0 from restarting on every frame while gameState stays 0.
        if (gameState == 0 && !musicStarted) {
            sound.playMusic(0, true);
            musicStarted = true;
        }

        if (gameState == 1 && lastKey == 20) {
            sound.stopMusic(true);
            musicStarted = false;
        }

        // After this stop the latch stays true, so the playMusic(1) branch above does not start
        // the track again while gameState remains 4.
        if (gameState == 4) {

            if (!musicStarted && !paused) {
                sound.playMusic(1, true);
                musicStarted = true;
            }

            // Music stops only when none of the listed conditions holds and lastKey is exactly
            // 35 while in battle without eventActive. Because of short-circuiting, hitFlags
            // must be non-null whenever noticeShown is false here.
            if (!(noticeShown || hitFlags[7] || eventType == 10 || playerBusy || playerAction >= 7 || gameOver)
                    && lastKey == 35 && paused && !eventActive) {
                sound.stopMusic(true);
            }
        }

        if (gameState == 14 && dayEndState == 3) {
            sound.stopMusic(true);
        }

        // Clearing the latch here lets the stateSetupPending block below start track 3 in the same call
        // if stateSetupPending is set.
        if (gameState == 20 && gameOver) {
            gameOver = false;

            sound.stopMusic(true);
            musicStarted = false;
        }

        if (stateSetupPending && !musicStarted) {
            if (gameState == 20) {
                sound.playMusic(3, false);
                musicStarted = true;
            }

            if (gameState == 21) {
                sound.playMusic(2, false);
                musicStarted = true;
            }
        }
    }

    /**
     * Loops until loopRunning is false. Each pass is clamp, music update, repaint, sleep, done while
     * holding this object's monitor. Any exception, including an interrupted sleep, is swallowed
     * and the loop continues.
     */
    public final void run() {
        while (loopRunning) {
            synchronized (this) {
                try {
                    // Only the lower bound of stats[1] is enforced; negative values are reset to 0
                    // before each frame.
                    if (stats[1] < 0) {
                        stats[1] = 0;
                    }

                    updateMusic();

                    repaint();

                    // Sleep times: frameDelay when gameState >= 4, 30 ms at the starting value -2,
                    // and 100 ms for any other value below 4.
                    if (gameState >= 4) {
                        Thread.sleep(frameDelay);
                    } else {
                        if(gameState == -2) {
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
    private boolean loadBackdrop(String name) {
        try {
            backdrop = Image.createImage("/" + name + ".png");
        } catch (Exception ex) {
        }

        return true;
    }

    /**
     * Each reference is cleared before System.gc so that collection can reclaim the image. The
     * menu images are then loaded in place of the level ones. It always returns true, so the
     * pendingTask 4 branch always moves gameState to 30.
     */
    private boolean switchToMenuImages() {
        // Set all to null
        if (tileImages != null) {
            tileImages = null;
            System.gc();
        }

        if (backgroundImage != null) {
            backgroundImage = null;
            backgroundGraphics = null;
            System.gc();
        }

        if (introImages != null) {
            introImages = null;
            System.gc();
        }

        freeLogo();

        try {
            loadMenuImages();
        } catch (Exception ex) {
        }

        return true;
    }

    /**
     * Level and menu images are dropped before the shop set loads, so both sets never have to be
     * held at once. Loads stop at the first missing file, leaving later fields unset. The true
     * result lets the pendingTask 3 branch always set gameState to 4.
     */
    private boolean loadDayImages() {
        // we do not need these
        if (tileImages != null) {
            tileImages = null;
            System.gc();
        }

        if (backgroundImage != null) {
            backgroundImage = null;
            backgroundGraphics = null;
            System.gc();
        }

        // now, we demand these
        try {
            if (menuImages != null) {
                menuImages = null;
                System.gc();
            }

            if (playerImages != null) {
                playerImages = null;
            }

            playerImages = new Image[2];
            playerImages[0] = Image.createImage("/motion_0.png");
            playerImages[1] = Image.createImage("/motion_1.png");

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
     * Releases everything loadDayImages loads, plus figureImages and menuImages, and then
     * collects once at the end.
     */
    private boolean unloadDayImages() {
        // Set all to null
        if (tileImages != null) {
            tileImages = null;
            System.gc();
        }

        if (backgroundImage != null) {
            backgroundImage = null;
            backgroundGraphics = null;
            System.gc();
        }

        shopImages = null;
        playerImages = null;
        iconImages = null;
        dialogSprite = null;
        figureImages = null;
        menuImages = null;

        System.gc();

        return true;
    }

    // Load half dialog images
    private boolean loadHalfImages() {
        try {
            figureImages = new Image[4];
            for (int i = 0; i < 4; i++) {
                // Slot 2 is never loaded and stays null, so the files read are half_0, half_1 and
                // half_3.
                if (i != 2) {
                    figureImages[i] = Image.createImage("/half_" + i + ".png");
                }
            }
        } catch (Exception ex) {
        }

        System.gc();
        return true;
    }

    private boolean unloadHalfImages() {
        figureImages = null;
        System.gc();
        return true;
    }

    // 1 loads the saved game, 2 saves it, 3 and 4 switch screens
    private void processPendingAction() {
        // On a successful load the screen moves to gameState 3 and the character images are released.
        // On failure fade becomes 3 and pendingTask stays 1, so the load is tried again on the
        // next call.
        if (pendingTask == 1) {
            if (loadInlineState()) {
                animTick2 = 0;
                menuPage = 0;
                gameState = 3;
                stateSetupPending = true;
                taskRequested = false;
                menuSprites = null;
                System.gc();
                pendingTask = 0;
                return;
            }
            menuPage = 3;
            return;
        }

        if (pendingTask == 2) {
            // saveInlineState always returns true, so tasks 2 and 4 always clear pendingTask and
            // busy.
            if (saveInlineState()) {
                pendingTask = 0;
                taskRequested = false;
            }
        } else if (pendingTask == 3) {
            prepareState(4);
            if (loadDayImages()) {
                gameState = 4;
                startPhase = 0;
            }
        } else if (pendingTask == 4) {
            if (saveInlineState()) {
                pendingTask = 0;
                taskRequested = false;
            }
            if (switchToMenuImages()) {
                gameState = 30;
                cursorPos = 0;
                endImages = null;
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

    // Tells whether the record store "inline" holds a saved game, without loading it
    private boolean hasSaveData() {
        boolean found = false;
        try {
            RecordStore store = RecordStore.openRecordStore("inline", false);
            found = store.getNumRecords() > 0;
            store.closeRecordStore();
        } catch (Exception e) {
        }
        return found;
    }

    /**
     * The arrays are rebuilt from inlineData even when no record exists. On a first run that gives
     * all zeros and every achieved entry false, while the returned false tells the caller that
     * nothing was loaded.
     */
    private boolean loadInlineState() {
        boolean loaded = false;

        if (saveOrLoadRecord(false, "inline")) {
            loaded = true;
            menuPage = 2;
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

        equipped = new int[5];
        for (int i = 0; i < 5; i++) {
            equipped[i] = inlineData[i + 29];
        }

        researchTiers = new int[5];
        for (int i = 0; i < 5; i++) {
            researchTiers[i] = inlineData[i + 34];
        }

        counts = new int[28];
        for (int i = 0; i < 28; i++) {
            counts[i] = inlineData[i + 39];
        }

        score = inlineData[67];

        return loaded;
    }

    /**
     * Writes each array into the inlineData layout and then stores it. achieved, slots, equipped,
     * researchTiers and counts must already exist, as loadInlineState creates them, or the first loop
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
            inlineData[i + 29] = equipped[i];
        }

        for (int i = 0; i < 5; i++) {
            inlineData[i + 34] = researchTiers[i];
        }

        for (int i = 0; i < 28; i++) {
            inlineData[i + 39] = counts[i];
        }

        inlineData[67] = score;

        saveOrLoadRecord(true, "inline");

        return true;
    }

    /**
     * Each setting is encoded as a small int. A speedLevel or language outside the handled
     * values leaves the previous entry in optionData unchanged.
     */
    private boolean saveSettings() {
        // General
        if (!soundEnabled) {
            optionData[0] = 0;
        } else {
            optionData[0] = 1;
        }

        // Speed
        if (speedLevel == 0) {
            optionData[1] = 0;
        } else if (speedLevel == 1) {
            optionData[1] = 1;
        } else if (speedLevel == 2) {
            optionData[1] = 2;
        }

        // Sound
        if (!soundOn) {
            optionData[2] = 0;
        } else {
            optionData[2] = 1;
        }

        // Language
        if (language == 1) {
            optionData[3] = 1;
        } else if (language == 2) {
            optionData[3] = 2;
        } else if (language == 3) {
            optionData[3] = 3;
        } else if (language == 4) {
            optionData[3] = 4;
        } else if (language == 5) {
            optionData[3] = 5;
        } else if (language == 6) {
            optionData[3] = 6;
        }

        saveOrLoadRecord(true, "option");

        return true;
    }

    /**
     * Reverses saveSettings and also derives soundFlag from soundEnabled and frameDelay from
     * speedLevel. Stored values outside the handled range leave the matching fields as they were.
     * Without a saved record, defaults are applied and language keeps its constructor value of
     * 1.
     */
    private boolean loadOptions() {
        boolean loaded = false;

        if (saveOrLoadRecord(false, "option")) {
            loaded = true;

            int value;

            // General
            value = optionData[0];

            if (value == 0) {
                soundEnabled = false;
                soundFlag = 0;
            } else {
                soundEnabled = true;
                soundFlag = 1;
            }

            // Speed
            value = optionData[1];

            if (value == 0) {
                speedLevel = 0;
                frameDelay = 200;
            } else if (value == 1) {
                speedLevel = 1;
                frameDelay = 100;
            } else if (value == 2) {
                speedLevel = 2;
                frameDelay = 50;
            }

            // Sound
            value = optionData[2];

            if (value == 0) {
                soundOn = false;
            } else {
                soundOn = true;
            }

            // Language
            value = optionData[3];

            if (value == 1) {
                language = 1;
            } else if (value == 2) {
                language = 2;
            } else if (value == 3) {
                language = 3;
            } else if (value == 4) {
                language = 4;
            } else if (value == 5) {
                language = 5;
            } else if (value == 6) {
                language = 6;
            }

        } else { // no saved options, set defaults
            soundEnabled = false;
            speedLevel = 1;
            frameDelay = 120;

            soundOn = false;
        }

        return loaded;
    }

    /*
     * Holds the state and drawing code for one MIDP game screen, where a day is played out on a clock
     * shown in a bottom panel. prepareState resets and allocates the fields a state needs, and
     * releaseArrays drops the per-day arrays again. Each frame, drawFloor paints the tiled floor and
     * drawHud paints the panel; drawHud then advances the clock through drawClock and applies its
     * effects through checkEndConditions. updateGaugeAlerts raises alerts when either of two gauges in stats
     * runs low. All drawing shares the graphics field, and every translate by camX/camY is undone
     * before the method returns.
     */

	/**
	 * The cheatMode flag picks the starting values: 40 and 5000 when true, 1 and 10 otherwise. Both
	 * gauges start full at 80/80, and [7] starts at 20 as the first threshold for [6]. The value
	 * -1 marks an empty entry in slots and equipped.
	 */
	private void resetGame() {
		stats = cheatMode ? new int[] { 40, 5000, 80, 80, 80, 80, 0, 20 }
				: new int[] { 1, 10, 80, 80, 80, 80, 0, 20 };
		slots = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
		equipped = new int[] { -1, -1, -1, -1, -1 };
		counts = new int[28];
		researchTiers = new int[5];
		achieved = new boolean[10];
		eventActive = false;
	}

	/**
	 * Nulls the per-day arrays allocated by prepareState(4) so the gc call can reclaim them.
	 * updateGaugeAlerts and drawFloor's callers index spriteX and alertGaugeValues, so those must not run
	 * again until prepareState(4) reallocates them.
	 */
	private void releaseArrays() {
		alertGaugeValues = null;
		facing = null;
		roadsideX = (roadsideY = roadsideType = previousRunnerX = previousRunnerY = spriteX = spriteY = lastEffectX = lastEffectY = entityTypes = entityX = entityY = freeEntitySlots = null);
		effectFrames = null;
		effectType = null;
		spawnFlags = (hitFlags = null);
		System.gc();
	}

	/**
	 * The ending closes the last stage: the day's tables are dropped, as after a game over.
	 */
	private void finishStage() {
		releaseArrays();
		hasStarted = false;
	}

	/**
	 * Sets up the screen state it is given (paint passes gameState). Each branch
	 * resets just the fields its state reads, and the final gc collects whatever the reset
	 * dropped.
	 */
	private void prepareState(int screenState) {
		if (screenState == 1) {
			cursorPos = 0;
			animTick2 = 0;
		} else if (screenState == 2) {
			// State 2 always reloads the backdrop, while state 3 reuses one that is already
			// loaded.
			loadBackdrop("half_3");

			cursorPos = 0;
			subState = 0;
		} else if (screenState == 3) {
			if (backdrop == null)
				loadBackdrop("half_3");
			cursorPos = 0;
			subState = 0;
		} else if (screenState == 4) {
			gameOverFrames = 0;
			clockFrame = 0;
			daytime = true;
			speed = 1;
			markerX = spawnX[3];
			markerY = spawnY[3];
			playerFacing = 0;
			playerLane = 2;
			subState = 0;
			playerPose = 0;
			activeIndex = -1;
			clockMinute = 0;
			// A new day starts at hour dayStartHours[1], minute 0, with the slow drainInterval of 20.
			// gaugeAlertA, gaugeAlertB and dayEndState are cleared so each alert can fire once
			// again.
			clockHour = dayStartHours[1];
			drainInterval = 20;
			cursorPos = 0;
			this.playerAction = 0;
			gaugeAlertA = (gaugeAlertB = dayEndState = forcedVisitor = menuPage = 0);
			alertGaugeValues = new int[2];
			facing = new int[] { -1, -1, -1, -1, -1 };
			roadsideX = new int[5];
			roadsideY = new int[5];
			roadsideType = new int[5];
			previousRunnerX = new int[8];
			previousRunnerY = new int[8];
			spriteX = new int[8];
			spriteY = new int[8];
			lastEffectX = new int[5];
			lastEffectY = new int[5];
			gameOver = false;
			// Entries of -1 mark empty slots in these five-entry tables.
			entityTypes = new int[] { -1, -1, -1, -1, -1 };
			entityX = new int[] { -1, -1, -1, -1, -1 };
			entityY = new int[] { -1, -1, -1, -1, -1 };
			freeEntitySlots = new int[] { -1, -1, -1, -1, -1 };
			effectFrames = new byte[5];
			effectType = new byte[] { -1, -1, -1, -1, -1 };
			hitFlags = new boolean[11];
			spawnFlags = new boolean[] { true, true, true, true, true, true, false,
					false, false };
		} else if ((screenState == 10) || (screenState == 13) || (screenState == 15)) {
			figureSide = 0;
			figurePoses = new byte[4];
			figurePoses[0] = 5;
			anchorX = new int[5];
			anchorY = new int[5];
			swingStep = 0;
			keyBuffer = new int[3];
			sequenceKeys = new int[5];
			menuPage = 0;
			moveFlags = new boolean[2];
			sequenceRound = new int[] { -1, -1, -1, -1, -1, 0 };
			countdown = 5;
			successCount = 0;
			redrawMode = 4;
			inputIndex = 0;

			if (screenState == 15) {
				cursorPos = 0;
				contestPhase = 0;
				contestTimeLeft = 70;
				scores = new int[4];
				// The >>>1 clears the sign bit, so the modulus is 0..2 and never negative. Adding
				// 3 and 6 then picks one column from each third of a nine-column row of
				// rivalScores. For example, draws of 1, 0 and 2 give columns 1, 3 and 8. The row is
				// contestTier - 3, so contestTier must be at least 3 here.
				scores[0] = (random.nextInt() >>> 1) % 3;
				scores[1] = ((random.nextInt() >>> 1) % 3 + 3);
				scores[2] = ((random.nextInt() >>> 1) % 3 + 6);
				scores[0] = rivalScores[(contestTier - 3)][scores[0]];
				scores[1] = rivalScores[(contestTier - 3)][scores[1]];
				scores[2] = rivalScores[(contestTier - 3)][scores[2]];
				scores[3] = 0;

				comboCount = 0;
			}
		} else if (screenState == 12) {
			cursorPos = 0;
			markerX = 6 + offsetX;
			markerY = 23 + offsetY2;
			animTick2 = 0;
		}
		System.gc();
	}

	/**
	 * Raises the next threshold by ten times the new stats[0]. For example, with stats[0]=1 and
	 * stats[7]=20, it becomes stats[0]=2 and stats[7]=40. Each gauge maximum also grows by 2.
	 */
	private void levelUp() {
		score += 50;
		stats[0]++;
		stats[4] += 2;
		stats[5] += 2;
		stats[7] += 10 * stats[0];
	}

	private void drawHud() {
		setScreenClip(graphics);
		// Subtraction binds tighter than >>, so this is (screenWidth - panelWidth) / 2, the x that
		// centres the panel image.
		int left = screenWidth - iconImages[0].getWidth() >> 1;
		graphics.drawImage(iconImages[0], left, screenHeight
				- iconImages[0].getHeight(), 0);

		// drawNumber is called with leftAligned false, so each x given here is where the number's
		// right edge ends.
		drawNumber(graphics, stats[0], left + 39 + 17 - 1, screenHeight - 23
				+ 6 + 7, false, 0);

		drawNumber(graphics, stats[6], left + 148 + 38, screenHeight - 23
				+ 5 + 3, false, 0);

		drawNumber(graphics, stats[7], left + 172 + 40, screenHeight - 23
				+ 5 + 3, false, 0);

		drawNumber(graphics, stats[1], left + 169 + 63, screenHeight - 43 - 5,
				false, 0);

		// The clock moves before checkEndConditions, so a menu tick from this frame drains the
		// gauges in the same frame.
		drawClock();

		checkEndConditions();
	}

	private void drawClock() {
		// clockFrame runs 0..100 and wraps, so the minutes advance on ticks 0, 5, ..., 100. That is
		// 21 steps of 5 minutes per 101 frames, and only while speed is above 0.
		if (clockFrame < 100) {
			clockFrame++;
		} else
			clockFrame = 0;
		int left = screenWidth - iconImages[0].getWidth() >> 1;
		// every fifth tick the in-game clock advances five minutes
		if ((clockFrame % 5 == 0) && (speed > 0)) {
			clockMinute += 5;
			// This is tested before the reset at 60, so with drainInterval 20 the drain fires at 20, 40
			// and 60 minutes.
			if (clockMinute % drainInterval == 0) {
				gaugeDrainDue = true;
			}

			if (clockMinute >= 60) {
				clockHour++;
				clockMinute = 0;

				if (clockHour >= 24) {
					dayEndState = 2;
				}
			}
		}

		// AM / PM marker
		if (clockHour < 12) {
			// The digits take 3-pixel cells at srcX 0..27 in buttonImages[0]; srcX 30 and 39
			// select the two 9-pixel markers that follow them.
			drawScaledSprite(graphics, left + 139 + 40,
					screenHeight - 42 + 12, buttonImages[0], 30, 0, 9, 5);
		} else {
			drawScaledSprite(graphics, left + 139 + 40,
					screenHeight - 42 + 12, buttonImages[0], 39, 0, 9, 5);
		}

		// Hours convert to 12-hour form, but 12 stays 12 and 0 stays 0. For example, clockHour 15
		// shows a single digit 3 at x=195, while clockHour 12 shows the two cells 1 and 2.
		int hour = clockHour;
		if (hour > 12)
			hour -= 12;
		if ((hour < 10) || (hour > 12)) {
			int ones = hour % 10;
			drawScaledSprite(graphics, 195,
					screenHeight - 42 + 12, buttonImages[0], ones * 3, 0, 3,
					5);
		} else {
			int tens = hour / 10;
			int ones = hour % 10;
			drawScaledSprite(graphics, left + 151 + 40,
					screenHeight - 42 + 12, buttonImages[0], tens * 3, 0, 3,
					5);

			drawScaledSprite(graphics, left + 155 + 40,
					screenHeight - 42 + 12, buttonImages[0], ones * 3, 0, 3,
					5);
		}
		int tens = clockMinute / 10;
		int ones = clockMinute % 10;
		drawScaledSprite(graphics, left + 163 + 40,
				screenHeight - 42 + 12, buttonImages[0], tens * 3, 0, 3, 5);
		drawScaledSprite(graphics, left + 167 + 40,
				screenHeight - 42 + 12, buttonImages[0], ones * 3, 0, 3, 5);

		// These checks hold for every frame of the exact hour while clockMinute is 0, so the assignments
		// repeat until the minutes move on.
		if ((clockHour == 18) && (clockMinute == 0)) {
			inputLocked = true;
			daytime = false;
		}
		if ((clockHour == 11) && (clockMinute == 0)) {
			forcedVisitor = 1;
		} else if ((clockHour == 16) && (clockMinute == 0)) {
			forcedVisitor = 3;
		}
	}

	/**
	 * Alert A fires once, at 12:00, at 18:00 or when gauge [2] falls below 20. It records the
	 * gauge value and speeds up the drain with drainInterval 10. Once the gauge rises above the recorded
	 * value, the alert moves to state 2, which never re-fires until prepareState(4). Alert B does the
	 * same for gauge [3].
	 */
	private void updateGaugeAlerts() {
		if ((((clockHour == 12) && (clockMinute == 0)) || ((clockHour == 18) && (clockMinute == 0)))
				&& (gaugeAlertA == 0)) {
			drainInterval = 10;
			gaugeAlertA = 1;
			alertGaugeValues[0] = stats[2];
		} else if ((stats[2] < 20) && (gaugeAlertA == 0)) {
			drainInterval = 10;
			gaugeAlertA = 1;
			alertGaugeValues[0] = stats[2];
		}

		if ((stats[3] < 20) && (gaugeAlertB == 0)) {
			drainInterval = 10;
			gaugeAlertB = 1;
			alertGaugeValues[1] = stats[3];
		}

		if (gaugeAlertA == 1) {
			drawAlert(gaugeAlertA, gaugeAlertB);
			if (stats[2] > alertGaugeValues[0]) {
				gaugeAlertA = 2;
				alertGaugeValues[0] = 0;
				drainInterval = 20;
			}
		}
		if (gaugeAlertB == 1) {
			drawAlert(gaugeAlertA, gaugeAlertB);
			if (stats[3] > alertGaugeValues[1]) {
				gaugeAlertB = 2;
				alertGaugeValues[1] = 0;
				drainInterval = 20;
			}
		}
		// From hour 22 onward the fast drain is forced every frame and an extra icon is drawn
		// above sprite 5.
		if (clockHour >= 22) {
			drainInterval = 10;
			dayEndState = 1;
			graphics.translate(camX, camY);
			drawScaledSprite(graphics, spriteX[5], spriteY[5] - 15 - 5,
					iconImages[3], 107, 28, 14, 15);
			graphics.translate(-camX, -camY);
		}
	}

	/**
	 * The icon is anchored 20 pixels above sprite 5 in board coordinates, which is why the camera
	 * translation is applied. It sets drainInterval to 10 only when one alert is active; when both are
	 * active, drainInterval keeps whatever updateGaugeAlerts set.
	 */
	private void drawAlert(int stateA, int stateB) {
		graphics.translate(camX, camY);
		if ((stateA == 1) && (stateB == 1)) {
			// both alerts active: alternate the two icons every frame
			if (frameTick % 2 == 0)
				drawScaledSprite(graphics, spriteX[5], spriteY[5] - 15 - 5,
						iconImages[3], 121, 15, 14, 15);
			else
				drawScaledSprite(graphics, spriteX[5], spriteY[5] - 15 - 5,
						iconImages[3], 121, 0, 14, 15);
		} else if (stateA == 1) {
			drainInterval = 10;
			drawScaledSprite(graphics, spriteX[5], spriteY[5] - 15 - 5,
					iconImages[3], 121, 15, 14, 15);
		} else if (stateB == 1) {
			drainInterval = 10;
			drawScaledSprite(graphics, spriteX[5], spriteY[5] - 15 - 5,
					iconImages[3], 121, 0, 14, 15);
		}
		graphics.translate(-camX, -camY);
	}

	private void checkEndConditions() {
		// The gaugeDrainDue request from drawClock is consumed here, one point off each gauge per
		// request.
		if (gaugeDrainDue) {
			stats[2]--;
			stats[3]--;
			gaugeDrainDue = false;
		}
		// Setting speed to 0 stops drawClock from advancing the minutes, which freezes the day at
		// the moment of game over.
		if ((stats[2] <= 0) || (stats[3] <= 0)) {
			speed = 0;
			playerAction = 9;
			gameOver = true;
		}
		if (stats[6] >= stats[7]) {
			levelUp();
			flashActive = true;

			frameTick = -1;
		}
		setScreenClip(graphics);
		// two gradient bars, one line per colour, scaled by current / maximum value
		for (int i = 0; i < 6; i++) {
			graphics.setColor(gaugeBarColors[(i * 3)], gaugeBarColors[(i * 3 + 1)],
					gaugeBarColors[(i * 3 + 2)]);
			graphics.fillRect(84, screenHeight - 31 + i - 1, 38 * stats[2] / stats[4], 1);
			graphics.setColor(gaugeBarColors[(i * 3 + 18)],
					gaugeBarColors[(i * 3 + 19)], gaugeBarColors[(i * 3 + 20)]);
			graphics.fillRect(84, screenHeight - 18 + i + 3, 38 * stats[3] / stats[5], 1);
		}
	}

	/**
	 * Each decimal digit of value picks a cell from the buttonImages[0] strip. Style 0 uses 3x5
	 * cells at srcX 3*d spaced 4 apart, and any other style uses 6x5 cells at row 15 spaced 7
	 * apart. When right-aligned, 125 in style 0 draws at x-12, x-8 and x-4.
	 */
	private void drawNumber(Graphics graphics, int value, int x, int y,
			boolean leftAligned, int style) {
		String digits = Integer.toString(value);
		for (int i = 0; i < digits.length(); i++)
			if (style == 0) {
				if (leftAligned)
					drawScaledSprite(graphics, x + i * 4, y, buttonImages[0], 3 * Integer.parseInt(digits.substring(i, i + 1)), 0, 3, 5);
				else
					drawScaledSprite(
									graphics,
									x - (digits.length() - i) * 4,
									y,
									buttonImages[0],
									3 * Integer.parseInt(digits.substring(i, i + 1)), 0, 3, 5);
			} else if (leftAligned)
				drawScaledSprite(graphics, x + i * 7, y, buttonImages[0], 6 * Integer.parseInt(digits.substring(i, i + 1)), 15, 6, 5);
			else
				drawScaledSprite(
								graphics,
								x - (digits.length() - i) * 7,
								y,
								buttonImages[0],
								6 * Integer.parseInt(digits.substring(i, i + 1)), 15, 6, 5);
	}

	/**
	 * The old references are dropped and gc runs before loading, so two image sets are not held at
	 * once. A failed createImage is swallowed, which can leave nulls in the new array. Set 2 loads
	 * nothing, and set 1 replaces icons without touching what was cleared above.
	 */
	private void loadImages(int set) {
		if (tileImages != null) {
			tileImages = null;
		}
		if (endImages != null) {
			endImages = null;
		}
		System.gc();
		try {
			switch (set) {

			case 0:
				if (tileImages == null) {
					tileImages = new Image[2];
					tileImages[0] = Image.createImage("/halfback.png");
					tileImages[1] = Image.createImage("/half_2.png");
				}
				break;
			case 1:
				menuSprites = new Image[3];
				for (int i = 0; i < 3; i++) {
					menuSprites[i] = Image.createImage("/menu_" + i + ".png");
				}
				break;
			case 2:

				break;
			case 3:
				tileImages = new Image[1];
				tileImages[0] = Image.createImage("/invenShop.png");
				break;
			case 4:
				tileImages = new Image[1];
				tileImages[0] = Image.createImage("/itemShop.png");
				break;
			case 20:
				endImages = new Image[2];
				endImages[0] = Image.createImage("/end_01.png");
				endImages[1] = Image.createImage("/end_02.png");
				break;
			case 21:
				endImages = new Image[2];
				endImages[0] = Image.createImage("/end_01.png");
				endImages[1] = Image.createImage("/end_02.png");
				break;
			}
		} catch (Exception e) {
		}
	}

	private void drawFloor() {
		try {
			// If no tile set is loaded, the plain floor image is loaded here on demand. A failed
			// load is ignored.
			if (tileImages == null) {
				tileImages = new Image[1];
				tileImages[0] = Image.createImage("/back.png");
			}
		} catch (Exception e) {
		}
		setScreenClip(graphics);
		if (daytime)
			graphics.setColor(6183263);
		else
			graphics.setColor(2825824);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.translate(camX, camY);

		// floor tiles; on alternate frames (flip == 1) the board is shifted by the current speed's offset
		if (daytime) {
			if (flip == 1)
				drawScaledSprite(graphics, 154, 77 + flip * floorShift[speed][1], tileImages[0], 22, 70, 22, 22);
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 264 + i * 22 - flip * floorShift[speed][0],
						33 + flip * floorShift[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 220 + i * 22 - flip * floorShift[speed][0],
						55 + flip * floorShift[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 176 + i * 22 - flip * floorShift[speed][0],
						77 + flip * floorShift[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 132 + i * 22 - flip * floorShift[speed][0],
						99 + flip * floorShift[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 14 + flip; i++) {
				drawScaledSprite(graphics, 88 + i * 22 - flip * floorShift[speed][0],
						121 + flip * floorShift[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 44 + i * 22 - flip * floorShift[speed][0],
						143 + flip * floorShift[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 0 + i * 22 - flip * floorShift[speed][0],
						165 + flip * floorShift[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 0 + i * 22 - flip * floorShift[speed][0],
						187 + flip * floorShift[speed][1], tileImages[0], 22, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 0 + i * 22 - flip * floorShift[speed][0],
						209 + flip * floorShift[speed][1], tileImages[0], 22, 70, 22, 22);
			}
		} else {
			if (flip == 1)
				drawScaledSprite(graphics, 154, 77 + flip * floorShift[speed][1], tileImages[0], 66, 70, 22, 22);
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 264 + i * 22 - flip * floorShift[speed][0],
						33 + flip * floorShift[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 220 + i * 22 - flip * floorShift[speed][0],
						55 + flip * floorShift[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 176 + i * 22 - flip * floorShift[speed][0],
						77 + flip * floorShift[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 12 + flip; i++) {
				drawScaledSprite(graphics, 132 + i * 22 - flip * floorShift[speed][0],
						99 + flip * floorShift[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 14 + flip; i++) {
				drawScaledSprite(graphics, 88 + i * 22 - flip * floorShift[speed][0],
						121 + flip * floorShift[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 44 + i * 22 - flip * floorShift[speed][0],
						143 + flip * floorShift[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 0 + i * 22 - flip * floorShift[speed][0],
						165 + flip * floorShift[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 0 + i * 22 - flip * floorShift[speed][0],
						187 + flip * floorShift[speed][1], tileImages[0], 66, 70, 22, 22);
			}
			for (int i = 0; i < 16 + flip; i++) {
				drawScaledSprite(graphics, 0 + i * 22 - flip * floorShift[speed][0],
						209 + flip * floorShift[speed][1], tileImages[0], 66, 70, 22, 22);
			}
		}
		// wall segments along the two diagonal edges
		for (int i = 0; i < 12 + flip; i++) {
			int x = i * 44;
			int y = 5 - i * 22;
			if (daytime)
				drawScaledSprite(graphics, x - flip * floorShift[speed][0],
						y + flip * floorShift[speed][1], tileImages[0], 0, 0, 44, 41);
			else
				drawScaledSprite(graphics, x - flip * floorShift[speed][0],
						y + flip * floorShift[speed][1], tileImages[0], 44, 0, 44, 41);
		}
		for (int i = 0; i < 14 + flip; i++) {
			int x = i * 44;
			int y = 114 - i * 22;
			if (daytime)
				drawScaledSprite(graphics, x - flip * floorShift[speed][0],
						y + flip * floorShift[speed][1], tileImages[0], 0, 41, 44, 51);
			else
				drawScaledSprite(graphics, x - flip * floorShift[speed][0],
						y + flip * floorShift[speed][1], tileImages[0], 44, 41, 44, 51);
		}
		flip ^= 1;

		// This undoes the camera translation so the HUD drawing that follows uses screen
		// coordinates.
		graphics.translate(-camX, -camY);
	}

    /*
     * Draws the game's screens for an MIDP Canvas. renderState picks a layout from a numeric state and
     * paints it through backgroundGraphics into an off-screen image that it creates on first use. It then
     * copies that image onto the canvas Graphics held in graphics. The two dialog helpers paint
     * straight onto graphics, centred from the screen size fields. All drawing shares state through
     * public fields: camera position, dark mode, flip and speed for the tile rows, panel offsets,
     * image arrays and fonts. graphics must be set before any call, and floorShift, achieved and
     * buttonImages before the states that read them.
     */

  /**
   * With the default 240x320 screen the box is 120x60 at x ((240-100)>>1)-10 = 60, y (320-60)>>1 =
   * 130. That is ten pixels further left and twenty wider than drawLeaveRoundDialog, while the two
   * strings sit at the same positions.
   */
  private void drawExitDialog() {
    drawDialogBox((screenWidth - 100 >> 1) - 10, screenHeight - 60 >> 1, 120, 60);
    drawText(this.graphics, readString(14), (screenWidth - 100 >> 1) + 6, (screenHeight - 60 >> 1) + 10, 17);
    drawText(this.graphics, readString(15), (screenWidth - 100 >> 1) + 5, (screenHeight - 60 >> 1) + 30, 17);
  }

  // Renders the given state into the off-screen buffer, then copies it to the screen.
  private void renderState(int screenState) {
    // States 0, 1 and 30 draw nothing here and leave the screen untouched; every other state ends
    // by copying the buffer to the canvas.
    if (screenState != 0
        && screenState != 1
        && screenState != 30) {
      if (backgroundImage == null) {
        backgroundImage = Image.createImage(screenWidth, screenHeight);
        backgroundGraphics = backgroundImage.getGraphics();
      }
      setScreenClip(backgroundGraphics);
      int i;

      if (screenState == 4) {
        // The camera offset shifts every tile drawn in this branch and is undone before the branch
        // ends.
        backgroundGraphics.translate(camX, camY);
        try {
          // /back.png goes into a one-element tileImages only when no images are loaded and
          // musicStarted is set; an exception skips clearing musicStarted, so the load is tried again on the
          // next render.
          if (tileImages == null && musicStarted) {
            tileImages = new Image[1];
            tileImages[0] = Image.createImage("/back.png");
            musicStarted = false;
          }
        } catch (Exception ex) {
        }
        if (daytime) {
          backgroundGraphics.setColor(6183263);
        } else {
          backgroundGraphics.setColor(2825824);
        } 
        backgroundGraphics.fillRect(0, 0, screenWidth, screenHeight);
        if (daytime) {
          // Staircase rows of 22x22 tiles use source (22,70) in dark mode. Each row starts 44 px
          // left of and 22 px below the one above, so with flip 0 the rows of 2, 4 and 6 tiles all
          // end at x 176 (132+2*22, 88+4*22, 44+6*22). flip 1 adds one tile per row, a single tile
          // at (154,77) on top, and the floorShift shift.
          if (flip == 1) {
            drawScaledSprite(
                backgroundGraphics, 154, 77 + (flip * floorShift[speed][1]), tileImages[0], 22, 70, 22, 22);
          }
          for (i = 0; i < 2 + flip; i++) {
            drawScaledSprite(
                backgroundGraphics,
                132 + (i * 22) - (flip * floorShift[speed][0]),
                99 + (flip * floorShift[speed][1]),
                tileImages[0],
                22,
                70,
                22,
                22);
          }
          for (i = 0; i < 4 + flip; i++) {
            drawScaledSprite(
                backgroundGraphics,
                88 + (i * 22) - (flip * floorShift[speed][0]),
                121 + (flip * floorShift[speed][1]),
                tileImages[0],
                22,
                70,
                22,
                22);
          }
          for (i = 0; i < 6 + flip; i++) {
            drawScaledSprite(
                backgroundGraphics,
                44 + (i * 22) - (flip * floorShift[speed][0]),
                143 + (flip * floorShift[speed][1]),
                tileImages[0],
                22,
                70,
                22,
                22);
          }
        } else {
          // Same layout as the dark branch; only the source column (66 instead of 22) differs.
          if (flip == 1) {
            drawScaledSprite(
                backgroundGraphics, 154, 77 + (flip * floorShift[speed][1]), tileImages[0], 66, 70, 22, 22);
          }
          for (i = 0; i < 2 + flip; i++) {
            drawScaledSprite(
                backgroundGraphics,
                132 + (i * 22) - (flip * floorShift[speed][0]),
                99 + (flip * floorShift[speed][1]),
                tileImages[0],
                66,
                70,
                22,
                22);
          }
          for (i = 0; i < 4 + flip; i++) {
            drawScaledSprite(
                backgroundGraphics,
                88 + (i * 22) - (flip * floorShift[speed][0]),
                121 + (flip * floorShift[speed][1]),
                tileImages[0],
                66,
                70,
                22,
                22);
          }
          for (i = 0; i < 6 + flip; i++) {
            drawScaledSprite(
                backgroundGraphics,
                44 + (i * 22) - (flip * floorShift[speed][0]),
                143 + (flip * floorShift[speed][1]),
                tileImages[0],
                66,
                70,
                22,
                22);
          }
        } 
        // Larger 44x41 tiles climb to the right: tile i sits at x 44i, y 5-22i, so the second
        // lands at (44,-17), partly above the buffer unless camY moves it down.
        for (i = 0; i < 2 + flip; i++) {
          int tileX = i * 44;
          int tileY = 5 - (i * 22);
          if (daytime) {
            drawScaledSprite(
                backgroundGraphics,
                tileX - (flip * floorShift[speed][0]),
                tileY + (flip * floorShift[speed][1]),
                tileImages[0],
                0,
                0,
                44,
                41);
          } else {
            drawScaledSprite(
                backgroundGraphics,
                tileX - (flip * floorShift[speed][0]),
                tileY + (flip * floorShift[speed][1]),
                tileImages[0],
                44,
                0,
                44,
                41);
          }
        }
        // Second band of 44x51 tiles from source row 41, starting at y 114 and likewise rising 22
        // px per 44 px step.
        for (i = 0; i < 4 + flip; i++) {
          int tileX = i * 44;
          int tileY = 114 - (i * 22);
          if (daytime) {
            drawScaledSprite(
                backgroundGraphics,
                tileX - (flip * floorShift[speed][0]),
                tileY + (flip * floorShift[speed][1]),
                tileImages[0],
                0,
                41,
                44,
                51);
          } else {
            drawScaledSprite(
                backgroundGraphics,
                tileX - (flip * floorShift[speed][0]),
                tileY + (flip * floorShift[speed][1]),
                tileImages[0],
                44,
                41,
                44,
                51);
          }
        }
        // translate accumulates on a Graphics, so without undoing it the next frame's translate
        // would add to this one.
        backgroundGraphics.translate(-camX, -camY);
      } else if (screenState == 20
          || screenState == 21
          || screenState == 2
          || screenState == 3
          || screenState == 10
          || screenState == 11
          || screenState == 13
          || screenState == 15
          || screenState == 12) {
        // Shared backdrop for menu-like states: black fill, tileImages[1] at the top-left and
        // tileImages[0] flush with the bottom edge. State 12 also falls into the panel drawing in
        // the second chain below.
        loadImages(0);
        backgroundGraphics.setColor(0);
        backgroundGraphics.fillRect(0, 0, screenWidth, screenHeight);
        setScreenClip(backgroundGraphics);
        backgroundGraphics.drawImage(tileImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
        backgroundGraphics.drawImage(tileImages[0], 0, screenHeight - tileImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
        setScreenClip(backgroundGraphics);
        if (screenState == 0 || screenState == 1) {
          backgroundGraphics.drawImage(menuSprites[1], 55, 20 + baseOffsetY, Graphics.TOP | Graphics.LEFT);
        }
        // State 15 adds a 20 px bar with light top/left and dark bottom/right edges for a raised
        // look, plus two black fields 56 and 100 px wide.
        if (screenState == 15) {
          setScreenClip(backgroundGraphics);
          backgroundGraphics.setColor(8947848);
          backgroundGraphics.fillRect(0, 0, screenWidth, 20);
          backgroundGraphics.setColor(10865398);
          backgroundGraphics.drawLine(0, 0, screenWidth, 0);
          backgroundGraphics.drawLine(0, 0, 0, 19);
          backgroundGraphics.setColor(4473924);
          backgroundGraphics.drawLine(0, 19, screenWidth, 19);
          backgroundGraphics.drawLine(screenWidth - 1, 1, screenWidth - 1, 19);
          backgroundGraphics.setColor(0);
          backgroundGraphics.fillRect(3, 3, 56, 13);
          backgroundGraphics.fillRect(62, 3, 100, 13);
          loadHalfImages();
        } else if (screenState == 20) {
          loadImages(20);
        } else if (screenState == 21) {
          loadImages(20);
        }
      }
      // Separate chain from the one above, so a state can get a backdrop there and more drawing
      // here. States 5 to 8 share a striped background with tileImages[0] centred at y 44 and a
      // bottom-left softkey; only the sprite row at y 210 differs.
      if (screenState == 5 || screenState == 6 || screenState == 7 || screenState == 8) {
        loadImages(4);
        drawStripedBox(backgroundGraphics, 0, 0, screenWidth, screenHeight);
        backgroundGraphics.drawImage(tileImages[0], screenWidth - tileImages[0].getWidth() >> 1, 44, 0);
        setScreenClip(backgroundGraphics);
        backgroundGraphics.setFont(boldFont);
        backgroundGraphics.setColor(16777215);
        if (screenState != 5) {
          if (screenState == 6) {
            setScreenClip(backgroundGraphics);
            // In state 6 the last sprite loses frameOffset/10 rows, drawing 19 high with the
            // default 20.
            drawScaledSprite(backgroundGraphics, 52, 210, iconImages[1], 122, 21, 9, 21);
            drawScaledSprite(backgroundGraphics, 84, 210, iconImages[1], 134, 21, 8, 21);
            drawScaledSprite(backgroundGraphics, 109, 210, iconImages[1], 145, 21, 15, 21);
            drawScaledSprite(backgroundGraphics, 141, 210, iconImages[1], 21, 21, 21, 21 - (frameOffset / 10));
          } else if (screenState == 7) {
            // In state 7 the first sprite moves right by frameOffset/10, to x 47 by default.
            drawScaledSprite(backgroundGraphics, 45 + (frameOffset / 10), 210, iconImages[1], 105, 21, 14, 21);
            drawScaledSprite(backgroundGraphics, 77, 210, iconImages[1], 63, 21, 21, 21);
            drawScaledSprite(backgroundGraphics, 109, 210, iconImages[1], 84, 21, 20, 21);
            drawScaledSprite(backgroundGraphics, 141, 210, iconImages[1], 42, 21, 21, 21);
          } else if (screenState == 8) {
            drawScaledSprite(backgroundGraphics, 77, 210, iconImages[1], 0, 21, 21, 21);
            drawScaledSprite(backgroundGraphics, 109, 210, iconImages[1], 127, 0, 21, 21);
            drawScaledSprite(backgroundGraphics, 141, 210, iconImages[1], 84, 0, 21, 21);
            drawScaledSprite(backgroundGraphics, 173, 210, iconImages[1], 105, 0, 21, 21);
          }
        }
        backgroundGraphics.setFont(normalFont);
        setScreenClip(backgroundGraphics);
        // Softkey sprite 21x7 in the bottom-left corner (y 313 on a 320 screen), with string 249
        // above it at y 320-12-20/20 = 307.
        drawScaledSprite(backgroundGraphics, 0, screenHeight - 7, buttonImages[0], 65, 19, 21, 7);
        drawText(backgroundGraphics, readString(249), 7, screenHeight - 12 - (frameOffset / 20), 20);
      } else if (screenState == 9) {
        // State 9 uses the same backdrop and softkey with image set 3 and no sprite row.
        loadImages(3);
        drawStripedBox(backgroundGraphics, 0, 0, screenWidth, screenHeight);
        backgroundGraphics.drawImage(tileImages[0], screenWidth - tileImages[0].getWidth() >> 1, 44, 0);
        drawScaledSprite(backgroundGraphics, 0, screenHeight - 7, buttonImages[0], 65, 19, 21, 7);
        drawText(backgroundGraphics, readString(249), 7, screenHeight - 12 - (frameOffset / 20), 20);
      } else if (screenState == 12) {
        // The clip confines the panel to its 120x126 rectangle at (offsetX, offsetY2).
        backgroundGraphics.setClip(offsetX, offsetY2, 120, 126);
        backgroundGraphics.setColor(8487297);
        backgroundGraphics.fillRect(offsetX, offsetY2, 120, 126);
        backgroundGraphics.setColor(16494429);
        backgroundGraphics.fillRect(6 + offsetX, 25 + offsetY2, 108, 96);
        backgroundGraphics.setColor(0);
        drawText(backgroundGraphics, readString(198), 60 + offsetX, 5 + offsetY2, 17);
        backgroundGraphics.drawLine(offsetX, offsetY2, 120 + offsetX, offsetY2);
        backgroundGraphics.drawLine(offsetX, offsetY2, offsetX, 126 + offsetY2);
        // Seven 14 px rows are drawn with black outlines, then white outlines one pixel up and
        // left, which gives each row a bevelled edge. The last row ends at 24+7*14 = 122, inside
        // the 126 px panel.
        for (i = 0; i < 7; i++) {
          backgroundGraphics.setColor(0);
          backgroundGraphics.drawRect(5 + offsetX, (i * 14) + 24 + offsetY2, 110, 14);
        }
        for (i = 0; i < 7; i++) {
          backgroundGraphics.setColor(16777215);
          backgroundGraphics.drawRect(4 + offsetX, (i * 14) + 23 + offsetY2, 110, 14);
        }
        // The clip goes back to the full screen before the bottom strip; otherwise the strip would
        // be cut to the panel.
        setScreenClip(backgroundGraphics);
        backgroundGraphics.setColor(0);
        backgroundGraphics.fillRect(0, screenHeight - 10, screenWidth, 10);
        drawScaledSprite(backgroundGraphics, 0, screenHeight - 7, buttonImages[0], 65, 19, 21, 7);
        drawText(backgroundGraphics, readString(249), 7, screenHeight - 12 - (frameOffset / 20), 20);
        // The right softkey with string 252 appears only once achieved[3] is set.
        if (achieved[3]) {
          drawScaledSprite(backgroundGraphics, screenWidth - 7, screenHeight - 7, buttonImages[0], 44, 5, 15, 7);
          drawText(backgroundGraphics, readString(252), screenWidth - 18, screenHeight - 12, 20);
        }
        loadHalfImages();
      }
      // The finished buffer is copied to the canvas at the origin with anchor 20, top-left.
      setScreenClip(graphics);
      graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }
  }

  private void drawLeaveRoundDialog() {
    // Same centring as drawExitDialog: a 100x60 box at (70,130) for a 240x320 screen, drawn
    // directly on graphics.
    drawDialogBox(screenWidth - 100 >> 1, screenHeight - 60 >> 1, 100, 60);
    drawText(this.graphics, readString(238), (screenWidth - 100 >> 1) + 6, (screenHeight - 60 >> 1) + 10, 17);
    drawText(this.graphics, readString(239), (screenWidth - 100 >> 1) + 5, (screenHeight - 60 >> 1) + 30, 17);
  }

    /*
     * Draws every screen of the game on a 240 by 320 MIDP canvas, choosing what to paint from the
     * state number held in gameState. Each paint call first advances frameTick and applies one-shot
     * flags: stateSetupPending runs prepareState and renderState for the current state, backgroundDirty and
     * redrawMode recopy or re-render the background. The switch then paints the state; many
     * branches move to another state by assigning gameState, often with stateSetupPending so the next paint
     * sets the new state up. Paged text comes from the static lines Vector that buildPage fills, read
     * through linesPerPage, pageIndex and lineCount. After the switch, a pending dayEndState of 2 sends
     * any state to state 14.
     */


    /**
     * 게임 화면을 그리는 Canvas.
     * <p>paint()가 gameState(화면 상태)에 따라 분기해 렌더링한다.</p>
     */

    /**
     * 현재 화면 상태(gameState)에 따라 화면을 그린다.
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
        if (stateSetupPending) {
            this.prepareState(gameState);
            this.renderState(gameState);
            stateSetupPending = false;
            System.gc();
        }
        // Copies the background once, with the clip first reset by setScreenClip, then clears the
        // flag so the copy is not repeated.
        if (backgroundDirty) {
            if (backgroundImage != null) {
                this.setScreenClip(graphics);
                graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
            backgroundDirty = false;
        }
        // 12 recopies the background and 15 re-renders the state; both are cleared so they act on
        // one frame only.
        if (redrawMode == 12) {
            graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            redrawMode = 0;
        } else if (redrawMode == 15) {
            this.renderState(gameState);
            redrawMode = 0;
        }
        // Every state starts from the full-screen clip, because the steps above may leave other
        // clips on graphics.
        this.setScreenClip(graphics);
        switch (gameState) {
            // Logo intro on white: updateLogo gets the counter values 1 to 38, and when the
            // counter reaches 39 the state becomes 0 with stateSetupPending set.
            case -2:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                drawLogo();
                if (++introTimer > 38) {
                    gameState = 0;
                    introTimer = 0;
                    stateSetupPending = true;
                } else {
                    updateLogo(introTimer);
                }
                break;

            case 0: {
                // Centres introImages[8] at the top: with width 240 and an image 100 wide it is
                // drawn at x (240 - 100) >> 1 = 70, since minus binds tighter than the shift.
                graphics.drawImage(introImages[8], screenWidth - introImages[8].getWidth() >> 1, 0, 0);
                graphics.drawImage(introImages[9], 87, screenHeight - 30, Graphics.TOP | Graphics.LEFT);
                int i = 0;
                byte step;
                // Caps the index at 7 so titleSlideX[step] and titleSlideX[step + 8] stay within the
                // first 16 entries once introStep passes 7.
                if (introStep < 8) {
                    step = introStep;
                } else {
                    step = 7;
                }

                graphics.drawImage(introImages[4], titleSlideX[step], 22, Graphics.TOP | Graphics.LEFT);
                graphics.drawImage(introImages[5], titleSlideX[step + 8], 48, Graphics.TOP | Graphics.LEFT);
                // Later images appear one per frame: at step 8 introImages[6], from step 9 also
                // introImages[7], both centred 30 pixels above the bottom.
                if (introStep >= 8) {
                    graphics.drawImage(introImages[6], screenWidth - introImages[6].getWidth() >> 1, screenHeight - (introImages[6].getHeight() + 30), 0);
                }

                if (introStep >= 9) {
                    graphics.drawImage(introImages[7], screenWidth - introImages[7].getWidth() >> 1, screenHeight - (introImages[7].getHeight() + 30), 0);
                }

                // Steps 10 to 13 each draw one of introImages[0..3], a different one per frame, at
                // its titleX and titleY position.
                if (introStep >= 10 && introStep <= 13) {
                    graphics.drawImage(introImages[introStep - 10], titleX[introStep - 10] + 25, titleY[introStep - 10], 0);
                }

                ++introStep;
                // Holds introStep at 14 so the animation stays on its last frame, and draws the
                // scrolling list only on even frameTick values, which makes it blink.
                if (introStep > 13) {
                    introStep = 14;
                    if (frameTick % 2 == 0) {
                        drawPromptText(graphics, screenWidth - 100 >> 1, 45, 10, 0);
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
                if (menuPage == 0) {
                    for (int i = 0; i < 5; i++) {
                        graphics.drawImage(menuImages[1], 0, 26 + i * (menuImages[1].getHeight() + 5), 0);
                        if (i == cursorPos) {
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
                    if (exitConfirm) {
                        drawExitDialog();
                    }
                } else if (menuPage == 1) {
                    for (int i = 0; i < 2; i++) {
                        graphics.drawImage(menuImages[1], 0, 26 + i * (menuImages[1].getHeight() + 5), 0);
                        if (i == cursorPos) {
                            graphics.drawImage(menuImages[2], 1, 31 + i * (menuImages[1].getHeight() + 5), 0);
                        }
                    }
                    for (int row = 1; row < linesPerPage + 1; row++) {
                        if (row + linesPerPage * pageIndex < lineCount + 1) {
                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                            this.drawText(graphics, currentLine, menuImages[2].getWidth() + 5, 2 + row * (menuImages[1].getHeight() + 5), 20);
                        }
                    }
                    drawScaledSprite(graphics, 0, screenHeight - 7, buttonImages[0], 21, 5, 23, 7);
                    this.drawText(graphics, readString(249), 7, screenHeight - 12, 20);
                } else if (menuPage == 2) {
                    drawDialogBox(30 + offsetX, 33 + offsetY2, 65, 26);
                    if (animTick2 == 0) {
                        this.drawText(graphics, readString(17), 38 + offsetX, 37 + offsetY2, 20);
                        ++animTick2;
                    } else if (animTick2 == 1) {
                        this.drawText(graphics, readString(17) + ".", 38 + offsetX, 37 + offsetY2, 20);
                        ++animTick2;
                    } else if (animTick2 == 2) {
                        this.drawText(graphics, readString(17) + "..", 38 + offsetX, 37 + offsetY2, 20);
                        ++animTick2;
                    } else if (animTick2 == 3) {
                        this.drawText(graphics, readString(17) + "...", 38 + offsetX, 37 + offsetY2, 20);
                        animTick2 = 0;
                    }
                } else if (menuPage == 3) {
                    if (animTick2 < 5) {
                        drawDialogBox(10 + offsetX, 33 + offsetY2, 100, 26);
                        this.drawText(graphics, readString(16), 60 + offsetX, 37 + offsetY2, 17);
                        ++animTick2;
                    } else {
                        menuPage = 1;
                        animTick2 = 0;
                    }
                } else if (menuPage == 4) {
                    drawDialogBox(offsetX - 15, 25 + offsetY2, 150, 95);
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
                if (quitPromptShown) {
                    loadImages(0);
                    this.setScreenClip(backgroundGraphics);
                    backgroundGraphics.drawImage(tileImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
                    backgroundGraphics.drawImage(tileImages[0], 0, screenHeight - tileImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                    this.setScreenClip(backgroundGraphics);
                }
                graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                // The top box is drawn only for the first three selections.
                if (cursorPos <= 2) {
                    drawDialogBox(0, 0, screenWidth, 68);
                }
                // With marginY 0 and frameOffset 20 the backdrop's 27 by 33 region is drawn at y
                // 100 + 0 + 100 - 10 = 190.
                drawScaledSprite(graphics, 10, 100 + marginY + 100 - frameOffset / 2, backdrop, 0, 0, 27, 33);
                this.setScreenClip(graphics);
                graphics.setFont(normalFont);
                graphics.setColor(16777215);
                for (int row = 1; row < linesPerPage + 1; row++) {
                    if (row + linesPerPage * pageIndex < lineCount + 1) {
                        currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                        this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 80, 17);
                    }
                }
                // Picks the shift for string 250 by language: 1 gives 0, 2 gives -20, 3 and 5
                // give -14, 4 and 6 give -30; other values keep the previous shift.
                if (language == 1) {
                    arrowOffset = 0;
                } else if (language == 2) {
                    arrowOffset = -20;
                } else if (language == 3 || language == 5) {
                    arrowOffset = -14;
                } else if (language == 4 || language == 6) {
                    arrowOffset = -30;
                } else if (language == 6) {
                    arrowOffset = 4;
                }
                // The small sprite sits at (5, 55) with string 253 at (12, 49); the second sprite
                // is at x 215 and y 58 - 4 = 54 with string 250 at x 210 plus arrowOffset.
                drawScaledSprite(graphics, panelWidth - 171, panelHeight - 149, buttonImages[0], 16, 10, 5, 5);
                this.drawText(graphics, readString(253), panelWidth - 164, panelHeight - 155, 20);
                drawScaledSprite(graphics, screenWidth - 25, 58 - frameOffset / 5, buttonImages[0], 65, 5, 24, 7);
                this.drawText(graphics, readString(250), screenWidth - 30 + arrowOffset, panelHeight - 155, 20);
                break;

            // Help pages: cursorPos picks the string range passed to buildPage, variant picks
            // between two pages, and language only changes the third argument and the
            // panelHeight offset passed with it.
            case 3: {
                if (quitPromptShown) {
                    loadImages(0);
                    this.setScreenClip(backgroundGraphics);
                    backgroundGraphics.drawImage(tileImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
                    backgroundGraphics.drawImage(tileImages[0], 0, screenHeight - tileImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                    this.setScreenClip(backgroundGraphics);
                }
                graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawScaledSprite(graphics, 10, 100 + marginY + 100 - frameOffset / 2, backdrop, 0, 0, 27, 33);
                this.setScreenClip(graphics);
                graphics.setFont(normalFont);
                graphics.setColor(16777215);
                if (language == 1) {
                    arrowOffset = 0;
                } else if (language == 2) {
                    arrowOffset = -20;
                } else if (language == 3 || language == 5) {
                    arrowOffset = -14;
                } else if (language == 4 || language == 6) {
                    arrowOffset = -30;
                } else if (language == 6) {
                    arrowOffset = 8;
                }
                // Pushes the hint sprites and labels at the bottom down by this many pixels to
                // follow the taller box of some pages; 0 unless a page sets it.
                int extraY = 0;
                if (cursorPos == 0) {
                    if (variant == 0) {
                        // Built once per needsRedraw; language 5 passes 30 as the third argument
                        // where the others pass 10, and the y base alternates between panelHeight
                        // - 140 and - 120.
                        if (needsRedraw) {
                            if (language == 1) {
                                this.buildPage(26, 26, 10, panelHeight - 140, 15);
                            } else if (language == 2) {
                                this.buildPage(26, 26, 10, panelHeight - 120, 15);
                            } else if (language == 3) {
                                this.buildPage(26, 26, 10, panelHeight - 140, 15);
                            } else if (language == 4) {
                                this.buildPage(26, 26, 10, panelHeight - 120, 15);
                            } else if (language == 5) {
                                this.buildPage(26, 26, 30, panelHeight - 120, 15);
                            } else if (language == 6) {
                                this.buildPage(26, 26, 10, panelHeight - 140, 15);
                            }
                            needsRedraw = false;
                        }
                        // This page uses a 93-high box, so the hint sprites below move down 25
                        // pixels, and its text starts 70 rather than 80 pixels above linesStartY.
                        extraY = 25;
                        drawDialogBox(0, 0, screenWidth, 93);
                        for (int row = 1; row < linesPerPage + 1; row++) {
                            if (row + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 70, 17);
                            }
                        }
                    } else {
                        if (needsRedraw) {
                            if (language == 1) {
                                this.buildPage(33, 34, 10, panelHeight - 160, 15);
                            } else if (language == 2) {
                                this.buildPage(33, 34, 10, panelHeight - 160, 15);
                            } else if (language == 3) {
                                this.buildPage(33, 34, 10, panelHeight - 160, 15);
                            } else if (language == 4) {
                                this.buildPage(33, 34, 10, panelHeight - 160, 15);
                            } else if (language == 5) {
                                this.buildPage(33, 34, 30, panelHeight - 160, 15);
                            } else if (language == 6) {
                                this.buildPage(33, 34, 10, panelHeight - 160, 15);
                            }
                            needsRedraw = false;
                        }
                        drawDialogBox(0, 0, screenWidth, 68);
                        for (int row = 1; row < linesPerPage + 1; row++) {
                            if (row + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 80, 17);
                            }
                        }
                    }
                } else if (cursorPos == 1) {
                    if (variant == 0) {
                        if (needsRedraw) {
                            if (language == 1) {
                                this.buildPage(27, 27, 10, panelHeight - 160, 15);
                            } else if (language == 2) {
                                this.buildPage(27, 27, 10, panelHeight - 140, 15);
                            } else if (language == 3) {
                                this.buildPage(27, 27, 10, panelHeight - 160, 15);
                            } else if (language == 4) {
                                this.buildPage(27, 27, 10, panelHeight - 160, 15);
                            } else if (language == 5) {
                                this.buildPage(27, 27, 30, panelHeight - 160, 15);
                            } else if (language == 6) {
                                this.buildPage(27, 27, 10, panelHeight - 160, 15);
                            }
                            needsRedraw = false;
                        }
                        // Only language 2 lengthens this page's box, by 5 pixels, and the hints
                        // follow through extraY.
                        if (language == 2) {
                            extraY = 5;
                        } else {
                            extraY = 0;
                        }
                        drawDialogBox(0, 0, screenWidth, 68 + extraY);
                        for (int row = 1; row < linesPerPage + 1; row++) {
                            if (row + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 80, 17);
                            }
                        }
                    } else {
                        if (needsRedraw) {
                            if (language == 1) {
                                this.buildPage(35, 35, 10, panelHeight - 160, 15);
                            } else if (language == 2) {
                                this.buildPage(35, 35, 10, panelHeight - 160, 15);
                            } else if (language == 3) {
                                this.buildPage(35, 35, 10, panelHeight - 160, 15);
                            } else if (language == 4) {
                                this.buildPage(35, 35, 10, panelHeight - 160, 15);
                            } else if (language == 5) {
                                this.buildPage(35, 35, 30, panelHeight - 140, 15);
                            } else if (language == 6) {
                                this.buildPage(35, 35, 10, panelHeight - 160, 15);
                            }
                            needsRedraw = false;
                        }
                        // For this page it is language 5 that adds 5 pixels to the box and the
                        // hints.
                        if (language == 5) {
                            extraY = 5;
                        } else {
                            extraY = 0;
                        }
                        drawDialogBox(0, 0, screenWidth, 68 + extraY);
                        for (int row = 1; row < linesPerPage + 1; row++) {
                            if (row + linesPerPage * pageIndex < lineCount + 1) {
                                currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 80, 17);
                            }
                        }
                    }
                } else if (cursorPos == 2) {
                    if (needsRedraw) {
                        if (language == 1) {
                            this.buildPage(28, 29, 10, panelHeight - 160, 15);
                        } else if (language == 2) {
                            this.buildPage(28, 29, 10, panelHeight - 140, 15);
                        } else if (language == 3) {
                            this.buildPage(28, 29, 10, panelHeight - 160, 15);
                        } else if (language == 4) {
                            this.buildPage(28, 29, 10, panelHeight - 160, 15);
                        } else if (language == 5) {
                            this.buildPage(28, 29, 30, panelHeight - 160, 15);
                        } else if (language == 6) {
                            this.buildPage(28, 29, 10, panelHeight - 160, 15);
                        }
                        needsRedraw = false;
                    }
                    drawDialogBox(0, 0, screenWidth, 68);
                    // Draws up to linesPerPage + 1 rows, and the bound lets the index reach
                    // lineCount, so lines must hold at least one entry more than lineCount.
                    for (int row = 1; row < linesPerPage + 2; row++) {
                        if (row + linesPerPage * pageIndex < lineCount + 2) {
                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                            this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 80, 17);
                        }
                    }
                } else if (cursorPos == 3) {
                    if (needsRedraw) {
                        if (language == 1) {
                            this.buildPage(30, 32, 10, panelHeight - 160, 15);
                        } else if (language == 2) {
                            this.buildPage(30, 32, 10, panelHeight - 140, 15);
                        } else if (language == 3) {
                            this.buildPage(30, 32, 10, panelHeight - 160, 15);
                        } else if (language == 4) {
                            this.buildPage(30, 32, 10, panelHeight - 160, 15);
                        } else if (language == 5) {
                            this.buildPage(30, 32, 30, panelHeight - 160, 15);
                        } else if (language == 6) {
                            this.buildPage(30, 32, 10, panelHeight - 140, 15);
                        }
                        needsRedraw = false;
                    }
                    drawDialogBox(0, 0, screenWidth, 68);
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
                if (cursorPos < 2) {
                    drawScaledSprite(graphics, panelWidth - 171, panelHeight - 149 + extraY, buttonImages[0], 16, 10, 5, 5);
                    this.drawText(graphics, readString(253), panelWidth - 164, panelHeight - 155 + extraY, 20);
                }
                if (cursorPos != 3) {
                    drawScaledSprite(graphics, screenWidth - 25, 58 + extraY - frameOffset / 5, buttonImages[0], 65, 5, 24, 7);
                    this.drawText(graphics, readString(250), screenWidth - 30 + arrowOffset, panelHeight - 155 + extraY, 20);
                }
                break;
            }

            case 4:
                // Pause overlay during battle: fade 0 is the pause menu, fade 1 a waiting message,
                // fades 2 and 3 the item list and info panel.
                if (paused && !noticeShown) {
                    if (menuPage == 0) {
                        this.setScreenClip(graphics);
                        graphics.setColor(0);
                        graphics.fillRect(0, 200, screenWidth, 8);
                        // Pausing sets frameTick to 1 after the increment, so it reads 1 while
                        // this menu is up and every even-frame blink stays off.
                        if (eventActive) {
                            subState = 0;
                            frameTick = 1;
                            restoreBackground();
                            drawFloor();
                            scrollClouds();
                            updateRunners();
                            drawRoadsideDecor();
                            paintLesson();
                            drawPlayer();
                        } else {
                            drawFloor();
                            scrollClouds();
                            updateRunners();
                            drawHud();
                        }
                        // Centres the 104 by 67 dialog: (240 - 104) >> 1 = 68 and (320 - 67) >> 1
                        // = 126; the highlight strip moves 9 pixels per cursorPos from y 144.
                        drawScaledSprite(graphics, screenWidth - 104 >> 1, screenHeight - 67 >> 1, dialogSprite, 0, 0, 104, 67);
                        drawScaledSprite(graphics, (screenWidth - 104 >> 1) + 5, (screenHeight - 67 >> 1) + 18 + cursorPos * 9, dialogSprite, 3, 69, 93, 9);
                        // Labels are strings 193 to 197, 9 pixels apart from y 139, matching the
                        // highlight's 9-pixel step.
                        for (int i = 0; i < 5; i++) {
                            this.drawText(graphics, readString(193 + i), (screenWidth - 104 >> 1) + 5, (screenHeight - 67 >> 1) + 13 + i * 9, 7);
                        }
                    } else if (menuPage == 1) {
                        this.setScreenClip(graphics);
                        graphics.setFont(boldFont);
                        graphics.setColor(16777215);
                        drawDialogBox(13 + offsetX, 35 + offsetY2 + 17, 95, 22);
                        // Unlike the menu dots, this counter keeps climbing after three dots, so
                        // it also measures how long the message has shown.
                        if (animTick2 == 0) {
                            this.drawText(graphics, readString(194), 24 + offsetX, 37 + offsetY2 + 17, 20);
                            ++animTick2;
                        } else if (animTick2 == 1) {
                            this.drawText(graphics, readString(194) + ".", 24 + offsetX, 37 + offsetY2 + 17, 20);
                            ++animTick2;
                        } else if (animTick2 == 2) {
                            this.drawText(graphics, readString(194) + "..", 24 + offsetX, 37 + offsetY2 + 17, 20);
                            ++animTick2;
                        } else if (animTick2 >= 3) {
                            this.drawText(graphics, readString(194) + "...", 24 + offsetX, 37 + offsetY2 + 17, 20);
                            ++animTick2;
                        }
                        // Once taskRequested is set and at least seven frames have passed, request 2 is
                        // sent, the menu returns to fade 0 and the counter is cleared.
                        if (taskRequested && animTick2 >= 7) {
                            pendingTask = 2;
                            processPendingAction();
                            menuPage = 0;
                            taskRequested = false;
                            animTick2 = 0;
                        }
                    } else if (menuPage == 2) {
                        // Gameplay drops menuImages each frame, so the panels reload it before
                        // drawing, but only while musicStarted allows it.
                        if (menuImages == null && musicStarted) {
                            loadMenuImages();
                            musicStarted = false;
                        }
                        paintHelp();
                    } else if (menuPage == 3) {
                        if (menuImages == null && musicStarted) {
                            loadMenuImages();
                            musicStarted = false;
                        }
                        paintOptions();
                    }
                } else if (noticeShown && !paused) {
                    drawDialogBox(32 + offsetX, 45 + offsetY2, 56, 20);
                    graphics.setFont(boldFont);
                    graphics.setColor(16777215);
                } else {
                    // Normal gameplay; a set inputLocked re-renders the state first, then
                    // clears.
                    if (inputLocked) {
                        this.renderState(gameState);
                        inputLocked = false;
                    }
                    // The paused path draws the scene with paintLesson in place of updateRoadEntities and
                    // skips updateGaugeAlerts, effects, updateRoadsideBuilding and the HUD.
                    if (eventActive) {
                        restoreBackground();
                        drawFloor();
                        scrollClouds();
                        updateRunners();
                        drawRoadsideDecor();
                        paintLesson();
                        drawPlayer();
                    } else {
                        // Clears the menu art during play; the pause panels reload it through
                        // loadMenuImages.
                        menuImages = null;
                        restoreBackground();
                        drawFloor();
                        scrollClouds();
                        updateRunners();
                        drawRoadsideDecor();
                        updateRoadEntities();
                        drawPlayer();
                        updateGaugeAlerts();
                        // Loops to entityTypes.length, so effectFrames and effectType must be at
                        // least that long.
                        for (int i = 0; i < entityTypes.length; i++) {
                            if (effectFrames[i] > 0) {
                                drawEffect(i, effectType[i]);
                            }
                        }
                        updateRoadsideBuilding();
                        drawHud();
                        if (flashActive) {
                            // Blinks the icon on even frames below 10; from frame 10 on it stops
                            // and sets redrawMode to 4 for later handling.
                            if (frameTick < 10) {
                                if (frameTick % 2 == 0) {
                                    this.setScreenClip(graphics);
                                    graphics.drawImage(iconImages[5], 36 + offsetX, 55 + offsetY2, Graphics.TOP | Graphics.LEFT);
                                }
                            } else {
                                flashActive = false;
                                redrawMode = 4;
                            }
                        }
                        // Info panel for an entity of type 7 whose flag is set; cursorPos 1 to
                        // 5 picks the page, each built once per needsRedraw at x argument 60.
                        if (activeIndex > -1) {
                            graphics.setFont(normalFont);
                            if (hitFlags[activeIndex] && entityTypes[activeIndex] == 7) {
                                if (cursorPos == 1) {
                                    if (needsRedraw) {
                                        if (language == 1) {
                                            this.buildPage(178, 179, 60, panelHeight - 140, 15);
                                        } else if (language == 2) {
                                            this.buildPage(178, 179, 60, panelHeight - 120, 15);
                                        } else if (language == 3) {
                                            this.buildPage(178, 179, 60, panelHeight - 140, 15);
                                        } else if (language == 4) {
                                            this.buildPage(178, 179, 60, panelHeight - 140, 15);
                                        } else if (language == 5) {
                                            this.buildPage(178, 179, 60, panelHeight - 140, 15);
                                        } else if (language == 6) {
                                            this.buildPage(178, 179, 60, panelHeight - 120, 15);
                                        }
                                        needsRedraw = false;
                                    }
                                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                                    for (int row = 1; row < linesPerPage + 1; row++) {
                                        if (row + linesPerPage * pageIndex < lineCount + 1) {
                                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                            this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 30, 17);
                                        }
                                    }
                                } else if (cursorPos == 2) {
                                    // Page 2 has two variants; the second sets its text 5 pixels
                                    // lower than the first.
                                    if (variant == 0) {
                                        if (needsRedraw) {
                                            if (language == 1) {
                                                this.buildPage(180, 181, 60, panelHeight - 140, 15);
                                            } else if (language == 2) {
                                                this.buildPage(180, 181, 60, panelHeight - 140, 15);
                                            } else if (language == 3) {
                                                this.buildPage(180, 181, 60, panelHeight - 120, 15);
                                            } else if (language == 4) {
                                                this.buildPage(180, 181, 60, panelHeight - 140, 15);
                                            } else if (language == 5) {
                                                this.buildPage(180, 181, 60, panelHeight - 140, 15);
                                            } else if (language == 6) {
                                                this.buildPage(180, 181, 60, panelHeight - 120, 15);
                                            }
                                            needsRedraw = false;
                                        }
                                        drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                                        for (int row = 1; row < linesPerPage + 1; row++) {
                                            if (row + linesPerPage * pageIndex < lineCount + 1) {
                                                currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                                this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 30, 17);
                                            }
                                        }
                                    } else {
                                        if (needsRedraw) {
                                            if (language == 1) {
                                                this.buildPage(182, 183, 60, panelHeight - 140, 15);
                                            } else if (language == 2) {
                                                this.buildPage(182, 183, 60, panelHeight - 140, 15);
                                            } else if (language == 3) {
                                                this.buildPage(182, 183, 60, panelHeight - 140, 15);
                                            } else if (language == 4) {
                                                this.buildPage(182, 183, 60, panelHeight - 140, 15);
                                            } else if (language == 5) {
                                                this.buildPage(182, 183, 60, panelHeight - 140, 15);
                                            } else if (language == 6) {
                                                this.buildPage(182, 183, 60, panelHeight - 140, 15);
                                            }
                                            needsRedraw = false;
                                        }
                                        drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                                        for (int row = 1; row < linesPerPage + 1; row++) {
                                            if (row + linesPerPage * pageIndex < lineCount + 1) {
                                                currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                                this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 25, 17);
                                            }
                                        }
                                    }
                                } else if (cursorPos == 3) {
                                    if (needsRedraw) {
                                        if (language == 1) {
                                            this.buildPage(184, 186, 60, panelHeight - 140, 15);
                                        } else if (language == 2) {
                                            this.buildPage(184, 186, 60, panelHeight - 140, 15);
                                        } else if (language == 3) {
                                            this.buildPage(184, 186, 60, panelHeight - 140, 15);
                                        } else if (language == 4) {
                                            this.buildPage(184, 186, 60, panelHeight - 140, 15);
                                        } else if (language == 5) {
                                            this.buildPage(184, 186, 60, panelHeight - 140, 15);
                                        } else if (language == 6) {
                                            this.buildPage(184, 186, 60, panelHeight - 140, 15);
                                        }
                                        needsRedraw = false;
                                    }
                                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                                    for (int row = 1; row < linesPerPage + 1; row++) {
                                        if (row + linesPerPage * pageIndex < lineCount + 1) {
                                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                            this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 25, 17);
                                        }
                                    }
                                } else if (cursorPos == 4) {
                                    if (needsRedraw) {
                                        if (language == 1) {
                                            this.buildPage(187, 187, 60, panelHeight - 140, 15);
                                        } else if (language == 2) {
                                            this.buildPage(187, 187, 60, panelHeight - 140, 15);
                                        } else if (language == 3) {
                                            this.buildPage(187, 187, 60, panelHeight - 140, 15);
                                        } else if (language == 4) {
                                            this.buildPage(187, 187, 60, panelHeight - 140, 15);
                                        } else if (language == 5) {
                                            this.buildPage(187, 187, 60, panelHeight - 140, 15);
                                        } else if (language == 6) {
                                            this.buildPage(187, 187, 60, panelHeight - 140, 15);
                                        }
                                        needsRedraw = false;
                                    }
                                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                                    for (int row = 1; row < linesPerPage + 1; row++) {
                                        if (row + linesPerPage * pageIndex < lineCount + 1) {
                                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                                            this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 30, 17);
                                        }
                                    }
                                } else if (cursorPos == 5) {
                                    if (needsRedraw) {
                                        if (language == 1) {
                                            this.buildPage(188, 190, 60, panelHeight - 140, 15);
                                        } else if (language == 2) {
                                            this.buildPage(188, 190, 60, panelHeight - 140, 15);
                                        } else if (language == 3) {
                                            this.buildPage(188, 190, 60, panelHeight - 140, 15);
                                        } else if (language == 4) {
                                            this.buildPage(188, 190, 60, panelHeight - 140, 15);
                                        } else if (language == 5) {
                                            this.buildPage(188, 190, 60, panelHeight - 140, 15);
                                        } else if (language == 6) {
                                            this.buildPage(188, 190, 60, panelHeight - 140, 15);
                                        }
                                        needsRedraw = false;
                                    }
                                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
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
                                if (cursorPos > 0 && cursorPos < 3) {
                                    drawScaledSprite(graphics, 100 + offsetX, 85 + offsetY2, buttonImages[0], 65, 5, 24, 7);
                                    this.drawText(graphics, readString(250), 93 + offsetX + arrowOffset, 80 + offsetY2, 20);
                                } else if (cursorPos > 3 && cursorPos < 6) {
                                    this.drawText(graphics, readString(252), 55 + offsetX, 80 + offsetY2, 17);
                                }
                            }
                        }
                        this.setScreenClip(graphics);
                        // After 22 ticks, strings 191 and 192 are drawn near the bottom-right,
                        // moved left or right by a per-language amount.
                        if (clockHour >= 22 && !hitFlags[7]) {
                            int i = 0;
                            int firstShift;
                            int secondShift;
                            if (language == 3) {
                                firstShift = -22;
                                secondShift = -10;
                            } else if (language == 4 | language == 5) {
                                firstShift = -10;
                                secondShift = -5;
                            } else if (language == 6) {
                                firstShift = 10;
                                secondShift = 5;
                            } else {
                                firstShift = 0;
                                secondShift = 0;
                            }
                            graphics.setColor(16777215);
                            graphics.setFont(boldFont);
                            this.drawText(graphics, readString(191), screenWidth - 42 + firstShift, screenHeight - 100, 20);
                            this.drawText(graphics, readString(192), screenWidth - 42 + secondShift, screenHeight - 85, 20);
                            graphics.setFont(normalFont);
                        }
                        // String 254 is shown at the bottom-right only while the scene is not
                        // paused.
                        if (!eventActive) {
                            this.drawText(graphics, readString(254), screenWidth - 38, screenHeight - 70, 20);
                        }
                        // Leaves gameplay for state 14: request 2 is sent and motion images
                        // unloaded first, and dayEndState 3 tells state 14 to restore stats
                        // afterwards.
                        if (dayEndState == 2) {
                            needsRedraw = true;
                            pendingTask = 2;
                            processPendingAction();
                            unloadDayImages();
                            dayEndState = 3;
                            subState = 0;
                            gameState = 14;
                            daytime = true;
                        } else if (gameOver) {
                            unloadDayImages();
                            contestTier = 0;
                            gameState = 20;
                            releaseArrays();
                            stateSetupPending = true;
                            gameOverFrames = 0;
                            hasStarted = false;
                        }
                    }
                }
                break;

            case 5: 
                paintLearnMoves();
                break;

            case 6: 
                drawFoodShop();
                break;

            case 7: 
                drawDrinkShop();
                break;

            case 8: 
                drawResearchMenu();
                break;

            case 9: 
                drawInventory();
                break;

            case 10: 
            case 13: 
                // Draws the scene until quitPromptShown; once it is set, the narrow dialog appears
                // unless successCount is 3.
                if (!quitPromptShown) {
                    paintMoveScene();
                }
                if (quitPromptShown && successCount != 3) {
                    drawLeaveRoundDialog();
                }
                break;

            case 11: 
                if (quitPromptShown) {
                    loadImages(0);
                    this.setScreenClip(backgroundGraphics);
                    backgroundGraphics.drawImage(tileImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
                    backgroundGraphics.drawImage(tileImages[0], 0, screenHeight - tileImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                    this.setScreenClip(backgroundGraphics);
                }
                graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (startPhase == 0) {
                    if (redrawMode == 12) {
                        graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        redrawMode = 0;
                    }
                    drawDialogBox(0, 0, screenWidth, 68);
                    graphics.setColor(16711680);
                    // Red (0xFF0000) outline around the selected row, 15 pixels per row from y 6,
                    // matching the 15-pixel text spacing.
                    graphics.drawRect(offsetX - 15, 6 + cursorPos * 15, 145, 16);
                    for (int row = 1; row < linesPerPage + 2; row++) {
                        if (row + linesPerPage * pageIndex < lineCount + 2) {
                            currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                            this.drawText(graphics, currentLine, 60 + offsetX, linesStartY + row * 15 - 85, 17);
                        }
                    }
                } else {
                    // The other side blanks the screen and fires request 3 once per taskRequested.
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    if (taskRequested) {
                        pendingTask = 3;
                        processPendingAction();
                        taskRequested = false;
                    }
                }
                break;

            case 12: {
                if (quitPromptShown) {
                    loadImages(0);
                    this.setScreenClip(backgroundGraphics);
                    backgroundGraphics.drawImage(tileImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
                    backgroundGraphics.drawImage(tileImages[0], 0, screenHeight - tileImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                    this.setScreenClip(backgroundGraphics);
                    // Adds a 10-pixel black bar at the bottom with a 21 by 7 sprite at the left
                    // and a 15 by 7 sprite at x width - 15, both at y height - 7.
                    backgroundGraphics.setColor(0);
                    backgroundGraphics.fillRect(0, screenHeight - 10, screenWidth, 10);
                    drawScaledSprite(backgroundGraphics, 0, screenHeight - 7, buttonImages[0], 65, 19, 21, 7);
                    drawScaledSprite(backgroundGraphics, screenWidth - 15, screenHeight - 7, buttonImages[0], 44, 5, 15, 7);
                }
                graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                // Redraws the 108 by 12 background strip at (markerX, markerY) from the same
                // spot, repainting that area with the background.
                drawScaledSprite(graphics, markerX, markerY, backgroundImage, markerX, markerY, 108, 12);
                // Adds one for each unlocked row to animTick2's current value, so the highlight
                // below is drawn only while the total is positive.
                for (int i = 0; i < 7; i++) {
                    if (achieved[i + 3]) {
                        ++animTick2;
                    }
                }
                // The highlight band is 108 by 12 at y cursorPos * 14 + 25, so selection 2
                // sits at y 53 + offsetY2.
                int highlightY = cursorPos * 14 + 25 + offsetY2;
                if (animTick2 > 0) {
                    this.setScreenClip(graphics);
                    graphics.setColor(15885602);
                    graphics.fillRect(6 + offsetX, highlightY, 108, 12);
                }
                // Seven rows, 14 pixels apart from y 23: unlocked rows show their 1-based number
                // and the move's name (strings 200 to 206), and locked rows are covered by a grey
                // bar.
                for (int i = 0; i < 7; i++) {
                    int rowY = i * 14 + 23 + offsetY2;
                    if (achieved[i + 3]) {
                        this.drawColoredText((1 + i) + "." + readString(200 + i), 0, 10 + offsetX, rowY, 20);
                    } else {
                        this.setScreenClip(graphics);
                        graphics.setColor(8690844);
                        graphics.fillRect(6 + offsetX, i * 14 + 25 + offsetY2, 108, 12);
                    }
                }
                // A total of zero means no row is unlocked, so a box with string 199 covers the
                // list.
                if (animTick2 == 0) {
                    drawDialogBox(10 + offsetX, 55 + offsetY2, 100, 22);
                    graphics.setColor(16777215);
                    this.drawText(graphics, readString(199), 60 + offsetX, 58 + offsetY2, 17);
                }
                break;
            }

            case 14: 
                // Black screen where the message builds up one line per paint; each added line is
                // 12 pixels right of and 12 pixels above the one before.
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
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
                    // After the third step the game always returns to state 3 with stateSetupPending;
                    // coming from the craft path, it also rolls a new variant.
                    if (dayEndState == 3) {
                        // The unsigned shift makes the value non-negative, so % 2 gives only 0 or
                        // 1.
                        variant = (random.nextInt() >>> 1) % 2;
                        subState = 0;
                        gameState = 3;
                        stateSetupPending = true;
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
                        gameState = 3;
                        stateSetupPending = true;
                    }
                }
                break;

            case 15: 
                if (!quitPromptShown) {
                    paintMoveScene();
                }
                // Any contestPhase but 1 paints the round; with contestPhase 1 and quitPromptShown, the results
                // line and dialog are shown instead.
                if (contestPhase != 1) {
                    this.paintContestPages();
                } else if (quitPromptShown && contestPhase == 1) {
                    // On a 240-wide screen string 216 with contestTimeLeft is drawn at x 120 - 116 = 4
                    // and string 217 with scores[3] at x 120 - 57 = 63.
                    this.drawText(graphics, readString(216) + contestTimeLeft, (screenWidth >> 1) - 83 - 33, 0, 20);
                    this.drawText(graphics, readString(217) + scores[3], (screenWidth >> 1) - 32 - 25, 0, 20);
                    this.drawLeaveRoundDialog();
                }
                break;

            case 20: 
                if (quitPromptShown) {
                    loadImages(0);
                    this.setScreenClip(backgroundGraphics);
                    backgroundGraphics.drawImage(tileImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
                    backgroundGraphics.drawImage(tileImages[0], 0, screenHeight - tileImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                    this.setScreenClip(backgroundGraphics);
                }
                graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                // The list is drawn at ((240 - 100) >> 1, 320 >> 1) = (70, 160), and endImages[1]
                // is centred horizontally 40 pixels below offsetY2.
                drawPromptText(graphics, screenWidth - 100 >> 1, screenHeight >> 1, 20, 110);
                drawScaledSprite(graphics, screenWidth - endImages[1].getWidth() >> 1, 40 + offsetY2, endImages[1], 0, 0, endImages[1].getWidth(), endImages[1].getHeight());
                // Counts frames spent here, held at 5 once reached.
                ++gameOverFrames;
                if (gameOverFrames > 5) {
                    gameOverFrames = 5;
                }
                break;

            case 21: 
                if (quitPromptShown) {
                    loadImages(0);
                    this.setScreenClip(backgroundGraphics);
                    backgroundGraphics.drawImage(tileImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
                    backgroundGraphics.drawImage(tileImages[0], 0, screenHeight - tileImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                    this.setScreenClip(backgroundGraphics);
                }
                graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                drawPromptText(graphics, screenWidth - 100 >> 1, screenHeight >> 1, 20, 110);
                drawScaledSprite(graphics, screenWidth - endImages[0].getWidth() >> 1, 25 + offsetY2, endImages[0], 0, 0, endImages[0].getWidth(), endImages[0].getHeight());
                // When taskRequested is set, finishStage runs before request 4 is sent, and the flag
                // makes this happen only once.
                if (taskRequested) {
                    finishStage();
                    pendingTask = 4;
                    processPendingAction();
                    taskRequested = false;
                }
                break;

            case 25: 
                paintHelp();
                break;

            case 26: 
                paintOptions();
                break;

            case 28: 
                paintAbout();
                break;

            case 31: 
                this.setScreenClip(graphics);
                graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
                // Six-bar menu laid out like states 1 and 30, with a 7 by 7 sprite at the
                // bottom-right corner (233, 313) and string 6 to its left.
                for (int i = 0; i < 6; i++) {
                    graphics.drawImage(menuImages[1], 0, 26 + i * (menuImages[1].getHeight() + 5), 0);
                    if (i == cursorPos) {
                        graphics.drawImage(menuImages[2], 1, 31 + i * (menuImages[1].getHeight() + 5), 0);
                    }
                }
                for (int row = 1; row < linesPerPage + 1; row++) {
                    if (row + linesPerPage * pageIndex < lineCount + 1) {
                        currentLine = (String) lines.elementAt(row + linesPerPage * pageIndex - 1);
                        this.drawText(graphics, currentLine, menuImages[2].getWidth() + 5, 2 + row * (menuImages[1].getHeight() + 5), 20);
                    }
                }
                drawScaledSprite(graphics, screenWidth - 7, screenHeight - 7, buttonImages[0], 21, 5, 7, 7);
                this.drawText(graphics, readString(6), screenWidth - 18, screenHeight - 12, 20);
                break;

            default:
                break;
        }
        
        // Catches dayEndState 2 from any state: the switch to state 14 also activates sound when
        // soundFlag is positive. The gameplay path already moved dayEndState to 3, so this block
        // does not run again there.
        if (dayEndState == 2) {
            dayEndState = 3;
            subState = 0;
            gameState = 14;
            daytime = true;
            if (soundFlag > 0) {
                this.sound.setActive(true);
            }
        }
        // Marked on every paint, whatever the state.
        keyReady = true;
        if (collided) {
            collided = false;
        }
    }

    /*
     * Paints a scrolling diagonal scene and paged text panels onto the Graphics held in the graphics
     * field, driven by public state fields that other code sets between frames. The drawing methods
     * also advance that state, so each call moves markers, runner segments and clouds two pixels right
     * and one up for each unit of speed. Positions saved by one method, such as spriteX[2] from the
     * hit marker and previousRunnerX from the runner segments, are read back by restoreBackground on a later call.
     * One-shot mode codes in redrawMode and the bonus state bytes are cleared after they are drawn.
     * Every method assumes graphics and the arrays are already set up before it runs.
     */
    /**
     * Each drawScaledSprite call here passes the same position as both target and source, with a
     * fixed width and height per kind of object.
     */
    private void restoreBackground() {


        // Codes 10 and 11 replace the rest of the paint for this frame and are cleared before
        // returning.
        if (redrawMode == 10) {

            renderState(gameState);

            redrawMode = 0;
            return;

        } else if (redrawMode == 11) {

            graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            redrawMode = 0;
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

        if (hitFlags[6]) {

            drawScaledSprite(graphics, offsetX, 25 + offsetY2, backgroundImage, offsetX, 25 + offsetY2, 120, 80);
        }

        // Code 3 draws the top-right 45x18 box and turns into 1, so the code 1 branch below also
        // runs in this call.
        if (redrawMode == 3) {

            drawScaledSprite(graphics, screenWidth - 45, 0, backgroundImage, screenWidth - 45, 0, 45, 18);
            redrawMode = 1;
        }

        // Code 1 is not cleared here, so the 59x33 box at the marker's last spot is drawn on every
        // frame until the code changes.
        if (redrawMode == 1) {

            drawScaledSprite(graphics, spriteX[2], spriteY[2], backgroundImage, spriteX[2], spriteY[2], 59, 33);

        } else if (redrawMode == 2) {

            drawScaledSprite(graphics, 0, screenHeight - 40, backgroundImage, 0, screenHeight - 40, screenWidth, 40);
            drawScaledSprite(graphics, spriteX[2], spriteY[2], backgroundImage, spriteX[2], spriteY[2], 59, 33);

            redrawMode = 0;

        } else if (redrawMode == 7) {

            drawScaledSprite(graphics, offsetX, 25 + offsetY2, backgroundImage, offsetX, 25 + offsetY2, 120, 80);

            redrawMode = 0;
        }

        drawScaledSprite(graphics, 0, 0, backgroundImage, 0, 0, 55, 28);

        // Uses the runner positions saved before the last move, all eight of them.
        for (int i = 0; i < 8; i++) {

            drawScaledSprite(graphics, previousRunnerX[i], previousRunnerY[i], backgroundImage, previousRunnerX[i], previousRunnerY[i], 16, 8);
        }

        drawScaledSprite(graphics, spriteX[5], spriteY[5], backgroundImage, spriteX[5], spriteY[5], 30, 25);
        // A 2-pixel strip just left of the 30x25 box at spriteX[5] is also covered, matching a
        // sprite that may have shifted left.
        drawScaledSprite(graphics, spriteX[5] - 2, spriteY[5], backgroundImage, spriteX[5] - 2, spriteY[5], 2, 25);

        if (gaugeAlertA == 1 || gaugeAlertB == 1 || dayEndState == 1) {

            drawScaledSprite(graphics, spriteX[5] - 15, spriteY[5] - 15, backgroundImage, spriteX[5] - 15, spriteY[5] - 15, 30, 15);
        }

        if (gaugeAlertA == 2 || gaugeAlertB == 2) {

            drawScaledSprite(graphics, spriteX[5] - 15, spriteY[5] - 15, backgroundImage, spriteX[5] - 15, spriteY[5] - 15, 30, 15);

            // If both are 2, only gaugeAlertA is reset this frame; gaugeAlertB is drawn again and
            // reset on the next one.
            if (gaugeAlertA == 2) {

                gaugeAlertA = 0;
            } else {

                gaugeAlertB = 0;
            }
        }

        for (int i = 0; i < 5; i++) {

            if (effectFrames[i] > 0) {

                drawScaledSprite(graphics, lastEffectX[i], lastEffectY[i], backgroundImage, lastEffectX[i], lastEffectY[i], 20, 30);
            }

            // Retiring clears effectX and effectY, while the slot was drawn at lastEffectX and
            // lastEffectY.
            if (effectFrames[i] > 5) {

                effectFrames[i] = 0;
                effectX[i] = -1;
                effectY[i] = -1;
            }
        }

        if (flashActive) {

            drawScaledSprite(graphics, 36 + offsetX, 55 + offsetY2, backgroundImage, 36 + offsetX, 55 + offsetY2, 47, 7);
        }

        if (redrawMode == 4) {
            drawScaledSprite(graphics, 36 + offsetX, 55 + offsetY2, backgroundImage, 36 + offsetX, 55 + offsetY2, 47, 7);

            redrawMode = 0;
        }

        // Slot 6 uses 10x19 only when roadsideType[0] is 0; any other value uses 16x53.
        if (roadsideType[0] == 0) {

            drawScaledSprite(graphics, spriteX[6], spriteY[6], backgroundImage, spriteX[6], spriteY[6], 10, 19);
        } else {

            drawScaledSprite(graphics, spriteX[6], spriteY[6], backgroundImage, spriteX[6], spriteY[6], 16, 53);
        }

        switch (roadsideType[1]) {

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

        if (dayEndState == 1) {

            drawScaledSprite(graphics, screenWidth - 55, 95 + marginY, backgroundImage, screenWidth - 55, 95 + marginY, 55, 28);
        }

        if (redrawMode == 5) {

            drawScaledSprite(graphics, 0, 59 + marginY, backgroundImage, 0, 59 + marginY, 73, 74);

            redrawMode = 0;

        }

    }

    /**
     * The two clouds move along the same diagonal, and when one passes x 150 it is placed 150 left
     * and 75 below the other; the 2:1 step matches 150:75, so the pair stays on one line.
     */
    private void scrollClouds() {

        setScreenClip(graphics);

        // Drawn before moving, so the new position shows on the next call.
        graphics.drawImage(iconImages[4], spawnX[0], spawnY[0] - 78, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(iconImages[4], spawnX[1], spawnY[1] - 78, Graphics.TOP | Graphics.LEFT);

        spawnX[0] += 2 * speed;
        spawnY[0] -= 1 * speed;
        spawnX[1] += 2 * speed;
        spawnY[1] -= 1 * speed;

        // With speed 1, a cloud at x 148 moves to 150 and is put at the other cloud's x minus 150;
        // only one cloud is reset per call.
        if (spawnX[0] >= 150) {

            spawnX[0] = spawnX[1] - 150;
            spawnY[0] = spawnY[1] + 75;

        } else if (spawnX[1] >= 150) {

            spawnX[1] = spawnX[0] - 150;
            spawnY[1] = spawnY[0] + 75;
        }
    }

    /**
     * Eight segments move along a diagonal and wrap: one that nears the right edge is placed 32
     * left and 16 below the next segment, keeping the 2:1 slope of the motion.
     */
    private void updateRunners() {

        graphics.translate(camX, camY);

        for (int i = 0; i < 8; i++) {

            // Saves the position before it changes, for restoreBackground to read later.
            previousRunnerX[i] = runnerX[i];
            previousRunnerY[i] = runnerY[i];

            // The +10 sends a segment back before it reaches the edge; with screenWidth 240 that
            // happens at x 230.
            if (runnerX[i] + 10 >= screenWidth) {

                if (i == 7) {
                    // Segment 0 has already moved this frame, so its new position is used as is.
                    runnerX[i] = runnerX[0] - 32;
                    runnerY[i] = runnerY[0] + 16;
                } else {
                    // Segment i + 1 has not moved yet, so its step of 2 * speed and -speed is
                    // added ahead to keep the 32 by 16 gap after it moves.
                    runnerX[i] = runnerX[i + 1] - 32 + 2 * speed;
                    runnerY[i] = runnerY[i + 1] + 16 - 1 * speed;

                }

            } else {
                runnerX[i] += 2 * speed;
                runnerY[i] += -1 * speed;

            }

            if (daytime) {

                drawScaledSprite(graphics, runnerX[i], runnerY[i], iconImages[2], 69, 35, 16, 8);
            } else {

                drawScaledSprite(graphics, runnerX[i], runnerY[i], iconImages[2], 53, 35, 16, 8);
            }
        }

        graphics.translate(-camX, -camY);
    }

    /**
     * Chooses its work by combo: 2 shows one text page with a button, while 3 and 4 also move a
     * hit marker across the grid and show the page chosen by lessonTricks.
     */
    private void paintLesson() {

        setScreenClip(graphics);

        graphics.setColor(0);

        // Clears a 10-pixel black strip along the bottom before any panel is drawn.
        graphics.fillRect(0, screenHeight - 10, screenWidth, 10);

        if (eventType == 2) {

            drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);
            
            if (language == 3) {

                drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);
            } else {

                drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);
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
            
        } else if (eventType == 3) {

            // spawnFlags[5] puts the marker back at spawn point 25, 40 pixels lower, and is cleared so
            // this happens once per pass.
            if (spawnFlags[5]) {

                markerX = spawnX[25];
                markerY = spawnY[25] + 40;

                spawnFlags[5] = false;
            }

            // Hit window: with markerX 100 and hitWidths[6] 8, a grid x from 103 to 108 with
            // playerLane 2 counts as a hit.
            if ((baseX[playerFacing][playerLane] >= (markerX + hitWidths[6]) - 5) && baseX[playerFacing][playerLane] <= (markerX + hitWidths[6]) && playerLane == 2) {

                if (playerAction == 6) {

                    hitFlags[2] = true;
                    subState = 0;

                    playerAction = 8;

                    // Shifting right by one makes the random value non-negative, so % 2 gives 0 or
                    // 1.
                    variant = ((random.nextInt() >>> 1) % 2);
                } else {

                    playerAction = 7;
                }
            }

            // The red 14x9 frame marks the hit window: it starts 2 left of markerX + hitWidths[6]
            // and reaches past it.
            setScreenClip(graphics);
            graphics.setColor(255, 0, 0);
            graphics.translate(camX, camY);

            graphics.drawRect((markerX + hitWidths[6]) - 2, markerY, 14, 9);

            drawScaledSprite(graphics, markerX, markerY, iconImages[3], 107, 43, 24, 11);

            graphics.translate(-camX, -camY);

            // Saved before the move so restoreBackground redraws the spot where the marker was just
            // drawn.
            spriteX[2] = markerX;
            spriteY[2] = markerY;
            markerX += 2 * speed;
            markerY += -1 * speed;
            // Once the marker's x reaches screenWidth, spawnFlags[5] sends it back to its start next
            // frame and any latched hit is released.
            if (markerX >= screenWidth) {

                spawnFlags[5] = true;

                if (hitFlags[2]) {
                    hitFlags[2] = false;
                }
            }

            if (lessonTricks == 0) {

                if (language == 1) {

                    buildPage(128, 128, 10, panelHeight - 165, 15);

                } else if (language == 2) {

                    buildPage(128, 128, 10, panelHeight - 145, 15);

                } else if (language == 3) {

                    buildPage(128, 128, 10, panelHeight - 125, 15);
                } else if (language == 4) {

                    buildPage(128, 128, 10, panelHeight - 145, 15);
                } else if (language == 5) {

                    buildPage(128, 128, 10, panelHeight - 145, 15);
                } else if (language == 6) {

                    buildPage(128, 128, 10, panelHeight - 145, 15);
                }

                if (language == 2 || language == 4 || language == 5 || language == 6) {
                    
                    drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);

                    for (int line = 1; line < linesPerPage + 1; line++) {

                        if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                            currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                            drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);
                        
                        }
                    }
                } else if (language == 3) {
                    
                    drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);

                    for (int line = 1; line < linesPerPage + 1; line++) {

                        if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                            currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                            drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 13 + 70, 17);
                        
                        }
                    }

                } else {

                    drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);

                    for (int line = 1; line < linesPerPage + 1; line++) {

                        if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                            currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                            drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);
                       
                        }
                    }
                }

            } else if (lessonTricks == 1) {

                if (language == 1) {

                    buildPage(129, 130, 10, panelHeight - 165, 15);

                } else if (language == 2) {

                    buildPage(129, 130, 10, panelHeight - 165, 15);

                } else if (language == 3) {

                    buildPage(129, 130, 10, panelHeight - 165, 15);
                } else if (language == 4) {

                    buildPage(129, 130, 10, panelHeight - 165, 15);
                } else if (language == 5) {

                    buildPage(129, 130, 10, panelHeight - 165, 15);
                } else if (language == 6) {

                    buildPage(129, 130, 10, panelHeight - 165, 15);
                }

                drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);

                for (int line = 1; line < linesPerPage + 1; line++) {

                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);

                    }
                }

            } else if (lessonTricks == 2) {

                if (language == 1) {

                    buildPage(131, 132, 10, panelHeight - 165, 15);

                } else if (language == 2) {

                    buildPage(131, 132, 10, panelHeight - 165, 15);

                } else if (language == 3) {

                    buildPage(131, 132, 10, panelHeight - 165, 15);
                } else if (language == 4) {

                    buildPage(131, 132, 10, panelHeight - 165, 15);
                } else if (language == 5) {

                    buildPage(131, 132, 10, panelHeight - 165, 15);
                } else if (language == 6) {

                    buildPage(131, 132, 10, panelHeight - 165, 15);
                }

                drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);

                for (int line = 1; line < linesPerPage + 1; line++) {

                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);

                    }
                }

            } else if (lessonTricks >= 3) {

                if (language == 1) {
                  
                    buildPage(133, 134, 10, panelHeight - 165, 15);

                } else if (language == 2) {

                    buildPage(133, 134, 10, panelHeight - 165, 15);

                } else if (language == 3) {

                    buildPage(133, 134, 10, panelHeight - 145, 15);
                } else if (language == 4) {

                    buildPage(133, 134, 10, panelHeight - 165, 15);
                } else if (language == 5) {

                    buildPage(133, 134, 10, panelHeight - 165, 15);
                } else if (language == 6) {

                    buildPage(133, 134, 10, panelHeight - 165, 15);
                }

                if (language == 3) {

                    drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);
                } else {
         
                    drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);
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
        } else if (eventType == 4) {

            if (spawnFlags[5]) {

                markerX = spawnX[19];
                markerY = spawnY[19] + 40;

                spawnFlags[5] = false;
            }

            // The combo 4 window is 15 wide and ends at markerX + hitWidths[0]; with markerX
            // 100 and hitWidths[0] 10 it is 95 to 110, and only state 6 counts.
            if (((baseX[playerFacing][playerLane] >= (markerX + hitWidths[0]) - 15) && baseX[playerFacing][playerLane]
                    <= (markerX + hitWidths[0])) && 2 == playerLane && playerAction == 6) {

                // The latch makes one pass through the window count once, even though the marker
                // stays inside it for several frames.
                if (!hitFlags[2]) {

                    lessonTricks++;
                    hitFlags[2] = true;

                    // Gives 1 or 2.
                    playerPose = ((random.nextInt() >>> 1) % 2) + 1;
                }

                trickStarted = false;
            }

            // A latched hit is released once the marker's x reaches the cell's x + 3; with
            // markerX 100, a cell at 97 is hit and released in the same frame.
            if (hitFlags[2]) {

                if ((baseX[playerFacing][playerLane] + 3) <= markerX) {

                    playerPose = 0;
                    playerBusy = false;
                    playerAction = 0;

                    hitFlags[2] = false;
                }
            }

            setScreenClip(graphics);
            graphics.setColor(255, 0, 0);
            graphics.translate(camX, camY);

            // This frame is drawn 6 left and 3 down from the window end, with a 50x33 marker
            // sprite from iconImages[3].
            graphics.drawRect((markerX + hitWidths[0]) - 6, markerY + 3, 14, 9);

            drawScaledSprite(graphics, markerX, markerY, iconImages[3], 0, 0, 50, 33);

            graphics.translate(-camX, -camY);

            spriteX[2] = markerX;
            spriteY[2] = markerY;
            markerX += 2 * speed;
            markerY += -1 * speed;
            if (markerX >= screenWidth) {

                spawnFlags[5] = true;

                if (hitFlags[2]) {
                    hitFlags[2] = false;
                }
            }

            // Each lessonTricks value picks a pair of text ids for buildPage; later hits move to later
            // pages.
            if (lessonTricks == 0) {

                if (language == 1) {

                    buildPage(135, 135, 10, panelHeight - 165, 15);

                } else if (language == 2) {

                    buildPage(135, 135, 10, panelHeight - 165, 15);

                } else if (language == 3) {

                    buildPage(135, 135, 10, panelHeight - 165, 15);
                } else if (language == 4) {

                    buildPage(135, 135, 10, panelHeight - 165, 15);
                } else if (language == 5) {

                    buildPage(135, 135, 10, panelHeight - 165, 15);
                } else if (language == 6) {

                    buildPage(135, 135, 10, panelHeight - 165, 15);
                }

                drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);

                for (int line = 1; line < linesPerPage + 1; line++) {

                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);

                    }
                }

            } else if (lessonTricks == 1) {

                if (language == 1) {

                    buildPage(136, 137, 10, panelHeight - 165, 15);

                } else if (language == 2) {

                    buildPage(136, 137, 10, panelHeight - 165, 15);

                } else if (language == 3) {

                    buildPage(136, 137, 10, panelHeight - 165, 15);
                } else if (language == 4) {

                    buildPage(136, 137, 10, panelHeight - 165, 15);
                } else if (language == 5) {

                    buildPage(136, 137, 10, panelHeight - 165, 15);
                } else if (language == 6) {

                    buildPage(136, 137, 10, panelHeight - 165, 15);
                }

                drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);

                for (int line = 1; line < linesPerPage + 1; line++) {

                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);

                    }
                }

            } else if (lessonTricks == 2) {

                if (language == 1) {

                    buildPage(138, 139, 10, panelHeight - 165, 15);

                } else if (language == 2) {

                    buildPage(138, 139, 10, panelHeight - 165, 15);

                } else if (language == 3) {

                    buildPage(138, 139, 10, panelHeight - 165, 15);
                } else if (language == 4) {

                    buildPage(138, 139, 10, panelHeight - 165, 15);
                } else if (language == 5) {

                    buildPage(138, 139, 10, panelHeight - 165, 15);
                } else if (language == 6) {

                    buildPage(138, 139, 10, panelHeight - 165, 15);
                }

                drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);

                for (int line = 1; line < linesPerPage + 1; line++) {

                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {

                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);


                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 + 70 - 10, 17);

                    }
                }

            } else if (lessonTricks >= 3) {

                if (language == 1) {

                    buildPage(140, 141, 10, panelHeight - 165, 15);

                } else if (language == 2) {

                    // Language 2 passes 0 rather than 10 as the third argument and uses the 59
                    // offset.
                    buildPage(140, 141, 0, panelHeight - 145, 15);

                } else if (language == 3) {

                    buildPage(140, 141, 10, panelHeight - 165, 15);
                } else if (language == 4) {

                    buildPage(140, 141, 10, panelHeight - 145, 15);
                } else if (language == 5) {

                    buildPage(140, 141, 10, panelHeight - 145, 15);
                } else if (language == 6) {

                    buildPage(140, 141, 10, panelHeight - 165, 15);
                }

                if (language == 2 || language == 4 || language == 5) {

                    drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);
                } else {

                    drawDialogBox(0, screenHeight - 60 - 10, screenWidth, 70);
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
    private void updateRoadEntities() {

        if (spawnFlags[2]) {

            // collect the indices of free slots, then pick one at random
            int freeCount = 0;
            // With entityTypes {2, -1, 5, -1}, freeEntitySlots becomes {1, 3} and freeCount is 2, so the pick
            // below lands on slot 1 or 3.
            for (int i = 0; i < entityTypes.length; i++) {

                if (entityTypes[i] == -1) {

                    freeCount++;
                    freeEntitySlots[freeCount - 1] = i;
                }
            }

            // With every slot taken, the request waits for a frame with a free slot.
            if (freeCount > 0) {
                int countIndex = (random.nextInt() >>> 1) % freeCount;

                // spawnFlags[2] always spawns kind 3 at spawn point 22 (3 + 19).
                entityTypes[freeEntitySlots[countIndex]] = 3;
                int xIndex = 3;

                entityX[freeEntitySlots[countIndex]] = spawnX[xIndex + 19];
                entityY[freeEntitySlots[countIndex]] = spawnY[xIndex + 19];

                spawnFlags[2] = false;
            }
        }

        if (spawnFlags[3]) {

            int freeCount = 0;
            for (int i = 0; i < entityTypes.length; i++) {

                if (entityTypes[i] == -1) {

                    freeCount++;
                    freeEntitySlots[freeCount - 1] = i;
                }
            }

            // With every slot taken, the request waits for a frame with a free slot.
            if (freeCount > 0) {
                int countIndex = (random.nextInt() >>> 1) % freeCount;
                // Kinds 0 to 6 only; kind 7 is reached only through the forced case under spawnFlags[4].
                int xIndex = (random.nextInt() >>> 1) % 7;

                entityTypes[freeEntitySlots[countIndex]] = xIndex;

                entityX[freeEntitySlots[countIndex]] = spawnX[xIndex + 19];
                entityY[freeEntitySlots[countIndex]] = spawnY[xIndex + 19];

                spawnFlags[3] = false;
            }
        }

        if (spawnFlags[4]) {

            int freeCount = 0;
            for (int i = 0; i < entityTypes.length; i++) {

                if (entityTypes[i] == -1) {

                    freeCount++;
                    freeEntitySlots[freeCount - 1] = i;
                }
            }

            // With every slot taken, the request waits for a frame with a free slot.
            if (freeCount > 0) {
                int countIndex = (random.nextInt() >>> 1) % freeCount;
                int xIndex = (random.nextInt() >>> 1) % 7;

                // A forced spawn uses kind 7 at spawn point 26 and sets forcedVisitor to 2 so the next spawn is
                // random again.
                if (forcedVisitor == 1 || forcedVisitor == 3) {

                    xIndex = 7;
                    forcedVisitor = 2;
                }

                entityTypes[freeEntitySlots[countIndex]] = xIndex;

                entityX[freeEntitySlots[countIndex]] = spawnX[xIndex + 19];
                entityY[freeEntitySlots[countIndex]] = spawnY[xIndex + 19];

                // The expression is false, so the request is consumed.
                spawnFlags[4] = 1 == 0;
            }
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

    /*
     * Scrolls a set of entities diagonally across the screen, tests each one against a cursor cell,
     * and applies the score, stat and state changes for whatever it touches. `updateEntity` runs once
     * per entity per frame. It checks the entity's trigger windows against `baseX[playerFacing][playerLane]`
     * and `spriteX[5]`, draws the entity by its type code, then moves it by `speed` and flags it once
     * it passes the right edge. On a hit, `updateEntity` records an effect position and kind, which
     * `drawEffect` then renders as a floating label that climbs 2 pixels per call. Both methods draw
     * through the shared `graphics` field, so it must be set before either is called.
     */


    /**
     * Game state lives in public fields so other code can read and drive it; the per-entity arrays are
     * all indexed by the same entity number.
     */

    /**
     * `spawnRequest` selects the slot `spawnFlags[spawnRequest + 2]` that is raised when the entity is collected or leaves
     * the screen; `entity` indexes every per-entity array. `entityTypes[entity]` is used directly
     * as an index into `hitWidths`.
     */
    private void updateEntity(int spawnRequest, int entity) {
        // Rows sit 20 pixels apart, so entity 2 is drawn 40 pixels below its `entityY` value.
        int rowOffset = entity * 20;
        int x = this.entityX[entity];
        int y = this.entityY[entity] + rowOffset;
        // Right edge used by every window; for example, x = 100 with an offset of 30 gives right =
        // 130.
        int right = x + this.hitWidths[this.entityTypes[entity]];
        // Window 1 covers a cursor x up to 15 pixels left of the right edge, and only in state 6.
        // With right = 130 it accepts `baseX` from 115 to 130.
        if (this.baseX[this.playerFacing][this.playerLane] >= right - 15 && this.baseX[this.playerFacing][this.playerLane] <= right && entity == this.playerLane && this.playerAction == 6) {
            if ((this.entityTypes[entity] == 0 || this.entityTypes[entity] == 1 || this.entityTypes[entity] == 2) && !this.hitFlags[entity]) {
                this.hitFlags[entity] = true;
                if (this.achieved[0]) {
                    // `playerPose` becomes 1 or 2.
                    this.playerPose = (random.nextInt() >>> 1) % 2 + 1;
                    this.effectType[entity] = 0;
                    this.effectX[entity] = this.baseX[this.playerFacing][this.playerLane] - 3;
                    this.effectY[entity] = this.baseY[this.playerFacing][this.playerLane] - 5 + this.camY;
                    this.effectFrames[entity] = 1;
                    // With `standingPose` at 0 the reward is `stats[6]` +5 and score +10; any other
                    // `standingPose` doubles both.
                    if (this.standingPose == 0) {
                        this.stats[6] += 5;
                        this.score += 10;
                    } else {
                        this.stats[6] += 10;
                        this.score += 20;
                    }
                }
            }
            // `trickStarted` is cleared on every frame the cursor sits in this window, whether or not
            // a reward was given.
            this.trickStarted = false;
        }
        // Type 6 uses a narrower 5-pixel window and no state check. In state 6 with `achieved[1]`
        // set it switches once to state 8; otherwise it forces state 7 on every frame it stays in
        // the window untriggered.
        if (this.baseX[this.playerFacing][this.playerLane] >= right - 5 && this.baseX[this.playerFacing][this.playerLane] <= right && entity == this.playerLane && this.entityTypes[entity] == 6) {
            if (!this.hitFlags[entity]) {
                if (this.playerAction == 6 && this.achieved[1]) {
                    this.hitFlags[entity] = true;
                    this.subState = 0;
                    this.playerAction = 8;
                    this.variant = (this.random.nextInt() >>> 1) % 2;
                } else {
                    this.playerAction = 7;
                }
            }
        }
        // Uses `spriteX[5]` (the x last recorded for entity 5) rather than the cursor, tested
        // against the full span from x to right.
        if (this.spriteX[5] >= x && this.spriteX[5] <= right && entity == this.playerLane) {
            if (this.entityTypes[entity] == 3 && !this.hitFlags[entity]) {
                this.collided = true;
                this.spawnFlags[spawnRequest + 2] = true;
                // Type 3 becomes -1, so later frames match no switch case and draw nothing, and it
                // moves by the plain speed rule.
                this.entityTypes[entity] = -1;
                // A `coinValue` of 1 or 2 adds that amount to `stats[1]` and 5 or 10 to the
                // score.
                this.coinValue = (this.random.nextInt() >>> 1) % 2 + 1;
                this.stats[1] += this.coinValue;
                this.effectFrames[entity] = 1;
                this.effectX[entity] = this.baseX[this.playerFacing][this.playerLane];
                this.effectY[entity] = this.baseY[this.playerFacing][this.playerLane] - 5 + this.camY;
                this.lastEffectX[entity] = this.effectX[entity];
                this.lastEffectY[entity] = this.effectY[entity];
                this.effectType[entity] = 3;
                this.score += this.coinValue * 5;
            } else {
                if (this.entityTypes[entity] == 4 && !this.hitFlags[entity]) {
                    this.collided = true;
                    this.playerBusy = true;
                    this.hitFlags[entity] = true;
                    this.activeIndex = entity;
                    // Freezes scrolling: `speed` is stashed in `savedMoveSpeed` and zeroed, and
                    // `frameTick` is set to -1. Case 4 below restores `speed` once `frameTick`
                    // passes 5.
                    this.playerAction = -1;
                    this.frameTick = -1;
                    this.savedMoveSpeed = this.speed;
                    this.speed = 0;
                    this.effectX[entity] = this.baseX[this.playerFacing][this.playerLane] - 3;
                    this.effectY[entity] = this.baseY[this.playerFacing][this.playerLane] - 5 + this.camY;
                    this.effectFrames[entity] = 1;
                    this.effectType[entity] = 4;
                    // Both type 4 and type 5 take 3 from `stats[2]` and 5 from `stats[3]`.
                    this.stats[2] -= 3;
                    this.stats[3] -= 5;
                } else if (this.entityTypes[entity] == 5 && !this.hitFlags[entity]) {
                    this.collided = true;
                    this.hitFlags[entity] = true;
                    this.activeIndex = entity;
                    this.facing[entity] = (this.random.nextInt() >>> 1) % 2;
                    this.effectX[entity] = this.baseX[this.playerFacing][this.playerLane] - 3;
                    this.effectY[entity] = this.baseY[this.playerFacing][this.playerLane] - 5 + this.camY;
                    this.effectFrames[entity] = 1;
                    this.effectType[entity] = 5;
                    this.stats[2] -= 3;
                    this.stats[3] -= 5;
                } else if (this.entityTypes[entity] == 7 && !this.hitFlags[entity]) {
                    this.collided = true;
                    this.visitorActive = true;
                    this.hitFlags[entity] = true;
                    this.playerBusy = true;
                    this.activeIndex = entity;
                    // Type 7 also saves `speed` and zeroes it. Because its own movement only
                    // applies while `speed > 0`, it stays still after being hit.
                    this.savedMoveSpeed = this.speed;
                    this.speed = 0;
                    this.cursorPos = 1;
                    this.eventType = 10;
                    this.variant = (this.random.nextInt() >>> 1) % 2;
                }
            }
        }
        // Draws the entity by type. Types 0 to 2 also release a triggered entity once the cursor
        // is at least 3 pixels left of x, returning to state 0 with `playerPose` copied from
        // `standingPose`.
        switch (this.entityTypes[entity]) {
            case 0:
                if (this.hitFlags[entity] && this.baseX[this.playerFacing][this.playerLane] + 3 <= x) {
                    this.playerPose = this.standingPose;
                    this.playerAction = 0;
                    this.playerBusy = false;
                    this.hitFlags[entity] = false;
                }
                // When `eventActive` is set, an outline rectangle is drawn just left of the right
                // edge, framing where the 15-pixel window ends.
                if (this.eventActive) {
                    setScreenClip(this.graphics);
                    this.graphics.setColor(16711680);
                    this.graphics.drawRect(right - 6, y + 3, 14, 9);
                }
                drawScaledSprite(this.graphics, x, y, this.iconImages[3], 0, 0, 50, 33);
                break;
            case 1:
                if (this.hitFlags[entity] && this.baseX[this.playerFacing][this.playerLane] + 3 <= x) {
                    this.playerPose = this.standingPose;
                    this.playerAction = 0;
                    this.playerBusy = false;
                    this.hitFlags[entity] = false;
                }
                drawScaledSprite(this.graphics, x, y, this.iconImages[3], 51, 0, 38, 26);
                break;
            case 2:
                if (this.hitFlags[entity] && this.baseX[this.playerFacing][this.playerLane] + 3 <= x) {
                    this.playerPose = this.standingPose;
                    this.playerAction = 0;
                    this.playerBusy = false;
                    this.hitFlags[entity] = false;
                }
                drawScaledSprite(this.graphics, x, y, this.iconImages[3], 90, 0, 26, 21);
                break;
            case 3:
                if (!this.hitFlags[entity]) {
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
                if (this.hitFlags[entity] && this.activeIndex == entity) {
                    drawScaledSprite(this.graphics, x, y, this.iconImages[3], 0, 33, 24, 15);
                    if (this.frameTick > 5) {
                        drawScaledSprite(this.graphics, x, y, this.iconImages[3], 24, 33, 23, 15);
                        this.speed = this.savedMoveSpeed;
                        this.activeIndex = -1;
                        this.playerAction = 0;
                        this.playerBusy = false;
                        break;
                    }
                } else {
                    drawScaledSprite(this.graphics, x, y, this.iconImages[3], 24, 33, 23, 15);
                    break;
                }
                break;
            // Every path in case 5 ends in a `break`, so it never falls through into case 6.
            case 5:
                if (this.hitFlags[entity]) {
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
                if (this.hitFlags[entity]) {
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
        // Records the drawn position before advancing, so `spriteX` and `spriteY` lag `entityX` by
        // one move.
        this.spriteX[entity] = x;
        this.spriteY[entity] = y;
        // Movement goes 2 pixels right per pixel up. Type 7 moves at `speed + 2` but only while
        // `speed > 0`; with speed 3 it gains 10 in x and loses 5 in y. Other types move by `speed`
        // itself, so speed 0 leaves them still.
        if (this.entityTypes[entity] == 7) {
            if (this.speed > 0) {
                this.entityX[entity] = x + (2 * (this.speed + 2));
                this.entityY[entity] = this.entityY[entity] - (1 * (this.speed + 2));
            }
        } else {
            this.entityX[entity] = x + (2 * this.speed);
            this.entityY[entity] = this.entityY[entity] - (1 * this.speed);
        }
        // Leaving the screen raises `spawnFlags[spawnRequest + 2]` and clears the triggered flag so the slot can
        // trigger again.
        if (this.entityX[entity] >= this.screenWidth) {
            this.spawnFlags[spawnRequest + 2] = true;
            if (this.hitFlags[entity]) {
                this.hitFlags[entity] = false;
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
    private void drawEffect(int slot, int kind) {
        setScreenClip(this.graphics);
        if (kind == 0) {
            // Kinds 0 and 6 draw a different piece set when `standingPose` is exactly 4.
            if (this.standingPose == 4) {
                drawScaledSprite(this.graphics, this.effectX[slot], this.effectY[slot], this.buttonImages[0], 20, 20, 7, 7);
                drawScaledSprite(this.graphics, this.effectX[slot] + 8, this.effectY[slot], this.buttonImages[0], 6, 20, 3, 7);
                drawScaledSprite(this.graphics, this.effectX[slot] + 11, this.effectY[slot], this.buttonImages[0], 0, 20, 5, 7);
            } else {
                drawScaledSprite(this.graphics, this.effectX[slot], this.effectY[slot], this.buttonImages[0], 20, 20, 7, 7);
                drawScaledSprite(this.graphics, this.effectX[slot] + 8, this.effectY[slot], this.buttonImages[0], 15, 20, 5, 7);
            }
        } else if (kind == 3) {
            drawScaledSprite(this.graphics, this.effectX[slot], this.effectY[slot], this.buttonImages[0], 20, 20, 7, 7);
            // The second piece depends on `coinValue`, so it matches the 1 or 2 chosen in the
            // type 3 branch.
            if (this.coinValue == 1) {
                drawScaledSprite(this.graphics, this.effectX[slot] + 8, this.effectY[slot], this.buttonImages[0], 5, 20, 5, 7);
            } else {
                drawScaledSprite(this.graphics, this.effectX[slot] + 8, this.effectY[slot], this.buttonImages[0], 10, 20, 5, 7);
            }
        } else if (kind == 4) {
            drawScaledSprite(this.graphics, this.effectX[slot], this.effectY[slot] + 5, this.buttonImages[0], 51, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[slot], this.effectY[slot] + 13, this.buttonImages[0], 37, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[slot] + 15, this.effectY[slot] + 5, this.buttonImages[0], 27, 20, 5, 7);
            drawScaledSprite(this.graphics, this.effectX[slot] + 15, this.effectY[slot] + 13, this.buttonImages[0], 32, 20, 5, 7);
        } else if (kind == 5) {
            drawScaledSprite(this.graphics, this.effectX[slot], this.effectY[slot] + 5, this.buttonImages[0], 51, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[slot], this.effectY[slot] + 13, this.buttonImages[0], 37, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[slot] + 15, this.effectY[slot] + 5, this.buttonImages[0], 27, 20, 5, 7);
            drawScaledSprite(this.graphics, this.effectX[slot] + 15, this.effectY[slot] + 13, this.buttonImages[0], 32, 20, 5, 7);
        } else if (kind == 6) {
            if (this.standingPose == 4) {
                drawScaledSprite(this.graphics, this.effectX[slot], this.effectY[slot], this.buttonImages[0], 20, 20, 7, 7);
                drawScaledSprite(this.graphics, this.effectX[slot] + 8, this.effectY[slot], this.buttonImages[0], 10, 20, 5, 7);
                drawScaledSprite(this.graphics, this.effectX[slot] + 13, this.effectY[slot], this.buttonImages[0], 0, 20, 5, 7);
            } else {
                drawScaledSprite(this.graphics, this.effectX[slot], this.effectY[slot], this.buttonImages[0], 20, 20, 7, 7);
                drawScaledSprite(this.graphics, this.effectX[slot] + 8, this.effectY[slot], this.buttonImages[0], 6, 20, 3, 7);
                drawScaledSprite(this.graphics, this.effectX[slot] + 11, this.effectY[slot], this.buttonImages[0], 0, 20, 5, 7);
            }
        } else if (kind == 7) {
            drawScaledSprite(this.graphics, this.effectX[slot], this.effectY[slot] + 5, this.buttonImages[0], 51, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[slot], this.effectY[slot] + 13, this.buttonImages[0], 37, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[slot] + 15, this.effectY[slot] + 5, this.buttonImages[0], 27, 20, 5, 7);
            drawScaledSprite(this.graphics, this.effectX[slot] + 15, this.effectY[slot] + 13, this.buttonImages[0], 32, 20, 5, 7);
        } else if (kind == 8) {
            drawScaledSprite(this.graphics, this.effectX[slot], this.effectY[slot] + 5, this.buttonImages[0], 51, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[slot], this.effectY[slot] + 13, this.buttonImages[0], 37, 20, 14, 7);
            drawScaledSprite(this.graphics, this.effectX[slot] + 15, this.effectY[slot] + 5, this.buttonImages[0], 27, 20, 5, 7);
            drawScaledSprite(this.graphics, this.effectX[slot] + 15, this.effectY[slot] + 13, this.buttonImages[0], 32, 20, 5, 7);
        }
        // Stores the previous position, then lifts the label 2 pixels; for example, `effectY` goes
        // 50, 48, 46 on successive calls while `effectFrames` counts up.
        this.lastEffectX[slot] = this.effectX[slot];
        this.lastEffectY[slot] = this.effectY[slot];
        this.effectY[slot] -= 2;
        this.effectFrames[slot]++;
    }

    /*
     * Draws, once per call, the player figure and one moving item on an MIDP Canvas, for a field laid
     * out as a grid of anchor points baseX/baseY indexed by playerFacing and playerLane. drawPlayer picks a
     * sprite frame from state and subState and draws it offset from the current cell, usually with a
     * shadow beneath it. It records where it drew in spriteX[5]/spriteY[5] and advances subState, so
     * each call shows the next frame; a finished sequence hands state back to 0 or on to another
     * state. drawRoadsideDecor spawns an item at one of two start points, draws it, records it in slot 6 of the
     * same arrays and moves it by speed. Both methods wrap their drawing in graphics.translate(camX,
     * camY) and undo it afterwards, so graphics must be set before either is called.
     */


    // 游戏画布类

    // 按当前状态逐帧画出人物
    private void drawPlayer() {
        // Shifts the origin so all coordinates below are field coordinates; no path returns early,
        // so the matching translate at the end always runs and later drawing is not left offset.
        graphics.translate(camX, camY);

        switch (playerAction) {
            // Standing pose at the cell: frameTick parity picks one of two frames and subState is
            // not advanced, so this state repeats until something else changes state.
            case 0:
                // 画出阴影
                drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane] + 19, playerImages[0], 115, 0, 11, 6);
                // With playerPose 4 and frameTick 6 (even) the region 44,20,16,25 is drawn; with
                // frameTick 7 it is 60,20,15,25.
                if (playerPose == 4) {
                    // 画出人物形象
                    if (frameTick % 2 == 0) {
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane], playerImages[0], 44, 20, 16, 25);
                    } else {
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane], playerImages[0], 60, 20, 15, 25);
                    }
                    spriteX[5] = baseX[playerFacing][playerLane];
                    spriteY[5] = baseY[playerFacing][playerLane];
                    playerBusy = false;
                    standingPose = playerPose;
                } else {
                    // 画出人物形象
                    if (frameTick % 2 == 0) {
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane], playerImages[0], 0, 46, 13, 23);
                    } else {
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane], playerImages[0], 13, 46, 12, 23);
                    }
                    spriteX[5] = baseX[playerFacing][playerLane];
                    spriteY[5] = baseY[playerFacing][playerLane];
                    playerBusy = false;
                    standingPose = playerPose;
                }
                // Cleared on every state 0 frame, so the flag is never left set while idling.
                trickStarted = false;
                break;
            // Four frames that close in on the cell from the upper right, with offsets 20,-10 then
            // 15,-7 then 10,-5 then 5,-3; the shadow always sits 19 pixels below the figure, and
            // the last frame moves on to state 2.
            case 1:
                switch (subState) {
                    case 0:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 20, baseY[playerFacing][playerLane] + 9, playerImages[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 20, baseY[playerFacing][playerLane] - 10, playerImages[1], 0, 0, 16, 23);
                        spriteX[5] = baseX[playerFacing][playerLane] + 20;
                        spriteY[5] = baseY[playerFacing][playerLane] - 10;

                        // Only the first frame of this sequence clears runStarted.
                        if (runStarted == 1) {
                            runStarted = 0;
                        }
                        subState++;
                        break;
                    case 1:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 15, baseY[playerFacing][playerLane] + 12, playerImages[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 15, baseY[playerFacing][playerLane] - 7, playerImages[1], 16, 0, 15, 23);
                        spriteX[5] = baseX[playerFacing][playerLane] + 15;
                        spriteY[5] = baseY[playerFacing][playerLane] - 7;
                        subState++;
                        break;
                    case 2:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 10, baseY[playerFacing][playerLane] + 14, playerImages[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 10, baseY[playerFacing][playerLane] - 5, playerImages[1], 32, 0, 18, 23);
                        spriteX[5] = baseX[playerFacing][playerLane] + 10;
                        spriteY[5] = baseY[playerFacing][playerLane] - 5;
                        subState++;
                        break;
                    case 3:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 5, baseY[playerFacing][playerLane] + 16, playerImages[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 5, baseY[playerFacing][playerLane] - 3, playerImages[1], 50, 0, 15, 23);
                        spriteX[5] = baseX[playerFacing][playerLane] + 5;
                        spriteY[5] = baseY[playerFacing][playerLane] - 3;
                        // 更改人物的移动状态
                        subState = 0;
                        // subState is reset together with state, so the next call draws frame 0 of
                        // state 2.
                        playerAction = 2;
                        break;
                }
                playerBusy = false;
                break;
            // Cycles the same four frames at the cell itself; subState wraps from 3 to 0 without
            // changing state, so this loop runs until state is set elsewhere.
            case 2:
                // 画出阴影
                drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane] + 19, playerImages[0], 115, 0, 11, 6);
                switch (subState) {
                    case 0:
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane], playerImages[1], 0, 0, 16, 23);

                        if (runStarted == 1) {
                            runStarted = 0;
                        }
                        subState++;
                        break;
                    case 1:
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane], playerImages[1], 16, 0, 15, 23);
                        subState++;
                        break;
                    case 2:
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane], playerImages[1], 32, 0, 18, 23);
                        subState++;
                        break;
                    case 3:
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane], playerImages[1], 50, 0, 15, 23);
                        subState = 0;
                        break;
                }
                spriteX[5] = baseX[playerFacing][playerLane];
                spriteY[5] = baseY[playerFacing][playerLane];
                playerBusy = false;
                break;
            // Four frames that close in from the lower left, with offsets -20,+10 then -15,+7 then
            // -10,+5 then -5,+3; the shadow is 19 pixels below each, and the sequence ends in
            // state 0.
            case 3:
                switch (subState) {
                    case 0:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 20, baseY[playerFacing][playerLane] + 29, playerImages[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 20, baseY[playerFacing][playerLane] + 10, playerImages[0], 25, 45, 15, 24);
                        spriteX[5] = baseX[playerFacing][playerLane] - 20;
                        spriteY[5] = baseY[playerFacing][playerLane] + 10;

                        subState++;
                        break;
                    case 1:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 15, baseY[playerFacing][playerLane] + 26, playerImages[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 15, baseY[playerFacing][playerLane] + 7, playerImages[0], 40, 45, 15, 24);
                        spriteX[5] = baseX[playerFacing][playerLane] - 15;
                        spriteY[5] = baseY[playerFacing][playerLane] + 7;

                        subState++;
                        break;
                    case 2:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 10, baseY[playerFacing][playerLane] + 24, playerImages[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 10, baseY[playerFacing][playerLane] + 5, playerImages[0], 24, 45, 15, 24);
                        spriteX[5] = baseX[playerFacing][playerLane] - 10;
                        spriteY[5] = baseY[playerFacing][playerLane] + 5;

                        subState++;
                        break;
                    case 3:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 5, baseY[playerFacing][playerLane] + 22, playerImages[0], 115, 0, 11, 6);
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 5, baseY[playerFacing][playerLane] + 3, playerImages[0], 40, 45, 15, 24);
                        spriteX[5] = baseX[playerFacing][playerLane] - 5;
                        spriteY[5] = baseY[playerFacing][playerLane] + 3;
                        // 更改人物的移动状态
                        subState = 0;
                        playerAction = 0;
                        break;
                }
                playerBusy = false;
                break;
            // Four frames running from offset +2,+17 to -8,+7, each with its shadow 12 to 15
            // pixels below and to the right; playerPose 4 swaps in the alternate regions, and
            // playerBusy is cleared only on the last frame.
            case 4:
                switch (subState) {
                    case 0:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 14, baseY[playerFacing][playerLane] + 31, playerImages[0], 115, 0, 11, 6);
                        if (playerPose == 4) {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 2, baseY[playerFacing][playerLane] + 17, playerImages[0], 92, 25, 20, 20);
                            spriteX[5] = baseX[playerFacing][playerLane] + 2;
                            spriteY[5] = baseY[playerFacing][playerLane] + 17;
                        } else {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 2, baseY[playerFacing][playerLane] + 17, playerImages[0], 0, 0, 20, 20);
                            spriteX[5] = baseX[playerFacing][playerLane] + 2;
                            spriteY[5] = baseY[playerFacing][playerLane] + 17;
                        }

                        subState++;
                        break;
                    case 1:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 10, baseY[playerFacing][playerLane] + 28, playerImages[0], 115, 0, 11, 6);
                        if (playerPose == 4) {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane] + 13, playerImages[0], 112, 25, 21, 20);
                            spriteX[5] = baseX[playerFacing][playerLane];
                            spriteY[5] = baseY[playerFacing][playerLane] + 13;
                        } else {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane] + 13, playerImages[0], 20, 0, 18, 20);
                            spriteX[5] = baseX[playerFacing][playerLane];
                            spriteY[5] = baseY[playerFacing][playerLane] + 13;
                        }

                        subState++;
                        break;
                    case 2:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 6, baseY[playerFacing][playerLane] + 25, playerImages[0], 115, 0, 11, 6);
                        if (playerPose == 4) {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 6, baseY[playerFacing][playerLane] + 11, playerImages[0], 92, 25, 20, 20);
                            spriteX[5] = baseX[playerFacing][playerLane] - 6;
                            spriteY[5] = baseY[playerFacing][playerLane] + 11;
                        } else {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 6, baseY[playerFacing][playerLane] + 11, playerImages[0], 0, 0, 20, 20);
                            spriteX[5] = baseX[playerFacing][playerLane] - 6;
                            spriteY[5] = baseY[playerFacing][playerLane] + 11;
                        }

                        subState++;
                        break;
                    case 3:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] + 2, baseY[playerFacing][playerLane] + 22, playerImages[0], 115, 0, 11, 6);
                        if (playerPose == 4) {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 8, baseY[playerFacing][playerLane] + 7, playerImages[0], 112, 25, 21, 20);
                            spriteX[5] = baseX[playerFacing][playerLane] - 8;
                            spriteY[5] = baseY[playerFacing][playerLane] + 7;
                        } else {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 8, baseY[playerFacing][playerLane] + 7, playerImages[0], 20, 0, 18, 20);
                            spriteX[5] = baseX[playerFacing][playerLane] - 8;
                            spriteY[5] = baseY[playerFacing][playerLane] + 7;
                        }

                        // 更改人物的移动状态
                        subState = 0;
                        playerAction = 0;

                        playerBusy = false;
                        break;
                }
                break;
            // Four frames running from offset -12,-8 to 0,+2 with the shadow about 16 pixels
            // lower; like state 4, playerPose 4 swaps regions and playerBusy is cleared only on
            // the final frame.
            case 5:
                switch (subState) {
                    case 0:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 14, baseY[playerFacing][playerLane] + 8, playerImages[0], 115, 0, 11, 6);
                        if (playerPose == 4) {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 12, baseY[playerFacing][playerLane] - 8, playerImages[0], 71, 0, 20, 20);
                            spriteX[5] = baseX[playerFacing][playerLane] - 12;
                            spriteY[5] = baseY[playerFacing][playerLane] - 8;
                        } else {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 12, baseY[playerFacing][playerLane] - 8, playerImages[0], 38, 0, 16, 20);
                            spriteX[5] = baseX[playerFacing][playerLane] - 12;
                            spriteY[5] = baseY[playerFacing][playerLane] - 8;
                        }
                        subState++;
                        break;
                    case 1:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 10, baseY[playerFacing][playerLane] + 11, playerImages[0], 115, 0, 11, 6);
                        if (playerPose == 4) {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 8, baseY[playerFacing][playerLane] - 4, playerImages[0], 91, 0, 21, 20);
                            spriteX[5] = baseX[playerFacing][playerLane] - 8;
                            spriteY[5] = baseY[playerFacing][playerLane] - 4;
                        } else {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 8, baseY[playerFacing][playerLane] - 4, playerImages[0], 54, 0, 17, 20);
                            spriteX[5] = baseX[playerFacing][playerLane] - 8;
                            spriteY[5] = baseY[playerFacing][playerLane] - 4;
                        }

                        subState++;
                        break;
                    case 2:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 6, baseY[playerFacing][playerLane] + 14, playerImages[0], 115, 0, 11, 6);
                        if (playerPose == 4) {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 4, baseY[playerFacing][playerLane] - 2, playerImages[0], 71, 0, 20, 20);
                            spriteX[5] = baseX[playerFacing][playerLane] - 4;
                            spriteY[5] = baseY[playerFacing][playerLane] - 2;
                        } else {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 4, baseY[playerFacing][playerLane] - 2, playerImages[0], 38, 0, 16, 20);
                            spriteX[5] = baseX[playerFacing][playerLane] - 4;
                            spriteY[5] = baseY[playerFacing][playerLane] - 2;
                        }

                        subState++;
                        break;
                    case 3:
                        // 画出阴影
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 2, baseY[playerFacing][playerLane] + 17, playerImages[0], 115, 0, 11, 6);
                        if (playerPose == 4) {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane] + 2, playerImages[0], 91, 0, 21, 20);
                            spriteX[5] = baseX[playerFacing][playerLane];
                            spriteY[5] = baseY[playerFacing][playerLane] + 2;
                        } else {
                            drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane] + 2, playerImages[0], 54, 0, 17, 20);
                            spriteX[5] = baseX[playerFacing][playerLane];
                            spriteY[5] = baseY[playerFacing][playerLane] + 2;
                        }

                        // 更改人物的移动状态
                        subState = 0;
                        playerAction = 0;

                        playerBusy = false;
                        break;
                }
                break;
            // For playerPose 1 or 2 the pose alternates on frameTick parity and state is kept, so
            // it repeats every call; the stored x uses the -9 offset even on frames drawn at -7.
            case 6:
                // 画出阴影
                drawScaledSprite(graphics, baseX[playerFacing][playerLane], baseY[playerFacing][playerLane] + 19, playerImages[0], 115, 0, 11, 6);
                if (playerPose == 1) {
                    if (frameTick % 2 == 0) {
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 7, baseY[playerFacing][playerLane] - 3, playerImages[0], 0, 23, 21, 22);
                    } else {
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 9, baseY[playerFacing][playerLane] - 3, playerImages[0], 21, 23, 23, 22);
                    }
                    spriteX[5] = baseX[playerFacing][playerLane] - 9;
                    spriteY[5] = baseY[playerFacing][playerLane] - 3;
                } else if (playerPose == 2) {
                    if (frameTick % 2 == 0) {
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 7, baseY[playerFacing][playerLane] - 1, playerImages[0], 93, 49, 18, 20);
                    } else {
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 9, baseY[playerFacing][playerLane] - 1, playerImages[0], 111, 49, 17, 20);
                    }
                    spriteX[5] = baseX[playerFacing][playerLane] - 9;
                    spriteY[5] = baseY[playerFacing][playerLane] - 1;
                } else {
                    // Any other playerPose draws one frame and drops back to state 0 on the same
                    // call.
                    drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 3, baseY[playerFacing][playerLane] - 10, playerImages[0], 55, 54, 18, 15);
                    spriteX[5] = baseX[playerFacing][playerLane] - 3;
                    spriteY[5] = baseY[playerFacing][playerLane] - 10;
                    // 恢复为普通状态
                    playerAction = 0;
                }

                break;
            // Draws one frame with no shadow and returns to state 0 at once, so it lasts exactly
            // one call.
            case 7:
                drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 3, baseY[playerFacing][playerLane], playerImages[0], 55, 54, 18, 15);
                spriteX[5] = baseX[playerFacing][playerLane] - 3;
                spriteY[5] = baseY[playerFacing][playerLane];

                playerBusy = false;
                // 恢复为普通状态
                playerAction = 0;
                break;
            // Takes four calls: subState 0 draws the base pose, then subStates 1 to 3 draw the
            // variant pose, and the call that lifts subState from 3 to 4 resolves the action.
            case 8:
                if (subState == 0) {
                    drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 3, baseY[playerFacing][playerLane], playerImages[0], 55, 54, 18, 15);
                    spriteX[5] = baseX[playerFacing][playerLane] - 3;
                    spriteY[5] = baseY[playerFacing][playerLane];
                    subState++;
                } else if (subState > 0) {
                    // variant 0 uses the 30x21 region of playerImages[1], and any other value the
                    // 20x18 region, each with its own offset.
                    if (variant == 0) {
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 9, baseY[playerFacing][playerLane] - 16, playerImages[1], 65, 0, 30, 21);
                        spriteX[5] = baseX[playerFacing][playerLane] - 9;
                        spriteY[5] = baseY[playerFacing][playerLane] - 16;
                    } else {
                        drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 3, baseY[playerFacing][playerLane] - 13, playerImages[1], 96, 0, 20, 18);
                        spriteX[5] = baseX[playerFacing][playerLane] - 3;
                        spriteY[5] = baseY[playerFacing][playerLane] - 13;
                    }
                    subState++;
                    if (subState > 3) {
                        // The success branch ends the action directly in state 0; the failure
                        // branch below goes on to state 9 instead.
                        if (hitFlags[8]) {
                            lessonTricks++;
                            subState = 0;
                            playerAction = 0;
                            trickStarted = false;
                            hitFlags[8] = false;
                            playerBusy = false;
                            // The row record and the reward are skipped when eventActive is true;
                            // the state reset above still happens.
                            if (!eventActive) {
                                // 记录该行的效果
                                effectType[playerFacing] = 6;
                                effectX[playerFacing] = baseX[playerFacing][playerLane] - 3;
                                effectY[playerFacing] = baseY[playerFacing][playerLane] - 5;
                                effectFrames[playerFacing] = 1;
                                // With standingPose 0, stats[6] rises by 10 and score by 20; with any
                                // other standingPose both double, to 20 and 40.
                                if (standingPose == 0) {
                                    stats[6] += 10;
                                    score += 20;
                                } else {
                                    stats[6] += 20;
                                    score += 40;
                                }
                            }
                        } else {
                            // State 9 releases only once frameTick exceeds 3, so starting it at -1
                            // gives the pause the same start whatever value it had before;
                            // subState stays at 4 until state 9 resets it.
                            frameTick = -1;
                            savedMoveSpeed = speed;
                            // Speed 0 freezes the item in drawRoadsideDecor for the length of the pause.
                            speed = 0;
                            playerAction = 9;

                            hitFlags[8] = false;
                            if (!eventActive) {
                                // 记录该行的效果
                                effectType[playerFacing] = 8;
                                effectX[playerFacing] = baseX[playerFacing][playerLane] - 3;
                                effectY[playerFacing] = baseY[playerFacing][playerLane] - 5;
                                effectFrames[playerFacing] = 1;
                                // These decrements have no lower bound in this method.
                                stats[2] -= 3;
                                stats[3] -= 5;
                            }
                        }
                    }
                }
                break;
            // Holds one pose every call; once frameTick is above 3 and gameOver is false it
            // restores speed from savedMoveSpeed and returns to state 0.
            case 9:
                drawScaledSprite(graphics, baseX[playerFacing][playerLane] - 6, baseY[playerFacing][playerLane] + 2, playerImages[0], 73, 50, 19, 19);
                spriteX[5] = baseX[playerFacing][playerLane] - 6;
                spriteY[5] = baseY[playerFacing][playerLane] + 2;
                // 停顿几帧后恢复速度和普通状态
                if (frameTick > 3 && !gameOver) {
                    subState = 0;
                    speed = savedMoveSpeed;
                    playerAction = 0;
                    trickStarted = false;
                    playerBusy = false;
                }
                break;
        }
        // Undoes the translate from the start; the amounts must match so later drawing with this
        // Graphics is not shifted.
        graphics.translate(-camX, -camY);
    }

    // 画出移动的物品
    private void drawRoadsideDecor() {
        // Same camera shift as drawPlayer, undone at the end of this method.
        graphics.translate(camX, camY);
        if (spawnFlags[0]) {
            // 随机选择物品种类和起始位置
            roadsideType[0] = (random.nextInt() >>> 1) % 2;
            // Kind 0 starts at entry 9 of spawnX/spawnY and kind 1 at entry 10.
            if (roadsideType[0] == 0) {
                roadsideX[0] = spawnX[9];
                roadsideY[0] = spawnY[9];
            } else {
                roadsideX[0] = spawnX[10];
                roadsideY[0] = spawnY[10];
            }
            // Cleared so the kind and start point are chosen once per trip, not on every frame.
            spawnFlags[0] = false;
        }
        // Kind 0 uses a 10x19 region and kind 1 a 16x53 region of iconImages[2]; daytime picks
        // the left-hand column of each pair.
        if (roadsideType[0] == 0) {
            if (daytime) {
                drawScaledSprite(graphics, roadsideX[0], roadsideY[0], iconImages[2], 32, 26, 10, 19);
            } else {
                drawScaledSprite(graphics, roadsideX[0], roadsideY[0], iconImages[2], 42, 26, 10, 19);
            }
        } else {
            if (daytime) {
                drawScaledSprite(graphics, roadsideX[0], roadsideY[0], iconImages[2], 0, 0, 16, 53);
            } else {
                drawScaledSprite(graphics, roadsideX[0], roadsideY[0], iconImages[2], 16, 0, 16, 53);
            }
        }
        // Recorded before moving, so slot 6 holds the position drawn on this frame.
        spriteX[6] = roadsideX[0];
        spriteY[6] = roadsideY[0];
        // 更新物品的移动坐标
        roadsideX[0] += 2 * speed;
        roadsideY[0] -= 1 * speed;
        // 超出边界后重新生成
        if (roadsideX[0] >= 120) {
            spawnFlags[0] = true;
        }
        graphics.translate(-camX, -camY);
    }

    /*
     * Runs one frame of a single item that drifts diagonally across the canvas and, once struck, opens
     * a paged text dialog chosen by its type and by flow. updateRoadsideBuilding works in a fixed order. It
     * spawns a new item when spawnFlags[1] is set, tests any pending hit request against the item's
     * horizontal span, draws the item and its dialog, then moves the item and schedules a respawn once
     * it passes screenWidth. All state lives in public fields shared with the rest of the canvas, and
     * graphics must be assigned before each call. Dialog text is filled in by buildPage and read back
     * through the static lines vector by the paging loops.
     */

    /**
     * Called once per frame. The spawn, hit and draw steps must run in this order: a freshly
     * spawned item is hit-tested and drawn in the same call, and the move happens only after
     * drawing, so each frame shows the position from before its own move.
     */
    private void updateRoadsideBuilding() {
        // Spawn step: runs only on the first frame after the previous item left the screen, or on
        // the first frame while the flag is still set initially.
        if (spawnFlags[1]) {
            // pick the next item type at random
            roadsideType[1] = (random.nextInt() >>> 1) % 9;
            // With a reward pending, a rolled 1 is rerolled into 2 to 8. None of the remaps below
            // produce 1, so no type 1 item appears while contestTier is non-zero.
            if (contestTier != 0 && roadsideType[1] == 1) {
                roadsideType[1] = (random.nextInt() >>> 1) % 7 + 2;
            }
            // Remaps the roll by unlock state. The switch runs once, so a 2 that becomes 4 does
            // not then go on to become 6.
            switch (roadsideType[1]) {
                case 2:
                    // A 2 stays 2 only with achieved[1] set, achieved[2] clear and stats[0] at
                    // least 5. With nothing unlocked it becomes 4, with only achieved[0] it
                    // becomes 3, and in every other state it falls back to 0.
                    if (achieved[1] && !achieved[2] && stats[0] >= 5) {
                        break;
                    }
                    if (!achieved[0] && !achieved[1]) {
                        roadsideType[1] = 4;
                        break;
                    }
                    if (achieved[0] && !achieved[1]) {
                        roadsideType[1] = 3;
                        break;
                    }
                    roadsideType[1] = 0;
                    break;
                case 4:
                    // Once achieved[0] is set, every rolled 4 is replaced by 6.
                    if (achieved[0]) {
                        roadsideType[1] = 6;
                    }
                    break;
                case 5:
                    // The spawn step always turns a rolled 5 into 7.
                    roadsideType[1] = 7;
                    break;
                default:
                    break;
            }
            // Start point from the window tables: for example type 3 starts at spawnX[14],
            // spawnY[14], and type 8 at entry 27.
            if (roadsideType[1] == 8) {
                roadsideX[1] = spawnX[27];
                roadsideY[1] = spawnY[27];
            } else {
                int index = roadsideType[1] + 11;
                roadsideX[1] = spawnX[index];
                roadsideY[1] = spawnY[index];
            }
            // Cleared so that only one type is rolled per pass across the screen.
            spawnFlags[1] = false;
        }

        // check whether the item was hit
        if (hitFlags[5] && roadsideType[1] != 0 && !hitFlags[6]) {
            // Right edge of the item. With roadsideX[1] = 100 and a width of 20, a target x of 110
            // hits, while 100 and 120 miss because both comparisons are strict. Type 0 items and
            // items already hit skip this test entirely.
            int hitRight = roadsideX[1] + hitWidths[roadsideType[1] + 7];
            if (baseX[playerFacing][playerLane] < hitRight
                    && baseX[playerFacing][playerLane] > roadsideX[1]
                    && !visitorActive) {
                // The current speed is kept in savedMoveSpeed before being zeroed. Zeroing
                // freezes the item in place for the whole dialog.
                savedMoveSpeed = speed;
                speed = 0;
                // hitFlags[6] blocks further hits on this item, and hitFlags[7] makes the drawing
                // switch below show the item's dialog.
                hitFlags[6] = true;
                hitFlags[7] = true;
                eventType = roadsideType[1];

                // A type 3 hit earns the bonus only with achieved[0] set, achieved[1] clear and
                // stats[0] at least 3. For example, stats[0] = 2 gives a plain hit with a
                // random popupType.
                boolean bonus = (eventType == 3
                        && achieved[0]
                        && !achieved[1]
                        && stats[0] >= 3);
                if (bonus) {
                    bonusMode = 1;
                } else {
                    bonusMode = 0;
                    // Same unsigned-shift roll as the spawn step, giving 0 to 4.
                    popupType = (random.nextInt() >>> 1) % 5;
                }
            }
            // The request is consumed whether or not it hit, so each request tests the item
            // exactly once.
            hitFlags[5] = false;
        }

        // horizontal shift of the option label, per character
        if (language == 1) {
            arrowOffset = 0;
        } else if (language == 2) {
            arrowOffset = -20;
        } else if (language != 3 && language != 5) {
            if (language != 4 && language != 6) {
                if (language == 6) {
                    arrowOffset = 8;
                }
            } else {
                arrowOffset = -30;
            }
        } else {
            arrowOffset = -14;
        }

        // Each case first draws its sprite in world space by translating graphics by the camera
        // and then back. This must be undone before the dialog so boxes and text use screen
        // coordinates. While hitFlags[7] is set, the case then draws the dialog page chosen by
        // flow.
        switch (roadsideType[1]) {

            case 0:
                graphics.translate(camX, camY);
                // The two calls differ only in their fourth argument (0 or 16), so daytime
                // alternates between them.
                if (daytime) {
                    drawScaledSprite(graphics, roadsideX[1], roadsideY[1], iconImages[2], 0, 0, 16, 53);
                } else {
                    drawScaledSprite(graphics, roadsideX[1], roadsideY[1], iconImages[2], 16, 0, 16, 53);
                }
                graphics.translate(-camX, -camY);
                break;

            case 1:
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, roadsideX[1], roadsideY[1], iconImages[2], 32, 0, 18, 26);
                graphics.translate(-camX, -camY);

                // Until the item is hit, the sprite is all a type 1 item draws.
                if (!hitFlags[7]) break;

                // Purchase check. It is charged once, because every successful purchase moves
                // contestTier above 1 and the next frame skips this block.
                if (contestTier == 1) {
                    // the reward depends on the progress level and costs points
                    if (stats[0] >= 8 && stats[0] <= 14 && stats[1] >= 20) {
                        stats[1] -= 20;
                        contestTier = 3;
                    } else if (stats[0] > 14 && stats[0] <= 21 && stats[1] >= 50) {
                        stats[1] -= 50;
                        contestTier = 4;
                    } else if (stats[0] > 21 && stats[0] <= 28 && stats[1] >= 80) {
                        stats[1] -= 80;
                        contestTier = 5;
                    } else if (stats[0] > 28 && stats[0] <= 35 && stats[1] >= 100) {
                        stats[1] -= 100;
                        contestTier = 6;
                    } else if (stats[0] > 35 && stats[0] <= 42 && stats[1] >= 150) {
                        stats[1] -= 150;
                        contestTier = 7;
                    } else if (stats[0] > 42 && stats[1] >= 200) {
                        if (equipped[0] == 11) {
                            stats[1] -= 200;
                            contestTier = 8;
                        } else {
                            cursorPos = 5;
                        }
                    } else {
                        // Reached when stats[0] is below 8 or the balance is short. For
                        // example, stats[0] = 17 with stats[1] = 40 gives flow 3 and cancels
                        // the pending reward.
                        if (stats[0] < 8) {
                            cursorPos = 2;
                        } else {
                            cursorPos = 3;
                        }
                        contestTier = 0;
                    }
                    // Any tier bought (3 to 8) shows the flow 4 page.
                    if (contestTier > 1) {
                        cursorPos = 4;
                    }
                }

                // A locked dialog still leaves the sprite and the purchase result in place; it
                // only skips drawing the text.
                if (dialogLocked) break;

                // Reset on every dialog frame, not just the first.
                subState = 0;
                frameTick = 1;

                if (cursorPos == 0) {
                    // Without achieved[3], flow jumps to 6. The else-if chain has already been
                    // passed, so page 165 first appears on the next frame, while this frame draws
                    // only the readString(252) line at the end of the case.
                    if (achieved[3]) {
                        // Text is built once per needsRedraw request rather than every frame. All
                        // six characters pass the same arguments here.
                        if (needsRedraw) {
                            switch (language) {
                                case 1: buildPage(146, 146, 60, panelHeight - 140, 15); break;
                                case 2: buildPage(146, 146, 60, panelHeight - 140, 15); break;
                                case 3: buildPage(146, 146, 60, panelHeight - 140, 15); break;
                                case 4: buildPage(146, 146, 60, panelHeight - 140, 15); break;
                                case 5: buildPage(146, 146, 60, panelHeight - 140, 15); break;
                                case 6: buildPage(146, 146, 60, panelHeight - 140, 15); break;
                            }
                            needsRedraw = false;
                        }

                        drawDialogBox(offsetX - 10, offsetY2, 140, 100);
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

                        // Title row chosen by stats[0] in steps of 7 (up to 14, 21, 28, 35,
                        // 42), drawing strings 147 to 151, and a final row above 42.
                        if (stats[0] <= 14) {
                            drawText(graphics, readString(147), 60 + offsetX, 70 + offsetY2, 17);
                        } else if (stats[0] <= 21) {
                            drawText(graphics, readString(148), 60 + offsetX, 70 + offsetY2, 17);
                        } else if (stats[0] <= 28) {
                            drawText(graphics, readString(149), 60 + offsetX, 70 + offsetY2, 17);
                        } else if (stats[0] <= 35) {
                            drawText(graphics, readString(150), 60 + offsetX, 70 + offsetY2, 17);
                        } else if (stats[0] <= 42) {
                            drawText(graphics, readString(151), 60 + offsetX, 70 + offsetY2, 17);
                        } else {
                            // Above 42, character 4 gets a fixed two-line title placed higher than
                            // the usual row; every other character reads string 152.
                            if (language == 4) {
                                drawText(graphics, "[Profesional del", 60 + offsetX, 50 + offsetY2, 17);
                                drawText(graphics, "medio tubo]", 60 + offsetX, 65 + offsetY2, 17);
                            } else {
                                drawText(graphics, readString(152), 60 + offsetX, 65 + offsetY2, 17);
                            }
                        }
                    } else {
                        cursorPos = 6;
                    }

                } else if (cursorPos == 1) {
                    // Second page: rebuilt from 153, then a progress-dependent row (154 to 159)
                    // and a fixed row from string 160.
                    if (needsRedraw) {
                        switch (language) {
                            case 1: buildPage(153, 153, 60, panelHeight - 140, 15); break;
                            case 2: buildPage(153, 153, 60, panelHeight - 140, 15); break;
                            case 3: buildPage(153, 153, 60, panelHeight - 140, 15); break;
                            case 4: buildPage(153, 153, 60, panelHeight - 140, 15); break;
                            case 5: buildPage(153, 153, 60, panelHeight - 140, 15); break;
                            case 6: buildPage(153, 153, 60, panelHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                    }

                    if (stats[0] <= 14) {
                        drawText(graphics, readString(154), 60 + offsetX, 61 + offsetY2, 17);
                    } else if (stats[0] <= 21) {
                        drawText(graphics, readString(155), 60 + offsetX, 61 + offsetY2, 17);
                    } else if (stats[0] <= 28) {
                        drawText(graphics, readString(156), 60 + offsetX, 61 + offsetY2, 17);
                    } else if (stats[0] <= 35) {
                        drawText(graphics, readString(157), 60 + offsetX, 61 + offsetY2, 17);
                    } else if (stats[0] <= 42) {
                        drawText(graphics, readString(158), 60 + offsetX, 61 + offsetY2, 17);
                    } else {
                        drawText(graphics, readString(159), 60 + offsetX, 61 + offsetY2, 17);
                    }
                    drawText(graphics, readString(160), 60 + offsetX, 76 + offsetY2, 17);

                } else if (cursorPos == 2) {
                    // Flows 2 to 6 show only their text page, built from 161 to 165 in turn, plus
                    // the readString(252) line drawn after the chain.
                    if (needsRedraw) {
                        switch (language) {
                            case 1: buildPage(161, 161, 60, panelHeight - 140, 15); break;
                            case 2: buildPage(161, 161, 60, panelHeight - 140, 15); break;
                            case 3: buildPage(161, 161, 60, panelHeight - 140, 15); break;
                            case 4: buildPage(161, 161, 60, panelHeight - 140, 15); break;
                            case 5: buildPage(161, 161, 60, panelHeight - 140, 15); break;
                            case 6: buildPage(161, 161, 60, panelHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                    }

                } else if (cursorPos == 3) {
                    if (needsRedraw) {
                        switch (language) {
                            case 1: buildPage(162, 162, 60, panelHeight - 140, 15); break;
                            case 2: buildPage(162, 162, 60, panelHeight - 140, 15); break;
                            case 3: buildPage(162, 162, 60, panelHeight - 140, 15); break;
                            case 4: buildPage(162, 162, 60, panelHeight - 140, 15); break;
                            case 5: buildPage(162, 162, 60, panelHeight - 140, 15); break;
                            case 6: buildPage(162, 162, 60, panelHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                    }

                } else if (cursorPos == 4) {
                    if (needsRedraw) {
                        switch (language) {
                            case 1: buildPage(163, 163, 60, panelHeight - 140, 15); break;
                            case 2: buildPage(163, 163, 60, panelHeight - 140, 15); break;
                            case 3: buildPage(163, 163, 60, panelHeight - 140, 15); break;
                            case 4: buildPage(163, 163, 60, panelHeight - 140, 15); break;
                            case 5: buildPage(163, 163, 60, panelHeight - 140, 15); break;
                            case 6: buildPage(163, 163, 60, panelHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                    }

                } else if (cursorPos == 5) {
                    if (needsRedraw) {
                        switch (language) {
                            case 1: buildPage(164, 164, 60, panelHeight - 140, 15); break;
                            case 2: buildPage(164, 164, 60, panelHeight - 140, 15); break;
                            // For flow 5, characters 3 and 6 pass x 40 and panelHeight - 120
                            // instead of 60 and panelHeight - 140. The lines are also drawn 5
                            // pixels higher than on the other pages.
                            case 3: buildPage(164, 164, 40, panelHeight - 120, 15); break;
                            case 4: buildPage(164, 164, 60, panelHeight - 140, 15); break;
                            case 5: buildPage(164, 164, 60, panelHeight - 140, 15); break;
                            case 6: buildPage(164, 164, 40, panelHeight - 120, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                    }

                    // Clears the pending reward, which ends the repeated top-tier check that left
                    // contestTier at 1.
                    contestTier = 0;

                } else if (cursorPos == 6) {
                    if (needsRedraw) {
                        switch (language) {
                            case 1: buildPage(165, 165, 60, panelHeight - 140, 15); break;
                            case 2: buildPage(165, 165, 60, panelHeight - 140, 15); break;
                            case 3: buildPage(165, 165, 60, panelHeight - 140, 15); break;
                            case 4: buildPage(165, 165, 60, panelHeight - 140, 15); break;
                            case 5: buildPage(165, 165, 60, panelHeight - 140, 15); break;
                            case 6: buildPage(165, 165, 60, panelHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                    }

                    // Clearing contestTier here also means a later type 1 item can be spawned
                    // again.
                    contestTier = 0;
                }

                // Only the first page shows the button with readString(250), shifted by
                // arrowOffset. Flow 1 draws neither the button nor the extra line, and flows 2 to 6
                // add the readString(252) line.
                if (cursorPos < 1) {
                    drawScaledSprite(graphics, 100 + offsetX, 85 + offsetY2, buttonImages[0], 65, 5, 24, 7);
                    drawText(graphics, readString(250), 93 + offsetX + arrowOffset, 80 + offsetY2, 20);
                    break;
                }
                if (cursorPos > 1) {
                    drawText(graphics, readString(252), 55 + offsetX, 80 + offsetY2, 17);
                }
                break;

            // Type 2 has two pages: 142 for flow 0 and the range 143 to 145 for flow 1. Other flow
            // values draw no text.
            case 2:
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, roadsideX[1], roadsideY[1], iconImages[2], 50, 0, 26, 31);
                graphics.translate(-camX, -camY);
                if (hitFlags[7] && !dialogLocked) {
                    subState = 0;
                    frameTick = 1;
                    if (cursorPos == 0) {
                        if (needsRedraw) {
                            switch (language) {
                                // Characters 1 and 5 pass x 60; the others pass 40. The lines are
                                // drawn at the -30 offset.
                                case 1: buildPage(142, 142, 60, panelHeight - 120, 15); break;
                                case 2: buildPage(142, 142, 40, panelHeight - 120, 15); break;
                                case 3: buildPage(142, 142, 40, panelHeight - 120, 15); break;
                                case 4: buildPage(142, 142, 40, panelHeight - 120, 15); break;
                                case 5: buildPage(142, 142, 60, panelHeight - 120, 15); break;
                                case 6: buildPage(142, 142, 40, panelHeight - 120, 15); break;
                            }
                            needsRedraw = false;
                        }

                        drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                        for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                            if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                break;
                            }
                            currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                            drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                        }
                    } else if (cursorPos == 1) {
                        if (needsRedraw) {
                            switch (language) {
                                // The first two arguments differ here, so buildPage receives the
                                // range 143 to 145 rather than a single entry.
                                case 1: buildPage(143, 145, 60, panelHeight - 140, 15); break;
                                case 2: buildPage(143, 145, 60, panelHeight - 140, 15); break;
                                case 3: buildPage(143, 145, 60, panelHeight - 140, 15); break;
                                case 4: buildPage(143, 145, 60, panelHeight - 140, 15); break;
                                case 5: buildPage(143, 145, 60, panelHeight - 140, 15); break;
                                case 6: buildPage(143, 145, 60, panelHeight - 140, 15); break;
                            }
                            needsRedraw = false;
                        }

                        drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                        for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                            if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                break;
                            }
                            currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                            drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                        }
                    }
                    // Only flow 0 shows the button; this case has no readString(252) line.
                    if (cursorPos < 1) {
                        drawScaledSprite(graphics, 100 + offsetX, 85 + offsetY2, buttonImages[0], 65, 5, 24, 7);
                        drawText(graphics, readString(250), 93 + offsetX + arrowOffset, 80 + offsetY2, 20);
                    }
                }
                break;

            // Type 3 takes one of two dialogs, chosen by bonusMode from the hit test.
            case 3:
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, roadsideX[1], roadsideY[1], iconImages[2], 76, 0, 11, 34);
                graphics.translate(-camX, -camY);
                if (hitFlags[7]) {
                    // The non-bonus path shows one text page and the readString(252) line, then
                    // leaves the case. It does this without checking dialogLocked or resetting
                    // selection and frameTick.
                    if (bonusMode == 0) {
                        popupType = 4;
                        if (popupType == 0) {
                            if (needsRedraw) {
                                switch (language) {
                                    case 1: buildPage(115, 115, 60, panelHeight - 120, 15); break;
                                    case 2: buildPage(115, 115, 60, panelHeight - 120, 15); break;
                                    case 3: buildPage(115, 115, 60, panelHeight - 120, 15); break;
                                    case 4: buildPage(115, 115, 60, panelHeight - 120, 15); break;
                                    case 5: buildPage(115, 115, 60, panelHeight - 120, 15); break;
                                    case 6: buildPage(115, 115, 60, panelHeight - 120, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                            }
                        } else if (popupType == 1) {
                            if (needsRedraw) {
                                switch (language) {
                                    case 1: buildPage(116, 116, 60, panelHeight - 120, 15); break;
                                    case 2: buildPage(116, 116, 60, panelHeight - 120, 15); break;
                                    case 3: buildPage(116, 116, 60, panelHeight - 120, 15); break;
                                    case 4: buildPage(116, 116, 60, panelHeight - 120, 15); break;
                                    case 5: buildPage(116, 116, 60, panelHeight - 120, 15); break;
                                    case 6: buildPage(116, 116, 60, panelHeight - 120, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                            }
                        } else if (popupType == 2) {
                            if (needsRedraw) {
                                switch (language) {
                                    case 1: buildPage(117, 117, 60, panelHeight - 120, 15); break;
                                    case 2: buildPage(117, 117, 60, panelHeight - 120, 15); break;
                                    case 3: buildPage(117, 117, 60, panelHeight - 120, 15); break;
                                    case 4: buildPage(117, 117, 60, panelHeight - 120, 15); break;
                                    case 5: buildPage(117, 117, 60, panelHeight - 120, 15); break;
                                    case 6: buildPage(117, 117, 60, panelHeight - 120, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                            }
                        } else if (popupType == 3) {
                            if (needsRedraw) {
                                switch (language) {
                                    case 1: buildPage(118, 118, 60, panelHeight - 120, 15); break;
                                    case 2: buildPage(118, 118, 60, panelHeight - 120, 15); break;
                                    case 3: buildPage(118, 118, 40, panelHeight - 120, 15); break;
                                    case 4: buildPage(118, 118, 60, panelHeight - 120, 15); break;
                                    case 5: buildPage(118, 118, 60, panelHeight - 120, 15); break;
                                    case 6: buildPage(118, 118, 60, panelHeight - 120, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                            }
                        } else if (popupType == 4) {
                            if (needsRedraw) {
                                switch (language) {
                                    case 1: buildPage(119, 119, 60, panelHeight - 120, 15); break;
                                    case 2: buildPage(119, 119, 60, panelHeight - 120, 15); break;
                                    case 3: buildPage(119, 119, 40, panelHeight - 120, 15); break;
                                    case 4: buildPage(119, 119, 60, panelHeight - 120, 15); break;
                                    case 5: buildPage(119, 119, 60, panelHeight - 120, 15); break;
                                    case 6: buildPage(119, 119, 60, panelHeight - 120, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawDialogBox(offsetX - 10, offsetY2, 140, 100);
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
                        subState = 0;
                        frameTick = 1;
                        if (cursorPos == 0) {
                            if (needsRedraw) {
                                switch (language) {
                                    case 1: buildPage(120, 120, 60, panelHeight - 120, 15); break;
                                    case 2: buildPage(120, 120, 60, panelHeight - 120, 15); break;
                                    case 3: buildPage(120, 120, 60, panelHeight - 120, 15); break;
                                    case 4: buildPage(120, 120, 60, panelHeight - 120, 15); break;
                                    case 5: buildPage(120, 120, 60, panelHeight - 120, 15); break;
                                    case 6: buildPage(120, 120, 60, panelHeight - 120, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                            }
                        } else if (cursorPos == 1) {
                            if (needsRedraw) {
                                switch (language) {
                                    case 1: buildPage(121, 121, 60, panelHeight - 140, 15); break;
                                    case 2: buildPage(121, 121, 60, panelHeight - 140, 15); break;
                                    case 3: buildPage(121, 121, 60, panelHeight - 140, 15); break;
                                    case 4: buildPage(121, 121, 60, panelHeight - 140, 15); break;
                                    case 5: buildPage(121, 121, 60, panelHeight - 140, 15); break;
                                    case 6: buildPage(121, 121, 60, panelHeight - 140, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                            }
                        } else if (cursorPos == 2) {
                            if (needsRedraw) {
                                switch (language) {
                                    case 1: buildPage(122, 124, 60, panelHeight - 140, 15); break;
                                    case 2: buildPage(122, 124, 60, panelHeight - 140, 15); break;
                                    // Character 3 alone passes panelHeight - 120 for this range.
                                    case 3: buildPage(122, 124, 60, panelHeight - 120, 15); break;
                                    case 4: buildPage(122, 124, 60, panelHeight - 140, 15); break;
                                    case 5: buildPage(122, 124, 60, panelHeight - 140, 15); break;
                                    case 6: buildPage(122, 124, 60, panelHeight - 140, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                            for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                                if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                                    break;
                                }
                                currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                                drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                            }
                        } else if (cursorPos == 3) {
                            if (needsRedraw) {
                                switch (language) {
                                    case 1: buildPage(125, 125, 60, panelHeight - 140, 15); break;
                                    case 2: buildPage(125, 125, 60, panelHeight - 140, 15); break;
                                    case 3: buildPage(125, 125, 60, panelHeight - 140, 15); break;
                                    case 4: buildPage(125, 125, 60, panelHeight - 140, 15); break;
                                    case 5: buildPage(125, 125, 60, panelHeight - 140, 15); break;
                                    case 6: buildPage(125, 125, 60, panelHeight - 140, 15); break;
                                }
                                needsRedraw = false;
                            }

                            drawDialogBox(offsetX - 10, offsetY2, 140, 100);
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
                        if (cursorPos < 2) {
                            drawScaledSprite(graphics, 100 + offsetX, 85 + offsetY2, buttonImages[0], 65, 5, 24, 7);
                            drawText(graphics, readString(250), 93 + offsetX + arrowOffset, 80 + offsetY2, 20);
                            break;
                        }
                        if (cursorPos == 3) {
                            drawText(graphics, readString(252), 55 + offsetX, 75 + offsetY2, 17);
                        }
                    }
                }
                break;

            // Type 4 uses the same four-page layout as the type 3 bonus dialog, built from 109,
            // 110, the range 111 to 113, and 114.
            case 4:
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, roadsideX[1], roadsideY[1], iconImages[2], 87, 0, 9, 32);
                graphics.translate(-camX, -camY);
                if (!hitFlags[7] || dialogLocked) {
                    break;
                }
                subState = 0;
                frameTick = 1;
                if (cursorPos == 0) {
                    if (needsRedraw) {
                        switch (language) {
                            case 1: buildPage(109, 109, 60, panelHeight - 120, 15); break;
                            case 2: buildPage(109, 109, 60, panelHeight - 120, 15); break;
                            // Character 3 passes x 40 on the first page. On the flow 2 page it
                            // passes 50 with panelHeight - 120.
                            case 3: buildPage(109, 109, 40, panelHeight - 120, 15); break;
                            case 4: buildPage(109, 109, 60, panelHeight - 120, 15); break;
                            case 5: buildPage(109, 109, 60, panelHeight - 120, 15); break;
                            case 6: buildPage(109, 109, 60, panelHeight - 120, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                    }
                } else if (cursorPos == 1) {
                    if (needsRedraw) {
                        switch (language) {
                            case 1: buildPage(110, 110, 60, panelHeight - 140, 15); break;
                            case 2: buildPage(110, 110, 60, panelHeight - 140, 15); break;
                            case 3: buildPage(110, 110, 60, panelHeight - 140, 15); break;
                            case 4: buildPage(110, 110, 60, panelHeight - 140, 15); break;
                            case 5: buildPage(110, 110, 60, panelHeight - 140, 15); break;
                            case 6: buildPage(110, 110, 60, panelHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 30, 17);
                    }
                } else if (cursorPos == 2) {
                    if (needsRedraw) {
                        switch (language) {
                            case 1: buildPage(111, 113, 60, panelHeight - 140, 15); break;
                            case 2: buildPage(111, 113, 60, panelHeight - 140, 15); break;
                            case 3: buildPage(111, 113, 50, panelHeight - 120, 15); break;
                            case 4: buildPage(111, 113, 60, panelHeight - 140, 15); break;
                            case 5: buildPage(111, 113, 60, panelHeight - 140, 15); break;
                            case 6: buildPage(111, 113, 60, panelHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
                    for (int ln = 1; ln < linesPerPage + 1; ++ln) {
                        if (ln + linesPerPage * pageIndex >= lineCount + 1) {
                            break;
                        }
                        currentLine = (String) lines.elementAt(ln + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + ln * 15 - 25, 17);
                    }
                } else if (cursorPos == 3) {
                    if (needsRedraw) {
                        switch (language) {
                            case 1: buildPage(114, 114, 60, panelHeight - 140, 15); break;
                            case 2: buildPage(114, 114, 60, panelHeight - 140, 15); break;
                            case 3: buildPage(114, 114, 60, panelHeight - 140, 15); break;
                            case 4: buildPage(114, 114, 60, panelHeight - 140, 15); break;
                            case 5: buildPage(114, 114, 60, panelHeight - 140, 15); break;
                            case 6: buildPage(114, 114, 60, panelHeight - 140, 15); break;
                        }
                        needsRedraw = false;
                    }

                    drawDialogBox(offsetX - 10, offsetY2, 140, 100);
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
                if (cursorPos < 2) {
                    drawScaledSprite(graphics, 100 + offsetX, 85 + offsetY2, buttonImages[0], 65, 5, 24, 7);
                    drawText(graphics, readString(250), 93 + offsetX + arrowOffset, 80 + offsetY2, 20);
                    break;
                }
                if (cursorPos == 3) {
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
                subState = 0;
                frameTick = 1;
                drawDialogBox(20 + offsetX, 25 + offsetY2, 80, 42);
                drawText(graphics, readString(44), 60 + offsetX, 29 + offsetY2, 17);
                drawText(graphics, readString(45), 60 + offsetX, 45 + offsetY2, 17);
                break;

            // Types 6 to 8 draw a whole arts image at the item's world position, then the same
            // small two-string box as type 5 once hit.
            case 6:
                setScreenClip(graphics);
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, roadsideX[1], roadsideY[1], shopImages[1], 0, 0, shopImages[1].getWidth(), shopImages[1].getHeight());
                graphics.translate(-camX, -camY);
                if (!hitFlags[7] || dialogLocked) {
                    break;
                }
                subState = 0;
                frameTick = 1;
                drawDialogBox(20 + offsetX, 25 + offsetY2, 80, 42);
                drawText(graphics, readString(44), 60 + offsetX, 29 + offsetY2, 17);
                drawText(graphics, readString(45), 60 + offsetX, 45 + offsetY2, 17);
                break;

            case 7:
                setScreenClip(graphics);
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, roadsideX[1], roadsideY[1], shopImages[0], 0, 0, shopImages[0].getWidth(), shopImages[0].getHeight());
                graphics.translate(-camX, -camY);
                if (!hitFlags[7] || dialogLocked) {
                    break;
                }
                subState = 0;
                frameTick = 1;
                drawDialogBox(20 + offsetX, 25 + offsetY2, 80, 42);
                drawText(graphics, readString(44), 60 + offsetX, 29 + offsetY2, 17);
                drawText(graphics, readString(45), 60 + offsetX, 45 + offsetY2, 17);
                break;

            case 8:
                setScreenClip(graphics);
                graphics.translate(camX, camY);
                drawScaledSprite(graphics, roadsideX[1], roadsideY[1], shopImages[1], 0, 0, shopImages[1].getWidth(), shopImages[1].getHeight());
                graphics.translate(-camX, -camY);
                if (!hitFlags[7] || dialogLocked) {
                    break;
                }
                subState = 0;
                frameTick = 1;
                drawDialogBox(20 + offsetX, 25 + offsetY2, 80, 42);
                drawText(graphics, readString(44), 60 + offsetX, 29 + offsetY2, 17);
                drawText(graphics, readString(45), 60 + offsetX, 45 + offsetY2, 17);
                break;

            default:
                break;
        }

        // move the item; once it leaves the screen a new one is spawned
        spriteX[7] = roadsideX[1];
        spriteY[7] = roadsideY[1];
        // The item moves 2 pixels right per pixel up. For example, speed 3 takes it from
        // (100, 50) to (106, 47); after a hit speed is 0, so it stays put.
        roadsideX[1] = roadsideX[1] + 2 * speed;
        roadsideY[1] = roadsideY[1] - 1 * speed;
        // Leaving the right edge schedules a respawn. It also clears hitFlags[6] so the next item
        // can be hit, but leaves hitFlags[7] as it is.
        if (roadsideX[1] >= screenWidth) {
            spawnFlags[1] = true;
            hitFlags[6] = false;
            eventType = 0;
        }
    }

    /*
     * Draws an item shop or inventory panel on a MIDP Canvas and applies the effects of the items
     * chosen in it. Items are numbered 0..27. Items 0-7 are consumed and add to stats[1], stats[2] or
     * stats[3]. Items 8-27 form five groups of four, and each group owns one equipped entry that
     * holds the equipped item index or -1. handleItemSelect and applyItemEffect change the shared
     * stats, counts, slots and equipped arrays, while drawItemIcon, drawItemBonus and drawEquippedItems read
     * them to paint icons, counts and prices through the shared graphics field, which must be set,
     * along with the fonts and images, before any drawing method runs.
     */

	/**
	 * Draws on whichever Graphics is passed, not necessarily this.graphics. Fills with dark blue,
	 * then adds height/2 one-pixel black lines on the odd rows. With height 5, lines land at y0+1
	 * and y0+3, and the last row stays blue. The color is left set to black.
	 */
	private void drawStripedBox(Graphics g, int x0, int y0, int width, int height) {
		setScreenClip(g);
		g.setColor(0x2A3F56);
		g.fillRect(x0, y0, width, height);
		g.setColor(0x000000);

		for (int i = 0; i < height / 2; i++) {
			g.fillRect(x0, y0 + 1 + i * 2, width, 1);
		}

	}

	/**
	 * Uses the same striped fill as drawStripedBox but always on this.graphics, then adds
	 * two-pixel green bars over the top and bottom rows; the bars are drawn last so they cover the
	 * stripes there.
	 */
	private void drawDialogBox(int x0, int y0, int width, int height) {
		setScreenClip(this.graphics);
		this.graphics.setColor(0x2A3F56);
		this.graphics.fillRect(x0, y0, width, height);
		this.graphics.setColor(0x000000);

		for (int i = 0; i < height / 2; i++) {
			this.graphics.fillRect(x0, y0 + 1 + i * 2, width, 1);
		}

		this.graphics.setColor(0x00FF00);
		this.graphics.fillRect(x0, y0, width, 2);
		this.graphics.fillRect(x0, y0 + height - 2, width, 2);
	}

	/**
	 * Resets the clip and the normal font first, so state left by an earlier call, such as the
	 * large font in drawEquippedItems, does not carry into this text.
	 */
	private void drawColoredText(String text, int color, int x, int y, int anchor) {
		setScreenClip(this.graphics);
		this.graphics.setFont(normalFont);
		this.graphics.setColor(color);
		drawText(this.graphics, text, x, y, anchor);
	}

	/**
	 * Consumes one of items 0-7. Mode 2 adds 10/20/30/40 to stats[2] for items 0-3, or to stats[3]
	 * for items 4-7. Any other mode adds 1/2/3/5 to stats[1] instead.
	 */
	private void applyItemEffect(int itemIndex, byte mode) {
		switch (itemIndex) {
		case 0:
			if (mode == 2) {
				this.stats[2] += 10;
			} else {
				this.stats[1]++;
			}
			break;
		case 1:
			if (mode == 2) {
				this.stats[2] += 20;
			} else {
				this.stats[1] += 2;
			}
			break;
		case 2:
			if (mode == 2) {
				this.stats[2] += 30;
			} else {
				this.stats[1] += 3;
			}
			break;
		case 3:
			if (mode == 2) {
				this.stats[2] += 40;
			} else {
				this.stats[1] += 5;
			}
			break;
		case 4:
			if (mode == 2) {
				this.stats[3] += 10;
			} else {
				this.stats[1]++;
			}
			break;
		case 5:
			if (mode == 2) {
				this.stats[3] += 20;
			} else {
				this.stats[1] += 2;
			}
			break;
		case 6:
			if (mode == 2) {
				this.stats[3] += 30;
			} else {
				this.stats[1] += 3;
			}
			break;
		case 7:
			if (mode == 2) {
				this.stats[3] += 40;
			} else {
				this.stats[1] += 5;
			}
			break;
		}

		// Runs for any index, including ones no case matches, so the count always drops by one; it
		// is not checked against zero first.
		this.counts[itemIndex]--;
		// The caps apply after the addition. With stats[2] at 95, stats[4] at 100 and item 1 in
		// mode 2, 95+20=115 is cut back to 100. Only upper bounds are enforced, and stats[1] has
		// no cap.
		if (this.stats[2] >= this.stats[4]) {
			this.stats[2] = this.stats[4];
		}

		if (this.stats[3] >= this.stats[5]) {
			this.stats[3] = this.stats[5];
		}

	}

	/**
	 * x works out to column*32 + iconOffsetX[itemIndex] + offsetX - 17, since 3+4-24 is -17; for
	 * column 2 with zero offsets that is 47. The icon's top is at offsetY2+145, and its count is
	 * drawn 30 pixels right and 24 pixels below.
	 */
	private void drawItemIcon(int itemIndex, int column) {
		int x = column * 32 + this.iconOffsetX[itemIndex] + 3 + this.offsetX + 4 - 24;
		// Items 12-15, 16-19, 20-23 and 24-27 each share one image per group. An index above 27
		// draws no icon but still draws a count.
		switch (itemIndex) {
		case 0:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 105, 21, 14, 21);
			break;
		case 1:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 63, 21, 21, 21);
			break;
		case 2:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 84, 21, 21, 21);
			break;
		case 3:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 42, 21, 21, 21);
			break;
		case 4:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 122, 21, 9, 21);
			break;
		case 5:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 134, 21, 8, 21);
			break;
		case 6:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 145, 21, 15, 21);
			break;
		case 7:
			// Height shrinks by frameOffset/10, so the default 20 trims item 7's sprite to 19
			// rows.
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 21, 21, 21, 21 - this.frameOffset / 10);
			break;
		case 8:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 0, 0, 21, 21);
			break;
		case 9:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 21, 0, 21, 21);
			break;
		case 10:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 42, 0, 21, 21);
			break;
		case 11:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 63, 0, 21, 21);
			break;
		case 12:
		case 13:
		case 14:
		case 15:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 0, 21, 21, 21);
			break;
		case 16:
		case 17:
		case 18:
		case 19:
			// frameOffset/10 is added twice here, so this group sits one step further right than
			// the others.
			drawScaledSprite(this.graphics, x + this.frameOffset / 10 + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 127, 0, 21, 21);
			break;
		case 20:
		case 21:
		case 22:
		case 23:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 84, 0, 21, 21);
			break;
		case 24:
		case 25:
		case 26:
		case 27:
			drawScaledSprite(this.graphics, x + this.frameOffset / 10, 103 + this.offsetY2 + 42, this.iconImages[1], 105, 0, 21, 21);
			break;
		}

		drawNumber(this.graphics, this.counts[itemIndex], x + 30, 103 + this.offsetY2 + 42 + 24, false, 0);
	}

	/**
	 * offsetX is raised by 4 for the whole method and lowered again at the end; any new early
	 * return must undo this, or later drawing would drift right. Each price line is text at x
	 * 100+offsetX with a marker at 79+offsetX: the marker cut at x 54 accompanies amounts applied
	 * to stats[2] or stats[4], and the one cut at x 73 accompanies stats[3] or stats[5].
	 */
	private void drawItemBonus(int itemIndex) {
		setScreenClip(this.graphics);
		this.graphics.setColor(0xFFFFFF);
		this.offsetX += 4;
		switch (itemIndex) {
		case 0:
			// Items 0-3 show 10..40, and items 4-7 the same, which are the amounts applyItemEffect
			// adds in mode 2.
			drawText(this.graphics, "10", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 54, 0, 19, 5);
			break;
		case 1:
			drawText(this.graphics, "20", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 54, 0, 19, 5);
			break;
		case 2:
			drawText(this.graphics, "30", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 54, 0, 19, 5);
			break;
		case 3:
			drawText(this.graphics, "40", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 54, 0, 19, 5);
			break;
		case 4:
			drawText(this.graphics, "10", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 5:
			drawText(this.graphics, "20", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 6:
			drawText(this.graphics, "30", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 7:
			drawText(this.graphics, "40", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 8:
			// Items 8-11 show two lines, at y 188 and 197: the cost 10*(i-7) and the bonus
			// 5*(i-7), the amounts handleItemSelect adds to stats[4] and stats[5]; item 8 gives 10
			// and 5.
			drawText(this.graphics, "10", 100 + this.offsetX, 188, 20);
			drawText(this.graphics, "5", 100 + this.offsetX, 197, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 194, this.buttonImages[0], 54, 0, 19, 5);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 203, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 9:
			drawText(this.graphics, "20", 100 + this.offsetX, 188, 20);
			drawText(this.graphics, "10", 100 + this.offsetX, 197, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 194, this.buttonImages[0], 54, 0, 19, 5);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 203, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 10:
			drawText(this.graphics, "30", 100 + this.offsetX, 188, 20);
			drawText(this.graphics, "15", 100 + this.offsetX, 197, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 194, this.buttonImages[0], 54, 0, 19, 5);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 203, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 11:
			drawText(this.graphics, "40", 100 + this.offsetX, 188, 20);
			drawText(this.graphics, "20", 100 + this.offsetX, 197, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 194, this.buttonImages[0], 54, 0, 19, 5);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 203, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 12:
			// Items 12-15 show 5*(i-11), the stats[5] bonus handleItemSelect adds when one of them
			// is equipped.
			drawText(this.graphics, "5", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 13:
			drawText(this.graphics, "10", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 14:
			drawText(this.graphics, "15", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 15:
			drawText(this.graphics, "20", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 16:
			drawText(this.graphics, "10", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 17:
			drawText(this.graphics, "15", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 18:
			drawText(this.graphics, "20", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 19:
			drawText(this.graphics, "25", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 20:
			// Items 20-23 likewise show 5*(i-19), their stats[5] bonus.
			drawText(this.graphics, "5", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 21:
			drawText(this.graphics, "10", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 22:
			drawText(this.graphics, "15", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 23:
			drawText(this.graphics, "20", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 24:
			drawText(this.graphics, "20", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 25:
			drawText(this.graphics, "25", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 26:
			drawText(this.graphics, "30", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
			break;
		case 27:
			drawText(this.graphics, "35", 100 + this.offsetX, 194, 20);
			drawScaledSprite(this.graphics, 79 + this.offsetX, 201, this.buttonImages[0], 73, 0, 19, 5);
		}

		this.offsetX -= 4;
	}

	/**
	 * Repaints five 64x34 panels from backgroundImage to cover earlier figures, then draws the
	 * equipped item of each equipped entry in that group's fixed panel.
	 */
	private void drawEquippedItems() {
		drawScaledSprite(this.graphics, 139, 77, this.backgroundImage, 140, 78, 64, 34);
		drawScaledSprite(this.graphics, 139, 110, this.backgroundImage, 140, 110, 64, 34);
		drawScaledSprite(this.graphics, 139, 143, this.backgroundImage, 139, 143, 64, 34);
		drawScaledSprite(this.graphics, 34, 110, this.backgroundImage, 34, 110, 64, 34);
		drawScaledSprite(this.graphics, 34, 143, this.backgroundImage, 34, 143, 64, 34);
		setScreenClip(this.graphics);
		this.graphics.setColor(0xFFFFFF);
		// When nothing from items 8-11 is equipped, that panel shows a dash and item 8's icon.
		if (this.equipped[0] == -1) {
			this.graphics.setFont(this.normalFont);
			drawText(this.graphics, "-", 174, 148, 20);
			drawScaledSprite(this.graphics, 141, 145, this.iconImages[1], 0, 0, 21, 21);
		}

		for (int i = 0; i < 5; i++) {
			// Clip, font and color are reset on every pass because cases 8-11 switch to smallFont,
			// which would otherwise carry over. A value of -1, or any value outside 8-27, matches
			// no case and draws nothing.
			setScreenClip(this.graphics);
			this.graphics.setFont(this.normalFont);
			this.graphics.setColor(0xFFFFFF);
			switch (this.equipped[i]) {
			// Items 8-11 share the lower right panel: cost above bonus, each with a 6-pixel-wide
			// marker.
			case 8:
				this.graphics.setFont(this.smallFont);
				drawText(this.graphics, "10", 179, 140, 20);
				drawText(this.graphics, "5", 182, 152, 20);
				this.graphics.setFont(this.normalFont);
				drawScaledSprite(this.graphics, 172, 146, this.buttonImages[0], 54, 0, 6, 5);
				drawScaledSprite(this.graphics, 172, 158, this.buttonImages[0], 73, 0, 6, 5);
				drawScaledSprite(this.graphics, 140, 144, this.iconImages[1], 0, 0, 21, 21);
				break;
			case 9:
				this.graphics.setFont(this.smallFont);
				drawText(this.graphics, "20", 179, 140, 20);
				drawText(this.graphics, "10", 179, 152, 20);
				this.graphics.setFont(this.normalFont);
				drawScaledSprite(this.graphics, 172, 146, this.buttonImages[0], 54, 0, 6, 5);
				drawScaledSprite(this.graphics, 172, 158, this.buttonImages[0], 73, 0, 6, 5);
				drawScaledSprite(this.graphics, 140, 145, this.iconImages[1], 21, 0, 21, 21);
				break;
			case 10:
				this.graphics.setFont(this.smallFont);
				drawText(this.graphics, "30", 179, 140, 20);
				drawText(this.graphics, "15", 179, 152, 20);
				this.graphics.setFont(this.normalFont);
				drawScaledSprite(this.graphics, 172, 146, this.buttonImages[0], 54, 0, 6, 5);
				drawScaledSprite(this.graphics, 172, 158, this.buttonImages[0], 73, 0, 6, 5);
				drawScaledSprite(this.graphics, 139, 144, this.iconImages[1], 42, 0, 21, 21);
				break;
			case 11:
				this.graphics.setFont(this.smallFont);
				drawText(this.graphics, "40", 179, 140, 20);
				drawText(this.graphics, "20", 179, 152, 20);
				this.graphics.setFont(this.normalFont);
				drawScaledSprite(this.graphics, 172, 146, this.buttonImages[0], 54, 0, 6, 5);
				drawScaledSprite(this.graphics, 172, 158, this.buttonImages[0], 73, 0, 6, 5);
				drawScaledSprite(this.graphics, 139, 144, this.iconImages[1], 63, 0, 21, 21);
				break;
			case 12:
			case 13:
			case 14:
			case 15:
				// The figures match those in drawItemBonus; for example, 13 shows 10.
				if (this.equipped[i] == 12) {
					drawText(this.graphics, "5", 45, 151, 20);
				} else if (this.equipped[i] == 13) {
					drawText(this.graphics, "10", 45, 151, 20);
				} else if (this.equipped[i] == 14) {
					drawText(this.graphics, "15", 45, 151, 20);
				} else if (this.equipped[i] == 15) {
					drawText(this.graphics, "20", 45, 151, 20);
				}

				drawScaledSprite(this.graphics, 46, 146, this.buttonImages[0], 73, 0, 19, 5);
				drawScaledSprite(this.graphics, 67, 145, this.iconImages[1], 0, 21, 21, 21);
				break;
			case 16:
			case 17:
			case 18:
			case 19:
				if (this.equipped[i] == 16) {
					drawText(this.graphics, "10", 171, 86, 20);
				} else if (this.equipped[i] == 17) {
					drawText(this.graphics, "15", 171, 86, 20);
				} else if (this.equipped[i] == 18) {
					drawText(this.graphics, "20", 171, 86, 20);
				} else if (this.equipped[i] == 19) {
					drawText(this.graphics, "25", 171, 86, 20);
				}

				drawScaledSprite(this.graphics, 172, 81, this.buttonImages[0], 73, 0, 19, 5);
				drawScaledSprite(this.graphics, 140, 79, this.iconImages[1], 127, 0, 21, 21);
				break;
			case 20:
			case 21:
			case 22:
			case 23:
				if (this.equipped[i] == 20) {
					drawText(this.graphics, "5", 45, 118, 20);
				} else if (this.equipped[i] == 21) {
					drawText(this.graphics, "10", 45, 118, 20);
				} else if (this.equipped[i] == 22) {
					drawText(this.graphics, "15", 45, 118, 20);
				} else if (this.equipped[i] == 23) {
					drawText(this.graphics, "20", 45, 118, 20);
				}

				drawScaledSprite(this.graphics, 46, 113, this.buttonImages[0], 73, 0, 19, 5);
				drawScaledSprite(this.graphics, 67, 112, this.iconImages[1], 84, 0, 21, 21);
				break;
			case 24:
			case 25:
			case 26:
			case 27:
				if (this.equipped[i] == 24) {
					drawText(this.graphics, "20", 171, 118, 20);
				} else if (this.equipped[i] == 25) {
					drawText(this.graphics, "25", 171, 118, 20);
				} else if (this.equipped[i] == 26) {
					drawText(this.graphics, "30", 171, 118, 20);
				} else if (this.equipped[i] == 27) {
					drawText(this.graphics, "35", 171, 118, 20);
				}

				drawScaledSprite(this.graphics, 172, 113, this.buttonImages[0], 73, 0, 19, 5);
				drawScaledSprite(this.graphics, 140, 112, this.iconImages[1], 105, 0, 21, 21);
			}
		}

	}

	/**
	 * Handles items 8-27 in five groups of four, each tied to one equipped entry, with rank r =
	 * itemIndex minus the group base, running 1..4. Action 2 equips the item. Any other action
	 * adds researchPrices[itemIndex-8] to stats[1] and zeroes the item's count without equipping it.
	 * Indices outside 8-27 change nothing.
	 */
	private void handleItemSelect(int itemIndex, int action) {
		switch (itemIndex) {
		case 8:
		case 9:
		case 10:
		case 11:
			// The cost runs 10, 20, 30, 40 for items 8-11, and the matching stats[5] bonus runs 5,
			// 10, 15, 20.
			int cost = 10 * (itemIndex - 7);
			if (action == 2) {
				// An empty group equips the item directly if stats[0] is at least the cost;
				// otherwise refusalReason 1 records the refusal.
				if (this.equipped[0] == -1) {
					if (this.stats[0] >= cost) {
						this.equipped[0] = itemIndex;
						this.stats[4] += cost;
						this.stats[5] += 5 * (itemIndex - 7);
						this.counts[itemIndex] = 0;
					} else {
						this.refusalReason = 1;
						this.frameTick = -1;
					}
				} else if (this.equipped[0] == itemIndex) {
					this.refusalReason = 2;
					this.frameTick = -1;
				} else if (this.stats[0] >= cost) {
					// Swap, which also requires stats[0] to cover the new cost. The old item goes
					// back to slots[cursorPos] with a count of 1, and its bonuses are removed
					// before equipped[0] is overwritten, because the old amounts are derived from
					// that value. Example: with 9 equipped, picking 11 gives stats[4] -20 +40 and
					// stats[5] -10 +20.
					this.slots[this.cursorPos] = this.equipped[0];
					this.counts[this.equipped[0]] = 1;
					int oldCost = 10 * (this.equipped[0] - 7);
					int oldBonus = 5 * (this.equipped[0] - 7);
					this.stats[4] -= oldCost;
					this.stats[5] -= oldBonus;
					this.equipped[0] = itemIndex;
					this.stats[4] += cost;
					this.stats[5] += 5 * (itemIndex - 7);
					this.counts[itemIndex] = 0;
				} else {
					this.refusalReason = 1;
					this.frameTick = -1;
				}
			} else {
				this.stats[1] += this.researchPrices[itemIndex - 8];
				this.counts[itemIndex] = 0;
			}
			break;
		case 12:
		case 13:
		case 14:
		case 15:
			// Groups 12-27 follow the same empty, same-item and swap steps, but with no stats[0]
			// check and only a stats[5] bonus of 5*r.
			if (action == 2) {
				if (this.equipped[1] == -1) {
					this.equipped[1] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 11);
					this.counts[itemIndex] = 0;
				} else if (this.equipped[1] == itemIndex) {
					this.refusalReason = 2;
					this.frameTick = -1;
				} else {
					// The returned item's bonus is taken from equipped[1] before it is replaced;
					// for 13 swapped for 15, stats[5] changes by -10 then +20.
					this.slots[this.cursorPos] = this.equipped[1];
					this.counts[this.equipped[1]] = 1;
					int oldBonus = 5 * (this.equipped[1] - 11);
					this.stats[5] -= oldBonus;
					this.equipped[1] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 11);
					this.counts[itemIndex] = 0;
				}
			} else {
				this.stats[1] += this.researchPrices[itemIndex - 8];
				this.counts[itemIndex] = 0;
			}
			break;
		case 16:
		case 17:
		case 18:
		case 19:
			if (action == 2) {
				if (this.equipped[2] == -1) {
					this.equipped[2] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 15);
					this.counts[itemIndex] = 0;
				} else if (this.equipped[2] == itemIndex) {
					this.refusalReason = 2;
					this.frameTick = -1;
				} else {
					this.slots[this.cursorPos] = this.equipped[2];
					this.counts[this.equipped[2]] = 1;
					int oldBonus = 5 * (this.equipped[2] - 15);
					this.stats[5] -= oldBonus;
					this.equipped[2] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 15);
					this.counts[itemIndex] = 0;
				}
			} else {
				this.stats[1] += this.researchPrices[itemIndex - 8];
				this.counts[itemIndex] = 0;
			}
			break;
		case 20:
		case 21:
		case 22:
		case 23:
			if (action == 2) {
				if (this.equipped[3] == -1) {
					this.equipped[3] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 19);
					this.counts[itemIndex] = 0;
				} else if (this.equipped[3] == itemIndex) {
					this.refusalReason = 2;
					this.frameTick = -1;
				} else {
					this.slots[this.cursorPos] = this.equipped[3];
					this.counts[this.equipped[3]] = 1;
					int oldBonus = 5 * (this.equipped[3] - 19);
					this.stats[5] -= oldBonus;
					this.equipped[3] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 19);
					this.counts[itemIndex] = 0;
				}
			} else {
				this.stats[1] += this.researchPrices[itemIndex - 8];
				this.counts[itemIndex] = 0;
			}
			break;
		case 24:
		case 25:
		case 26:
		case 27:
			if (action == 2) {
				if (this.equipped[4] == -1) {
					this.equipped[4] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 23);
					this.counts[itemIndex] = 0;
				} else if (this.equipped[4] == itemIndex) {
					this.refusalReason = 2;
					this.frameTick = -1;
				} else {
					this.slots[this.cursorPos] = this.equipped[4];
					this.counts[this.equipped[4]] = 1;
					int oldBonus = 5 * (this.equipped[4] - 23);
					this.stats[5] -= oldBonus;
					this.equipped[4] = itemIndex;
					this.stats[5] += 5 * (itemIndex - 23);
					this.counts[itemIndex] = 0;
				}
			} else {
				this.stats[1] += this.researchPrices[itemIndex - 8];
				this.counts[itemIndex] = 0;
			}
		}

	}

    /*
     * Draws and drives the in-game shop screens of a MIDP Canvas. It has a board showing resource
     * numbers and a scrolling row of item slots, two stock menus for stackable item ids 0 to 7, and a
     * research menu for tiered one-time items with ids 8 to 27. No method takes parameters for its
     * state; all share the canvas fields: graphics is the drawing target, offsetX/offsetY2 place the
     * panel, cursorPos is the cursor column, stats[1] is what gets spent, counts holds quantities
     * per item id and slots holds the ids shown on the board. A menu purchase runs while actionPending
     * is set: selectSlot picks a slot index into purchaseSlot and sets slotFound, then the menu spends
     * stats[1], stores the id and clears both flags. Failures show the paged text from lines through
     * drawMessageList while frameTick is below 5, whereas tryPurchase sets refusalReason, which drawInventory
     * shows as a timed box.
     */

    /**
     * Redraws the whole board on each call: background, resource numbers, the three visible slot
     * cells, the selected item's price and blinking cursor, then any shortage box, and finally
     * applies inputAction 2 or 3 to the selected slot. Because it changes slots, cursorPos,
     * listCursorX, refusalReason and inputAction, calling it has side effects beyond drawing.
     */
    private void drawInventory() {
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
        drawEquippedItems();

        // The three cells show a window of slots shifted by listScroll; e.g. listScroll 1 shows
        // slots 1, 2 and 3 in cells 0, 1 and 2. Empty (-1) entries are skipped.
        for (int i = 0; i < 3; ++i) {
            if (listScroll == 0) {
                if (slots[i] != -1) {
                    drawItemIcon(slots[i], i);
                }
            } else if (listScroll == 1) {
                if (slots[i + 1] != -1) {
                    drawItemIcon(slots[i + 1], i);
                }
            } else if (listScroll == 2 && slots[i + 2] != -1) {
                drawItemIcon(slots[i + 2], i);
            }
        }

        drawItemBonus(slots[cursorPos]);
        setScreenClip(graphics);
        // The cursor over the selected cell blinks: it is drawn on even frameTick values only, and
        // only when that slot holds an item. It is the region (147, 0, 23, 21) of iconImages[1],
        // the same cursor the menus use.
        if (slots[cursorPos] != -1 && frameTick % 2 == 0) {
            drawScaledSprite(graphics, listCursorX + 3 - 23, 102 + offsetY2 - 15 + 55, iconImages[1], 147, 0, 23, 21);
        }

        // Shortage box from tryPurchase: tryPurchase resets frameTick to -1, the box stays while
        // frameTick is below 5, and the first frame at 5 or above clears refusalReason instead of
        // drawing.
        if (refusalReason == 1) {
            if (frameTick < 5) {
                graphics.setColor(7152640);
                graphics.fillRect(2 + offsetX, 40 + offsetY2, 112, 20);
                graphics.setColor(14389845);
                graphics.drawRect(2 + offsetX, 40 + offsetY2, 112, 19);
                graphics.setColor(16777215);
                drawText(graphics, readString(160), 60 + offsetX, 43 + offsetY2, 17);
            } else {
                refusalReason = 0;
            }
        } else if (refusalReason == 2) {
            // Same box for a stats[1] shortage, with another string and placed 3 pixels further
            // right than the refusalReason 1 box.
            if (frameTick < 5) {
                graphics.setColor(7152640);
                graphics.fillRect(12 + offsetX - 7, 40 + offsetY2, 113, 20);
                graphics.setColor(14389845);
                graphics.drawRect(12 + offsetX - 7, 40 + offsetY2, 112, 19);
                graphics.setColor(16777215);
                drawText(graphics, readString(170), 60 + offsetX, 43 + offsetY2, 17);
            } else {
                refusalReason = 0;
            }
        }

        // Only draws the three-line option box at 18-pixel spacing; nothing in this branch changes
        // inputAction, so the box is drawn on every frame while it stays 1.
        if (inputAction == 1) {
            drawDialogBox(20 + offsetX, 26 + offsetY2, 80, 69);
            graphics.setColor(16777215);
            drawText(graphics, readString(175), 32 + offsetX, 36 + offsetY2, 17);
            drawText(graphics, readString(176), 32 + offsetX, 54 + offsetY2, 17);
            drawText(graphics, readString(177), 32 + offsetX, 72 + offsetY2, 17);
        } else if (inputAction == 2) {
            // Ids above 7 (research items) go to handleItemSelect and ids 0 to 7 go to applyItemEffect;
            // both receive the action code 2.
            if (slots[cursorPos] > 7) {
                handleItemSelect(slots[cursorPos], inputAction);
            } else {
                applyItemEffect(slots[cursorPos], inputAction);
            }

            // The selected slot must hold an item when action 2 or 3 is applied, because its id
            // indexes counts.
            if (counts[slots[cursorPos]] == 0) {
                slots[cursorPos] = -1;
                inputAction = 0;
                // When the used-up slot is cleared and nothing follows it, the cursor moves one
                // cell left (32 pixels) unless it already sits at the leftmost x, 3 + offsetX, so
                // it stays over an occupied cell.
                if (listCursorX > 3 + offsetX && slots[cursorPos + 1] == -1) {
                    listCursorX -= 32;
                    --cursorPos;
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
            if (slots[cursorPos] > 7) {
                handleItemSelect(slots[cursorPos], inputAction);
            } else {
                applyItemEffect(slots[cursorPos], inputAction);
            }

            if (counts[slots[cursorPos]] == 0) {
                slots[cursorPos] = -1;
                inputAction = 0;
                if (listCursorX > 3 + offsetX && slots[cursorPos + 1] == -1) {
                    listCursorX -= 32;
                    --cursorPos;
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
    private void drawFoodShop() {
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
        int xPos = cursorPos * 32 + 45;
        if (frameTick % 2 == 0) {
            drawScaledSprite(graphics, xPos, 210 + frameOffset / 20, iconImages[1], 147, 0, 23, 21);
        }

        if (cursorPos == 0) {
            drawText(graphics, readString(47), 60 + offsetX, 50 + offsetY2, 17);
            drawText(graphics, readString(48), 60 + offsetX, 70 + offsetY2, 17);
            // Purchase attempt: on success stats[1] drops by the cost, the count rises and both
            // flags clear. If stats[1] is short, the count is at 99 or no slot was found, the
            // message list is shown while frameTick is below 5, and the flags clear after that.
            if (actionPending) {
                selectSlot(4);
                if (slotFound) {
                    // Example: stats[1] = 3 and counts[4] = 10 give stats[1] = 2, counts[4] = 11
                    // and slots[purchaseSlot] = 4.
                    if (stats[1] >= 1 && counts[4] < 99) {
                        slots[purchaseSlot] = 4;
                        --stats[1];
                        ++counts[4];
                        actionPending = false;
                        slotFound = false;
                    } else if (stats[1] < 1 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[4] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        slotFound = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (cursorPos == 1) {
            // At language 6 a third line (readString(256)) is inserted, and the lines are
            // respaced to y 50, 65 and 80 instead of 50 and 70.
            if (language == 6) {
                drawText(graphics, readString(49), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(256), 60 + offsetX, 65 + offsetY2, 17);
                drawText(graphics, readString(50), 60 + offsetX, 80 + offsetY2, 17);
            } else {
                drawText(graphics, readString(49), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(50), 60 + offsetX, 70 + offsetY2, 17);
            }

            if (actionPending) {
                selectSlot(5);
                if (slotFound) {
                    if (stats[1] >= 2 && counts[5] < 99) {
                        slots[purchaseSlot] = 5;
                        stats[1] -= 2;
                        ++counts[5];
                        actionPending = false;
                        slotFound = false;
                    } else if (stats[1] < 2 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[5] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        slotFound = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (cursorPos == 2) {
            // Difficulties 3 to 6 insert the extra line readString(255), with the same respacing.
            if (language == 3 || language == 4 || language == 5 || language == 6) {
                drawText(graphics, readString(51), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(255), 60 + offsetX, 65 + offsetY2, 17);
                drawText(graphics, readString(52), 60 + offsetX, 80 + offsetY2, 17);
            } else {
                drawText(graphics, readString(51), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(52), 60 + offsetX, 70 + offsetY2, 17);
            }

            if (actionPending) {
                selectSlot(6);
                if (slotFound) {
                    if (stats[1] >= 3 && counts[6] < 99) {
                        slots[purchaseSlot] = 6;
                        stats[1] -= 3;
                        ++counts[6];
                        actionPending = false;
                        slotFound = false;
                    } else if (stats[1] < 3 && frameTick < 5) {
                        needsRedraw = true;
                        drawMessageList();
                    } else if (counts[6] >= 99 && frameTick < 5) {
                        needsRedraw = true;
                        drawMessageList();
                    } else {
                        actionPending = false;
                        slotFound = false;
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
        } else if (cursorPos == 3) {
            drawText(graphics, readString(53), 60 + offsetX, 50 + offsetY2, 17);
            drawText(graphics, readString(54), 60 + offsetX, 70 + offsetY2, 17);
            if (actionPending) {
                selectSlot(7);
                if (slotFound) {
                    if (stats[1] >= 5 && counts[7] < 99) {
                        slots[purchaseSlot] = 7;
                        stats[1] -= 5;
                        ++counts[7];
                        actionPending = false;
                        slotFound = false;
                    } else if (stats[1] < 5 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[7] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        slotFound = false;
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
     * Same layout and purchase flow as drawFoodShop, for item ids 0 to 3 with the same costs 1,
     * 2, 3, 5 and cap 99. It differs in the title and text strings, the cursor's fixed y of 210,
     * and the first background patch being drawn frameOffset / 10 pixels to the right.
     */
    private void drawDrinkShop() {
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
        int xPos = cursorPos * 32 + 45;
        if (frameTick % 2 == 0) {
            drawScaledSprite(graphics, xPos, 210, iconImages[1], 147, 0, 23, 21);
        }

        if (cursorPos == 0) {
            drawText(graphics, readString(56), 60 + offsetX, 50 + offsetY2, 17);
            drawText(graphics, readString(57), 60 + offsetX, 70 + offsetY2, 17);
            if (actionPending) {
                selectSlot(0);
                if (slotFound) {
                    // Example: with stats[1] = 0 the request shows the message list on frames
                    // below 5 and is then dropped with nothing spent.
                    if (stats[1] >= 1 && counts[0] < 99) {
                        slots[purchaseSlot] = 0;
                        --stats[1];
                        ++counts[0];
                        actionPending = false;
                        slotFound = false;
                    } else if (stats[1] < 1 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[0] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        slotFound = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (cursorPos == 1) {
            drawText(graphics, readString(58), 60 + offsetX, 50 + offsetY2, 17);
            drawText(graphics, readString(59), 60 + offsetX, 70 + offsetY2, 17);
            if (actionPending) {
                selectSlot(1);
                if (slotFound) {
                    if (stats[1] >= 2 && counts[1] < 99) {
                        slots[purchaseSlot] = 1;
                        stats[1] -= 2;
                        ++counts[1];
                        actionPending = false;
                        slotFound = false;
                    } else if (stats[1] < 2 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[1] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        slotFound = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (cursorPos == 2) {
            drawText(graphics, readString(60), 60 + offsetX, 50 + offsetY2, 17);
            drawText(graphics, readString(61), 60 + offsetX, 70 + offsetY2, 17);
            if (actionPending) {
                selectSlot(2);
                if (slotFound) {
                    if (stats[1] >= 3 && counts[2] < 99) {
                        slots[purchaseSlot] = 2;
                        stats[1] -= 3;
                        ++counts[2];
                        actionPending = false;
                        slotFound = false;
                    } else if (stats[1] < 3 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[2] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        slotFound = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (cursorPos == 3) {
            drawText(graphics, readString(62), 60 + offsetX, 50 + offsetY2, 17);
            drawText(graphics, readString(63), 60 + offsetX, 70 + offsetY2, 17);
            if (actionPending) {
                selectSlot(3);
                if (slotFound) {
                    if (stats[1] >= 5 && counts[3] < 99) {
                        slots[purchaseSlot] = 3;
                        stats[1] -= 5;
                        ++counts[3];
                        actionPending = false;
                        slotFound = false;
                    } else if (stats[1] < 5 && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[3] >= 99 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        slotFound = false;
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
     * Draws the research menu with five columns (cursorPos 0 to 4). Each column k has a tier
     * researchTiers[k]; its current item id is 8 + 4k + tier, priced at researchPrices[4k + tier] in stats[1],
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
        if (researchTiers[0] == 0) {
            drawScaledSprite(graphics, 45, 210, iconImages[1], 0, 0, 21, 21);
        } else if (researchTiers[0] == 1) {
            drawScaledSprite(graphics, 45, 210, iconImages[1], 21, 0, 21, 21);
        } else if (researchTiers[0] == 2) {
            drawScaledSprite(graphics, 45, 210, iconImages[1], 42, 0, 21, 21);
        } else if (researchTiers[0] == 3) {
            drawScaledSprite(graphics, 45, 210, iconImages[1], 63, 0, 21, 21);
        }

        drawNumber(graphics, stats[1], 182, 104, false, 1);
        setScreenClip(graphics);
        int xPos = cursorPos * 32 + 45;
        if (frameTick % 2 == 0) {
            drawScaledSprite(graphics, xPos, 210, iconImages[1], 147, 0, 23, 21);
        }

        graphics.setFont(normalFont);
        // Each column shows the description strings of its current tier; column 0 adds a third,
        // left-anchored line (anchor 20 is TOP | LEFT, while 17 is TOP | HCENTER).
        if (cursorPos == 0) {
            if (researchTiers[0] == 0) {
                drawText(graphics, readString(65), 60 + offsetX, 45 + offsetY2, 17);
                drawText(graphics, readString(66), 60 + offsetX, 63 + offsetY2, 17);
                drawText(graphics, readString(67), 35 + offsetX, 80 + offsetY2, 20);
            } else if (researchTiers[0] == 1) {
                drawText(graphics, readString(68), 60 + offsetX, 45 + offsetY2, 17);
                drawText(graphics, readString(69), 60 + offsetX, 63 + offsetY2, 17);
                drawText(graphics, readString(70), 35 + offsetX, 80 + offsetY2, 20);
            } else if (researchTiers[0] == 2) {
                drawText(graphics, readString(71), 60 + offsetX, 45 + offsetY2, 17);
                drawText(graphics, readString(72), 60 + offsetX, 63 + offsetY2, 17);
                drawText(graphics, readString(73), 35 + offsetX, 80 + offsetY2, 20);
            } else if (researchTiers[0] == 3) {
                drawText(graphics, readString(74), 60 + offsetX, 45 + offsetY2, 17);
                drawText(graphics, readString(75), 60 + offsetX, 63 + offsetY2, 17);
                drawText(graphics, readString(76), 35 + offsetX, 80 + offsetY2, 20);
            }

            if (actionPending) {
                // Example: researchTiers[0] = 1 gives id 9 and price researchPrices[1].
                selectSlot(8 + researchTiers[0]);
                if (slotFound) {
                    // Research items are one-time: a nonzero count blocks the purchase and shows
                    // the message list instead.
                    if (stats[1] >= researchPrices[researchTiers[0]] && counts[8 + researchTiers[0]] == 0) {
                        stats[1] -= researchPrices[researchTiers[0]];
                        slots[purchaseSlot] = 8 + researchTiers[0];
                        counts[8 + researchTiers[0]] = 1;
                        actionPending = false;
                        slotFound = false;
                        // The tier stops at 3, so after the tier-3 item is bought the column keeps
                        // offering id 11, whose count is already 1, and further requests take the
                        // failure path.
                        if (researchTiers[0] < 3) {
                            ++researchTiers[0];
                        }
                    } else if (stats[1] < researchPrices[researchTiers[0]] && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[8 + researchTiers[0]] > 0 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        slotFound = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (cursorPos == 1) {
            if (researchTiers[1] == 0) {
                drawText(graphics, readString(77), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(78), 60 + offsetX, 70 + offsetY2, 17);
            } else if (researchTiers[1] == 1) {
                drawText(graphics, readString(79), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(80), 60 + offsetX, 70 + offsetY2, 17);
            } else if (researchTiers[1] == 2) {
                drawText(graphics, readString(81), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(82), 60 + offsetX, 70 + offsetY2, 17);
            } else if (researchTiers[1] == 3) {
                drawText(graphics, readString(83), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(84), 60 + offsetX, 70 + offsetY2, 17);
            }

            if (actionPending) {
                // Column 1 covers ids 12 to 15 with prices researchPrices[4] to researchPrices[7].
                selectSlot(12 + researchTiers[1]);
                if (slotFound) {
                    if (stats[1] >= researchPrices[4 + researchTiers[1]] && counts[12 + researchTiers[1]] == 0) {
                        stats[1] -= researchPrices[4 + researchTiers[1]];
                        slots[purchaseSlot] = 12 + researchTiers[1];
                        counts[12 + researchTiers[1]] = 1;
                        actionPending = false;
                        slotFound = false;
                        if (researchTiers[1] < 3) {
                            ++researchTiers[1];
                        }
                    } else if (stats[1] < researchPrices[4 + researchTiers[1]] && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[12 + researchTiers[1]] > 0 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        slotFound = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (cursorPos == 2) {
            if (researchTiers[2] == 0) {
                drawText(graphics, readString(85), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(86), 60 + offsetX, 70 + offsetY2, 17);
            } else if (researchTiers[2] == 1) {
                drawText(graphics, readString(87), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(88), 60 + offsetX, 70 + offsetY2, 17);
            } else if (researchTiers[2] == 2) {
                drawText(graphics, readString(89), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(90), 60 + offsetX, 70 + offsetY2, 17);
            } else if (researchTiers[2] == 3) {
                drawText(graphics, readString(91), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(92), 60 + offsetX, 70 + offsetY2, 17);
            }

            if (actionPending) {
                // Column 2 covers ids 16 to 19 with prices researchPrices[8] to researchPrices[11]; its
                // failure messages last while frameTick is below 3 rather than 5.
                selectSlot(16 + researchTiers[2]);
                if (slotFound) {
                    if (stats[1] >= researchPrices[8 + researchTiers[2]] && counts[16 + researchTiers[2]] == 0) {
                        stats[1] -= researchPrices[8 + researchTiers[2]];
                        slots[purchaseSlot] = 16 + researchTiers[2];
                        counts[16 + researchTiers[2]] = 1;
                        actionPending = false;
                        slotFound = false;
                        if (researchTiers[2] < 3) {
                            ++researchTiers[2];
                        }
                    } else if (stats[1] < researchPrices[8 + researchTiers[2]] && frameTick < 3) {
                        drawMessageList();
                    } else if (counts[16 + researchTiers[2]] > 0 && frameTick < 3) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        slotFound = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (cursorPos == 3) {
            if (researchTiers[3] == 0) {
                drawText(graphics, readString(93), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(94), 60 + offsetX, 70 + offsetY2, 17);
            } else if (researchTiers[3] == 1) {
                drawText(graphics, readString(95), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(96), 60 + offsetX, 70 + offsetY2, 17);
            } else if (researchTiers[3] == 2) {
                drawText(graphics, readString(97), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(98), 60 + offsetX, 70 + offsetY2, 17);
            } else if (researchTiers[3] == 3) {
                drawText(graphics, readString(99), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(100), 60 + offsetX, 70 + offsetY2, 17);
            }

            if (actionPending) {
                // Column 3 covers ids 20 to 23 with prices researchPrices[12] to researchPrices[15].
                selectSlot(20 + researchTiers[3]);
                if (slotFound) {
                    if (stats[1] >= researchPrices[12 + researchTiers[3]] && counts[20 + researchTiers[3]] == 0) {
                        stats[1] -= researchPrices[12 + researchTiers[3]];
                        slots[purchaseSlot] = 20 + researchTiers[3];
                        counts[20 + researchTiers[3]] = 1;
                        actionPending = false;
                        slotFound = false;
                        if (researchTiers[3] < 3) {
                            ++researchTiers[3];
                        }
                    } else if (stats[1] < researchPrices[12 + researchTiers[3]] && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[20 + researchTiers[3]] > 0 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        slotFound = false;
                    }
                } else if (frameTick < 5) {
                    drawMessageList();
                } else {
                    actionPending = false;
                }
            }
        } else if (cursorPos == 4) {
            if (researchTiers[4] == 0) {
                drawText(graphics, readString(101), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(102), 60 + offsetX, 70 + offsetY2, 17);
            } else if (researchTiers[4] == 1) {
                drawText(graphics, readString(103), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(104), 60 + offsetX, 70 + offsetY2, 17);
            } else if (researchTiers[4] == 2) {
                drawText(graphics, readString(105), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(106), 60 + offsetX, 70 + offsetY2, 17);
            } else if (researchTiers[4] == 3) {
                drawText(graphics, readString(107), 60 + offsetX, 50 + offsetY2, 17);
                drawText(graphics, readString(108), 60 + offsetX, 70 + offsetY2, 17);
            }

            if (actionPending) {
                // Column 4 covers ids 24 to 27 with prices researchPrices[16] to researchPrices[19], so
                // researchPrices needs at least 20 entries.
                selectSlot(24 + researchTiers[4]);
                if (slotFound) {
                    if (stats[1] >= researchPrices[16 + researchTiers[4]] && counts[24 + researchTiers[4]] == 0) {
                        stats[1] -= researchPrices[16 + researchTiers[4]];
                        slots[purchaseSlot] = 24 + researchTiers[4];
                        counts[24 + researchTiers[4]] = 1;
                        actionPending = false;
                        slotFound = false;
                        if (researchTiers[4] < 3) {
                            ++researchTiers[4];
                        }
                    } else if (stats[1] < researchPrices[16 + researchTiers[4]] && frameTick < 5) {
                        drawMessageList();
                    } else if (counts[24 + researchTiers[4]] > 0 && frameTick < 5) {
                        drawMessageList();
                    } else {
                        actionPending = false;
                        slotFound = false;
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
        drawDialogBox(4 + offsetX, 41 + offsetY2, 112, 56);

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
        // or is empty, storing it in purchaseSlot and setting slotFound. If none of the five
        // qualifies, neither field changes, so callers depend on slotFound having been cleared
        // before. An empty slot earlier in the list is chosen over a later slot holding the same
        // item.
        for (int i = 0; i < 5; ++i) {
            if (slots[i] == item) {
                slotFound = true;
                purchaseSlot = i;
                return;
            }

            if (slots[i] == -1) {
                purchaseSlot = i;
                slotFound = true;
                return;
            }
        }

    }

    /**
     * Loads the half images the lesson (state 10) draws its figure from; nothing else loads them
     * on the way from the move list, and leaving the lesson unloads them again.
     */
    private void loadPracticeImages() {
        loadHalfImages();
    }

    /**
     * Checks stats[0] against moveLevels[item] and stats[1] against movePrices[item]. On success
     * it calls loadPracticeImages, deducts movePrices from stats[1], records cursorPos in currentMove,
     * sets gameState to 10 and flags stateSetupPending. On failure it picks the shortage box for
     * drawInventory; when both are short, the stats[0] shortage (refusalReason 1) is chosen because it is
     * tested first.
     */
    private void tryPurchase(int move) {
        if (stats[0] >= moveLevels[move] && stats[1] >= movePrices[move]) {
            loadPracticeImages();
            stats[1] -= movePrices[move];
            currentMove = cursorPos;
            gameState = 10;
            stateSetupPending = true;
        } else if (stats[0] < moveLevels[move]) {
            refusalReason = 1;
            // Setting frameTick to -1 restarts the window in which drawInventory shows the box, which
            // lasts while frameTick is below 5.
            frameTick = -1;
        } else if (stats[1] < movePrices[move]) {
            refusalReason = 2;
            frameTick = -1;
        }

    }

    /*
     * Draws two MIDP game screens through the Graphics stored in the graphics field, using a
     * dirty-region scheme: parts of backgroundImage are copied back over changed areas before new
     * sprites and text are drawn on top. paintLearnMoves shows a paged list of text lines, the price and
     * iron cost of the item at cursorPos, and navigation labels whose x position depends on
     * language. paintMoveScene erases and redraws a figure that swings between a left and a right side,
     * runs a five-symbol matching round and a timed scoring round, and advances several small state
     * machines by one step per call. All state lives in public fields, so flags such as redrawMode,
     * actionPending and moveFlags are set elsewhere and consumed and cleared by these painters.
     */

	/**
	 * Repaints the whole screen from backgroundImage, then draws the heading, stats[1], one page
	 * of lines, the cost or achieved notice for the item at cursorPos, and the navigation
	 * labels.
	 */
	private void paintLearnMoves() {
	drawScaledSprite(this.graphics, 0, 0, this.backgroundImage, 0, 0, this.screenWidth, this.screenHeight);
	drawScaledSprite(this.graphics, 10 + this.offsetX, 70 + this.offsetY2, this.backgroundImage, 10 + this.offsetX, 70 + this.offsetY2, 90, 30);
	setScreenClip(this.graphics);

	this.graphics.setFont(this.boldFont);
	this.graphics.setColor(16777215);
	// Anchor 20 equals Graphics.TOP|LEFT and 17 equals TOP|HCENTER, so the 17 calls below centre
	// text on x = 60 + offsetX.
	drawText(this.graphics, readString(207), 115, 76, 20);

	this.graphics.setFont(this.normalFont);
	drawNumber(this.graphics, this.stats[1], 182, 104, false, 1);

	setScreenClip(this.graphics);
	if (this.refusalReason == 1) {
		if (this.frameTick < 5) {
			this.graphics.setColor(16711680);

			// buildPage runs only once per message; later frames in the red window only redraw the
			// lines it produced.
			if (this.needsRedraw) {
				// Every language passes the same arguments here; a language outside 1 to 6
				// skips buildPage but still clears needsRedraw.
				if (this.language == 1) {
					buildPage(208, 208, 50, this.screenHeight - 36, 15);
				} else if (this.language == 2) {
					buildPage(208, 208, 50, this.screenHeight - 36, 15);
				} else if (this.language == 3) {
					buildPage(208, 208, 50, this.screenHeight - 36, 15);
				} else if (this.language == 4) {
					buildPage(208, 208, 50, this.screenHeight - 36, 15);
				} else if (this.language == 5) {
					buildPage(208, 208, 50, this.screenHeight - 36, 15);
				} else if (this.language == 6) {
					buildPage(208, 208, 50, this.screenHeight - 36, 15);
				}
				this.needsRedraw = false;
			}

			for (int line = 1; line < this.linesPerPage + 1; line++) {
				if (line + this.linesPerPage * this.pageIndex >= this.lineCount + 1) {
					continue;
				}

				this.currentLine = (String)this.lines.elementAt(line + this.linesPerPage * this.pageIndex - 1);

				drawText(this.graphics, this.currentLine, 10 + this.offsetX + 50, 190 + line * 12 + 58 - 138, 17);
			}
		} else {
			// After the red window the page is rebuilt from text 211; language 4 passes 20
			// instead of 50 as the third argument.
			if (this.language == 1) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.language == 2) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.language == 3) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.language == 4) {
				buildPage(211, 211, 20, this.screenHeight - 36, 15);
			} else if (this.language == 5) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.language == 6) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			}
			this.refusalReason = 0;
		}
	} else if (this.refusalReason == 2) {
		if (this.frameTick < 5) {
			this.graphics.setColor(16711680);

			if (this.needsRedraw) {
				if (this.language == 1) {
					buildPage(209, 209, 50, this.screenHeight - 36, 15);
				} else if (this.language == 2) {
					buildPage(209, 209, 50, this.screenHeight - 36, 15);
				} else if (this.language == 3) {
					buildPage(209, 209, 50, this.screenHeight - 36, 15);
				} else if (this.language == 4) {
					buildPage(209, 209, 50, this.screenHeight - 36, 15);
				} else if (this.language == 5) {
					buildPage(209, 209, 50, this.screenHeight - 36, 15);
				} else if (this.language == 6) {
					buildPage(209, 209, 50, this.screenHeight - 36, 15);
				}
				this.needsRedraw = false;
			}

			for (int line = 1; line < this.linesPerPage + 1; line++) {
				if (line + this.linesPerPage * this.pageIndex >= this.lineCount + 1) {
					continue;
				}

				this.currentLine = (String)this.lines.elementAt(line + this.linesPerPage * this.pageIndex - 1);

				drawText(this.graphics, this.currentLine, 10 + this.offsetX + 50, 190 + line * 12 + 58 - 138, 17);
			}
		} else {
			if (this.language == 1) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.language == 2) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.language == 3) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.language == 4) {
				buildPage(211, 211, 20, this.screenHeight - 36, 15);
			} else if (this.language == 5) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.language == 6) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			}
			this.refusalReason = 0;
		}
	} else if (this.refusalReason == 3) {
		if (this.frameTick < 5) {
			this.graphics.setColor(16711680);

			// Both branches draw identically, and mode 3 never calls buildPage during the red
			// window, so it shows whatever lines was built last.
			if ((this.language == 2) || (this.language == 3) || (this.language == 4)) {
				for (int line = 1; line < this.linesPerPage + 1; line++) {
					if (line + this.linesPerPage * this.pageIndex >= this.lineCount + 1) {
						continue;
					}

					this.currentLine = (String)this.lines.elementAt(line + this.linesPerPage * this.pageIndex - 1);

					drawText(this.graphics, this.currentLine, 10 + this.offsetX + 50, 190 + line * 12 + 58 - 138, 17);
				}
			} else {
				for (int line = 1; line < this.linesPerPage + 1; line++) {
					if (line + this.linesPerPage * this.pageIndex >= this.lineCount + 1) {
						continue;
					}

					this.currentLine = (String)this.lines.elementAt(line + this.linesPerPage * this.pageIndex - 1);

					drawText(this.graphics, this.currentLine, 10 + this.offsetX + 50, 190 + line * 12 + 58 - 138, 17);
				}
			}
		} else {
			if (this.language == 1) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.language == 2) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.language == 3) {
				// In mode 3, language 3 passes 30 and language 4 passes 20 as the third
				// argument; the others pass 50.
				buildPage(211, 211, 30, this.screenHeight - 36, 15);
			} else if (this.language == 4) {
				buildPage(211, 211, 20, this.screenHeight - 36, 15);
			} else if (this.language == 5) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			} else if (this.language == 6) {
				buildPage(211, 211, 50, this.screenHeight - 36, 15);
			}
			this.refusalReason = 0;
		}
	} else {
		// refusalReason 0 draws the current page in white every frame without rebuilding it.
		this.graphics.setColor(16777215);
		for (int line = 1; line < this.linesPerPage + 1; line++) {
			if (line + this.linesPerPage * this.pageIndex >= this.lineCount + 1) {
				continue;
			}

			this.currentLine = (String)this.lines.elementAt(line + this.linesPerPage * this.pageIndex - 1);

			drawText(this.graphics, this.currentLine, 10 + this.offsetX + 50, 190 + line * 12 + 58 - 138, 17);
		}
	}

	this.graphics.setColor(16777215);
	// Only unachieved items show the two cost labels and values and can be bought; achieved items
	// show texts 214 and 215 in red.
	if (!this.achieved[(this.cursorPos + 3)]) {
		drawText(this.graphics, readString(212), 10 + this.offsetX, 160, 20);
		drawText(this.graphics, readString(213), 10 + this.offsetX, 175, 20);

		drawText(this.graphics, Integer.toString(this.moveLevels[this.cursorPos]), 85 + this.offsetX, 160, 20);
		drawText(this.graphics, Integer.toString(this.movePrices[this.cursorPos]), 85 + this.offsetX, 175, 20);

		drawText(this.graphics, readString(200 + this.cursorPos), 10 + this.offsetX + 50, 200, 17);

		if (this.actionPending) {
			// tryPurchase runs inside the paint pass, on the frame after actionPending is set.
			tryPurchase(this.cursorPos);
			this.actionPending = false;
		}
	} else {
		this.graphics.setColor(16711680);
		drawText(this.graphics, readString(214), 10 + this.offsetX + 50, 162, 17);
		drawText(this.graphics, readString(215), 10 + this.offsetX + 50, 177, 17);

		this.graphics.setColor(16777215);
		drawText(this.graphics, readString(200 + this.cursorPos), 10 + this.offsetX + 50, 200, 17);

		if (this.actionPending) {
			this.actionPending = false;
		}
	}

	// Language 1 gives 0, 2 gives -18, 3 and 5 give -14, 4 and 6 give -30; any other value
	// leaves the previous offset unchanged.
	if (this.language == 1) {
		this.arrowOffset = 0;
	} else if (this.language == 2) {
		this.arrowOffset = -18;
	} else if ((this.language == 3) || (this.language == 5)) {
		this.arrowOffset = -14;
	} else if ((this.language == 4) || (this.language == 6)) {
		this.arrowOffset = -30;
	} else if (this.language == 6) {
		this.arrowOffset = 4;
	}

	// Text 250 with its button is shown for indexes 0 to 5, so index 6 is the last item that has
	// it.
	if (this.cursorPos < 6) {
		drawScaledSprite(this.graphics, this.screenWidth - 24, this.screenHeight - 7, this.buttonImages[0], 65, 5, 24, 7);
		drawText(this.graphics, readString(250), this.screenWidth - 32 + this.arrowOffset, this.screenHeight - 12, 20);
	}

	// At index 6 the 251 label moves into the corner that 250 no longer uses; index 0 shows only
	// 250.
	if (this.cursorPos > 0)
		if (this.cursorPos == 6) {
			drawScaledSprite(this.graphics, this.screenWidth - 24, this.screenHeight - 7, this.buttonImages[0], 0, 27, 20, 7);
			drawText(this.graphics, readString(251), this.screenWidth - 17, this.screenHeight - 12, 20);
		} else {
			drawScaledSprite(this.graphics, this.screenWidth - 67 + this.arrowOffset, this.screenHeight - 7, this.buttonImages[0], 0, 27, 20, 7);
			drawText(this.graphics, readString(251), this.screenWidth - 60 + this.arrowOffset, this.screenHeight - 12, 20);
		}
	}


	/**
	 * Runs one frame of the scene: restores dirty regions, draws the figure and both rounds, then
	 * advances the figure, symbol round and scoring state so each call moves the scene on by one
	 * tick.
	 */
	private void paintMoveScene()
		{
		// 185 pixels above the bottom edge; with the default height of 320 this is 135, and all
		// figure y positions add it.
		int baseY = this.screenHeight - 185;
		if(this.backgroundDirty2)
		{
			this.graphics.drawImage(this.tileImages[1], 0, 0, Graphics.TOP | Graphics.LEFT);
			this.graphics.drawImage(this.tileImages[0], 0, this.screenHeight - this.tileImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
			// Mode 15 draws a gray strip 20 pixels high with lighter top and left edges and darker
			// bottom and right edges, plus black boxes at x 3 and 62 that receive the top-bar
			// values.
			if(this.gameState == 15)
			{
				setScreenClip(this.graphics);
				this.graphics.setColor(8947848);
				this.graphics.fillRect(0, 0, this.screenWidth, 20);
				this.graphics.setColor(10865398);
				this.graphics.drawLine(0, 0, this.screenWidth, 0);
				this.graphics.drawLine(0, 0, 0, 19);
				this.graphics.setColor(4473924);
				this.graphics.drawLine(0, 19, this.screenWidth, 19);
				this.graphics.drawLine(this.screenWidth - 1, 1, this.screenWidth - 1, 19);
				this.graphics.setColor(0);
				this.graphics.fillRect(3, 3, 56, 13);
				this.graphics.fillRect(62, 3, 100, 13);
			}

			this.backgroundDirty2 = false;
		}

		// Restore the background behind the previously drawn figure
		drawScaledSprite(this.graphics, this.anchorX[0] - 10, this.anchorY[0] - 10, this.backgroundImage, this.anchorX[0] - 10, this.anchorY[0] - 10, 50, 44);
		// These two 29x29 copies extend the erased area 20 pixels left and 14 pixels right of the
		// anchor beyond the main 50x44 box.
		drawScaledSprite(this.graphics, this.anchorX[0] - 20, this.anchorY[0] - 10, this.backgroundImage, this.anchorX[0] - 20, this.anchorY[0] - 10, 29, 29);
		drawScaledSprite(this.graphics, this.anchorX[0] + 14, this.anchorY[0] - 10, this.backgroundImage, this.anchorX[0] + 14, this.anchorY[0] - 10, 29, 29);
		if(this.gameState == 15)
		{
			// The value boxes are restored every frame so the numbers drawn later never overprint
			// older ones; outside mode 15 the 249 label is redrawn at the bottom left instead.
			drawScaledSprite(this.graphics, 3, 3, this.backgroundImage, 3, 3, 53, 13);
			drawScaledSprite(this.graphics, 52, 3, this.backgroundImage, 52, 3, 70, 13);
			drawScaledSprite(this.graphics, 127, 3, this.backgroundImage, 127, 3, 46, 13);
		} else
		{
			drawScaledSprite(this.graphics, 0, this.screenHeight - 7, this.buttonImages[0], 65, 19, 21, 7);
			drawText(this.graphics, readString(249), 7, this.screenHeight - 12 - 3, 20);
		}

		// While the symbol round is active, the symbol row and the top-right countdown box are
		// restored every frame before being redrawn below.
		if(this.sequenceRound[5] == 2)
		{
			drawScaledSprite(this.graphics, 16 + this.offsetX, 15 + this.offsetY2, this.backgroundImage, 16 + this.offsetX, 15 + this.offsetY2, 89, 13);
			drawScaledSprite(this.graphics, 20 + this.offsetX, 30 + this.offsetY2, this.backgroundImage, 20 + this.offsetX, 30 + this.offsetY2, 81, 9);
			drawScaledSprite(this.graphics, 124, 0, this.backgroundImage, 124, 0, 52, 20);
		}

		// Each redrawMode value restores its own region once and resets to 0, so only one
		// restore happens per call.
		if(this.redrawMode == 1)
		{
			drawScaledSprite(this.graphics, 16 + this.offsetX, 15 + this.offsetY2, this.backgroundImage, 16 + this.offsetX, 15 + this.offsetY2, 89, 13);
			drawScaledSprite(this.graphics, 20 + this.offsetX, 30 + this.offsetY2, this.backgroundImage, 20 + this.offsetX, 30 + this.offsetY2, 81, 9);
			drawScaledSprite(this.graphics, 124, 0, this.backgroundImage, 124, 0, 52, 20);
			this.redrawMode = 0;
		} else
		{
			if(this.redrawMode == 2)
			{
				drawScaledSprite(this.graphics, 10, 10, this.backgroundImage, 10, 10, this.screenWidth - 20, this.screenHeight - 20);
				this.redrawMode = 0;
			} else
			{
				if(this.redrawMode == 3)
				{
					drawScaledSprite(this.graphics, 0, 0, this.backgroundImage, 0, 0, this.screenWidth, 68);
					this.redrawMode = 0;
				} else
				{
					if(this.redrawMode == 5)
					{
						// This strip lies 127 pixels below baseY, at 262 with the default height,
						// shifted right by marginX.
						drawScaledSprite(this.graphics, 90 + this.marginX, 127 + baseY, this.backgroundImage, 90 + this.marginX, 127 + baseY, 30, 6);
						this.redrawMode = 0;
					} else
					{
						if(this.redrawMode == 6)
						{
							drawScaledSprite(this.graphics, 0, 0, this.backgroundImage, 0, 0, this.screenWidth, 43);
							this.redrawMode = 0;
						}
					}
				}
			}
		}

		// The item with currentMove 6 gets an extra 9x9 area restored beside the figure path.
		if(this.currentMove == 6)
		{
			drawScaledSprite(this.graphics, 55 + this.offsetX, 75 + baseY, this.backgroundImage, 55 + this.offsetX, 75 + baseY, 9, 9);
		}

		// Draw the figure at its current step and remember where it was drawn
		if(this.figureSide == 0)
		{
			// Poses 0 to 13 move from x 9 to 93 plus offsetX, each drawn pose storing its position
			// in anchorX and anchorY; a value outside 0 to 13 draws nothing and leaves the anchor
			// unchanged.
			switch(this.figurePoses[0])
			{
			case 0:
				drawScaledSprite(this.graphics, 9 + this.offsetX, 65 + baseY, this.figureImages[0], 68, 0, 20, 17);
				this.anchorX[0] = 9 + this.offsetX;
				this.anchorY[0] = 65 + baseY;
				break;
			case 1:
				drawScaledSprite(this.graphics, 9 + this.offsetX, 79 + baseY, this.figureImages[0], 68, 0, 20, 17);
				this.anchorX[0] = 9 + this.offsetX;
				this.anchorY[0] = 79 + baseY;
				break;
			case 2:
				drawScaledSprite(this.graphics, 12 + this.offsetX, 89 + baseY, this.figureImages[0], 94, 19, 18, 18);
				this.anchorX[0] = 12 + this.offsetX;
				this.anchorY[0] = 89 + baseY;
				break;
			case 3:
				drawScaledSprite(this.graphics, 20 + this.offsetX, 96 + baseY, this.figureImages[0], 94, 19, 18, 18);
				this.anchorX[0] = 20 + this.offsetX;
				this.anchorY[0] = 96 + baseY;
				break;
			case 4:
				drawScaledSprite(this.graphics, 31 + this.offsetX, 93 + baseY, this.figureImages[1], 17, 0, 15, 24);
				this.anchorX[0] = 31 + this.offsetX;
				this.anchorY[0] = 93 + baseY;
				break;
			case 5:
				drawScaledSprite(this.graphics, 42 + this.offsetX, 93 + baseY, this.figureImages[1], 17, 0, 15, 24);
				this.anchorX[0] = 42 + this.offsetX;
				this.anchorY[0] = 93 + baseY;
				break;
			case 6:
				drawScaledSprite(this.graphics, 54 + this.offsetX, 94 + baseY, this.figureImages[1], 32, 0, 14, 24);
				this.anchorX[0] = 54 + this.offsetX;
				this.anchorY[0] = 94 + baseY;
				break;
			case 7:
				drawScaledSprite(this.graphics, 63 + this.offsetX, 94 + baseY, this.figureImages[1], 32, 0, 14, 24);
				this.anchorX[0] = 63 + this.offsetX;
				this.anchorY[0] = 94 + baseY;
				break;
			case 8:
				drawScaledSprite(this.graphics, 74 + this.offsetX, 94 + baseY, this.figureImages[1], 0, 0, 17, 24);
				this.anchorX[0] = 74 + this.offsetX;
				this.anchorY[0] = 94 + baseY;
				break;
			case 9:
				drawScaledSprite(this.graphics, 84 + this.offsetX, 93 + baseY, this.figureImages[1], 0, 0, 17, 24);
				this.anchorX[0] = 84 + this.offsetX;
				this.anchorY[0] = 93 + baseY;
				break;
			case 10:
				drawScaledSprite(this.graphics, 88 + this.offsetX, 94 + baseY, this.figureImages[0], 59, 17, 17, 20);
				this.anchorX[0] = 88 + this.offsetX;
				this.anchorY[0] = 94 + baseY;
				break;
			case 11:
				drawScaledSprite(this.graphics, 93 + this.offsetX, 86 + baseY, this.figureImages[0], 59, 17, 17, 20);
				this.anchorX[0] = 93 + this.offsetX;
				this.anchorY[0] = 86 + baseY;
				break;
			case 12:
				drawScaledSprite(this.graphics, 87 + this.offsetX, 80 + baseY, this.figureImages[0], 0, 2, 24, 15);
				this.anchorX[0] = 87 + this.offsetX;
				this.anchorY[0] = 80 + baseY;
				break;
			case 13:
				drawScaledSprite(this.graphics, 87 + this.offsetX, 70 + baseY, this.figureImages[0], 0, 2, 24, 15);
				this.anchorX[0] = 87 + this.offsetX;
				this.anchorY[0] = 70 + baseY;
				// Called while pose 13 is drawn, so it runs on every frame the left figure rests
				// on that pose.
				checkMoveKeysLeft();
				break;
			}

		} else
		{
			if(this.figureSide == 1)
			{
				// Mirror of the left path using figurePoses[1]: x runs from 91 back to 9 plus
				// offsetX with the right-facing sprite regions.
				switch(this.figurePoses[1])
				{
				case 0:
					drawScaledSprite(this.graphics, 91 + this.offsetX, 65 + baseY, this.figureImages[0], 48, 0, 20, 17);
					this.anchorX[0] = 91 + this.offsetX;
					this.anchorY[0] = 65 + baseY;
					break;
				case 1:
					drawScaledSprite(this.graphics, 91 + this.offsetX, 79 + baseY, this.figureImages[0], 48, 0, 20, 17);
					this.anchorX[0] = 91 + this.offsetX;
					this.anchorY[0] = 79 + baseY;
					break;
				case 2:
					drawScaledSprite(this.graphics, 90 + this.offsetX, 89 + baseY, this.figureImages[0], 76, 19, 18, 18);
					this.anchorX[0] = 90 + this.offsetX;
					this.anchorY[0] = 89 + baseY;
					break;
				case 3:
					drawScaledSprite(this.graphics, 82 + this.offsetX, 96 + baseY, this.figureImages[0], 76, 19, 18, 18);
					this.anchorX[0] = 82 + this.offsetX;
					this.anchorY[0] = 96 + baseY;
					break;
				case 4:
					drawScaledSprite(this.graphics, 74 + this.offsetX, 93 + baseY, this.figureImages[1], 60, 0, 15, 24);
					this.anchorX[0] = 74 + this.offsetX;
					this.anchorY[0] = 93 + baseY;
					break;
				case 5:
					drawScaledSprite(this.graphics, 63 + this.offsetX, 93 + baseY, this.figureImages[1], 60, 0, 15, 24);
					this.anchorX[0] = 63 + this.offsetX;
					this.anchorY[0] = 93 + baseY;
					break;
				case 6:
					drawScaledSprite(this.graphics, 52 + this.offsetX, 94 + baseY, this.figureImages[1], 46, 0, 14, 24);
					this.anchorX[0] = 52 + this.offsetX;
					this.anchorY[0] = 94 + baseY;
					break;
				case 7:
					drawScaledSprite(this.graphics, 43 + this.offsetX, 94 + baseY, this.figureImages[1], 46, 0, 14, 24);
					this.anchorX[0] = 43 + this.offsetX;
					this.anchorY[0] = 94 + baseY;
					break;
				case 8:
					drawScaledSprite(this.graphics, 29 + this.offsetX, 94 + baseY, this.figureImages[1], 75, 0, 17, 24);
					this.anchorX[0] = 29 + this.offsetX;
					this.anchorY[0] = 94 + baseY;
					break;
				case 9:
					drawScaledSprite(this.graphics, 19 + this.offsetX, 93 + baseY, this.figureImages[1], 75, 0, 17, 24);
					this.anchorX[0] = 19 + this.offsetX;
					this.anchorY[0] = 93 + baseY;
					break;
				case 10:
					drawScaledSprite(this.graphics, 15 + this.offsetX, 94 + baseY, this.figureImages[0], 42, 17, 17, 20);
					this.anchorX[0] = 15 + this.offsetX;
					this.anchorY[0] = 94 + baseY;
					break;
				case 11:
					drawScaledSprite(this.graphics, 10 + this.offsetX, 86 + baseY, this.figureImages[0], 42, 17, 17, 20);
					this.anchorX[0] = 10 + this.offsetX;
					this.anchorY[0] = 86 + baseY;
					break;
				case 12:
					drawScaledSprite(this.graphics, 9 + this.offsetX, 80 + baseY, this.figureImages[0], 24, 2, 24, 15);
					this.anchorX[0] = 9 + this.offsetX;
					this.anchorY[0] = 80 + baseY;
					break;
				case 13:
					drawScaledSprite(this.graphics, 9 + this.offsetX, 70 + baseY, this.figureImages[0], 24, 2, 24, 15);
					this.anchorX[0] = 9 + this.offsetX;
					this.anchorY[0] = 70 + baseY;
					// Called on every frame the right figure rests on pose 13.
					checkMoveKeysRight();
					break;
				}

			}
		}
		setScreenClip(this.graphics);
		if(this.gameState == 15)
		{
			// The two labels land at x 4 and 63 with a width of 240, inside the black boxes drawn
			// at x 3 and 62.
			if(this.contestPhase == 1)
			{
				this.graphics.setColor(16777215);

				drawText(this.graphics, readString(216) + this.contestTimeLeft, (this.screenWidth >> 1) - 83 - 33, 0, 20)
					;
				drawText(this.graphics, readString(217) + this.scores[3], (this.screenWidth >> 1) - 32 - 25, 0, 20)
					;
				if(this.swingStep == 0)
				{
					if(!this.idleTextHidden)
					{
						// Subtraction binds before the shift, so x is (screenWidth - 100) >> 1,
						// which is 70 at width 240, and y is 160.
						drawPromptText(this.graphics, this.screenWidth - 100 >> 1, this.screenHeight >> 1, 20, 10);
					}

				} else
				{
					if(this.contestTimeLeft > 0)
					{
						// Decreases by one on each frame where frameTick is a multiple of 5, and
						// pauses while quitPromptShown is true.
						if(this.frameTick % 5 == 0 && !this.quitPromptShown)
						{
							this.contestTimeLeft--;
						}

					} else
					{
						// Time is up: rate the score against the thresholds
						if(this.scores[3] > this.scores[0])
						{
							// Both top grades add rewards[contestTier - 3] to stats[1], so
							// contestTier must be at least 3; grade 6 additionally needs stats[0]
							// above 42 and contestTier 8.
							if(this.stats[0] > 42 && this.contestTier == 8)
							{
								this.contestPhase = 6;
								this.stats[1] += this.rewards[this.contestTier - 3];
							} else
							{
								this.contestPhase = 3;
								this.stats[1] += this.rewards[this.contestTier - 3];
							}
						} else
						{
							// Thresholds are tested in order with strict greater-than; with scores
							// 30, 20, 10 and a score of 25 the grade is 4, and a score of exactly
							// 10 gives 2.
							if(this.scores[3] > this.scores[1])
							{
								this.contestPhase = 4;
							} else
							{
								if(this.scores[3] > this.scores[2])
								{
									this.contestPhase = 5;
								} else
								{
									this.contestPhase = 2;
								}
							}
						}
						// swingStep 0 stops the figure stepping, and figureSide -1 makes neither
						// pose branch draw.
						this.cursorPos = 0;
						this.swingStep = 0;
						this.figureSide = -1;
					}
				}
			}
		} else
		{
			// Outside mode 15 the list appears only while the figure is stopped, idleTextHidden is false
			// and fewer than three matches have been counted.
			if(this.swingStep == 0 && !this.idleTextHidden && this.successCount < 3)
			{
				drawPromptText(this.graphics, this.screenWidth - 100 >> 1, this.screenHeight >> 1, 20, 10);
			}
		}
		if(this.sequenceRound[5] == 1)
		{
			// Roll a new sequence of five symbols
			for(int index = 0; index < 5; index++)
			{
				// The unsigned shift makes the value non-negative, so the modulo gives 0 to 3 and
				// each symbol is 1 to 4.
				this.sequenceRound[index] = (this.random.nextInt() >>> 1) % 4 + 1;
			}

			// Resetting frameTick restarts the multiple-of-5 cadence used for the countdown.
			this.sequenceRound[5] = 2;
			this.frameTick = 0;
		} else
		{
			if(this.sequenceRound[5] == 2)
			{
				setScreenClip(this.graphics);
				if(this.gameState == 15)
				{
					this.graphics.setColor(0);
					this.graphics.fillRect(127, 3, 46, 13);
					this.graphics.setColor(16711680);
					drawText(this.graphics, readString(218) + this.countdown, 128, 0, 20);
				} else
				{
					this.graphics.setColor(8947848);
					this.graphics.fillRect(124, 0, 52, 20);
					this.graphics.setColor(10865398);
					this.graphics.drawLine(124, 0, this.screenWidth, 0);
					this.graphics.drawLine(124, 0, 124, 19);
					this.graphics.setColor(4473924);
					this.graphics.drawLine(124, 19, this.screenWidth, 19);
					this.graphics.drawLine(this.screenWidth - 1, 1, this.screenWidth - 1, 19);
					this.graphics.setColor(0);
					this.graphics.fillRect(127, 3, 46, 13);
					this.graphics.setColor(16711680);
					drawText(this.graphics, readString(218) + this.countdown, 128, 4, 20);
				}
				this.graphics.setFont(this.normalFont);
				// Each time the countdown reaches 0 the round ends as failed (state 4), entries
				// are cleared, countdown returns to 5, and redrawMode 1 erases the row on the
				// next call.
				if(this.frameTick % 5 == 0)
				{
					if(this.countdown <= 0)
					{
						for(int index = 0; index < 5; index++)
						{
							this.sequenceKeys[index] = 0;
						}

						this.sequenceRound[5] = 4;
						this.countdown = 5;
						this.menuPage = 0;
						this.redrawMode = 1;
					} else
					{
						this.countdown--;
					}
				}
				for(int slot = 0; slot < 5; slot++)
				{
					// Slots sit 18 pixels apart, so slot 4 starts at 88 + offsetX and ends at 105,
					// matching the 89 pixel wide restore at x 16.
					int slotX = 16 + this.offsetX + slot * 18;
					drawScaledSprite(this.graphics, slotX, 15 + this.offsetY2, this.figureImages[3], 45, 33, 17, 13);
					// Symbol n is cut from x (n - 1) * 9, so symbols 1 to 4 come from x 0, 9, 18
					// and 27.
					drawScaledSprite(this.graphics, slotX + 4, 17 + this.offsetY2, this.figureImages[3], (this.sequenceRound[slot] - 1) * 9, 33, 9, 9);
					if(this.sequenceKeys[slot] > 0)
					{
						drawScaledSprite(this.graphics, slotX + 4, 30 + this.offsetY2, this.figureImages[3], (this.sequenceKeys[slot] - 1) * 9, 33, 9, 9);
					}
				}

				// All five entered: compare with the rolled sequence
				if(this.sequenceKeys[4] > 0)
				{
					// Every slot must match for state 3; any difference gives state 4, and in both
					// cases entries are cleared and the row is restored next call.
					if(this.sequenceRound[0] == this.sequenceKeys[0] && this.sequenceRound[1] == this.sequenceKeys[1] && this.sequenceRound[2] == this.sequenceKeys[2] && this.sequenceRound[3] == this.sequenceKeys[3] && this.sequenceRound[4] == this.sequenceKeys[4])
					{
						this.sequenceRound[5] = 3;
					} else
					{
						this.sequenceRound[5] = 4;
					}
					for(int index = 0; index < 5; index++)
					{
						this.sequenceKeys[index] = 0;
					}

					this.countdown = 5;
					this.menuPage = 0;
					this.redrawMode = 1;
				}
			}
		}
		// While entry 0 is set, the figure does not step; in mode 15 the animation plays only
		// while the scoring round is running.
		if(this.moveFlags[0])
		{
			if(this.gameState == 15)
			{
				if(this.contestPhase == 1)
				{
					playAnimation(this.moveAnimation);
				}

			} else
			{
				playAnimation(this.moveAnimation);
			}
		} else
		{
			if(this.swingStep > 6 && this.gameState != 15)
			{
				drawMoveHintArrows();
			}

			// Step the figure through its sequence of poses
			if(this.swingStep == 1)
			{
				// Each state advances one pose per call until its limit, then hands over to the
				// other side at a set start pose: state 1 stops at 10, 2 at 11, 3 at 11, 4 at 12,
				// and 5 and 6 at 13.
				if(this.figurePoses[0] < 10)
				{
					this.figurePoses[0]++;
				} else
				{
					this.swingStep = 2;
					this.figureSide = 1;
					this.figurePoses[1] = 3;
				}
			} else
			{
				if(this.swingStep == 2)
				{
					if(this.figurePoses[1] < 11)
					{
						this.figurePoses[1]++;
					} else
					{
						this.swingStep = 3;
						this.figureSide = 0;
						this.figurePoses[0] = 2;
					}
				} else
				{
					if(this.swingStep == 3)
					{
						if(this.figurePoses[0] < 11)
						{
							this.figurePoses[0]++;
						} else
						{
							this.swingStep = 4;
							this.figureSide = 1;
							this.figurePoses[1] = 2;
						}
					} else
					{
						if(this.swingStep == 4)
						{
							if(this.figurePoses[1] < 12)
							{
								this.figurePoses[1]++;
							} else
							{
								this.swingStep = 5;
								this.figureSide = 0;
								this.figurePoses[0] = 1;
							}
						} else
						{
							if(this.swingStep == 5)
							{
								if(this.figurePoses[0] < 13)
								{
									this.figurePoses[0]++;
								} else
								{
									this.swingStep = 6;
									this.figureSide = 1;
									this.figurePoses[1] = 0;
								}
							} else
							{
								if(this.swingStep == 6)
								{
									if(this.figurePoses[1] < 13)
									{
										this.figurePoses[1]++;
									} else
									{
										this.swingStep = 7;
										this.figureSide = 0;
										this.figurePoses[0] = 1;
									}
								} else
								{
									if(this.swingStep == 7)
									{
										// Stepping by 2 from pose 1 visits only odd poses 1, 3, 5
										// up to 13, so pose 13 is reached and triggers its
										// selection handler.
										if(this.figurePoses[0] < 13)
										{
											this.figurePoses[0] += 2;
										} else
										{
											this.swingStep = 8;
											this.figureSide = 1;
											this.figurePoses[1] = 1;
										}
									} else
									{
										if(this.swingStep == 8)
										{
											if(this.figurePoses[1] < 13)
											{
												this.figurePoses[1] += 2;
											} else
											{
												// States 7 and 8 hand over to each other, so the
												// figure swings until something else sets swingStep.
												this.swingStep = 7;
												this.figureSide = 0;
												this.figurePoses[0] = 1;
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		if(this.moveFlags[1])
		{
			// Each item owns two consecutive moveAnimation values; with currentMove 2, values 4 and 5
			// count as matches.
			int firstTarget = this.currentMove * 2;
			int secondTarget = this.currentMove * 2 + 1;
			if((this.moveAnimation == firstTarget || this.moveAnimation == secondTarget) && !this.achieved[(this.currentMove + 3)])
			{
				if(this.successCount < 3)
				{
					this.successCount++;
				}

				// The achieved slot is set only when the third match is counted, and further
				// matches are ignored because achieved is checked first.
				if(this.successCount == 3)
				{
					this.achieved[(this.currentMove + 3)] = true;
				}
			}
			// Cleared even when nothing matched, so each request is checked exactly once.
			this.moveFlags[1] = false;
		}
		// Same language table as in paintLearnMoves, recomputed because arrowOffset is shared between
		// the two screens.
		if(this.language == 1)
		{
			this.arrowOffset = 0;
		} else
		{
			if(this.language == 2)
			{
				this.arrowOffset = -18;
			} else
			{
				if((this.language == 3) || (this.language == 5))
				{
					this.arrowOffset = -14;
				} else
				{
					if((this.language == 4) || (this.language == 6))
					{
						this.arrowOffset = -30;
					} else
					{
						if(this.language == 6)
						{
							this.arrowOffset = 4;
						}
					}
				}
			}
		}
		if(this.successCount == 3)
		{
			// Covers the top 43 rows, the same area that redrawMode 6 restores.
			drawDialogBox(0, 0, this.screenWidth, 43);
			this.graphics.setColor(16777215);
			if(this.figurePoses[3] == 0)
			{
				drawText(this.graphics, readString(219), 40 + this.offsetX, 5, 17);
				drawText(this.graphics, readString(200 + this.currentMove), 60 + this.offsetX, 15, 20);
				drawScaledSprite(this.graphics, this.screenWidth - 24, 34, this.buttonImages[0], 65, 5, 24, 7);
				drawText(this.graphics, readString(250), this.screenWidth - 31 + this.arrowOffset, 29, 20);
			} else
			{
				drawText(this.graphics, readString(220), 60 + this.offsetX, 7, 17);
				drawText(this.graphics, readString(221), 60 + this.offsetX, 22, 17);
			}
			// When the current side's pose reaches 5, the figure stops and redrawMode 5 is left
			// for a later restore.
			if(this.figurePoses[this.figureSide] == 5)
			{
				this.swingStep = 0;
				this.redrawMode = 5;
			}
		}
		// processPendingAction runs after every state change in this call, so it sees values such
		// as the redrawMode set just above.
		this.pendingTask = 2;
		processPendingAction();
	
	}

    /*
     * Checks the last two recorded key codes against the combination expected at the current step and
     * draws the hint icons for that step. currentMove serves as the step index from 0 to 6.
     * checkMoveKeysLeft and checkMoveKeysRight test keyBuffer through an else-if chain where each
     * nested condition is the negation of one pattern. A match sets moveFlags[0], writes a result
     * code to moveAnimation and sets figureSide to 2, and the key buffer is then cleared.
     * drawMoveHintArrows reads the same currentMove, figureSide and figurePoses to choose which 9x9 icon to
     * draw beside the selector.
     */

    /**
     * Every method here passes graphics to drawScaledSprite, so graphics has to be assigned before any
     * of them is called.
     */

    /**
     * Each test below enters its block when its pattern does not hold, so the first pattern that
     * holds picks the step. Trace for keyBuffer = {-1, 52} with currentMove 2: the tests for single key 6
     * and single key 4 enter, the -1/50 then -3/52 test fails, and so moveAnimation becomes 4.
     */
    private void checkMoveKeysLeft() {
        if (sequenceRound[5] != 3 && sequenceRound[5] != 4) {
            // This is a single key with no second key (keyBuffer[1] == 0), either -4 or 54 (the Canvas
            // code for digit 6), and it is the step-0 pattern.
            if (keyBuffer[0] != -4 && keyBuffer[0] != 54 || keyBuffer[1] != 0) {

                // A single -3 or 52 (digit 4) is the step-1 pattern.
                if (keyBuffer[0] != -3 && keyBuffer[0] != 52 || keyBuffer[1] != 0) {

                    // Steps 2 to 5 all begin with -1 or 50 (digit 2) and differ in the second key:
                    // 4, 6, 2 and 8 in turn.
                    if (keyBuffer[0] != -1 && keyBuffer[0] != 50 || keyBuffer[1] != -3 && keyBuffer[1] != 52) {

                        if (keyBuffer[0] != -1 && keyBuffer[0] != 50 || keyBuffer[1] != -4 && keyBuffer[1] != 54) {

                            if (keyBuffer[0] != -1 && keyBuffer[0] != 50 || keyBuffer[1] != -1 && keyBuffer[1] != 50) {

                                if (keyBuffer[0] != -1 && keyBuffer[0] != 50 || keyBuffer[1] != -2 && keyBuffer[1] != 56) {

                                    // When no pattern holds, the buffer, comboCount and inputIndex
                                    // are cleared and nothing is recorded.
                                    keyBuffer[0] = 0;
                                    keyBuffer[1] = 0;
                                    comboCount = 0;
                                    inputIndex = 0;

                                } else if (currentMove == 5 || achieved[8]) {

                                    moveFlags[0] = true;
                                    moveAnimation = 10;
                                    figureSide = 2;
                                }

                            } else if (currentMove == 4 || achieved[7]) {

                                moveFlags[0] = true;
                                moveAnimation = 8;
                                figureSide = 2;
                            }

                        } else if (currentMove == 3 || achieved[6]) {

                            moveFlags[0] = true;
                            moveAnimation = 6;
                            figureSide = 2;
                        }

                    } else if (currentMove == 2 || achieved[5]) {

                        moveFlags[0] = true;
                        moveAnimation = 4;
                        figureSide = 2;
                    }

                } else if (currentMove == 1 || achieved[4]) {

                    moveFlags[0] = true;
                    moveAnimation = 2;
                    figureSide = 2;

                }

            } else if (currentMove == 0 || achieved[3]) {

                moveFlags[0] = true;
                moveAnimation = 0;
                figureSide = 2;
            }

            // The redraw passes the selector coordinates both as target and as source offsets into
            // backgroundImage, with a size of 30 by 24.
            if (moveFlags[0]) {
                drawScaledSprite(graphics, anchorX[0], anchorY[0], backgroundImage, anchorX[0], anchorY[0], 30, 24);
            }
            // The buffer is cleared after every call, matched or not, so each pair of keys is
            // judged only once.
            inputIndex = 0;
            keyBuffer[0] = 0;
            keyBuffer[1] = 0;

        } else {
            // The step-6 branch checks no keys and does not clear keyBuffer. It redraws the background
            // patch even when nothing is accepted.
            if (currentMove == 6 || achieved[9]) {
                moveFlags[0] = true;
                moveAnimation = 12;
                figureSide = 2;
            }
            drawScaledSprite(graphics, anchorX[0], anchorY[0], backgroundImage, anchorX[0], anchorY[0], 30, 24);
        }
    }

    /**
     * This mirrors checkMoveKeysLeft with the two single-key tests swapped and every code one
     * higher.
     */
    private void checkMoveKeysRight() {
        if (sequenceRound[5] != 3 && sequenceRound[5] != 4) {
            // Here a single -3 or 52 (digit 4) is the step-0 pattern, and a single -4 or 54 (digit
            // 6) is step 1.
            if (keyBuffer[0] != -3 && keyBuffer[0] != 52 || keyBuffer[1] != 0) {

                if (keyBuffer[0] != -4 && keyBuffer[0] != 54 || keyBuffer[1] != 0) {

                    if (keyBuffer[0] != -1 && keyBuffer[0] != 50 || keyBuffer[1] != -3 && keyBuffer[1] != 52) {

                        if (keyBuffer[0] != -1 && keyBuffer[0] != 50 || keyBuffer[1] != -4 && keyBuffer[1] != 54) {

                            if (keyBuffer[0] != -1 && keyBuffer[0] != 50 || keyBuffer[1] != -1 && keyBuffer[1] != 50) {

                                if (keyBuffer[0] != -1 && keyBuffer[0] != 50 || keyBuffer[1] != -2 && keyBuffer[1] != 56) {

                                    keyBuffer[0] = 0;
                                    keyBuffer[1] = 0;
                                    comboCount = 0;
                                    inputIndex = 0;

                                } else if (currentMove == 5 || achieved[8]) {

                                    moveFlags[0] = true;
                                    moveAnimation = 11;
                                    figureSide = 2;
                                }

                            } else if (currentMove == 4 || achieved[7]) {

                                moveFlags[0] = true;
                                moveAnimation = 9;
                                figureSide = 2;
                            }

                        } else if (currentMove == 3 || achieved[6]) {

                            moveFlags[0] = true;
                            moveAnimation = 7;
                            figureSide = 2;
                        }

                    } else if (currentMove == 2 || achieved[5]) {

                        moveFlags[0] = true;
                        moveAnimation = 5;
                        figureSide = 2;
                    }

                } else if (currentMove == 1 || achieved[4]) {

                    moveFlags[0] = true;
                    moveAnimation = 3;
                    figureSide = 2;

                }

            } else if (currentMove == 0 || achieved[3]) {

                moveFlags[0] = true;
                moveAnimation = 1;
                figureSide = 2;

            }

            if (moveFlags[0]) {
                drawScaledSprite(graphics, anchorX[0], anchorY[0], backgroundImage, anchorX[0], anchorY[0], 30, 24);
            }
            inputIndex = 0;
            keyBuffer[0] = 0;
            keyBuffer[1] = 0;

        } else {
            if (currentMove == 6 || achieved[9]) {
                moveFlags[0] = true;
                moveAnimation = 13;
                figureSide = 2;
            }
            drawScaledSprite(graphics, anchorX[0], anchorY[0], backgroundImage, anchorX[0], anchorY[0], 30, 24);
        }
    }

    /**
     * Icons are 9x9 cells taken from row y = 33 of figureImages[3] at x offsets 0, 9, 18, 27 and
     * 36. They are drawn 10 pixels left of the selector or 24 pixels right of it.
     */
    private void drawMoveHintArrows() {
        int cX = anchorX[0];
        int cY = anchorY[0];

        // At steps 0 and 1 only entity type 11 gets a hint, and the two steps swap cells 27 and 18
        // between the left and right sides.
        if (currentMove == 0) {
            if (figureSide == 0) {
                if (figurePoses[0] == 11) {
                    drawScaledSprite(graphics, cX - 10, cY, figureImages[3], 27, 33, 9, 9);
                }
            } else if (figureSide == 1 && figurePoses[1] == 11) {
                drawScaledSprite(graphics, cX + 24, cY, figureImages[3], 18, 33, 9, 9);
            }

        } else if (currentMove == 1) {
            if (figureSide == 0) {
                if (figurePoses[0] == 11) {
                    drawScaledSprite(graphics, cX - 10, cY, figureImages[3], 18, 33, 9, 9);
                }
            } else if (figureSide == 1 && figurePoses[1] == 11) {
                drawScaledSprite(graphics, cX + 24, cY, figureImages[3], 27, 33, 9, 9);
            }

        } else if (currentMove == 2) {
            if (figureSide == 0) {
                if (figurePoses[0] == 11) {
                    drawScaledSprite(graphics, cX - 10, cY, figureImages[3], 0, 33, 9, 9);
                } else if (figurePoses[0] == 13) {
                    drawScaledSprite(graphics, cX - 10, cY, figureImages[3], 18, 33, 9, 9);
                }
            } else if (figureSide == 1) {
                if (figurePoses[1] == 11) {
                    drawScaledSprite(graphics, cX + 24, cY, figureImages[3], 0, 33, 9, 9);
                } else if (figurePoses[1] == 13) {
                    drawScaledSprite(graphics, cX + 24, cY, figureImages[3], 18, 33, 9, 9);
                }
            }

        } else if (currentMove == 3) {
            if (figureSide == 0) {
                if (figurePoses[0] == 11) {
                    drawScaledSprite(graphics, cX - 10, cY, figureImages[3], 0, 33, 9, 9);
                } else if (figurePoses[0] == 13) {
                    drawScaledSprite(graphics, cX - 10, cY, figureImages[3], 27, 33, 9, 9);
                }
            } else if (figureSide == 1) {
                if (figurePoses[1] == 11) {
                    drawScaledSprite(graphics, cX + 24, cY, figureImages[3], 0, 33, 9, 9);
                } else if (figurePoses[1] == 13) {
                    drawScaledSprite(graphics, cX + 24, cY, figureImages[3], 27, 33, 9, 9);
                }
            }

        } else if (currentMove == 4) {
            if (figureSide == 0) {
                if (figurePoses[0] == 11) {
                    drawScaledSprite(graphics, cX - 10, cY, figureImages[3], 0, 33, 9, 9);
                } else if (figurePoses[0] == 13) {
                    drawScaledSprite(graphics, cX - 10, cY, figureImages[3], 0, 33, 9, 9);
                }
            } else if (figureSide == 1) {
                if (figurePoses[1] == 11) {
                    drawScaledSprite(graphics, cX + 24, cY, figureImages[3], 0, 33, 9, 9);
                } else if (figurePoses[1] == 13) {
                    drawScaledSprite(graphics, cX + 24, cY, figureImages[3], 0, 33, 9, 9);
                }
            }

        } else if (currentMove == 5) {
            if (figureSide == 0) {
                if (figurePoses[0] == 11) {
                    drawScaledSprite(graphics, cX - 10, cY, figureImages[3], 0, 33, 9, 9);
                } else if (figurePoses[0] == 13) {
                    drawScaledSprite(graphics, cX - 10, cY, figureImages[3], 9, 33, 9, 9);
                }
            } else if (figureSide == 1) {
                if (figurePoses[1] == 11) {
                    drawScaledSprite(graphics, cX + 24, cY, figureImages[3], 0, 33, 9, 9);
                } else if (figurePoses[1] == 13) {
                    drawScaledSprite(graphics, cX + 24, cY, figureImages[3], 9, 33, 9, 9);
                }
            }

        } else if (currentMove == 6) {
            // Step 6 draws cell 36 at a fixed point rather than beside the selector, only for
            // entity types 5 or 7 and only when sequenceRound[5] is 0.
            if (sequenceRound[5] == 0) {
                int arrowX = 55 + offsetX;
                int arrowY = 75 + marginY;
                if (figureSide == 0) {
                    if (figurePoses[0] == 5 || figurePoses[0] == 7) {
                        drawScaledSprite(graphics, arrowX, arrowY, figureImages[3], 36, 33, 9, 9);
                    }
                } else if (figureSide == 1) {
                    if (figurePoses[1] == 5 || figurePoses[1] == 7) {
                        drawScaledSprite(graphics, arrowX, arrowY, figureImages[3], 36, 33, 9, 9);
                    }
                }
            }
        }
    }

    /*
     * Steps through sixteen frame-by-frame moves on a MIDP Canvas and keeps the shared game state they
     * read and change. playAnimation draws one frame per call, at a position built from offsetX and a
     * ground line derived from screenHeight. The frame index lives in figurePoses[2], so a move advances
     * only as often as playAnimation is called, and each drawn frame records its position in
     * anchorX[0] and anchorY[0]. Moves come in mirrored pairs: even ids work near offsetX + 90 and
     * finish with swingStep 8, figureSide 1 and figurePoses[1] = 1, while odd ids work near offsetX + 9
     * and finish with swingStep 7, figureSide 0 and figurePoses[0] = 1. Finishing clears moveFlags[0]
     * and, depending on gameState, either raises moveFlags[1] or adds a bonus to scores[3]. Ids 4 to 13
     * may wait on a value that code outside this method must change (keyBuffer[2] or sequenceRound[5]), and
     * they restart or hold until it appears.
     */

    /**
     * Every field is public, and playAnimation returns nothing, so all of its effects appear as
     * changes to these shared fields and arrays.
     */

    // --- ANIMATIONS ---
    // Draws one frame of the move selected by id; figurePoses[2] is the frame counter.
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
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, figureImages[0], 109, 0, 21, 17);
                // Writing the anchors right after the draw keeps them equal to the frame's own
                // coordinates; every later branch does the same.
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;

                // The counter advances after drawing, so the next call shows frame 1 and six calls
                // in total reach the finishing frame.
                figurePoses[2]++; 
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 103, groundY + 49, figureImages[0], 42, 17, 17, 20);
                anchorX[0] = offsetX + 103;
                anchorY[0] = groundY + 49;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 103, groundY + 49, figureImages[0], 56, 58, 19, 20);
                anchorX[0] = offsetX + 103;
                anchorY[0] = groundY + 49;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX + 104, groundY + 50, figureImages[0], 56, 58, 20, 20);
                anchorX[0] = offsetX + 104;
                anchorY[0] = groundY + 50;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX + 106, groundY + 52, figureImages[0], 56, 58, 20, 20);
                anchorX[0] = offsetX + 106;
                anchorY[0] = groundY + 52;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 5) {
                drawScaledSprite(graphics, offsetX + 106, groundY + 56, figureImages[0], 18, 61, 18, 17);
                anchorX[0] = offsetX + 106;
                anchorY[0] = groundY + 56;

                // Resetting the counter readies it for the next move, and clearing moveFlags[0]
                // marks this one as done.
                figurePoses[2] = 0;
                moveFlags[0] = false;

                // gameState picks one of two results: 10 raises moveFlags[1], 15 pays a bonus, and
                // any other value does neither. With comboCount at 5, the bonus here is 90 + 5 *
                // 2 = 100.
                if (gameState == 10) {
                    moveFlags[1] = true;

                } else if (gameState == 15) {
                    scores[3] += (90 + (comboCount * 2));

                }

                // Finishing state for even ids: swingStep 8, figureSide 1 and figurePoses[1] = 1, with
                // keyBuffer[0] and keyBuffer[1] zeroed. Odd ids write the opposite set of fields.
                swingStep = 8;
                figureSide = 1;

                figurePoses[1] = 1;
                keyBuffer[0] = 0;
                keyBuffer[1] = 0;
            }
        }
        else if (id == 1) {
            // Mirror of id 0, six frames, drawn from offsetX + 9 and drifting as far as offsetX -
            // 6 on frame 4.
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 58, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;

                figurePoses[2]++; 
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX, groundY + 49, figureImages[0], 59, 17, 17, 20);
                anchorX[0] = offsetX;
                anchorY[0] = groundY + 49;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX - 3, groundY + 49, figureImages[0], 36, 58, 20, 20);
                anchorX[0] = offsetX - 3;
                anchorY[0] = groundY + 49;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX - 4, groundY + 50, figureImages[0], 36, 58, 20, 20);
                anchorX[0] = offsetX - 4;
                anchorY[0] = groundY + 50;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX - 6, groundY + 52, figureImages[0], 36, 58, 20, 20);
                anchorX[0] = offsetX - 6;
                anchorY[0] = groundY + 52;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 5) {
                // The last frame steps back to offsetX - 4, the mirror of id 0 stepping back out
                // to offsetX + 106.
                drawScaledSprite(graphics, offsetX - 4, groundY + 56, figureImages[0], 18, 61, 18, 17);
                anchorX[0] = offsetX - 4;
                anchorY[0] = groundY + 56;

                figurePoses[2] = 0;
                moveFlags[0] = false;

                if (gameState == 10) {
                    moveFlags[1] = true;

                } else if (gameState == 15) {
                    scores[3] += (90 + (comboCount * 2));

                }

                // Odd ids finish with swingStep 7 and figureSide 0, and set figurePoses[0] rather than
                // figurePoses[1], leaving the index used by even ids as it was.
                swingStep = 7;
                figureSide = 0;


                figurePoses[0] = 1;
                keyBuffer[0] = 0;
                keyBuffer[1] = 0;
            }
        }

        else if (id == 2) {
            // Id 2 is a three-frame move. Frames 1 and 2 draw the same image at the same spot, so
            // the pose holds for two calls before the move ends.
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;

                figurePoses[2]++; 
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 52, figureImages[0], 62, 42, 20, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 52;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 52, figureImages[0], 62, 42, 20, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 52;

                figurePoses[2] = 0;
                moveFlags[0] = false;

                if (gameState == 10) {
                    moveFlags[1] = true;

                } else if (gameState == 15) {
                    // The bonus multiplier rises to 3 for ids 2 and 3: with comboCount at 4, 90 +
                    // 4 * 3 = 102 is added.
                    scores[3] += (90 + (comboCount * 3));

                }

                swingStep = 8;
                figureSide = 1;

                figurePoses[1] = 1;
                keyBuffer[0] = 0;
                keyBuffer[1] = 0;
            }
        }
        else if (id == 3) {
            // Three-frame mirror of id 2, ending in the odd-id finishing state.
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 58, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;

                figurePoses[2]++; 
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 10, groundY + 52, figureImages[0], 82, 42, 20, 16);
                anchorX[0] = offsetX + 10;
                anchorY[0] = groundY + 52;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 10, groundY + 52, figureImages[0], 82, 42, 20, 16);
                anchorX[0] = offsetX + 10;
                anchorY[0] = groundY + 52;

                figurePoses[2] = 0;
                moveFlags[0] = false;

                if (gameState == 10) {
                    moveFlags[1] = true;

                } else if (gameState == 15) {
                    scores[3] += (90 + (comboCount * 3));

                }

                swingStep = 7;
                figureSide = 0;


                figurePoses[0] = 1;
                keyBuffer[0] = 0;
                keyBuffer[1] = 0;
            }
        }
        else if (id == 4) {
            // Id 4 runs nine frames, 0 to 8, and is the first of the waiting moves. Its last frame
            // finishes only if keyBuffer[2] has become 2 since frame 4 set it to 1.
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;
                figurePoses[2]++; 
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 44, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 44;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 95, groundY + 25, figureImages[0], 46, 37, 16, 21);
                anchorX[0] = offsetX + 95;
                anchorY[0] = groundY + 25;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 16, figureImages[0], 68, 0, 20, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 16;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX + 91, groundY + 18, figureImages[0], 15, 37, 15, 21);
                anchorX[0] = offsetX + 91;
                anchorY[0] = groundY + 18;

                // The small extra sprite is drawn 10 pixels left of the anchor just set, and only
                // when gameState is not 15, so it is left out whenever bonuses are being paid.
                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], figureImages[3], 9, 33, 9, 9);
                // From here the move waits for keyBuffer[2] to reach 2; the value is checked at frame
                // 8.
                keyBuffer[2] = 1;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 5) {
                drawScaledSprite(graphics, offsetX + 89, groundY + 31, figureImages[0], 109, 0, 20, 17);
                anchorX[0] = offsetX + 89;
                anchorY[0] = groundY + 31;

                // Drawn again on frame 5 relative to the new anchor, so it moves with the body
                // from (offsetX + 81, groundY + 18) to (offsetX + 79, groundY + 31).
                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], figureImages[3], 9, 33, 9, 9);
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 6) {
                // A frame from figureImages[1]; each waiting move from 4 to 9 uses that image
                // exactly once.
                drawScaledSprite(graphics, offsetX + 89, groundY + 29, figureImages[1], 114, 0, 22, 24);
                anchorX[0] = offsetX + 89;
                anchorY[0] = groundY + 29;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 7) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 40, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 40;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 8) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 54, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 54;

                // Finishing needs keyBuffer[2] == 2. Any other value, including the 1 set on frame 4,
                // sends the move back to frame 0 with moveAnimation 14 and keyBuffer[2] cleared. The move
                // then replays all nine frames and sets the flag again.
                if(keyBuffer[2] == 2) {
                    figurePoses[2] = 0;
                    moveFlags[0] = false;

                    if (gameState == 10) {
                        moveFlags[1] = true;

                    } else if (gameState == 15) {
                        // Worked bonus: comboCount 3 gives 150 + 3 * 5 = 165.
                        scores[3] += (150 + (comboCount * 5));

                    }

                    swingStep = 8;
                    figureSide = 1;

                    figurePoses[1] = 1;
                    keyBuffer[0] = 0;
                    keyBuffer[1] = 0;
                } else {
                    // On a restart the counter and keyBuffer[2] return to 0, but moveFlags[0] stays
                    // set and no finishing state is written, so the move carries on.
                    figurePoses[2] = 0;
                    moveAnimation = 14;
                    keyBuffer[2] = 0;
                }
            }
        }
        else if (id == 5) {
            // Mirror of id 4: nine frames, with the flag set on frame 4.
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 58, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 44, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 44;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 25, figureImages[0], 30, 37, 16, 21);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 25;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX + 10, groundY + 16, figureImages[0], 48, 0, 20, 17);
                anchorX[0] = offsetX + 10;
                anchorY[0] = groundY + 16;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX + 14, groundY + 18, figureImages[0], 0, 37, 15, 21);
                anchorX[0] = offsetX + 14;
                anchorY[0] = groundY + 18;

                // For odd ids the extra sprite sits 24 pixels right of the anchor rather than 10
                // to the left, matching the mirrored body.
                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], figureImages[3], 9, 33, 9, 9);
                keyBuffer[2] = 1;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 5) {
                drawScaledSprite(graphics, offsetX + 10, groundY + 31, figureImages[0], 88, 0, 20, 17);
                anchorX[0] = offsetX + 10;
                anchorY[0] = groundY + 31;

                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], figureImages[3], 9, 33, 9, 9);
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 6) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 29, figureImages[1], 92, 0, 22, 24);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 29;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 7) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 40, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 40;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 8) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 54, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 54;

                if(keyBuffer[2] == 2) {
                    figurePoses[2] = 0;
                    moveFlags[0] = false;

                    if (gameState == 10) {
                        moveFlags[1] = true;

                    } else if (gameState == 15) {
                        scores[3] += (150 + (comboCount * 5));

                    }

                    swingStep = 7;
                    figureSide = 0;

                    figurePoses[0] = 1;
                    keyBuffer[0] = 0;
                    keyBuffer[1] = 0;
                } else {
                    figurePoses[2] = 0;
                    // The odd-id restart writes 15 to moveAnimation, where id 4 writes 14.
                    moveAnimation = 15;
                    keyBuffer[2] = 0;
                }
            }
        }


        else if (id == 6) {
            // Id 6 has seven frames, 0 to 6, and sets keyBuffer[2] on frame 3, earlier than id 4.
            // Fewer frames therefore separate the flag from the check on frame 6.
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 44, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 44;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 89, groundY + 26, figureImages[1], 114, 0, 22, 24);
                anchorX[0] = offsetX + 89;
                anchorY[0] = groundY + 26;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX + 87, groundY + 19, figureImages[0], 93, 58, 17, 20);
                anchorX[0] = offsetX + 87;
                anchorY[0] = groundY + 19;

                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], figureImages[3], 9, 33, 9, 9);
                keyBuffer[2] = 1;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 26, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 26;

                // The extra sprite is drawn again from the frame-4 anchor, here at (offsetX + 80,
                // groundY + 26).
                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], figureImages[3], 9, 33, 9, 9);
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 5) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 40, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 40;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 6) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 54, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 54;
                // The same wait as id 4, but checked on frame 6. On success 200 + comboCount * 6
                // is paid, for example 200 + 10 * 6 = 260.
                if(keyBuffer[2] == 2) {
                    figurePoses[2] = 0;
                    moveFlags[0] = false;

                    if (gameState == 10) {
                        moveFlags[1] = true;

                    } else if (gameState == 15) {
                        scores[3] += (200 + (comboCount * 6));

                    }
                    swingStep = 8;
                    figureSide = 1;

                    figurePoses[1] = 1;
                    keyBuffer[0] = 0;
                    keyBuffer[1] = 0;
                } else {
                    figurePoses[2] = 0;
                    moveAnimation = 14;
                    keyBuffer[2] = 0;
                }
            }

        }


        else if (id == 7) {
            // Mirror of id 6: seven frames, with the flag set on frame 3.
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 58, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 44, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 44;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 26, figureImages[1], 92, 0, 22, 24);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 26;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX + 16, groundY + 19, figureImages[0], 76, 58, 17, 20);
                anchorX[0] = offsetX + 16;
                anchorY[0] = groundY + 19;

                // Right-side placement: with the anchor at (offsetX + 16, groundY + 19), the extra
                // sprite lands at offsetX + 40.
                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], figureImages[3], 9, 33, 9, 9);
                keyBuffer[2] = 1;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 26, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 26;
                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], figureImages[3], 9, 33, 9, 9);
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 5) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 40, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 40;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 6) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 54, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 54;
                if(keyBuffer[2] == 2) {
                    figurePoses[2] = 0;
                    moveFlags[0] = false;

                    if (gameState == 10) {
                        moveFlags[1] = true;

                    } else if (gameState == 15) {
                        scores[3] += (200 + (comboCount * 6));

                    }

                    swingStep = 7;
                    figureSide = 0;


                    figurePoses[0] = 1;
                    keyBuffer[0] = 0;
                    keyBuffer[1] = 0;
                } else {
                    figurePoses[2] = 0;
                    moveAnimation = 15;
                    keyBuffer[2] = 0;
                }
            }
        }

        else if (id == 8) {
            // Id 8 has ten frames, 0 to 9, and sets the keyBuffer[2] flag on frame 5.
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 44, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 44;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 94, groundY + 30, figureImages[0], 46, 37, 16, 21);
                anchorX[0] = offsetX + 94;
                anchorY[0] = groundY + 30;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX + 91, groundY + 26, figureImages[0], 62, 42, 20, 16);
                anchorX[0] = offsetX + 91;
                anchorY[0] = groundY + 26;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX + 93, groundY + 19, figureImages[0], 111, 60, 20, 18);
                anchorX[0] = offsetX + 93;
                anchorY[0] = groundY + 19;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 5) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 22, figureImages[0], 131, 60, 20, 18);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 22;

                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], figureImages[3], 9, 33, 9, 9);
                keyBuffer[2] = 1;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 6) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 30, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 30;
                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], figureImages[3], 9, 33, 9, 9);
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 7) {
                // Frame 7 switches to figureImages[1] for one call, as ids 4 and 6 also do once.
                drawScaledSprite(graphics,offsetX + 89, groundY + 32, figureImages[1], 114, 0, 22, 24);
                anchorX[0] = offsetX + 89;
                anchorY[0] = groundY + 32;
                figurePoses[2]++;

            }

            else if (figurePoses[2] == 8) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 40, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 40;
                figurePoses[2]++;

            }

            else if (figurePoses[2] == 9) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 54, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 54;
                // Checked on frame 9. Success pays 300 + comboCount * 7, so comboCount 2 gives
                // 314.
                if(keyBuffer[2] == 2) {
                    figurePoses[2] = 0;
                    moveFlags[0] = false;

                    if (gameState == 10) {
                        moveFlags[1] = true;

                    } else if (gameState == 15) {
                        scores[3] += (300 + (comboCount * 7));

                    }
                    swingStep = 8;
                    figureSide = 1;

                    figurePoses[1] = 1;
                    keyBuffer[0] = 0;
                    keyBuffer[1] = 0;
                } else {
                    figurePoses[2] = 0;
                    moveAnimation = 14;
                    keyBuffer[2] = 0;
                }
            }

        }

        else if (id == 9) {
            // Mirror of id 8: ten frames, with the flag set on frame 5.
            if (figurePoses[2] == 0) {

                drawScaledSprite(graphics, offsetX + 9, groundY + 58, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 44, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 44;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 10, groundY + 30, figureImages[0], 30, 37, 16, 21);
                anchorX[0] = offsetX + 10;
                anchorY[0] = groundY + 30;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 26, figureImages[0], 82, 42, 20, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 26;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX + 7, groundY + 19, figureImages[0], 131, 60, 20, 18);
                anchorX[0] = offsetX + 7;
                anchorY[0] = groundY + 19;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 5) {
                drawScaledSprite(graphics, offsetX + 10, groundY + 22, figureImages[0], 111, 60, 20, 18);
                anchorX[0] = offsetX + 10;
                anchorY[0] = groundY + 22;
                // Id 9 draws the extra sprite on frames 5 and 6 only, the same frames where id 8
                // draws it on the other side.
                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], figureImages[3], 9, 33, 9, 9);
                keyBuffer[2] = 1;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 6) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 30, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 30;
                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], figureImages[3], 9, 33, 9, 9);
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 7) {
                drawScaledSprite(graphics,offsetX + 9, groundY + 32, figureImages[1], 92, 0, 22, 24);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 32;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 8) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 40, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 40;
                figurePoses[2] ++;
            }

            else if (figurePoses[2] == 9) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 54, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 54;
                if(keyBuffer[2] == 2) {
                    figurePoses[2] = 0;
                    moveFlags[0] = false;

                    if (gameState == 10) {
                        moveFlags[1] = true;

                    } else if (gameState == 15) {
                        scores[3] += (300 + (comboCount * 7));

                    }

                    swingStep = 7;
                    figureSide = 0;

                    figurePoses[0] = 1;
                    keyBuffer[0] = 0;
                    keyBuffer[1] = 0;
                } else {
                    figurePoses[2] = 0;
                    moveAnimation = 15;
                    keyBuffer[2] = 0;
                }
            }
        }

        else if (id == 10) {
            // Id 10 rises from groundY + 58 to groundY + 9 by frame 5, sets the flag on that frame
            // and checks it on frame 9. Unlike the other waiting moves, it draws every frame from
            // figureImages[0].
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 44, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 44;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 31, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 31;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX + 95, groundY + 12, figureImages[0], 46, 37, 16, 21);
                anchorX[0] = offsetX + 95;
                anchorY[0] = groundY + 12;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 10, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 10;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 5) {
                // The anchor x drops to offsetX + 85 here, so the extra sprite is drawn at offsetX
                // + 75.
                drawScaledSprite(graphics, offsetX + 85, groundY + 9, figureImages[0], 132, 37, 30, 21);
                anchorX[0] = offsetX + 85;
                anchorY[0] = groundY + 9;
                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], figureImages[3], 9, 33, 9, 9);
                keyBuffer[2] = 1;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 6) {
                drawScaledSprite(graphics, offsetX + 85, groundY + 12, figureImages[0], 102, 37, 30, 21);
                anchorX[0] = offsetX + 85;
                anchorY[0] = groundY + 12;
                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] - 10, anchorY[0], figureImages[3], 9, 33, 9, 9);
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 7) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 26, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 26;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 8) {
                drawScaledSprite(graphics,offsetX + 90, groundY + 40, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 40;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 9) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 54, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 54;
                if(keyBuffer[2] == 2) {
                    figurePoses[2] =  0;
                    moveFlags[0] = false;

                    if (gameState == 10) {
                        moveFlags[1] = true;

                    } else if (gameState == 15) {
                        // The largest bonus among the keyBuffer[2] moves: 400 + comboCount * 9, for
                        // example 400 + 6 * 9 = 454.
                        scores[3] += (400 + (comboCount * 9));

                    }
                    swingStep = 8;
                    figureSide = 1;


                    figurePoses[1] = 1;
                    keyBuffer[0] = 0;
                    keyBuffer[1] = 0;
                } else {
                    figurePoses[2] = 0;
                    moveAnimation = 14;
                    keyBuffer[2] = 0;
                }
            }

        }

        else if (id == 11) {
            // Mirror of id 10. The anchor moves to offsetX + 5 on frames 5 and 6, which puts the
            // extra sprite at offsetX + 29.
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 58, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 44, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 44;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 31, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 31;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 12, figureImages[0], 30, 37, 16, 21);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 12;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 10, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 10;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 5) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 9, figureImages[0], 102, 37, 30, 21);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 9;
                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], figureImages[3], 9, 33, 9, 9);
                keyBuffer[2] = 1;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 6) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 12, figureImages[0], 132, 37, 30, 21);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 12;
                if (gameState != 15) drawScaledSprite(graphics, anchorX[0] + 24, anchorY[0], figureImages[3], 9, 33, 9, 9);
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 7) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 26, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 26;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 8) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 40, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 40;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 9) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 54, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 54;
                if(keyBuffer[2] == 2) {
                    figurePoses[2] = 0;
                    moveFlags[0] = false;

                    if (gameState == 10) {
                        moveFlags[1] = true;

                    } else if (gameState == 15) {
                        scores[3] += (400 + (comboCount * 9));

                    }

                    swingStep = 7;
                    figureSide = 0;


                    figurePoses[0] = 1;
                    keyBuffer[0] = 0;
                    keyBuffer[1] = 0;
                } else {
                    figurePoses[2] =  0;
                    moveAnimation = 15;
                    keyBuffer[2] = 0;
                }

            }
        }

        else if (id == 12) {
            // Id 12 is the longest move, fifteen frames from 0 to 14. It climbs in two hops
            // (groundY + 58 to 21, then on to 8) before dropping back to groundY + 54. It never
            // touches keyBuffer[2] and waits on sequenceRound[5] instead.
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 58, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 58;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 97, groundY + 37, figureImages[0], 46, 37, 16, 21);
                anchorX[0] = offsetX + 97;
                anchorY[0] = groundY + 37;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 94, groundY + 28, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 94;
                anchorY[0] = groundY + 28;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX + 96, groundY + 21, figureImages[0], 15, 37, 15, 21);
                anchorX[0] = offsetX + 96;
                anchorY[0] = groundY + 21;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX + 94, groundY + 21, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 94;
                anchorY[0] = groundY + 21;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 5) {
                drawScaledSprite(graphics, offsetX + 99, groundY + 13, figureImages[0], 46, 37, 16, 21);
                anchorX[0] = offsetX + 99;
                anchorY[0] = groundY + 13;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 6) {
                drawScaledSprite(graphics, offsetX + 94, groundY + 10, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 94;
                anchorY[0] = groundY + 10;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 7) {
                drawScaledSprite(graphics, offsetX + 96, groundY + 8, figureImages[0], 15, 37, 15, 21);
                anchorX[0] = offsetX + 96;
                anchorY[0] = groundY + 8;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 8) {
                drawScaledSprite(graphics, offsetX + 94, groundY + 17, figureImages[0], 109, 0, 21, 17);

                anchorX[0] = offsetX + 94;
                anchorY[0] = groundY + 17;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 9) {
                drawScaledSprite(graphics, offsetX + 93, groundY + 16, figureImages[1], 114, 0, 22, 24);

                anchorX[0] = offsetX + 93;
                anchorY[0] = groundY + 16;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 10) {
                drawScaledSprite(graphics, offsetX + 94, groundY + 24, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 94;
                anchorY[0] = groundY + 24;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 11) {
                drawScaledSprite(graphics, offsetX + 95, groundY + 28, figureImages[0], 30, 37, 16, 21);
                anchorX[0] = offsetX + 95;
                anchorY[0] = groundY + 28;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 12) {
                drawScaledSprite(graphics, offsetX + 95, groundY + 37, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 95;
                anchorY[0] = groundY + 37;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 13) {
                drawScaledSprite(graphics, offsetX + 100, groundY + 41, figureImages[0], 0, 37, 15, 21);
                anchorX[0] = offsetX + 100;
                anchorY[0] = groundY + 41;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 14) {
                drawScaledSprite(graphics, offsetX + 90, groundY + 54, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 90;
                anchorY[0] = groundY + 54;
                // There are three outcomes. A value of 3 finishes the move and clears
                // sequenceRound[5]. A value of 4 restarts from frame 0 with moveAnimation 14. Any other
                // value matches neither branch: the counter stays at 14, and each later call
                // redraws this last frame until the value changes.
                if (sequenceRound[5] == 3) {

                    sequenceRound[5] = 0; figurePoses[2] = 0;
                    moveFlags[0] = false;

                    if (gameState == 10) {
                        moveFlags[1] = true;

                    } else if (gameState == 15) {
                        // contestTier 8 lifts the base to 900. With comboCount 2 the bonus is 900
                        // + 30 = 930; otherwise it is 800 + 30 = 830.
                        if(contestTier == 8) {
                            scores[3] += (900 + (comboCount * 15));
                        } else {
                            scores[3] += (800 + (comboCount * 15));
                        }
                    }

                    // The finishing state matches the other even ids, and keyBuffer[0] and keyBuffer[1]
                    // are zeroed even though this move never uses keyBuffer[2].
                    swingStep = 8; figureSide = 1; figurePoses[1] = 1;
                    keyBuffer[0] = 0; keyBuffer[1] = 0;
                }
                else if (sequenceRound[5] == 4) {
                    // sequenceRound[5] is left at 4, so the replayed move will restart again at frame
                    // 14 unless the value changes meanwhile.
                    figurePoses[2] = 0; moveAnimation = 14;
                }
            }
        }

        else if (id == 13) {
            // Mirror of id 12: fifteen frames, waiting on sequenceRound[5] in the same way.
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 58, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 58;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 7, groundY + 37, figureImages[0], 30, 37, 16, 21);
                anchorX[0] = offsetX + 7;
                anchorY[0] = groundY + 37;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 28, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 28;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 21, figureImages[0], 0, 37, 15, 21);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 21;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 21, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 21;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 5) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 13, figureImages[0], 30, 37, 16, 21);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 13;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 6) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 10, figureImages[0], 21, 21, 21, 16);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 10;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 7) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 8, figureImages[0], 0, 37, 15, 21);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 8;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 8) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 17, figureImages[0], 88, 0, 21, 17);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 17;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 9) {
                // As in id 12, figureImages[1] appears once, on frame 9.
                drawScaledSprite(graphics, offsetX + 5, groundY + 16, figureImages[1], 92, 0, 22, 24);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 16;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 10) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 24, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 24;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 11) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 28, figureImages[0], 46, 37, 16, 21);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 28;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 12) {
                drawScaledSprite(graphics, offsetX + 4, groundY + 37, figureImages[0], 109, 0, 21, 17);
                anchorX[0] = offsetX + 4;
                anchorY[0] = groundY + 37;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 13) {
                drawScaledSprite(graphics, offsetX + 5, groundY + 41, figureImages[0], 15, 37, 15, 21);
                anchorX[0] = offsetX + 5;
                anchorY[0] = groundY + 41;
                figurePoses[2]++;
            }

            else if (figurePoses[2] == 14) {
                drawScaledSprite(graphics, offsetX + 9, groundY + 54, figureImages[0], 0, 21, 21, 16);
                anchorX[0] = offsetX + 9;
                anchorY[0] = groundY + 54;
                if (sequenceRound[5] == 3) {

                    sequenceRound[5] = 0; figurePoses[2] = 0;
                    moveFlags[0] = false;

                    if (gameState == 10) {
                        moveFlags[1] = true;

                    } else if (gameState == 15) {
                        if(contestTier == 8) {
                            scores[3] += (900 + (comboCount * 15));
                        } else {
                            scores[3] += (800 + (comboCount * 15));
                        }
                    }

                    swingStep = 7; figureSide = 0; figurePoses[0] = 1;
                    keyBuffer[0] = 0; keyBuffer[1] = 0;
                } else if (sequenceRound[5] == 4) {
                    // The odd-id restart writes moveAnimation 15, and sequenceRound[5] again stays at 4.
                    figurePoses[2] = 0; moveAnimation = 15;
                }
            }
        }

        else if (id == 14) {
            // Ids 14 and 15 are five-frame slides lower down, moving from groundY + 86 to groundY
            // + 105. They end in a reset state rather than the finishing state of the other ids.
            // Id 14 moves left from offsetX + 93 to offsetX + 58, drawing the same image on every
            // frame.
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 93, groundY + 86, figureImages[0], 112, 18, 19, 19);
                anchorX[0] = offsetX + 93;
                anchorY[0] = groundY + 86;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 83, groundY + 100, figureImages[0], 112, 18, 19, 19);
                anchorX[0] = offsetX + 83;
                anchorY[0] = groundY + 100;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 68, groundY + 105, figureImages[0], 112, 18, 19, 19);
                anchorX[0] = offsetX + 68;
                anchorY[0] = groundY + 105;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX + 63, groundY + 105, figureImages[0], 112, 18, 19, 19);
                anchorX[0] = offsetX + 63;
                anchorY[0] = groundY + 105;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX + 58, groundY + 105, figureImages[0], 112, 18, 19, 19);
                anchorX[0] = offsetX + 58;
                anchorY[0] = groundY + 105;
                // Clears sequenceRound[5] only when it holds 4, the restart value used by ids 12 and
                // 13; a 3 or any other value is kept.
                if (sequenceRound[5] == 4) sequenceRound[5] = 0;
                keyBuffer[0] = 0; keyBuffer[1] = 0;
                // Reset state. Unlike ids 0 to 13, both slides set figureSide 0, figurePoses[0] to 5,
                // swingStep to 0 and comboCount to 0, so the next bonus starts from its base
                // value.
                moveFlags[0] = false; figureSide = 0; figurePoses[2] = 0;
                figurePoses[0] = 5; swingStep = 0; comboCount = 0;
                // The 50-point deduction happens only when gameState is 15 and scores[3] exceeds 50,
                // so it never drops below 1. A score of 51 becomes 1, while 50 or less is left as
                // it is.
                if(gameState == 15) if (scores[3] > 50) scores[3] -= 50;
            }
        }
        else if (id == 15) {
            // Mirror slide moving right from offsetX + 8 to offsetX + 43, with the same reset on
            // its fifth frame.
            if (figurePoses[2] == 0) {
                drawScaledSprite(graphics, offsetX + 8, groundY + 86, figureImages[0], 131, 18, 19, 19);
                anchorX[0] = offsetX + 8;
                anchorY[0] = groundY + 86;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 1) {
                drawScaledSprite(graphics, offsetX + 18, groundY + 100, figureImages[0], 131, 18, 19, 19);
                anchorX[0] = offsetX + 18;
                anchorY[0] = groundY + 100;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 2) {
                drawScaledSprite(graphics, offsetX + 33, groundY + 105, figureImages[0], 131, 18, 19, 19);
                anchorX[0] = offsetX + 33;
                anchorY[0] = groundY + 105;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 3) {
                drawScaledSprite(graphics, offsetX + 38, groundY + 105, figureImages[0], 131, 18, 19, 19);
                anchorX[0] = offsetX + 38;
                anchorY[0] = groundY + 105;
                figurePoses[2]++;
            }
            else if (figurePoses[2] == 4) {
                drawScaledSprite(graphics, offsetX + 43, groundY + 105, figureImages[0], 131, 18, 19, 19);
                anchorX[0] = offsetX + 43;
                anchorY[0] = groundY + 105;
                if (sequenceRound[5] == 4) sequenceRound[5] = 0;
                keyBuffer[0] = 0; keyBuffer[1] = 0;
                moveFlags[0] = false; figureSide = 0; figurePoses[2] = 0;
                figurePoses[0] = 5;
                swingStep = 0;
                comboCount = 0;
                // The same deduction as id 14: with gameState at 15, a score of 120 drops to 70.
                if(gameState == 15) if (scores[3] > 50) scores[3] -= 50;
            }
        }
    }

    /*
     * Draws the game's text screens on a MIDP Canvas: paged message panels, an item list, a help
     * screen and an info panel of six rows, along with a sprite-sheet blitter and a key mapper. Every
     * paint method works on the shared graphics field and first resets the clip to the whole screen.
     * It then reads the paged text in the static lines Vector through linesPerPage, pageIndex and
     * lineCount. Message text is built through buildPage only while needsRedraw is set, and the flag
     * is then cleared so later frames reuse it. Sprite regions go through drawScaledSprite, which
     * narrows the clip to the region it draws.
     */


    /**
     * All screen state lives in public fields that the private paint helpers read and update. The
     * helpers take no parameters and return nothing, so the screen drawn depends only on field values
     * such as contestPhase, cursorPos, language and the paging counters.
     */

    /**
     * Chooses a panel by contestPhase (0, 2, 3, 4, 5 or 6) and then by cursorPos. Any other
     * mode only resets the clip and draws nothing.
     */
    private void paintContestPages() {
        setScreenClip(graphics);
        // Mode 0 has three sub-screens: a reward text page, a second text page, and the top three
        // high scores.
        if (contestPhase == 0) {
            if (cursorPos == 0) {
                // For any language from 1 to 6 the same string ids and geometry go to buildPage.
                // The flag is cleared even when language is outside that range, so lines keeps
                // its previous content.
                if (needsRedraw) {
                    if (language == 1) {
                        buildPage(224, 224, 10, panelHeight - 160, 15);
                    } else if (language == 2) {
                        buildPage(224, 224, 10, panelHeight - 160, 15);
                    } else if (language == 3) {
                        buildPage(224, 224, 10, panelHeight - 160, 15);
                    } else if (language == 4) {
                        buildPage(224, 224, 10, panelHeight - 160, 15);
                    } else if (language == 5) {
                        buildPage(224, 224, 10, panelHeight - 160, 15);
                    } else if (language == 6) {
                        buildPage(224, 224, 10, panelHeight - 160, 15);
                    }
                    needsRedraw = false;
                }
                drawDialogBox(0, 0, screenWidth, 68);
                // Header built from string 222, the reward for the current phase and string 223.
                // The reward index is contestTier - 3, so for contestTier 3 it reads rewards[0].
                drawText(graphics, readString(222) + rewards[contestTier - 3] + readString(223), (screenWidth - 166), 6, 20);
                // Text starts 60 pixels higher than on the full screens. For example, with
                // linesStartY 100, slot 1 is drawn at y 100 + 15 - 60 = 55.
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 - 60, 17);
                    }
                }

                // Next-arrow region (65,5) sized 24x7 from the button sheet, placed at the right
                // edge and bobbing with frameOffset.
                drawScaledSprite(graphics, screenWidth - 25, 58 - frameOffset / 5, buttonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);

            } else if (cursorPos == 1) {
                if (needsRedraw) {
                    if (language == 1) {
                        buildPage(225, 225, 10, panelHeight - 160, 15);
                    } else if (language == 2) {
                        buildPage(225, 225, 10, panelHeight - 160, 15);
                    } else if (language == 3) {
                        buildPage(225, 225, 10, panelHeight - 160, 15);
                    } else if (language == 4) {
                        buildPage(225, 225, 10, panelHeight - 160, 15);
                    } else if (language == 5) {
                        buildPage(225, 225, 10, panelHeight - 160, 15);
                    } else if (language == 6) {
                        buildPage(225, 225, 10, panelHeight - 160, 15);
                    }
                    needsRedraw = false;
                }
                drawDialogBox(0, 0, screenWidth, 68);

                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        // This page uses an offset of 80 instead of 60, so its text sits 20 pixels
                        // higher than the first page.
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 - 80, 17);
                    }
                }
                drawScaledSprite(graphics, screenWidth - 25, 58 - frameOffset / 5, buttonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);

            } else if (cursorPos == 2) {

                // Plain table of the stored top three, scores[0] to scores[2], with no
                // highlighted entry.
                drawDialogBox(0, 0, screenWidth, 68);

                drawText(graphics, readString(226), 60 + offsetX, 6, 17);
                drawText(graphics, "1.", 36 + offsetX, 21, 20);

                drawText(graphics, String.valueOf(scores[0]), 50 + offsetX, 21, 20);
                drawText(graphics, "2.", 36 + offsetX, 36, 20);
                drawText(graphics, String.valueOf(scores[1]), 50 + offsetX, 36, 20);
                drawText(graphics, "3.", 36 + offsetX, 51, 20);
                drawText(graphics, String.valueOf(scores[2]), 50 + offsetX, 51, 20);

                drawScaledSprite(graphics, screenWidth - 25, 58 - frameOffset / 5, buttonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);
            }
        } else if (contestPhase == 2) {
            if (cursorPos == 0) {
                if (needsRedraw) {
                    if (language == 1) {
                        buildPage(228, 229, 10, panelHeight - 160, 15);
                    } else if (language == 2) {
                        buildPage(228, 229, 10, panelHeight - 160, 15);
                    } else if (language == 3) {
                        buildPage(228, 229, 10, panelHeight - 160, 15);
                    } else if (language == 4) {
                        buildPage(228, 229, 10, panelHeight - 160, 15);
                    } else if (language == 5) {
                        buildPage(228, 229, 10, panelHeight - 160, 15);
                    } else if (language == 6) {
                        // Only language 6 builds this page with panelHeight - 140 rather than -
                        // 160.
                        buildPage(228, 229, 10, panelHeight - 140, 15);
                    }
                    needsRedraw = false;
                }
                // For language 2 the box grows by 10. For language 6 it grows by 15 and the
                // text moves 5 pixels down. For example, at language 6 the box is 93 high and
                // slot 1 lands at linesStartY + 14 - 60.
                int lineShift = 0;
                int boxExtra = 0;
                if (language == 2) {
                    boxExtra = 10;
                } else if (language == 6) {
                    boxExtra = 15;
                    lineShift = 5;
                }
                drawDialogBox(0, 0, screenWidth, 78 + boxExtra);

                // The label and scores[3] share one row at y 6. The score's x is 50 + offsetX
                // - 5 + 30, which is 75 + offsetX.
                drawText(graphics, readString(227), 6 + offsetX - 5, 6, 20);
                drawText(graphics, String.valueOf(scores[3]), 50 + offsetX - 5 + 30, 6, 20);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        // Rows here are 14 pixels apart instead of the usual 15, which fits the
                        // extra score row at the top.
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 14 - (65 - lineShift), 17);
                    }
                }
                // The arrow and its label move down by boxExtra so they stay at the bottom of the
                // taller box.
                drawScaledSprite(graphics, screenWidth - 25, 63 + boxExtra - (frameOffset / 5), buttonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155) + 5 + boxExtra, 20);

            } else if (cursorPos == 1) {
                if (needsRedraw) {
                    if (language == 1) {
                        buildPage(230, 230, 10, panelHeight - 160, 15);
                    } else if (language == 2) {
                        buildPage(230, 230, 10, panelHeight - 160, 15);
                    } else if (language == 3) {
                        // Difficulties 3, 5 and 6 use panelHeight - 140 for this page; the others
                        // use - 160.
                        buildPage(230, 230, 10, panelHeight - 140, 15);
                    } else if (language == 4) {
                        buildPage(230, 230, 10, panelHeight - 160, 15);
                    } else if (language == 5) {
                        buildPage(230, 230, 10, panelHeight - 140, 15);
                    } else if (language == 6) {
                        buildPage(230, 230, 10, panelHeight - 140, 15);
                    }
                    needsRedraw = false;
                }
                int lineShift = 0;
                int boxExtra = 0;

                // The box grows for the same difficulties that got the - 140 page geometry, plus
                // language 2.
                if (language == 2 || language == 3 || language == 5) {
                    boxExtra = 10;
                } else if (language == 6) {
                    boxExtra = 15;
                    lineShift = 5;
                }
                drawDialogBox(0, 0, screenWidth, 78 + boxExtra);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 - (80 - lineShift), 17);
                    }
                }
                // Closing label at the bottom of the box, moved down with boxExtra. This
                // sub-screen draws no arrow sprite.
                drawText(graphics, readString(252), 55 + offsetX, 59 + boxExtra, 17);

            }
        } else if (contestPhase == 3) {
            if (cursorPos == 0) {
                drawDialogBox(0, 0, screenWidth, 68);

                drawText(graphics, readString(226), 60 + offsetX, 6, 17);
                drawText(graphics, "1.", 36 + offsetX, 21, 20);
                // Yellow for the inserted score, then back to white so the following ranks draw in
                // the normal colour.
                graphics.setColor(0xffff00);
                drawText(graphics, String.valueOf(scores[3]), 50 + offsetX, 21, 20);
                graphics.setColor(0xffffff);
                drawText(graphics, "2.", 36 + offsetX, 36, 20);

                drawText(graphics, String.valueOf(scores[0]), 50 + offsetX, 36, 20);
                drawText(graphics, "3.", 36 + offsetX, 51, 20);
                drawText(graphics, String.valueOf(scores[1]), 50 + offsetX, 51, 20);

                drawScaledSprite(graphics, screenWidth - 25, 58 - frameOffset / 5, buttonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);
            } else if (cursorPos == 1) {
                if (needsRedraw) {
                    if (language == 1) {
                        buildPage(231, 232, 10, panelHeight - 160, 15);
                    } else if (language == 2) {
                        buildPage(231, 232, 10, panelHeight - 160, 15);
                    } else if (language == 3) {
                        buildPage(231, 232, 10, panelHeight - 160, 15);
                    } else if (language == 4) {
                        buildPage(231, 232, 10, panelHeight - 160, 15);
                    } else if (language == 5) {
                        buildPage(231, 232, 10, panelHeight - 160, 15);
                    } else if (language == 6) {
                        buildPage(231, 232, 10, panelHeight - 160, 15);
                    }
                    needsRedraw = false;
                }
                drawDialogBox(0, 0, screenWidth, 78);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 - 80, 17);
                    }
                }
                drawText(graphics, readString(252), 55 + offsetX, 54, 17);
            }
        } else if (contestPhase == 4) {
            if (cursorPos == 0) {
                drawDialogBox(0, 0, screenWidth, 68);

                drawText(graphics, readString(226), 60 + offsetX, 6, 17);
                drawText(graphics, "1.", 36 + offsetX, 21, 20);
                drawText(graphics, String.valueOf(scores[0]), 50 + offsetX, 21, 20);
                drawText(graphics, "2.", 36 + offsetX, 36, 20);
                // Mode 4 inserts the latest score at rank 2, between scores[0] and
                // scores[1].
                graphics.setColor(0xffff00);
                drawText(graphics, String.valueOf(scores[3]), 50 + offsetX, 36, 20);
                graphics.setColor(0xffffff);
                drawText(graphics, "3.", 36 + offsetX, 51, 20);

                drawText(graphics, String.valueOf(scores[1]), 50 + offsetX, 51, 20);

                drawScaledSprite(graphics, screenWidth - 25, 58 - frameOffset / 5, buttonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);
            } else if (cursorPos == 1) {
                if (needsRedraw) {
                    if (language == 1) {
                        buildPage(233, 233, 10, panelHeight - 160, 15);
                    } else if (language == 2) {
                        buildPage(233, 233, 10, panelHeight - 160, 15);
                    } else if (language == 3) {
                        buildPage(233, 233, 10, panelHeight - 160, 15);
                    } else if (language == 4) {
                        buildPage(233, 233, 10, panelHeight - 160, 15);
                    } else if (language == 5) {
                        buildPage(233, 233, 10, panelHeight - 160, 15);
                    } else if (language == 6) {
                        buildPage(233, 233, 10, panelHeight - 160, 15);
                    }
                    needsRedraw = false;
                }
                drawDialogBox(0, 0, screenWidth, 78);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 - 80, 17);
                    }
                }

                drawText(graphics, readString(252), 55 + offsetX, 54, 17);
            }
        } else if (contestPhase == 5) {
            if (cursorPos == 0) {
                drawDialogBox(0, 0, screenWidth, 68);

                drawText(graphics, readString(226), 60 + offsetX, 6, 17);
                drawText(graphics, "1.", 36 + offsetX, 21, 20);
                drawText(graphics, String.valueOf(scores[0]), 50 + offsetX, 21, 20);
                drawText(graphics, "2.", 36 + offsetX, 36, 20);

                drawText(graphics, String.valueOf(scores[1]), 50 + offsetX, 36, 20);
                drawText(graphics, "3.", 36 + offsetX, 51, 20);
                // Mode 5 inserts the latest score at rank 3, after scores[0] and
                // scores[1].
                graphics.setColor(0xffff00);
                drawText(graphics, String.valueOf(scores[3]), 50 + offsetX, 51, 20);

                drawScaledSprite(graphics, screenWidth - 25, 58 - frameOffset / 5, buttonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);
            } else if (cursorPos == 1) {
                if (needsRedraw) {
                    if (language == 1) {
                        buildPage(234, 235, 10, panelHeight - 160, 15);
                    } else if (language == 2) {
                        buildPage(234, 235, 10, panelHeight - 160, 15);
                    } else if (language == 3) {
                        buildPage(234, 235, 10, panelHeight - 160, 15);
                    } else if (language == 4) {
                        buildPage(234, 235, 10, panelHeight - 160, 15);
                    } else if (language == 5) {
                        buildPage(234, 235, 10, panelHeight - 160, 15);
                    } else if (language == 6) {
                        buildPage(234, 235, 10, panelHeight - 160, 15);
                    }
                    needsRedraw = false;
                }
                drawDialogBox(0, 0, screenWidth, 78);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 - 80, 17);
                    }
                }
                drawText(graphics, readString(252), 55 + offsetX, 54, 17);
            }
        } else if (contestPhase == 6) {
            // Same order as mode 3, with scores[3] first, but the arrow is drawn at a fixed y
            // of 58 instead of bobbing.
            if (cursorPos == 0) {
                drawDialogBox(0, 0, screenWidth, 68);
                drawText(graphics, readString(226), 60 + offsetX, 6, 17);
                drawText(graphics, "1.", 36 + offsetX, 21, 20);
                graphics.setColor(0xffff00);

                drawText(graphics, String.valueOf(scores[3]), 50 + offsetX, 21, 20);
                graphics.setColor(0xffffff);
                drawText(graphics, "2.", 36 + offsetX, 36, 20);

                drawText(graphics, String.valueOf(scores[0]), 50 + offsetX, 36, 20);
                drawText(graphics, "3.", 36 + offsetX, 51, 20);
                drawText(graphics, String.valueOf(scores[1]), 50 + offsetX, 51, 20);

                drawScaledSprite(graphics, screenWidth - 25, 58, buttonImages[0], 65, 5, 24, 7);
                drawText(graphics, readString(250), (screenWidth - 30) + arrowOffset, (panelHeight - 155), 20);
            } else if (cursorPos == 1) {
                if (needsRedraw) {
                    if (language == 1) {
                        buildPage(236, 237, 10, panelHeight - 160, 15);
                    } else if (language == 2) {
                        buildPage(236, 237, 10, panelHeight - 160, 15);
                    } else if (language == 3) {
                        buildPage(236, 237, 10, panelHeight - 160, 15);
                    } else if (language == 4) {
                        buildPage(236, 237, 10, panelHeight - 160, 15);
                    } else if (language == 5) {
                        buildPage(236, 237, 10, panelHeight - 160, 15);
                    } else if (language == 6) {
                        buildPage(236, 237, 10, panelHeight - 160, 15);
                    }
                    needsRedraw = false;
                }
                drawDialogBox(0, 0, screenWidth, 78);
                for (int line = 1; line < linesPerPage + 1; line++) {
                    if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                        currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                        drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15 - 80, 17);
                    }
                }
                // Extra sprite region (0,5) sized 10x5 drawn at the closing label's x and y 59,
                // before the label itself.
                drawScaledSprite(graphics, 55 + offsetX, 59, buttonImages[0], 0, 5, 10, 5);
                drawText(graphics, readString(252), 55 + offsetX, 54, 17);
            }
        }
    }

    /**
     * Shows the current page of lines over the background image, with the left soft label and the
     * next and back buttons placed by page position.
     */
    private void paintHelp() {
        setScreenClip(graphics);
        graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        // Only this screen switches to smallFont before drawing text; the other screens keep
        // whatever font is already set.
        graphics.setFont(smallFont);
        // Uses the full-screen offset: slot line is drawn at linesStartY + line * 15. For example,
        // with linesStartY 40, slot 2 lands at y 70.
        for (int line = 1; line < linesPerPage + 1; line++) {
            if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15, 17);
            }
        }

        // Shifts the right-hand labels left by a language-dependent amount. Language 6 is
        // caught by the 4-or-6 test, so it gets -30.
        if (language == 1) {
            arrowOffset = 0;
        } else if (language == 2) {
            arrowOffset = -18;
        } else if (language == 3 || language == 5) {
            arrowOffset = -14;
        } else if (language == 4 || language == 6) {
            arrowOffset = -30;
        } else if (language == 6) {
            arrowOffset = 4;
        }

        drawScaledSprite(graphics, 0, screenHeight - 7, buttonImages[0], 21, 5, 23, 7);
        drawText(graphics, readString(249), 7, screenHeight - 12, 20);
        // Next is shown on every page before the last. With lastPage 2, pages 0 and 1 show it
        // and page 2 does not.
        if (pageIndex < lastPage) {
            drawScaledSprite(graphics, screenWidth - 24, screenHeight - 7, buttonImages[0], 65, 5, 24, 7);
            drawText(graphics, readString(250), (screenWidth - 32) + arrowOffset, screenHeight - 12, 20);
        }
        if (pageIndex > 0) {
            // On the last page the next button is absent, so back takes its right-edge slot.
            // Otherwise back sits at screenWidth - 60 plus arrowOffset, left of next.
            if (pageIndex == lastPage) {
                drawScaledSprite(graphics, screenWidth - 24, screenHeight - 7, buttonImages[0], 0, 27, 20, 7);
                drawText(graphics, readString(251), screenWidth - 17, screenHeight - 12, 20);
            } else {
                drawScaledSprite(graphics, (screenWidth - 60) + arrowOffset, screenHeight - 7, buttonImages[0], 0, 27, 20, 7);
                drawText(graphics, readString(251), (screenWidth - 53) + arrowOffset, screenHeight - 12, 20);
            }
        }
        // A garbage collection request is made after every paint of this screen.
        System.gc();
    }

    /**
     * Six row bars are spaced by the bar image height plus 5, starting at y 26. The selection
     * marker is drawn on row cursorPos * 2, so only rows 0, 2 and 4 can be highlighted.
     */
    private void paintOptions() {
        setScreenClip(graphics);
        graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int row = 0; row < 6; row++) {
            graphics.drawImage(menuImages[1], 0, 26 + row * (menuImages[1].getHeight() + 5), 0);
            if (row == cursorPos * 2) {
                // The marker sits 1 pixel right and 5 pixels lower than its bar. With a bar height
                // of 20, row 2 has its bar at y 76 and its marker at y 81.
                graphics.drawImage(menuImages[2], 1, 31 + row * (menuImages[1].getHeight() + 5), 0);
            }
        }
        for (int line = 1; line < linesPerPage + 1; line++) {
            if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                // Text slots map to even rows. With a bar height of 20, slot 1 is drawn at y 2 + 2
                // * 25 - 27 = 25.
                int rowIndex = line * 2;
                drawText(graphics, currentLine, menuImages[2].getWidth() + 5, 2 + (rowIndex * (menuImages[1].getHeight() + 5)) - 27, 20);
            }
        }
        // The first value slot shows string 12 when soundFlag is 0 and string 11 for any other
        // value.
        if (soundFlag == 0) {
            drawText(graphics, readString(12), menuImages[2].getWidth() + 16, (panelHeight - 150), 0);
        } else {
            drawText(graphics, readString(11), menuImages[2].getWidth() + 16, (panelHeight - 150), 0);
        }

        // speedLevel is stored 0-based and shown 1-based, so 0 appears as "1".
        drawText(graphics, String.valueOf(speedLevel + 1), menuImages[2].getWidth() + 16, (panelHeight - 97), 0);
        drawText(graphics, readString(13), menuImages[2].getWidth() + 16, (panelHeight - 46), 0);
        drawScaledSprite(graphics, 0, screenHeight - 7, buttonImages[0], 21, 5, 23, 7);
        drawText(graphics, readString(249), 7, screenHeight - 12, 20);
    }

    /**
     * Same paging and button layout as paintHelp but with help string ids 34 to 36. It does
     * not change the font or request garbage collection, and its left label bobs by frameOffset
     * / 20.
     */
    private void paintAbout() {
        setScreenClip(graphics);
        graphics.drawImage(menuImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);
        for (int line = 1; line < linesPerPage + 1; line++) {
            if ((line + linesPerPage * pageIndex) < lineCount + 1) {
                currentLine = (String) lines.elementAt(line + linesPerPage * pageIndex - 1);
                drawText(graphics, currentLine, 60 + offsetX, linesStartY + line * 15, 17);
            }
        }

        if (language == 1) {
            arrowOffset = 0;
        } else if (language == 2) {
            arrowOffset = -18;
        } else if (language == 3 || language == 5) {
            arrowOffset = -14;
        } else if (language == 4 || language == 6) {
            arrowOffset = -30;
        } else if (language == 6) {
            arrowOffset = 4;
        }
        drawScaledSprite(graphics, 0, screenHeight - 7, buttonImages[0], 21, 5, 23, 7);
        drawText(graphics, readString(34), 7, (screenHeight - 12) - (frameOffset / 20), 20);
        if (pageIndex < lastPage) {
            drawScaledSprite(graphics, screenWidth - 24, screenHeight - 7, buttonImages[0], 65, 5, 24, 7);
            drawText(graphics, readString(35), (screenWidth - 32) + arrowOffset, screenHeight - 12, 20);
        }
        if (pageIndex > 0) {
            if (pageIndex == lastPage) {
                drawScaledSprite(graphics, screenWidth - 24, screenHeight - 7, buttonImages[0], 0, 27, 20, 7);
                drawText(graphics, readString(36), screenWidth - 17, screenHeight - 12, 20);
            } else {
                drawScaledSprite(graphics, (screenWidth - 60) + arrowOffset, screenHeight - 7, buttonImages[0], 0, 27, 20, 7);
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
        if (playerImages != null && img == playerImages[0]) {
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
        } else if (figureImages != null && img == figureImages[0]) {
            sx = sx * 210 / 162;
            sy = sy * 210 / 162;
            dy -= h * 210 / 162 - h;
            w = w * 210 / 162;
            h = h * 210 / 162;
        } else if (figureImages != null && img == figureImages[1]) {
            sx = sx * 181 / 136;
            sy = sy * 181 / 136;
            dy -= h * 181 / 136 - h;
            w = w * 181 / 136;
            h = h * 181 / 136;
        } else if (figureImages != null && img == figureImages[3]) {
            // drawn without scaling
        } else if (playerImages != null && img == playerImages[1]) {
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
        g.drawImage(img, dx - sx, dy - sy, Graphics.TOP | Graphics.LEFT);
    }

    // Maps a game action and key code to the internal key: directions and fire by action, soft keys by code.
    private static int mapKey(int gameAction, int keyCode) {
        int key;
        // The game action is tested first, so a key with a directional or fire action maps by
        // action even if its code is also listed below. Directions keep their Canvas constant
        // values (UP 1, LEFT 2, RIGHT 5, DOWN 6), and FIRE becomes 20.
        if (gameAction == UP) {
            key = 1;
        } else if (gameAction == DOWN) {
            key = 6;
        } else if (gameAction == LEFT) {
            key = 2;
        } else if (gameAction == RIGHT) {
            key = 5;
        } else if (gameAction == FIRE) {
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

    /*
     * Turns every key press on this MIDP canvas into changes of its shared public fields, which the
     * drawing and game-loop code then read. keyPressed first converts the platform code through
     * getGameAction and mapKey, then drops the press in several blocking cases. It then picks
     * a handler: the pause pages chosen by menuPage when paused is set, otherwise one branch per
     * gameState value, and for gameState 1 or 30 the menu pages chosen by menuPage. Handlers move
     * cursorPos, page and menuPage, change gameState and redrawMode, spend entries of items, and call
     * buildPage to prepare text before a screen appears. A press is only handled while keyReady is
     * true, and every handled press clears it, so some other part of the program must set it again
     * before the next key counts.
     */

    /**
     * 主游戏画布类
     * 
     * 处理按键输入和状态管理。
     */

    /**
     * Handles key press events for menu navigation and gameplay actions.
     * Processes input based on current game state and menu selections.
     *
     * @param keyCode the key code of the pressed key
     */
    public final void keyPressed(int keyCode) {
        // getGameAction throws IllegalArgumentException for a code that is not a valid key, so 0
        // is used then, and mapKey still receives a defined action.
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
        int key = mapKey(gameAction, keyCode);
        // Stored before any filtering, so lastKey also holds keys that the checks below discard.
        lastKey = key;
        // In gameState 0, keys count only once introStep reaches 14. Until then the press is
        // dropped without clearing keyReady.
        if (gameState == 0 && introStep != 14) {
            return;
        }
        // Returns before keyReady is touched, so a press made while locked is lost completely.
        if (inputLocked) {
            return;
        }
        // Only key 35 is blocked by dialogLocked; every other key continues.
        if (dialogLocked && key == 35) {
            return;
        }
        // By De Morgan, this test lets the press through unless gameState is 10 or 13, interruptPending
        // is set and key is -6 or -1. In that case nothing happens and keyReady keeps its value.
        // Example: gameState 13, interruptPending true and key -1 skip the whole handler.
        if (gameState != 10 && gameState != 13 || !interruptPending || key != -6 && key != -1) {
            // gameState 15 with interruptPending also ignores key -1, but key -6 still goes on.
            if (gameState == 15 && interruptPending && key == -1) {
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
                            // collection, and restores the speed saved when pausing. If interruptPending
                            // was set, it puts savedCursor back and clears both, so the
                            // interrupted prompt continues at its old selection.
                            if (cursorPos == 0) {
                                menuImages = null;
                                System.gc();
                                menuPage = 0;
                                redrawMode = 11;
                                paused = false;
                                speed = savedMoveSpeed;
                                musicStarted = false;
                                if (interruptPending) {
                                    cursorPos = savedCursor;
                                    savedCursor = 0;
                                    interruptPending = false;
                                }
                            } else if (cursorPos == 1) {
                                // Sets menuPage 1 with taskRequested and animTick2 0. Keys on
                                // pause page 1 then reach no branch of this method.
                                menuPage = 1;
                                taskRequested = true;
                                animTick2 = 0;
                            } else if (cursorPos == 2) {
                                menuPage = 2;
                                cursorPos = 0;
                                if (language == 1) {
                                    buildPage(240, 248, 20, screenHeight - 60, 15);
                                } else if (language == 2) {
                                    buildPage(240, 248, 20, screenHeight - 60, 15);
                                } else if (language == 3) {
                                    buildPage(240, 248, 10, screenHeight - 60, 15);
                                } else if (language == 4) {
                                    buildPage(240, 248, 20, screenHeight - 60, 15);
                                } else if (language == 5) {
                                    buildPage(240, 248, 20, screenHeight - 60, 15);
                                } else if (language == 6) {
                                    buildPage(240, 248, 20, screenHeight - 60, 15);
                                }
                            } else if (cursorPos == 3) {
                                // loadBackdrop("tool") must return true for the settings rows to
                                // open; otherwise cursor and page stay as they are.
                                if (loadBackdrop("tool")) {
                                    menuPage = 3;
                                    cursorPos = 0;
                                    if (language == 1) {
                                        buildPage(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        buildPage(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        buildPage(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        buildPage(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        buildPage(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        buildPage(8, 10, 10, screenHeight - 36, 15);
                                    }
                                }
                            } else if (cursorPos == 4) {
                                // Both calls must succeed. With &&, switchToMenuImages is not called
                                // when unloadDayImages returns false, and the pause list stays.
                                if (unloadDayImages() && switchToMenuImages()) {
                                    pageIndex = 0;
                                    cursorPos = 0;
                                    // paused is cleared, so the gameState 1 branch handles the
                                    // next key. interruptPending is dropped here too.
                                    gameState = 1;
                                    stateSetupPending = true;
                                    paused = false;
                                    if (language == 1) {
                                        buildPage(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        buildPage(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        buildPage(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        buildPage(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        buildPage(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        buildPage(1, 5, 10, screenHeight - 36, 15);
                                    }
                                    if (interruptPending) {
                                        interruptPending = false;
                                    }
                                }
                            } else if (cursorPos == 5) {
                                midlet.notifyDestroyed();
                            }
                        }
                    } else if (menuPage == 2) {
                        // Key 5 or 54 moves forward and key 2 or 52 moves back, clamped to 0 to
                        // lastPage; key 21 leaves.
                        if (key != 5 && key != 54) {
                            if (key != 2 && key != 52) {
                                if (key == 21) {
                                    // Drops backdrop and requests garbage collection before
                                    // returning to the top pause list with cursor and page at 0.
                                    backdrop = null;
                                    System.gc();
                                    redrawMode = 12;
                                    cursorPos = 0;
                                    pageIndex = 0;
                                    menuPage = 0;
                                }
                            } else if (pageIndex > 0) {
                                pageIndex--;
                            }
                        } else if (pageIndex < lastPage) {
                            pageIndex++;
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
                                    backdrop = null;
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
                                buildPage(0, 5, 10, screenHeight - 36, 15);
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
                            buildPage(0, 5, 10, screenHeight - 36, 15);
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
                                buildPage(8, 10, 10, screenHeight - 36, 15);
                            } else if (language == 2) {
                                loadText("Inline_fr");
                                buildPage(8, 10, 10, screenHeight - 36, 15);
                            } else if (language == 3) {
                                loadText("Inline_de");
                                buildPage(8, 10, 10, screenHeight - 36, 15);
                            } else if (language == 4) {
                                loadText("Inline_es");
                                buildPage(8, 10, 10, screenHeight - 36, 15);
                            } else if (language == 5) {
                                loadText("Inline_it");
                                buildPage(8, 10, 10, screenHeight - 36, 15);
                            } else if (language == 6) {
                                loadText("Inline_nl");
                                buildPage(8, 10, 10, screenHeight - 36, 15);
                            }
                            menuPage = 3;
                            gameState = 26;
                        }
                    }
                } else if (gameState == 0) {
                    // Reached only once introStep is 14. The menu opens only when switchToMenuImages
                    // returns true; otherwise gameState stays 0 and the next key tries again.
                    needsRedraw = true;
                    if (switchToMenuImages()) {
                        gameState = 1;
                        subState = 0;
                        stateSetupPending = true;
                        this.sound.setActive(true);
                        // When saveOrLoadRecord reads the "option" record, gameState 1 opens directly.
                        // Otherwise the language list, gameState 31, is built from the "language"
                        // resource and shown first.
                        if (saveOrLoadRecord(false, "option")) {
                            if (language == 1) {
                                buildPage(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 2) {
                                buildPage(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 3) {
                                buildPage(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 4) {
                                buildPage(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 5) {
                                buildPage(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 6) {
                                buildPage(1, 5, 10, screenHeight - 36, 15);
                            }
                            gameState = 1;
                        } else {
                            loadText("language");
                            buildPage(0, 5, 10, screenHeight - 36, 15);
                            gameState = 31;
                        }
                    }
                } else if (gameState != 1 && gameState != 30) {
                    if (gameState == 2) {
                        // While cursorPos is below 3, key 5 or 54 turns the page, and passing
                        // lastPage moves to gameState 14; key 35 jumps there at once. Example:
                        // with lastPage 2, the third press makes page 3 and switches state.
                        if (cursorPos < 3 && (key == 5 || key == 54)) {
                            pageIndex++;
                            if (pageIndex > lastPage) {
                                gameState = 14;
                                subState = 0;
                                pageIndex = 0;
                            }
                        } else if (key == 35) {
                            gameState = 14;
                            subState = 0;
                            cursorPos = 0;
                            pageIndex = 0;
                        }
                    } else if (gameState == 3) {
                        if (cursorPos < 3 && (key == 5 || key == 54)) {
                            needsRedraw = true;
                            cursorPos++;
                            if (cursorPos == 2 && contestTier < 2) {
                                if (language == 1) {
                                    buildPage(41, 43, 10, panelHeight - 160, 15);
                                } else if (language == 2) {
                                    buildPage(41, 43, 10, panelHeight - 160, 15);
                                } else if (language == 3) {
                                    buildPage(41, 43, 10, panelHeight - 160, 15);
                                } else if (language == 4) {
                                    buildPage(41, 43, 10, panelHeight - 160, 15);
                                } else if (language == 5) {
                                    buildPage(41, 43, 10, panelHeight - 160, 15);
                                } else if (language == 6) {
                                    buildPage(41, 43, 10, panelHeight - 160, 15);
                                }
                                redrawMode = 12;
                                gameState = 11;
                                cursorPos = 0;
                            }
                        } else if (key == 35) {
                            // Key 35 goes straight to gameState 11 when contestTier is 0. Otherwise
                            // cursorPos jumps to 2 and gameState stays 3.
                            if (contestTier == 0) {
                                if (language == 1) {
                                    buildPage(41, 43, 10, panelHeight - 160, 15);
                                } else if (language == 2) {
                                    buildPage(41, 43, 10, panelHeight - 160, 15);
                                } else if (language == 3) {
                                    buildPage(41, 43, 10, panelHeight - 160, 15);
                                } else if (language == 4) {
                                    buildPage(41, 43, 10, panelHeight - 160, 15);
                                } else if (language == 5) {
                                    buildPage(41, 43, 10, panelHeight - 160, 15);
                                } else if (language == 6) {
                                    buildPage(41, 43, 10, panelHeight - 160, 15);
                                }
                                needsRedraw = true;
                                redrawMode = 12;
                                gameState = 11;
                                cursorPos = 0;
                                pageIndex = 0;
                                startPhase = 0;
                            } else {
                                needsRedraw = true;
                                cursorPos = 2;
                                pageIndex = 0;
                            }
                        } else if (cursorPos == 3 && key == 49) {
                            needsRedraw = true;
                            gameState = 15;
                            cursorPos = 0;
                            stateSetupPending = true;
                            backdrop = null;
                            System.gc();
                        } else if (cursorPos == 3 && rawKey == 50) {
                            needsRedraw = true;
                            redrawMode = 12;
                            gameState = 11;
                            cursorPos = 0;
                            contestTier = 0;
                            startPhase = 0;
                            if (language == 1) {
                                buildPage(41, 43, 10, panelHeight - 160, 15);
                            } else if (language == 2) {
                                buildPage(41, 43, 10, panelHeight - 160, 15);
                            } else if (language == 3) {
                                buildPage(41, 43, 10, panelHeight - 160, 15);
                            } else if (language == 4) {
                                buildPage(41, 43, 10, panelHeight - 160, 15);
                            } else if (language == 5) {
                                buildPage(41, 43, 10, panelHeight - 160, 15);
                            } else if (language == 6) {
                                buildPage(41, 43, 10, panelHeight - 160, 15);
                            }
                            backdrop = null;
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
                                        musicStarted = false;
                                        // Row 0 sets taskRequested, startPhase 1, inputLocked and
                                        // refreshMap, and marks hasStarted. With inputLocked set,
                                        // keyPressed ignores every key until the flag is cleared
                                        // outside this method.
                                        if (cursorPos == 0) {
                                            taskRequested = true;
                                            startPhase = 1;
                                            inputLocked = true;
                                            refreshMap = true;
                                            if (!hasStarted) {
                                                hasStarted = true;
                                            }
                                        } else if (cursorPos == 1) {
                                            // Row 1 opens gameState 12 with animTick2 0, so its
                                            // move keys wait until the timer becomes positive.
                                            gameState = 12;
                                            cursorPos = 0;
                                            stateSetupPending = true;
                                            animTick2 = 0;
                                        } else if (cursorPos == 2) {
                                            // Row 2 opens gameState 5 with text 211 at x 50, or x
                                            // 30 for language 4.
                                            if (language == 1) {
                                                buildPage(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 2) {
                                                buildPage(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 3) {
                                                buildPage(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 4) {
                                                buildPage(211, 211, 30, screenHeight - 36, 15);
                                            } else if (language == 5) {
                                                buildPage(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 6) {
                                                buildPage(211, 211, 50, screenHeight - 36, 15);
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
                        // animTick2 is positive. Key 21 works regardless, unloading images and
                        // returning to gameState 11.
                        if (key != 1 && key != 50 || animTick2 <= 0) {
                            if (key != 6 && key != 56 || animTick2 <= 0) {
                                if (key != 20 && key != 53 && key != 22 || animTick2 <= 0) {
                                    if (key == 21) {
                                        unloadDayImages();
                                        redrawMode = 15;
                                        gameState = 11;
                                        cursorPos = 0;
                                    }
                                } else if (achieved[cursorPos + 3]) {
                                    gameState = 13;
                                    currentMove = cursorPos;
                                    stateSetupPending = true;
                                }
                            } else if (cursorPos < 6 && achieved[cursorPos + 4]) {
                                markerY = cursorPos * 14 + 25 + offsetY2;
                                cursorPos++;
                            }
                        } else if (cursorPos > 0) {
                            // Moving up stops at row 0 and needs no unlock check.
                            markerY = cursorPos * 14 + 25 + offsetY2;
                            cursorPos--;
                        }
                    } else if (gameState == 4) {
                        // menuPending is set before any dialog check, so it is recorded even
                        // when a notice or event dialog consumes the key.
                        if (!paused && key == 35) {
                            menuPending = true;
                        }
                        // A notice consumes every key until key 20 or 53 closes it with redrawMode
                        // 10.
                        if (noticeShown) {
                            if (key == 20 || key == 53) {
                                noticeShown = false;
                                redrawMode = 10;
                            }
                        } else if (hitFlags[7]) {
                            // In eventType 1, key 5 or 54 moves cursorPos from 0 to 1 only. At 1,
                            // key 49 sets contestTier 1 and leaves the dialog open, while raw code
                            // 50 closes it. Key 20 or 53 closes it at cursorPos 2 to 6.
                            if (eventType == 1) {
                                if (key != 5 && key != 54) {
                                    if (key == 49 && cursorPos == 1) {
                                        needsRedraw = true;
                                        contestTier = 1;
                                    } else if (rawKey == 50 && cursorPos == 1) {
                                        needsRedraw = true;
                                        cursorPos = 0;
                                        speed = savedMoveSpeed;
                                        // This restore appears on every dialog exit: a saved speed
                                        // of 0 or below becomes 1, and subState and action return
                                        // to 0.
                                        if (speed <= 0) {
                                            speed = 1;
                                            subState = 0;
                                            playerAction = 0;
                                        }
                                        hitFlags[7] = false;
                                    } else if (key != 20 && key != 53 || cursorPos != 2 && cursorPos != 3 && cursorPos != 5 && cursorPos != 6) {
                                        if ((key == 20 || key == 53) && cursorPos == 4) {
                                            needsRedraw = true;
                                            cursorPos = 0;
                                            speed = savedMoveSpeed;
                                            if (speed <= 0) {
                                                speed = 1;
                                                subState = 0;
                                                playerAction = 0;
                                            }
                                            hitFlags[7] = false;
                                        }
                                    } else {
                                        needsRedraw = true;
                                        cursorPos = 0;
                                        speed = savedMoveSpeed;
                                        if (speed <= 0) {
                                            speed = 1;
                                            subState = 0;
                                            playerAction = 0;
                                        }
                                        hitFlags[7] = false;
                                    }
                                } else if (cursorPos < 1) {
                                    needsRedraw = true;
                                    cursorPos++;
                                }
                            } else if (eventType == 2) {
                                if (key != 5 && key != 54) {
                                    if (key == 49 && cursorPos == 1) {
                                        cursorPos = 0;
                                        pageIndex = 0;
                                        needsRedraw = true;
                                        speed = savedMoveSpeed;
                                        if (speed <= 0) {
                                            speed = 1;
                                            subState = 0;
                                            playerAction = 0;
                                        }
                                        redrawMode = 3;
                                        eventActive = true;
                                        hitFlags[7] = false;
                                        achieved[2] = true;
                                        if (language == 1) {
                                            buildPage(126, 127, 10, panelHeight - 165, 15);
                                        } else if (language == 2) {
                                            buildPage(126, 127, 10, panelHeight - 165, 15);
                                        } else if (language == 3) {
                                            // Language 3 places this text at y 204 - 145 = 59; the
                                            // others use 204 - 165 = 39.
                                            buildPage(126, 127, 10, panelHeight - 145, 15);
                                        } else if (language == 4) {
                                            buildPage(126, 127, 10, panelHeight - 165, 15);
                                        } else if (language == 5) {
                                            buildPage(126, 127, 10, panelHeight - 165, 15);
                                        } else if (language == 6) {
                                            buildPage(126, 127, 10, panelHeight - 165, 15);
                                        }
                                    } else if (rawKey == 50 && cursorPos == 1) {
                                        cursorPos = 0;
                                        pageIndex = 0;
                                        needsRedraw = true;
                                        speed = savedMoveSpeed;
                                        if (speed <= 0) {
                                            speed = 1;
                                            subState = 0;
                                            playerAction = 0;
                                        }
                                        hitFlags[7] = false;
                                    }
                                } else if (cursorPos < 1) {
                                    needsRedraw = true;
                                    cursorPos++;
                                }
                            } else if (eventType == 3) {
                                // With bonusMode 0, only key 20 or 53 counts, and it closes the
                                // dialog. Otherwise key 5 or 54 raises cursorPos to 2, and key 49
                                // there tries to pay.
                                if (bonusMode == 0) {
                                    if (key == 20 || key == 53) {
                                        cursorPos = 0;
                                        pageIndex = 0;
                                        needsRedraw = true;
                                        speed = savedMoveSpeed;
                                        if (speed <= 0) {
                                            speed = 1;
                                            subState = 0;
                                            playerAction = 0;
                                        }
                                        hitFlags[7] = false;
                                    }
                                } else if (key != 5 && key != 54) {
                                    if (key == 49 && cursorPos == 2) {
                                        // The cost is 3 from stats[1]. With stats[1] at 2, the
                                        // cursor moves to 3 and nothing is paid. With 5, stats[1]
                                        // drops to 2, eventActive and spawnFlags[5] are set, and
                                        // the dialog closes.
                                        if (stats[1] < 3) {
                                            cursorPos = 3;
                                            needsRedraw = true;
                                        } else if (stats[1] >= 3) {
                                            stats[1] -= 3;
                                            lessonTricks = 0;
                                            pageIndex = 0;
                                            cursorPos = 0;
                                            needsRedraw = true;
                                            speed = savedMoveSpeed;
                                            if (speed <= 0) {
                                                speed = 1;
                                                subState = 0;
                                                playerAction = 0;
                                            }
                                            redrawMode = 3;
                                            eventActive = true;
                                            spawnFlags[5] = true;
                                            hitFlags[7] = false;
                                        }
                                    } else if (rawKey == 50 && cursorPos == 2 || rawKey == 53 && cursorPos == 3 || rawKey == -20 && cursorPos == 3) {
                                        cursorPos = 0;
                                        pageIndex = 0;
                                        needsRedraw = true;
                                        speed = savedMoveSpeed;
                                        if (speed <= 0) {
                                            speed = 1;
                                            subState = 0;
                                            playerAction = 0;
                                        }
                                        hitFlags[7] = false;
                                    }
                                } else if (cursorPos < 2) {
                                    needsRedraw = true;
                                    cursorPos++;
                                }
                            } else if (eventType == 4) {
                                if (key != 5 && key != 54) {
                                    // Same rules as eventType 3 but with a cost of 1, so stats[1]
                                    // at 0 moves the cursor to 3 and any value of 1 or more pays.
                                    if (key == 49 && cursorPos == 2) {
                                        if (stats[1] < 1) {
                                            cursorPos = 3;
                                            needsRedraw = true;
                                        } else if (stats[1] >= 1) {
                                            stats[1]--;
                                            lessonTricks = 0;
                                            cursorPos = 0;
                                            pageIndex = 0;
                                            needsRedraw = true;
                                            speed = savedMoveSpeed;
                                            if (speed <= 0) {
                                                speed = 1;
                                                subState = 0;
                                                playerAction = 0;
                                            }
                                            redrawMode = 3;
                                            eventActive = true;
                                            spawnFlags[5] = true;
                                            hitFlags[7] = false;
                                        }
                                    } else if (rawKey == 50 && cursorPos == 2 || rawKey == 53 && cursorPos == 3 || rawKey == -20 && cursorPos == 3) {
                                        cursorPos = 0;
                                        pageIndex = 0;
                                        needsRedraw = true;
                                        speed = savedMoveSpeed;
                                        if (speed <= 0) {
                                            speed = 1;
                                            subState = 0;
                                            playerAction = 0;
                                        }
                                        hitFlags[7] = false;
                                    }
                                } else if (cursorPos < 2) {
                                    needsRedraw = true;
                                    cursorPos++;
                                }
                            } else if (eventType == 5 || eventType == 6 || eventType == 7 || eventType == 8) {
                                // For eventTypes 5 to 8, key 49 sets gameState to eventType
                                // itself, so type 6 opens gameState 6. speed is not restored
                                // here; key 21 in gameStates 6 to 8 restores it. Raw code 50
                                // clears eventType and closes.
                                if (key == 49) {
                                    cursorPos = 0;
                                    redrawMode = 15;
                                    hitFlags[7] = false;
                                    gameState = eventType;
                                } else if (rawKey == 50) {
                                    eventType = 0;
                                    speed = savedMoveSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        subState = 0;
                                        playerAction = 0;
                                    }
                                    hitFlags[7] = false;
                                }
                            }
                        } else if (eventType == 10) {
                            // eventType 10 is handled without hitFlags[7]. Key 5 or 54 raises
                            // cursorPos to 3, then key 49 tries to pay.
                            if (key != 5 && key != 54) {
                                if (key == 49 && cursorPos == 3) {
                                    // The cost is 6 when visits is 0 and 3 otherwise. Example:
                                    // visits 0 with stats[1] at 4 fails, so cursorPos becomes 5
                                    // and stats[2] and stats[3] drop by 3 and 2, as when raw code
                                    // 50 declines. With stats[1] at 7, it pays 6 and cursorPos
                                    // becomes 4.
                                    if (variant == 0 && stats[1] < 6 || variant != 0 && stats[1] < 3) {
                                        needsRedraw = true;
                                        cursorPos = 5;
                                        stats[2] -= 3;
                                        stats[3] -= 2;
                                    } else {
                                        needsRedraw = true;
                                        cursorPos = 4;
                                        if (variant == 0) {
                                            stats[1] -= 6;
                                        } else {
                                            stats[1] -= 3;
                                        }
                                    }
                                } else if (rawKey == 50 && cursorPos == 3) {
                                    needsRedraw = true;
                                    cursorPos = 5;
                                    stats[2] -= 3;
                                    stats[3] -= 2;
                                } else if (key != 20 && key != 53 || cursorPos != 4) {
                                    if ((key == 20 || key == 53) && cursorPos == 5) {
                                        speed = savedMoveSpeed;
                                        if (speed <= 0) {
                                            speed = 1;
                                            subState = 0;
                                            playerAction = 0;
                                        }
                                        needsRedraw = true;
                                        cursorPos = 0;
                                        playerBusy = false;
                                        redrawMode = 7;
                                        eventType = 0;
                                        visitorActive = false;
                                    }
                                } else {
                                    speed = savedMoveSpeed;
                                    if (speed <= 0) {
                                        speed = 1;
                                        subState = 0;
                                        playerAction = 0;
                                    }
                                    needsRedraw = true;
                                    cursorPos = 0;
                                    playerBusy = false;
                                    redrawMode = 7;
                                    eventType = 0;
                                    visitorActive = false;
                                }
                            } else if (cursorPos < 3) {
                                needsRedraw = true;
                                cursorPos++;
                            }
                        } else if (!playerBusy && playerAction < 7 && !gameOver) {
                            // Key 20 or 53 starts action 6 once. After that, trickStarted sends
                            // further presses of those keys through the other tests, none of which
                            // match them.
                            if (key != 20 && key != 53 || trickStarted) {
                                if (key != 2 && key != 52) {
                                    if (key != 5 && key != 54) {
                                        if (key != 1 && key != 50) {
                                            if (key != 6 && key != 56) {
                                                // Key 49 needs achieved[2] and switches playerPose
                                                // to 4.
                                                if (key == 49 && achieved[2]) {
                                                    playerPose = 4;
                                                    playerAction = 0;
                                                } else if (key == 35 && !eventActive) {
                                                    paused = true;
                                                    cursorPos = 0;
                                                    animTick2 = 0;
                                                    savedMoveSpeed = speed;
                                                    speed = 0;
                                                    redrawMode = 12;
                                                } else if (key == 42 && !eventActive) {
                                                    if (gaugeAlertA == 1) {
                                                        alertGaugeValues[0] = stats[2];
                                                    }
                                                    if (gaugeAlertB == 1) {
                                                        alertGaugeValues[1] = stats[3];
                                                    }
                                                    savedMoveSpeed = speed;
                                                    speed = 0;
                                                    listCursorX = 3 + offsetX;
                                                    listScroll = 0;
                                                    eventType = 9;
                                                    gameState = 9;
                                                    redrawMode = 15;
                                                } else if (eventActive && lessonTricks >= 3 && key == 21) {
                                                    if (interruptPending) {
                                                        interruptPending = false;
                                                    }
                                                    lessonTricks = 0;
                                                    eventType = 0;
                                                    redrawMode = 2;
                                                    hitFlags[2] = false;
                                                    eventActive = false;
                                                } else if (eventActive && eventType == 2 && key == 21) {
                                                    eventType = 0;
                                                    redrawMode = 2;
                                                    eventActive = false;
                                                } else if (key == 48 && dayEndState == 1) {
                                                    needsRedraw = true;
                                                    pendingTask = 2;
                                                    processPendingAction();
                                                    unloadDayImages();
                                                    dayEndState = 3;
                                                    subState = 0;
                                                    gameState = 14;
                                                    daytime = true;
                                                }
                                            } else if (playerLane < 4) {
                                                playerLane++;
                                                subState = 0;
                                                playerAction = 5;
                                                playerBusy = true;
                                            } else if (playerLane == 4 && !hitFlags[5] && !visitorActive) {
                                                hitFlags[5] = true;
                                            }
                                        } else if (playerLane > 0) {
                                            playerLane--;
                                            subState = 0;
                                            playerAction = 4;
                                            playerBusy = true;
                                        }
                                    } else {
                                        // Key 5 or 54 turns facing from 1 to 0 with action 3, and
                                        // sets speed to 1 even when no turn happens.
                                        if (playerFacing == 1) {
                                            playerFacing = 0;
                                            subState = 0;
                                            playerAction = 3;
                                        }
                                        speed = 1;
                                    }
                                } else {
                                    // When action is 0, key 2 or 52 turns facing from 0 to 1 with
                                    // action 1, or, with facing already 1, starts action 2.
                                    // speed 3 and moving 1 follow in every case, and
                                    // playerPose and standingPose are reset.
                                    if (playerFacing == 0 && playerAction == 0) {
                                        playerFacing = 1;
                                        playerAction = 1;
                                    } else if (playerFacing == 1 && playerAction == 0) {
                                        playerAction = 2;
                                    }
                                    playerPose = 0;
                                    standingPose = 0;
                                    speed = 3;
                                    runStarted = 1;
                                    if (playerPose == 4) {
                                        playerPose = 0;
                                    }
                                }
                            } else {
                                playerAction = 6;
                                subState = 0;
                                trickStarted = true;
                                playerBusy = true;
                                pageIndex = 0;
                                if (eventType == 4) {
                                    needsRedraw = true;
                                }
                            }
                        } else if (playerAction == 8 && !gameOver && (key == 6 || key == 56)) {
                            hitFlags[8] = true;
                            pageIndex = 0;
                            needsRedraw = true;
                        }
                    } else if (gameState == 5) {
                        // Key 21 leaves for gameState 11. Otherwise cursorPos runs from 0 to 6
                        // without wrap-around.
                        if (key == 21) {
                            if (language == 1) {
                                buildPage(41, 43, 10, panelHeight - 160, 15);
                            } else if (language == 2) {
                                buildPage(41, 43, 10, panelHeight - 160, 15);
                            } else if (language == 3) {
                                buildPage(41, 43, 10, panelHeight - 160, 15);
                            } else if (language == 4) {
                                buildPage(41, 43, 10, panelHeight - 160, 15);
                            } else if (language == 5) {
                                buildPage(41, 43, 10, panelHeight - 160, 15);
                            } else if (language == 6) {
                                buildPage(41, 43, 10, panelHeight - 160, 15);
                            }
                            gameState = 11;
                            cursorPos = 0;
                            redrawMode = 15;
                        } else if (key != 5 && key != 54) {
                            if (key != 2 && key != 52) {
                                if (key == 20 || key == 53) {
                                    needsRedraw = true;
                                    // Row i sets actionPending only when the rows before it are
                                    // unlocked and achieved[i + 3] is still false; if the previous
                                    // row is locked, refusalReason becomes 3. Example: cursorPos 2
                                    // with achieved[3] and [4] true and [5] false sets
                                    // actionPending, while achieved[4] false sets refusalReason 3. Row
                                    // 0 checks only achieved[3].
                                    if (cursorPos == 0 && !achieved[3]) {
                                        actionPending = true;
                                    } else if (cursorPos == 1) {
                                        if (achieved[3] && !achieved[4]) {
                                            actionPending = true;
                                        } else if (!achieved[3]) {
                                            refusalReason = 3;
                                        }
                                    } else if (cursorPos == 2) {
                                        if (achieved[3] && achieved[4] && !achieved[5]) {
                                            actionPending = true;
                                        } else if (!achieved[4]) {
                                            refusalReason = 3;
                                        }
                                    } else if (cursorPos == 3) {
                                        if (achieved[3] && achieved[4] && achieved[5] && !achieved[6]) {
                                            actionPending = true;
                                        } else if (!achieved[5]) {
                                            refusalReason = 3;
                                        }
                                    } else if (cursorPos == 4) {
                                        if (achieved[3] && achieved[4] && achieved[5] && achieved[6] && !achieved[7]) {
                                            actionPending = true;
                                        } else if (!achieved[6]) {
                                            refusalReason = 3;
                                        }
                                    } else if (cursorPos == 5) {
                                        if (achieved[3] && achieved[4] && achieved[5] && achieved[6] && achieved[7] && !achieved[8]) {
                                            actionPending = true;
                                        } else if (!achieved[7]) {
                                            refusalReason = 3;
                                        }
                                    } else if (cursorPos == 6) {
                                        if (achieved[3] && achieved[4] && achieved[5] && achieved[6] && achieved[7] && achieved[8] && !achieved[9]) {
                                            actionPending = true;
                                        } else if (!achieved[8]) {
                                            refusalReason = 3;
                                        }
                                    }
                                    // refusalReason 3 prepares text 210 at x 20 for languages 1 and
                                    // 4 and x 10 otherwise. The test reads the field after the
                                    // branch, so a 3 left from an earlier press also triggers it.
                                    if (refusalReason == 3) {
                                        if (language == 1) {
                                            buildPage(210, 210, 20, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            buildPage(210, 210, 10, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            buildPage(210, 210, 10, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            buildPage(210, 210, 20, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            buildPage(210, 210, 10, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            buildPage(210, 210, 10, screenHeight - 36, 15);
                                        }
                                    }
                                    frameTick = -1;
                                }
                            } else if (cursorPos > 0) {
                                cursorPos--;
                            }
                        } else if (cursorPos < 6) {
                            cursorPos++;
                        }
                    } else if (gameState == 6) {
                        // Key 21 returns to gameState 4. It restores the speed saved when the
                        // event opened, drops the shop's tiles if loaded, and sets refreshMap.
                        if (key == 21) {
                            speed = savedMoveSpeed;
                            needsRedraw = true;
                            gameState = 4;
                            eventType = 0;
                            cursorPos = 0;
                            redrawMode = 15;
                            if (tileImages != null) {
                                tileImages = null;
                                System.gc();
                            }
                            refreshMap = true;
                        } else if (key != 5 && key != 54) {
                            if (key != 2 && key != 52) {
                                if (key == 20 || key == 53) {
                                    // Confirm picks one text: 166 when stats[1] is below 1, 167
                                    // when counts[0] has reached 99, and 168 when slotFound is
                                    // false. actionPending is set in every case, so when none
                                    // applies no new text is prepared.
                                    if (stats[1] < 1) {
                                        if (language == 1) {
                                            buildPage(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            buildPage(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            buildPage(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            buildPage(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            buildPage(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            buildPage(166, 166, 70, screenHeight - 36, 15);
                                        }
                                    } else if (counts[0] >= 99) {
                                        if (language == 1) {
                                            buildPage(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            buildPage(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            buildPage(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            buildPage(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            buildPage(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            buildPage(167, 167, 70, screenHeight - 36, 15);
                                        }
                                    } else if (!slotFound) {
                                        if (language == 1) {
                                            buildPage(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            buildPage(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            buildPage(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            buildPage(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            buildPage(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            buildPage(168, 168, 70, screenHeight - 36, 15);
                                        }
                                    }
                                    actionPending = true;
                                    frameTick = -1;
                                }
                            } else if (cursorPos > 0) {
                                cursorPos--;
                                needsRedraw = true;
                            }
                        } else if (cursorPos < 3) {
                            cursorPos++;
                            needsRedraw = true;
                        }
                    } else if (gameState == 7) {
                        // Same rules as gameState 6, except that neither leaving nor moving the
                        // cursor sets needsRedraw.
                        if (key == 21) {
                            speed = savedMoveSpeed;
                            gameState = 4;
                            eventType = 0;
                            cursorPos = 0;
                            redrawMode = 15;
                            if (tileImages != null) {
                                tileImages = null;
                                System.gc();
                            }
                            refreshMap = true;
                        } else if (key != 5 && key != 54) {
                            if (key != 2 && key != 52) {
                                if (key == 20 || key == 53) {
                                    if (stats[1] < 1) {
                                        if (language == 1) {
                                            buildPage(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            buildPage(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            buildPage(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            buildPage(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            buildPage(166, 166, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            buildPage(166, 166, 70, screenHeight - 36, 15);
                                        }
                                    } else if (counts[0] >= 99) {
                                        if (language == 1) {
                                            buildPage(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            buildPage(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            buildPage(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            buildPage(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            buildPage(167, 167, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            buildPage(167, 167, 70, screenHeight - 36, 15);
                                        }
                                    } else if (!slotFound) {
                                        if (language == 1) {
                                            buildPage(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            buildPage(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            buildPage(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            buildPage(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            buildPage(168, 168, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            buildPage(168, 168, 70, screenHeight - 36, 15);
                                        }
                                    }
                                    actionPending = true;
                                    frameTick = -1;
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
                            speed = savedMoveSpeed;
                            gameState = 4;
                            eventType = 0;
                            cursorPos = 0;
                            redrawMode = 15;
                            if (tileImages != null) {
                                tileImages = null;
                                System.gc();
                            }
                            refreshMap = true;
                        } else if (key != 5 && key != 54) {
                            if (key != 2 && key != 52) {
                                if (key == 20 || key == 53) {
                                    // Each selected price is compared with stats[1] on its own,
                                    // not with their sum. Example: selected prices 10, 20, 5, 5
                                    // and 5 with stats[1] at 20 pass, although they add up to 45.
                                    // Failing any one of them gives text 169.
                                    if (stats[1] >= researchPrices[researchTiers[0]] && stats[1] >= researchPrices[4 + researchTiers[1]] && stats[1] >= researchPrices[8 + researchTiers[2]]
                                            && stats[1] >= researchPrices[12 + researchTiers[3]] && stats[1] >= researchPrices[16 + researchTiers[4]]) {
                                        // After that, text 171 needs every selected counts
                                        // entry at 0 or less and slotFound false. Any entry above
                                        // 0 gives text 170 instead.
                                        if (counts[8 + researchTiers[0]] <= 0 && counts[12 + researchTiers[1]] <= 0 && counts[16 + researchTiers[2]] <= 0
                                                && counts[20 + researchTiers[3]] <= 0 && counts[24 + researchTiers[4]] <= 0) {
                                            if (!slotFound) {
                                                if (language == 1) {
                                                    buildPage(171, 171, 70, screenHeight - 36, 15);
                                                } else if (language == 2) {
                                                    buildPage(171, 171, 70, screenHeight - 36, 15);
                                                } else if (language == 3) {
                                                    buildPage(171, 171, 70, screenHeight - 36, 15);
                                                } else if (language == 4) {
                                                    buildPage(171, 171, 70, screenHeight - 36, 15);
                                                } else if (language == 5) {
                                                    buildPage(171, 171, 70, screenHeight - 36, 15);
                                                } else if (language == 6) {
                                                    buildPage(171, 171, 70, screenHeight - 36, 15);
                                                }
                                            }
                                        } else if (language == 1) {
                                            buildPage(170, 170, 70, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            buildPage(170, 170, 70, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            buildPage(170, 170, 70, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            buildPage(170, 170, 70, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            buildPage(170, 170, 70, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            buildPage(170, 170, 70, screenHeight - 36, 15);
                                        }
                                    } else if (language == 1) {
                                        buildPage(169, 169, 70, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        buildPage(169, 169, 70, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        buildPage(169, 169, 70, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        buildPage(169, 169, 70, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        buildPage(169, 169, 70, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        buildPage(169, 169, 70, screenHeight - 36, 15);
                                    }
                                    actionPending = true;
                                    frameTick = -1;
                                }
                            } else if (cursorPos > 0) {
                                cursorPos--;
                            }
                        } else if (cursorPos < 4) {
                            cursorPos++;
                        }
                    } else if (gameState == 9) {
                        // inputAction 0 browses the list. Key 21 leaves as in gameStates 6 to 8.
                        if (inputAction == 0) {
                            if (key == 21) {
                                eventType = 0;
                                speed = savedMoveSpeed;
                                gameState = 4;
                                cursorPos = 0;
                                redrawMode = 15;
                                if (tileImages != null) {
                                    tileImages = null;
                                    System.gc();
                                }
                                refreshMap = true;
                            } else if (key != 5 && key != 54) {
                                if (key != 2 && key != 52) {
                                    // A slot holding -1 cannot be confirmed.
                                    if ((key == 20 || key == 53) && slots[cursorPos] != -1) {
                                        inputAction = 1;
                                        frameTick = -1;
                                    }
                                } else if (cursorPos > 0) {
                                    cursorPos--;
                                    if (listCursorX > 3 + offsetX) {
                                        listCursorX -= 32;
                                    } else if (listCursorX == 3 + offsetX && listScroll > 0) {
                                        listScroll--;
                                    }
                                }
                            } else if (cursorPos < 4 && slots[cursorPos + 1] != -1) {
                                cursorPos++;
                                if (listCursorX < 67 + offsetX) {
                                    listCursorX += 32;
                                } else if (listCursorX == 67 + offsetX && listScroll < 2) {
                                    listScroll++;
                                }
                            }
                        } else if (inputAction == 1) {
                            // At inputAction 1, key 49 gives 2, raw code 50 gives 3, and key 51
                            // returns to browsing; other keys are ignored.
                            if (key == 49) {
                                inputAction = 2;
                            } else if (rawKey == 50) {
                                inputAction = 3;
                            } else if (key == 51) {
                                inputAction = 0;
                            }
                        }
                    } else if (gameState != 10 && gameState != 13) {
                        if (gameState == 15) {
                            // tutorialRestart lasts only until the next key in contestPhase 1,
                            // which clears it first.
                            if (tutorialRestart && contestPhase == 1) {
                                tutorialRestart = false;
                            }
                            // With swingStep -1, key 49 returns to gameState 11 once
                            // unloadDayImages, switchToMenuImages and unloadHalfImages all succeed. The
                            // first failure stops the chain and leaves everything unchanged.
                            if (contestPhase == 1 && swingStep == -1 && key == 49) {
                                if (unloadDayImages() && switchToMenuImages() && unloadHalfImages()) {
                                    if (language == 1) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 2) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 3) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 4) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 5) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 6) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    }
                                    redrawMode = 12;
                                    gameState = 11;
                                    cursorPos = 0;
                                    stateSetupPending = true;
                                    paused = false;
                                    quitPromptShown = false;
                                    interruptPending = false;
                                }
                            } else if (contestPhase == 1 && swingStep == -1 && (key == 50 || rawKey == 50)) {
                                interruptPending = false;
                                idleTextHidden = true;
                                quitPromptShown = false;
                                swingStep = 0;
                                if (contestPhase == 1) {
                                    tutorialRestart = true;
                                }
                            }
                            // contestPhase 0 pages with key 5 or 54, and reaching cursorPos 3 moves
                            // to contestPhase 1. Every such press also resets swingStep and both
                            // skip flags.
                            if (contestPhase == 0) {
                                if (key == 5 || key == 54) {
                                    needsRedraw = true;
                                    cursorPos++;
                                    if (cursorPos == 3) {
                                        contestPhase = 1;
                                        redrawMode = 3;
                                        frameTick = 0;
                                        if (tutorialRestart) {
                                            tutorialRestart = false;
                                        }
                                    }
                                    interruptPending = false;
                                    quitPromptShown = false;
                                    swingStep = 0;
                                }
                            } else if (contestPhase == 1) {
                                // With figureSide 2, only key 6 or 56 counts, turning keyBuffer[2]
                                // from 1 to 2. figureSide 0 and 1 handle keys according to
                                // sequenceRound[5], and other values ignore keys.
                                if (figureSide != 0 && figureSide != 1) {
                                    if (figureSide == 2 && (key == 6 || key == 56) && keyBuffer[2] == 1) {
                                        keyBuffer[2] = 2;
                                    }
                                } else if (sequenceRound[5] == 0) {
                                    // After step 6, direction keys are recorded once figurePoses
                                    // for the stage reach 7, and other keys matter only as key 49
                                    // with achieved[9]. At step 0 the first key starts step 1;
                                    // other step values ignore keys here.
                                    if (swingStep > 6) {
                                        if (key != 1 && key != 6 && key != 2 && key != 5 && key != 50 && key != 56 && key != 52
                                                && key != 54) {
                                            if (key == 49 && achieved[9]) {
                                                sequenceRound[5] = 1;
                                            }
                                        } else if (figurePoses[figureSide] >= 7) {
                                            // Resolved 1, 6, 2 and 5 are stored as -1 to -4, while
                                            // 50, 56, 52 and 54 also pass the filter and are
                                            // stored unchanged. Example: key 6 with inputIndex 0
                                            // writes -2 to keyBuffer[0], and inputIndex becomes 1.
                                            if (key == 1) {
                                                key = -1;
                                            } else if (key == 6) {
                                                key = -2;
                                            } else if (key == 2) {
                                                key = -3;
                                            } else if (key == 5) {
                                                key = -4;
                                            }
                                            keyBuffer[inputIndex] = key;
                                            if (inputIndex < 1) {
                                                inputIndex++;
                                            }
                                        }
                                    } else if (swingStep == 0) {
                                        swingStep = 1;
                                        redrawMode = 2;
                                    }
                                } else if (sequenceRound[5] == 2) {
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
                            } else if (contestPhase != 2 && contestPhase != 4 && contestPhase != 5) {
                                // resultStates 3 and 6 take two steps: key 5 or 54 moves cursorPos
                                // from 0 to 1, then key 20 or 53 leaves. unloadHalfImages runs
                                // before the contestTier test, so images load even when contestTier
                                // then blocks the exit.
                                if (contestPhase == 3) {
                                    if (key != 5 && key != 54 || cursorPos >= 1) {
                                        // contestPhase 3 exits to gameState 11 unless contestTier is
                                        // 8.
                                        if ((key == 20 || key == 53) && cursorPos == 1 && unloadHalfImages() && contestTier != 8) {
                                            needsRedraw = true;
                                            if (language == 1) {
                                                buildPage(41, 43, 10, panelHeight - 160, 15);
                                            } else if (language == 2) {
                                                buildPage(41, 43, 10, panelHeight - 160, 15);
                                            } else if (language == 3) {
                                                buildPage(41, 43, 10, panelHeight - 160, 15);
                                            } else if (language == 4) {
                                                buildPage(41, 43, 10, panelHeight - 160, 15);
                                            } else if (language == 5) {
                                                buildPage(41, 43, 10, panelHeight - 160, 15);
                                            } else if (language == 6) {
                                                buildPage(41, 43, 10, panelHeight - 160, 15);
                                            }
                                            contestTier = 0;
                                            redrawMode = 12;
                                            gameState = 11;
                                            cursorPos = 0;
                                        }
                                    } else {
                                        needsRedraw = true;
                                        cursorPos++;
                                    }
                                } else if (contestPhase == 6) {
                                    if (key != 5 && key != 54 || cursorPos >= 1) {
                                        // contestPhase 6 exits only when contestTier is 8, and goes
                                        // to gameState 21 instead of 11.
                                        if ((key == 20 || key == 53) && cursorPos == 1 && unloadHalfImages() && contestTier == 8) {
                                            needsRedraw = true;
                                            if (language == 1) {
                                                buildPage(41, 43, 10, panelHeight - 160, 15);
                                            } else if (language == 2) {
                                                buildPage(41, 43, 10, panelHeight - 160, 15);
                                            } else if (language == 3) {
                                                buildPage(41, 43, 10, panelHeight - 160, 15);
                                            } else if (language == 4) {
                                                buildPage(41, 43, 10, panelHeight - 160, 15);
                                            } else if (language == 5) {
                                                buildPage(41, 43, 10, panelHeight - 160, 15);
                                            } else if (language == 6) {
                                                buildPage(41, 43, 10, panelHeight - 160, 15);
                                            }
                                            contestTier = 0;
                                            gameState = 21;
                                            stateSetupPending = true;
                                            cursorPos = 0;
                                            musicStarted = false;
                                        }
                                    } else {
                                        needsRedraw = true;
                                        cursorPos++;
                                    }
                                }
                            } else if (key != 5 && key != 54) {
                                if ((key == 20 || key == 53) && cursorPos == 1 && unloadHalfImages()) {
                                    needsRedraw = true;
                                    if (language == 1) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 2) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 3) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 4) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 5) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 6) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    }
                                    redrawMode = 12;
                                    gameState = 11;
                                    cursorPos = 0;
                                    contestTier = 0;
                                    comboCount = 0;
                                    musicStarted = false;
                                }
                            } else if (cursorPos < 1) {
                                needsRedraw = true;
                                cursorPos++;
                            }
                        } else if (gameState == 20 && gameOverFrames >= 5) {
                            if (switchToMenuImages()) {
                                endImages = null;
                                System.gc();
                                if (language == 1) {
                                    buildPage(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    buildPage(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    buildPage(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    buildPage(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    buildPage(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    buildPage(1, 5, 10, screenHeight - 36, 15);
                                }
                                gameOver = false;
                                gameState = 1;
                                cursorPos = 0;
                            }
                        } else if (gameState == 21) {
                            taskRequested = true;
                            if (language == 1) {
                                buildPage(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 2) {
                                buildPage(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 3) {
                                buildPage(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 4) {
                                buildPage(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 5) {
                                buildPage(1, 5, 10, screenHeight - 36, 15);
                            } else if (language == 6) {
                                buildPage(1, 5, 10, screenHeight - 36, 15);
                            }
                        } else if (gameState == 25) {
                            // page stays within 0 to lastPage. Key 21 reloads the language's
                            // Inline resource and returns to gameState 1 at page 0.
                            if (key != 5 && key != 54) {
                                if (key != 2 && key != 52) {
                                    if (key == 21) {
                                        if (language == 1) {
                                            loadText("Inline_en");
                                            buildPage(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            loadText("Inline_fr");
                                            buildPage(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            loadText("Inline_de");
                                            buildPage(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            loadText("Inline_es");
                                            buildPage(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            loadText("Inline_it");
                                            buildPage(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            loadText("Inline_nl");
                                            buildPage(1, 5, 10, screenHeight - 36, 15);
                                        }
                                        gameState = 1;
                                        pageIndex = 0;
                                    }
                                } else if (pageIndex > 0) {
                                    pageIndex--;
                                }
                            } else if (pageIndex < lastPage) {
                                pageIndex++;
                            }
                        } else if (gameState == 26) {
                            // Same rows as the pause settings, but key 21 frees backdrop,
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
                                            buildPage(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 2) {
                                            buildPage(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 3) {
                                            buildPage(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 4) {
                                            buildPage(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 5) {
                                            buildPage(1, 5, 10, screenHeight - 36, 15);
                                        } else if (language == 6) {
                                            buildPage(1, 5, 10, screenHeight - 36, 15);
                                        }
                                        backdrop = null;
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
                                    buildPage(0, 5, 10, screenHeight - 36, 15);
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
                                buildPage(0, 5, 10, screenHeight - 36, 15);
                                cursorPos = 0;
                                gameState = 31;
                            }
                        } else if (gameState == 28) {
                            if (key == 21) {
                                if (language == 1) {
                                    loadText("Inline_en");
                                    buildPage(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    loadText("Inline_fr");
                                    buildPage(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    loadText("Inline_de");
                                    buildPage(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    loadText("Inline_es");
                                    buildPage(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    loadText("Inline_it");
                                    buildPage(1, 5, 10, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    loadText("Inline_nl");
                                    buildPage(1, 5, 10, screenHeight - 36, 15);
                                }
                                gameState = 1;
                                cursorPos = 0;
                                pageIndex = 0;
                            } else if (key != 54 && key != 5) {
                                // Key 52 or 2 pages back and key 54 or 5 pages forward, within 0
                                // to lastPage.
                                if ((key == 52 || key == 2) && pageIndex > 0) {
                                    pageIndex--;
                                }
                            } else if (pageIndex < lastPage) {
                                pageIndex++;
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
                                if (optionData[3] != 0) {
                                    if (language == 1) {
                                        loadText("Inline_en");
                                        buildPage(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        loadText("Inline_fr");
                                        buildPage(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        loadText("Inline_de");
                                        buildPage(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        loadText("Inline_es");
                                        buildPage(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        loadText("Inline_it");
                                        buildPage(8, 10, 10, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        loadText("Inline_nl");
                                        buildPage(8, 10, 10, screenHeight - 36, 15);
                                    }
                                    saveSettings();
                                    gameState = 26;
                                } else {
                                    if (language == 1) {
                                        loadText("Inline_en");
                                        buildPage(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 2) {
                                        loadText("Inline_fr");
                                        buildPage(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 3) {
                                        loadText("Inline_de");
                                        buildPage(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 4) {
                                        loadText("Inline_es");
                                        buildPage(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 5) {
                                        loadText("Inline_it");
                                        buildPage(1, 5, 10, screenHeight - 36, 15);
                                    } else if (language == 6) {
                                        loadText("Inline_nl");
                                        buildPage(1, 5, 10, screenHeight - 36, 15);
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
                        // The else below runs for key 49 when swingStep is -1 or quitPromptShown is
                        // set. Key 50, resolved or raw, under the same condition restarts the
                        // tutorial as skipped.
                        if (swingStep != -1 && !quitPromptShown || key != 49) {
                            if ((swingStep == -1 || quitPromptShown) && (key == 50 || rawKey == 50)) {
                                interruptPending = false;
                                quitPromptShown = false;
                                idleTextHidden = true;
                                swingStep = 0;
                                tutorialRestart = true;
                            }
                        } else {
                            quitPromptShown = false;
                            interruptPending = false;
                            if (language == 1) {
                                buildPage(211, 211, 50, panelHeight - 36, 15);
                            } else if (language == 2) {
                                buildPage(211, 211, 50, panelHeight - 36, 15);
                            } else if (language == 3) {
                                buildPage(211, 211, 50, panelHeight - 36, 15);
                            } else if (language == 4) {
                                buildPage(211, 211, 20, panelHeight - 36, 15);
                            } else if (language == 5) {
                                buildPage(211, 211, 50, panelHeight - 36, 15);
                            } else if (language == 6) {
                                buildPage(211, 211, 50, panelHeight - 36, 15);
                            }
                            // From gameState 10 the exit leads to gameState 5, and from 13 to
                            // gameState 11. Both need unloadHalfImages to succeed, or the state
                            // stays.
                            if (gameState == 10) {
                                if (unloadHalfImages()) {
                                    gameState = 5;
                                    redrawMode = 15;
                                }
                            } else {
                                if (gameState == 13 && unloadHalfImages()) {
                                    if (language == 1) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 2) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 3) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 4) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 5) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    } else if (language == 6) {
                                        buildPage(41, 43, 10, panelHeight - 160, 15);
                                    }
                                    redrawMode = 12;
                                    gameState = 11;
                                    cursorPos = 0;
                                }
                            }
                        }
                        // This stage logic runs for every press that reaches this branch,
                        // including one that just left above. Three or more failures select the
                        // figurePoses[3] prompt whatever figureSide is. Below that, figureSide 2
                        // only watches keyBuffer[2], and figureSide 0 or 1 records as in gameState
                        // 15.
                        if (figureSide != 0 && figureSide != 1 || successCount >= 3) {
                            if (figureSide == 2 && successCount < 3) {
                                if ((key == 6 || key == 56) && keyBuffer[2] == 1) {
                                    keyBuffer[2] = 2;
                                }
                            } else if (successCount >= 3) {
                                // figurePoses[3] at 0 waits for key 5 and becomes 1. Because &&
                                // binds tighter than ||, raw code -6 exits at any figurePoses[3],
                                // while key 49 exits only at 1.
                                if (figurePoses[3] == 0 && key == 5) {
                                    figurePoses[3] = 1;
                                } else if (figurePoses[3] == 1 && key == 49 || rawKey == -6) {
                                    if (gameState == 10) {
                                        if (unloadHalfImages()) {
                                            if (language == 1) {
                                                buildPage(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 2) {
                                                buildPage(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 3) {
                                                buildPage(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 4) {
                                                buildPage(211, 211, 20, screenHeight - 36, 15);
                                            } else if (language == 5) {
                                                buildPage(211, 211, 50, screenHeight - 36, 15);
                                            } else if (language == 6) {
                                                buildPage(211, 211, 50, screenHeight - 36, 15);
                                            }
                                            gameState = 5;
                                            redrawMode = 15;
                                        }
                                    } else {
                                        if (gameState == 13 && unloadHalfImages()) {
                                            redrawMode = 12;
                                            gameState = 11;
                                            cursorPos = 0;
                                        }
                                    }
                                } else if (figurePoses[3] == 1 && rawKey == 50) {
                                    // Raw code 50 at figurePoses[3] 1 starts over: successCount 0,
                                    // figurePoses[3] 2, figureSide 0 with figurePoses[0] 5, and
                                    // sequenceRound[5] back to recording mode 0.
                                    successCount = 0;
                                    figurePoses[3] = 2;
                                    redrawMode = 6;
                                    sequenceRound[5] = 0;
                                    figureSide = 0;
                                    figurePoses[0] = 5;
                                }
                            }
                        } else if (sequenceRound[5] == 0) {
                            if (swingStep > 6) {
                                if (key != 1 && key != 6 && key != 2 && key != 5 && key != 50 && key != 56 && key != 52 && key != 54) {
                                    // Here key 49 switches sequenceRound[5] to 1 only when
                                    // currentMove is 6, where gameState 15 checks achieved[9]
                                    // instead.
                                    if (key == 49 && currentMove == 6) {
                                        sequenceRound[5] = 1;
                                    }
                                } else if (figurePoses[figureSide] >= 7) {
                                    if (key == 1) {
                                        key = -1;
                                    } else if (key == 6) {
                                        key = -2;
                                    } else if (key == 2) {
                                        key = -3;
                                    } else if (key == 5) {
                                        key = -4;
                                    }
                                    keyBuffer[inputIndex] = key;
                                    if (inputIndex < 1) {
                                        inputIndex++;
                                    }
                                }
                            } else if (swingStep == 0) {
                                swingStep = 1;
                                redrawMode = 2;
                            }
                            // Key 21 leaves once the tutorial has begun and no skip prompt is up,
                            // with the same targets as key 49 above.
                            if (swingStep != 0 && key == 21 && !interruptPending) {
                                if (language == 1) {
                                    buildPage(211, 211, 50, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    buildPage(211, 211, 50, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    buildPage(211, 211, 50, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    buildPage(211, 211, 20, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    buildPage(211, 211, 50, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    buildPage(211, 211, 50, screenHeight - 36, 15);
                                }
                                if (gameState == 10) {
                                    if (unloadHalfImages()) {
                                        gameState = 5;
                                        redrawMode = 15;
                                    }
                                } else {
                                    if (gameState == 13 && unloadHalfImages()) {
                                        if (language == 1) {
                                            buildPage(41, 43, 10, panelHeight - 160, 15);
                                        } else if (language == 2) {
                                            buildPage(41, 43, 10, panelHeight - 160, 15);
                                        } else if (language == 3) {
                                            buildPage(41, 43, 10, panelHeight - 160, 15);
                                        } else if (language == 4) {
                                            buildPage(41, 43, 10, panelHeight - 160, 15);
                                        } else if (language == 5) {
                                            buildPage(41, 43, 10, panelHeight - 160, 15);
                                        } else if (language == 6) {
                                            buildPage(41, 43, 10, panelHeight - 160, 15);
                                        }
                                        redrawMode = 12;
                                        gameState = 11;
                                        cursorPos = 0;
                                    }
                                }
                            }
                        } else if (sequenceRound[5] == 2) {
                            if (key != 1 && key != 50) {
                                if (key != 6 && key != 56) {
                                    if (key != 2 && key != 52) {
                                        if (key != 5 && key != 54) {
                                            // In sequence mode, key 21 leaves with the same
                                            // targets, without preparing new text first.
                                            if (key == 21) {
                                                if (gameState == 10) {
                                                    if (unloadHalfImages()) {
                                                        gameState = 5;
                                                        redrawMode = 15;
                                                    }
                                                } else {
                                                    if (gameState == 13 && unloadHalfImages()) {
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
                            midlet.notifyDestroyed();
                        } else if (key == 1 || key == 50) {
                            exitConfirm = false;
                            redrawMode = 15;
                        }
                    } else if (key == 1) {
                        // markerY keeps the row being left, and rows 0 to 4 wrap.
                        markerY = cursorPos;
                        if (cursorPos > 0) {
                            cursorPos--;
                        } else {
                            cursorPos = 4;
                        }
                    } else if (key == 6) {
                        markerY = cursorPos;
                        if (cursorPos < 4) {
                            cursorPos++;
                        } else {
                            cursorPos = 0;
                        }
                    } else if (key == 20) {
                        if (cursorPos == 0) {
                            if (language == 1) {
                                buildPage(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 2) {
                                buildPage(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 3) {
                                buildPage(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 4) {
                                buildPage(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 5) {
                                buildPage(6, 7, 10, screenHeight - 36, 15);
                            } else if (language == 6) {
                                buildPage(6, 7, 10, screenHeight - 36, 15);
                            }
                            menuPage = 1;
                        } else if (cursorPos == 1) {
                            if (language == 1) {
                                buildPage(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 2) {
                                buildPage(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 3) {
                                buildPage(240, 248, 10, screenHeight - 60, 15);
                            } else if (language == 4) {
                                buildPage(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 5) {
                                buildPage(240, 248, 20, screenHeight - 60, 15);
                            } else if (language == 6) {
                                buildPage(240, 248, 20, screenHeight - 60, 15);
                            }
                            cursorPos = 0;
                            gameState = 25;
                        } else if (cursorPos == 2) {
                            if (loadBackdrop("tool")) {
                                if (language == 1) {
                                    buildPage(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 2) {
                                    buildPage(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 3) {
                                    buildPage(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 4) {
                                    buildPage(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 5) {
                                    buildPage(8, 10, 10, screenHeight - 36, 15);
                                } else if (language == 6) {
                                    buildPage(8, 10, 10, screenHeight - 36, 15);
                                }
                                cursorPos = 0;
                                gameState = 26;
                            }
                        } else if (cursorPos == 3) {
                            if (language == 1) {
                                loadText("about_en");
                                buildAboutPage(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 2) {
                                loadText("about_fr");
                                buildAboutPage(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 3) {
                                loadText("about_de");
                                buildAboutPage(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 4) {
                                loadText("about_es");
                                buildAboutPage(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 5) {
                                loadText("about_it");
                                buildAboutPage(0, 32, 10, screenHeight - 60, 15);
                            } else if (language == 6) {
                                loadText("about_nl");
                                buildAboutPage(0, 32, 10, screenHeight - 60, 15);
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
                                    buildPage(18, 19, 40, panelHeight - 110, 15);
                                } else if (language == 2) {
                                    buildPage(18, 19, 40, panelHeight - 110, 15);
                                } else if (language == 3) {
                                    buildPage(18, 19, 40, panelHeight - 110, 15);
                                } else if (language == 4) {
                                    buildPage(18, 19, 40, panelHeight - 110, 15);
                                } else if (language == 5) {
                                    buildPage(18, 19, 40, panelHeight - 110, 15);
                                } else if (language == 6) {
                                    buildPage(18, 19, 40, panelHeight - 110, 15);
                                }
                                menuPage = 4;
                            } else {
                                resetGame();
                                gameState = 2;
                                stateSetupPending = true;
                                menuPage = 0;
                                pendingTask = 2;
                                processPendingAction();
                                if (language == 1) {
                                    buildPage(20, 23, 10, panelHeight - 160, 15);
                                } else if (language == 2) {
                                    buildPage(20, 23, 10, panelHeight - 160, 15);
                                } else if (language == 3) {
                                    buildPage(20, 23, 10, panelHeight - 160, 15);
                                } else if (language == 4) {
                                    buildPage(20, 23, 10, panelHeight - 160, 15);
                                } else if (language == 5) {
                                    buildPage(20, 23, 10, panelHeight - 160, 15);
                                } else if (language == 6) {
                                    buildPage(20, 23, 10, panelHeight - 160, 15);
                                }
                                menuImages = null;
                                System.gc();
                            }
                        } else if (cursorPos == 1) {
                            // Row 1 loads resources in mode 1 and then the "inline" record. Only
                            // needsRedraw follows, and gameState is not changed in this method.
                            pendingTask = 1;
                            processPendingAction();
                            if (saveOrLoadRecord(false, "inline")) {
                                needsRedraw = true;
                            }
                        }
                    } else if (key == 21) {
                        if (language == 1) {
                            buildPage(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 2) {
                            buildPage(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 3) {
                            buildPage(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 4) {
                            buildPage(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 5) {
                            buildPage(1, 5, 10, screenHeight - 36, 15);
                        } else if (language == 6) {
                            buildPage(1, 5, 10, screenHeight - 36, 15);
                        }
                        menuPage = 0;
                        cursorPos = 0;
                    }
                } else if (menuPage == 3) {
                    // Key 20 returns to menuPage 1 with animTick2 0.
                    if (key == 20) {
                        menuPage = 1;
                        animTick2 = 0;
                    }
                } else if (menuPage == 4) {
                    if (key == 49) {
                        if (language == 1) {
                            buildPage(20, 23, 10, panelHeight - 160, 15);
                        } else if (language == 2) {
                            buildPage(20, 23, 10, panelHeight - 160, 15);
                        } else if (language == 3) {
                            buildPage(20, 23, 10, panelHeight - 160, 15);
                        } else if (language == 4) {
                            buildPage(20, 23, 10, panelHeight - 160, 15);
                        } else if (language == 5) {
                            buildPage(20, 23, 10, panelHeight - 160, 15);
                        } else if (language == 6) {
                            buildPage(20, 23, 10, panelHeight - 160, 15);
                        }
                        resetGame();
                        gameState = 2;
                        stateSetupPending = true;
                        menuPage = 0;
                        pendingTask = 2;
                        processPendingAction();
                        menuImages = null;
                        System.gc();
                    } else if (rawKey == 50) {
                        if (language == 1) {
                            buildPage(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 2) {
                            buildPage(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 3) {
                            buildPage(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 4) {
                            buildPage(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 5) {
                            buildPage(6, 7, 10, screenHeight - 36, 15);
                        } else if (language == 6) {
                            buildPage(6, 7, 10, screenHeight - 36, 15);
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

    /*
     * Runs an MIDP game canvas that handles screen show/hide events, plays a piece-by-piece logo
     * animation, and lays out and draws bitmap-font text from a packed resource. Text flows from
     * loadText into textData, then readString decodes single entries, wrapText splits them into
     * lines, and buildPage or buildAboutPage compute paging values from that list. drawText
     * renders a line glyph by glyph from font, using the same row/column layout that
     * getGlyphIndex produces. The logo uses initLogo, then loadLogoImages, then repeated updateLogo
     * and drawLogo calls, and finally freeLogo. showNotify and hideNotify branch on gameState and
     * share the pause and key fields, so the two must stay consistent.
     */

    /**
     * A hidden canvas loses what was drawn on it: the next paint renders the whole screen of the
     * state again, and paint's frame count starts over at frame.
     */
    private void resetScreen(int frame) {
        frameTick = (byte) frame;
        redrawMode = 15;
    }

    /**
     * Restores state when the canvas becomes visible again, with a different resume action for
     * each gameState.
     */
    public final void showNotify() {
        if (gameState == 0) {
            gameState = 0;
            subState = 0;
            stateSetupPending = true;
        } else if (gameState == 4) {
            if (clockHour == 18 && clockMinute == 0) {
                clockHour = 18;
                clockMinute = 5;
                inputLocked = false;
                daytime = false;
            }
        } else if (gameState != 10 && gameState != 13) {
            if (gameState == 15) {
                resetScreen(0);
                // With contestPhase 1 a pending pause is kept; any other mode drops the selection
                // and both pause flags.
                if (contestPhase != 1) {
                    swingStep = -1;
                    interruptPending = false;
                    quitPromptShown = false;
                } else {
                    interruptPending = true;
                }
            } else if (soundFlag > 0 && sound.currentTrack != -1 && !paused) {
                sound.playMusic(sound.currentTrack, true);
            }
        } else {
            // A pause request from hideNotify is dropped only for dialog type 3, and the selection
            // is cleared only when the current slot has type 5.
            if (interruptPending && successCount == 3) {
                interruptPending = false;
                quitPromptShown = false;
                if (figurePoses[figureSide] == 5) {
                    swingStep = -1;
                }
            }
            resetScreen(0);
        }
        keyReady = true;
    }

    /**
     * Freezes input and requests a pause when the canvas is hidden; sound is stopped in every
     * state.
     */
    public final void hideNotify() {
        if (gameState == 4) {
            // Keys are saved only on the first hide, so a second hide while suspended cannot
            // overwrite them with the zeros set below.
            if (!paused) {
                savedCursor = cursorPos;
                savedMoveSpeed = speed;
            }
            paused = true;
            cursorPos = 0;
            animTick2 = 0;
            speed = 0;
            menuPage = 0;
            redrawMode = 12;
            interruptPending = true;
            musicStarted = true;
        } else if (gameState == 10 || gameState == 13 || gameState == 15) {
            interruptPending = true;
            swingStep = -1;
            quitPromptShown = true;
        }
        sound.stopMusic(false);
    }

    /**
     * The 13 slots match the pieces placed by updateLogo; each starts at (-20, -20) until its
     * frame places it.
     */
    private void initLogo() {
        logoImages = new Image[13];
        logoX = new int[13];
        logoY = new int[13];
        for (int index = 0; index < 13; index++) {
            logoX[index] = -20;
            logoY[index] = -20;
        }
    }

    /**
     * Slots 0 to 7 load /logo0.png through /logo7.png by index; slots 8 to 12 use fixed names, and
     * slots 9 and 10 share one file. Any load failure is swallowed, and the slots after it stay
     * null.
     */
    private void loadLogoImages() {
        try {
            for (int index = 0; index < 8; index++) {
                logoImages[index] = Image.createImage("/logo" + index + ".png");
            }
            logoImages[8] = Image.createImage("/logo11.png");
            logoImages[9] = Image.createImage("/logo9.png");
            logoImages[10] = Image.createImage("/logo9.png");
            logoImages[11] = Image.createImage("/logo8.png");
            logoImages[12] = Image.createImage("/logo10.png");
        } catch (Exception e) {
        }
    }

    /**
     * Drops the references so the images can be collected; updateLogo and drawLogo must not run
     * after this.
     */
    private void freeLogo() {
        logoImages = null;
        logoX = null;
        logoY = null;
    }

    // Moves the logo pieces into place for the given animation frame.
    private void updateLogo(int frame) {
        // Positions persist between calls, so frames must be stepped in order. Frames 0, 1, 6, 7
        // and anything above 23 change nothing. Every coordinate is relative to logoCenterX and
        // logoCenterY, which must be set first.
        switch (frame) {
            case 2:
                logoX[0] = logoCenterX - 6;
                logoY[0] = logoCenterY - 14;
                return;
            case 3:
                logoX[1] = logoCenterX - 16;
                logoY[1] = logoCenterY - 6;
                return;
            case 4:
                logoX[2] = logoCenterX - 27;
                logoY[2] = logoCenterY + 3;
                return;
            case 5:
                logoX[3] = logoCenterX - 39;
                logoY[3] = logoCenterY + 14;
                return;
            // Frames 2 to 5 and 8 to 11 each drop one of pieces 0 to 7 straight into its final
            // spot.
            case 8:
                logoX[4] = logoCenterX - 20;
                logoY[4] = logoCenterY - 15;
                return;
            case 9:
                logoX[5] = logoCenterX - 19;
                logoY[5] = logoCenterY - 9;
                return;
            case 10:
                logoX[6] = logoCenterX - 15;
                logoY[6] = logoCenterY - 2;
                return;
            case 11:
                logoX[7] = logoCenterX - 7;
                logoY[7] = logoCenterY + 5;
                return;
            // Pieces 8 to 11 slide over several frames. Piece 8 starts at y+98 and climbs to y-7
            // by frame 16, while piece 9 descends from y-108 to y-7 by frame 17.
            case 12:
                logoX[8] = logoCenterX - 75;
                logoY[8] = logoCenterY + 98;
                return;
            case 13:
                logoX[8] = logoCenterX - 66;
                logoY[8] = logoCenterY + 64;
                logoX[9] = logoCenterX - 6;
                logoY[9] = logoCenterY - 108;
                return;
            case 14:
                logoX[8] = logoCenterX - 58;
                logoY[8] = logoCenterY + 30;
                logoX[9] = logoCenterX - 14;
                logoY[9] = logoCenterY - 75;
                logoX[10] = logoCenterX - 24;
                logoY[10] = logoCenterY + 98;
                return;
            case 15:
                logoX[8] = logoCenterX - 53;
                logoY[8] = logoCenterY + 9;
                logoX[9] = logoCenterX - 22;
                logoY[9] = logoCenterY - 41;
                logoX[10] = logoCenterX - 16;
                logoY[10] = logoCenterY + 64;
                logoX[11] = logoCenterX + 35;
                logoY[11] = logoCenterY - 108;
                return;
            case 16:
                logoX[8] = logoCenterX - 49;
                logoY[8] = logoCenterY - 7;
                logoX[9] = logoCenterX - 27;
                logoY[9] = logoCenterY - 23;
                logoX[10] = logoCenterX - 7;
                logoY[10] = logoCenterY + 30;
                logoX[11] = logoCenterX + 27;
                logoY[11] = logoCenterY - 75;
                return;
            case 17:
                logoX[9] = logoCenterX - 31;
                logoY[9] = logoCenterY - 7;
                logoX[10] = logoCenterX - 2;
                logoY[10] = logoCenterY + 9;
                logoX[11] = logoCenterX + 19;
                logoY[11] = logoCenterY - 41;
                return;
            case 18:
                logoX[10] = logoCenterX + 2;
                logoY[10] = logoCenterY - 7;
                logoX[11] = logoCenterX + 14;
                logoY[11] = logoCenterY - 23;
                return;
            case 19:
                logoX[11] = logoCenterX + 10;
                logoY[11] = logoCenterY - 7;
                return;
            // Piece 12 enters at x+79 and jumps to x+32 on the next frame, keeping y-7.
            case 20:
                logoX[12] = logoCenterX + 79;
                logoY[12] = logoCenterY - 7;
                return;
            case 21:
                logoX[12] = logoCenterX + 32;
                return;
            // Frame 22 moves every piece 3 px left of its settled x, for example piece 0 from -6
            // to -9. Y values are untouched.
            case 22:
                logoX[0] = logoCenterX - 9;
                logoX[1] = logoCenterX - 19;
                logoX[2] = logoCenterX - 30;
                logoX[3] = logoCenterX - 42;
                logoX[4] = logoCenterX - 23;
                logoX[5] = logoCenterX - 22;
                logoX[6] = logoCenterX - 18;
                logoX[7] = logoCenterX - 10;
                logoX[8] = logoCenterX - 52;
                logoX[9] = logoCenterX - 34;
                logoX[10] = logoCenterX - 1;
                logoX[11] = logoCenterX + 7;
                logoX[12] = logoCenterX + 24;
                return;
            // Frame 23 moves every piece 2 px back right, so most end 1 px left of where they
            // settled. Piece 12 ends at +26, 6 px left of its +32.
            case 23:
                logoX[0] = logoCenterX - 7;
                logoX[1] = logoCenterX - 17;
                logoX[2] = logoCenterX - 28;
                logoX[3] = logoCenterX - 40;
                logoX[4] = logoCenterX - 21;
                logoX[5] = logoCenterX - 20;
                logoX[6] = logoCenterX - 16;
                logoX[7] = logoCenterX - 8;
                logoX[8] = logoCenterX - 50;
                logoX[9] = logoCenterX - 32;
                logoX[10] = logoCenterX + 1;
                logoX[11] = logoCenterX + 9;
                logoX[12] = logoCenterX + 26;
                break;
            default:
                break;
        }
    }

    /**
     * Clears the whole canvas to white and resets the clip, then draws all 13 pieces from their
     * top left corners. Every slot must hold an image.
     */
    private void drawLogo() {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setClip(0, 0, getWidth(), getHeight());
        for (int index = 0; index < 13; index++) {
            graphics.drawImage(logoImages[index], logoX[index], logoY[index], Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Wraps text entries first to last into lines, clearing the list only for the first entry,
     * then derives paging values.
     */
    private void buildPage(int first, int last, int margin, int areaHeight, int lineHeight) {
        for (int index = first; index <= last; index++) {
            if (index == first) {
                wrapText(lines, readString(index), panelWidth - margin, true);
            } else {
                wrapText(lines, readString(index), panelWidth - margin, false);
            }
        }
        lineCount = lines.size();
        // Integer division, for example 25 lines at height 12 in a 180 px area gives 300 / 180 = 1
        // page and 15 lines per page.
        lastPage = lineCount * lineHeight / areaHeight;
        linesPerPage = areaHeight / lineHeight;
        // Centres the page inside panelHeight: with the numbers above, (204 - 12 - 180) / 2 - 2
        // = 4.
        linesStartY = (panelHeight - lineHeight - linesPerPage * lineHeight) / 2 - 2;
        if (first >= 126 && first <= 141 || first >= 166 && first <= 174 || first >= 208 && first <= 211) {
            linesStartY += textAreaOffset;
        }
        // Entries 208 to 211 also match the check above, so they get both shifts: 116 + 130.
        if (first >= 208 && first <= 215) {
            linesStartY += 130;
        }
        // Applied last, so this fixed top overrides any earlier value for entries 240 to 248.
        if (first >= 240 && first <= 248) {
            linesStartY = 20;
        }
    }

    /**
     * Puts two header lines (title, then "ver " plus appVersion) before the entries. The headers
     * are wrapped to the full screen width minus 10 and centred on screenHeight rather than the
     * text area.
     */
    private void buildAboutPage(int first, int last, int margin, int areaHeight, int lineHeight) {
        wrapText(lines, appName, screenWidth - 10, true);
        wrapText(lines, "ver " + appVersion, screenWidth - 10, false);
        for (int index = first; index <= last; index++) {
            currentLine = readString(index);
            wrapText(lines, currentLine, screenWidth - margin, false);
        }
        lineCount = lines.size();
        lastPage = lineCount * lineHeight / areaHeight;
        linesPerPage = areaHeight / lineHeight;
        linesStartY = (screenHeight - lineHeight - linesPerPage * lineHeight) / 2 - 2;
    }

    /**
     * The resource is opened twice: the first pass only counts bytes to size textData, and the
     * second fills it.
     */
    private void loadText(String name) {
        try {
            resourceStream = getClass()
                    .getResourceAsStream(name + ".ptf");
            int size = 0;
            while (resourceStream.read() != -1) {
                size++;
            }
            resourceStream.close();
            resourceStream = getClass()
                    .getResourceAsStream(name + ".ptf");
            textData = new byte[size];
            new DataInputStream(resourceStream).readFully(textData);
            resourceStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            textData = new byte[1];
            textData[0] = 10;
        }
    }

    // The text file starts with a table of little-endian offsets; each entry is UTF-8 text.
    private String readString(int index) {
        // Entry i's start is at table position 2 + 2i and its end is the next entry's start. For
        // example, index 3 reads bytes 8 to 9 and 10 to 11.
        int tablePos = 2 + index * 2;
        int start = textData[tablePos] & 0xff | (textData[tablePos + 1] & 0xff) << 8;
        int end = textData[tablePos + 2] & 0xff | (textData[tablePos + 3] & 0xff) << 8;
        String text = null;
        try {
            int length = end - start;
            // readUTF expects a 2-byte big-endian length before the bytes, so one is built in
            // front of a copy. A 10-byte entry gets the prefix 0x00, 0x0A.
            byte[] buffer = new byte[length + 2];
            buffer[0] = (byte) (length >> 8 & 0xff);
            buffer[1] = (byte) (length & 0xff);
            System.arraycopy(textData, start, buffer, 2, length);
            ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer, 0, buffer.length);
            DataInputStream dataStream = new DataInputStream(byteStream);
            text = dataStream.readUTF();
        } catch (Exception e) {}
        return text;
    }

    // Returns the glyph position in the font image: row in the high byte, column in the low byte.
    private static int getGlyphIndex(char c) {
        // Each mapped range covers 32 characters. For example, 'A' (65) gives row 1, column 1,
        // which returns 257, and U+20AC gives row 6, column 12.
        int column = 0;
        int row = 0;
        if (c >= ' ' && c <= '?') {
            column = c - 32;
            row = 0;
        } else if (c >= '@' && c <= '_') {
            column = c - 64;
            row = 1;
        } else if (c >= '`' && c <= '\u007f') {
            column = c - 96;
            row = 2;
        } else if (c >= '\u00a0' && c <= '\u00bf') {
            column = c - 160;
            row = 3;
        } else if (c >= '\u00c0' && c <= '\u00df') {
            column = c - 192;
            row = 4;
        } else if (c >= '\u00e0' && c <= '\u00ff') {
            column = c - 224;
            row = 5;
        } else if (c >= '\u20a0' && c <= '\u20bf') {
            column = c - 8352;
            row = 6;
        }
        // Characters outside every range fall through with row 0 and column 0, the same cell as a
        // space.
        return (row << 8) + column;
    }

    /**
     * Measures in fixed steps rather than image widths, for example "A@b" is 6 + 3 + 6 = 15.
     */
    private int getTextWidth(String text) {
        int length = text.length();
        char[] chars = new char[length];
        text.getChars(0, length, chars, 0);
        int width = 0;
        for (int index = 0; index < length; index++) {
            int column = getGlyphIndex(chars[index]) & 0xff;
            int row = getGlyphIndex(chars[index]) >> 8;
            if (column == 0 && row == 1) {
                width += 3;
            } else {
                width += 6;
            }
        }
        return width;
    }

    /**
     * Greedy word wrap: lineEnd tracks the last space at which the text still fits, and each
     * emitted line runs from lineStart to there; a word wider than maxWidth gets a line of its
     * own. Text must not be null, and an empty string adds one empty line.
     */
    private void wrapText(Vector lines, String text, int maxWidth, boolean clear) {
        if (clear) {
            lines.removeAllElements();
        }
        int lineStart = 0;
        int lineEnd = 0;
        // Trace for "ab cd ef" at width 30: "ab" fits, but "ab cd" is 30 and not under the limit,
        // so "ab" is emitted. Then " cd" and " ef" follow, and later lines keep their leading
        // space.
        while (lineStart <= text.length()) {
            int spaceIndex = text.indexOf(" ", lineEnd + 1);
            String candidate;
            if (spaceIndex < 0) {
                spaceIndex = text.length() + 1;
                candidate = text.substring(lineStart);
            } else {
                candidate = text.substring(lineStart, spaceIndex);
            }
            // A found space that still fits only extends the line, and the loop looks for the next
            // space.
            if (getTextWidth(candidate) < maxWidth && spaceIndex <= text.length()) {
                lineEnd = spaceIndex;
                continue;
            }
            // With no further space the remainder fits, so lineEnd moves past the end. The next
            // branch then emits the remainder, and the loop ends. A word that fits no line is
            // taken whole, so lineStart always moves on.
            if (getTextWidth(candidate) < maxWidth || lineEnd == lineStart) {
                lineEnd = spaceIndex;
            }
            if (lineEnd > text.length()) {
                lines.addElement(text.substring(lineStart));
            } else {
                lines.addElement(text.substring(lineStart, lineEnd));
            }
            // The next line begins at the breaking space, which is why continuation lines start
            // with one.
            lineStart = lineEnd;
        }
    }

    /**
     * Draws with 5x7 glyph cells from font at a 6 px pitch. Anchor 17 (HCENTER|TOP) centres
     * on screenWidth and ignores x, for example "Hi" gives (240 - 12) >> 1 = 114.
     */
    private void drawText(Graphics graphics, String text, int x, int y, int anchor) {
        int index = 0;
        if (text == null) {
            return;
        }
        int length = text.length();
        int drawX;
        int drawY;
        if (anchor == 17) {
            drawX = screenWidth - length * 6 >> 1;
            drawY = y;
        } else if (anchor == 20) {
            drawX = x;
            drawY = y;
        } else {
            drawX = x;
            drawY = y;
        }
        // Together with the +4 below, each glyph is drawn 5 px under the requested y.
        drawY++;
        for (; index < length; index++) {
            char ch = text.charAt(index);
            int glyph = getGlyphIndex(ch);
            // The source cell sits at column * 5 and row * 7, so 'H' (row 1, column 8) is read
            // from (40, 7).
            drawScaledSprite(graphics, drawX + index * 6, drawY + 4, font, (glyph & 0xff) * 5, (glyph >> 8) * 7, 5, 7);
        }
        setScreenClip(graphics);
    }
}
