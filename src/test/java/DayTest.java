import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * The day from its story to its end: story and day transition, morning pages, day menu,
 * playing a day and its clock, the end of the day with its save and game over.
 */
public class DayTest {
    private static void waitState(final GameCanvas game, final int state) {
        Phone.waitFor("state " + state, new Phone.Condition() {
            public boolean holds() {
                return game.gameState == state;
            }
        });
    }

    // Waits until the clock shows the hour and minutes.
    private static void waitClock(final GameCanvas game, final int hour, final int minutes) {
        Phone.waitFor(hour + ":" + minutes, new Phone.Condition() {
            public boolean holds() {
                return game.clockHour == hour && game.clockMinute == minutes;
            }
        });
    }

    @Test
    public void newGameStoryLeadsThroughTheTransitionToTheMorning() {
        Phone.game();
        Phone.clearRecords();
        GameCanvas game = Phone.restart();
        Phone.mainMenu();
        Phone.keys(Phone.FIRE, Phone.FIRE);
        assertEquals(2, game.gameState);
        for (int page = 0; page <= game.lastPage; page++) {
            assertEquals(2, game.gameState);
            Phone.key(Phone.RIGHT);
        }
        waitState(game, 3);
        assertEquals(0, game.cursorPos);
        assertEquals(80, game.stats[2]);
    }

    @Test
    public void morningPagesLeadToTheDayMenu() {
        Phone.game();
        Phone.clearRecords();
        Phone.writeSave(Phone.save(3, 20));
        GameCanvas game = Phone.restart();
        Phone.mainMenu();
        Phone.continueGame();
        assertEquals(0, game.cursorPos);
        Phone.key(Phone.RIGHT);
        assertEquals(3, game.gameState);
        assertEquals(1, game.cursorPos);
        Phone.key(Phone.RIGHT);
        assertEquals(11, game.gameState);
        assertEquals(0, game.cursorPos);
    }

    @Test
    public void dayMenuRowsAndStartOfTheDay() {
        Phone.game();
        Phone.clearRecords();
        Phone.writeSave(Phone.save(3, 20));
        GameCanvas game = Phone.restart();
        Phone.mainMenu();
        Phone.continueGame();
        Phone.key(Phone.POUND);
        assertEquals(11, game.gameState);
        Phone.key(Phone.UP);
        assertEquals(2, game.cursorPos);
        Phone.key(Phone.FIRE);
        assertEquals(5, game.gameState);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(11, game.gameState);
        Phone.keys(Phone.DOWN, Phone.FIRE);
        assertEquals(12, game.gameState);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(11, game.gameState);
        assertEquals(0, game.cursorPos);
        Phone.key(Phone.FIRE);
        waitState(game, 4);
        assertEquals(9, game.clockHour);
        // The keys are taken again once the day runs.
        Phone.key(Phone.LEFT);
        assertEquals(3, game.speed);
    }

    @Test
    public void playingMovesThePlayerAndTheClock() {
        GameCanvas game = DayHelper.startDay(Phone.save(3, 20));
        assertEquals(2, game.playerLane);
        assertEquals(1, game.speed);
        Phone.key(Phone.LEFT);
        assertEquals(3, game.speed);
        assertEquals(1, game.playerFacing);
        DayHelper.waitIdle();
        Phone.key(Phone.UP);
        assertEquals(1, game.playerLane);
        DayHelper.waitIdle();
        Phone.key(Phone.RIGHT);
        assertEquals(1, game.speed);
        assertEquals(0, game.playerFacing);
        waitClock(game, 9, 30);
    }

    // Points both gauges lost to the clock since they were read: obstacles hit on the way take 3
    // from gauge A and 5 from gauge B, so each shows as 2 more points lost from B than from A.
    private static int drained(int[] gauges, GameCanvas game) {
        int lostA = gauges[0] - game.stats[2];
        int lostB = gauges[1] - game.stats[3];
        return lostA - 3 * (lostB - lostA) / 2;
    }

    @Test
    public void clockDrainsTheGaugesFasterOnAlertAndLateAtNight() {
        GameCanvas game = DayHelper.startDay(Phone.save(3, 20));
        Phone.key(Phone.LEFT);
        // One point off both gauges every 20 minutes.
        waitClock(game, 10, 5);
        assertEquals(3, drained(new int[]{80, 80}, game));
        // Noon raises the alert of gauge A: every 10 minutes then. The clock is moved to 11:55
        // (timer is the hour, lives the minutes) to skip two hours of play.
        game.clockHour = 11;
        game.clockMinute = 55;
        waitClock(game, 12, 5);
        int[] gauges = {game.stats[2], game.stats[3]};
        waitClock(game, 12, 35);
        assertEquals(1, game.gaugeAlertA);
        assertEquals(3, drained(gauges, game));
        // From 22:00 the day may end: '0' is refused before, taken after.
        Phone.key('0');
        assertEquals(4, game.gameState);
        game.clockHour = 21;
        game.clockMinute = 55;
        waitClock(game, 22, 5);
        assertEquals(1, game.dayEndState);
        Phone.key('0');
        waitState(game, 3);
    }

    @Test
    public void dayEndsAtMidnightWithASaveAndRestOvernight() {
        int[] save = Phone.save(3, 20);
        save[3] = 50;
        save[4] = 75;
        GameCanvas game = DayHelper.startDay(save);
        Phone.key(Phone.LEFT);
        // The clock is moved to 23:50 to skip a day of play.
        game.clockHour = 23;
        game.clockMinute = 50;
        waitState(game, 14);
        int[] saved = DayHelper.readSave();
        int[] stats = new int[8];
        System.arraycopy(saved, 1, stats, 0, 8);
        assertEquals(3, stats[0]);
        waitState(game, 3);
        assertEquals(stats[2] + 20, game.stats[2]);
        assertEquals(80, game.stats[3]);
        // The next morning and day follow.
        Phone.keys(Phone.POUND, Phone.FIRE);
        waitState(game, 4);
        assertEquals(9, game.clockHour);
        assertEquals(0, game.dayEndState);
    }

    @Test
    public void emptyGaugeEndsTheGameAndKeepsTheSave() {
        int[] save = Phone.save(3, 20);
        final GameCanvas game = DayHelper.startDay(save);
        Phone.key(Phone.LEFT);
        // Gauge B is set to 1 to skip a day of draining it.
        game.stats[3] = 1;
        waitState(game, 20);
        assertEquals(0, game.stats[3]);
        Phone.waitFor("the game over screen to take keys", new Phone.Condition() {
            public boolean holds() {
                return game.gameOverFrames >= 5;
            }
        });
        Phone.key(Phone.FIRE);
        assertEquals(1, game.gameState);
        assertFalse(game.gameOver);
        assertArrayEquals(save, DayHelper.readSave());
        // Continue plays the saved day again.
        Phone.continueGame();
        Phone.keys(Phone.POUND, Phone.FIRE);
        waitState(game, 4);
        assertTrue(game.stats[3] > 0);
        assertFalse(game.gameOver);
    }
}
