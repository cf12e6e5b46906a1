import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void logoRunsIntoTheTitleScreen() {
        final GameCanvas game = Phone.game();
        Phone.waitFor("the title screen", new Phone.Condition() {
            public boolean holds() {
                return game.gameState == 0;
            }
        });
        assertEquals(0, game.gameState);
    }
}
