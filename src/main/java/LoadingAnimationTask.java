import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Scheduled by root every 150 ms: moves the loading screen's indicator on by one step while that
 * screen is the one shown, and does nothing otherwise.
 */
public final class LoadingAnimationTask extends TimerTask {

    private Display display;
    private LoadingScreen screen;

    /**
     * root hands itself in both as the MIDlet whose display is watched and as the app.
     */
    public LoadingAnimationTask(MIDlet owner, LoadingScreen screen, root app) {
        this.display = Display.getDisplay(owner);
        this.screen = screen;
    }

    public void run() {
        if (display.getCurrent() == screen) {
            screen.nextStep();
        }
    }
}
