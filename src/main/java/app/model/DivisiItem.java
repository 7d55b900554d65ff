/*
 * Pairs an integer code with a display label; the constructor's id parameter is stored in code.
 */
package app.model;

public class DivisiItem {
    public int code = 0;
    public String label = "";

    public DivisiItem(int id, String label) {
        this.code = id;
        this.label = label;
    }
}
