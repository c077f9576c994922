import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * What the screens share: the images and fonts they draw with, the settings record store, the
 * parsing of the server's tag-delimited replies and the check for phones with side soft keys.
 */
public final class ScreenUtil {

    private static final String HEX = "0123456789ABCDEF";

    /**
     * The logo in the 30 px top bar.
     */
    public Image logoImage;
    /**
     * The two ends of the 28 px tall bar at y 31, drawn over the labels that reach the edges.
     */
    public Image leftArrowImage;
    public Image rightArrowImage;
    /**
     * The 160 px wide menu panel, drawn over the cursor, which shows where the panel is clear.
     */
    public Image menuPanelImage;
    public Image menuCursorImage;
    /**
     * 41 px tall: the lists start at y 100 with the banner and at y 59 without it.
     */
    public Image advertisementImage;
    public Image rowArrowImage;
    public Image footerImage;
    public Image toggleOnImage;
    public Image toggleOffImage;

    public Font bodyFont, titleFont, largeFont, softKeyFont;
    public int margin = 2;

    public RecordStore settingsStore;

    public ScreenUtil(root midlet) {
        logoImage = loadImage("/logo.png");
        leftArrowImage = loadImage("/bar_left.png");
        rightArrowImage = loadImage("/bar_right.png");
        menuPanelImage = loadImage("/menu_panel.png");
        menuCursorImage = loadImage("/menu_cursor.png");
        advertisementImage = loadImage("/ad_banner.png");
        rowArrowImage = loadImage("/item_arrow.png");
        footerImage = loadImage("/footer.png");
        toggleOnImage = loadImage("/toggle_on.png");
        toggleOffImage = loadImage("/toggle_off.png");

        bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        largeFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        softKeyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    }

    private static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException ex) {
            throw new RuntimeException("Missing image " + name);
        }
    }

    /**
     * Opens the settings store, and creates it on the first run.
     */
    public void openSettings() {
        try {
            settingsStore = RecordStore.openRecordStore("settings", true);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    public static int countRecords(RecordStore store) {
        try {
            return store.getNumRecords();
        } catch (RecordStoreException ex) {
            return 0;
        }
    }

    /**
     * The id of the first record whose text starts with prefix, 0 when there is none.
     */
    public int findRecord(String prefix, RecordStore store) {
        try {
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement()) {
                int id = records.nextRecordId();
                if (new String(store.getRecord(id)).startsWith(prefix)) {
                    records.destroy();
                    return id;
                }
            }
            records.destroy();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * 1 when a record starting with key is stored, else 0.
     */
    public int readSetting(String key, RecordStore store) {
        return findRecord(key, store) == 0 ? 0 : 1;
    }

    public void addRecord(String text, RecordStore store) {
        byte[] data = text.getBytes();
        try {
            store.addRecord(data, 0, data.length);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    public void updateRecord(int id, String text, RecordStore store) {
        byte[] data = text.getBytes();
        try {
            store.setRecord(id, data, 0, data.length);
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The text between the first open and the next close after it, "" when either is missing.
     */
    public static String between(String text, String open, String close) {
        int start = text.indexOf(open);
        if (start < 0) {
            return "";
        }
        start += open.length();
        int end = text.indexOf(close, start);
        if (end < 0) {
            return "";
        }
        return text.substring(start, end);
    }

    /**
     * The pieces of text between the separators; with dropEmpty the empty ones are left out.
     */
    public static String[] split(String text, char separator, boolean dropEmpty) {
        Vector pieces = new Vector();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end < 0) {
                end = text.length();
            }
            if (!dropEmpty || end > start) {
                pieces.addElement(text.substring(start, end));
            }
            start = end + 1;
        }
        String[] result = new String[pieces.size()];
        pieces.copyInto(result);
        return result;
    }

    /**
     * Breaks the text at spaces into lines no wider than width in font; a word wider than a whole
     * line is cut where it stops fitting.
     */
    public static String[] wrapText(String text, Font font, int width) {
        Vector lines = new Vector();
        String[] words = split(text, ' ', true);
        String line = "";
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            String joined = line.length() == 0 ? word : line + " " + word;
            if (font.stringWidth(joined) <= width) {
                line = joined;
                continue;
            }
            if (line.length() > 0) {
                lines.addElement(line);
            }
            while (word.length() > 1 && font.stringWidth(word) > width) {
                int cut = word.length() - 1;
                while (cut > 1 && font.stringWidth(word.substring(0, cut)) > width) {
                    cut--;
                }
                lines.addElement(word.substring(0, cut));
                word = word.substring(cut);
            }
            line = word;
        }
        if (line.length() > 0) {
            lines.addElement(line);
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * The phone's model as its system properties give it, "" when they do not.
     */
    public static String platformModel() {
        String model = System.getProperty("device.model");
        return model == null ? "" : model;
    }

    /**
     * The text made safe for a URL's query: every byte of its UTF-8 form but the unreserved
     * characters is percent-encoded.
     */
    public static String encode(String text) {
        byte[] data;
        try {
            data = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            data = text.getBytes();
        }
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || "-_.~".indexOf(b) >= 0) {
                out.append((char) b);
            } else {
                out.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0x0F));
            }
        }
        return out.toString();
    }

    /**
     * True on phones that move the soft keys to the side in landscape: the S60 phones, whose
     * microedition.platform names their platform.
     */
    public static boolean hasSideSoftKeys() {
        String platform = System.getProperty("microedition.platform");
        return platform != null && platform.indexOf("S60") >= 0;
    }
}
