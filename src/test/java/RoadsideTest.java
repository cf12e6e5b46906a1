import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * The visitor: the clock forces one after 11:00 and after 16:00; the player walks into
 * it and answers its offer.
 */
public class RoadsideTest {
    // Walks into the visitor the clock forces after the hour (11:00 or 16:00): the clock is moved
    // to five minutes before it, to skip the hours of play before. Returns once its offer is open.
    private static void meetVisitor(final GameCanvas game, int hour) {
        DayHelper.toLane(2);
        game.clockHour = hour - 1;
        game.clockMinute = 55;
        Phone.waitFor("the visitor", new Phone.Condition() {
            public boolean holds() {
                for (int i = 0; i < 5; i++) {
                    if (game.entityTypes[i] == 7 && game.entityX[i] < 0) {
                        return true;
                    }
                }
                return false;
            }
        }, 30000);
        int slot = 0;
        while (game.entityTypes[slot] != 7 || game.entityX[slot] >= 0) {
            slot++;
        }
        DayHelper.toLane(slot);
        Phone.waitFor("the offer", new Phone.Condition() {
            public boolean holds() {
                return game.eventType == 10;
            }
        });
    }

    @Test
    public void visitorIsPaidAndPlayGoesOn() {
        GameCanvas game = DayHelper.startDay(Phone.save(3, 20));
        Phone.key(Phone.RIGHT);
        meetVisitor(game, 11);
        assertEquals(0, game.speed);
        assertEquals(1, game.cursorPos);
        Phone.keys(Phone.RIGHT, Phone.RIGHT);
        assertEquals(3, game.cursorPos);
        int money = game.stats[1];
        Phone.key('1');
        assertEquals(4, game.cursorPos);
        // 6 coins, or 3 for the other visitor.
        assertEquals(money - (game.variant == 0 ? 6 : 3), game.stats[1]);
        Phone.key(Phone.FIRE);
        assertEquals(0, game.eventType);
        assertEquals(1, game.speed);
    }

    @Test
    public void visitorUnpaidOrRefusedCostsGauges() {
        GameCanvas game = DayHelper.startDay(Phone.save(3, 0));
        Phone.key(Phone.RIGHT);
        meetVisitor(game, 11);
        Phone.keys(Phone.RIGHT, Phone.RIGHT);
        // Too little money for either price (6, or 3 for the other visitor).
        assertTrue(game.stats[1] < (game.variant == 0 ? 6 : 3));
        int money = game.stats[1];
        int a = game.stats[2];
        int b = game.stats[3];
        Phone.key('1');
        assertEquals(5, game.cursorPos);
        assertEquals(money, game.stats[1]);
        assertEquals(a - 3, game.stats[2]);
        assertEquals(b - 2, game.stats[3]);
        Phone.key(Phone.FIRE);
        assertEquals(1, game.speed);
        // Refused with '2'.
        meetVisitor(game, 16);
        Phone.keys(Phone.RIGHT, Phone.RIGHT);
        a = game.stats[2];
        b = game.stats[3];
        Phone.key('2');
        assertEquals(5, game.cursorPos);
        assertEquals(a - 3, game.stats[2]);
        assertEquals(b - 2, game.stats[3]);
    }
}
