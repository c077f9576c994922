import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Update notice, drawn like the error screen: says that a newer version is available at url. The
 * left soft key hands url to the phone, the right soft key goes back to the news list.
 */
public final class UpdateScreen extends Canvas {

    private static int KEY_UPDATE = -6; // left soft key
    private static int KEY_BACK = -7; // right soft key

    private root app;
    /**
     * The address of the new version's JAD, set by root from the server's reply.
     */
    String url = "";

    public UpdateScreen(root app) {
        this.app = app;
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        ScreenUtil custom = app.custom;
        g.setColor(228, 229, 230);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(212, 213, 215);
        g.fillRect(0, 0, getWidth(), 30);
        g.drawImage(custom.logoImage, 5, 15, Graphics.LEFT | Graphics.VCENTER);

        g.setColor(0, 0, 0);
        g.setFont(custom.titleFont);
        g.drawString("Update Available", custom.margin * 2, 40, Graphics.LEFT | Graphics.TOP);

        String[] lines = ScreenUtil.wrapText("A newer version of Daily News is available at " + url,
                custom.bodyFont, getWidth() - custom.margin * 4);
        int y = 40 + custom.margin + custom.largeFont.getHeight();
        g.setFont(custom.bodyFont);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], custom.margin * 2, y, Graphics.LEFT | Graphics.TOP);
            y += custom.bodyFont.getHeight() + custom.margin;
        }

        // soft key labels move to the side on landscape screens that support it
        g.setFont(custom.softKeyFont);
        if (ScreenUtil.hasSideSoftKeys() && getHeight() < getWidth()) {
            g.drawString("Update", getWidth() - 10, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawString("Back", getWidth() - 10, 2, Graphics.TOP | Graphics.RIGHT);
        } else {
            g.drawString("Update", 10, getHeight() - 2, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("Back", getWidth() - 10, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    public void keyPressed(int keyCode) {
        if (keyCode == KEY_UPDATE) {
            try {
                // MIDP asks the MIDlet to end first when the phone cannot fetch the update while
                // it runs.
                if (app.platformRequest(url)) {
                    app.destroyApp(true);
                }
            } catch (ConnectionNotFoundException ex) {
                app.Error(ex.toString());
            }
        } else if (keyCode == KEY_BACK) {
            app.display.setCurrent(app.newsHome);
        }
    }
}
