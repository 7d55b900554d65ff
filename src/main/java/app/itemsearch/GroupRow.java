/*
 * A plain field holder; which id fields are set depends on the level, with groupStk1Id set for
 * group 2 and group2Id set for group 3.
 */
package app.itemsearch;

/**
 * One T_GroupStk1/2/3 row shown as a tile in the group grids.
 */
public class GroupRow {

	public int id;
	public String name;
	public String picture;
	public int pictureExist;
	public int fItem;
	public int groupStk1Id;
	public int group2Id;

}
