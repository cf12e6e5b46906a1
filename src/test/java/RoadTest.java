import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Road entities (job 15): obstacles jumped with a trick, coins, collisions and the ramp. The
 * player walks (speed 1) and meets each entity on its lane.
 */
public class RoadTest {
    // Waits for a new entity on the road and moves the player onto its lane (entity slot i runs
    // on lane i). Its type is rolled (0..6) when it appears; to meet a given type without minutes
    // of waiting, the rolled field entityTypes[slot] is set right after the roll, before the
    // entity reaches anything.
    private static int meet(final GameCanvas game, int type) {
        Phone.waitFor("a new entity", new Phone.Condition() {
            public boolean holds() {
                for (int i = 0; i < 5; i++) {
                    if (game.entityTypes[i] != -1 && game.entityX[i] < -20) {
                        return true;
                    }
                }
                return false;
            }
        }, 30000);
        int slot = 0;
        while (game.entityTypes[slot] == -1 || game.entityX[slot] >= -20) {
            slot++;
        }
        game.entityTypes[slot] = type;
        DayHelper.toLane(slot);
        return slot;
    }

    // Presses FIRE when the entity is at x from..to (x between two frames) on the player's lane.
    private static void fireAt(final GameCanvas game, final int slot, final int from, final int to) {
        DayHelper.keyWhen("the entity in the trick window", new Phone.Condition() {
            public boolean holds() {
                int x = game.entityX[slot] - game.baseX[game.cellRow][game.cellCol];
                return x >= from && x <= to && game.state == 0;
            }
        }, Phone.FIRE);
    }

    // Both gauges also lose a point every 20 minutes of the clock (no alert is on before noon):
    // the points lost so between two times of the day, in minutes.
    private static int minutes(GameCanvas game) {
        return game.timer * 60 + game.lives;
    }

    private static int drains(int from, int to) {
        return to / 20 - from / 20;
    }

    private static GameCanvas walk(int[] save) {
        GameCanvas game = DayHelper.startDay(save);
        DayHelper.key(Phone.RIGHT);
        return game;
    }

    @Test
    public void trickOverAnObstacleEarnsXpAndLevelsUp() {
        int[] save = DayHelper.save(1, 20, new int[]{0});
        save[7] = 18;
        GameCanvas game = walk(save);
        int slot = meet(game, 0);
        // The window: the player's x within the last 15 pixels of the obstacle (50 wide).
        fireAt(game, slot, -50, -37);
        // 18 + 5 reaches 20: level 2, maxima +2, the next threshold 20 + 10 * 2.
        assertEquals(2, game.stats[0]);
        assertEquals(23, game.stats[6]);
        assertEquals(40, game.stats[7]);
        assertEquals(82, game.stats[4]);
        assertEquals(82, game.stats[5]);
        assertEquals(10 + 50, game.score);
    }

    @Test
    public void coinPaysAndCollisionStopsAndHurts() {
        final GameCanvas game = walk(Phone.save(3, 20));
        final int slot = meet(game, 3);
        Phone.waitFor("the coin", new Phone.Condition() {
            public boolean holds() {
                return game.entityTypes[slot] == -1;
            }
        });
        int money = game.stats[1];
        assertTrue(money == 21 || money == 22);
        assertEquals((money - 20) * 5, game.score);
        meet(game, 4);
        int time = minutes(game);
        int a = game.stats[2];
        int b = game.stats[3];
        Phone.waitFor("the collision", new Phone.Condition() {
            public boolean holds() {
                return game.speed == 0;
            }
        });
        int drained = drains(time, minutes(game));
        assertEquals(a - 3 - drained, game.stats[2]);
        assertEquals(b - 5 - drained, game.stats[3]);
        Phone.waitFor("the road to run again", new Phone.Condition() {
            public boolean holds() {
                return game.speed == 1;
            }
        });
        assertEquals(0, game.state);
    }

    @Test
    public void rampTrickLandsWithDownOrFallsWithoutIt() {
        final GameCanvas game = walk(DayHelper.save(3, 20, new int[]{0, 1}));
        meetRamp(game);
        int xp = game.stats[6];
        int score = game.score;
        DayHelper.keyWhen("the ramp trick", new Phone.Condition() {
            public boolean holds() {
                return game.state == 8;
            }
        }, Phone.DOWN);
        DayHelper.waitIdle();
        assertEquals(xp + 10, game.stats[6]);
        assertEquals(score + 20, game.score);
        int time = minutes(game);
        int a = game.stats[2];
        int b = game.stats[3];
        meetRamp(game);
        Phone.waitFor("the fall", new Phone.Condition() {
            public boolean holds() {
                return game.state == 9;
            }
        });
        int drained = drains(time, minutes(game));
        assertEquals(a - 3 - drained, game.stats[2]);
        assertEquals(b - 5 - drained, game.stats[3]);
        assertEquals(0, game.speed);
        DayHelper.waitIdle();
        assertEquals(1, game.speed);
        assertEquals(xp + 10, game.stats[6]);
    }

    // Meets a ramp and jumps it: the window is the player's x within the last 5 pixels of the
    // ramp (14 wide).
    private static void meetRamp(final GameCanvas game) {
        int slot = meet(game, 6);
        fireAt(game, slot, -14, -11);
        Phone.waitFor("the ramp trick", new Phone.Condition() {
            public boolean holds() {
                return game.state == 8 || game.state == 9;
            }
        });
    }
}
