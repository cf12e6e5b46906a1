import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/*
 * Interruptions: hideNotify/showNotify, called as the phone calls them on the canvas, during play,
 * practice and contest.
 */
public class InterruptTest {
    // In play: hiding opens the pause list with play frozen and the music stopped; after
    // showing, row 0 resumes the speed.
    @Test
    public void hidingDuringPlayPausesIt() {
        GameCanvas game = MenuHelper.playDay(true);
        game.hideNotify();
        assertTrue(game.paused);
        assertEquals(0, game.menuPage);
        assertEquals(0, game.speed);
        assertTrue(game.interruptPending);
        game.showNotify();
        Phone.frames(2);
        assertTrue(game.paused);
        Phone.key(Phone.FIRE);
        assertFalse(game.paused);
        assertFalse(game.interruptPending);
        assertEquals(1, game.speed);
        Phone.frames(1);
        assertEquals(1, game.sound.currentTrack);
    }

    // The other states: hidden at exactly 18:00 the clock locks keys until showNotify
    // moves it to 18:05; in practice and in a running contest round the quit prompt comes up,
    // '2' resumes and '1' leaves to the day menu; a hide on the contest's rule pages is dropped.
    @Test
    public void hidingAt18AndInPracticeAndContest() {
        GameCanvas game = MenuHelper.playDay(true);
        game.hideNotify();
        // The clock at 18:00 while hidden (nine game hours of real time otherwise).
        game.clockHour = 18;
        game.clockMinute = 0;
        Phone.frames(2);
        assertTrue(game.inputLocked);
        Phone.key(Phone.FIRE);
        assertTrue("keys locked at 18:00", game.paused);
        game.showNotify();
        assertEquals(5, game.clockMinute);
        assertFalse(game.inputLocked);
        Phone.key(Phone.FIRE);
        assertFalse(game.paused);

        Phone.key(Phone.POUND);
        Phone.keys(Phone.UP, Phone.FIRE);
        Phone.continueGame();
        Phone.keys(Phone.POUND, Phone.DOWN, Phone.FIRE);
        Phone.frames(2);
        Phone.keys(Phone.FIRE);
        assertEquals(13, game.gameState);
        Phone.key(Phone.FIRE);
        game.hideNotify();
        game.showNotify();
        Phone.frames(2);
        assertTrue("quit prompt", game.quitPromptShown);
        Phone.key('2');
        assertFalse(game.quitPromptShown);
        assertEquals(13, game.gameState);
        game.hideNotify();
        game.showNotify();
        Phone.key('1');
        assertEquals(11, game.gameState);

        Phone.keys(Phone.SOFT_LEFT);
        game = Phone.restart();
        Phone.mainMenu();
        Phone.continueGame();
        // Registered for the contest (a random roadside desk otherwise).
        game.contestTier = 3;
        Phone.keys(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, '1');
        assertEquals(15, game.gameState);
        game.hideNotify();
        game.showNotify();
        Phone.frames(2);
        assertFalse("no prompt on the rule pages", game.quitPromptShown);
        while (game.contestPhase != 1) {
            Phone.key(Phone.RIGHT);
        }
        Phone.key(Phone.FIRE);
        game.hideNotify();
        game.showNotify();
        Phone.frames(2);
        assertTrue("quit prompt in the round", game.quitPromptShown);
        Phone.key('1');
        assertEquals(11, game.gameState);
    }
}
