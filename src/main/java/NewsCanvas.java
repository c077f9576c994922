/*
 * Draws a full-screen news browser with a logo header, a horizontal strip of category buttons, a
 * list of headline rows for the chosen category, a date label and a soft-key bar, and an optional
 * dimmed menu overlay. keyPressed changes the shared selection state (showMenu, menuIndex,
 * selectedCategory, categoryOffset, selectedRow, itemOffset) and then calls repaint, while paint
 * reads that state. keyPressed's scrolling bounds use visibleCount and visibleRows, which only
 * paint computes, so they depend on an earlier paint. Headlines come from the midlet's NewsData
 * and NewsId tables, indexed by absolute category and row, and Fire on a row asks the midlet for
 * either a sub-category or an article download.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class NewsCanvas extends Canvas {

    /**
     * keyPressed compares its raw key code directly with these fixed values; getGameAction is not
     * used anywhere here.
     */
    private static int keyUp = -1;
    private static int keyDown = -2;
    private static int keyLeft = -3;
    private static int keyRight = -4;
    private static int keyFire = -5;
    private static int keySoftLeft = -6;
    private static int keySoftRight = -7;
    /**
     * Source of the renderers, images, NewsCatagory/NewsData/NewsId tables, the Display and the
     * other screens this canvas switches to.
     */
    private root midlet;
    /**
     * Switches both paint and keyPressed between list mode and menu mode.
     */
    private boolean showMenu = false;
    /**
     * Kept within 0..2 by keyPressed: 0 shows helpScr, 1 shows setting, 2 calls destroyApp.
     */
    private int menuIndex = 0;
    /**
     * Sized from the canvas size on the first menu paint and kept after that.
     */
    private int[] dimBuffer;

    /**
     * Indexed directly by Calendar.MONTH, which counts from 0, so the twelve entries must stay in
     * calendar month order.
     */
    private String[] monthNames =
        { "Rvbyqvwi", "\u2021de\u00aa\u00e6qvwi", "gvP\u00a9", "Gwc\u00aaj", "\u2021g", "Ryb",
                "RyjvB", "AMv\u00f7", "\u2021m\u2021\u00de\u00a4^i", "A\u2021\u00b1vei", "b\u2021f\u00a4^i",
                "wW\u2021m\u00a4^i" };

    /**
     * Set once in the constructor, so the date shown does not advance while the canvas stays
     * alive.
     */
    private int day, month, year;

    public NewsCanvas(root midlet) {
        String[] dayNames = { "", "iweevi", "\u2021mvgevi", "g\u00bdjevi", "eyaevi", "e\u2026n\u00af\u00fawZevi",
                "\u00ef\u00b5evi", "kwbevi" };
        // textRenderer draws the category labels, menu entries and soft-key labels, and measures
        // every width; wrapRenderer draws the wrapped headlines and the date.
        textRenderer = midlet.headerFormatter;
        wrapRenderer = midlet.textFormatter;
        System.gc();

        // Full-screen mode gives paint the whole display, including the bottom 27 px used for the
        // drawn soft-key bar.
        this.setFullScreenMode(true);
        this.midlet = midlet;
        showMenu = false;

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Stored 0-based, matching the monthNames index.
        this.month = calendar.get(Calendar.MONTH);
        this.year = calendar.get(Calendar.YEAR);
        this.day = calendar.get(Calendar.DATE);

    }

    protected final void paint(Graphics g) {
        // Set background screen color
        g.setColor(228, 229, 230);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        {
            // A 30 px header with the logo centred vertically at y 15, then the 28 px category
            // strip from y 31 to 58.
            g.setColor(212, 213, 215);
            g.fillRect(0, 0, this.getWidth(), 30);
            g.drawImage(midlet.custom.logoImage, 5, 15, Graphics.VCENTER
                    | Graphics.LEFT);
            g.setColor(140, 142, 141);
            g.fillRect(0, 31, this.getWidth(), 28);

        }
        // Nothing in this class sets needsLayout back to true, so visibleCount is worked out on
        // the first paint only and is not recomputed when categoryOffset changes.
        if (needsLayout) {
            int widthSum;
            // checking visible categories
            widthSum = 20
                    + textRenderer
                            .stringWidth(midlet.NewsCatagory[categoryOffset]);

            // visibleCount becomes the first j whose running width reaches the screen width minus
            // 20, or the number of categories when all of them are counted first.
            for (int j = 1; j <= midlet.NewsCatagory.length; j++) {
                if (j > 0) {
                    widthSum += textRenderer
                            .stringWidth(midlet.NewsCatagory[j - 1])
                            + (3 * 4); //space between buttons..
                }
                // Example on a 240 px screen (limit 220) with label widths 60, 50, 70 and offset
                // 0: start 20+60=80, j=1 adds 72 to 152, j=2 adds 62 to 214, and j=3 equals the
                // length, so visibleCount=3.
                if (widthSum >= this.getWidth() - 20 || j == midlet.NewsCatagory.length) {
                    visibleCount = j;
                    break;
                }
            }
            needsLayout = false;
        }

        // centre the visible category buttons on the screen
        {
            int w;
            w = 0;

            // Each button is its text width plus a 12 px gap; the gap after the last button is
            // taken off below so the group centres on the text itself.
            for (int j = categoryOffset; j < (categoryOffset + visibleCount); j++) {
                w += (textRenderer.stringWidth(midlet.NewsCatagory[j]) + (3 * 4));
            }
            w = w - 12;
            System.out.println(w + "<<WIDTH");
            int x_width = 0;

            int startpoint;
            // Example: width 240 and w 180 give a start of 120-90=30.
            startpoint = ((this.getWidth()) / 2 - (w / 2));

            // selectedCategory is relative to categoryOffset, so it is compared with the visible
            // position j, not the absolute index; the highlight box reaches 5 px past the text on
            // each side.
            for (int j = 0; j < visibleCount; j++) {
                if (j == (selectedCategory)) {
                    g.setColor(14, 129, 170);

                    g.fillRoundRect(startpoint + x_width - 5, 34,
                            (textRenderer
                                    .stringWidth(midlet.NewsCatagory[j
                                            + categoryOffset]) + 10), 23, 6, 6);

                }

                x_width += (textRenderer
                        .stringWidth(midlet.NewsCatagory[j + categoryOffset]) + (3 * 4));

            }
            x_width = 0;
            startpoint = ((this.getWidth()) / 2 - (w / 2));

            // Repeats the same x accumulation as the highlight pass so each label lands on its own
            // highlight, which was drawn first so the text sits on top.
            for (int j = categoryOffset; j < (categoryOffset + visibleCount); j++) {
                textRenderer.drawText((midlet.NewsCatagory[j]), startpoint
                        + x_width, 38, g);
                x_width += (textRenderer.stringWidth(midlet.NewsCatagory[j]) + (3 * 4));

            }
            // Arrows are drawn over both ends of the strip after the labels.
            g.drawImage(midlet.custom.leftArrowImage, 0, 31, Graphics.TOP | Graphics.LEFT);
            g.drawImage(midlet.custom.rightArrowImage, this.getWidth(), 31,
                    Graphics.TOP | Graphics.RIGHT);

            if (midlet.addvertisement)
            {
                g.setColor(70, 70, 70);
                g.drawImage(midlet.custom.advertisementImage, 0, 59, Graphics.TOP
                        | Graphics.LEFT);

            }

        }

        {
            // With the advertisement, the list starts at y 100 with height-125 px available;
            // without it, the list moves up by the advertisement image height and gains that much
            // height.
            float addheight = 0;
            int yOffset = 0;

            if (midlet.addvertisement)
            {
                addheight = (this.getHeight() - 125);
                yOffset = 100;
            } else {
                addheight = (this.getHeight() - 125 + midlet.custom.advertisementImage
                        .getHeight());
                yOffset = 100;
                yOffset -= midlet.custom.advertisementImage.getHeight();
            }

            // Rows are 50 px apart and the leftover is split above and below; e.g. height 320 with
            // the advertisement: 195 px gives 3 rows, remainder 45, first row at 100+22=122.
            visibleRows = (int) (addheight / 50);
            int remainder = (int) (addheight - visibleRows * 50);

            int rowY = yOffset + (remainder / (2));

            if ((countEntries(midlet.NewsData, selectedCategory
                    + this.categoryOffset)) > 0) {
                for (int j = 0; j < visibleRows; j++) {
                    g.setColor(255, 255, 255);

                    if (selectedRow == j) {
                        g.setColor(170, 170, 170);
                    }
                    // Clipping to the 45 px box keeps wrapped text from spilling into the 5 px gap
                    // or the next row.
                    g.setClip(5, rowY + 1, this.getWidth() - 10, 45);

                    g.fillRoundRect(5, rowY + 1
                            , this.getWidth() - 10, 45, 10, 10);

                    // The row text is wrapped to the screen width less 80 px, leaving room for the
                    // margins and the arrow on the right.
                    wrapRenderer
                            .setText(
                                    midlet.NewsData[selectedCategory
                                            + this.categoryOffset][j
                                            + itemOffset],
                                    (this.getWidth() - 80)
                                    );
                    wrapRenderer
                            .drawText(
                                    15,
                                    rowY + 1 + 6,
                                    rowY + 1 + 6
                                            + 45,
                                    0, g);

                    // Rows holding this marker text get no arrow; keyPressed uses the same marker
                    // to open a sub-category instead of an article.
                    if (!midlet.NewsData[selectedCategory + this.categoryOffset][j
                            + itemOffset].equals("AviI msev` .. ")) {
                        g.setClip(this.getWidth()
                                - 20
                                - midlet.custom.rowArrowImage.getWidth(), rowY,
                                midlet.custom.rowArrowImage.getWidth() + 2
                                , 45);
                        g.drawImage(midlet.custom.rowArrowImage, this.getWidth() - 20,
                                rowY + 1 + 22, Graphics.VCENTER
                                | Graphics.RIGHT);
                    }
                    // Moves down only while a next entry exists; the first null ends the drawing
                    // loop.
                    if (midlet.NewsData[selectedCategory + this.categoryOffset][j
                            + itemOffset + 1] != null) {
                        rowY += 50;
                    } else
                        break;
                }
            }

            // Shrinks visibleRows to the entry count so keyPressed's down key cannot select past
            // the last drawn row when the list is shorter than the screen.
            if ((visibleRows) > (countEntries(midlet.NewsData, selectedCategory
                    + categoryOffset)))
                visibleRows = (countEntries(midlet.NewsData, selectedCategory
                        + categoryOffset));
        }

        //SOFTKEYS
        if (!showMenu) {
            // In landscape on devices with side soft keys the bottom label sits at the right edge,
            // otherwise at the left; both branches draw the same date at the top right.
            if (ScreenUtil.hasSideSoftKeys() && this.getHeight() < this.getWidth()) {
                g.setClip(0, 0, this.getWidth(), this.getHeight());

                // The date is right-aligned 5 px from the edge using textRenderer's width, though
                // wrapRenderer draws it.
                String datestring = day + " "
                        + monthNames[this.month] + " " + year;
                wrapRenderer.drawText(datestring, this.getWidth()
                        - textRenderer.stringWidth(datestring) - 5, 10, g);

                g.setColor(120, 122, 121);
                g.fillRect(0, this.getHeight() - 27, this.getWidth(), 27);

                textRenderer.drawText("\u2020gby", this.getWidth()
                        - textRenderer.stringWidth("\u2020gby") - 10, this
                        .getHeight()
                        - 22, g);
            } else {
                g.setClip(0, 0, this.getWidth(), this.getHeight());

                String datestring = day + " "
                        + monthNames[this.month] + " " + year;
                wrapRenderer.drawText(datestring, this.getWidth()
                        - textRenderer.stringWidth(datestring) - 5, 10, g);

                g.setColor(120, 122, 121);
                g.fillRect(0, this.getHeight() - 27, this.getWidth(), 27);

                textRenderer.drawText("\u2020gby", 10, this.getHeight() - 22, g);
            }
        }

        if (showMenu) {
            g.setClip(0, 0, this.getWidth(), this.getHeight());

            // semi-transparent overlay over the whole screen
            if (dimBuffer == null) {
                // One ARGB int per pixel of the canvas.
                dimBuffer = new int[this.getWidth() * this.getHeight()];
            }

            // Refilled on every menu paint with 0x7F alpha black, which drawRGB blends
            // (processAlpha true) to darken the list behind the menu by roughly half.
            for (int j = 0; j < dimBuffer.length; j++) {
                dimBuffer[j] = 0x7F000000;
            }

            g.drawRGB(dimBuffer, 0, this.getWidth(), 0, 0, this.getWidth(),
                    this.getHeight(), true);

            g.drawRect(0, 0, this.getWidth(), this.getHeight());

            g.setClip(0, 0, this.getWidth(), this.getHeight());
            g.setColor(64, 64, 66);
            // A 160 px panel down the left side plus a bottom bar, in the menu's darker grey.
            g.fillRect(0, 0, 160, this.getHeight());
            g.fillRect(0, this.getHeight() - 27, this.getWidth(), 27);

            // The cursor y is height/4 + 40 + 30*menuIndex, two pixels above each label drawn at
            // +42, +72 and +102.
            if (menuIndex == 0) {
                g.drawImage(midlet.custom.menuCursorImage, 25,
                        this.getHeight() / 4 + 40, Graphics.TOP
                                | Graphics.LEFT);
            } else if (menuIndex == 1) {
                g.drawImage(midlet.custom.menuCursorImage, 25, this.getHeight() / 4
                        + 70, Graphics.TOP | Graphics.LEFT);
            } else if (menuIndex == 2) {
                g.drawImage(midlet.custom.menuCursorImage, 25, this.getHeight() / 4
                        + 100, Graphics.TOP | Graphics.LEFT);
            }
            g.drawImage(midlet.custom.menuPanelImage, 0, this.getHeight() / 4,
                    Graphics.TOP | Graphics.LEFT);
            // Each menu label is centred on the width of the menu panel image.
            textRenderer.drawText("mvnvh\u00a8", (midlet.custom.menuPanelImage.getWidth() / 2)
                    - (textRenderer.stringWidth("mvnvh\u00a8") / 2), this
                    .getHeight()
                    / 4 + 42, g);
            textRenderer.drawText("\u2021mwUsm", (midlet.custom.menuPanelImage.getWidth() / 2)
                    - (textRenderer.stringWidth("\u2021mwUsm") / 2), this
                    .getHeight()
                    / 4 + 72, g);
            textRenderer.drawText("evwni", (midlet.custom.menuPanelImage.getWidth() / 2)
                    - (textRenderer.stringWidth("evwni") / 2), this
                    .getHeight()
                    / 4 + 102, g);

            // In landscape with side soft keys, one label goes bottom right and the other in a
            // dark box at the top right, so the date is moved left by that label's width plus 15
            // px to avoid it.
            if (ScreenUtil.hasSideSoftKeys() && this.getHeight() < this.getWidth()) {
                g.setClip(0, 0, this.getWidth(), this.getHeight());

                String datestring = day + " "
                        + monthNames[this.month] + " " + year;
                wrapRenderer
                        .drawText(
                                datestring,
                                (this.getWidth() - textRenderer
                                        .stringWidth(datestring)) - 5
                                        - textRenderer.stringWidth("wbe\u00a9vPb")
                                        - 15, 10, g);

                g.setColor(64, 64, 66);
                g.fillRect(0, this.getHeight() - 27, this.getWidth(), 27);

                textRenderer.drawText("wbe\u00a9vPb", this.getWidth()
                        - textRenderer.stringWidth("wbe\u00a9vPb") - 10, this
                        .getHeight()
                        - 22, g);

                g.setColor(64, 64, 66);

                g.fillRect(this.getWidth() - textRenderer.stringWidth("evwZj")
                        - 15, 0, textRenderer.stringWidth("evwZj") + 15, 27);

                textRenderer.drawText("evwZj", this.getWidth()
                        - textRenderer.stringWidth("evwZj") - 10, 5, g);
            }

            else {
                g.setClip(0, 0, this.getWidth(), this.getHeight());

                String datestring = day + " "
                        + monthNames[this.month] + " " + year;

                wrapRenderer.drawText(datestring, this.getWidth()
                        - textRenderer.stringWidth(datestring) - 5, 10, g);

                g.setColor(64, 64, 66);
                g.fillRect(0, this.getHeight() - 27, this.getWidth(), 27);

                textRenderer.drawText("wbe\u00a9vPb", 10, this.getHeight() - 22, g);
                textRenderer.drawText("evwZj", this.getWidth()
                        - textRenderer.stringWidth("evwZj") - 10, this
                        .getHeight()
                        - 22, g);
            }
        }

        // Drawn last, so the footer sits at the bottom centre above the list, the soft-key bar and
        // the menu overlay.
        g.drawImage( midlet.custom.footerImage,  this.getWidth()/2, this.getHeight(), Graphics.HCENTER | Graphics.BOTTOM );

    }

    /**
     * Only the first matching branch runs per press; left soft key with the menu closed opens it
     * before the menu-selection branches are checked, so one press never both opens and activates
     * an entry.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == keySoftLeft && !showMenu) {
            showMenu = true;
        }

        else if (keyCode == keySoftRight && showMenu) {
            showMenu = false;
        }

        else if ((keyCode == keySoftLeft || keyCode == keyFire)
                && menuIndex == 2 && showMenu) {
            midlet.destroyApp(true);
        }

        else if ((keyCode == keySoftLeft || keyCode == keyFire)
                && menuIndex == 1 && showMenu) {
            showMenu = false;
            this.midlet.display.setCurrent(midlet.setting);
        } else if ((keyCode == keySoftLeft || keyCode == keyFire)
                && menuIndex == 0 && showMenu) {
            // downloadReturnScreen is set to this canvas before helpScr is shown.
            midlet.downloadReturnScreen = this;
            showMenu = false;
            this.midlet.display.setCurrent(midlet.helpScr);
        } else if (keyCode == keyUp && showMenu) {
            if (menuIndex > 0)
                menuIndex--;
        } else if (keyCode == keyDown && showMenu) {
            if (menuIndex < 2)
                menuIndex++;
        } else if (keyCode == keyRight && !showMenu) {

            // Right moves the highlight inside the visible buttons; at the last one it scrolls the
            // strip while offset+visibleCount stays within the list, e.g. 6 categories and 3
            // visible allow offsets 0 to 3.
            if (selectedCategory < this.visibleCount - 1) {
                selectedCategory++;
            } else {

                if (midlet.NewsCatagory.length > this.visibleCount) {
                    if (this.visibleCount + this.categoryOffset < midlet.NewsCatagory.length)
                        categoryOffset++;
                }

            }
            // A category change restarts the headline list at its first row.
            itemOffset = 0;
            selectedRow = 0;
        } else if (keyCode == keyLeft && !showMenu) {

            if (selectedCategory > 0) {
                selectedCategory--;
            } else {
                if (this.categoryOffset > 0) {
                    this.categoryOffset--;
                }
            }
            itemOffset = 0;
            selectedRow = 0;
        } else if (keyCode == keyDown && !showMenu) {
            // Down moves the selection inside the visible rows, then scrolls while
            // visibleRows+itemOffset <= count-1; e.g. 5 entries and 3 rows allow itemOffset up to
            // 2, so the last row shown is entry 4.
            if (selectedRow < visibleRows - 1)
                selectedRow++;
            else
            // scroll down
            {
                if ((visibleRows + itemOffset) <= (countEntries(midlet.NewsData, selectedCategory
                        + categoryOffset) - 1)) {
                    itemOffset++;
                }
            }
        }

        else if (keyCode == keyUp && !showMenu) {
            if (selectedRow > 0)
                selectedRow--;
            else
            // scroll up
            {
                // Up scrolls the list only once the selection is already on the top visible row.
                if (itemOffset > 0)
                    itemOffset--;
            }
        }

        else if (keyCode == keyFire && !showMenu
                && countEntries(midlet.NewsData, selectedCategory + categoryOffset) > 0) {

            // The same marker text decides between a sub-category download and an article download
            // by NewsId; a category without entries has nothing to open.
            if (midlet.NewsData[selectedCategory + categoryOffset][selectedRow
                    + itemOffset].equals("AviI msev` .. ")) {
                // The flag is set before the request so the midlet knows a sub-category download
                // is in progress.
                midlet.downloadingSubNews = true;
                midlet.initiateSubNewsCatagory(selectedCategory
                        + categoryOffset);
            } else {
                midlet.downloadingNews = true;
                // Resets the article view's scroll so the new article opens at its top.
                midlet.newsDetail.textScroll = 0;
                midlet.initiateNewsDownload(this, midlet.NewsId[selectedCategory
                        + categoryOffset][selectedRow + itemOffset]);
            }

        }

        // Repaints after every press, whether or not a branch matched.
        this.repaint();

    }

    /**
     * selectedCategory and selectedRow are relative to categoryOffset and itemOffset; the data
     * indices are always the sums.
     */
    private int selectedCategory, visibleRows, itemOffset, selectedRow;
    private int categoryOffset = 0, visibleCount = 0;
    /**
     * Taken from the midlet in the constructor.
     */
    private TextRenderer textRenderer, wrapRenderer;

    private boolean needsLayout = true;

    // number of non-null entries in the given row, 0 if the row is missing
    private static int countEntries(String[][] data, int category) {
        int count = 0;
        try {
            // Counting stops at the first null even if later slots hold text, matching how paint
            // stops drawing rows.
            for (int j = 0; ((j < data[category].length) && (data[category][j] != null)); j++) {
                count++;

            }
        } catch (Exception e) {

        }
        // Any exception, such as a null table or an out-of-range category, leaves the count
        // reached so far.
        return count;

    }

    /**
     * Key releases are ignored; every action happens on press.
     */
    public final void keyReleased(int keyCode) {
    }
}
