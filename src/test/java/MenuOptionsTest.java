import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Options, Help and About, and the rules they rest on: the options record, the key
 * mapping and the text files.
 */
public class MenuOptionsTest {
    // Sound toggles, speed steps up and down with wrap and sets the frame rate of states
    // >= 4; the left soft key saves, and the next start loads them.
    @Test
    public void optionsChangeSoundAndSpeedAndAreLoadedAtTheNextStart() {
        GameCanvas game = MenuHelper.firstStart();
        Phone.mainMenu();
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(26, game.gameState);
        assertEquals(0, game.soundFlag);
        Phone.key(Phone.FIRE);
        assertEquals(1, game.soundFlag);
        Phone.keys(Phone.DOWN, Phone.RIGHT);
        assertEquals(2, game.speedLevel);
        assertTrue("50 ms frames", MenuHelper.timeFrames(10) < 1500);
        Phone.keys(Phone.RIGHT);
        assertEquals("wraps up to 0", 0, game.speedLevel);
        assertTrue("200 ms frames", MenuHelper.timeFrames(10) >= 1800);
        Phone.keys(Phone.LEFT);
        assertEquals("wraps down to 2", 2, game.speedLevel);
        Phone.keys(Phone.LEFT, Phone.UP, Phone.UP);
        assertEquals(1, game.speedLevel);
        assertEquals("rows wrap up", 2, game.cursorPos);
        Phone.keys(Phone.DOWN, Phone.LEFT);
        assertEquals("and down", 0, game.cursorPos);
        assertEquals(0, game.soundFlag);
        Phone.key(Phone.RIGHT);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(1, game.gameState);
        assertEquals("1/1/0/1/", Phone.record("option"));

        game = Phone.restart();
        assertEquals(1, game.soundFlag);
        assertEquals(1, game.speedLevel);
        Phone.title();
        Phone.key(Phone.FIRE);
        assertEquals("no language list once options are saved", 1, game.gameState);
    }

    // Help pages from the main menu, paged by RIGHT and LEFT within 0..lastPage; the
    // left soft key goes back to the menu.
    @Test
    public void helpPagesTurnAndCloseToTheMenu() {
        GameCanvas game = MenuHelper.mainMenu();
        Phone.keys(Phone.DOWN, Phone.FIRE);
        assertEquals(25, game.gameState);
        assertEquals(0, game.pageIndex);
        assertTrue(game.lastPage > 0);
        assertEquals(MenuHelper.text(game, 240).substring(0, 5), ((String) game.lines.elementAt(0)).substring(0, 5));
        for (int i = 0; i <= game.lastPage; i++) {
            Phone.key(Phone.RIGHT);
        }
        assertEquals(game.lastPage, game.pageIndex);
        Phone.key(Phone.LEFT);
        assertEquals(game.lastPage - 1, game.pageIndex);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(1, game.gameState);
        assertEquals(0, game.pageIndex);
        assertEquals(MenuHelper.text(game, 1), game.lines.elementAt(0));
    }

    // About shows the name and version of the descriptor before the about text, pages,
    // and the left soft key reloads the game texts.
    @Test
    public void aboutShowsNameAndVersionFromTheDescriptor() {
        GameCanvas game = MenuHelper.mainMenu();
        Phone.keys(Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals(28, game.gameState);
        assertEquals("Inline", game.lines.elementAt(0));
        assertEquals("ver 1.0.0", game.lines.elementAt(1));
        assertEquals(MenuHelper.text(game, 0), game.lines.elementAt(2));
        Phone.key(Phone.RIGHT);
        assertEquals(1, game.pageIndex);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(1, game.gameState);
        assertEquals(5, game.lines.size());
        assertEquals(MenuHelper.text(game, 1), game.lines.elementAt(0));

        // A name wider than a line (title holds the descriptor's MIDlet-Name) gets a line of its
        // own, and the version follows.
        String name = "InlineSkatingStreetChampionshipSpecialEdition";
        game.appName = name;
        Phone.keys(Phone.UP, Phone.UP, Phone.FIRE);
        assertEquals(28, game.gameState);
        assertEquals(name, game.lines.elementAt(0));
        assertEquals("ver 1.0.0", game.lines.elementAt(1));
    }
}
