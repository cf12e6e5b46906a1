/*
 * Each test builds a save with Phone.save(level, money), opens the day menu through ShopHelper,
 * and drives the move list (gameState 5) or the practice list (12) with key presses, then checks
 * the canvas's public fields. A learned move is marked in the save at index 9 plus its achieved
 * index, so save[12] is achieved[3], the first move. Swings and symbol rounds advance on their own
 * frames, so the tests poll conditions with Phone.waitFor between keys rather than pressing
 * blindly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Learning moves (day menu row 2), the practice list (row 1), move practice and the
 * symbol-sequence round of the seventh move.
 */
public class MovesTest {
    // The move list sells the first move and opens its lesson, whose figure swings.
    @Test
    public void buyingAMoveOpensItsLesson() {
        // Level 5 with 40 coins passes both checks; the drop to 10 at the next assert shows the
        // first move costs 30.
        final GameCanvas game = ShopHelper.dayMenu(Phone.save(5, 40));
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        assertEquals(5, game.gameState);
        Phone.key(Phone.FIRE);
        ShopHelper.waitForState(game, 10);
        assertEquals(10, game.stats[1]);
        // currentMove 0 is the first move of the list, the one the cursor starts on.
        assertEquals(0, game.currentMove);
        Phone.key(Phone.FIRE);
        Phone.waitFor("the figure to swing across", new Phone.Condition() {
            public boolean holds() {
                return game.swingStep == 2;
            }
        }, 3000);
    }

    // Learning: three good moves learn it; the game saves it; '1' leaves to the list.
    @Test
    public void threeGoodMovesLearnTheMove() {
        final GameCanvas game = ShopHelper.dayMenu(Phone.save(5, 30));
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.FIRE);
        ShopHelper.waitForState(game, 10);
        Phone.key(Phone.FIRE);
        // Each ShopHelper.firstMove performs one good move, so successCount follows the loop
        // counter 1, 2, 3, and only after the third is achieved[3] set.
        for (int i = 1; i <= 3; i++) {
            ShopHelper.firstMove(game);
            assertEquals(i, game.successCount);
        }
        assertTrue(game.achieved[3]);
        Phone.keys(Phone.RIGHT, '1');
        assertEquals(5, game.gameState);

        // No writeSave follows the learning, so finding achieved[3] after a restart and Continue
        // proves the game saved the move itself.
        Phone.restart();
        Phone.mainMenu();
        assertTrue(Phone.continueGame().achieved[3]);
    }

    // The list opens on the learned moves only and practises the chosen one.
    @Test
    public void practiceListPractisesALearnedMove() {
        int[] save = Phone.save(10, 0);
        // Marks the first two moves learned (achieved[3] and achieved[4]), so the practice list
        // has two rows.
        save[9 + 3] = 1;
        save[9 + 4] = 1;
        GameCanvas game = ShopHelper.dayMenu(save);
        Phone.keys(Phone.DOWN, Phone.FIRE);
        assertEquals(12, game.gameState);
        Phone.keys(Phone.DOWN, Phone.DOWN);
        assertEquals(1, game.cursorPos);
        Phone.key(Phone.FIRE);
        // The practice screen's currentMove 1 matches list row 1, the second learned move.
        assertEquals(13, game.gameState);
        assertEquals(1, game.currentMove);
        Phone.key(Phone.SOFT_LEFT);
        // The left soft key lands in state 11, not back in the list's state 12.
        assertEquals(11, game.gameState);
    }

    // The seventh move needs the five shown symbols entered in time.
    @Test
    public void symbolRoundLetsTheSeventhMoveCount() {
        int[] save = Phone.save(40, 250);
        // Indexes 12 to 17 mark the first six moves learned, so the seventh passes the
        // earlier-move rule; level 40 and 250 coins pass the others.
        for (int i = 3; i <= 8; i++) {
            save[9 + i] = 1;
        }
        final GameCanvas game = ShopHelper.dayMenu(save);
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        // RIGHT steps the move list cursor; row 6 is the seventh move.
        while (game.cursorPos < 6) {
            Phone.key(Phone.RIGHT);
        }
        Phone.key(Phone.FIRE);
        ShopHelper.waitForState(game, 10);
        Phone.key(Phone.FIRE);
        Phone.waitFor("the free swing", new Phone.Condition() {
            public boolean holds() {
                return game.swingStep > 6;
            }
        });
        // '1' is pressed once swingStep passes 6; sequenceRound[5] reaching 2 means the five
        // symbols are shown.
        Phone.key('1');
        Phone.waitFor("the symbols", new Phone.Condition() {
            public boolean holds() {
                return game.sequenceRound[5] == 2;
            }
        });
        // sequenceRound[0..4] hold symbol codes 1 to 4, mapped here to UP, DOWN, LEFT and RIGHT;
        // slot 0 of keyOf is never used.
        int[] keyOf = {0, Phone.UP, Phone.DOWN, Phone.LEFT, Phone.RIGHT};
        for (int i = 0; i < 5; i++) {
            Phone.key(keyOf[game.sequenceRound[i]]);
        }
        // After five matching keys sequenceRound[5] becomes 3, and the move then counts as one
        // success.
        assertEquals(3, game.sequenceRound[5]);
        Phone.waitFor("the move to count", new Phone.Condition() {
            public boolean holds() {
                return game.successCount == 1;
            }
        });
    }

    // Learning rules: level, then money, and the moves before it first; nothing is paid.
    @Test
    public void moveListRefusesTooLowLevelTooFewCoinsAndSkippedMoves() {
        // Level 4 with 20 coins is short on both, yet the reason is 1, so the level is checked
        // first.
        final GameCanvas low = ShopHelper.dayMenu(Phone.save(4, 20));
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        ShopHelper.keyShows(low, Phone.FIRE, "the level box", new Phone.Condition() {
            public boolean holds() {
                return low.refusalReason == 1;
            }
        });

        final GameCanvas poor = ShopHelper.dayMenu(Phone.save(5, 20));
        Phone.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
        ShopHelper.keyShows(poor, Phone.FIRE, "the coins box", new Phone.Condition() {
            public boolean holds() {
                return poor.refusalReason == 2;
            }
        });
        // RIGHT moves to the second move, refused with reason 3 because the first is not learned.
        Phone.key(Phone.RIGHT);
        ShopHelper.keyShows(poor, Phone.FIRE, "the earlier-move box", new Phone.Condition() {
            public boolean holds() {
                return poor.refusalReason == 3;
            }
        });
        // Six frames close the box back to the list; coins stay 20 and achieved[3] stays false, so
        // no refusal was charged.
        Phone.frames(6);
        assertEquals(5, poor.gameState);
        assertEquals(20, poor.stats[1]);
        assertFalse(poor.achieved[3]);
    }
}
