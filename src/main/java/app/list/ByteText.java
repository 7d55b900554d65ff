/*
 * Turns bytes into space-separated two-digit uppercase hex; an empty array gives an empty string.
 */
package app.list;

/**
 * Renders ESC/POS bytes as hex for the log line of EscPosBytes.concatAll, e.g. {0x1b, 0x61, 0x31}
 * gives "1B 61 31".
 */
public class ByteText {
    public static String format(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            if (text.length() > 0) {
                text.append(' ');
            }
            // b & 0xff maps the signed byte to 0–255, so 0x9B prints 9B rather than FFFFFF9B.
            text.append(String.format("%02X", b & 0xff));
        }
        return text.toString();
    }
}
