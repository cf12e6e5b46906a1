/*
 * Test helper for the day (state 4): starts a day from a saved game, moves the player over the
 * lanes and runs into roadside buildings.
 */
public class DayHelper {
    // A saved game at the given level and money, achieved[i] set for each i given.
    public static int[] save(int level, int money, int[] achieved) {
        int[] values = Phone.save(level, money);
        for (int i = 0; i < achieved.length; i++) {
            values[9 + achieved[i]] = 1;
        }
        return values;
    }

    // Writes the saved game and options as a player would leave them (sound off, the fastest
    // speed, English), restarts the game, continues the saved game, skips the morning with '#'
    // and starts the day from the day menu; the road runs at 9:00 when this returns.
    public static GameCanvas startDay(int[] save) {
        final GameCanvas game = Phone.morning(save);
        Phone.keys(Phone.POUND, Phone.FIRE);
        Phone.waitFor("the first frame of the day", new Phone.Condition() {
            public boolean holds() {
                return game.gameState == 4 && !game.inputLocked;
            }
        });
        return game;
    }

    // The saved game as stored in record "inline", or null without one.
    public static int[] readSave() {
        try {
            String text = Phone.record("inline");
            int[] values = new int[68];
            int start = 0;
            for (int i = 0; i < 68; i++) {
                int end = text.indexOf('/', start);
                values[i] = Integer.parseInt(text.substring(start, end));
                start = end + 1;
            }
            return values;
        } catch (Exception e) {
            return null;
        }
    }

    // Waits until the player can move again (no lane change, turn or trick under way).
    public static void waitIdle() {
        final GameCanvas game = Phone.game();
        Phone.waitFor("the player to be free", new Phone.Condition() {
            public boolean holds() {
                return !game.playerBusy && game.playerAction < 6;
            }
        });
    }

    // UP and DOWN until the player is on the lane; a visitor met on the way is turned away.
    public static void toLane(int lane) {
        GameCanvas game = Phone.game();
        while (game.playerLane != lane) {
            turnAwayVisitor();
            waitIdle();
            Phone.key(game.playerLane < lane ? Phone.DOWN : Phone.UP);
        }
        waitIdle();
    }

    // A visitor met (forced after 11:00 and 16:00) is turned away: pages 1 to 3 of the offer,
    // '2' refuses, FIRE closes.
    public static void turnAwayVisitor() {
        if (Phone.game().eventType == 10) {
            Phone.keys(Phone.RIGHT, Phone.RIGHT, '2', Phone.FIRE);
        }
    }

    // Presses the key once the condition holds between two frames, so the next frame acts on it.
    public static void keyWhen(String what, final Phone.Condition condition, int keyCode) {
        final GameCanvas game = Phone.game();
        Phone.waitFor(what, new Phone.Condition() {
            public boolean holds() {
                return game.keyReady && condition.holds();
            }
        }, 30000);
        Phone.key(keyCode);
    }

    // Waits for the condition on the road; a visitor met meanwhile is turned away.
    public static void waitOnRoad(String what, final Phone.Condition condition) {
        final GameCanvas game = Phone.game();
        while (true) {
            Phone.waitFor(what, new Phone.Condition() {
                public boolean holds() {
                    return game.eventType == 10 || condition.holds();
                }
            }, 30000);
            if (game.eventType != 10) {
                return;
            }
            turnAwayVisitor();
        }
    }

    // Runs to the next roadside building and tries it (DOWN on lane 4) as it passes: the player
    // runs until a new building appears (its x starts again from the left), then walks on lane
    // 4. The building type is rolled (0..8) as it appears; to reach a given type without minutes
    // of waiting, the rolled field roadsideType[1] is set to it right after the roll, and again
    // before the key, before its first use. Returns once its dialog is open.
    public static void tryBuilding(final int type) {
        final GameCanvas game = Phone.game();
        waitIdle();
        Phone.key(Phone.LEFT);
        final int[] lastX = {game.roadsideX[1]};
        waitOnRoad("a new building", new Phone.Condition() {
            public boolean holds() {
                boolean spawned = !game.spawnFlags[1] && game.roadsideX[1] < lastX[0];
                lastX[0] = game.roadsideX[1];
                return spawned;
            }
        });
        game.roadsideType[1] = type;
        waitIdle();
        Phone.key(Phone.RIGHT);
        toLane(4);
        final int x = game.baseX[game.playerFacing][4];
        while (!game.hitFlags[7]) {
            waitOnRoad("the building at the player", new Phone.Condition() {
                public boolean holds() {
                    return game.hitFlags[7]
                            || game.keyReady && game.roadsideX[1] > x - 9 && game.roadsideX[1] < x - 1;
                }
            });
            if (!game.hitFlags[7]) {
                game.roadsideType[1] = type;
                Phone.key(Phone.DOWN);
            }
        }
    }
}
