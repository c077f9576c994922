/*
 * Full-screen canvas that shows a title, a word-wrapped message, and Retry and Exit soft-key
 * labels, and it reacts to the two soft keys. Retry acts only while active is true, and it clears
 * active first. It then returns to app.downloadReturnScreen when one is set; otherwise it sets
 * app.firstLoad and calls app.fetchTopNews. Exit calls app.destroyApp(true) whatever active holds.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class RetryScreen extends Canvas {
	private root app;
	private static int KEY_SELECT = -6; // left soft key
	private static int KEY_EXIT = -7; // right soft key

	boolean active = false;
	String message = "", title = "";

	public RetryScreen(root app) {
		this.app = app;
		setFullScreenMode(true);
	}

	public final void paint(Graphics g) {
		g.setColor(228, 229, 230);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(212, 213, 215);
		g.fillRect(0, 0, getWidth(), 30);

		g.drawImage(app.custom.logoImage, 5, 15, Graphics.LEFT | Graphics.VCENTER);

		g.setColor(0, 0, 0);
		g.setFont(app.custom.titleFont);
		g.drawString(title, (app.custom.margin << 1), 40, Graphics.LEFT
				| Graphics.TOP);

		int xoffset = (app.custom.margin << 1), yoffset = 40
				+ app.custom.margin + app.custom.largeFont.getHeight() ;  

		// Wrap width leaves margin*2 on each side, matching xoffset; e.g. width 240 with margin 5
		// gives 220.
		int maxWidth = getWidth() - (app.custom.margin << 2);

		String[] lines = ScreenUtil.wrapText(message,
				app.custom.bodyFont, maxWidth);

		for (int i = 0; i < lines.length; i++) {
			g.setFont(app.custom.bodyFont);
			g.setColor(0, 0, 0);
			// Line i sits (body font height + margin) * i below yoffset; e.g. height 14 and margin
			// 4 put lines at +0, +18 and +36.
			g.drawString(
					lines[i],
					xoffset,
					yoffset + ((i == 0 ? 0
							: (app.custom.bodyFont.getHeight() + app.custom.margin)) * i),
					Graphics.LEFT | Graphics.TOP);
		}

		g.setFont(app.custom.softKeyFont);

		// soft key labels move to the side on landscape screens that support it
		if (ScreenUtil.hasSideSoftKeys()
				&& getHeight() < getWidth()) {
			g.setColor(0, 0, 0);
			g.drawString("Retry",getWidth() - 10, getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);

			g.setColor(228, 229, 230);
			// In landscape the box is painted in the background colour over the top-right corner
			// before the Exit label is drawn there.
			g.fillRect(getWidth() - 50, 0, 50, 27);

			g.setColor(0, 0, 0);
			g.drawString("Exit", getWidth() - 10, 2, Graphics.TOP | Graphics.RIGHT);

		} else {

			g.setColor(0, 0, 0);
			g.drawString("Retry", 10, getHeight() - 2,
					Graphics.BOTTOM | Graphics.LEFT);

			g.drawString("Exit", getWidth() - 10, getHeight() - 2,
					Graphics.BOTTOM | Graphics.RIGHT);

		}

	}

	public final void keyPressed(int keyCode) {

		if (keyCode == KEY_SELECT && active) {
			// Cleared before acting, so a second Retry press is ignored until active is set true
			// again.
			active = false;
			
			if(app.downloadReturnScreen != null)
			{
				app.display.setCurrent(app.downloadReturnScreen);
				
				return; 
			}
			
			app.firstLoad = true;
			app.fetchTopNews();
		} else if (keyCode == KEY_EXIT) {

			app.destroyApp(true);
		}

	}

	public final void pointerPressed(int x, int y) {

	}
}
