import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas shown for the three seconds of root.startApp: the screens' background with
 * the logo in its middle.
 */
public final class SplashScreen extends Canvas {

    private root midlet;

    public SplashScreen(root midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        g.setColor(228, 229, 230);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(midlet.custom.logoImage, getWidth() / 2, getHeight() / 2,
                Graphics.HCENTER | Graphics.VCENTER);
    }
}
