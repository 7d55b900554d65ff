/*
 * Builds an ESC/POS sales-order receipt from the local database and hands it to the inherited
 * printer code. onCreate must run first: it reads the configuration preferences, chooses the order
 * and detail tables and sets the print options and line width. buildReceipt(row_id) reads the
 * order header row and its detail rows and adds one command byte array per printed piece to a
 * list. It then joins them into the inherited data field, calls requestPrint and increments the
 * stored print counter. showPrintDialog builds the confirm dialog whose buttons open printer
 * setup, close the dialog or start printing.
 */
package app.adapter;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.database.AppSettings;
import app.database.NumberUtil;
import app.database.PrinterSetupActivity;

import escpos.printer.command.EscPosCommandBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SalesOrderPrintActivity extends PrinterSetupActivity {
	/**
	 * When true, onCreate switches both table names to the temp pair, and buildReceipt prints the
	 * server number, date and time instead of the local input time.
	 */
	public boolean exportMode = false;
	public boolean offlineMode = false;
	public boolean printPrice = false;
	public boolean printDirect = false;
	public int keepTempCount = 1;
	public String orderTable = "T_SalesOrder";
	public String orderDetailTable = "T_SalesOrderD";

	public Dialog dialog;

	/**
	 * Each call replaces the dialog field, so dismissDialog only closes the most recently shown
	 * dialog. The dialog is not cancelable, so only its buttons close it.
	 */
	public void showPrintDialog(String message) {
		dialog = null;
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				welneza.android.R.drawable.c_dialogbox_title);
		dialog.setContentView(welneza.android.R.layout.btp_dialogtanyacetak);
		dialog.setCancelable(false);

		TextView tvMessage = (TextView) dialog
				.findViewById(welneza.android.R.id.bdtc_keterangan);
		Button buttonSetup = (Button) dialog
				.findViewById(welneza.android.R.id.bdtc_printsetup);
		Button buttonCancel = (Button) dialog
				.findViewById(welneza.android.R.id.bdtc_tutup);
		Button buttonOK = (Button) dialog
				.findViewById(welneza.android.R.id.bdtc_cetak);

		tvMessage.setText(message);

		buttonSetup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initPrintSetupDialog();
			}
		});

		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});

		buttonOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				printReceipt();
			}
		});

		dialog.show();

	}

	public void dismissDialog() {
		dialog.dismiss();
	}

	public void printReceipt() {
		
	}

	/**
	 * Does nothing when row_id matches no header row: the cursor is closed, nothing is printed and
	 * CETAK_KE is not touched.
	 */
	public void buildReceipt(int row_id) {
		// Grouped, two-decimal money format, e.g. 1234.5 becomes "1,234.50".
		DecimalFormat df = new DecimalFormat("#,##0.00");
		StringBuilder line = new StringBuilder();
		// Separator of Jumlah_char_perBaris dashes, 42 unless the print preferences say otherwise.
		for (int i = 0; i < Jumlah_char_perBaris; i++)
			line.append("-");
		byte[] result = null;
		List<byte[]> dataList = new ArrayList<>();

		if(headerfeed){
			dataList.add(EscPosCommandBuilder.printHeaderFeed("", (byte) 1, (byte) 49, (byte) 26, (byte) 0));
		}
		// body
		dataList.add(EscPosCommandBuilder.printText(AppSettings.companyName + "\n", (byte) 1, (byte) 49, (byte) 26, (byte) 0));

		Cursor c = database.query(orderTable, null, "_ID="
				+ row_id, null, null, null, null);
		if (c.moveToFirst()) {

			// No transaksi. Tanggal
			if (exportMode) {
				String text = getResources().getString(
						welneza.android.R.string.print_notransaksi)
						+ " : "
						+ c.getString(c.getColumnIndex("SERVER_NOMOR"));
				dataList.add(EscPosCommandBuilder.printText(text, (byte) 1, (byte) 48, (byte) 26, (byte) 0));

				text = getResources()
						.getString(welneza.android.R.string.print_tanggal)
						+ " : "
						+ c.getString(c.getColumnIndex("SERVER_TANGGAL"))
						+ " "
						+ c.getString(c.getColumnIndex("SERVER_PUKUL"));
				dataList.add(EscPosCommandBuilder.printText(text, (byte) 1, (byte) 48, (byte) 26, (byte) 0));

			} else {

				String text = getResources()
						.getString(welneza.android.R.string.print_tanggal)
						+ " : "
						+ c.getString(c.getColumnIndex("INPUT_DATETIME"));
				dataList.add(EscPosCommandBuilder.printText(text, (byte) 1, (byte) 48, (byte) 26, (byte) 0));

			}

			// PO
			String po = c.getString(c.getColumnIndex("PO"));
			// A blank or whitespace-only PO leaves out the PO line.
			if (!po.trim().equals("")) {
				String text = getResources().getString(
						welneza.android.R.string.print_nopo)
						+ " : " + po;
				dataList.add(EscPosCommandBuilder.printText(text, (byte) 1, (byte) 48, (byte) 26, (byte) 0));

			}

			// Nama Pelanggan
			String text = getResources().getString(
					welneza.android.R.string.print_pelanggan)
					+ " : "
					+ c.getString(c.getColumnIndex("NAMA_PELANG"));
			dataList.add(EscPosCommandBuilder.printText(text, (byte) 1, (byte) 48, (byte) 26, (byte) 0));

			dataList.add(EscPosCommandBuilder.printText(line.toString(), (byte) 1, (byte) 48, (byte) 26, (byte) 0));

			// Detail
			Cursor cD = database.query(orderDetailTable, null,
					"_IDSO=" + row_id, null, null, null, null);
			// The loop runs getCount times and advances at its end, so an order with no detail
			// rows prints only the header, separators and totals.
			cD.moveToFirst();
			int rows = cD.getCount();
			for (int i = 0; i < rows; i++) {
				double qty = cD.getDouble(cD.getColumnIndex("JUMLAH"));
				double qty_bonus = cD.getDouble(cD.getColumnIndex("BONUS"));

				double harga = 0;
				// HARGA is divided by JUMLAH to get the unit price, and only when the quantity is
				// positive, which avoids dividing by zero. For example, HARGA 50000 with JUMLAH 4
				// prints "x 12,500.00".
				if (qty > 0)
					harga = cD.getDouble(cD.getColumnIndex("HARGA"))
							/ cD.getDouble(cD.getColumnIndex("JUMLAH"));

				double disc_nilai = cD.getDouble(cD
						.getColumnIndex("DISC_NILAI"));
				double disc_persen = cD.getDouble(cD
						.getColumnIndex("DISC_PERS"));
				double disc_persen2 = cD.getDouble(cD
						.getColumnIndex("DISC_PERS2"));
				double disc_persen3 = cD.getDouble(cD
						.getColumnIndex("DISC_PERS3"));

				String text1 = cD.getString(cD.getColumnIndex("NAMA_ITEM"));
				dataList.add(EscPosCommandBuilder.printText(text1, (byte) 1, (byte) 48, (byte) 26, (byte) 0));

				text = cD.getString(cD.getColumnIndex("CATATAN_ITEM"));
				if (!text.trim().equals("")){
					dataList.add(EscPosCommandBuilder.printText(text, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
				}
				// Lines with neither a quantity nor a bonus print only the item name and its note.
				if (qty > 0 | qty_bonus > 0) {
					if (qty > 0) {
						text1 = NumberUtil
								.formatNumber(NumberUtil.normalizeNumber(""
										+ cD.getDouble(cD
												.getColumnIndex("JUMLAH")))) // jumlah
								+ " "
								+ cD.getString(cD.getColumnIndex("SATUAN"));

						if (printPrice) {
							text1 += " x " + df.format(harga);
						}
						dataList.add(EscPosCommandBuilder.printText(text1, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
					}
					if (qty_bonus > 0) {
						text1 = "Bonus : "
								+ NumberUtil.formatNumber(NumberUtil
										.normalizeNumber("" + qty_bonus))
								+ " "
								+ cD.getString(cD.getColumnIndex("BON_SATUAN"));
						
						dataList.add(EscPosCommandBuilder.printText(text1, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
					}

					// Joins the non-zero discounts with " + " in the fixed order flat amount,
					// percent 1, percent 2, percent 3. For example, a flat amount with percents 10
					// and 0 and 2 gives "amount + 10% + 2%", and the zero slot is skipped.
					text1 = "";
					if (disc_nilai > 0) {
						// A separator is added only when text1 already holds an earlier discount.
						if (text1.trim().equals(""))
							text1 += "";
						else
							text1 += " + ";
						text1 += df.format(disc_nilai);
					}
					if (disc_persen > 0) {
						if (text1.trim().equals(""))
							text1 += "";
						else
							text1 += " + ";
						text1 += NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + disc_persen))
								+ "%";

					}
					if (disc_persen2 > 0) {
						if (text1.trim().equals(""))
							text1 += "";
						else
							text1 += " + ";
						text1 += NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + disc_persen2))
								+ "%";

					}
					if (disc_persen3 > 0) {
						if (text1.trim().equals(""))
							text1 += "";
						else
							text1 += " + ";
						text1 += NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + disc_persen3))
								+ "%";
					}
					// Discounts print only together with prices and are wrapped in parentheses.
					// When all four discounts are zero, nothing is printed.
					if (printPrice) {
						if (!text1.trim().equals("")) {
							text1 = "(" + text1 + ")";
							dataList.add(EscPosCommandBuilder.printText(text1, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
						}
					}
					if(printPrice){
						text =  df.format(cD.getDouble(cD
								.getColumnIndex("TOTAL_HARGA")));
						dataList.add(EscPosCommandBuilder.printText(text, (byte) 1, (byte) 50, (byte) 26, (byte) 0));
					}
				}
				// Moving the cursor here also decides the spacer, so a blank line goes between
				// detail rows but not after the last one.
				if (cD.moveToNext()){
					dataList.add(EscPosCommandBuilder.printText("", (byte) 1, (byte) 50, (byte) 26, (byte) 0));
				}
			}
			
			cD.close();

			dataList.add(EscPosCommandBuilder.printText(line.toString(), (byte) 1, (byte) 48, (byte) 26, (byte) 0));
			// Total
			
			if(printPrice){
				// The header TOTAL_HARGA is printed as stored. It is not summed from the detail
				// lines above.
				text =	df.format(c.getDouble(c
						.getColumnIndex("TOTAL_HARGA"))) + "\n";
				dataList.add(EscPosCommandBuilder.printText(text, (byte) 1, (byte) 50, (byte) 26, (byte) 0));
			}
			
			text = c.getString(c.getColumnIndex("CATATAN"));
			if (!text.trim().equals("")) {
				text = getResources()
						.getString(welneza.android.R.string.print_catatan)
						+ " : "
						+ "\n"
						+ text
						+ "\n";
				dataList.add(EscPosCommandBuilder.printText(text, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
			}
			// CETAK_KE counts earlier prints, so the notice is added only when this order has been
			// printed before.
			int cetak_ke = c.getInt(c.getColumnIndex("CETAK_KE"));
			if (cetak_ke > 0) {
				text = "("
						+ getResources().getString(
								welneza.android.R.string.m_bkncetakpertama)
						+ ")\n";
				dataList.add(EscPosCommandBuilder.printText(text, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
			}
			// print user
			text = "\n"
					+ getResources().getString(
							welneza.android.R.string.print_user) + " : "
					+ AppSettings.loginUser + "\n";
			
			dataList.add(EscPosCommandBuilder.printText(text, (byte) 1, (byte) 50, (byte) 26, (byte) 0));
			dataList.add(EscPosCommandBuilder.printFooter("\n", (byte) 1, (byte) 48, (byte) 26, (byte) 0));
			
			// The header cursor can close here because every value it supplied has already been
			// turned into commands.
			c.close();
			
			// Two passes join the pieces: the first sums their lengths and the second copies each
			// one in at a running offset. For example, pieces of 3, 10 and 5 bytes give an 18-byte
			// array with offsets 0, 3 and 13.
			int size = 0;
			for(int i=0;i<dataList.size();i++){
				size +=dataList.get(i).length;
			}
			result = new byte[size];
			
			int offset = 0;
			for(int i=0;i<dataList.size();i++){
				System.arraycopy(dataList.get(i), 0, result, offset, dataList.get(i).length);
				offset += dataList.get(i).length;		
			}
			
			data = result;
			
			requestPrint();
			ContentValues cv;
			cv = new ContentValues();
			// keterangan cetak ke sesuai dengan urutan pemanggilan print
				cetak_ke++;
				cv.put("CETAK_KE", cetak_ke);
				database.update(orderTable, cv, "_ID="
						+ row_id, null);
		} else
			c.close();

	}

	/**
	 * Table names are chosen right after exportMode is read, so buildReceipt queries a matching
	 * header and detail pair. headerfeed defaults to true and the line width defaults to 42
	 * characters.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		exportMode = AppSettings.configPrefs.getBoolean(
				"SO_EXPORT_CETAK", false);
		offlineMode = AppSettings.configPrefs.getBoolean(
				"SO_OFFLINE_CETAK", false);
		printPrice = AppSettings.configPrefs.getBoolean(
				"SO_CETAK_HARGA", false);
		printDirect = AppSettings.configPrefs.getBoolean(
				"SO_CETAK_LANGSUNG", false);
		keepTempCount = AppSettings.configPrefs
				.getInt("SO_KEEPTEMPSO", 1);

		orderTable = exportMode ? "T_TempSalesOrder" : "T_SalesOrder";
		orderDetailTable = exportMode ? "T_TempSalesOrderD"
				: "T_SalesOrderD";

		headerfeed = AppSettings.printPrefs.getBoolean("IS Headerfeed", true);
		Jumlah_char_perBaris = AppSettings.printPrefs.getInt("Jumlah Garis Char PerBaris", 42);  	
	}

}
