/*
 * Full-screen canvas for choosing whether news shows a header image, with today's date,
 * TextRenderer text and a soft-key pop-up menu. With the menu closed, left and right move
 * imgOptionIndex between 0 and 1, and the toggle image follows it. The right soft key then copies
 * the choice to app.newsDetail.hasHeaderImage and stores it as an IMAGE_ record in
 * app.custom.settingsStore. If no record exists, one is added and app.fetchTopNews runs; otherwise
 * the record is updated and app.newsHome is shown. With the menu open, up and down move
 * menuItemIndex over 0..2, and select or fire opens app.helpScr, closes the menu or exits.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class SetupScreen extends Canvas {
	private static int KEY_UP = -1; // up arrow
	private static int KEY_DOWN = -2; // down arrow
	private static int KEY_LEFT = -3; // left arrow
	private static int KEY_RIGHT = -4; // right arrow
	private static int KEY_FIRE = -5; // fire

	private static int KEY_MENU = -6; // left soft key: open menu, select
	private static int KEY_BACK = -7; // right soft key: close menu, apply setting

	private root app;

	/**
	 * True while the pop-up menu is shown; keyPressed uses it to route keys to the menu or the
	 * image toggle, and paint uses it to pick the overlay and soft-key labels.
	 */
	private boolean bMenuVisible = false;

	/**
	 * Highlighted menu entry, kept in 0..2: 0 opens help, 1 closes the menu and 2 exits. It is not
	 * reset on close, so the menu reopens on the same entry.
	 */
	private int menuItemIndex = 0;

	/**
	 * Overlay pixel buffer sized width*height from the canvas at the first menu paint and reused
	 * on later paints.
	 */
	private int[] colorRGB;

	/**
	 * Index 0 pairs with the toggle-on image and enabling header images; index 1 pairs with
	 * toggle-off and disabling them.
	 */
	private String[] imgOptions = { "\u2021`Lyb", "e\u00dc" };

	/**
	 * Current choice, 0 or 1; it starts at 0, so the toggle shows on unless another class changes
	 * it.
	 */
	int imgOptionIndex = 0;

	private int lastSelectedIdx = 0;

	/**
	 * Twelve labels indexed directly by Calendar.MONTH (0..11), so their order must follow the
	 * calendar months.
	 */
	private String[] monthArr = { "Rvbyqvwi", "\u2021de\u00aa\u00e6qvwi", "gvP\u00a9", "Gwc\u00aaj",
			"\u2021g", "Ryb", "RyjvB", "AMv\u00f7", "\u2021m\u2021\u00de\u00a4^i", "A\u2021\u00b1vei",
			"b\u2021f\u00a4^i", "wW\u2021m\u00a4^i" };
	private int curState = 0;

	public SetupScreen(root app) {
		// Header and soft-key text use the app's shared headerFormatter, while body text gets its
		// own TextRenderer tinted grey.
		tfoNews = app.headerFormatter;
		tfoVideo = new TextRenderer(10); 
		tfoVideo.setColor(50,52,51); 
		System.gc (); 
		setFullScreenMode(true);
		this.app = app;
		bMenuVisible = false;

		Calendar myCal ;
		Date now = new Date();
		myCal = Calendar.getInstance();
		myCal.setTime(now);
		
		// The date is read once here, so the screen keeps showing the day on which it was created.
		curMonth = myCal.get(Calendar.MONTH);
		curYear = myCal.get(Calendar.YEAR);
		curDay = myCal.get(Calendar.DAY_OF_MONTH);
		
		curState = 0;

	}

	/**
	 * Filled from Calendar in the constructor and read only when paint builds the date string.
	 */
	private int curMonth;
	private int curDay;
	private int curYear; 
	
	private TextRenderer tfoVideo; 
	private TextRenderer tfoNews;
	 
	protected final void paint(Graphics g) {
		
		tfoVideo.setText("c\u00d6_g Av\u2021jv \u2021gvevBj ms\u2021hRbwU e\u00a8envi Kivi Rb\u00a8 ab\u00a8ev` | Avcwb G\u00a8vcwj\u2021Kk\u2021bi g~j cvZv n\u2021Z me\u00a9\u2021kl Lei \u00b8\u2021jv Rvb\u2021Z cv\u2021eb, GR\u2021b\u00a8 Avcbv\u2021K \u2020gvevB\u2021ji Dc\u2021ii ev wb\u2021Pi \u2021evZvg Pvc\u2021Z n\u2021e | \u2020gvevB\u2021ji ev w`\u2021Ki I Wvb w`\u2021Ki \u2020evZvg \u2020P\u2021c Avcwb Le\u2021ii aib wba\u00a9vib Ki\u2021Z cvi\u2021eb | GQvov wb\u2021Pi \u00d5AviI msev`\u00d5 wjwLZ \u00af\u2019v\u2021b \u2020P\u2021c Avcwb GKB ai\u2021bi msev` \u00b8\u2021jv cv\u2021eb | "
				, getWidth() - 20);

		g.setColor(228, 229, 230);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(212, 213, 215);
		g.fillRect(0, 0, getWidth(), 30);

	    g.drawImage(app.custom.logoImage, 5, 15, Graphics.LEFT
				| Graphics.VCENTER);

		g.setColor(170, 170, 170);
		
		 // Anchor for the option box; e.g. height 320 gives 101, and the 45 px rounded box spans y
		 // 87..132.
		 int myMsgHeader=getHeight() / 3 - 5; 
		 
		 g.fillRoundRect(5,myMsgHeader-14,getWidth()-10,45, 10, 10);
		 
		 tfoVideo.drawString("msev\u2021`i mv\u2021_ Qwe ", 15, myMsgHeader, g); 
		 tfoVideo.drawString(imgOptions[1], getWidth()-15-tfoVideo.stringWidth(imgOptions[1]), myMsgHeader, g);
		 		 
		// The option-0 label ends 8 px left of the toggle image, whose right edge sits at width -
		// 42.
		tfoVideo.drawString(imgOptions[0], getWidth()-10-35-app.custom.toggleOnImage.getWidth()-5-tfoVideo.stringWidth(imgOptions[0]),getHeight() / 3 - 5,g);
						// The toggle image follows imgOptionIndex: on for 0, off for 1.
						if (imgOptionIndex == 0)
							g.drawImage(app.custom.toggleOnImage, getWidth()-10-32,
									getHeight() / 3 + 2 - 8,
									Graphics.TOP | Graphics.RIGHT);
						else
							g.drawImage(app.custom.toggleOffImage, getWidth()-10-32,
									getHeight() / 3 + 2 - 8,
									Graphics.TOP | Graphics.RIGHT);
		
		tfoVideo.setText("msev\u2021`i mv\u2021_ Qwe \u2020`Lvq Avcbvi AvwZwi\u00b3 B\u203aUvi\u2021bU e\u00a8envi n\u2021e |", getWidth() - 20);
		
		// The paragraph starts 60 px below the box top, i.e. 15 px under the 45 px box.
		tfoVideo.drawText(10, myMsgHeader-14+50
				+10, getHeight(), 0, g); 

		g.setClip(0, 0, getWidth(), getHeight());
		
		if (bMenuVisible == false) {

			// soft key labels move to the side on landscape screens that support it
			if (ScreenUtil.hasSideSoftKeys() && getHeight() < getWidth()) {
				g.setClip(0, 0, getWidth(), getHeight());

				// The date's x position also subtracts the top-right label width plus 15, so the
				// date stays clear of the soft-key box drawn there.
				String dateString = new StringBuffer()
						.append(curDay).append(" ").append(monthArr[curMonth])
						.append(" ").append(curYear).toString();
				tfoVideo.drawString(dateString, getWidth() - tfoNews.stringWidth(dateString) - 5
						- tfoNews.stringWidth("wba\u00a9vib") - 15, 10, g);

				g.setColor(120, 122, 121);
				g.fillRect(0, getHeight() - 27, getWidth(), 27);

				tfoNews.drawString("\u2020gby", getWidth() - tfoNews.stringWidth("\u2020gby") - 10,
						getHeight() - 22, g);

				g.setColor(120, 122, 121);
				// The box is 15 px wider than the label it backs and is measured from the same
				// string, so it fits any label width.
				g.fillRect(getWidth() - tfoNews.stringWidth("wba\u00a9vib") - 15, 0,
						tfoNews.stringWidth("wba\u00a9vib") + 15, 27);
				tfoNews.drawString("wba\u00a9vib", getWidth() - tfoNews.stringWidth("wba\u00a9vib") - 10, 5, g);

			} else {
				g.setClip(0, 0, getWidth(), getHeight());

				String dateString = new StringBuffer()
						.append(curDay).append(" ").append(monthArr[curMonth])
						.append(" ").append(curYear).toString();
				tfoVideo.drawString(dateString, getWidth() - tfoNews.stringWidth(dateString) - 5, 10, g);

				g.setClip(0, 0, getWidth(), getHeight());

				g.setColor(120, 122, 121);
				g.fillRect(0, getHeight() - 27, getWidth(), 27);

				tfoNews.drawString("\u2020gby", 10, getHeight() - 22, g);

				tfoNews.drawString("wba\u00a9vib", getWidth() - tfoNews.stringWidth("wba\u00a9vib") - 10,
						getHeight() - 22, g);

			}

		}

		if (bMenuVisible == true) {
			// Allocated lazily, only when the menu first shows.
			if (colorRGB == null) {
				colorRGB = new int[getWidth() * getHeight()];
			}

			// semi-transparent black overlay behind the menu
			// Refilled on every paint before drawRGB blends it, with alpha processing on.
			for (int i = 0; i < colorRGB.length; i++) {
				// 0x7f000000 is ARGB black with alpha 127, roughly half opacity.
				colorRGB[i] = 0x7f000000;
			}

			g.drawRGB(colorRGB, 0, getWidth(), 0, 0, getWidth(), getHeight(), true);
			g.drawRect(0, 0, getWidth(), getHeight());

			g.setColor(64, 64, 66);
			// Fixed 160 px dark column behind the menu panel, not scaled to the screen width.
			g.fillRect(0, 0, 160, getHeight());

			g.fillRect(0, getHeight() - 27, getWidth(), 27);

			// Cursor rows are 30 px apart from height/4 + 40, two pixels above the labels drawn at
			// +42, +72 and +102.
			if (menuItemIndex == 0) {
				g.drawImage(app.custom.menuCursorImage, 25, getHeight() / 4 + 40,
						Graphics.TOP | Graphics.LEFT);
			} else if (menuItemIndex == 1) {
				g.drawImage(app.custom.menuCursorImage, 25, getHeight() / 4 + 70,
						Graphics.TOP | Graphics.LEFT);
			} else if (menuItemIndex == 2) {
				g.drawImage(app.custom.menuCursorImage, 25, getHeight() / 4 + 100,
						Graphics.TOP | Graphics.LEFT);
			}

			g.drawImage(app.custom.menuPanelImage, 0, getHeight() / 4,
					Graphics.TOP | Graphics.LEFT);

			// Labels are centred on the panel image width, not the screen width.
			tfoNews.drawString("mvnvh\u00a8", app.custom.menuPanelImage.getWidth() / 2
					- (tfoNews.stringWidth("mvnvh\u00a8") / 2), getHeight() / 4 + 42, g);
			tfoNews.drawString("\u2021mwUsm", app.custom.menuPanelImage.getWidth() / 2
					- ((tfoNews.stringWidth("\u2021mwUsm")) / 2), getHeight() / 4 + 72, g);
			tfoNews.drawString("evwni", app.custom.menuPanelImage.getWidth() / 2
					- ((tfoNews.stringWidth("evwni")) / 2), getHeight() / 4 + 102, g);

			// Menu version of the soft-key bar: same layout as the closed state, with different
			// labels and the darker menu colour.
			if (ScreenUtil.hasSideSoftKeys() && getHeight() < getWidth()) {
				g.setClip(0, 0, getWidth(), getHeight());

				String dateString = new StringBuffer()
						.append(curDay).append(" ").append(monthArr[curMonth])
						.append(" ").append(curYear).toString();
				tfoVideo.drawString(dateString, getWidth() - tfoNews.stringWidth(dateString) - 5
						- tfoNews.stringWidth("wbe\u00a9vPb") - 15, 10, g);

				g.setColor(64, 64, 66);
				g.fillRect(0, getHeight() - 27, getWidth(), 27);

				tfoNews.drawString("wbe\u00a9vPb", getWidth() - tfoNews.stringWidth("wbe\u00a9vPb") - 10,
						getHeight() - 22, g);

				g.setColor(64, 64, 66);
				g.fillRect(getWidth() - tfoNews.stringWidth("evwZj") - 15, 0,
						tfoNews.stringWidth("evwZj") + 15, 27);
				tfoNews.drawString("evwZj", getWidth() - tfoNews.stringWidth("evwZj") - 10, 5, g);

			} else {
				g.setClip(0, 0, getWidth(), getHeight());

				String dateString = new StringBuffer()
						.append(curDay).append(" ").append(monthArr[curMonth])
						.append(" ").append(curYear).toString();
				tfoVideo.drawString(dateString, getWidth() - tfoNews.stringWidth(dateString) - 5, 10, g);

				g.setColor(64, 64, 66);
				g.fillRect(0, getHeight() - 27, getWidth(), 27);

				tfoNews.drawString("wbe\u00a9vPb", 10, getHeight() - 22, g);

				tfoNews.drawString("evwZj", getWidth() - tfoNews.stringWidth("evwZj") - 10,
						getHeight() - 22, g);

			}

		}
		
	}

	public final void keyReleased(int keyCode) {

	}

	public final void keyPressed(int keyCode) {
		
		// Branches are tested in order, so with the menu closed KEY_MENU opens it here; the select
		// branches below apply only when bMenuVisible is already true.
		if (keyCode == KEY_MENU && bMenuVisible == false) { // open menu
			bMenuVisible = true;

		} else if (keyCode == KEY_BACK && bMenuVisible == true) { // close menu
			bMenuVisible = false;

		} else if (keyCode == KEY_BACK && bMenuVisible == false) { // apply image setting
			 			
			if(imgOptionIndex == 0) {
				app.newsDetail.hasHeaderImage = true;
			}
			else {
				app.newsDetail.hasHeaderImage = false;
			}

			// no stored setting yet means this is the first start
			if (app.custom.findRecord("IMAGE_", app.custom.settingsStore) == 0) {				
				// Stored text is IMAGE_ENABLE for index 0 and IMAGE_DISABLE for index 1, both
				// starting with the IMAGE_ key the lookup passes.
				String profileName = imgOptionIndex == 0 ? "ENABLE" : "DISABLE";
				app.custom.addRecord("IMAGE_" + profileName, app.custom.settingsStore);
				System.out.println("FIRST BOOT");
				// On first start the flow continues by fetching top news instead of showing
				// app.newsHome.
				app.fetchTopNews();
			} else {
				String profileName = imgOptionIndex == 0 ? "ENABLE" : "DISABLE";
				// findRecord is called again to get the id that updateRecord overwrites.
				app.custom.updateRecord(app.custom.findRecord("IMAGE_", app.custom.settingsStore),
						"IMAGE_" + profileName, app.custom.settingsStore);
				app.display.setCurrent(app.newsHome);
			}
			

		} else if (keyCode == KEY_RIGHT && bMenuVisible == false) {

			// A bound of length - 2 caps the index at 1 with two options: from 0 it steps to 1,
			// and from 1 it stays.
			if (imgOptionIndex <= imgOptions.length - 2) {
				imgOptionIndex++;
			}

		} else if (keyCode == KEY_LEFT && bMenuVisible == false) {

			if (imgOptionIndex > 0) {
				imgOptionIndex--;
			}

		} else if ((keyCode == KEY_MENU || keyCode == KEY_FIRE)
				&& menuItemIndex == 2 && bMenuVisible) { // select > exit
			app.destroyApp(true);

		} else if ((keyCode == KEY_MENU || keyCode == KEY_FIRE)
				&& menuItemIndex == 1 && bMenuVisible) { // select > close menu
			bMenuVisible = false;

		} else if ((keyCode == KEY_MENU || keyCode == KEY_FIRE)
				&& menuItemIndex == 0 && bMenuVisible) { // select > help
			// Records this screen in app.downloadReturnScreen, the same field RetryScreen's Retry
			// returns to, before help is shown.
			app.downloadReturnScreen = this; 
			
			// The menu is closed before switching, so this screen shows its normal state when it
			// is displayed again.
			bMenuVisible = false; 
			app.display.setCurrent(app.helpScr);
		} else if (keyCode == KEY_UP && bMenuVisible) {
			if (menuItemIndex > 0) {
				menuItemIndex--;
			}
		} else if (keyCode == KEY_DOWN && bMenuVisible) {
			// The menu has three entries, so the index stops at 2.
			if (menuItemIndex < 2) {
				menuItemIndex++;
			}

		}

		// Every key press ends in a repaint request on this canvas, whether or not a branch
		// matched.
		repaint();
	}

}
