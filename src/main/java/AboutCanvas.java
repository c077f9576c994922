/*
 * Draws a two-tab information screen: the first tab shows a wrapped, scrollable help paragraph and
 * the second shows fixed version and contact lines. paint draws a grey top bar with the logo and
 * date, a centred tab strip, the selected tab's content and a bottom bar with a back label. When
 * ScreenUtil reports side soft keys and the screen is wider than tall, the back label moves to the
 * top right corner. keyPressed changes the tab window, the selection or textScroll and then calls
 * repaint. The right soft key hands the display to whatever screen the midlet holds in
 * downloadReturnScreen.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class AboutCanvas extends Canvas {

    /**
     * Supplies the shared header renderer, the images, the body font, the display and the screen
     * to return to.
     */
    private root midlet;
    private boolean aboutOpen = false;
    /**
     * Left and right step between the tabs, while up and down scroll the help text.
     */
    private static int KEY_UP = -1;
    private static int KEY_DOWN = -2;
    private static int KEY_LEFT = -3;
    private static int KEY_RIGHT = -4;
    /**
     * The right soft key leaves this screen rather than changing tabs.
     */
    private static int KEY_RIGHT_SOFT = -7;
    private String[] days = {"", "iweevi", "\u2021mvgevi", "g\u00bdjevi",
        "eyaevi", "e\u2026n\u00af\u00fawZevi", "\u00ef\u00b5evi",
        "kwbevi"
    };
    /**
     * Indexed by the zero-based Calendar.MONTH value, so its twelve entries cover every month.
     */
    private String[] months = {"Rvbyqvwi", "\u2021de\u00aa\u00e6qvwi", "gvP\u00a9",
        "Gwc\u00aaj", "\u2021g", "Ryb",
        "RyjvB", "AMv\u00f7", "\u2021m\u2021\u00de\u00a4^i",
        "A\u2021\u00b1vei", "b\u2021f\u00a4^i",
        "wW\u2021m\u00a4^i"
    };
    /**
     * Labels of the tab strip; the label drawn at each visible slot is tabLabels[firstTab +
     * position].
     */
    private String[] tabLabels = {"mvnvh\u00a8", "cwiwPwZ"};
    /**
     * textScroll is the first wrapped help line shown. visibleTabs and firstTab form the window of
     * labels on the strip, and selectedTab is a position inside that window, not a label index.
     */
    private int textScroll = 0, visibleTabs = 0, firstTab = 0, selectedTab = 0;
    private boolean needsLayout = true;
    /**
     * textRenderer is the midlet's headerFormatter, used for the tabs and labels; contentView
     * belongs to this screen alone and holds the wrapped help text.
     */
    private TextRenderer textRenderer,
    contentView;
    /**
     * Captured once in the constructor, so the shown date stays fixed for the life of this canvas.
     */
    private int year, month, day;

    public AboutCanvas(root obj) {
        textRenderer = obj.headerFormatter;
        contentView = new TextRenderer(10);
        contentView.setColor(50, 52, 51);
        System.gc();
        setFullScreenMode(true);
        midlet = obj;
        aboutOpen = false;
        Date aDate = new Date();
        Calendar aCal = Calendar.getInstance();
        aCal.setTime(aDate);
        month = aCal.get(Calendar.MONTH);
        year = aCal.get(Calendar.YEAR);
        day = aCal.get(Calendar.DATE);
    }

    protected final void paint(Graphics g) {
        if (selectedTab == 0) {
            // Hands the help paragraph to contentView on every paint with the canvas width minus
            // 20 as its width, which leaves a 10-pixel margin beside the x of 10 used when it is
            // drawn.
            contentView.setText("c\u00d6_g Av\u2021jv \u2021gvevBj ms\u2021hvRbwU e\u00a8envi Kivi Rb\u00a8 ab\u00a8ev` | Avcwb G\u00a8vwc\u00f8\u2021Kk\u2021bi g~j cvZv n\u2021Z me\u00a9\u2021kl Lei \u00b8\u2021jv Rvb\u2021Z cvi\u2021eb, GR\u2021b\u00a8 Avcbv\u2021K \u2020gvevB\u2021ji Dc\u2021ii ev wb\u2021Pi \u2021evZvg Pvc\u2021Z n\u2021e | \u2020gvevB\u2021ji ev w`\u2021Ki I Wvb w`\u2021Ki \u2020evZvg \u2020P\u2021c Avcwb Le\u2021ii aib wba\u00a9vib Ki\u2021Z cvi\u2021eb | GQvov wb\u2021Pi \u00d5AviI msev`\u00d5 wjwLZ \u00af\u2019v\u2021b \u2020P\u2021c Avcwb GKB ai\u2021bi msev` \u00b8\u2021jv \u2020`L\u2021Z cv\u2021eb | ", this.getWidth() - 20);
        }

        //draw background and header bar
        g.setColor(0xe4e5e6);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.setColor(0xD4D5D7);
        g.fillRect(0, 0, this.getWidth(), 30);

        //draw title icon
        g.drawImage(midlet.custom.logoImage, 5, 15, Graphics.VCENTER | Graphics.LEFT);

        //draw tab background
        g.setColor(0x8C8E8D);
        g.fillRect(0, 31, this.getWidth(), 28);
        // needsLayout is never cleared, so every paint sets the strip to two slots, the same as
        // tabLabels.length.
        if (needsLayout) {
            this.visibleTabs = 2;
        }
        int width = 0;

        for (int tab = firstTab; tab < firstTab + visibleTabs; tab++) {
            width += textRenderer.getStringWidth(tabLabels[tab]) + 12;
        }
        // Each label adds its width plus a 12-pixel gap, and dropping the last gap gives the strip
        // width. For labels 40 and 50 pixels wide this is 40+12+50+12-12 = 102, and on a 240-wide
        // screen the strip starts at 120-51 = 69.
        width -= 12;
        System.out.println(width+"<<WIDTH");
        //draw tabs
        int offsetX = 0;
        int x = getWidth() / 2 - width / 2;
        // Compares the window position with selectedTab. The highlight is a rounded box 5 pixels
        // left of the label and 10 wider, so it overhangs by 5 on each side.
        for (int tab = 0; tab < visibleTabs; tab++) {
            if (tab == selectedTab) {
                g.setColor(0x0E81AA);
                g.fillRoundRect(x + offsetX - 5, 34, textRenderer.getStringWidth(tabLabels[tab + firstTab]) + 10, 23, 6, 6);
            }
            offsetX += textRenderer.getStringWidth(tabLabels[tab + firstTab]) + 12;
        }
        offsetX = 0;
        int labelStart = getWidth() / 2 - width / 2;
        // Labels are drawn after the highlight so their text stays on top of the box.
        for (int tab = firstTab; tab < firstTab + visibleTabs; tab++) {
            textRenderer.drawString(tabLabels[tab], labelStart + offsetX, 38, g);
            offsetX += textRenderer.getStringWidth(tabLabels[tab]) + 12;
        }

        g.drawImage(midlet.custom.leftArrowImage, 0, 31, Graphics.LEFT | Graphics.TOP);
        g.drawImage(midlet.custom.rightArrowImage, this.getWidth(), 31, Graphics.TOP | Graphics.RIGHT);

//draw content
        if (selectedTab == 0) {
            // Draws the wrapped help from y 70 starting at line textScroll, limited by the height
            // minus 25 so it stops above the bottom bar.
            contentView.drawText(10, 70, getHeight() - 25, textScroll, g);
        } else {
            g.setFont(midlet.custom.bodyFont);
            g.setColor(50, 52, 51);
            // Lines are spaced 20 pixels apart from y 70; the version is read from the
            // MIDlet-Version application property.
            g.drawString("Daily News, v" + midlet.getAppProperty("MIDlet-Version"), 10, 70, Graphics.LEFT | Graphics.TOP);
            g.drawString("\u00a9Daily News ", 10, 90, Graphics.LEFT | Graphics.TOP);
            g.drawString("info@publisher.example", 10, 110, Graphics.LEFT | Graphics.TOP);
            contentView.drawString("--------------------------------------", 10, 130, g);
            g.drawString("Developed by ", 10, 150, Graphics.LEFT | Graphics.TOP);
            g.drawString("Sample Soft ", 10, 170, Graphics.LEFT | Graphics.TOP);
            g.drawString("info@developer.example", 10, 190, Graphics.LEFT | Graphics.TOP);
        }
        // Resets the clip to the whole canvas so that any clip left by the content drawing cannot
        // cut the bars and labels below.
        g.setClip(0, 0, this.getWidth(), this.getHeight());
        // In landscape with side soft keys, the bottom bar carries no label, and the date is
        // shifted left past a back label boxed in the top right corner.
        if (ScreenUtil.hasSideSoftKeys() && getHeight() < getWidth()) {

            //draw date
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            String dateText = day + " " + months[month] + " "
                    + year;
            // x is the screen width minus the date width, a 5-pixel gap, the back label's width
            // and the 15 pixels of its box.
            contentView.drawString(dateText,
                    getWidth() - textRenderer.getStringWidth(dateText) - 5 - textRenderer.getStringWidth("c~\u2021e\u00a9i cvZv") - 15,
                    10,
                    g);

            //draw bottom bar
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            g.setColor(0x787a79);
            g.fillRect(0, getHeight() - 27, getWidth(), 27);

            //back label in the top right corner
            g.setColor(0x787a79);
            g.fillRect(getWidth() - textRenderer.getStringWidth("c~\u2021e\u00a9i cvZv") - 15, 0, textRenderer.getStringWidth("c~\u2021e\u00a9i cvZv") + 15, 27);
            textRenderer.drawString("c~\u2021e\u00a9i cvZv",
                    getWidth() - textRenderer.getStringWidth("c~\u2021e\u00a9i cvZv") - 10,
                    5,
                    g);


        } else {

            //draw top bar
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            // In the other layout, the date is right-aligned 5 pixels from the edge and the back
            // label sits at the right of the bottom bar.
            String dateText = day + " " + months[month] + " "
                    + year;
            contentView.drawString(dateText,
                    getWidth() - textRenderer.getStringWidth(dateText) - 5,
                    10,
                    g);

            //draw bottom bar
            g.setClip(0, 0, this.getWidth(), this.getHeight());
            g.setColor(0x787a79);
            g.fillRect(0, getHeight() - 27, getWidth(), 27);

            //back label
            textRenderer.drawString("c~\u2021e\u00a9i cvZv",
                    getWidth() - textRenderer.getStringWidth("c~\u2021e\u00a9i cvZv") - 10,
                    getHeight() - 22,
                    g);


        }

    }

    public final void keyPressed(int keyCode) {

        // No tab state changes here, so if this same canvas is shown again it keeps its tab and
        // scroll.
        if (keyCode == KEY_RIGHT_SOFT) {
            midlet.display.setCurrent(midlet.downloadReturnScreen);
        } else if (keyCode == KEY_RIGHT) {
            // Right moves the highlight within the visible tabs. Only on the last visible tab does
            // it slide the window, and only if more labels remain.
            if (selectedTab < visibleTabs - 1) {
                selectedTab++;
            } else {
                // Once paint has set visibleTabs to 2, tabLabels.length equals visibleTabs and
                // this test fails, so right does nothing on the last tab.
                if (tabLabels.length > visibleTabs) {
                    if (visibleTabs + firstTab < tabLabels.length) {
                        firstTab++;
                    }
                }
            }
        } else if (keyCode == KEY_LEFT) {
            if (selectedTab > 0) {
                selectedTab--;
            } else {
                // At the first visible tab, left slides the window back instead.
                if (firstTab > 0) {
                    firstTab--;
                }
            }
        } else if (keyCode == KEY_DOWN) {
            // Down stops once the last line is visible: with 20 wrapped lines and 8 visible,
            // textScroll stops at 12.
            if (contentView.getVisibleLineCount() + textScroll < contentView.getLineCount()) {
                textScroll++;
            }
        } else if (keyCode == KEY_UP) {
            if (textScroll > 0) {
                textScroll--;
            }
        }
        // Repaints after every key, including keys no branch handles.
        repaint();
    }

    public final void keyReleased(int keyCode) {
    }
}
