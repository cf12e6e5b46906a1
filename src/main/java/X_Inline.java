/*
 * The MIDlet that owns the game. startApp makes one GameCanvas the first time it runs and shows
 * it; later calls, after a pause, show the same canvas again. The canvas reads the application
 * properties through getAppProperty and quits through notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class X_Inline extends MIDlet {
    public GameCanvas canvas;

    public void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
    }

    // Ends the game thread's loop and stops the music.
    public void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.loopRunning = false;
            canvas.sound.stopMusic(true);
        }
    }
}
