/*
 * Shows one article page: a grey header box with the header renderer's text, a dark box for
 * itemLabel, an optional headerImage and the body text, with the date above and soft-key labels
 * below. The caller sets body, itemLabel, headerImage, hasHeaderImage and the renderers' text
 * before this canvas is shown. The left soft key opens a three-item overlay menu that dims the
 * page. In that menu keyPressed moves the selection and switches to help or settings, or exits.
 * With the menu closed, up and down move the page in 10-pixel steps and scroll the body lines.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HomeCanvas extends Canvas {

    /**
     * Supplies the shared renderers, the images, the display and the screens this canvas switches
     * to.
     */
    private root midlet;
    /**
     * Chooses between the normal soft-key bars and the dimmed overlay menu, and decides which
     * branch of keyPressed a key takes.
     */
    private boolean menuOpen = false;
    /**
     * Menu row 0, 1 or 2; it is not reset when the menu closes, so the menu reopens on the last
     * row chosen.
     */
    private int selectedItem = 0;
    private static int KEY_UP = -1;
    private static int KEY_DOWN = -2;
    private static int KEY_FIRE = -5;
    private static int KEY_LEFT_SOFT = -6;
    private static int KEY_RIGHT_SOFT = -7;
    /**
     * ARGB pixels for the dimming layer, allocated at the canvas size on the first menu paint and
     * reused after that.
     */
    private int[] dimBuffer;
    /**
     * The image is drawn only when hasHeaderImage is true and headerImage is non-null.
     */
    boolean hasHeaderImage;
    Image headerImage = null;
    private String[] days = {"", "iweevi", "\u2021mvgevi", "g\u00bdjevi",
        "eyaevi", "e\u2026n\u00af\u00fawZevi", "\u00ef\u00b5evi",
        "kwbevi"
    };
    /**
     * Indexed by the zero-based Calendar.MONTH value.
     */
    private String[] months = {"Rvbyqvwi", "\u2021de\u00aa\u00e6qvwi", "gvP\u00a9",
        "Gwc\u00aaj", "\u2021g", "Ryb",
        "RyjvB", "AMv\u00f7", "\u2021m\u2021\u00de\u00a4^i",
        "A\u2021\u00b1vei", "b\u2021f\u00a4^i",
        "wW\u2021m\u00a4^i"
    };
    /**
     * Only its length is read here, to decide whether the body text is drawn.
     */
    String body;
    String itemLabel;
    /**
     * First shown line; paint applies it to both the header text and the body text.
     */
    int textScroll = 0;
    /**
     * Pixels the page is shifted upward, 0 or a negative multiple of 10. It moves the header box,
     * the label and the image together.
     */
    private int verticalOffset = 0;
    /**
     * textRenderer is the midlet's headerFormatter, also used by AboutCanvas, and contentView is
     * its textFormatter, so each draws whatever text was last set on it.
     */
    private TextRenderer textRenderer,
    contentView;
    /**
     * Captured once in the constructor, so the date does not change while this canvas exists.
     */
    private int year, month, day;

    public HomeCanvas(root obj) {
        textRenderer = obj.headerFormatter;
        contentView = obj.textFormatter;
        System.gc();
        setFullScreenMode(true);
        midlet = obj;
        menuOpen = false;
        Date aDate = new Date();
        Calendar aCal = Calendar.getInstance();
        aCal.setTime(aDate);
        month = aCal.get(Calendar.MONTH);
        year = aCal.get(Calendar.YEAR);
        day = aCal.get(Calendar.DATE);
    }

    protected final void paint(Graphics g) {
//draw background and header bar

        g.setColor(0xe4e5e6);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0xD4D5D7);
        g.fillRect(0, 0, this.getWidth(), 30);
//draw title icon
        g.drawImage(midlet.custom.logoImage, 5, 15, Graphics.VCENTER | Graphics.LEFT);

//draw header box
        int contentY = 36, pageTop = contentY + verticalOffset;
        // Clips to the area below the top bar so a page shifted upward does not paint over the
        // logo; the bottom bars are painted later over anything that reaches them.
        g.setClip(0, 35, this.getWidth(), this.getHeight() - 25);
        g.setColor(0x787878);
        // The box height is 25 plus 14 per header line plus 8, for example 75 for 3 lines.
        g.fillRect(8, contentY + verticalOffset,
                getWidth() - 16, 25 + (textRenderer.getLineCount() * 14) + 8);
        // Header text starts 5 pixels inside the box and 2 below its top, with textScroll as its
        // first line.
        textRenderer.drawText(13, 2 + pageTop, getHeight() - 25, textScroll, g);

//draw item label box
        int statusY = (textRenderer.getLineCount()) * 14;
        // The label sits below the header text. For example, with 3 lines and no offset,
        // contentY = 42 + 15 + 36 = 93.
        contentY = statusY + 15 + pageTop;
        g.setClip(0, 35, this.getWidth(), this.getHeight() - 25);
        g.setColor(0x3C3C3C);
        // The label box starts 7 pixels above the text and is 16 wider than it. A 2-pixel rule in
        // the same dark colour follows 18 below the label's y.
        g.fillRect(8, contentY - 7, textRenderer.getStringWidth(itemLabel) + 16, 25);
        textRenderer.drawString(itemLabel, 13, contentY, g);
        g.fillRect(8, contentY + 18, getWidth() - 16, 2);

//draw content image
        contentY += 25;
        try {
            if (hasHeaderImage && headerImage != null) {
                g.drawImage(headerImage, 10, contentY, Graphics.LEFT | Graphics.TOP);
                contentY += headerImage.getHeight() + 5;
            }
        } catch (NullPointerException ignored) {
        }

//draw content box
        if (body.length() > 5) {
            contentView.drawText(10, contentY + 3, getHeight() - 25, textScroll, g);
        }
        if (!menuOpen) {

            // In landscape with side soft keys, the menu label sits at the right of the bottom
            // bar, the back label is boxed in the top right corner, and the date shifts left past
            // that box.
            if (ScreenUtil.hasSideSoftKeys() && getHeight() < getWidth()) {

                //draw date
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                String dateText = day + " " + months[month] + " "
                        + year;
                contentView.drawString(dateText,
                        this.getWidth() - textRenderer.getStringWidth(dateText) - 5 - textRenderer.getStringWidth("c~\u2021e\u00a9i cvZv") - 15,
                        10,
                        g);

                //draw bottom bar
                g.setColor(0x787a79);
                g.fillRect(0, this.getHeight() - 27, this.getWidth(), 27);
                textRenderer.drawString("\u2020gby",
                        this.getWidth() - textRenderer.getStringWidth("\u2020gby") - 10,
                        this.getHeight() - 22,
                        g);

                //back label in the top right corner
                g.setColor(0x787a79);
                g.fillRect(this.getWidth() - textRenderer.getStringWidth("c~\u2021e\u00a9i cvZv") - 15, 0, textRenderer.getStringWidth("c~\u2021e\u00a9i cvZv") + 15, 27);
                textRenderer.drawString("c~\u2021e\u00a9i cvZv",
                        this.getWidth() - textRenderer.getStringWidth("c~\u2021e\u00a9i cvZv") - 10,
                        5,
                        g);


            } else {

                //draw date
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                // In the other layout, the menu label is at the bottom left over the left soft key
                // and the back label at the bottom right.
                String dateText = day + " " + months[month] + " "
                        + year;
                contentView.drawString(dateText,
                        this.getWidth() - textRenderer.getStringWidth(dateText) - 5,
                        10,
                        g);

                //draw bottom bar
                g.setColor(0x787a79);
                g.fillRect(0, this.getHeight() - 27, this.getWidth(), 27);
                textRenderer.drawString("\u2020gby",
                        10,
                        this.getHeight() - 22,
                        g);

                //back label
                textRenderer.drawString("c~\u2021e\u00a9i cvZv",
                        this.getWidth() - textRenderer.getStringWidth("c~\u2021e\u00a9i cvZv") - 10,
                        this.getHeight() - 22,
                        g);


            }
        }
//Draw Menu
        if (menuOpen) {
            // The menu is drawn after the page, so the overlay covers it.
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            //transparent drawing
            if (dimBuffer == null) {
                dimBuffer = new int[getWidth() * getHeight()];
            }
            // Every pixel is set to 0x7F000000, black at about half alpha, and drawRGB with
            // processAlpha true blends it over the page to dim it.
            for (int i = 0; i < dimBuffer.length; i++) {
                dimBuffer[i] = 0x7F000000;
            }
            g.drawRGB(dimBuffer, 0, getWidth(), 0, 0, getWidth(), getHeight(), true);
            g.drawRect(0, 0, this.getWidth(), getHeight());

            //Left Menu Draw Functions
            g.setColor(0x404042);
            // The panel is a 160-pixel-wide strip on the left plus the full bottom bar.
            g.fillRect(0, 0, 160, this.getHeight());
            g.fillRect(0, this.getHeight() - 27, this.getWidth(), 27);
            //selection marker

            if (selectedItem == 0) {
                // The cursor moves 30 pixels lower per row, starting at a quarter of the height
                // plus 40. On a 320-high screen the rows are at 120, 150 and 180.
                g.drawImage(midlet.custom.menuCursorImage, 25, this.getHeight() / 4 + 40, Graphics.TOP | Graphics.LEFT);
            } else if (selectedItem == 1) {
                g.drawImage(midlet.custom.menuCursorImage, 25, this.getHeight() / 4 + 70, Graphics.TOP | Graphics.LEFT);
            } else if (selectedItem == 2) {
                g.drawImage(midlet.custom.menuCursorImage, 25, this.getHeight() / 4 + 100, Graphics.TOP | Graphics.LEFT);
            }
            // menu panel image
            g.drawImage(midlet.custom.menuPanelImage, 0, this.getHeight() / 4, Graphics.TOP | Graphics.LEFT);

            //Menu Text
            textRenderer.drawString("mvnvh\u00a8",
                    (midlet.custom.menuPanelImage.getWidth() / 2) - (textRenderer.getStringWidth("mvnvh\u00a8") / 2),
                    (this.getHeight() / 4) + 42,
                    g);

            // Each menu label is centred on the panel image's width and drawn 2 pixels below its
            // cursor row.
            textRenderer.drawString("\u2021mwUsm",
                    (midlet.custom.menuPanelImage.getWidth() / 2) - (textRenderer.getStringWidth("\u2021mwUsm") / 2),
                    (this.getHeight() / 4) + 72,
                    g);

            textRenderer.drawString("evwni",
                    (midlet.custom.menuPanelImage.getWidth() / 2) - (textRenderer.getStringWidth("evwni") / 2),
                    (this.getHeight() / 4) + 102,
                    g);


            // The menu's landscape layout mirrors the page's: the select label at the bottom right
            // and the cancel label boxed at the top right.
            if (ScreenUtil.hasSideSoftKeys() && getHeight() < getWidth()) {

                //draw date
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                String dateText = day + " " + months[month] + " "
                        + year;
                contentView.drawString(dateText,
                        this.getWidth() - textRenderer.getStringWidth(dateText) - 5 - textRenderer.getStringWidth("wbe\u00a9vPb") - 15,
                        10,
                        g);

                //draw bottom bar
                g.setColor(0x404042);
                g.fillRect(0, this.getHeight() - 27, this.getWidth(), 27);
                textRenderer.drawString("wbe\u00a9vPb",
                        this.getWidth() - textRenderer.getStringWidth("wbe\u00a9vPb") - 10,
                        this.getHeight() - 22,
                        g);

                //cancel label in the top right corner
                g.setColor(0x404042);
                g.fillRect(this.getWidth() - textRenderer.getStringWidth("evwZj") - 15, 0, textRenderer.getStringWidth("evwZj") + 15, 27);
                textRenderer.drawString("evwZj",
                        this.getWidth() - textRenderer.getStringWidth("evwZj") - 10,
                        5,
                        g);


            } else {

                //draw date
                g.setClip(0, 0, this.getWidth(), this.getHeight());
                // In the other layout, the select label is at the bottom left and the cancel label
                // at the bottom right.
                String dateText = day + " " + months[month] + " "
                        + year;
                contentView.drawString(dateText,
                        this.getWidth() - textRenderer.getStringWidth(dateText) - 5,
                        10,
                        g);

                //draw bottom bar
                g.setColor(0x404042);
                g.fillRect(0, this.getHeight() - 27, this.getWidth(), 27);
                textRenderer.drawString("wbe\u00a9vPb",
                        10,
                        this.getHeight() - 22,
                        g);

                //cancel label
                textRenderer.drawString("evwZj",
                        this.getWidth() - textRenderer.getStringWidth("evwZj") - 10,
                        this.getHeight() - 22,
                        g);

            }
        }
        // The footer image is drawn last, centred on the bottom edge over the bars and the menu.
        g.drawImage(midlet.custom.footerImage, this.getWidth() / 2, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
    }

    public final void keyPressed(final int keyCode) {
        // The image height counts toward the scroll limit whenever headerImage is set;
        // hasHeaderImage is not checked here.
        int imageHeight = 0;
        try {
            if (headerImage != null) {
                imageHeight = headerImage.getHeight();
            }
        } catch (NullPointerException ignored) {
        }
        // Largest upward shift: 14 per header line, plus 18, plus the image height, plus 20. With
        // 3 lines and a 60-pixel image this is 42+18+60+20 = 140, reached after 14 presses of
        // down.
        final int scrollLimit = textRenderer.getLineCount() * 14 + 18 + imageHeight + 20;

        // Branch order matters. Opening and closing are tested before selection, so the left soft
        // key on a closed menu only opens it, and fire does nothing while the menu is closed.
        if (keyCode == KEY_LEFT_SOFT && !menuOpen) {
            menuOpen = true;
        } else if (keyCode == KEY_RIGHT_SOFT && menuOpen) {
            menuOpen = false;
        } else if ((keyCode == KEY_LEFT_SOFT || keyCode == KEY_FIRE) && selectedItem == 2 && menuOpen) {
            midlet.destroyApp(true);
        } else if ((keyCode == KEY_LEFT_SOFT || keyCode == KEY_FIRE) && selectedItem == 1 && menuOpen) {
            menuOpen = false;
            midlet.display.setCurrent(midlet.setting);
        } else if ((keyCode == KEY_LEFT_SOFT || keyCode == KEY_FIRE) && selectedItem == 0 && menuOpen) {
            // Stores this canvas as the return screen, so a screen that goes back to
            // downloadReturnScreen, as AboutCanvas does, comes back here.
            midlet.downloadReturnScreen = this;
            menuOpen = false;
            midlet.display.setCurrent(midlet.helpScr);
        } else if (keyCode == KEY_UP && menuOpen) {
            if (selectedItem > 0) {
                selectedItem--;
            }
        } else if (keyCode == KEY_DOWN && menuOpen) {
            // Bounded at row 2, matching the three menu entries.
            if (selectedItem < 2) {
                selectedItem++;
            }
        } else if (keyCode == KEY_RIGHT_SOFT && !menuOpen) {
            // Leaving drops the image and resets the page shift; textScroll keeps its value.
            headerImage = null;
            verticalOffset = 0;
            System.gc();
            midlet.display.setCurrent(midlet.newsHome);
        } else if (keyCode == KEY_DOWN && !menuOpen
                && verticalOffset > -scrollLimit) {
            // Down first shifts the page until the limit is reached, then the next branch scrolls
            // body lines. With 20 lines and 8 visible, textScroll stops at 12.
            verticalOffset -= 10;
        } else if (keyCode == KEY_DOWN
                && !menuOpen) {
            if (contentView.getVisibleLineCount() + textScroll < contentView.getLineCount()) {
                textScroll++;
            }
        } else if (keyCode == KEY_UP && !menuOpen
                && textScroll > 0) {
            // Up reverses that order: body lines scroll back to 0 before the page shift is undone.
            textScroll--;
        } else if (keyCode == KEY_UP && !menuOpen
                && verticalOffset < 0) {
            verticalOffset += 10;
        }
        repaint();
    }

    public final void keyReleased(int keyCode) {
    }

    public final void keyRepeated(int keyCode) {
        // A held key repeats the same step, so holding down scrolls continuously.
        keyPressed(keyCode);
    }
}
