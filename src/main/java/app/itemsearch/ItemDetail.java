package app.itemsearch;

public class ItemDetail {
	
	public int id;
	public double jumlah=0;
	public int satPos=0;
	public double bonusJumlah=0;
	public int bonusSatPos=0;
	public String note="";
	/**
	 * siap (ready) and antar (delivered) are flags: 1 shows a check mark in ItemListAdapter, and
	 * other values show blank.
	 */
	public int siap=0;
	public int antar=0;

}
