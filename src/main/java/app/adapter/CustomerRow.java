package app.adapter;

/**
 * One customer list row; poNumber and category start empty, not null.
 */
public class CustomerRow
{
    public int id;
    public int customerId;
    public String poNumber = "";
    public String category = "";
    public int unitId;
    public String entryBy;
    public String entryDate;
}
