/*
 * Holds one child entry's id, sort order, name, note and count.
 */
package app.itemsearch;

public class ChildInfo {

	public int id;
	public int sortOrder;
	public String name="";
	public String note="";
	public int count=0;
	
}
