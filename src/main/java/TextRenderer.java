import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the screens' text in one phone font and one colour: single lines, and longer text that is
 * wrapped into lines once and then drawn 14 px apart from a chosen first line.
 */
public final class TextRenderer {

    /**
     * Distance between the tops of two wrapped lines; the article header box and its scroll limit
     * count the same 14 px a line.
     */
    private static final int LINE_PITCH = 14;

    /**
     * Tried from the largest down when the renderer is made.
     */
    private static final int[] FONT_SIZES = { Font.SIZE_LARGE, Font.SIZE_MEDIUM, Font.SIZE_SMALL };

    private Font font;
    private int color = 0;
    private String[] lines = new String[0];
    private int visibleLines = 0;

    /**
     * glyphHeight is the tallest glyph wanted, in pixels: the renderer takes the largest phone font
     * that is no taller, and the smallest one when none is.
     */
    public TextRenderer(int glyphHeight) {
        for (int i = 0; i < FONT_SIZES.length; i++) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, FONT_SIZES[i]);
            if (font.getHeight() <= glyphHeight) {
                break;
            }
        }
    }

    public void setColor(int r, int g, int b) {
        color = (r << 16) | (g << 8) | b;
    }

    public int getStringWidth(String text) {
        return font.stringWidth(text);
    }

    public int stringWidth(String text) {
        return getStringWidth(text);
    }

    /**
     * Draws one line with its top left corner at x, y.
     */
    public void drawString(String text, int x, int y, Graphics g) {
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void drawText(String text, int x, int y, Graphics g) {
        drawString(text, x, y, g);
    }

    /**
     * Makes the text of a reply ready for layout: every run of line breaks, tabs and spaces becomes
     * one space.
     */
    public String formatText(String text) {
        StringBuffer out = new StringBuffer();
        boolean inSpace = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                if (!inSpace) {
                    out.append(' ');
                }
                inSpace = true;
            } else {
                out.append(c);
                inSpace = false;
            }
        }
        return out.toString();
    }

    /**
     * Breaks the text at spaces into lines no wider than width and keeps them for drawText.
     */
    public void setText(String text, int width) {
        lines = ScreenUtil.wrapText(text, font, width);
    }

    public int getLineCount() {
        return lines.length;
    }

    /**
     * Draws the kept lines from firstLine on, the first with its top at y, while a line still ends
     * above maxY, and remembers how many fitted.
     */
    public void drawText(int x, int y, int maxY, int firstLine, Graphics g) {
        visibleLines = 0;
        for (int i = firstLine; i < lines.length && y + LINE_PITCH <= maxY; i++) {
            drawString(lines[i], x, y, g);
            y += LINE_PITCH;
            visibleLines++;
        }
    }

    /**
     * How many lines fitted in the last drawText of the kept lines.
     */
    public int getVisibleLineCount() {
        return visibleLines;
    }
}
