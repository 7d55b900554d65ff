/*
 * Turns the entry dialog's fields into one row of T_Tempd for the item. A click reads quantity,
 * bonus, units, price and discounts, then asks NumberUtil for the quantity limit check and the
 * price rule check. Only a price check result of 0 writes to the database, calls owner.onItemSaved
 * and closes the dialog. The price state lives in owner.priceCheckState, which the four price
 * confirm and cancel listeners set between clicks. A confirmed warning re-enters onClick through
 * saveButton with the raised state.
 */
package app.adapter;

import static app.data.DataHelper.parseEditDouble;
import static app.data.DataHelper.parseEditDoubleBoxed;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import app.database.AppSettings;
import app.database.NumberUtil;

import welneza.android.R;

/**
 * Save button handler for the entry dialog. It checks quantity limits and the sell price, then
 * inserts, updates or deletes the item's row in T_Tempd and reports the result through
 * onItemSaved. The price confirm listeners click the save button again after setting
 * priceCheckState, so this can run twice for one save.
 */
public class SaveItemListener implements View.OnClickListener {

	/**
	 * id_item keys both the T_Tempd row and the limit and price checks, while type and pos are
	 * only handed back to onItemSaved unchanged.
	 */
	public final int id_item, type, pos;
	public final String nama, kode;
	/**
	 * Kept so the price confirm listeners can run this handler again with callOnClick.
	 */
	public final Button saveButton;
	public final EditText qtyText, bonusText, priceTotalTxtItem, 
			discTxt1, discTxt2, discTxt3, discTxt4, totalText, noteText;
	public final Spinner satSpinner, bonusSatSpinner;
	public final Context context;
	public final Dialog dialog;
	/**
	 * The activity whose priceCheckState, discount flags and database this handler reads and
	 * changes.
	 */
	public final SalesItemEntryActivity owner;

	public SaveItemListener(SalesItemEntryActivity owner, final EditText qtyText, final EditText bonusText, 
			final Spinner satSpinner, final Spinner bonusSatSpinner, final EditText priceTotalTxtItem, 
			final EditText discTxt1, final EditText discTxt2, final EditText discTxt3, final EditText discTxt4, 
			final EditText totalText, final EditText noteText, final int id_item, final Context context, 
			final Button saveButton, final int type, final int pos, final String nama, final String kode, final Dialog dialog) {
		
		this.owner = owner;
		this.qtyText = qtyText;
		this.bonusText = bonusText;
		this.satSpinner = satSpinner;
		this.bonusSatSpinner = bonusSatSpinner;
		this.priceTotalTxtItem = priceTotalTxtItem;
		this.discTxt1 = discTxt1;
		this.discTxt2 = discTxt2;
		this.discTxt3 = discTxt3;
		this.discTxt4 = discTxt4;
		this.totalText = totalText;
		this.noteText = noteText;
		this.id_item = id_item;
		this.context = context;
		this.saveButton = saveButton;
		this.type = type;
		this.pos = pos;
		this.nama = nama;
		this.kode = kode;
		this.dialog = dialog;
	}

    public void onClick(View view) 
    {
    	String jumlahTxt = "", bonusTxt = "", satuanTxt = "", bonSatuanTxt = "", hargaTxt = "", 
    			d1Txt = "", d2Txt = "", d3Txt = "", dicntTxt = "", totTxt = "", catItmTxt = "";
    	int minmaxError, priceCheck;
    	
    	Double jumlah, total, bonus, harga, dis1, dis2, dis3, discn;
    	
		int satuan = 0, bonSatuan = 0;
		
		// Every amount starts at 0.0, and a field not read below keeps that value in the stored
		// row and in the strings passed to onItemSaved.
		jumlah = Double.valueOf("0");
		bonus = Double.valueOf("0");
		total = Double.valueOf("0");
		harga = Double.valueOf("0");
		dis1 = Double.valueOf("0");
		dis2 = Double.valueOf("0");
		dis3 = Double.valueOf("0");
		discn = Double.valueOf("0");

        // A field counts only if it is non-empty, not the literal "0", and parses to more than
        // zero: an empty field or "0" gives false, and "2" gives true.
        boolean hasQty = qtyText.length() > 0 && (!qtyText.getText().toString().equals("0") && parseEditDouble(qtyText) > 0);
        boolean hasBonus = bonusText.length() > 0 && (!bonusText.getText().toString().equals("0") && parseEditDouble(bonusText) > 0);
		
    	// With neither quantity nor bonus, nothing is read and every amount stays 0.0, so an
    	// existing row is later deleted and a missing one is not inserted.
    	if (hasQty | hasBonus) {
            if (hasQty) {
            	jumlah = parseEditDoubleBoxed(qtyText);
            	// The row keeps both the unit's spinner position and its displayed text,
            	// separately for quantity and for bonus.
            	satuan = SalesItemEntryActivity.getSatPosition(owner);
            	satuanTxt = String.valueOf(satSpinner.getSelectedItem());
			}
            if (hasBonus) {
        		bonus = parseEditDoubleBoxed(bonusText);
        		bonSatuan = SalesItemEntryActivity.getBonusSatPosition(owner);
        		bonSatuanTxt = String.valueOf(bonusSatSpinner.getSelectedItem());
            }
            
            // Price, discounts and total are taken only with a positive quantity in price mode, so
            // a bonus-only line is saved with price and total 0.0.
            if (hasQty && SalesItemEntryActivity.isPriceMode(owner)) 
            {
        		harga = parseEditDoubleBoxed(priceTotalTxtItem);
        		dis1 = parseEditDoubleBoxed(discTxt1);
        		// Unlinked discounts are read independently. Linked, each level needs the one
        		// before: hasDiscount1 true with hasDiscount2 false reads discount 2 but leaves
        		// discount 3 at 0.0.
        		if (AppSettings.discountsUnlinked) {
        			dis2 = parseEditDoubleBoxed(discTxt2);
        			dis3 = parseEditDoubleBoxed(discTxt3);
				} else 
				if (owner.hasDiscount1) {
					dis2 = parseEditDoubleBoxed(discTxt2);
					if (owner.hasDiscount2) {
						dis3 = parseEditDoubleBoxed(discTxt3);
					}
				}
        		discn = parseEditDoubleBoxed(discTxt4);
        		total = parseEditDoubleBoxed(totalText);
            }
		}

        // String.valueOf on a Double gives text such as "2.0" for a quantity of 2, and "0.0" for
        // values that were not read.
        jumlahTxt = String.valueOf(jumlah);
        bonusTxt = String.valueOf(bonus);
        hargaTxt = String.valueOf(harga);
        d1Txt = String.valueOf(dis1);
        d2Txt = String.valueOf(dis2);
        d3Txt = String.valueOf(dis3);
        dicntTxt = String.valueOf(discn);
        totTxt = String.valueOf(total);
        catItmTxt = noteText.getText().toString();

        // The limit check parses the quantity field directly rather than using jumlah. It checks
        // against owner.unitId1 whichever unit is selected.
        minmaxError = NumberUtil.checkQuantityLimit(SalesItemEntryActivity.getDatabase(owner), id_item, parseEditDouble(qtyText), owner.unitId1);

        // A limit error returns without saving or closing the dialog. Code 1 shows the minimum and
        // code 2 the maximum, and any other positive code shows nothing.
        if (minmaxError > 0) 
        {
            if (minmaxError == 1) {
            	NumberUtil.showMessageDialog(context, owner.getResources().getString(R.string.m_jmljualkrgminjual) +"\n"+ owner.getResources().getString(R.string.t_minimal) +" : "+ 
        				NumberUtil.getQuantityLimit(owner.database, id_item, true), null);
            } else 
            if (minmaxError == 2) {
            	NumberUtil.showMessageDialog(context, owner.getResources().getString(R.string.m_jmljuallbhmakjual) +"\n"+ owner.getResources().getString(R.string.t_maksimal) +" : "+ 
        				NumberUtil.getQuantityLimit(owner.database, id_item, false), null);
            }

        } else {

        	// 1 and 2 ask for confirmation, and confirming sets priceCheckState and clicks save
        	// again. Any value other than 0, 1 or 2 leaves the dialog open without saving.
        	priceCheck = NumberUtil.checkPriceRule(owner.priceCheckState, owner.priceMode, owner.database, AppSettings.priceRuleMode, id_item, 
        			parseEditDouble(totalText), parseEditDouble(qtyText), owner.unitId1);
			
			if (priceCheck == 1) 
			{
        		// Both listeners get this handler so they can reach owner, context and saveButton.
        		DialogInterface.OnClickListener confirmListener = new FirstPriceConfirmListener(this);
        		DialogInterface.OnClickListener cancelListener = new FirstPriceCancelListener(this);
        		NumberUtil.showConfirmDialog(context, owner.getResources().getString(R.string.m_ceknilaijual1), confirmListener, cancelListener);
			} else	
			if (priceCheck == 2) 
			{
        		DialogInterface.OnClickListener confirmListener = new SecondPriceConfirmListener(this);
        		DialogInterface.OnClickListener cancelListener = new SecondPriceCancelListener(this);
        		NumberUtil.showConfirmDialog(context, owner.getResources().getString(R.string.m_ceknilaijual2), confirmListener, cancelListener);
			} else 
			if (priceCheck == 0) 
			{
                // Reset before writing so the next save starts the price checks again from state
                // 0.
                owner.priceCheckState = 0;
                // The row count only chooses between insert and update. The update and the delete
                // then apply to every row with this ID_ITEM.
                Cursor cur = owner.database.query("T_Tempd", null, "ID_ITEM=" + id_item, null, null, null, null);

                if (cur.getCount() == 0) 
                {
                    // With no row and both amounts at 0, nothing is inserted, yet the dialog is
                    // still closed below.
                    if (jumlah > 0 | bonus > 0) 
                    {
                        ContentValues valitem = new ContentValues();
                        valitem.put("ID_ITEM", id_item);
                        valitem.put("KODE_ITEM", kode);
                        valitem.put("NAMA_ITEM", nama);
                        valitem.put("JUMLAH", jumlah);
                        valitem.put("SAT_POSISI", satuan);
                        valitem.put("SATUAN", satuanTxt);
                        valitem.put("BONUS", bonus);
                        valitem.put("BON_SAT_POSISI", bonSatuan);
                        valitem.put("BON_SATUAN", bonSatuanTxt);
                        valitem.put("HARGA", harga);
                        valitem.put("DISC_PERS", dis1);
                        valitem.put("DISC_PERS2", dis2);
                        valitem.put("DISC_PERS3", dis3);
                        valitem.put("DISC_NILAI", discn);
                        valitem.put("TOTAL_HARGA", total);
                        valitem.put("CATATAN_ITEM", catItmTxt);

                        // onItemSaved is called after the insert with the same values that were
                        // stored.
                        owner.database.insert("T_Tempd", "_ID", valitem);
                        owner.onItemSaved(type, pos, jumlahTxt, satuan, satuanTxt, bonusTxt, bonSatuan, bonSatuanTxt, hargaTxt, d1Txt, d2Txt, d3Txt, dicntTxt, totTxt, catItmTxt);
                        Toast.makeText(context, nama.toString() +" "+ jumlahTxt +" "+ satuanTxt +"\n"+ owner.getResources().getString(R.string.b_masuklist), Toast.LENGTH_LONG).show();
                    }

                } else {
                    // Only a positive quantity or bonus updates the row, and the item id, code and
                    // name written at insert are left as they are.
                    if (cur.moveToFirst()) 
                    {
                        if (jumlah > 0 | bonus > 0) 
                        {
                            ContentValues valitem = new ContentValues();
                            valitem.put("JUMLAH", jumlah);
                            valitem.put("SAT_POSISI", satuan);
                            valitem.put("SATUAN", satuanTxt);
                            valitem.put("BONUS", bonus);
                            valitem.put("BON_SAT_POSISI", bonSatuan);
                            valitem.put("BON_SATUAN", bonSatuanTxt);
                            valitem.put("HARGA", harga);
                            valitem.put("DISC_PERS", dis1);
                            valitem.put("DISC_PERS2", dis2);
                            valitem.put("DISC_PERS3", dis3);
                            valitem.put("DISC_NILAI", discn);
                            valitem.put("TOTAL_HARGA", total);
                            valitem.put("CATATAN_ITEM", catItmTxt);
                            
                            owner.database.update("T_Tempd", valitem, "ID_ITEM=" + id_item, null);
                            owner.onItemSaved(
                            		type, pos, 
                            		jumlahTxt, satuan, satuanTxt, bonusTxt, bonSatuan, bonSatuanTxt, 
                            		hargaTxt, d1Txt, d2Txt, d3Txt, dicntTxt, totTxt, catItmTxt);
                            Toast.makeText(context, nama.toString() +"\nUpdate List", Toast.LENGTH_LONG).show();

                        } else {
                            // Clearing quantity and bonus removes the line, and onItemSaved
                            // receives "0" and empty strings in place of the values.
                            owner.database.delete("T_Tempd", "ID_ITEM=" + id_item, null);
                            owner.onItemSaved(
                            		type, pos, 
                            		"0", 0, "", "0", 0, "", "0", "0", "0", "0", "0", "0", "");
                            Toast.makeText(context, nama +"\n" + owner.getResources().getString(R.string.m_sudahdihapus), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // Reached on every branch of the priceCheck 0 path, including when nothing was
                // written.
                cur.close();

                // Only a completed save path clears resetCount, hides the keyboard and dismisses
                // the dialog. A limit error or a price warning leaves the dialog open.
                owner.resetCount = 0;
                owner.hideKeyboard(dialog);
                dialog.dismiss();
			}
		}
	}
}
