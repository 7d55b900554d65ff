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
}
