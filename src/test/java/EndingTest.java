import static org.junit.Assert.assertEquals;

import org.junit.Test;

/*
 * The ending: the contest's top class won.
 */
public class EndingTest {
    // The top class won at a level above 42 ends the game; a key saves it and opens the
    // main menu.
    @Test
    public void topClassWinEndsTheGame() {
        int[] save = Phone.save(43, 300);
        save[9 + 3] = 1;
        save[5] = 120;
        save[6] = 100;
        save[29] = 11;
        final GameCanvas game = ShopHelper.dayMenu(save);
        ShopHelper.register(game);
        assertEquals(8, game.contestTier);
        Phone.key(Phone.FIRE);
        ShopHelper.endDay(game);
        ShopHelper.contestRound(game);
        ShopHelper.finishRound(game, game.scores[0] + 1);
        assertEquals(6, game.contestPhase);
        Phone.keys(Phone.RIGHT, Phone.FIRE);
        ShopHelper.waitForState(game, 21);
        int money = game.stats[1];
        Phone.key(Phone.FIRE);
        assertEquals(30, game.gameState);

        Phone.restart();
        Phone.mainMenu();
        assertEquals(money, Phone.continueGame().stats[1]);
    }
}
