/*
 * A plain mutable holder with no logic; jumlah and bonusCount are doubles, so fractional
 * quantities are kept, while harga is held as text.
 */
package app.itemsearch;

/**
 * One T_Stock item in the expandable item list, with the quantity, units, bonus and note of its
 * first T_Tempd row (tempdId 0 when it has none).
 */
public class ItemEntry {

	public int id;
	public String kode;
	public String nama;
	public String harga;
	public String picture;
	public int pictureExist;
	public int unavailable;
	public int tempdId;
	public double jumlah;
	public int satPos;
	public String satuan;
	public double bonusCount;
	public int bonusSatPos;
	public String bonusSatuan;
	public String note;

}
