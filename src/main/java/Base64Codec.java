import java.io.ByteArrayOutputStream;

/**
 * Decodes the standard Base64 text in which the server sends an article's picture.
 */
public final class Base64Codec {

    private static final String ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    /**
     * The bytes of the text; line breaks and the closing padding are skipped.
     */
    public static byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0;
        int bitCount = 0;
        for (int i = 0; i < text.length(); i++) {
            int value = ALPHABET.indexOf(text.charAt(i));
            if (value < 0) {
                continue;
            }
            bits = (bits << 6) | value;
            bitCount += 6;
            if (bitCount >= 8) {
                bitCount -= 8;
                out.write((bits >> bitCount) & 0xFF);
            }
        }
        return out.toByteArray();
    }
}
