import javax.microedition.lcdui.Display;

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

    // Presses a key once the game takes one (keyReady), and waits until it has been handled.
    public static void key(int keyCode) {
        final GameCanvas game = game();
        waitFor("the game to take a key", new Condition() {
            public boolean holds() {
                return game.keyReady;
            }
        });
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(keyCode);
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyReleased(keyCode);
        waitFor("the key to be handled", new Condition() {
            public boolean holds() {
                return !game.keyReady;
            }
        }, 3000);
    }

    public static void keys(int... keyCodes) {
        for (int i = 0; i < keyCodes.length; i++) {
            key(keyCodes[i]);
        }
    }
}
