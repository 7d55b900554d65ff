/*
 * A plain mutable holder with no logic; callers fill and read its public fields directly.
 */
package app.itemsearch;

/**
 * One T_EceranList row in the eceran list grid. filled is 1 when the list has a fill date and
 * the status setting is on.
 */
public class EceranRow {

	public int id;
	public String name;
	public int filled;

}
