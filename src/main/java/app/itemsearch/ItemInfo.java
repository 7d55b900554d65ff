package app.itemsearch;

/**
 * category and entryBy start as null, while entryDate starts as an empty string.
 */
public class ItemInfo {
	
	public int id;
	public String entryDate="";
	public int quantity;
	public String category;
	public String entryBy;
	
}
