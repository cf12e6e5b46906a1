import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * The logo, the title, the language list and the main menu.
 */
public class MenuStartTest {
    // The 13 logo pieces fly in on white; no key skips it; then the title.
    @Test
    public void logoFliesInThenTheTitleFollows() {
        final GameCanvas game = MenuHelper.firstStart();
        assertEquals(-2, game.gameState);
        Phone.key(Phone.FIRE);
        assertEquals("a key does not skip the logo", -2, game.gameState);
        Phone.waitFor("the title", new Phone.Condition() {
            public boolean holds() {
                return game.gameState == 0;
            }
        });
        for (int i = 0; i < 13; i++) {
            assertNotNull(game.logoImages[i]);
            assertTrue("piece " + i + " placed", game.logoX[i] != -20 && game.logoY[i] != -20);
        }
    }

    // Keys wait for the title animation; then any key opens the main menu when options are
    // saved, with the intro and logo images dropped and the menu images loaded.
    @Test
    public void titleTakesAKeyOnceItsAnimationIsDone() {
        Phone.game();
        MenuHelper.writeOptions(0, 1, 0, 1);
        final GameCanvas game = Phone.restart();
        Phone.waitFor("the title animation", new Phone.Condition() {
            public boolean holds() {
                return game.gameState == 0 && game.introStep < 10;
            }
        });
        Phone.key(Phone.DOWN);
        assertEquals("keys wait for the animation", 0, game.gameState);
        Phone.title();
        assertEquals(MenuHelper.text(game, 0), game.lines.elementAt(0));
        Phone.key(Phone.DOWN);
        assertEquals(1, game.gameState);
        assertNull(game.introImages);
        assertNull(game.logoImages);
        assertNotNull(game.menuImages);
        assertEquals(5, game.lines.size());
        assertEquals(MenuHelper.text(game, 1), game.lines.elementAt(0));
    }

    // A first start asks for the language, and Options row 2 changes it; each choice loads
    // the texts and is saved at once.
    @Test
    public void languageIsChosenOnAFirstStartAndFromOptions() {
        GameCanvas game = MenuHelper.firstStart();
        Phone.title();
        Phone.key(Phone.FIRE);
        assertEquals(31, game.gameState);
        assertEquals(6, game.lines.size());
        Phone.keys(Phone.UP, Phone.UP);
        assertEquals(4, game.cursorPos);
        Phone.key(Phone.SOFT_RIGHT);
        assertEquals(1, game.gameState);
        assertEquals(5, game.language);
        assertEquals("0/1/0/5/", Phone.record("option"));
        assertEquals(MenuHelper.text(game, 1), game.lines.elementAt(0));

        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(31, game.gameState);
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals("back to Options", 26, game.gameState);
        assertEquals(3, game.language);
        assertEquals("0/1/0/3/", Phone.record("option"));
        assertEquals(MenuHelper.text(game, 8), game.lines.elementAt(0));
    }

    // Five rows that wrap; FIRE on row 0 opens the play page, left soft key closes it.
    @Test
    public void mainMenuRowsWrapAndOpenThePlayPage() {
        GameCanvas game = MenuHelper.mainMenu();
        assertEquals(0, game.cursorPos);
        Phone.key(Phone.UP);
        assertEquals(4, game.cursorPos);
        Phone.key(Phone.DOWN);
        assertEquals(0, game.cursorPos);
        Phone.key(Phone.FIRE);
        assertEquals(1, game.menuPage);
        assertEquals(2, game.lines.size());
        assertEquals(MenuHelper.text(game, 6), game.lines.elementAt(0));
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(0, game.menuPage);
        assertEquals(5, game.lines.size());
        assertFalse(game.exitConfirm);
    }
}
