import static org.junit.Assert.assertEquals;

import org.junit.Test;

/*
 * The bag ('*' during play, state 9): use, equip, sell.
 */
public class InventoryTest {
    // Opens the bag during play of a saved game.
    static GameCanvas bag(int[] save) {
        GameCanvas game = ShopHelper.dayMenu(save);
        ShopHelper.startDay(game);
        Phone.key(Phone.STAR);
        assertEquals(9, game.gameState);
        return game;
    }

    // A drink is used up, a helmet equipped, a food item sold; 21 goes back to play.
    @Test
    public void bagUsesEquipsAndSells() {
        int[] save = Phone.save(10, 0);
        int[] bag = {1, 12, 5};
        System.arraycopy(bag, 0, save, 19, 3);
        save[3] = 50;
        save[39 + 1] = 1;
        save[39 + 12] = 1;
        save[39 + 5] = 2;
        GameCanvas game = bag(save);
        // Coins may be picked up on the road before the bag opens.
        int money = game.stats[1];
        int gaugeA = game.stats[2];
        Phone.keys(Phone.FIRE, '1');
        assertEquals(gaugeA + 20, game.stats[2]);
        assertEquals(12, game.slots[0]);
        Phone.keys(Phone.FIRE, '1');
        assertEquals(12, game.equipped[1]);
        assertEquals(85, game.stats[5]);
        assertEquals(5, game.slots[0]);
        Phone.keys(Phone.FIRE, '2');
        assertEquals(money + 2, game.stats[1]);
        assertEquals(1, game.counts[5]);
        Phone.key(Phone.SOFT_LEFT);
        assertEquals(4, game.gameState);
    }

    // Item rules: a gauge is capped at its maximum; gear above the level or already worn is
    // refused; gear of a worn group swaps, the old piece back in the bag; gear sells at its
    // price.
    @Test
    public void bagCapsGaugesRefusesGearAndSwapsIt() {
        int[] save = Phone.save(10, 0);
        int[] bag = {3, 9, 8, 15, 27};
        System.arraycopy(bag, 0, save, 19, 5);
        save[3] = 75;
        save[5] = 90;
        save[6] = 95;
        save[29] = 8;
        save[29 + 1] = 13;
        for (int i = 0; i < bag.length; i++) {
            save[39 + bag[i]] = 1;
        }
        final GameCanvas game = bag(save);
        int money = game.stats[1];
        Phone.keys(Phone.FIRE, '1');
        assertEquals(90, game.stats[2]);
        Phone.key(Phone.FIRE);
        ShopHelper.keyShows(game, '1', "the level box", new Phone.Condition() {
            public boolean holds() {
                return game.refusalReason == 1;
            }
        });
        Phone.keys(Phone.RIGHT, Phone.FIRE);
        ShopHelper.keyShows(game, '1', "the worn box", new Phone.Condition() {
            public boolean holds() {
                return game.refusalReason == 2;
            }
        });
        assertEquals(8, game.equipped[0]);
        assertEquals(9, game.slots[0]);
        Phone.keys(Phone.RIGHT, Phone.FIRE, '1');
        assertEquals(15, game.equipped[1]);
        assertEquals(13, game.slots[2]);
        assertEquals(105, game.stats[5]);
        Phone.keys(Phone.RIGHT, Phone.FIRE, '2');
        assertEquals(money + 120, game.stats[1]);
        assertEquals(-1, game.slots[3]);
    }
}
