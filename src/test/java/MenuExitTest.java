import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/*
 * After the exit the game is gone for this JVM.
 */
public class MenuExitTest {
    // Main menu row 4 asks first; UP or '2' cancel, '1' ends the MIDlet.
    @Test
    public void exitAsksThenEndsTheMidlet() {
        GameCanvas game = Phone.mainMenu();
        Phone.keys(Phone.UP, Phone.FIRE);
        assertTrue(game.exitConfirm);
        Phone.key(Phone.UP);
        assertFalse(game.exitConfirm);
        assertEquals(4, game.cursorPos);
        Phone.keys(Phone.FIRE, '2');
        assertFalse(game.exitConfirm);
        Phone.key(Phone.FIRE);
        MenuHelper.pressOnly('1');
        Phone.waitFor("the MIDlet to end", new Phone.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != Phone.midlet;
            }
        });
    }
}
