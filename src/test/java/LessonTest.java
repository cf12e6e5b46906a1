import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Lessons: bought at a roadside building (type 4 for tricks, type 3 for the ramp
 * trick), played on lane 2 while a marker crosses it; the third counted trick teaches it.
 */
public class LessonTest {
    // Lesson rounds: FIRE when the marker's x (markerX, between two frames) is in the
    // window, once per pass of the marker, until three tricks count.
    private static void lessonRounds(final GameCanvas game, final int from, final int to, boolean land) {
        for (int pass = 0; pass < 8 && game.lessonTricks < 3; pass++) {
            final int count = game.lessonTricks;
            DayHelper.keyWhen("the marker at the player", new Phone.Condition() {
                public boolean holds() {
                    int x = game.markerX - game.baseX[game.playerFacing][game.playerLane];
                    return x >= from && x <= to && game.playerAction < 6 && !game.playerBusy;
                }
            }, Phone.FIRE);
            if (land && game.playerAction == 8) {
                Phone.key(Phone.DOWN);
            }
            Phone.waitFor("the marker to pass", new Phone.Condition() {
                public boolean holds() {
                    return game.lessonTricks > count || game.markerX - game.baseX[game.playerFacing][game.playerLane] > 0;
                }
            });
            if (game.lessonTricks < 3) {
                assertFalse(game.achieved[land ? 1 : 0]);
            }
        }
        assertTrue(game.lessonTricks >= 3);
        Phone.frames(1);
    }

    @Test
    public void paidLessonTeachesTricksInThreeRounds() {
        GameCanvas game = DayHelper.startDay(Phone.save(1, 5));
        DayHelper.tryBuilding(4);
        Phone.keys(Phone.RIGHT, Phone.RIGHT);
        assertEquals(2, game.cursorPos);
        int money = game.stats[1];
        Phone.key('1');
        assertEquals(money - 1, game.stats[1]);
        assertTrue(game.eventActive);
        DayHelper.toLane(2);
        Phone.key(Phone.LEFT);
        // The window: the player's x within the last 15 pixels of the marker (50 wide).
        lessonRounds(game, -50, -41, false);
        assertTrue(game.achieved[0]);
        assertEquals(0, game.stats[6]);
        DayHelper.waitIdle();
        Phone.key(Phone.SOFT_LEFT);
        assertFalse(game.eventActive);
        assertEquals(0, game.eventType);
    }

    @Test
    public void rampLessonCountsLandedRampTricks() {
        GameCanvas game = DayHelper.startDay(DayHelper.save(3, 5, new int[]{0}));
        DayHelper.tryBuilding(3);
        assertEquals(1, game.bonusMode);
        Phone.keys(Phone.RIGHT, Phone.RIGHT);
        int money = game.stats[1];
        Phone.key('1');
        assertEquals(money - 3, game.stats[1]);
        assertTrue(game.eventActive);
        DayHelper.toLane(2);
        Phone.key(Phone.LEFT);
        // The window: the player's x within the last 5 pixels of the ramp (14 wide).
        lessonRounds(game, -14, -9, true);
        assertTrue(game.achieved[1]);
        assertEquals(0, game.stats[6]);
    }
}
