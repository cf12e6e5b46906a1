import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * A new game and Continue, and the saved-game record "inline" they rest on.
 */
public class MenuGameTest {
    // With no save a new game starts at once and is saved; over a save it asks first,
    // '2' keeps the save and '1' replaces it.
    @Test
    public void newGameStartsAndAsksBeforeOverwritingASave() {
        GameCanvas game = MenuHelper.firstStart();
        Phone.mainMenu();
        Phone.keys(Phone.FIRE, Phone.FIRE);
        assertEquals(2, game.gameState);
        assertArrayEquals(new int[]{1, 10, 80, 80, 80, 80, 0, 20}, game.stats);
        assertTrue(Phone.record("inline").startsWith("0/1/10/80/80/80/80/0/20/"));

        Phone.writeSave(Phone.save(7, 300));
        game = Phone.restart();
        Phone.mainMenu();
        Phone.keys(Phone.FIRE, Phone.FIRE);
        assertEquals("the overwrite question", 4, game.menuPage);
        Phone.key('2');
        assertEquals(1, game.gameState);
        assertEquals(1, game.menuPage);
        assertTrue(Phone.record("inline").startsWith("0/7/300/"));
        Phone.keys(Phone.FIRE, '1');
        assertEquals(2, game.gameState);
        assertEquals(1, game.stats[0]);
        assertTrue(Phone.record("inline").startsWith("0/1/10/"));
    }

    // Without a save Continue shows a message for a few frames (FIRE closes it too); with
    // one it loads it and opens the morning pages.
    @Test
    public void continueLoadsTheSaveOrSaysThereIsNone() {
        GameCanvas game = MenuHelper.firstStart();
        Phone.mainMenu();
        Phone.keys(Phone.FIRE, Phone.DOWN, Phone.FIRE);
        assertEquals(3, game.menuPage);
        Phone.frames(6);
        assertEquals(1, game.menuPage);
        Phone.key(Phone.FIRE);
        assertEquals(3, game.menuPage);
        Phone.key(Phone.FIRE);
        assertEquals(1, game.menuPage);
        assertEquals(1, game.gameState);

        Phone.writeSave(Phone.save(12, 345));
        Phone.key(Phone.FIRE);
        assertEquals(3, game.gameState);
        assertEquals(12, game.stats[0]);
        assertEquals(345, game.stats[1]);
    }

    // The saved game goes through the record store unchanged: Continue loads every part of it
    // (stats, moves, slots, equipped items, research tiers, item counts, score) and the pause
    // menu's save writes it back the same.
    @Test
    public void savedGameRoundTripsThroughTheRecordStore() {
        GameCanvas game = MenuHelper.firstStart();
        int[] values = Phone.save(12, 345);
        int[] stats = {12, 345, 61, 62, 90, 95, 33, 60};
        System.arraycopy(stats, 0, values, 1, 8);
        values[9] = 1;
        values[10] = 1;
        values[12] = 1;
        values[19] = 0;
        values[20] = 5;
        values[21] = 8;
        values[29] = 8;
        values[30] = 12;
        values[34] = 1;
        values[35] = 3;
        values[39] = 2;
        values[44] = 7;
        values[47] = 1;
        values[66] = 4;
        values[67] = 1234;
        Phone.writeSave(values);
        String written = Phone.record("inline");
        Phone.mainMenu();
        Phone.continueGame();
        assertArrayEquals(stats, game.stats);
        assertTrue(game.achieved[0] && game.achieved[1] && !game.achieved[2] && game.achieved[3]);
        assertEquals(5, game.slots[1]);
        assertEquals(12, game.equipped[1]);
        assertEquals(3, game.researchTiers[1]);
        assertEquals(7, game.counts[5]);
        assertEquals(1234, game.score);

        Phone.clearRecords();
        Phone.keys(Phone.POUND, Phone.FIRE);
        MenuHelper.waitForPlay();
        Phone.keys(Phone.POUND, Phone.DOWN, Phone.FIRE);
        Phone.frames(9);
        assertEquals(0, game.menuPage);
        assertEquals(written, Phone.record("inline"));
    }
}
