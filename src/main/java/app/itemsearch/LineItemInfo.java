/*
 * Holds a line's code, label and quantity, defaulting to zero or empty.
 */
package app.itemsearch;

public class LineItemInfo {

	public int code=0;
	public String label="";
	public int quantity=0;
	
}
