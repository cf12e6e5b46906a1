import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * The rules under the menus: the options record, the key mapping and the text files.
 */
public class MenuRulesTest {
    // Without a record the defaults hold (sound off, speed 1, English) and the title asks for the
    // language; a saved record is loaded whole, and saving writes back the third option (soundOn)
    // that no screen shows.
    @Test
    public void optionsRecordIsLoadedAndSavedWhole() {
        GameCanvas game = MenuHelper.firstStart();
        assertEquals(0, game.soundFlag);
        assertFalse(game.soundEnabled);
        assertEquals(1, game.speedLevel);
        assertEquals(1, game.language);
        Phone.title();
        Phone.key(Phone.FIRE);
        assertEquals(31, game.gameState);

        MenuHelper.writeOptions(1, 0, 1, 4);
        game = Phone.restart();
        assertEquals(1, game.soundFlag);
        assertTrue(game.soundEnabled);
        assertEquals(0, game.speedLevel);
        assertTrue(game.soundOn);
        assertEquals(4, game.language);
        Phone.mainMenu();
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.SOFT_LEFT);
        assertEquals("1/0/1/4/", Phone.record("option"));
    }

    // mapKey, through keyPressed (which keeps the mapped key in lastKey): game actions by
    // action, left soft keys -6/-21/6 to 21, right soft keys -7/-22/7 to 22, other codes raw.
    @Test
    public void keysMapToTheGameCodes() {
        GameCanvas game = MenuHelper.mainMenu();
        int[][] map = {{Phone.UP, 1}, {Phone.DOWN, 6}, {Phone.LEFT, 2}, {Phone.RIGHT, 5},
                {Phone.SOFT_LEFT, 21}, {-21, 21}, {6, 21}, {Phone.SOFT_RIGHT, 22}, {-22, 22}, {7, 22},
                {Phone.STAR, 42}, {Phone.POUND, 35}, {'0', 48}, {'2', 50}, {'4', 52}, {'5', 53},
                {'6', 54}, {'8', 56}, {'9', 57}, {Phone.FIRE, 20}};
        for (int i = 0; i < map.length; i++) {
            Phone.key(map[i][0]);
            assertEquals("key code " + map[i][0], map[i][1], game.lastKey);
        }
        assertEquals("FIRE opened the play page", 1, game.menuPage);
        Phone.key(6);
        assertEquals("code 6 closes it as the left soft key", 0, game.menuPage);
    }

    // Every entry the code reads decodes in every text file: Inline_xx 0..256 (readString(256)
    // is the highest), about_xx 0..36 (labels 34-36), language 0..6 (label 6). buildPage wraps
    // the help texts within the panel and its pages reach every line and no more.
    @Test
    public void textFilesDecodeAndPagesWrapAndCoverEveryLine() {
        GameCanvas game = MenuHelper.mainMenu();
        String[] languages = {"en", "fr", "de", "es", "it", "nl"};
        for (int l = 0; l < languages.length; l++) {
            assertDecodes(game, "Inline_" + languages[l], 256);
            assertDecodes(game, "about_" + languages[l], 36);
        }
        assertDecodes(game, "language", 6);

        MenuHelper.call(game, "loadText", new Class[]{String.class}, new Object[]{"Inline_en"});
        Phone.keys(Phone.DOWN, Phone.FIRE);
        assertEquals(25, game.gameState);
        StringBuffer texts = new StringBuffer();
        for (int i = 240; i <= 248; i++) {
            texts.append(MenuHelper.text(game, i));
        }
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < game.lines.size(); i++) {
            String line = (String) game.lines.elementAt(i);
            int width = ((Integer) MenuHelper.call(game, "getTextWidth", new Class[]{String.class},
                    new Object[]{line})).intValue();
            assertTrue("line fits: " + line, width < game.panelWidth - 20);
            joined.append(line);
        }
        assertEquals(texts.toString(), joined.toString());
        assertEquals(game.lines.size(), game.lineCount);
        assertTrue(game.lastPage * game.linesPerPage < game.lineCount);
        assertTrue((game.lastPage + 1) * game.linesPerPage >= game.lineCount);
    }

    private static void assertDecodes(GameCanvas game, String file, int last) {
        MenuHelper.call(game, "loadText", new Class[]{String.class}, new Object[]{file});
        for (int i = 0; i <= last; i++) {
            assertNotNull(file + " entry " + i, MenuHelper.text(game, i));
        }
    }
}
