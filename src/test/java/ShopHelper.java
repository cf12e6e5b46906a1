/*
 * Helper for the tests of shops, inventory, moves, contest and ending: opens the day menu of a
 * saved game, starts a day and walks into a roadside building.
 */
public class ShopHelper {
    // Starts the game again on the given save and opens its day menu (state 11).
    static GameCanvas dayMenu(int[] save) {
        GameCanvas game = Phone.morning(save);
        Phone.key(Phone.POUND);
        if (game.gameState != 11) {
            throw new AssertionError("no day menu, state " + game.gameState);
        }
        return game;
    }

    // From the day menu: starts the day and waits until play takes keys.
    static void startDay(final GameCanvas game) {
        Phone.key(Phone.FIRE);
        Phone.waitFor("the day to start", new Phone.Condition() {
            public boolean holds() {
                return game.gameState == 4 && !game.inputLocked && !game.playerBusy;
            }
        });
    }

    // During play: goes to the bottom lane, makes the roadside building that comes next one of
    // the given type and presses DOWN as it passes, which opens its dialog. The type is set on
    // the building before it reaches the player, as the roll is random and a wanted type could
    // take minutes; a pass the key misses is followed by the next.
    static void enterBuilding(final GameCanvas game, final int type) {
        while (game.playerLane < 4) {
            Phone.key(Phone.DOWN);
            Phone.waitFor("the lane change", new Phone.Condition() {
                public boolean holds() {
                    return !game.playerBusy;
                }
            });
        }
        final int width = game.hitWidths[type + 7];
        for (int pass = 0; pass < 3 && !game.hitFlags[7]; pass++) {
            Phone.waitFor("a building left of the player", new Phone.Condition() {
                public boolean holds() {
                    return !game.spawnFlags[1] && game.roadsideX[1] < 40;
                }
            }, 30000);
            game.roadsideType[1] = type;
            Phone.waitFor("the building at the player", new Phone.Condition() {
                public boolean holds() {
                    int x = game.baseX[game.playerFacing][4];
                    return game.roadsideX[1] > x - width + 4 && game.roadsideX[1] < x - 2;
                }
            }, 30000);
            Phone.key(Phone.DOWN);
        }
        if (!game.hitFlags[7]) {
            throw new AssertionError("no building's dialog");
        }
    }

    // During play: ends the day and waits for the next morning's pages (state 3). The clock is
    // set to 23:55, which play would take about a minute to reach.
    static void endDay(final GameCanvas game) {
        game.clockHour = 23;
        game.clockMinute = 55;
        Phone.waitFor("the next morning", new Phone.Condition() {
            public boolean holds() {
                return game.gameState == 3;
            }
        });
    }

    // From the morning pages of a contest day: pages to the contest call, answers '1' and pages
    // through the contest's intro to its round.
    static void contestRound(final GameCanvas game) {
        while (game.gameState == 3 && game.cursorPos < 3) {
            Phone.key(Phone.RIGHT);
        }
        Phone.key('1');
        if (game.gameState != 15) {
            throw new AssertionError("no contest, state " + game.gameState);
        }
        while (game.contestPhase == 0) {
            Phone.key(Phone.RIGHT);
        }
    }

    // In a move screen (states 10, 13, 15) whose figure swings: waits until the figure swings
    // freely on its left-hand path and does the first move, a single RIGHT.
    static void firstMove(final GameCanvas game) {
        Phone.waitFor("the free swing", new Phone.Condition() {
            public boolean holds() {
                return game.swingStep > 6 && game.figureSide == 0 && game.figurePoses[0] >= 7
                        && !game.moveFlags[0];
            }
        });
        Phone.key(Phone.RIGHT);
        Phone.waitFor("the move to end", new Phone.Condition() {
            public boolean holds() {
                return game.figureSide != 0 && !game.moveFlags[0];
            }
        });
    }

    // Waits until the game has set up the given state. A state that a paint enters (a bought
    // move, a contest result) is set up by the next paint, and a key taken between the two
    // reaches a state whose tables do not exist yet.
    static void waitForState(final GameCanvas game, final int state) {
        Phone.waitFor("state " + state, new Phone.Condition() {
            public boolean holds() {
                return game.gameState == state && !game.stateSetupPending;
            }
        });
    }

    // Presses a key and watches for what it shows at once: a refusal box stays only 5 frames.
    static void keyShows(final GameCanvas game, int keyCode, String what, Phone.Condition shown) {
        Phone.press(keyCode);
        Phone.waitFor(what, shown, 3000);
    }

    // From the day menu of a saved game: registers at the desk during the day.
    static void register(GameCanvas game) {
        startDay(game);
        enterBuilding(game, 1);
        Phone.key(Phone.RIGHT);
        Phone.key('1');
    }

    // Starts the round and ends it with the given score. The score is set, as a rival's score
    // takes a dozen moves, and the clock cut to one tick, as its 70 ticks take 18 seconds.
    static void finishRound(final GameCanvas game, int score) {
        Phone.key(Phone.FIRE);
        game.scores[3] = score;
        game.contestTimeLeft = 1;
        Phone.waitFor("the grade", new Phone.Condition() {
            public boolean holds() {
                return game.contestPhase != 1;
            }
        });
    }
}
