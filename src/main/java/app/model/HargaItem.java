/*
 * Pairs an integer id with a display name, both set once by the constructor.
 */
package app.model;

public class HargaItem {
    public int id = 0;
    public String name = "";

    public HargaItem(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
