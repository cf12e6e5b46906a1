import static org.junit.Assert.assertEquals;

import org.junit.Test;

/*
 * The track asked for on each screen (the machine has no audio device, so the track the
 * sound helper keeps is what is checked).
 */
public class MusicTest {
    // Title 0, kept in the menu until FIRE; the day 1, stopped by the pause and back on resume;
    // stopped at the end of the day; game over 3.
    @Test
    public void eachScreenAsksForItsTrack() {
        Phone.game();
        Phone.writeSave(Phone.save(5, 77));
        MenuHelper.writeOptions(1, 1, 0, 1);
        final GameCanvas game = Phone.restart();
        Phone.title();
        assertEquals(0, game.sound.currentTrack);
        Phone.key(Phone.DOWN);
        assertEquals(1, game.gameState);
        assertEquals("the title music goes on in the menu", 0, game.sound.currentTrack);
        Phone.key(Phone.FIRE);
        assertEquals("FIRE in the menu stops it", -1, game.sound.currentTrack);

        Phone.keys(Phone.DOWN, Phone.FIRE, Phone.POUND, Phone.FIRE);
        MenuHelper.waitForPlay();
        Phone.frames(2);
        assertEquals(1, game.sound.currentTrack);
        Phone.key(Phone.POUND);
        Phone.frames(1);
        assertEquals(-1, game.sound.currentTrack);
        Phone.key(Phone.FIRE);
        Phone.frames(1);
        assertEquals(1, game.sound.currentTrack);

        // The clock at 23:55 (a whole day of real time otherwise).
        game.clockHour = 23;
        game.clockMinute = 55;
        Phone.waitFor("the end of the day", new Phone.Condition() {
            public boolean holds() {
                return game.gameState == 14 || game.gameState == 3;
            }
        });
        Phone.frames(1);
        assertEquals(-1, game.sound.currentTrack);

        Phone.waitFor("the morning", new Phone.Condition() {
            public boolean holds() {
                return game.gameState == 3;
            }
        });
        Phone.keys(Phone.POUND, Phone.FIRE);
        MenuHelper.waitForPlay();
        Phone.frames(2);
        assertEquals(1, game.sound.currentTrack);
        // Gauge A run out (a game day of real time otherwise).
        game.stats[2] = 0;
        Phone.waitFor("game over", new Phone.Condition() {
            public boolean holds() {
                return game.gameState == 20;
            }
        });
        Phone.frames(2);
        assertEquals(3, game.sound.currentTrack);
    }
}
