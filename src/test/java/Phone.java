import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/*
 * Test helper: starts X_Inline once in a headless MicroEmulator, with the properties of
 * Inline.jad, and plays it as a player would, keys through the phone's display and the game's
 * own thread running the frames.
 */
public class Phone {
    public interface Condition {
        boolean holds();
    }

    // Key codes the phone sends to the canvas.
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
            SOFT_RIGHT = -7, STAR = 42, POUND = 35;

    static X_Inline midlet;

    // The game's canvas, started on first use.
    public static synchronized GameCanvas game() {
        if (midlet == null) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system",
                    "--propertiesjad", "Inline.jad", "X_Inline"});
            waitFor("the MIDlet shows its canvas", new Condition() {
                public boolean holds() {
                    return MIDletBridge.getCurrentMIDlet() instanceof X_Inline
                            && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() != null;
                }
            });
            midlet = (X_Inline) MIDletBridge.getCurrentMIDlet();
        }
        return midlet.canvas;
    }

    public static void waitFor(String what, Condition condition) {
        waitFor(what, condition, 20000);
    }

    public static void waitFor(String what, Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    // Presses a key once the game takes one (keyReady), and lets two frames pass: the key is
    // handled before the next paint, which runs what the key asked for.
    public static void key(int keyCode) {
        press(keyCode);
        frames(2);
    }

    // Presses and releases a key through the phone's display once the game takes a key.
    public static void press(int keyCode) {
        final GameCanvas game = game();
        waitFor("the game to take a key", new Condition() {
            public boolean holds() {
                return game.keyReady;
            }
        });
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(keyCode);
    }

    // Waits until the game has painted n more frames. Paint counts frameTick; roadside dialogs
    // set it back within the same paint, so a change of it counts only when it still stands a
    // moment later. The clock's tick (clockFrame) moves once on every frame of play, dialogs too.
    public static void frames(int n) {
        final GameCanvas game = game();
        for (int i = 0; i < n; i++) {
            final byte tick = game.frameTick;
            final int clockTick = game.clockFrame;
            waitFor("a frame", new Condition() {
                public boolean holds() {
                    if (game.clockFrame != clockTick) {
                        return true;
                    }
                    if (game.frameTick == tick) {
                        return false;
                    }
                    sleep(5);
                    return game.frameTick != tick || game.clockFrame != clockTick;
                }
            });
        }
    }

    public static void keys(int... keyCodes) {
        for (int i = 0; i < keyCodes.length; i++) {
            key(keyCodes[i]);
        }
    }

    // Ends the running game as the phone does (destroyApp) and starts the MIDlet again, which
    // makes a new canvas; the record store keeps what was saved.
    public static GameCanvas restart() {
        game();
        midlet.destroyApp(true);
        midlet.canvas = null;
        try {
            MIDletBridge.getMIDletAccess(midlet).startApp();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return midlet.canvas;
    }

    // Deletes the saved game and options.
    public static void clearRecords() {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            try {
                RecordStore.deleteRecordStore(names[i]);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    // Waits for the title screen to finish its animation, when it takes keys.
    public static GameCanvas title() {
        final GameCanvas game = game();
        waitFor("the title screen", new Condition() {
            public boolean holds() {
                return game.gameState == 0 && game.introStep == 14;
            }
        });
        return game;
    }

    // From the title: any key, and on a first start English from the language list.
    public static GameCanvas mainMenu() {
        GameCanvas game = title();
        key(FIRE);
        if (game.gameState == 31) {
            key(FIRE);
        }
        if (game.gameState != 1) {
            throw new AssertionError("no main menu, state " + game.gameState);
        }
        return game;
    }

    // Writes a saved game as the game stores it in record "inline": 68 ints, each followed by
    // '/'. [1-8] stats (level, money, gauge A, gauge B, max A, max B, XP, XP to next), [9-18]
    // achieved as 1/0, [19-28] slots, [29-33] equipped, [34-38] research tiers, [39-66] item
    // counts, [67] score.
    public static void writeSave(int[] values) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < 68; i++) {
            text.append(i < values.length ? values[i] : 0).append('/');
        }
        writeRecord("inline", text.toString());
    }

    // Makes the text the one record of the named store, as the game keeps its records.
    public static void writeRecord(String name, String text) {
        byte[] record = text.getBytes();
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            while (store.getNumRecords() > 0) {
                store.deleteRecord(store.getNextRecordID() - 1);
            }
            store.addRecord(record, 0, record.length);
            store.closeRecordStore();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // The text of the record in the named store, or null when there is none.
    public static String record(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            String text = store.getNumRecords() == 0 ? null
                    : new String(store.getRecord(store.getNextRecordID() - 1));
            store.closeRecordStore();
            return text;
        } catch (Exception e) {
            return null;
        }
    }

    // A saved game at the given level and money, with the gauges full, no item, nothing learned.
    public static int[] save(int level, int money) {
        int[] values = new int[68];
        int[] stats = {level, money, 80, 80, 80, 80, 0, 20};
        System.arraycopy(stats, 0, values, 1, 8);
        for (int i = 19; i < 34; i++) {
            values[i] = -1;
        }
        return values;
    }

    // Starts the game again on the given save, with the options of a player who chose speed 3
    // (50 ms a frame), sound off and English, and opens its morning pages (state 3).
    public static GameCanvas morning(int[] save) {
        game();
        writeRecord("option", "0/2/0/1/");
        writeSave(save);
        restart();
        mainMenu();
        return continueGame();
    }

    // From the main menu: play, then Continue; the saved game opens on its morning pages.
    public static GameCanvas continueGame() {
        GameCanvas game = game();
        keys(FIRE, DOWN, FIRE);
        if (game.gameState != 3) {
            throw new AssertionError("no saved game loaded, state " + game.gameState);
        }
        return game;
    }
}
