/*
 * Draws a full-screen news browser and changes what it shows in response to key presses. The
 * screen has a logo bar, a row of category labels that scrolls sideways, a list of entries for the
 * highlighted category, a date, and soft-key labels. When the menu is open, a translucent overlay
 * and a three-item menu are drawn on top. keyPressed only updates the selection, scroll and menu
 * fields and then calls repaint; paint reads those fields and also writes visibleCount and
 * visibleRows, which the arrow-key handling then depends on. The list text comes from the midlet's
 * SubNewsCatagory and SubNewsData arrays, and the ID of an opened entry comes from SubNewsID,
 * indexed the same way.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class NewsCanvas2 extends Canvas {

	/**
	 * Raw key codes that keyPressed compares directly with its argument; game actions are not
	 * used.
	 */
	private static int keyUp = -1;
	private static int keyDown = -2;
	private static int keyLeft = -3;
	private static int keyRight = -4;
	private static int keyFire = -5;
	private static int keySoftLeft = -6;
	private static int keySoftRight = -7;

	private root midlet;


	/**
	 * While true, the arrow keys, fire and the soft keys act on the menu and not on the news list.
	 */
	private boolean menuOpen = false;
	/**
	 * Menu cursor position, kept between 0 and 2 by the up and down keys.
	 */
	private int menuIndex = 0;

	/**
	 * ARGB buffer for the dimming overlay, allocated at screen size the first time the menu is
	 * drawn and reused after that.
	 */
	private int[] overlayPixels;

	/**
	 * Indexed by Calendar.MONTH, which counts from 0, so there are twelve entries.
	 */
	private String[] monthNames = {"Rvbyqvwi", "\u2021de\u00aa\u00e6qvwi", "gvP\u00a9", "Gwc\u00aaj", "\u2021g", "Ryb",
			"RyjvB", "AMv\u00f7", "\u2021m\u2021\u00de\u00a4^i", "A\u2021\u00b1vei", "b\u2021f\u00a4^i",
			"wW\u2021m\u00a4^i"};

	/**
	 * visibleCount and categoryOffset describe the window of category labels shown;
	 * selectedCategoryIndex is relative to that window. visibleRows, itemOffset and selectedRow do
	 * the same for list rows.
	 */
	int visibleCount = 0;
	int categoryOffset = 0;
	int selectedCategoryIndex = 0;
	int visibleRows = 0;
	int itemOffset = 0;
	int selectedRow = 0;

	private TextRenderer fontRenderer;
	private TextRenderer textRenderer;

	/**
	 * Set true at creation and cleared after the first label layout, so visibleCount is measured
	 * only once.
	 */
	boolean needsLayout = true;

	private int year;
	private int month;
	private int day;

	public NewsCanvas2(root midlet) {
		String[] dayNames = {"", "iweevi", "\u2021mvgevi", "g\u00bdjevi", "eyaevi", "e\u2026n\u00af\u00fawZevi",
				"\u00ef\u00b5evi", "kwbevi"};
		fontRenderer = midlet.headerFormatter;
		textRenderer = midlet.textFormatter;
		System.gc();
		this.setFullScreenMode(true);
		this.midlet = midlet;


		this.menuOpen = false;
		// The date is read once here, so the shown date stays fixed while this canvas exists.
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		this.month = calendar.get(Calendar.MONTH);
		this.year = calendar.get(Calendar.YEAR);
		this.day = calendar.get(Calendar.DAY_OF_MONTH);
	}

	protected final void paint(Graphics g) {
		g.setColor(228, 229, 230);//Screen background
		g.fillRect(0, 0, getWidth(), getHeight());//Screen background
		//Logo bar
		g.setColor(212, 213, 215);
		g.fillRect(0, 0, getWidth(), 30);
		g.drawImage(midlet.custom.logoImage, 5, 15, Graphics.VCENTER | Graphics.LEFT);
		//Category menu
		//Menu Background
		g.setColor(140, 142, 141);

		g.fillRect(0, 31, getWidth(), 28);

		// Works out once how many category labels fit in one row, stopping when the running width
		// reaches the screen width minus 20 or all categories are counted.
		if (needsLayout) {
			if (midlet.SubNewsCatagory.length > 1) {
				// Worked example for a 240-pixel screen with labels 40, 50, 60 and 70 wide and
				// offset 0: the seed is 20+40=60. col 1 gives 112, col 2 gives 174, and col 3
				// gives 246, which reaches 220, so visibleCount is 3.
				int textWidth = 20 + fontRenderer.stringWidth(midlet.SubNewsCatagory[categoryOffset]);


				for (int col = 1; col <= midlet.SubNewsCatagory.length; col++) {
					//calculate categories width for one row.
					if (col > 0) {

						textWidth += fontRenderer.stringWidth(midlet.SubNewsCatagory[col - 1]) + 12;

						System.out.println(textWidth + "<<<");
					}
					if (textWidth >= getWidth() - 20 || col == midlet.SubNewsCatagory.length) {

						visibleCount = col;

						break;
					}
				}
			} else {
				visibleCount = 1;
			}
			needsLayout = false;
		}

		// Each label adds 12 pixels of gap, and the last gap is removed to get the centred width.
		// For labels 40 and 50 on 240 pixels: 114-12=102, so startX=120-51=69.
		int rowWidth = 0;
		for (int x = categoryOffset; x < categoryOffset + visibleCount; x++) {
			rowWidth += fontRenderer.stringWidth(midlet.SubNewsCatagory[x]) + 12;
		}
		int textWidth = rowWidth - 12;
		System.out.println(textWidth + "<<WIDTH");
		int offsetX = 0;
		int startX = (getWidth() / 2) - (textWidth / 2);


		for (int i = 0; i < visibleCount; i++) {
			if (i == selectedCategoryIndex) {
				g.setColor(14, 129, 170);


				// The highlight extends 5 pixels past each side of the label and sits inside the
				// grey bar, which runs from y=31 to y=59.
				g.fillRoundRect(startX + offsetX - 5, 34, fontRenderer.stringWidth(midlet.SubNewsCatagory[i + categoryOffset]) + 10, 23, 6, 6);
			}
			offsetX += fontRenderer.stringWidth(midlet.SubNewsCatagory[i + categoryOffset]) + 12;
		}

		int textX = 0;
		int labelStart = (getWidth() / 2) - (textWidth / 2);

		for (int cat = categoryOffset; cat < categoryOffset + visibleCount; cat++) {
			fontRenderer.drawText(midlet.SubNewsCatagory[cat], labelStart + textX, 38, g);
			textX += fontRenderer.stringWidth(midlet.SubNewsCatagory[cat]) + 12;
		}
		//Left and right arrows
		g.drawImage(midlet.custom.leftArrowImage, 0, 31, Graphics.TOP | Graphics.LEFT);
		g.drawImage(midlet.custom.rightArrowImage, getWidth(), 31, Graphics.TOP | Graphics.RIGHT);

		if (midlet.addvertisement) {
			g.setColor(70, 70, 70);//Gray Color
			g.drawImage(midlet.custom.advertisementImage, 0, 59, Graphics.TOP | Graphics.LEFT);//Advertisement
		}
		int rowY = 0;
		float availHeight = 0;
		int yOffset = 0;
		// Without the advert, the list starts higher and gains the advert image's height.
		if (midlet.addvertisement) {
			availHeight = getHeight() - 125;
			yOffset = 100;
		} else {
			availHeight = getHeight() - 125 + midlet.custom.advertisementImage.getHeight();
			yOffset = 100-midlet.custom.advertisementImage.getHeight();
		}
		
		// Rows are 50 pixels apart, and half of the leftover height is used as a top margin. With
		// a 320-pixel screen and the advert shown: 195/50 gives 3 rows, the leftover is 45, and
		// the first row is at y=122.
		int rowCount = visibleRows = (int)(availHeight / 50.0f);
		int heightRemainder = (int)(availHeight - rowCount * 50);
		rowY = yOffset + (heightRemainder / 2);

		try {
			int categoryIndex = selectedCategoryIndex + categoryOffset;
			int itemCount = countEntries(midlet.SubNewsData, categoryIndex);

			if (itemCount > 0) {
				for (int row = 0; row < rowCount; row++) {
					g.setColor(255, 255, 255);
					if (selectedRow == row) {
						g.setColor(170, 170, 170);
					}
					// Each card is clipped to its 45-pixel height, so wrapped text cannot spill
					// into the next row.
					g.setClip(5, rowY + 1, getWidth() - 10, 45);
					g.fillRoundRect(5, rowY + 1, getWidth() - 10, 45, 10, 10);
					textRenderer.setText(midlet.SubNewsData[selectedCategoryIndex + categoryOffset][row + itemOffset],
							(getWidth() - 80));
					int offsetText = rowY + 1 + 6;
					textRenderer.drawText(15, offsetText, offsetText + 45, 0, g);
					g.setClip(getWidth() - 20 - midlet.custom.rowArrowImage.getWidth(), rowY, midlet.custom.rowArrowImage.getWidth() + 2, 45);
					g.drawImage(midlet.custom.rowArrowImage, getWidth() - 20, rowY + 1 + 22, Graphics.VCENTER | Graphics.RIGHT);
					// Drawing stops after the last non-null entry. An index past the end of the
					// array throws, and the catch below ends the list drawing while the bars are
					// still painted.
					if (midlet.SubNewsData[selectedCategoryIndex + categoryOffset][row + itemOffset + 1] != null) {
						rowY += 50;
					} else {
						break;
					}
				}
			}
			// Limits visibleRows to the number of entries so the down key cannot move the
			// selection onto an empty row.
			if (visibleRows > countEntries(midlet.SubNewsData, selectedCategoryIndex + categoryOffset)) {
				visibleRows = countEntries(midlet.SubNewsData, selectedCategoryIndex + categoryOffset);
			}
		} catch (Exception e) {
		}
		if (!menuOpen) {

			// In landscape with side soft keys, the right-hand label moves to a bar at the top
			// right, and the date shifts left by that label's width plus 15.
			if (ScreenUtil.hasSideSoftKeys() && getHeight() < getWidth() && !menuOpen) {

				g.setClip(0, 0, getWidth(), getHeight());
				String dateString = day + " " + monthNames[month] + " " + year;
				textRenderer.drawText(dateString, getWidth() - fontRenderer.stringWidth(dateString) - 5 - fontRenderer.stringWidth("wba\u00a9vib") - 15, 10, g);
				g.setColor(64, 64, 66);//Gray Color
				g.fillRect(0, getHeight() - 27, getWidth(), 27);//Bottom menu bar

				fontRenderer.drawText("\u2020gby", getWidth() - fontRenderer.stringWidth("\u2020gby") - 10, getHeight() - 22, g);

				g.setColor(64, 64, 66);//Gray Color
				g.fillRect(getWidth() - fontRenderer.stringWidth("g~j cvZv") - 15, 0, fontRenderer.stringWidth("g~j cvZv") + 15, 27);//Top right bar

				fontRenderer.drawText("g~j cvZv", getWidth() - fontRenderer.stringWidth("g~j cvZv") - 10, 5, g);
			} else {
				g.setClip(0, 0, getWidth(), getHeight());
				String dateString = day + " " + monthNames[month] + " " + year;
				textRenderer.drawText(dateString, getWidth() - fontRenderer.stringWidth(dateString) - 5, 10, g);
				g.setColor(64, 64, 66);//Gray Color
				g.fillRect(0, getHeight() - 27, getWidth(), 27);//Bottom menu bar
				fontRenderer.drawText("\u2020gby", 10, getHeight() - 22, g);

				fontRenderer.drawText("g~j cvZv", getWidth() - fontRenderer.stringWidth("g~j cvZv") - 10, getHeight() - 22, g);
			}

		}

		if (menuOpen) {

			g.setClip(0, 0, getWidth(), getHeight());
			if (overlayPixels == null) {
				overlayPixels = new int[getWidth() * getHeight()];
			}

			for (int px = 0; px < overlayPixels.length; px++) {
				// 0x7F alpha gives roughly half-transparent black, and drawRGB blends it because
				// processAlpha is true.
				overlayPixels[px] = 0x7F000000;
			}
			g.drawRGB(overlayPixels, 0, getWidth(), 0, 0, getWidth(), getHeight(), true);
			g.drawRect(0, 0, getWidth(), getHeight());



			g.setColor(64, 64, 66);
			g.fillRect(0, 0, 160, getHeight());
			g.fillRect(0, getHeight() - 27, getWidth(), 27);//Bottom menu bar
			// The cursor steps 30 pixels per item, matching the label rows at +42, +72 and +102.
			if (menuIndex == 0) {

				g.drawImage(midlet.custom.menuCursorImage, 25, getHeight() / 4 + 40, Graphics.TOP | Graphics.LEFT);
			} else if (menuIndex == 1) {

				g.drawImage(midlet.custom.menuCursorImage, 25, getHeight() / 4 + 70, Graphics.TOP | Graphics.LEFT);
			} else if (menuIndex == 2) {

				g.drawImage(midlet.custom.menuCursorImage, 25, getHeight() / 4 + 100, Graphics.TOP | Graphics.LEFT);
			}
			g.drawImage(midlet.custom.menuPanelImage, 0, getHeight() / 4, Graphics.TOP | Graphics.LEFT);

			fontRenderer.drawText("mvnvh\u00a8", midlet.custom.menuPanelImage.getWidth() / 2 - fontRenderer.stringWidth("mvnvh\u00a8") / 2, getHeight() / 4 + 42, g);

			fontRenderer.drawText("\u2021mwUsm", midlet.custom.menuPanelImage.getWidth() / 2 - fontRenderer.stringWidth("\u2021mwUsm") / 2, getHeight() / 4 + 72, g);

			fontRenderer.drawText("evwni", midlet.custom.menuPanelImage.getWidth() / 2 - fontRenderer.stringWidth("evwni") / 2, getHeight() / 4 + 102, g);

			if (ScreenUtil.hasSideSoftKeys() && getHeight() < getWidth()) {
				g.setClip(0, 0, getWidth(), getHeight());

				String dateString2 = day + " " + monthNames[month] + " " + year;
				textRenderer.drawText(dateString2, getWidth() - fontRenderer.stringWidth(dateString2) - 5 - fontRenderer.stringWidth("wbe\u00a9vPb") - 15, 10, g);


				g.setColor(120, 122, 121);
				g.fillRect(0, getHeight() - 27, getWidth(), 27);
				fontRenderer.drawText("wbe\u00a9vPb", getWidth() - fontRenderer.stringWidth("wbe\u00a9vPb") - 10, getHeight() - 22, g);

				g.setColor(120, 122, 121);
				g.fillRect(getWidth() - fontRenderer.stringWidth("evwZj") - 15, 0, fontRenderer.stringWidth("evwZj") + 15, 27);
				fontRenderer.drawText("evwZj", getWidth() - fontRenderer.stringWidth("evwZj") - 10, 5, g);
			} else {

				g.setClip(0, 0, getWidth(), getHeight());
				String dateString2 = day + " " + monthNames[month] + " " + year;
				textRenderer.drawText(dateString2, getWidth() - fontRenderer.stringWidth(dateString2) - 5, 10, g);
				g.setColor(120, 122, 121);
				g.fillRect(0, getHeight() - 27, getWidth(), 27);//Bottom menu bar
				//LEFT Menu

				fontRenderer.drawText("wbe\u00a9vPb", 10, getHeight() - 22, g);
				//Right Menu
				fontRenderer.drawText("evwZj", getWidth() - fontRenderer.stringWidth("evwZj") - 10, getHeight() - 22, g);
			}
		}
		g.drawImage(midlet.custom.footerImage, getWidth() / 2, getHeight(), Graphics.BOTTOM | Graphics.HCENTER);






	}

	public final void keyPressed(int key) {

		// The order of these branches matters. The soft keys are checked against menuOpen first,
		// so the soft-left menu-item branches below can only run with the menu already open.
		if (key == keySoftRight && !menuOpen) {


			midlet.display.setCurrent(this.midlet.newsHome);

		} else if (key == keySoftLeft && !menuOpen) {//Left Soft Menu

			menuOpen = true;

		} else if (key == keySoftRight && menuOpen) {//Right Soft Menu closes the menu

			menuOpen = false;

		} else if (key == keySoftLeft && menuIndex == 2 && menuOpen || key == keyFire && menuIndex == 2 && menuOpen) {
			midlet.destroyApp(true);

		} else if (key == keySoftLeft && menuIndex == 1 && menuOpen || key == keyFire && menuIndex == 1 && menuOpen) {
			//Setting...
			menuOpen = false;
			midlet.display.setCurrent(midlet.setting);
		} else if (key == keySoftLeft && menuIndex == 0 && menuOpen || key == keyFire && menuIndex == 0 && menuOpen) {
			this.midlet.downloadReturnScreen = this;
			menuOpen = false;
			midlet.display.setCurrent(midlet.helpScr);
		} else if (key == keyUp && menuOpen) {
			if (menuIndex > 0) {
				menuIndex--;
			}
		} else if (key == keyDown && menuOpen) {
			if (menuIndex < 2) {
				menuIndex++;
			}
		} else if (key == keyRight && !menuOpen) {
			// Example with five categories, visibleCount 3 and the highlight on slot 2: the offset
			// goes to 1 and then 2, and stops when offset+3 reaches 5. The list scroll is reset
			// because the category changed.
			if (selectedCategoryIndex < visibleCount - 1) {
				selectedCategoryIndex++;
			} else if (midlet.SubNewsCatagory.length > visibleCount && visibleCount + categoryOffset < midlet.SubNewsCatagory.length) {
				categoryOffset++;
			}
			itemOffset = 0;
			selectedRow = 0;
		} else if (key == keyLeft && !menuOpen) {
			if (selectedCategoryIndex > 0) {
				selectedCategoryIndex--;
			} else if (categoryOffset > 0) {
				categoryOffset--;
			}
			itemOffset = 0;
			selectedRow = 0;
		} else if (key == keyDown && !menuOpen) {
			// visibleRows comes from the last paint. With 3 rows and 5 entries, selectedRow goes
			// from 0 to 2, then itemOffset goes to 1 and 2, and stops when 3+2 exceeds 4, the last
			// index.
			if (selectedRow < visibleRows - 1) {
				selectedRow++;
			} else if (visibleRows + itemOffset <= countEntries(midlet.SubNewsData,
					selectedCategoryIndex + categoryOffset) - 1) {
				itemOffset++;
			}
		} else if (key == keyUp && !menuOpen) {
			if (selectedRow > 0) {
				selectedRow--;
			} else if (itemOffset > 0) {
				itemOffset--;
			}
		} else if (key == keyFire && !menuOpen
				&& countEntries(midlet.SubNewsData, selectedCategoryIndex + categoryOffset) > 0) {
			// A section without entries has nothing to open.
			midlet.downloadReturnScreen = this;
			// The shown entry's ID is found from the window offsets plus the selected slot. The
			// detail screen's textScroll is set to 0 and downloadReturnScreen is set to this
			// canvas before the download starts.
			midlet.downloadingNews = true;
			midlet.newsDetail.textScroll = 0;
			midlet.initiateNewsDownload(this, midlet.SubNewsID[selectedCategoryIndex + categoryOffset][(selectedRow + itemOffset)]);

		}

		this.repaint();

	}

	/**
	 * Counts the leading non-null entries of one category row, so {"a","b",null,"d"} gives 2. A
	 * bad category index or a null row throws, which is caught, and the count so far (0) is
	 * returned.
	 */
	private static int countEntries(String[][] data, int category) {
		int count = 0;
		try {
			for (int i = 0; i < data[category].length && data[category][i] != null; i++) {
				count++;
			}
		} catch (Exception e) {
		}

		return count;
	}

	/**
	 * Key releases are ignored; all handling happens on press.
	 */
	public final void keyReleased(int key) {
	}
}
