package app.list;

/**
 * Checked exception that carries only a message and adds nothing else to Exception.
 */
public class PrinterException extends Exception {

    public PrinterException(String message) {
        super(message);
    }
}
