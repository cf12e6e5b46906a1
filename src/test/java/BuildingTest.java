import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Roadside buildings and their events (job 17): the player tries a building with DOWN on lane 4
 * as it passes.
 */
public class BuildingTest {
    @Test
    public void shopIsDeclinedOrEnteredAndPlayGoesOnAfter() {
        final GameCanvas game = DayHelper.startDay(Phone.save(3, 20));
        DayHelper.tryBuilding(6);
        DayHelper.key('2');
        assertFalse(game.actionFlags2[7]);
        assertEquals(4, game.gameState);
        assertEquals(1, game.speed);
        DayHelper.tryBuilding(7);
        assertEquals(0, game.speed);
        DayHelper.key('1');
        assertEquals(7, game.gameState);
        DayHelper.key(Phone.SOFT_LEFT);
        assertEquals(4, game.gameState);
        assertEquals(1, game.speed);
        // The road runs on: the shop moves on and the clock goes on.
        final int x = game.itemX[1];
        final int time = game.timer * 60 + game.lives;
        Phone.waitFor("the road to run", new Phone.Condition() {
            public boolean holds() {
                return game.itemX[1] > x && game.timer * 60 + game.lives >= time + 10;
            }
        });
    }

    @Test
    public void plainStopAndSpecialStance() {
        GameCanvas game = DayHelper.startDay(DayHelper.save(5, 20, new int[]{0, 1}));
        // A plain stop closes with FIRE.
        DayHelper.tryBuilding(3);
        assertEquals(0, game.bonusMode);
        DayHelper.key(Phone.FIRE);
        assertFalse(game.actionFlags2[7]);
        assertEquals(1, game.speed);
        // The special stance is taught on page 1 of event 2 and used with '1'.
        DayHelper.tryBuilding(2);
        DayHelper.key(Phone.RIGHT);
        assertEquals(1, game.cursorPos);
        DayHelper.key('1');
        assertTrue(game.achieved[2]);
        assertTrue(game.eventActive);
        DayHelper.key(Phone.SOFT_LEFT);
        assertFalse(game.eventActive);
        DayHelper.waitIdle();
        DayHelper.key('1');
        DayHelper.frames(1);
        assertEquals(4, game.hitCount);
    }
}
