import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * The contest: registration at the roadside desk, the next morning's timed round and its
 * grade against the rival table.
 */
public class ContestTest {
    // A saved game on the morning of a contest of the given tier. The registration
    // is set: it is not saved, and a day at the desk takes a test of its own.
    static GameCanvas contestMorning(int tier) {
        int[] save = Phone.save(8, 0);
        save[9 + 3] = 1;
        GameCanvas game = Phone.morning(save);
        game.contestTier = (byte) tier;
        return game;
    }

    // The desk takes the fee of the player's level and registers its tier.
    @Test
    public void deskRegistersForTheContest() {
        int[] save = Phone.save(8, 100);
        save[9 + 3] = 1;
        GameCanvas game = ShopHelper.dayMenu(save);
        ShopHelper.startDay(game);
        ShopHelper.enterBuilding(game, 1);
        Phone.key(Phone.RIGHT);
        // Coins may be picked up on the way to the desk; the fee is what the '1' takes.
        int money = game.stats[1];
        Phone.key('1');
        assertEquals(3, game.contestTier);
        assertEquals(money - 20, game.stats[1]);
        assertEquals(4, game.cursorPos);
        Phone.key(Phone.FIRE);
        assertFalse(game.hitFlags[7]);
        assertEquals(1, game.speed);
    }

    // The next morning calls to the contest; a move scores; a score below the rivals
    // fails, and the day menu follows with the registration dropped.
    @Test
    public void contestRoundScoresMovesAndGrades() {
        int[] save = Phone.save(8, 100);
        save[9 + 3] = 1;
        final GameCanvas game = ShopHelper.dayMenu(save);
        ShopHelper.register(game);
        Phone.key(Phone.FIRE);
        ShopHelper.endDay(game);
        ShopHelper.contestRound(game);
        Phone.key(Phone.FIRE);
        ShopHelper.firstMove(game);
        assertEquals(90, game.scores[3]);
        ShopHelper.finishRound(game, game.scores[3]);
        assertEquals(2, game.contestPhase);
        Phone.keys(Phone.RIGHT, Phone.FIRE);
        assertEquals(11, game.gameState);
        assertEquals(0, game.contestTier);
    }

    // Grading: only a score above the first rival wins, and wins the tier's prize; a tie with
    // the first rival is second place, a tie with the third fails. Rivals come from the tier's
    // row of the table, one from each third.
    @Test
    public void gradeBeatsTheRivalTableStrictly() {
        GameCanvas game = contestMorning(3);
        ShopHelper.contestRound(game);
        ShopHelper.finishRound(game, game.scores[0] + 1);
        assertEquals(3, game.contestPhase);
        assertEquals(50, game.stats[1]);

        game = contestMorning(5);
        ShopHelper.contestRound(game);
        int[] row = game.rivalScores[2];
        assertTrue(in(game.scores[0], row, 0) && in(game.scores[1], row, 3) && in(game.scores[2], row, 6));
        ShopHelper.finishRound(game, game.scores[0]);
        assertEquals(4, game.contestPhase);
        assertEquals(0, game.stats[1]);

        game = contestMorning(3);
        ShopHelper.contestRound(game);
        ShopHelper.finishRound(game, game.scores[2]);
        assertEquals(2, game.contestPhase);
    }

    static boolean in(int score, int[] row, int first) {
        return score == row[first] || score == row[first + 1] || score == row[first + 2];
    }
}
