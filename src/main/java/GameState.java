/*
 * The game's sound helper: plays one music track at a time through javax.microedition.media.
 * Track n is the MIDI resource /music<n>.mid (0 title, 1 the day, 2 ending, 3 game over).
 * Nothing plays while the sound option of the canvas (soundFlag) is off; the track asked for is
 * still kept in currentTrack, which showNotify uses to start it again.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class GameState {
    // The track last asked for, or -1 after a stop that drops it.
    public int currentTrack = -1;
    private GameCanvas canvas;
    private Player player;
    // Music may play only while the helper is active; the game turns it on when it leaves the
    // title and at the end of a day with the sound option on.
    private boolean active = true;

    public GameState(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    // Stops what plays and starts the track, over and over when loop is set.
    public void playMusic(int track, boolean loop) {
        stopMusic(false);
        currentTrack = track;
        if (!active || canvas.soundFlag == 0) {
            return;
        }
        try {
            InputStream in = getClass().getResourceAsStream("/music" + track + ".mid");
            player = Manager.createPlayer(in, "audio/midi");
            player.setLoopCount(loop ? -1 : 1);
            player.start();
        } catch (Exception e) {
            player = null;
        }
    }

    // Stops and releases the player; with forget set the track is dropped as well, so that
    // showNotify does not start it again.
    public void stopMusic(boolean forget) {
        if (player != null) {
            try {
                player.stop();
                player.close();
            } catch (Exception e) {
            }
            player = null;
        }
        if (forget) {
            currentTrack = -1;
        }
    }
}
