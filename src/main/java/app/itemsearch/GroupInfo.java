/*
 * Holds a group's name and its list of child ItemEntry rows.
 */
package app.itemsearch;

import java.util.ArrayList;

public class GroupInfo {

	public String name="";
	public ArrayList<ItemEntry> children = new ArrayList<ItemEntry>();
	
}
