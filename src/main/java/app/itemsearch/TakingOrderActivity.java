/*
 * Runs the taking-order screen. On create it picks a default eceran list, and on every create and
 * resume it rereads the order and print settings and builds the eceran list, stock entry and item
 * search dialogs if they are not yet built. The item search dialog's scan request comes back
 * through onActivityResult, which feeds the scanned code into that dialog's search. For printing,
 * buildPrintData reads every T_Tempd row plus noTransaksi, tanggal, eceranListName and note, and
 * writes the joined printer command bytes to the inherited data field; reprint rebuilds them
 * before each print request.
 */
package app.itemsearch;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.data.DataHelper;
import app.database.AppSettings;
import app.database.NumberUtil;
import app.database.PrinterSetupActivity;
import escpos.printer.command.EscPosCommandBuilder;
import welneza.android.R;

/**
 * Taking-order screen. It hosts the item search dialog and turns the T_Tempd rows into receipt
 * bytes in data.
 */
public class TakingOrderActivity extends PrinterSetupActivity {

	/**
	 * Replaced by a new dialog on every showPrintDialog call.
	 */
	public Dialog printDialog;
	public SharedPreferences prefs;

	public EceranListDialog eceranListDialog = null;
	public StockEntryDialog stockEntryDialog = null;
	public ItemSearchDialog itemSearchDialog = null;
	public Cursor cursor;

	public boolean eceranStatus = false;
	public boolean printEnabled = false;
	public boolean printPrice = false;
	public boolean printDirect = false;
	public boolean hasSingleEceran = false;
	public boolean codeAboveName;
	public boolean noteBelowName;

	/**
	 * Incremented by one on each reprint, before the print request.
	 */
	public int count = 0;

	/**
	 * Printed in the receipt header after its label; an empty value still prints the label line.
	 */
	public String noTransaksi = "";

	public String tanggal = "";

	/**
	 * Printed as its own header line, which is blank while this is empty.
	 */
	public String eceranListName = "";

	/**
	 * An order note; when it is blank after trimming, buildPrintData prints no note block.
	 */
	public String note = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When no list ID is stored yet, the first T_EceranList row by ECERANLIST name becomes the
		// current list; an empty table leaves both keys unset.
		prefs = getSharedPreferences("EceranListCurrent", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		if (!prefs.contains("Eceran List ID")) {
			Cursor c = database.query("T_EceranList", new String[] { "_ID", "ECERANLIST" }, null, null, null, null, "ECERANLIST");
			if (c.moveToFirst()) {
				editor.putInt("Eceran List ID", c.getInt(c.getColumnIndex("_ID")));
				editor.putString("Eceran List Current", c.getString(c.getColumnIndex("ECERANLIST")));
			}
			c.close();
		}

		editor.commit();

		// loadSettings and initControllers run here and again in onResume, which follows onCreate,
		// so on a first start both run twice; the null checks in initControllers keep the second
		// call from rebuilding the dialogs.
		loadSettings();
		initControllers();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Settings are reread on each resume, so changes made elsewhere apply to later printing
		// and to hasSingleEceran.
		loadSettings();
		initControllers();
	}

	public final void loadSettings() {
		codeAboveName = AppSettings.configPrefs.getBoolean("TO_LIST_KODEITEM_DIATAS_NAMAITEM", false);
		noteBelowName = AppSettings.configPrefs.getBoolean("TO_LIST_CATATANITEM_DIBAWAH_NAMAITEM", false);
		eceranStatus = AppSettings.configPrefs.getBoolean("TO_STATUS_ECERANLIST", false);
		printEnabled = AppSettings.configPrefs.getBoolean("TO_CETAK_MOBILE", false);
		printPrice = AppSettings.configPrefs.getBoolean("TO_CETAK_HARGA", false);
		printDirect = AppSettings.configPrefs.getBoolean("TO_CETAK_LANGSUNG", false);

		Cursor eceran = database.query("T_EceranList", new String[] { "_ID", "ECERANLIST" }, null, null, null, null, null);
		// True only when the table has exactly one row; zero rows or several rows give false.
		hasSingleEceran = eceran.getCount() == 1;
		eceran.close();

		// These are inherited print fields; buildPrintData rereads them itself, defaulting to a
		// header feed and 42 characters per line.
		headerfeed = AppSettings.printPrefs.getBoolean("IS Headerfeed", true);
		Jumlah_char_perBaris = AppSettings.printPrefs.getInt("Jumlah Garis Char PerBaris", 42);
	}

	public final void initControllers() {
		// Each controller is built only while null. eceranListDialog gets eceranStatus once, so a
		// later change to that setting does not reach it.
		if (eceranListDialog == null) {
			eceranListDialog = new EceranListDialog(this, database, AppSettings.configPrefs.getString("TO_ECERANLIST_REGROUP", "[]"), AppSettings.configPrefs.getString(
				"TO_ECERANLIST_REGROUP_AKUMULASI", "[]"), AppSettings.configPrefs.getInt("TO_ECERANLIST_GRIDKOLOM", 3), eceranStatus);
			eceranListDialog.listener = new EceranListListener();
		}

		// The stock entry dialog must exist before the item search dialog, whose constructor
		// receives it; reversing these blocks would pass null.
		if (stockEntryDialog == null) {
			stockEntryDialog = new StockEntryDialog(this, database);
			stockEntryDialog.listener = new StockListCallback();
		}

		if (itemSearchDialog == null) {
			itemSearchDialog = new ItemSearchDialog(this, database, stockEntryDialog);
			itemSearchDialog.listener = new TakingOrderCallback() {
				@Override
				public void startScan() {
					try {
						// Request code 0 here is the one onActivityResult checks.
						Intent barcode = new Intent("com.google.zxing.client.android.SCAN");
						startActivityForResult(barcode, 0);
					} catch (ActivityNotFoundException e) {
						// When no app answers the scan intent, a message dialog is shown whose
						// button opens the scanner's store listing, falling back to the web store
						// page when no store app can take the market URI.
						DialogInterface.OnClickListener btnClick = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface, int i) {
								try {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.zxing.client.android")));
								} catch (ActivityNotFoundException e) {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.zxing.client.android")));
								}
							}
						};

						NumberUtil.showMessageDialog(TakingOrderActivity.this, getResources().getString(R.string.m_scantdkada), btnClick);
					}
				}
			};
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 0 is the scan started in startScan. Other result codes leave the
		// dialog closed.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String code = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");

				// The scanned text is put into the search field before the search button's click
				// runs, so the search uses it; the dialog is then shown again.
				itemSearchDialog.searchEdit.setText(code);
				itemSearchDialog.searchButton.callOnClick();
				itemSearchDialog.dialog.show();
			} else if (resultCode == RESULT_CANCELED) {
				itemSearchDialog.dialog.show();
			}
		}
	}

	/**
	 * Builds a fresh non-cancelable dialog on each call, so back presses and outside taps don't
	 * close it; its three buttons route to initPrintSetupDialog, onCloseClick and onPrintClick,
	 * and keterangan fills its message text.
	 */
	public void showPrintDialog(String keterangan) {
		printDialog = null;
		printDialog = new Dialog(this);
		printDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		printDialog.getWindow().setBackgroundDrawableResource(R.drawable.c_dialogbox_title);
		printDialog.setContentView(R.layout.btp_dialogtanyacetak);
		printDialog.setCancelable(false);

		TextView keteranganText = (TextView) printDialog.findViewById(R.id.bdtc_keterangan);
		Button buttonprintsetup = (Button) printDialog.findViewById(R.id.bdtc_printsetup);
		Button buttontutup = (Button) printDialog.findViewById(R.id.bdtc_tutup);
		Button buttoncetak = (Button) printDialog.findViewById(R.id.bdtc_cetak);

		keteranganText.setText(keterangan);
		buttonprintsetup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initPrintSetupDialog();
			}
		});
		buttontutup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onCloseClick();
			}
		});
		buttoncetak.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onPrintClick();
			}
		});
		printDialog.show();
	}

	public void onPrintCompleted() {
		throw null;
	}

	public void reprint() {
		// data is rebuilt from the current T_Tempd rows before count changes and the print is
		// requested, so a reprint reflects later edits.
		buildPrintData();

		count += 1;
		requestPrint();
	}

	public void loadCurrentEceranList() {
		throw null;
	}

	public void onEceranListRefresh() {
		throw null;
	}

	/**
	 * Builds the receipt as byte chunks in print order, then joins them into data. Print
	 * settings are reread so the separator follows the current width: 42 characters give 42
	 * dashes.
	 */
	public void buildPrintData() {
		// Uses grouping and two decimals: 1234.5 formats as 1,234.50 in a comma-grouping locale.
		DecimalFormat df = new DecimalFormat("#,##0.00");
		headerfeed = AppSettings.printPrefs.getBoolean("IS Headerfeed", true);
		Jumlah_char_perBaris = AppSettings.printPrefs.getInt("Jumlah Garis Char PerBaris", 42);

		StringBuilder gsb = new StringBuilder();
		int counter;
		for (counter = 0; counter < Jumlah_char_perBaris; counter++) gsb.append("-");

		int index = 0;

		List<byte[]> bytesList = new ArrayList<byte[]>();

		// - Header
		if (headerfeed) {
			// -- escpos perintah ini memaksa feed
			bytesList.add(EscPosCommandBuilder.printHeaderFeed("", (byte) 1, (byte) 49, (byte) 26, (byte) 0));
		}

		bytesList.add(EscPosCommandBuilder.printText(DataHelper.appendTwo(new StringBuilder(), AppSettings.companyName, "\n"), (byte) 1, (byte) 49, (byte) 26, (byte) 0));
		bytesList.add(EscPosCommandBuilder.printText(this.getResources().getString(R.string.print_notransaksi) + " : " + noTransaksi, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
		bytesList.add(EscPosCommandBuilder.printText(this.getResources().getString(R.string.print_tanggal) + " : " + tanggal, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
		bytesList.add(EscPosCommandBuilder.printText(AppSettings.storeAddress, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
		bytesList.add(EscPosCommandBuilder.printText(eceranListName, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
		bytesList.add(EscPosCommandBuilder.printText(gsb.toString(), (byte) 1, (byte) 48, (byte) 26, (byte) 0));

		// - Body
		double totalHarga = 0;
		// All columns of every row, in the order the query returns them; with no rows the loop
		// body never runs, and only the header and footer are printed.
		Cursor cursor = database.query("T_Tempd", null, null, null, null, null, null);
		cursor.moveToFirst();

		int rowcount = cursor.getCount();
		for (index = 0; index < rowcount; index++) {
			double jumlah = cursor.getDouble(cursor.getColumnIndex("JUMLAH"));
			double bonus = cursor.getDouble(cursor.getColumnIndex("BONUS"));
			double hargaQty = 0;

			// The unit price is HARGA divided by JUMLAH, computed only for a positive quantity to
			// avoid dividing by zero: HARGA 30000 and JUMLAH 3 give 10000, shown as 10,000.00.
			if (jumlah > 0) {
				// --- Harga Satuan
				hargaQty = cursor.getDouble(cursor.getColumnIndex("HARGA")) / cursor.getDouble(cursor.getColumnIndex("JUMLAH"));
			}

			double disc_nilai = cursor.getDouble(cursor.getColumnIndex("DISC_NILAI"));
			double disc_pers = cursor.getDouble(cursor.getColumnIndex("DISC_PERS"));
			double disc_pers2 = cursor.getDouble(cursor.getColumnIndex("DISC_PERS2"));
			double disc_pers3 = cursor.getDouble(cursor.getColumnIndex("DISC_PERS3"));
			// -- total Harga
			double totalHargaItem = cursor.getDouble(cursor.getColumnIndex("TOTAL_HARGA"));
			// nama item
			String namaitem = cursor.getString(cursor.getColumnIndex("NAMA_ITEM"));
			bytesList.add(EscPosCommandBuilder.printText(namaitem, (byte) 1, (byte) 48, (byte) 26, (byte) 0));

			// catatan item
			String catatanitem = cursor.getString(cursor.getColumnIndex("CATATAN_ITEM"));
			// Blank or whitespace-only notes add no line.
			if (!catatanitem.trim().equals("")) {
				bytesList.add(EscPosCommandBuilder.printText(catatanitem, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
			}

			// A row with neither a quantity nor a bonus prints only its name and note and adds
			// nothing to totalHarga.
			if (jumlah>0 | bonus>0) {

				// -- Qty Item Utama
				if (jumlah > 0) {
					String qtyitem = NumberUtil.formatNumber(NumberUtil.normalizeNumber(DataHelper.newStringBuilder("")
							.append(cursor.getDouble(cursor.getColumnIndex("JUMLAH"))).toString())) + " " + cursor.getString(cursor.getColumnIndex("SATUAN"));
					if (printPrice) {
						// With prices on, the line becomes the quantity and unit, then " x ", then
						// the unit price.
						qtyitem = DataHelper.newStringBuilderPair(qtyitem, " x ").append(df.format(hargaQty)).toString();
					}
					bytesList.add(EscPosCommandBuilder.printText(qtyitem, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
				}

				// -- Qty Item Bonus
				if (bonus > 0) {
					String qtybonusitem = DataHelper.newStringBuilder("Bonus : ")
							.append(NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + bonus))).append(" ")
							.append(cursor.getString(cursor.getColumnIndex("BON_SATUAN"))).toString();
					bytesList.add(EscPosCommandBuilder.printText(qtybonusitem, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
				}

				// -- Diskon

				String totalDiskon = "";

				// The discount terms join with " + " in the order amount, percent, percent 2,
				// percent 3, each only when positive. The amount always comes first, so it never
				// takes a separator. For example, an amount and one percent term become amount +
				// percent%, which is wrapped in parentheses below.
				if (disc_nilai > 0) {
					String discNilai = DataHelper.newStringBuilder("").append("".trim().equals("") ? "" : " + ").append(df.format(disc_nilai)).toString();
					totalDiskon = totalDiskon.concat(discNilai);
				}
				if (disc_pers > 0) {
					totalDiskon = DataHelper.newStringBuilder(totalDiskon).append(totalDiskon.trim().equals("") ? "" : " + ").append(NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + disc_pers))).append("%").toString();
				}
				if (disc_pers2 > 0) {
					totalDiskon = DataHelper.newStringBuilder(totalDiskon).append(totalDiskon.trim().equals("") ? "" : " + ").append(NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + disc_pers2))).append("%").toString();
				}
				if (disc_pers3 > 0) {
					totalDiskon = DataHelper.newStringBuilder(totalDiskon).append(totalDiskon.trim().equals("") ? "" : " + ").append(NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + disc_pers3))).append("%").toString();
				}

				// ----- Cetak total diskon
				if (printPrice && !totalDiskon.trim().equals("")) {
					String discTotal = DataHelper.concatThree("(", totalDiskon, ")");
					bytesList.add(EscPosCommandBuilder.printText(discTotal, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
				}

				// -- Total Harga
				if (printPrice) {
					String totalitemhrg = df.format(totalHargaItem);
					bytesList.add(EscPosCommandBuilder.printText(totalitemhrg, (byte) 1, (byte) 50, (byte) 26, (byte) 0));
				}

				//hitung totalbayar
				totalHarga = totalHarga + totalHargaItem;

			}

			// moveToNext both advances to the next row and, when one follows, adds a blank line,
			// so items are separated without a trailing blank after the last one.
			if (cursor.moveToNext()) {
				bytesList.add(EscPosCommandBuilder.printText("", (byte) 1, (byte) 50, (byte) 26, (byte) 0));
			}
		}
		cursor.close();

		// - Footer
		bytesList.add(EscPosCommandBuilder.printText(gsb.toString(), (byte) 1, (byte) 48, (byte) 26, (byte) 0));

		if (printPrice) {
			// The grand total sums TOTAL_HARGA over the rows with a positive quantity or bonus,
			// and it prints only when prices are on.
			bytesList.add(EscPosCommandBuilder.printText(df.format(totalHarga) + "\n", (byte) 1, (byte) 50, (byte) 26, (byte) 0));
		}


		// The note block is a label line followed by the note; it prints only when the note is not
		// blank.
		if(!note.trim().equals("")) {
			String strCatatan = DataHelper.appendTwo(new StringBuilder()
							.append(this.getResources().getString(R.string.print_catatan))
							.append(" : \n"), note, "\n");

			bytesList.add(EscPosCommandBuilder.printText(strCatatan, (byte) 1, (byte) 48, (byte) 26, (byte) 0));
		}

		bytesList.add(EscPosCommandBuilder.printFooter("\n", (byte) 1, (byte) 48, (byte) 26, (byte) 0));

		//GET TOTAL SIZE OF BYTE SEBELUM CONVERT KE ARRAY OF BYTE AGAR DAPAT INITIALIZE ARRAY BYTE
		int byteSize = 0;
		// Chunks are joined by summing their lengths for the array size, then copying each at a
		// running offset: chunks of 3, 5 and 2 bytes give a 10-byte array with copies at 0, 3 and
		// 8.
		for (byte[] bytes : bytesList) {
			byteSize = byteSize + bytes.length;
		}

		byte[] bytes = new byte[byteSize];
		//convert arraylist byte to byte array pending print
		int offset = 0;
		for (int i=0; i < bytesList.size(); i++){
			System.arraycopy(bytesList.get(i), 0, bytes, offset, bytesList.get(i).length);
			offset = offset + bytesList.get(i).length;
		}

		// data is replaced whole on every build.
		data = bytes;
	}

	public void onPrintClick() {
		throw null;
	}

	public void onCloseClick() {
		throw null;
	}

	public void reloadTables() {
	}

	/** The eceran list dialog's listener: a chosen list goes to activity. */
	public class EceranListListener implements EceranListDialog.Listener {
		public final TakingOrderActivity activity = TakingOrderActivity.this;
	}

	/** The item search dialog's listener: its scan button and its closing reach activity. */
	public abstract class TakingOrderCallback implements ItemSearchDialog.SearchListener {
		public final TakingOrderActivity activity = TakingOrderActivity.this;
	}

	/** The entry dialog's listener: closing it reshows the item search or reloads the order. */
	public class StockListCallback implements StockEntryDialog.StockEntryListener {
		public final TakingOrderActivity activity = TakingOrderActivity.this;
	}
}
