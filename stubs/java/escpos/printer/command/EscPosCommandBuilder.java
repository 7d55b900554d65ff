package escpos.printer.command;

import app.list.EscPosBytes;

/**
 * Stand-in for the ESC/POS command library that PrinterSetupActivity, TakingOrderActivity and
 * SalesOrderPrintActivity print with (no registry serves it), built on app.list.EscPosBytes.
 * Each call gives one printed line: the printer's settings, the text, then a line feed. The four
 * bytes are, in the callers' order, the print mode (ESC ! n, 1 = small font), the alignment
 * (ESC a n, 48 left, 49 centre, 50 right), the line spacing in dots (ESC 3 n) and the character
 * set (ESC R n; 48 sends the text as UTF-8).
 */
public class EscPosCommandBuilder {

    public static final byte LF = 0x0A;
    /** Lines fed before a receipt when the header feed is on, so its top clears the print head. */
    public static final byte HEADER_FEED_LINES = 2;
    /** Lines fed after a receipt, so its end clears the tear bar. */
    public static final byte FOOTER_FEED_LINES = 4;

    public static byte[] printText(String text, byte fontStyle, byte align, byte lineHeight, byte charMap) {
        return EscPosBytes.concat(EscPosBytes.buildFormattedLine(text, 0, text.length(), charMap, fontStyle, align, lineHeight),
                new byte[]{LF});
    }

    public static byte[] printHeaderFeed(String text, byte fontStyle, byte align, byte lineHeight, byte charMap) {
        return EscPosBytes.concat(new byte[]{0x1b, 0x64, HEADER_FEED_LINES}, // ESC d n: print and feed n lines
                printText(text, fontStyle, align, lineHeight, charMap));
    }

    public static byte[] printFooter(String text, byte fontStyle, byte align, byte lineHeight, byte charMap) {
        return EscPosBytes.concat(printText(text, fontStyle, align, lineHeight, charMap),
                new byte[]{0x1b, 0x64, FOOTER_FEED_LINES});
    }
}
