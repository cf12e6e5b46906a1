import java.lang.reflect.Method;

import org.microemu.MIDletBridge;

/*
 * Helpers for the menu, option and pause tests: a first start, the main menu, the
 * records as the game stores them, a key sent without waiting for frames, and the game's own
 * text methods.
 */
public class MenuHelper {
    // Starts the game again with no saved game and no options, as on a first start.
    public static GameCanvas firstStart() {
        Phone.game();
        Phone.clearRecords();
        return Phone.restart();
    }

    // Starts the game again with the options of a player who chose English (sound off, speed 1)
    // and opens the main menu.
    public static GameCanvas mainMenu() {
        Phone.game();
        writeOptions(0, 1, 0, 1);
        Phone.restart();
        return Phone.mainMenu();
    }

    // Writes the options record "option" as the game stores it: sound, speed, soundOn, language,
    // each followed by '/'.
    public static void writeOptions(int sound, int speed, int soundOn, int language) {
        Phone.writeRecord("option", sound + "/" + speed + "/" + soundOn + "/" + language + "/");
    }

    // Presses a key through the phone's display without waiting for the frames after it, for a
    // key after which the game paints no more (exit); the MIDlet may be gone before a release.
    public static void pressOnly(int keyCode) {
        Phone.game();
        MIDletBridge.getMIDletAccess(Phone.midlet).getDisplayAccess().keyPressed(keyCode);
    }

    // Waits until the day has started and takes keys (its first frame clears inputLocked).
    public static void waitForPlay() {
        final GameCanvas game = Phone.game();
        Phone.waitFor("the day to take keys", new Phone.Condition() {
            public boolean holds() {
                return game.gameState == 4 && !game.inputLocked;
            }
        });
    }

    // From a saved game at level 5 with 77 money (and the first move learned if asked) and sound
    // on, to a day that takes keys, past its first frames, when the music has started (its latch
    // also lets the pause panels reload the menu images).
    public static GameCanvas playDay(boolean firstMoveLearned) {
        Phone.game();
        int[] save = Phone.save(5, 77);
        save[12] = firstMoveLearned ? 1 : 0;
        Phone.writeSave(save);
        writeOptions(1, 1, 0, 1);
        GameCanvas game = Phone.restart();
        Phone.mainMenu();
        Phone.continueGame();
        Phone.keys(Phone.POUND, Phone.FIRE);
        waitForPlay();
        Phone.frames(2);
        return game;
    }

    // Milliseconds the game takes to paint n frames.
    public static long timeFrames(int n) {
        Phone.frames(1);
        long start = System.currentTimeMillis();
        Phone.frames(n);
        return System.currentTimeMillis() - start;
    }

    // Calls a private method of the canvas (the text and key helpers have no public way in).
    public static Object call(GameCanvas game, String name, Class[] types, Object[] args) {
        try {
            Method method = GameCanvas.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(game, args);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    // Entry i of the text file the game has loaded, read by the game's readString.
    public static String text(GameCanvas game, int index) {
        return (String) call(game, "readString", new Class[]{int.class}, new Object[]{index});
    }
}
