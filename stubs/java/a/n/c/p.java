package a.n.c;

/**
 * Stands in for the library type that app.data.DataHelper.appendTextSource reads from: a source
 * of text, read through i(). Nothing calls appendTextSource, so no use shows which type it is.
 */
public interface p {

    String i();
}
