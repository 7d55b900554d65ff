/*
 * Plain holder for one sales order, whose fields SalesOrderHeaderAdapter reads to fill one row of
 * the report.
 */
package app.adapter;

/**
 * One sales order of the sales-order report; poNumber and note start empty, not null.
 */
public class SalesOrderHeader
{
    public int id;
    public int customerId;
    public String poNumber = "";
    public String note = "";
    public int currencyId;
    public String entryBy;
    public String entryDate;
}
