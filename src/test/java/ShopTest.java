import static org.junit.Assert.assertEquals;

import org.junit.Test;

/*
 * The roadside shops: food and drinks (states 6 and 7) and the research shop (state 8).
 */
public class ShopTest {
    // Waits until a purchase request is done, bought or refused.
    static void bought(final GameCanvas game) {
        Phone.waitFor("the purchase", new Phone.Condition() {
            public boolean holds() {
                return !game.actionPending;
            }
        });
    }

    // Play goes on: the clock moves again.
    static void playGoesOn(final GameCanvas game) {
        assertEquals(4, game.gameState);
        final int minutes = game.clockHour * 60 + game.clockMinute;
        Phone.waitFor("the clock", new Phone.Condition() {
            public boolean holds() {
                return game.clockHour * 60 + game.clockMinute > minutes;
            }
        }, 3000);
    }

    // Starts the day and opens the shop of a roadside building. Coins picked up on the road on
    // the way are taken back, so the shop sees the saved game's money.
    static void openShop(GameCanvas game, int type, int money) {
        ShopHelper.startDay(game);
        ShopHelper.enterBuilding(game, type);
        Phone.key('1');
        assertEquals(type, game.gameState);
        game.stats[1] = money;
    }

    // The food shop sells item 5 for 2 coins into the bag; leaving resumes play.
    @Test
    public void foodShopSellsIntoTheBag() {
        GameCanvas game = ShopHelper.dayMenu(Phone.save(1, 10));
        openShop(game, 6, 10);
        Phone.keys(Phone.RIGHT, Phone.FIRE);
        bought(game);
        assertEquals(8, game.stats[1]);
        assertEquals(1, game.counts[5]);
        assertEquals(5, game.slots[0]);
        Phone.key(Phone.SOFT_LEFT);
        playGoesOn(game);
    }

    // The research shop sells a column's tiers in turn, at each tier's price.
    @Test
    public void researchShopSellsTheNextTier() {
        GameCanvas game = ShopHelper.dayMenu(Phone.save(1, 200));
        openShop(game, 8, 200);
        Phone.key(Phone.FIRE);
        bought(game);
        Phone.key(Phone.FIRE);
        bought(game);
        assertEquals(50, game.stats[1]);
        assertEquals(2, game.researchTiers[0]);
        assertEquals(8, game.slots[0]);
        assertEquals(9, game.slots[1]);
        assertEquals(1, game.counts[9]);
        Phone.key(Phone.SOFT_LEFT);
        playGoesOn(game);
    }

    // Purchase rules: no sale at 99 owned, when short of coins or without a slot for a new
    // item; an item already in the bag stacks.
    @Test
    public void drinksShopRefusesFullStackShortCoinsAndFullBag() {
        int[] save = Phone.save(1, 4);
        int[] bag = {0, 1, 3, 8, 9};
        System.arraycopy(bag, 0, save, 19, 5);
        save[39 + 0] = 99;
        save[39 + 1] = 1;
        save[39 + 3] = 1;
        save[39 + 8] = 1;
        save[39 + 9] = 1;
        GameCanvas game = ShopHelper.dayMenu(save);
        openShop(game, 7, 4);
        Phone.key(Phone.FIRE);
        bought(game);
        assertEquals(99, game.counts[0]);
        Phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        bought(game);
        assertEquals(1, game.counts[3]);
        Phone.keys(Phone.LEFT, Phone.FIRE);
        bought(game);
        assertEquals(0, game.counts[2]);
        assertEquals(4, game.stats[1]);
        Phone.keys(Phone.LEFT, Phone.FIRE);
        bought(game);
        assertEquals(2, game.counts[1]);
        assertEquals(2, game.stats[1]);
    }

    // Research rules: an owned item is not sold again, the top tier stays the top tier, and a
    // price above the coins is refused.
    @Test
    public void researchShopRefusesOwnedItemsAndShortCoins() {
        int[] save = Phone.save(1, 80);
        save[19] = 12;
        save[39 + 12] = 1;
        save[34 + 3] = 3;
        GameCanvas game = ShopHelper.dayMenu(save);
        openShop(game, 8, 80);
        Phone.keys(Phone.RIGHT, Phone.FIRE);
        bought(game);
        assertEquals(0, game.researchTiers[1]);
        assertEquals(80, game.stats[1]);
        Phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
        bought(game);
        assertEquals(10, game.stats[1]);
        assertEquals(1, game.counts[23]);
        assertEquals(3, game.researchTiers[3]);
        Phone.keys(Phone.LEFT, Phone.LEFT, Phone.LEFT, Phone.FIRE);
        bought(game);
        assertEquals(0, game.researchTiers[0]);
        assertEquals(0, game.counts[8]);
        assertEquals(10, game.stats[1]);
    }
}
