/*
 * Plain holder with public mutable fields and no methods: receipt-wide totals and page and line
 * counters, then the fields of one order line, with three stacked discount percentages and a flat
 * discount amount.
 */
package app.adapter;

public class PrintTotals{
	public double subtotal =0;
	public int lineCount = 0;
	public double discount = 0;
	public int pageNo = 0;
	public double tax = 0;
	public double grandTotal = 0;
	public double paid = 0;
	public double change = 0;
	public double balance = 0; 
	public int count;
	public String label="";
	// One order line of the sales-order report (salesorderget.php "Detail"), shown by
	// SalesOrderListAdapter; totalPrice is the line gross before discounts.
	public int itemId, unitId, bonusUnitId;
	public double quantity, bonusQuantity, totalPrice;
	public double discountPercent, discountPercent2, discountPercent3, discountAmount;
	public String note = "";
}
