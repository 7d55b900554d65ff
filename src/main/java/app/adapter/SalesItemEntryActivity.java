/*
 * Drives one sales-order item dialog through a fixed order of steps. showEntryDialog resets the
 * per-item flags, builds the views and binds either the full pricing listeners or the
 * quantity-only ones, depending on the SO_HARGA setting. It then writes a reopened row's saved
 * values or zeros, and finally wires the unit spinners, stock check, save and close buttons. In
 * price mode each edit goes through recalculateValues, which reads all eight numeric fields,
 * rewrites the fields that depend on the edit and always refreshes the line total.
 * updateFieldStates decides which fields are editable and zeroes them until resetCount advances,
 * while the savedPriceUnit guard on calculatePrices keeps reopened prices from being reloaded. All
 * listeners share the focus flags, discount flags, resetCount and savedPriceUnit, so the order in
 * which showEntryDialog resets them matters.
 */
package app.adapter;

import static app.data.DataHelper.parseEditDouble;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import app.database.AppSettings;
import app.database.NumberUtil;
import app.pin.DecimalTextWatcher;

import welneza.android.R;

/**
 * Item entry for a sales order. It builds the entry dialog for one item and wires the quantity,
 * price and discount fields so that editing one recomputes the others. Saving is handed to
 * SaveItemListener. One instance is reused for every item, so showEntryDialog resets the per-item
 * state first.
 */
public class SalesItemEntryActivity extends SalesOrderStockActivity {

	/**
	 * Each flag tracks whether its field has focus. The watchers on the price, price total and
	 * discount fields recalculate only while their own field is focused, so values written by the
	 * recalculation do not set off further recalculation.
	 */
	public boolean priceFocused, priceTotalFocused, disc1Focused, disc2Focused, disc3Focused, discTotalFocused, discTotal2Focused;
	/**
	 * While this equals unitId1, calculatePrices keeps the prices already in the fields
	 * instead of reloading them. It is set to unitId1 when a saved row is reopened and to 0
	 * for a new entry.
	 */
	public int savedPriceUnit;
	/**
	 * hasDiscount1 is true while the first discount percentage is positive, and hasDiscount2 while
	 * the second is. Unless discountsUnlinked is set, updateFieldStates enables the second
	 * percentage only with hasDiscount1 and the third only with hasDiscount2. Both are cleared per
	 * dialog, set from the saved percentages, and changed by modes 4 and 5 of recalculateValues.
	 */
	public boolean hasDiscount1 = false, hasDiscount2 = false;
	/**
	 * hasSavedValues becomes true only after a saved row has been written into the fields; mode 1
	 * of recalculateValues uses it to decide whether to keep the unit price or the line total.
	 * sellBelowPurchase comes from the item flag BLH_BAWAHHARGABELI and lets a price warning be
	 * confirmed without the override permission.
	 */
	public boolean hasSavedValues = false, sellBelowPurchase = false;
	/**
	 * While resetCount is 0, updateFieldStates zeroes every pricing field; it goes back to 0 when
	 * the dialog closes or an item is saved. priceCheckState is 0 normally, and 1 or 2 after the
	 * user confirms the first or second sell price warning; SaveItemListener passes it to
	 * checkPriceRule.
	 */
	public int resetCount = 0, priceCheckState = 0;

	/**
	 * Accessors used by the listener classes in this package.
	 */
	public static int getSatPosition(SalesItemEntryActivity owner) {
		return owner.unitId1;
	}

	/**
	 * Returns unitId2, which showEntryDialog sets to the saved bonus unit position when the saved
	 * bonus is positive, and otherwise to the item's DEFAULT_SATUAN.
	 */
	public static int getBonusSatPosition(SalesItemEntryActivity owner) {
		return owner.unitId2;
	}

	/**
	 * priceMode is read from the SO_HARGA setting at the start of every showEntryDialog, so this
	 * reports the value for the dialog opened most recently.
	 */
	public static boolean isPriceMode(SalesItemEntryActivity owner) {
		return owner.priceMode;
	}

	/**
	 * Returns the inherited database handle, the same one showEntryDialog uses to read the item
	 * flags and DEFAULT_SATUAN.
	 */
	public static SQLiteDatabase getDatabase(SalesItemEntryActivity owner) {
		return owner.database;
	}

	/**
	 * The body is empty in this class, so any reaction to a saved row must come from an override.
	 * All values except the positions and type arrive as display strings.
	 */
	public void onItemSaved(int type, int pos, String jumlah, int satPos, String satuan, String bonus, int bonusSatPos,
			String bonusSatuan, String harga, String disc1, String disc2, String disc3, String discValue, String total,
			String note) {
	}

	/**
	 * Skips reloading while savedPriceUnit still matches unitId1, so saved prices survive
	 * reopening. savedPriceUnit is cleared before delegating, so every later call reloads. Example: a
	 * row saved at unit position 2 reopens with savedPriceUnit 2 and unitId1 2, so the first call
	 * is skipped; once savedPriceUnit is 0, or unitId1 no longer equals it, the parent
	 * recalculates.
	 */
	@Override
	public void calculatePrices(int itemId, EditText qtyText, EditText priceText, EditText priceTotalText) 
	{
		if (savedPriceUnit == 0 || savedPriceUnit != unitId1) 
		{
			// Cleared before delegating, so the guard stops skipping from here on. Example: a row
			// saved on unit 2 is switched to unit 1, which reloads and clears the value; switching
			// back to unit 2 then reloads as well, because savedPriceUnit is now 0.
			savedPriceUnit = 0;
			super.calculatePrices(itemId, qtyText, priceText, priceTotalText);
		}
	}

	/**
	 * Mode 0 matches no branch in recalculateValues, so after loading prices this only refreshes
	 * the line total.
	 */
	@Override
	public void onPricesLoaded(int itemId, EditText qtyText, EditText priceText, 
			EditText priceTotalText, EditText discText, EditText discText2, EditText discText3, EditText discTotalText, EditText discTotalText2, EditText totalText) 
	{
		// Goes through the guarded override, so a reopened row still on its saved unit keeps its
		// prices on this path too.
		calculatePrices(itemId, qtyText, priceText, priceTotalText);
		recalculateValues(0, qtyText, priceText, priceTotalText, discText, discText2, discText3, discTotalText, discTotalText2, totalText);
	}

	/**
	 * Price mode listeners. Tapping or focusing a field opens the number input dialog, naming the
	 * field that input moves to next. The watchers replace an empty field with "0" and pass a mode
	 * to recalculateValues: 1 quantity, 2 unit price, 3 price total, 4 to 6 the three discount
	 * percentages, 7 unit discount, 8 total discount. Here discText to discText3 are the
	 * percentage fields, discTotalText is the unit discount and discTotalText2 is the total
	 * discount.
	 */
	public void bindFieldListeners(final int itemId, final EditText qtyText, final EditText bonusText, 
			final EditText priceText, final EditText priceTotalText, final EditText discText, final EditText discText2, final EditText discText3, 
			final EditText discTotalText, final EditText discTotalText2, final EditText totalText, final EditText catText) {

		// A click and gaining focus both open the numpad, so it appears whether the field is
		// tapped or focus moves to it. After the quantity, input moves on to the bonus.
		qtyText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(qtyText, false, bonusText);
			}
		});
		qtyText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					numpadNumberDialog(qtyText, false, bonusText);
				}
			}
		});
		qtyText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) 
			{
	        }
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// An empty quantity becomes "0", so parsing never sees an empty string and the
					// fields below get disabled.
					if (s.toString().isEmpty()) {
						qtyText.setText("0");
					}
					if (!s.equals(null)) 
					{
						// Only a positive quantity enables price and discount entry. Mode 1
						// divides by the quantity, so it is never run with zero.
						if (NumberUtil.parseDouble(s.toString()) > 0) {
							// The order matters: on the first positive quantity, updateFieldStates
							// zeroes every pricing field while resetCount is 0. Calling it after
							// calculatePrices would wipe the prices just loaded.
							updateFieldStates(true, priceText, priceTotalText, discText, discText2, discText3, discTotalText, discTotalText2, totalText);
							// Guarded by savedPriceUnit, so on a reopened row still on its saved
							// unit this leaves the price fields as they are.
							calculatePrices(itemId, qtyText, priceText, priceTotalText);
							// Example for a new entry: a price total of 10000 at quantity 4 gives
							// a unit price of 2500, and a unit discount of 500 gives a total
							// discount of 2000.
							recalculateValues(1, qtyText, priceText, priceTotalText, discText, discText2, discText3, discTotalText, discTotalText2, totalText);
						} else {
							// A zero or negative quantity disables pricing. While resetCount is
							// still 0 the fields are also zeroed; after that their values stay as
							// they are.
							updateFieldStates(false, priceText, priceTotalText, discText, discText2, discText3, discTotalText, discTotalText2, totalText);
						}
					} else {
						updateFieldStates(false, priceText, priceTotalText, discText, discText2, discText3, discTotalText, discTotalText2, totalText);
					}
				} catch (Exception e) { }
			}
		});
		

		// Bonus input moves on to the unit price, the next field in the price mode order.
		bonusText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(bonusText, false, priceText);
			}
		});
		bonusText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					numpadNumberDialog(bonusText, false, priceText);
				}
			}
		});
		bonusText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// Bonus does not enter the price calculation, so its watcher only keeps the
					// field from being empty.
					if (s.toString().isEmpty()) {
						bonusText.setText("0");
					}
				} catch (Exception e) { }
			}
		});

		// Unit price input moves on to the price total.
		priceText.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	numpadNumberDialog(priceText, false, priceTotalText);
		    }
		});
		priceText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		    	// The flag follows focus; the text watcher below recalculates only while it is
		    	// true.
		    	priceFocused = hasFocus;
		    	if (hasFocus) {
		    		numpadNumberDialog(priceText, false, priceTotalText);
		    	}
		    }
		});
		priceText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						priceText.setText("0");
					}
					// Mode 2 sets the price total to quantity times unit price.
					if (!s.equals(null) && priceFocused) {
						// Example: quantity 3 and a unit price of 12000 give a price total of
						// 36000. The unit price field keeps what was typed.
						recalculateValues(2, qtyText, priceText, priceTotalText, discText, discText2, discText3, discTotalText, discTotalText2, totalText);
					}
				} catch (Exception e) { }
			}
			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		});

		// Input moves from the price total straight to the unit discount, passing over the
		// percentage fields.
		priceTotalText.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	numpadNumberDialog(priceTotalText, false, discTotalText);
		    }
		});
		priceTotalText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		    	priceTotalFocused = hasFocus;
		    	if (hasFocus) {
		    		numpadNumberDialog(priceTotalText, false, discTotalText);
		    	}
		    }
		});
		priceTotalText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						// Clearing the price total clears the unit price too.
						priceText.setText("0");
						priceTotalText.setText("0");
					}
					// Mode 3 derives the unit price from the total. Example: a total of 45000 over
					// quantity 3 gives 15000.
					if (!s.equals(null) && priceTotalFocused) {
						recalculateValues(3, qtyText, priceText, priceTotalText, discText, discText2, discText3, discTotalText, discTotalText2, totalText);
					}
				} catch (Exception e) { }
			}
			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		});


		// Unit discount input moves on to the total discount.
		discTotalText.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	numpadNumberDialog(discTotalText, false, discTotalText2);
		    }
		});
		discTotalText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		    	discTotalFocused = hasFocus;
		    	if (hasFocus) {
		    		numpadNumberDialog(discTotalText, false, discTotalText2);
		    	}
		    }
		});
		discTotalText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						discTotalText.setText("0");
					}
					// Mode 7 multiplies the unit discount by the quantity into the total discount.
					if (!s.equals(null) && discTotalFocused) {
						// Example: a unit discount of 250 at quantity 4 gives a total discount of
						// 1000.
						recalculateValues(7, qtyText, priceText, priceTotalText, discText, discText2, discText3, discTotalText, discTotalText2, totalText);
					}
				} catch (Exception e) { }
			}
			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		});


		// After the total discount, input moves back to the first percentage.
		discTotalText2.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	numpadNumberDialog(discTotalText2, false, discText);
		    }
		});
		discTotalText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		    	discTotal2Focused = hasFocus;
		    	if (hasFocus) {
		    		numpadNumberDialog(discTotalText2, false, discText);
		    	}
		    }
		});
		discTotalText2.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						// Clearing the total discount also clears the unit discount.
						discTotalText.setText("0");
						discTotalText2.setText("0");
					}
					if (!s.equals(null) && discTotal2Focused) {
						// Mode 8 spreads the total discount over the quantity. Example: 6000 over
						// quantity 3 gives a unit discount of 2000.
						recalculateValues(8, qtyText, priceText, priceTotalText, discText, discText2, discText3, discTotalText, discTotalText2, totalText);
					}
				} catch (Exception e) { }
			}
			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		});
		

		discText.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Input moves on to the second percentage only while it is enabled; otherwise it
		    	// skips to the note field.
		    	numpadNumberDialog(discText, true, discText2.isEnabled() ? discText2 : catText);
		    }
		});
		discText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		    	disc1Focused = hasFocus;
		    	if (hasFocus) {
		    		numpadNumberDialog(discText, true, discText2.isEnabled() ? discText2 : catText);
		    	}
		    }
		});
		discText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						discText.setText("0");
					}
					if (!s.equals(null) && disc1Focused) {
						// a percentage never goes above 100
						if (NumberUtil.parseDouble(s.toString()) > 100.0) {
							((Editable) s).replace(0, s.length(), "100");
						}
						// Mode 4 also turns the second and third percentages on or off, depending
						// on whether this one is above zero.
						recalculateValues(4, qtyText, priceText, priceTotalText, discText, discText2, discText3, discTotalText, discTotalText2, totalText);
					}
				} catch (Exception e) { }
			}
			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		});


		discText2.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Input moves on to the third percentage only while it is enabled; otherwise it
		    	// goes to the note field.
		    	numpadNumberDialog(discText2, true, discText3.isEnabled() ? discText3 : catText);
		    }
		});
		discText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		    	disc2Focused = hasFocus;
		    	if (hasFocus) {
		    		numpadNumberDialog(discText2, true, discText3.isEnabled() ? discText3 : catText);
		    	}
		    }
		});
		discText2.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						discText2.setText("0");
					}
					if (!s.equals(null) && disc2Focused) {
						// Same clamp to 100 as the first percentage.
						if (NumberUtil.parseDouble(s.toString()) > 100.0) {
							((Editable) s).replace(0, s.length(), "100");
						}
						// Mode 5 turns the third percentage on or off.
						recalculateValues(5, qtyText, priceText, priceTotalText, discText, discText2, discText3, discTotalText, discTotalText2, totalText);
					}
				} catch (Exception e) { }
			}
			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		});


		discText3.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// The third percentage is the last pricing field, so input always moves on to the
		    	// note field.
		    	numpadNumberDialog(discText3, true, catText);
		    }
		});
		discText3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    public void onFocusChange(View v, boolean hasFocus) {
		    	disc3Focused = hasFocus;
		    	if (hasFocus) {
		    		numpadNumberDialog(discText3, true, catText);
		    	}
		    }
		});
		discText3.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						discText3.setText("0");
					}
					if (!s.equals(null) && disc3Focused) {
						if (NumberUtil.parseDouble(s.toString()) > 100.0) {
							((Editable) s).replace(0, s.length(), "100");
						}
						// Mode 6 only refreshes the line total.
						recalculateValues(6, qtyText, priceText, priceTotalText, discText, discText2, discText3, discTotalText, discTotalText2, totalText);
					}
				} catch (Exception e) { }
			}
			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		});

	}
	
	/**
	 * Opens the entry dialog for one item. Empty jumlah and bonus mean a new entry; otherwise the
	 * saved row's values are loaded. d2, d3 and d4 are the three discount percentages, and
	 * priceTotal and discTotalTxt are the saved line price and discount totals. type and
	 * rowPosition are only passed through to onItemSaved.
	 */
	@SuppressLint("NewApi")
	public void showEntryDialog(
			Context context,
			final int type,
			final int rowPosition,
			final int id,
			final String kode,
			final String nama,
			final int satPos,
			String jumlah,
			final int bonusSatPos,
			String bonus,
			String priceTotal,
			String d2,
			String d3,
			String d4,
			String discTotalTxt,
			String total,
			String catItem)
	{
		// Per-item state is reset here because the same instance serves every dialog.
		priceCheckState = 0;
		// Both settings are read again for every dialog, so a change in settings takes effect the
		// next time an item is opened.
		priceMode = AppSettings.configPrefs.getBoolean("SO_HARGA", false);
		priceChoice = AppSettings.configPrefs.getBoolean("SO_PILIHHARGA", false);

		hasSavedValues = false;

		// A default price level of zero or below selects level 0.
		AppSettings.selectedPriceLevel = (AppSettings.defaultPriceLevel <= 0) ? 0 : AppSettings.defaultPriceLevel;
		
		// A new Dialog and new views are built each time. Every listener below captures views of
		// this dialog only, so nothing is carried over from the previous item.
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.so_stockentry2_dialogentry);
		dialog.setTitle(context.getResources().getString(R.string.act_itementry));
		// Not cancelable, so the dialog closes only through the close or save buttons, and both
		// reset resetCount.
		dialog.setCancelable(false);

		final TextView judulItem = (TextView) dialog.findViewById(R.id.so_se2_de_text_nama);
		final TextView hargaItem = (TextView) dialog.findViewById(R.id.so_se2_de_text_harga);
		final TableLayout phTable = (TableLayout) dialog.findViewById(R.id.so_se2_de_ph_tb);
		final Button button0 = (Button) dialog.findViewById(R.id.so_se2_de_ph_rb0);
		final Button button1 = (Button) dialog.findViewById(R.id.so_se2_de_ph_rb1);
		final Button button2 = (Button) dialog.findViewById(R.id.so_se2_de_ph_rb2);
		final Button button3 = (Button) dialog.findViewById(R.id.so_se2_de_ph_rb3);
		final Button button4 = (Button) dialog.findViewById(R.id.so_se2_de_ph_rb4);
		final Button button5 = (Button) dialog.findViewById(R.id.so_se2_de_ph_rb5);

		// These stock views are used only by the visibility check on showStock and by
		// StockCheckListener further down.
		final LinearLayout sisaStokLayout = (LinearLayout) dialog.findViewById(R.id.so_sisastock_ll);
		final ProgressBar sisaStokBar = (ProgressBar) dialog.findViewById(R.id.so_sisastock_pb);
		final Button sisaStokButton = (Button) dialog.findViewById(R.id.so_sisastock_bt);

		final EditText qty = (EditText) dialog.findViewById(R.id.so_se2_de_jumlah);
		final Spinner satuan = (Spinner) dialog.findViewById(R.id.so_se2_de_satuan);
		final EditText bonusText = (EditText) dialog.findViewById(R.id.so_se2_de_bonus);
		final Spinner bonusSatSpinner = (Spinner) dialog.findViewById(R.id.so_se2_de_satuanbns);
		final EditText price = (EditText) dialog.findViewById(R.id.so_se2_de_harga);
		final EditText priceTotaltext = (EditText) dialog.findViewById(R.id.so_se2_de_harga_t);
		final EditText discPText = (EditText) dialog.findViewById(R.id.so_se2_de_discp);
		final EditText discP2Text = (EditText) dialog.findViewById(R.id.so_se2_de_discp2);
		final EditText discP3Text = (EditText) dialog.findViewById(R.id.so_se2_de_discp3);
		final EditText discText = (EditText) dialog.findViewById(R.id.so_se2_de_disc);
		final EditText discTotalText = (EditText) dialog.findViewById(R.id.so_se2_de_disc_t);
		final EditText totalText = (EditText) dialog.findViewById(R.id.so_se2_de_totalharga);
		final EditText catText = (EditText) dialog.findViewById(R.id.so_se2_de_catatan_item);
		final Button simpan = (Button) dialog.findViewById(R.id.so_se2_de_simpan);
		Button tutup = (Button) dialog.findViewById(R.id.so_se2_de_tutup);
		// Asks the window to show the soft keyboard when the dialog appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		// These watchers are added before bindFieldListeners or bindQuantityListeners adds its
		// own, so each field holds one of them ahead of its recalculating watcher. Quantity and
		// bonus get argument 2; the other numeric fields get 1.
		qty.addTextChangedListener(new DecimalTextWatcher(qty, 2));
		bonusText.addTextChangedListener(new DecimalTextWatcher(bonusText, 2));
		price.addTextChangedListener(new DecimalTextWatcher(price, 1));
		priceTotaltext.addTextChangedListener(new DecimalTextWatcher(priceTotaltext, 1));
		discPText.addTextChangedListener(new DecimalTextWatcher(discPText, 1));
		discP2Text.addTextChangedListener(new DecimalTextWatcher(discP2Text, 1));
		discP3Text.addTextChangedListener(new DecimalTextWatcher(discP3Text, 1));
		discText.addTextChangedListener(new DecimalTextWatcher(discText, 1));
		discTotalText.addTextChangedListener(new DecimalTextWatcher(discTotalText, 1));
		totalText.addTextChangedListener(new DecimalTextWatcher(totalText, 1));

		editTextKeyListener(catText);

		// Items flagged NON_BONUS get a disabled, dimmed bonus field. The enabled state and
		// background are set again from AppSettings.allowBonus further down; only the dimming set
		// here stays as is.
		final boolean non_bonus = NumberUtil.getItemFlag(database, id, "NON_BONUS");
		bonusText.setEnabled(!non_bonus);
		bonusSatSpinner.setEnabled(!non_bonus);
		bonusText.setBackgroundResource(!non_bonus ? R.drawable.c_edittext : R.drawable.c_edittext_disable);
		bonusText.setAlpha(!non_bonus ? 1f : 0.3f);
		bonusSatSpinner.setAlpha(!non_bonus ? 1f : 0.3f);

		sellBelowPurchase = NumberUtil.getItemFlag(database, id, "BLH_BAWAHHARGABELI");
		// satDefault is the fallback position for both unit spinners whenever a row has no
		// positive saved amount for that unit.
		final int satDefault = NumberUtil.getItemInt(database, id, "DEFAULT_SATUAN");
		judulItem.setText(nama);

		// Flags and focus state from the previous item are cleared before any listener can fire.
		hasDiscount1 = false;
		hasDiscount2 = false;
		priceFocused = false;
		priceTotalFocused = false;
		disc1Focused = false;
		disc2Focused = false;
		disc3Focused = false;
		discTotalFocused = false;
		discTotal2Focused = false;

		// The second discount flag is set only when the first percentage is also positive.
		if (priceMode) {
			if (NumberUtil.parseDouble(d2) > 0) {
				hasDiscount1 = true;
				if (NumberUtil.parseDouble(d3) > 0) {
					hasDiscount2 = true;
				}
			}

			// With price choice on, tapping the price label shows or hides a row of price level
			// buttons. This works only while AppSettings.defaultPriceLevel is 0. Levels turned off
			// in settings become invisible and keep their place in the row.
			if (priceChoice) {
				// the price label toggles the price level buttons
				hargaItem.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						if (AppSettings.defaultPriceLevel == 0) {
							// Each tap on the label flips the row between shown and gone.
							phTable.setVisibility((phTable.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
							// Buttons hidden here are never made visible again within this dialog,
							// but each dialog builds fresh buttons, so a level enabled later in
							// settings shows up the next time an item is opened.
							if (!AppSettings.priceLevel1Enabled) button1.setVisibility(View.INVISIBLE);
							if (!AppSettings.priceLevel2Enabled) button2.setVisibility(View.INVISIBLE);
							if (!AppSettings.priceLevel3Enabled) button3.setVisibility(View.INVISIBLE);
							if (!AppSettings.priceLevel4Enabled) button4.setVisibility(View.INVISIBLE);
							if (!AppSettings.priceLevel5Enabled) button5.setVisibility(View.INVISIBLE);
						}
					}
				});

				// Each button selects a level, reloads prices when a quantity is entered, and
				// clicks the label again to hide the buttons. Mode 1 divides by the quantity,
				// hence the quantity check.
				button0.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						hargaItem.setText(getResources().getString(R.string.t_harga));
						// selectedPriceLevel is a static setting, so the chosen level stays in
						// effect after this dialog closes, until the next showEntryDialog resets
						// it from defaultPriceLevel.
						AppSettings.selectedPriceLevel = 0;
						if (parseEditDouble(qty) > 0) 
						{
							// This goes through the savedPriceUnit guard. On a reopened row still
							// on its saved unit, picking a level therefore loads no new price.
							// Mode 1 then keeps the unit price and recomputes the total from it,
							// since hasSavedValues is true.
							calculatePrices(id, qty, price, priceTotaltext);
							recalculateValues(1, qty, price, priceTotaltext, discPText, discP2Text, discP3Text, discText, discTotalText, totalText);
						}
						hargaItem.callOnClick();
					}
				});
				button1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						hargaItem.setText(getResources().getString(R.string.t_harga1));
						AppSettings.selectedPriceLevel = 1;
						if (parseEditDouble(qty) > 0) 
						{
							calculatePrices(id, qty, price, priceTotaltext);
							recalculateValues(1, qty, price, priceTotaltext, discPText, discP2Text, discP3Text, discText, discTotalText, totalText);
						}
						hargaItem.callOnClick();
					}
				});
				button2.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						hargaItem.setText(getResources().getString(R.string.t_harga2));
						AppSettings.selectedPriceLevel = 2;
						if (parseEditDouble(qty) > 0) 
						{
							calculatePrices(id, qty, price, priceTotaltext);
							recalculateValues(1, qty, price, priceTotaltext, discPText, discP2Text, discP3Text, discText, discTotalText, totalText);
						}
						hargaItem.callOnClick();
					}
				});
				button3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						hargaItem.setText(getResources().getString(R.string.t_harga3));
						AppSettings.selectedPriceLevel = 3;
						if (parseEditDouble(qty) > 0) 
						{
							calculatePrices(id, qty, price, priceTotaltext);
							recalculateValues(1, qty, price, priceTotaltext, discPText, discP2Text, discP3Text, discText, discTotalText, totalText);
						}
						hargaItem.callOnClick();
					}
				});
				button4.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						hargaItem.setText(getResources().getString(R.string.t_harga4));
						AppSettings.selectedPriceLevel = 4;
						if (parseEditDouble(qty) > 0) 
						{
							calculatePrices(id, qty, price, priceTotaltext);
							recalculateValues(1, qty, price, priceTotaltext, discPText, discP2Text, discP3Text, discText, discTotalText, totalText);
						}
						hargaItem.callOnClick();
					}
				});
				button5.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						hargaItem.setText(getResources().getString(R.string.t_harga5));
						AppSettings.selectedPriceLevel = 5;
						if (parseEditDouble(qty) > 0) 
						{
							calculatePrices(id, qty, price, priceTotaltext);
							recalculateValues(1, qty, price, priceTotaltext, discPText, discP2Text, discP3Text, discText, discTotalText, totalText);
						}
						hargaItem.callOnClick();
					}
				});
			}

			// The pricing listeners are bound before the saved values are written below, so
			// setting the saved quantity already runs the price mode quantity watcher.
			bindFieldListeners(id, qty, bonusText, price, priceTotaltext, discPText, discP2Text, discP3Text, discText, discTotalText, totalText, catText);

		} else {
			// Without price mode only quantity, bonus and note react to input.
			bindQuantityListeners(qty, bonusText, catText);
		}

		
		// Either a saved quantity or a saved bonus means an existing row is being reopened.
		if (!jumlah.equals("") | !bonus.equals("")) 
		{
			// When resetCount is still 0, this zeroes the fields and advances the counter, so the
			// quantity watcher fired next does not zero them again.
			updateFieldStates(true, price, priceTotaltext, discPText, discP2Text, discP3Text, discText, discTotalText, totalText);
			// Setting the quantity fires its watcher, which in price mode reloads and recalculates
			// prices. The saved price and discount values are written afterwards so they overwrite
			// that result.
			qty.setText(jumlah);
			// In either mode the bonus watcher only fills in "0" when the field is empty, so this
			// write recalculates nothing.
			bonusText.setText(bonus);
			catText.setText(catItem);

			// A unit position is kept only when its quantity is positive; otherwise the item's
			// default unit is used.
			unitId1 = (NumberUtil.parseDouble(jumlah) > 0) ? satPos : satDefault;
			// Example: jumlah "0", bonus "5", satPos 3, bonusSatPos 1 and satDefault 2 give
			// unitId1 2 and unitId2 1.
			unitId2 = (NumberUtil.parseDouble(bonus) > 0) ? bonusSatPos : satDefault;
			// Matching savedPriceUnit to unitId1 makes the first calculatePrices keep the saved
			// prices.
			savedPriceUnit = unitId1;

			// These values come from the saved strings, not from the fields, which the quantity
			// watcher may have just rewritten.
			double QTY = NumberUtil.parseDouble(jumlah);
			double BNS = NumberUtil.parseDouble(bonus);
			double P = NumberUtil.parseDouble(priceTotal);
			double T = NumberUtil.parseDouble(discTotalTxt);
			double PRC = 0, D5 = 0;

			// Per-unit values are derived from the saved totals. Example: a total of 30000 and a
			// total discount of 1500 at quantity 3 give a unit price of 10000 and a unit discount
			// of 500. A bonus-only row leaves both at 0.
			if (QTY > 0) {
				PRC = (P / QTY);
				D5 = (T / QTY);
			}

			// All focus flags were cleared above, so the price and discount watchers skip
			// recalculation while these saved values are written. Only the quantity watcher
			// ignores focus.
			price.setText(NumberUtil.formatNumber(PRC + ""));

			priceTotaltext.setText(NumberUtil.formatNumber(P + ""));
			discPText.setText(NumberUtil.formatNumber(d2 + ""));
			discP2Text.setText(NumberUtil.formatNumber(d3 + ""));
			discP3Text.setText(NumberUtil.formatNumber(d4 + ""));
			discText.setText(NumberUtil.formatNumber(D5 + ""));
			discTotalText.setText(NumberUtil.formatNumber(T + ""));
			// The saved line total is written as given, not recomputed from the other fields.
			totalText.setText(NumberUtil.formatNumber(total + ""));
			
			// Set only once the fields hold the saved values. Until then, mode 1 derives the unit
			// price from the price total.
			hasSavedValues = true;

		} else {

			// A new entry starts with pricing disabled and, while resetCount is 0, every field
			// zeroed.
			updateFieldStates(false, price, priceTotaltext, discPText, discP2Text, discP3Text, discText, discTotalText, totalText);
			// A quantity of "0" takes the disabling branch of the price mode quantity watcher, so
			// pricing stays off until a positive quantity is entered.
			qty.setText("0");
			bonusText.setText("0");
			catText.setText("");
			unitId1 = satDefault;
			unitId2 = satDefault;
			// With savedPriceUnit at 0, the first positive quantity always loads fresh prices.
			savedPriceUnit = 0;
		}

		// The spinners are set up after unitId1 and unitId2 are settled, since they
		// start at those positions.
		setUnitCombo(true, id, satuan, unitId1, qty, price, priceTotaltext, discPText, discP2Text, discP3Text, discText, discTotalText, totalText);
		setUnitCombo(false, id, bonusSatSpinner, unitId2, qty, price, priceTotaltext, discPText, discP2Text, discP3Text, discText, discTotalText, totalText);

		bonusText.setEnabled((AppSettings.allowBonus) ? true : false);
		bonusSatSpinner.setEnabled((AppSettings.allowBonus) ? true : false);
		bonusText.setBackgroundResource((AppSettings.allowBonus) ? R.drawable.c_edittext : R.drawable.c_edittext_disable);
		
		// CEK STOK TERBARU
		sisaStokLayout.setVisibility(showStock ? View.VISIBLE : View.GONE);
		sisaStokButton.setOnClickListener(new StockCheckListener(this, context, sisaStokButton, sisaStokBar, id));
	
		// SaveItemListener receives the price total and the total discount but neither the unit
		// price nor the unit discount field. A reopened row therefore rebuilds both unit values
		// from the totals, as above. It also gets the dialog, which lets it close the dialog after
		// saving.
		simpan.setOnClickListener(new SaveItemListener(this, qty, bonusText, satuan, bonusSatSpinner, priceTotaltext, discPText, discP2Text, discP3Text, discTotalText, totalText, catText, 
				id, context, simpan, type, rowPosition, nama, kode, dialog));

		tutup.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) {
				// Resetting the counter makes the next dialog zero its fields again.
				resetCount = 0;
				// The keyboard is hidden before dismissing, since the dialog asked for it to be
				// shown.
				hideKeyboard(dialog);
				dialog.dismiss();
			}
		});

		// Shown only after all wiring, so every field already has its listeners when the user
		// first touches it.
		dialog.show();

	}
	
	// Quantity, bonus and note fields
	public void bindQuantityListeners(final EditText qtyText, final EditText bonusText, final EditText catText) 
	{	
		// In this mode input moves from quantity to bonus and then to the note field, because no
		// pricing fields are wired.
		qtyText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(qtyText, false, bonusText);
			}
		});
		qtyText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					numpadNumberDialog(qtyText, false, bonusText);
				}
			}
		});
		// Same empty-to-"0" rule as in price mode, but nothing is recalculated.
		qtyText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
	        }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						qtyText.setText("0");
					}
				} catch (Exception e) { }
			}
		});

		// With no pricing fields in this mode, bonus input goes straight to the note field.
		bonusText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(bonusText, false, catText);
			}
		});
		bonusText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					numpadNumberDialog(bonusText, false, catText);
				}
			}
		});
		bonusText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						bonusText.setText("0");
					}
				} catch (Exception e) { }
			}
		});

	}

	/**
	 * Enables and styles the pricing fields. Callers pass, in order: unit price, price total, the
	 * three percentages, unit discount, total discount and line total. Unit price and price total
	 * need allowEditPrice. The first percentage and both discount values need allowEditDiscount.
	 * The second and third percentages also need discount2Enabled or discount3Enabled, plus either
	 * the preceding discount flag or discountsUnlinked. The line total is never editable.
	 */
	public void updateFieldStates(boolean enable, EditText priceText, EditText priceTotalText, EditText discText, EditText discText2, EditText discText3,
			EditText discTotalText, EditText discTotalText2, EditText totalText) 
	{
		// Example: with discount2Enabled set, discountsUnlinked off and the first percentage at 0,
		// the second percentage stays disabled. Typing 5 into the first runs mode 4, which sets
		// hasDiscount1 and calls this again, enabling the second.
		priceText.setEnabled((enable && AppSettings.allowEditPrice) ? true : false);
		priceTotalText.setEnabled((enable && AppSettings.allowEditPrice) ? true : false);
		discText.setEnabled((enable && AppSettings.allowEditDiscount) ? true : false);
		discText2.setEnabled(
				(enable && AppSettings.discount2Enabled && (hasDiscount1 | AppSettings.discountsUnlinked) && AppSettings.allowEditDiscount) ? true : false);
		discText3.setEnabled(
				(enable && AppSettings.discount3Enabled && (hasDiscount2 | AppSettings.discountsUnlinked) && AppSettings.allowEditDiscount) ? true : false);
		discTotalText.setEnabled((enable && AppSettings.allowEditDiscount) ? true : false);
		discTotalText2.setEnabled((enable && AppSettings.allowEditDiscount) ? true : false);
		// The line total is always derived by recalculateValues. It is disabled in every case, and
		// only its background differs.
		totalText.setEnabled(false);
		
		// Both branches zero every field while resetCount is 0, but only an enabling call advances
		// the counter. Example: a new entry is zeroed while disabled, zeroed again when a positive
		// quantity first enables it, and from then on keeps whatever is entered.
		if (resetCount == 0 && enable) {
			priceText.setText("0");
			priceTotalText.setText("0");
			discText.setText("0");
			discText2.setText("0");
			discText3.setText("0");
			discTotalText.setText("0");
			discTotalText2.setText("0");
			totalText.setText("0");
			resetCount++;
		} else if (resetCount == 0) {
			priceText.setText("0");
			priceTotalText.setText("0");
			discText.setText("0");
			discText2.setText("0");
			discText3.setText("0");
			discTotalText.setText("0");
			discTotalText2.setText("0");
			totalText.setText("0");
		}

		// Backgrounds follow the same rules as the enabled states. Outside price mode, or when
		// disabling, every field is greyed.
		if (priceMode && enable) {
			priceText.setBackgroundResource((AppSettings.allowEditPrice) ? R.drawable.c_edittext : R.drawable.c_edittext_disable);
			priceTotalText.setBackgroundResource((AppSettings.allowEditPrice) ? R.drawable.c_edittext : R.drawable.c_edittext_disable);
			discText.setBackgroundResource((AppSettings.allowEditDiscount) ? R.drawable.c_edittext : R.drawable.c_edittext_disable);

			if (AppSettings.discount2Enabled && (hasDiscount1 | AppSettings.discountsUnlinked) && AppSettings.allowEditDiscount) {
				discText2.setBackgroundResource(R.drawable.c_edittext);
			} else {
				discText2.setBackgroundResource(R.drawable.c_edittext_disable);
			}
			
			if (AppSettings.discount3Enabled && (hasDiscount2 | AppSettings.discountsUnlinked) && AppSettings.allowEditDiscount) {
				discText3.setBackgroundResource(R.drawable.c_edittext);
			} else {
				discText3.setBackgroundResource(R.drawable.c_edittext_disable);
			}

			discTotalText.setBackgroundResource((AppSettings.allowEditDiscount) ? R.drawable.c_edittext : R.drawable.c_edittext_disable);
			discTotalText2.setBackgroundResource((AppSettings.allowEditDiscount) ? R.drawable.c_edittext : R.drawable.c_edittext_disable);
			// A gold background marks the line total in price mode while pricing is enabled.
			totalText.setBackgroundResource(R.drawable.c_edittext_gold);

		} else {

			priceText.setBackgroundResource(R.drawable.c_edittext_disable);
			priceTotalText.setBackgroundResource(R.drawable.c_edittext_disable);
			discText.setBackgroundResource(R.drawable.c_edittext_disable);
			discText2.setBackgroundResource(R.drawable.c_edittext_disable);
			discText3.setBackgroundResource(R.drawable.c_edittext_disable);
			discTotalText.setBackgroundResource(R.drawable.c_edittext_disable);
			discTotalText2.setBackgroundResource(R.drawable.c_edittext_disable);
			totalText.setBackgroundResource(R.drawable.c_edittext_disable);
		}
	}

	/**
	 * Recalculates from the field contents after the edit named by type; the modes are listed at
	 * bindFieldListeners. Fields are read by position: D1 to D3 are the percentages, D5 the unit
	 * discount, D4 the total discount and P the price total. Any exception ends the recalculation
	 * silently.
	 */
	public void recalculateValues(int type, EditText qty, EditText price, EditText priceTotal, EditText discText, EditText discText2,
			EditText discText3, EditText discTotalText, EditText discTotalText2, EditText total) 
	{
		try {
			// All eight values are read up front. Each mode updates its local copy along with the
			// field, so the line total at the end uses the new value rather than the one read
			// here.
			double QTY = NumberUtil.parseDouble(qty.getText().toString());
			double PRC = NumberUtil.parseDouble(price.getText().toString());
			double D5 = NumberUtil.parseDouble(discTotalText.getText().toString());
			double D1 = NumberUtil.parseDouble(discText.getText().toString());
			double D2 = NumberUtil.parseDouble(discText2.getText().toString());
			double D3 = NumberUtil.parseDouble(discText3.getText().toString());
			double P = NumberUtil.parseDouble(priceTotal.getText().toString());
			double D4 = NumberUtil.parseDouble(discTotalText2.getText().toString());

			if (type == 1) 
			{
				// While savedPriceUnit still equals unitId1 on a reopened row, the unit price is
				// kept and the total follows it. Otherwise the price total is kept and the unit
				// price is derived from it. Both paths then recompute the total discount from the
				// unit discount.
				if (hasSavedValues) 
				{
					if (savedPriceUnit == unitId1) {
						// Example: quantity 4 and a kept unit price of 2500 give a price total of
						// 10000.
						P = QTY * PRC;
						priceTotal.setText(NumberUtil.formatNumber(P + ""));
					} else {
						// Example: a price total of 10000 at quantity 4 gives a unit price of
						// 2500, now that the unit has changed from the saved one.
						PRC = (P / QTY);
						price.setText(NumberUtil.formatNumber(PRC + ""));
					}
				} else {
					// New entries, and reopened rows before hasSavedValues is set, always keep the
					// price total and divide it by the quantity.
					PRC = (P / QTY);
					price.setText(NumberUtil.formatNumber(PRC + ""));
				}
				// Example: a unit discount of 500 at quantity 4 gives a total discount of 2000.
				D4 = QTY * D5;
				discTotalText2.setText(NumberUtil.formatNumber(D4 + ""));

			} else if (type == 2) {

				P = QTY * PRC;
				priceTotal.setText(NumberUtil.formatNumber(P + ""));

			} else if (type == 3) {
				// With a quantity of 0 the unit price is left unchanged, so no division by zero
				// happens here.
				if (QTY > 0) {
					if (P > 0) {
						PRC = (P / QTY);
						price.setText(NumberUtil.formatNumber(PRC + ""));
					} else {
						// A zero or negative total writes the raw string "0.0", which does not
						// pass through formatNumber.
						price.setText("" + 0.0);
					}
				}
			} else if (type == 4) {
				// Clearing the first percentage also clears the second flag, since the third
				// percentage depends on the second being reachable.
				if (D1 > 0) {
					hasDiscount1 = true;
				} else {
					hasDiscount1 = false;
					hasDiscount2 = false;
				}
				// The enabling call that made the percentage fields editable has already advanced
				// resetCount. Here the fields are only re-enabled and restyled, not zeroed.
				updateFieldStates(true, price, priceTotal, discText, discText2, discText3, discTotalText, discTotalText2, total);
			} else if (type == 5) {
				if (D2 > 0) {
					hasDiscount2 = true;
				} else {
					hasDiscount2 = false;
				}
				// Enables or disables the third percentage from the new hasDiscount2. Its value
				// stays as it is.
				updateFieldStates(true, price, priceTotal, discText, discText2, discText3, discTotalText, discTotalText2, total);
			} else if (type == 6) {
			} else if (type == 7) {
				D4 = QTY * D5;
				discTotalText2.setText(NumberUtil.formatNumber(D4 + ""));
			} else if (type == 8) {
				if (QTY > 0) {
					// With a quantity of 0 the unit discount is left as it is. A zero total
					// discount writes the raw string "0.0".
					discTotalText.setText(D4 > 0 ? NumberUtil.formatNumber((D4 / QTY) + "") : "" + 0.0);
				}
			}

			// The line total is the price total less the total discount and the percentage result
			// from computeDiscounts. Example: a price total of 100000, a total discount of 5000
			// and a percentage result of 9500 give 85500.
			NumberUtil.computeDiscounts(P, D1, D2, D3, D4);
			// computeDiscounts leaves its result in the static NumberUtil.discountResults array,
			// and index 0 is read right after the call. Nothing that calls computeDiscounts again
			// may run between the two.
			total.setText(NumberUtil.formatNumber((P - D4 - NumberUtil.discountResults[0]) + ""));

		} catch (Exception e) { }
	}

}
