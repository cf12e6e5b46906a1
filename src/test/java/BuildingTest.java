import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Roadside buildings and their events: the player tries a building with DOWN on lane 4
 * as it passes.
 */
public class BuildingTest {
    @Test
    public void shopIsDeclinedOrEnteredAndPlayGoesOnAfter() {
        final GameCanvas game = DayHelper.startDay(Phone.save(3, 20));
        DayHelper.tryBuilding(6);
        Phone.key('2');
        assertFalse(game.hitFlags[7]);
        assertEquals(4, game.gameState);
        assertEquals(1, game.speed);
        DayHelper.tryBuilding(7);
        assertEquals(0, game.speed);
        Phone.key('1');
        assertEquals(7, game.gameState);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(4, game.gameState);
        assertEquals(1, game.speed);
        // The road runs on: the shop moves on and the clock goes on.
        final int x = game.roadsideX[1];
        final int time = game.clockHour * 60 + game.clockMinute;
        DayHelper.waitOnRoad("the road to run", new Phone.Condition() {
            public boolean holds() {
                return game.roadsideX[1] > x && game.clockHour * 60 + game.clockMinute >= time + 10;
            }
        });
    }

    @Test
    public void plainStopAndSpecialStance() {
        GameCanvas game = DayHelper.startDay(DayHelper.save(5, 20, new int[]{0, 1}));
        // A plain stop closes with FIRE.
        DayHelper.tryBuilding(3);
        assertEquals(0, game.bonusMode);
        Phone.key(Phone.FIRE);
        assertFalse(game.hitFlags[7]);
        assertEquals(1, game.speed);
        // The special stance is taught on page 1 of event 2 and used with '1'.
        DayHelper.tryBuilding(2);
        Phone.key(Phone.RIGHT);
        assertEquals(1, game.cursorPos);
        Phone.key('1');
        assertTrue(game.achieved[2]);
        assertTrue(game.eventActive);
        Phone.key(Phone.SOFT_LEFT);
        assertFalse(game.eventActive);
        DayHelper.waitIdle();
        Phone.key('1');
        Phone.frames(1);
        assertEquals(4, game.standingPose);
    }

    @Test
    public void registrationBringsTheContestCallNextMorning() {
        final GameCanvas game = DayHelper.startDay(DayHelper.save(8, 30, new int[]{3}));
        DayHelper.tryBuilding(1);
        Phone.key(Phone.RIGHT);
        int money = game.stats[1];
        Phone.key('1');
        assertEquals(3, game.contestTier);
        assertEquals(money - 20, game.stats[1]);
        Phone.key(Phone.FIRE);
        assertFalse(game.hitFlags[7]);
        // The clock is moved to 21:55 to skip the rest of the day; '0' goes home after 22:00.
        game.clockHour = 21;
        game.clockMinute = 55;
        DayHelper.waitOnRoad("22:00", new Phone.Condition() {
            public boolean holds() {
                return game.dayEndState == 1;
            }
        });
        Phone.key('0');
        Phone.waitFor("the morning", new Phone.Condition() {
            public boolean holds() {
                return game.gameState == 3;
            }
        });
        Phone.frames(2);
        // Registered: '#' stops at page 2, and page 3 calls to the contest; '2' declines it.
        Phone.key(Phone.POUND);
        assertEquals(3, game.gameState);
        assertEquals(2, game.cursorPos);
        Phone.key(Phone.RIGHT);
        assertEquals(3, game.cursorPos);
        Phone.key('2');
        assertEquals(11, game.gameState);
        assertEquals(0, game.contestTier);
    }
}
