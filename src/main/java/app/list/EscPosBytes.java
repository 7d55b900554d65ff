/*
 * Builds byte commands for a receipt printer: one line of text preceded by four three-byte escape
 * settings. buildFormattedLine picks the text encoding from charMap, using toUtf8Bytes for one
 * value and the platform default charset otherwise. The concat helpers join the pieces and treat
 * null arrays as empty, and concatAll logs the combined settings bytes as text.
 */
package app.list;

import android.util.Log;

public class EscPosBytes {
    public static byte[] toUtf8Bytes(String s, int start, int length) {
        int i;
        // Each char takes at most three bytes, so length * 3 always fits; the result is trimmed to
        // k bytes after the loop.
        byte[] utf8 = new byte[length * 3];
        int k = 0;
        length += start;
        for (i = start; i < length; ++i) {
            char c = s.charAt(i);
            // One, two or three bytes per char by its value; for example 'é' (233) gives
            // 192|(233>>6 & 31) = 195 and 128|(233 & 63) = 169.
            if (c < 128) {
                utf8[k++] = (byte) c;
            } else if (c < 2048) {
                utf8[k++] = (byte) (192 | (31 & (c >> 6)));
                utf8[k++] = (byte) (128 | (63 & c));
            } else {
                utf8[k++] = (byte) (224 | (15 & (c >> 12)));
                utf8[k++] = (byte) (128 | (63 & (c >> 6)));
                utf8[k++] = (byte) (128 | (63 & c));
            }
        }
        byte[] result = new byte[k];
        System.arraycopy(utf8, 0, result, 0, k);
        return result;
    }

    public static byte[] buildFormattedLine(String token, int start, int length,
                                            byte charMap, byte fontStyle, byte align, byte lineHeight) {
        byte[] textBytes;
        // Only charMap 0x30 takes the hand-written encoding; every other value uses the default
        // charset of String.getBytes.
        if (charMap == 0x30) {
            textBytes = toUtf8Bytes(token, start, length);
        } else {
            textBytes = token.substring(start, start + length).getBytes();
        }
        byte[] charMapCmd = {0x1b, 0x52, charMap};
        byte[] styleCmd = {0x1b, 0x21, fontStyle};
        byte[] alignCmd = {0x1b, 0x61, align};              // ESC a
        byte[] lineHeightCmd = {0x1b, 0x33, lineHeight};    // ESC 3
        // The settings are sent in this fixed order before the text, so each line carries its own
        // setup and does not depend on what the line before it set.
        byte[] commands = concatAll(charMapCmd, styleCmd, alignCmd, lineHeightCmd);
        return concat(commands, textBytes);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        if (first == null && second == null) {
            return null;
        }
        int lenA = first == null ? 0 : first.length;
        int lenB = second == null ? 0 : second.length;
        // When second is null or empty, first itself is returned, not a copy, so the caller shares
        // that array.
        if (lenB == 0) {
            return first;
        }
        byte[] result = new byte[lenA + lenB];
        if (lenA != 0) {
            System.arraycopy(first, 0, result, 0, lenA);
        }
        if (lenB != 0) {
            System.arraycopy(second, 0, result, lenA, lenB);
        }
        return result;
    }

    public static byte[] concatAll(byte[] first, byte[] second, byte[] third, byte[] fourth) {
        if (first == null && second == null && third == null && fourth == null) {
            return null;
        }
        int lenA = first == null ? 0 : first.length;
        int lenB = second == null ? 0 : second.length;
        int lenC = third == null ? 0 : third.length;
        int lenD = fourth == null ? 0 : fourth.length;
        byte[] result = new byte[lenA + lenB + lenC + lenD];
        if (lenA != 0) {
            System.arraycopy(first, 0, result, 0, lenA);
        }
        if (lenB != 0) {
            System.arraycopy(second, 0, result, lenA, lenB);
        }
        if (lenC != 0) {
            System.arraycopy(third, 0, result, lenA + lenB, lenC);
        }
        if (lenD != 0) {
            System.arraycopy(fourth, 0, result, lenA + lenB + lenC, lenD);
        }
        // Logs every combined command block through ByteText.format before returning it.
        Log.i("result ", ByteText.format(result));
        return result;
    }
}
