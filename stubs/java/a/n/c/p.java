package a.n.c;

/**
 * Stand-in for the obfuscated type that app.data.DataHelper.appendTextSource reads from (a
 * library class no registry serves): a source of text, read through i().
 */
public interface p {

    String i();
}
