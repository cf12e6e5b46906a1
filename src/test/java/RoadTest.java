import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/*
 * Road entities: obstacles jumped with a trick, coins, collisions and the ramp. The
 * player runs until a new entity appears, then walks (speed 1) to meet it on its lane.
 */
public class RoadTest {
    // Runs until a new entity is on the road on the player's lane or next to it, then walks
    // onto its lane (entity slot i runs on lane i). Its type is rolled (0..6) when it appears; to
    // meet a given type without minutes of waiting, the rolled field entityTypes[slot] is set
    // right after the roll, before the entity reaches anything.
    private static int meet(final GameCanvas game, int type) {
        DayHelper.waitIdle();
        Phone.key(Phone.LEFT);
        DayHelper.waitOnRoad("a new entity", new Phone.Condition() {
            public boolean holds() {
                return newEntity(game) != -1;
            }
        });
        int slot = newEntity(game);
        game.entityTypes[slot] = type;
        Phone.key(Phone.RIGHT);
        DayHelper.toLane(slot);
        return slot;
    }

    private static int newEntity(GameCanvas game) {
        for (int i = game.playerLane - 1; i <= game.playerLane + 1; i++) {
            if (i >= 0 && i < 5 && game.entityTypes[i] != -1 && game.entityX[i] < 0) {
                return i;
            }
        }
        return -1;
    }

    // Presses FIRE when the entity is at x from..to (x between two frames) on the player's lane.
    private static void fireAt(final GameCanvas game, final int slot, final int from, final int to) {
        DayHelper.keyWhen("the entity in the trick window", new Phone.Condition() {
            public boolean holds() {
                int x = game.entityX[slot] - game.baseX[game.playerFacing][game.playerLane];
                return x >= from && x <= to && game.playerAction == 0;
            }
        }, Phone.FIRE);
    }

    // Gauges A and B and the time of day in minutes, with the drain delay: both gauges also lose
    // a point every 'delay' minutes of the clock.
    private static int[] gauges(GameCanvas game) {
        return new int[]{game.stats[2], game.stats[3], game.clockHour * 60 + game.clockMinute, game.drainInterval};
    }

    // Gauges A and B lost a and b points since the reading, besides the drain of the clock.
    private static void assertLost(GameCanvas game, int[] before, int a, int b) {
        int drained = (game.clockHour * 60 + game.clockMinute) / before[3] - before[2] / before[3];
        assertEquals(before[0] - a - drained, game.stats[2]);
        assertEquals(before[1] - b - drained, game.stats[3]);
    }

    @Test
    public void trickOverAnObstacleEarnsXpAndLevelsUp() {
        int[] save = DayHelper.save(1, 20, new int[]{0});
        save[7] = 18;
        GameCanvas game = DayHelper.startDay(save);
        int slot = meet(game, 1);
        int score = game.score;
        // The window: the player's x within the last 15 pixels of the obstacle (38 wide).
        fireAt(game, slot, -38, -25);
        // 18 + 5 reaches 20: level 2, maxima +2, the next threshold 20 + 10 * 2.
        assertEquals(2, game.stats[0]);
        assertEquals(23, game.stats[6]);
        assertEquals(40, game.stats[7]);
        assertEquals(82, game.stats[4]);
        assertEquals(82, game.stats[5]);
        assertEquals(score + 10 + 50, game.score);
    }

    @Test
    public void specialStanceDoublesTheTrickReward() {
        GameCanvas game = DayHelper.startDay(DayHelper.save(3, 20, new int[]{0, 2}));
        int slot = meet(game, 2);
        Phone.key('1');
        assertEquals(4, game.standingPose);
        int xp = game.stats[6];
        int score = game.score;
        // The obstacle is 26 wide, its window its last 15 pixels.
        fireAt(game, slot, -26, -13);
        assertEquals(xp + 10, game.stats[6]);
        assertEquals(score + 20, game.score);
    }

    @Test
    public void coinPaysAndCollisionStopsAndHurts() {
        final GameCanvas game = DayHelper.startDay(Phone.save(3, 20));
        final int coin = meet(game, 3);
        int money = game.stats[1];
        int score = game.score;
        Phone.waitFor("the coin", new Phone.Condition() {
            public boolean holds() {
                return game.entityTypes[coin] == -1;
            }
        });
        int paid = game.stats[1] - money;
        assertTrue(paid == 1 || paid == 2);
        assertEquals(score + paid * 5, game.score);
        final int obstacle = meet(game, 4);
        Phone.waitFor("the obstacle near", new Phone.Condition() {
            public boolean holds() {
                return game.entityX[obstacle] > game.spriteX[5] - 20;
            }
        });
        int[] before = gauges(game);
        Phone.waitFor("the collision", new Phone.Condition() {
            public boolean holds() {
                return game.speed == 0;
            }
        });
        assertLost(game, before, 3, 5);
        Phone.waitFor("the road to run again", new Phone.Condition() {
            public boolean holds() {
                return game.speed == 1;
            }
        });
        assertEquals(0, game.playerAction);
    }

    @Test
    public void rampTrickLandsWithDownOrFallsWithoutIt() {
        final GameCanvas game = DayHelper.startDay(DayHelper.save(3, 20, new int[]{0, 1}));
        meetRamp(game);
        int xp = game.stats[6];
        int score = game.score;
        DayHelper.keyWhen("the ramp trick", new Phone.Condition() {
            public boolean holds() {
                return game.playerAction == 8;
            }
        }, Phone.DOWN);
        DayHelper.waitIdle();
        assertEquals(xp + 10, game.stats[6]);
        assertEquals(score + 20, game.score);
        meetRamp(game);
        int[] before = gauges(game);
        Phone.waitFor("the fall", new Phone.Condition() {
            public boolean holds() {
                return game.playerAction == 9;
            }
        });
        assertLost(game, before, 3, 5);
        assertEquals(0, game.speed);
        DayHelper.waitIdle();
        assertEquals(1, game.speed);
        assertEquals(xp + 10, game.stats[6]);
    }

    // An entity that has left the screen keeps its slot until the next frame of play; paused
    // just then, the first frame after resuming spawns for it before it is freed. A few such
    // pauses fill all five slots while a spawn is asked for, which then waits for a free slot:
    // no frame throws (the phone prints what a frame throws).
    @Test
    public void pausesAsEntitiesLeaveTheScreenKeepEveryFrameWhole() {
        final GameCanvas game = DayHelper.startDay(Phone.save(3, 20));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(printed, true));
        try {
            Phone.key(Phone.LEFT);
            for (int pauses = 0; pauses < 5; pauses++) {
                DayHelper.waitOnRoad("an entity leaving the screen", new Phone.Condition() {
                    public boolean holds() {
                        boolean leaving = false;
                        for (int i = 0; i < 5; i++) {
                            leaving |= game.entityTypes[i] != -1 && game.entityX[i] >= game.screenWidth;
                        }
                        return leaving && game.keyReady && !game.playerBusy && game.playerAction < 6;
                    }
                });
                Phone.key(Phone.POUND);
                assertTrue(game.paused);
                Phone.key(Phone.FIRE);
            }
        } finally {
            System.setErr(err);
        }
        assertTrue(printed.toString(), printed.toString().indexOf("Exception") < 0);
    }

    // Meets a ramp and jumps it: the window is the player's x within the last 5 pixels of the
    // ramp (14 wide).
    private static void meetRamp(final GameCanvas game) {
        int slot = meet(game, 6);
        fireAt(game, slot, -14, -11);
        Phone.waitFor("the ramp trick", new Phone.Condition() {
            public boolean holds() {
                return game.playerAction == 8 || game.playerAction == 9;
            }
        });
    }
}
