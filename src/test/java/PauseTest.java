/*
 * Both tests start a running day through MenuHelper.playDay (level 5, 77 coins, first move not
 * learned, sound on) and open the pause menu with '#'. Traced from the keys, the rows are 0
 * resume, 1 save, 2 help, 3 options and 4 quit, with UP wrapping from 0 to 4. The checks read
 * paused, speed, the track the sound helper keeps, and the records, which are cleared before each
 * step whose writing is tested.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * The pause menu.
 */
public class PauseTest {
    // '#' freezes play and stops the music; rows save, help, options (with the language
    // list), resume and quit to the menu without saving.
    @Test
    public void pauseMenuSavesShowsHelpAndOptionsResumesAndQuits() {
        GameCanvas game = MenuHelper.playDay(false);
        Phone.key(Phone.POUND);
        assertTrue(game.paused);
        // Speed 0 freezes play; resuming sets it back to 1.
        assertEquals(0, game.speed);
        Phone.frames(1);
        assertEquals("music stops", -1, game.sound.currentTrack);
        Phone.keys(Phone.UP);
        assertEquals(4, game.cursorPos);
        Phone.keys(Phone.DOWN, Phone.DOWN);

        // Clearing first means the "inline" record found afterwards can only come from the save
        // row.
        Phone.clearRecords();
        Phone.key(Phone.FIRE);
        assertEquals(1, game.menuPage);
        // The save page (menuPage 1) closes by itself after a few frames.
        Phone.frames(8);
        assertEquals(0, game.menuPage);
        assertTrue(Phone.record("inline").startsWith("0/5/77/"));

        Phone.keys(Phone.DOWN, Phone.FIRE);
        assertEquals(2, game.menuPage);
        assertEquals(MenuHelper.text(game, 240).substring(0, 5), ((String) game.lines.elementAt(0)).substring(0, 5));
        Phone.key(Phone.RIGHT);
        assertEquals(1, game.pageIndex);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(0, game.menuPage);
        assertEquals(0, game.pageIndex);

        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(3, game.menuPage);
        Phone.keys(Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        // playDay wrote sound 1, and FIRE on the options' first row toggled it to 0, so the record
        // later reads 0/1/0/2/.
        assertEquals(0, game.soundFlag);
        assertEquals(5, game.menuPage);
        assertEquals(31, game.gameState);
        Phone.keys(Phone.DOWN, Phone.FIRE);
        assertEquals(2, game.language);
        assertEquals("back to the options page", 3, game.menuPage);
        // The language choice stays in memory until the options page is left with the left soft
        // key, which writes the record.
        assertNull("not saved before the page is left", Phone.record("option"));
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(4, game.gameState);
        assertEquals(0, game.menuPage);
        assertTrue(game.paused);
        assertEquals("0/1/0/2/", Phone.record("option"));

        Phone.key(Phone.FIRE);
        assertFalse(game.paused);
        assertEquals(1, game.speed);
        Phone.frames(1);
        assertEquals("music again", 1, game.sound.currentTrack);

        // Cleared again so the null "inline" record proves quitting writes no save.
        Phone.clearRecords();
        Phone.keys(Phone.POUND, Phone.UP, Phone.FIRE);
        assertEquals(1, game.gameState);
        assertFalse(game.paused);
        assertEquals(MenuHelper.text(game, 1), game.lines.elementAt(0));
        assertNull("quitting does not save", Phone.record("inline"));
    }

    // The pause help leaves no purchase pending: the next Learn moves page buys nothing until
    // FIRE (the help row once set the shops' purchase request).
    @Test
    public void pauseHelpLeavesNoPurchasePending() {
        final GameCanvas game = MenuHelper.playDay(false);
        // Opens help (row 2), closes it, and FIRE on row 0 resumes the day.
        Phone.keys(Phone.POUND, Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.SOFT_LEFT, Phone.FIRE);
        assertFalse(game.paused);
        // The clock at 23:55 (a whole day of real time otherwise).
        game.clockHour = 23;
        game.clockMinute = 55;
        Phone.waitFor("the morning", new Phone.Condition() {
            public boolean holds() {
                return game.gameState == 3;
            }
        });
        // In the morning these keys reach the Learn moves page; 77 coins would buy the first move,
        // so unchanged money shows no leftover request was acted on.
        Phone.keys(Phone.POUND, Phone.UP, Phone.FIRE);
        Phone.frames(3);
        assertEquals(5, game.gameState);
        assertEquals(77, game.stats[1]);
        assertFalse(game.achieved[3]);
    }
}
