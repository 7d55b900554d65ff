package app.itemsearch;

/**
 * note and entryBy start as null, while entryDate starts as an empty string.
 */
public class ItemInfo {
	
	public int id;
	public String entryDate="";
	public int eceranListId;
	public String note;
	public String entryBy;
	// an item tile in the item search grids
	public String name;
	public String price;
	public String subInfo;
	public String picture;
	public int pictureExist;
	public int unavailable;
	
}
