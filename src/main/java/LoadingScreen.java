import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas shown while a request runs: the screens' background and logo, and a row of
 * dots whose highlight moves one dot on each time LoadingAnimationTask runs.
 */
public final class LoadingScreen extends Canvas {

    private static final int DOTS = 8;

    private root midlet;
    /**
     * The highlighted dot, 0 to DOTS - 1.
     */
    int step = 0;

    public LoadingScreen(root midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    /**
     * Moves the highlight on by one dot, back to the first after the last.
     */
    void nextStep() {
        step = (step + 1) % DOTS;
        repaint();
    }

    protected void paint(Graphics g) {
        g.setColor(228, 229, 230);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(212, 213, 215);
        g.fillRect(0, 0, getWidth(), 30);
        g.drawImage(midlet.custom.logoImage, 5, 15, Graphics.VCENTER | Graphics.LEFT);

        // Dots 8 px wide with 12 px between their left edges, centred on the screen.
        int x = getWidth() / 2 - (DOTS * 12 - 4) / 2;
        for (int i = 0; i < DOTS; i++) {
            if (i == step) {
                g.setColor(14, 129, 170);
            } else {
                g.setColor(170, 170, 170);
            }
            g.fillRect(x + i * 12, getHeight() / 2 - 4, 8, 8);
        }
    }
}
