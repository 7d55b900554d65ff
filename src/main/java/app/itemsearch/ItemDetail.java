package app.itemsearch;

public class ItemDetail {
	
	public int id;
	public double price=0;
	public int quantity=0;
	public double total=0;
	public int discount=0;
	public String description="";
	/**
	 * served and paid are flags: 1 shows a check mark in ItemListAdapter, and other values show
	 * blank.
	 */
	public int served=0;
	public int paid=0;

}
