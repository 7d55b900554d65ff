/*
 * Lets the user enter or edit one sales-order line for an item (quantity, bonus quantity, units,
 * price, up to three discount percentages and a note) and writes it as a row of the T_Tempd table.
 * onCreate binds the views, reads switches from AppSettings.configPrefs and the intent extras,
 * attaches either the price-mode or the basic listeners, and for an existing row restores its
 * stored totals and units. In price mode, typing a quantity enables the price inputs, prices the
 * line through calculatePrices and runs recalcLine, which keeps unit and total values in step and
 * rewrites the line total after every edit. The add button first checks for a duplicate item, then
 * saveItemLine applies quantity limits and price-rule confirmations before it inserts, updates or
 * deletes the row and finishes. detailId, savedUnit, the focus flags and the discount flags are
 * shared by these steps, and AppSettings decides which fields may be edited.
 */
package welneza.android.SalesOrder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import app.database.AppSettings;
import app.database.NumberUtil;
import app.adapter.SalesOrderStockActivity;
import app.pin.DecimalTextWatcher;
import app.data.DataHelper;

import welneza.android.GF_Search_Item;
import welneza.android.R;

/**
 * Line-entry screen built on SalesOrderStockActivity, which supplies database, unitId1, unitId2,
 * priceMode, the stock task flags and the helpers for prices, unit spinners, lists and the numpad
 * dialog. onClick serves the stock, search, add and close buttons.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class Mdl_StockEntry extends SalesOrderStockActivity implements OnClickListener {
	
	/**
	 * detailId above zero means an existing T_Tempd row is being edited. savedUnit holds the unit
	 * that row was saved with, and is cleared once the unit, the price level or the item changes.
	 */
	public int itemId, detailId, savedUnit;
	/**
	 * The focus flags are set by the focus listeners of the price and discount fields, and each
	 * text watcher recalculates only while its own field has focus, so text that recalcLine writes
	 * into another field does not set off a second recalculation. discount1Set and discount2Set
	 * unlock the second and third percentage fields. belowCostAllowed holds the item flag
	 * BLH_BAWAHHARGABELI, read in refreshBonusInput.
	 */
	public boolean priceFocused, priceTotalFocused, discPctFocused, 
	                discPct2Focused, discPct3Focused, discFocused, discTotalFocused, 
	                discount1Set = false, discount2Set = false, belowCostAllowed = false;
	
	/**
	 * initPassCount stays 0 until setInputsEnabled is first called with true; while it is 0 that
	 * method zeroes all price fields. pendingPriceChoice is 0 for no choice, or 1 or 2 after the
	 * user confirms the matching price-rule dialog in saveItemLine, and it is passed to
	 * checkPriceRule on the next pass.
	 */
	public int initPassCount = 0, pendingPriceChoice = 0;
	public ToggleButton listToggle;
	/**
	 * The item's DEFAULT_SATUAN. New lines use it for both units, and so does an edited line for
	 * any quantity that is zero.
	 */
	public int defaultUnit = 1;
	
	public TextView itemCodeView, itemNameView, priceTypeLabel;
	public EditText qtyField, bonusQtyField, priceField, priceTotalField, 
	                 discPctField, discPct2Field, discPct3Field, discField, discTotalField, 
	                 lineTotalField, noteField;
	public Spinner unitSpinner, bonusUnitSpinner;
	public Button stockButton, searchButton, addButton, closeButton;
	public ProgressBar stockProgress;
	public LinearLayout stockLayout, detailLayout;
	public ListView stockListView, salesListView, priceListView, bonusListView;

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.so_sisastock_bt:
				// The stock check starts only when NumberUtil.isConnected returns true.
				// stockTaskRunning is set before execute so repeated taps cannot start a second
				// task. Once stock has been loaded, rerunning the check needs confirmation.
				if (NumberUtil.isConnected(this)) {
					if (!stockTaskRunning) {
						if (stockLoaded) {
							// The running flag is set inside the confirm listener, so cancelling
							// the dialog leaves no task marked as running.
							DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									stockTaskRunning = true;
									new ServerResolveTask(Mdl_StockEntry.this, stockButton, stockProgress, itemId).execute();
								}
							};
							NumberUtil.showConfirmDialog(this, getResources().getString(R.string.m_ulangceksisastok),
								confirmListener, null);
						} else {
							stockTaskRunning = true;
							new ServerResolveTask(Mdl_StockEntry.this, stockButton, stockProgress, itemId).execute();
						}
					}
				}
				break;
				
			case R.id.so_s_entry_tutup:
				finish();
				break;
				
			case R.id.so_s_entry_cariitem:
				// The chosen item comes back in onActivityResult under request code 1.
				Intent searchIntent = new Intent(Mdl_StockEntry.this, GF_Search_Item.class);
				startActivityForResult(searchIntent, 1);
				break;
				
			case R.id.so_s_entry_masuklist:
				if (itemId > 0) {
					boolean itemAlreadyExists = false;
					
					// Only new lines are scanned. An edited row is already in T_Tempd, so only the
					// new-line path decides between refusing, asking and joining.
					if (detailId <= 0) {
						// Reads every T_Tempd row and compares ID_ITEM. The loop does not stop at
						// a match; it only records whether any row matched.
						Cursor tempCursor = database.query("T_Tempd", null, null, null, null, null, null);
						if (tempCursor.moveToFirst()) {
							do {
								if (itemId == tempCursor.getInt(tempCursor.getColumnIndex("ID_ITEM"))) {
									itemAlreadyExists = true;
								}
							} while (tempCursor.moveToNext());
						}
						tempCursor.close();
						
						if (itemAlreadyExists) {
							if (!AppSettings.allowDuplicateItem) {
								NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_datasdhinput), null);
								break;
							} else {
								// When duplicates are allowed without confirmation, control falls
								// through to the saveItemLine call below.
								if (AppSettings.confirmDuplicateItem) {
									DialogInterface.OnClickListener joinListener = new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											saveItemLine();
										}
									};
									NumberUtil.showConfirmDialog(this, getResources().getString(R.string.m_datasdhinput2),
										joinListener, null);
									break;
								}
							}
						}
					}
					
					saveItemLine();
				} else {
					NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_itemblmisi), null);
				}
				break;
		}
	}

	public void saveItemLine() {
		// The text must be non-empty, not exactly "0", and its parsed value must be positive. An
		// empty field fails at the length test.
		boolean hasQuantity = qtyField.length() > 0 && !qtyField.getText().toString().equals("0") 
		                      && DataHelper.parseEditDouble(qtyField) > 0.0;
		boolean hasBonusQuantity = bonusQtyField.length() > 0 && !bonusQtyField.getText().toString().equals("0")
		                          && DataHelper.parseEditDouble(bonusQtyField) > 0.0;
		
		// A line must have a positive quantity, a positive bonus quantity, or both. When neither
		// is present, the final else branch runs instead.
		if (hasQuantity | hasBonusQuantity) {
			// The limit is checked against the main quantity and unitId1, even when only a bonus
			// quantity is entered.
			int limitCheck = NumberUtil.checkQuantityLimit(database, itemId, DataHelper.parseEditDouble(qtyField), unitId1);
			
			// A result of 1 reports the item's minimum and a result of 2 its maximum, each read
			// with getQuantityLimit. Any other positive result returns with no message, and
			// nothing is saved.
			if (limitCheck > 0) {
				if (limitCheck == 1) {
					NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_jmljualkrgminjual) + "\n" 
					                       + getResources().getString(R.string.t_minimal) + " : " 
					                       + NumberUtil.getQuantityLimit(database, itemId, true), null);
					return;
				} else if (limitCheck == 2) {
					NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_jmljuallbhmakjual) + "\n" 
					                       + getResources().getString(R.string.t_maksimal) + " : " 
					                       + NumberUtil.getQuantityLimit(database, itemId, false), null);
					return;
				}
				return;
			} else {
				// A result of 0 lets the save go ahead. A result of 1 or 2 asks for confirmation,
				// and any other value returns silently. The confirmed choice comes back in through
				// pendingPriceChoice.
				int priceCheck = NumberUtil.checkPriceRule(pendingPriceChoice, priceMode, 
				                                           database, AppSettings.priceRuleMode, itemId, 
				                                           DataHelper.parseEditDouble(lineTotalField), 
				                                           DataHelper.parseEditDouble(qtyField), unitId1);
				
				if (priceCheck == 1) {
					// On OK, the save is refused when the rule's override setting is off and the
					// item lacks the below-cost flag. Otherwise the choice is recorded and the add
					// button is clicked again, which runs onClick and this method a second time
					// with pendingPriceChoice set. Cancel resets the choice to 0.
					DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (!AppSettings.priceRule1Override && !belowCostAllowed) {
								NumberUtil.showMessageDialog(Mdl_StockEntry.this, getResources().getString(R.string.m_tdkhakases), null);
								pendingPriceChoice = 0;
								return;
							}
							pendingPriceChoice = 1;
							addButton.callOnClick();
						}
					};
					NumberUtil.showConfirmDialog(this, getResources().getString(R.string.m_ceknilaijual1),
						confirmListener, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								pendingPriceChoice = 0;
							}
						});
					return;
				} else if (priceCheck == 2) {
					// Same flow as rule 1, gated by priceRule2Override, and it records choice 2.
					DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (!AppSettings.priceRule2Override && !belowCostAllowed) {
								NumberUtil.showMessageDialog(Mdl_StockEntry.this, getResources().getString(R.string.m_tdkhakases), null);
								pendingPriceChoice = 0;
								return;
							}
							pendingPriceChoice = 2;
							addButton.callOnClick();
						}
					};
					NumberUtil.showConfirmDialog(this, getResources().getString(R.string.m_ceknilaijual2),
						confirmListener, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								pendingPriceChoice = 0;
							}
						});
					return;
				} else if (priceCheck != 0) {
					return;
				}
				
				// The choice is cleared before the row is written, so the next add starts from a
				// fresh price check.
				pendingPriceChoice = 0;
				ContentValues itemValues = new ContentValues();
				itemValues.put("ID_ITEM", itemId);
				itemValues.put("KODE_ITEM", itemCodeView.getText().toString());
				itemValues.put("NAMA_ITEM", itemNameView.getText().toString());
				
				// These defaults are stored when the main quantity is absent, so a bonus-only line
				// has JUMLAH 0, SAT_POSISI 0 and an empty SATUAN.
				double quantity = 0.0;
				int unitPosition = 0;
				String unitName = "";
				
				if (hasQuantity) {
					quantity = DataHelper.parseEditDoubleBoxed(qtyField).doubleValue();
					// SAT_POSISI takes the unit position held in unitId1, while SATUAN takes the
					// text shown by the spinner.
					unitPosition = unitId1;
					unitName = String.valueOf(unitSpinner.getSelectedItem());
				}
				
				double bonusQuantity = 0.0;
				int bonusUnitPosition = 0;
				String bonusUnitName = "";
				
				if (hasBonusQuantity) {
					bonusQuantity = DataHelper.parseEditDoubleBoxed(bonusQtyField).doubleValue();
					bonusUnitPosition = unitId2;
					bonusUnitName = String.valueOf(bonusUnitSpinner.getSelectedItem());
				}
				
				itemValues.put("JUMLAH", quantity);
				itemValues.put("SAT_POSISI", unitPosition);
				itemValues.put("SATUAN", unitName);
				itemValues.put("BONUS", bonusQuantity);
				itemValues.put("BON_SAT_POSISI", bonusUnitPosition);
				itemValues.put("BON_SATUAN", bonusUnitName);
				
				// All price values stay 0 outside price mode and for bonus-only lines, so those
				// rows carry no price or discount.
				double price = 0.0;
				double discPercent1 = 0.0;
				double discPercent2 = 0.0;
				double discPercent3 = 0.0;
				double discValue = 0.0;
				double totalValue = 0.0;
				
				if (priceMode && hasQuantity) {
					// HARGA stores the line's price total, not the unit price. onCreate restores
					// it into priceTotalField from the "harga" extra and derives the unit price
					// again through recalcLine(3).
					price = DataHelper.parseEditDoubleBoxed(priceTotalField).doubleValue();
					discPercent1 = DataHelper.parseEditDoubleBoxed(discPctField).doubleValue();

					// Further discount levels are only stored when they are unlocked
					if (AppSettings.discountsUnlinked) {
						discPercent2 = DataHelper.parseEditDoubleBoxed(discPct2Field).doubleValue();
						discPercent3 = DataHelper.parseEditDoubleBoxed(discPct3Field).doubleValue();
					} else if (discount1Set) {
						discPercent2 = DataHelper.parseEditDoubleBoxed(discPct2Field).doubleValue();
						if (discount2Set) {
							discPercent3 = DataHelper.parseEditDoubleBoxed(discPct3Field).doubleValue();
						}
					}
					
					// DISC_NILAI stores the discount total. onCreate restores it from "discn" into
					// discTotalField and derives the unit discount through recalcLine(8).
					discValue = DataHelper.parseEditDoubleBoxed(discTotalField).doubleValue();
					totalValue = DataHelper.parseEditDoubleBoxed(lineTotalField).doubleValue();
				}

				itemValues.put("HARGA", price);
				itemValues.put("DISC_PERS", discPercent1);
				itemValues.put("DISC_PERS2", discPercent2);
				itemValues.put("DISC_PERS3", discPercent3);
				itemValues.put("DISC_NILAI", discValue);
				itemValues.put("TOTAL_HARGA", totalValue);
				itemValues.put("CATATAN_ITEM", noteField.getText().toString());

				// An edit overwrites its own row by _ID. A new line is inserted.
				if (detailId > 0) {
					database.update("T_Tempd", itemValues, "_ID=" + detailId, null);
				} else {
					database.insert("T_Tempd", "_ID", itemValues);
				}
				
				Toast.makeText(this, "" + itemNameView.getText().toString() + "\n"
					               + getResources().getString(R.string.b_masuklist), 
					               Toast.LENGTH_SHORT).show();

				// RESULT_OK is set only for a new line whose detailId is exactly 0. Edits finish
				// without setting a result.
				if (detailId == 0) {
					setResult(RESULT_OK, new Intent());
				}
			}
		} else {
			// With both quantities zero, a new line is refused and the screen stays open, while an
			// edited line is deleted from T_Tempd.
			if (detailId <= 0) {
				NumberUtil.showMessageDialog(this, getResources().getString(R.string.m_jmlblmisi), null);
				return;
			}
			
			database.delete("T_Tempd", "_ID=" + detailId, null);
		}
		
		// Reached after a save or a delete. Every early return above leaves the screen open.
		finish();
	}

	@Override
	public void onUnitChanged() {
		// calculatePrices may keep the stored prices, depending on savedUnit. recalcLine(0)
		// matches no case and only recomputes the discount and line total from the current fields.
		calculatePrices(itemId, qtyField, priceField, priceTotalField);
		recalcLine(0);
	}

	@Override
	public void calculatePrices(int itemId, EditText qtyInput, EditText priceInput, EditText totalInput) {
		// Stored prices survive only while savedUnit is nonzero and matches the selected unit. The
		// first time the unit differs, savedUnit is cleared, so every later call recalculates,
		// even after switching back. Picking a price level or another item clears it too. New
		// lines start with savedUnit 0 and always recalculate.
		if (savedUnit == 0 || savedUnit != unitId1) {
			savedUnit = 0;
			super.calculatePrices(itemId, qtyInput, priceInput, totalInput);
		}
	}

	public void setInputsEnabled(boolean enabled) {
		// The unit price and price total are editable only when the inputs are enabled and
		// AppSettings.allowEditPrice is on.
		priceField.setEnabled(enabled && AppSettings.allowEditPrice);
		priceTotalField.setEnabled(enabled && AppSettings.allowEditPrice);
		discPctField.setEnabled(enabled && AppSettings.allowEditDiscount);
		// Bitwise | binds tighter than &&, so this reads enabled && discount2Enabled &&
		// (discount1Set | discountsUnlinked) && allowEditDiscount. For example, with linked
		// discounts the second field stays disabled until the first percentage is positive.
		discPct2Field.setEnabled(enabled && AppSettings.discount2Enabled && discount1Set | AppSettings.discountsUnlinked && AppSettings.allowEditDiscount);
		discPct3Field.setEnabled(enabled && AppSettings.discount3Enabled && discount2Set | AppSettings.discountsUnlinked && AppSettings.allowEditDiscount);
		discField.setEnabled(enabled && AppSettings.allowEditDiscount);
		discTotalField.setEnabled(enabled && AppSettings.allowEditDiscount);
		// The line total is never editable. Only recalcLine writes it.
		lineTotalField.setEnabled(false);
		
		// The disabled call from onCreate zeroes the fields without counting. The first enabled
		// call zeroes them again and counts, and from then on enabling or disabling keeps the
		// values already entered.
		if (initPassCount == 0 && enabled) {
			priceField.setText("0");
			priceTotalField.setText("0");
			discPctField.setText("0");
			discPct2Field.setText("0");
			discPct3Field.setText("0");
			discField.setText("0");
			discTotalField.setText("0");
			lineTotalField.setText("0");
			initPassCount++;
		} else if (initPassCount == 0) {
			priceField.setText("0");
			priceTotalField.setText("0");
			discPctField.setText("0");
			discPct2Field.setText("0");
			discPct3Field.setText("0");
			discField.setText("0");
			discTotalField.setText("0");
			lineTotalField.setText("0");
		}
		
		// Backgrounds follow the same rules as the enabled states, but only in price mode with
		// enabled inputs. In every other case every field gets the disabled look.
		if (priceMode && enabled) {
			priceField.setBackgroundResource(AppSettings.allowEditPrice ? R.drawable.c_edittext : R.drawable.c_edittext_disable);
			priceTotalField.setBackgroundResource(AppSettings.allowEditPrice ? R.drawable.c_edittext : R.drawable.c_edittext_disable);
			discPctField.setBackgroundResource(AppSettings.allowEditDiscount ? R.drawable.c_edittext : R.drawable.c_edittext_disable);
			
			if (AppSettings.discount2Enabled && discount1Set | AppSettings.discountsUnlinked && AppSettings.allowEditDiscount) {
				discPct2Field.setBackgroundResource(R.drawable.c_edittext);
			} else {
				discPct2Field.setBackgroundResource(R.drawable.c_edittext_disable);
			}
			
			if (AppSettings.discount3Enabled && discount2Set | AppSettings.discountsUnlinked && AppSettings.allowEditDiscount) {
				discPct3Field.setBackgroundResource(R.drawable.c_edittext);
			} else {
				discPct3Field.setBackgroundResource(R.drawable.c_edittext_disable);
			}
			
			discField.setBackgroundResource(AppSettings.allowEditDiscount ? R.drawable.c_edittext : R.drawable.c_edittext_disable);
			discTotalField.setBackgroundResource(AppSettings.allowEditDiscount ? R.drawable.c_edittext : R.drawable.c_edittext_disable);
			lineTotalField.setBackgroundResource(R.drawable.c_edittext_gold);
		} else {
			priceField.setBackgroundResource(R.drawable.c_edittext_disable);
			priceTotalField.setBackgroundResource(R.drawable.c_edittext_disable);
			discPctField.setBackgroundResource(R.drawable.c_edittext_disable);
			discPct2Field.setBackgroundResource(R.drawable.c_edittext_disable);
			discPct3Field.setBackgroundResource(R.drawable.c_edittext_disable);
			discField.setBackgroundResource(R.drawable.c_edittext_disable);
			discTotalField.setBackgroundResource(R.drawable.c_edittext_disable);
			lineTotalField.setBackgroundResource(R.drawable.c_edittext_disable);
		}
	}

	// recalcType tells which field changed: 1 quantity/price level, 2 unit price, 3 price total,
	// 4-6 discount percentages, 7 unit discount, 8 discount total
	public void recalcLine(int recalcType) {
		try {
			String resultStr = "";
			double lineTotal = 0.0;
			
			// Every field is parsed afresh on each call, so the result depends only on what the
			// fields currently show.
			double qty = NumberUtil.parseDouble(qtyField.getText().toString());
			double unitPrice = NumberUtil.parseDouble(priceField.getText().toString());
			double unitDisc = NumberUtil.parseDouble(discField.getText().toString());
			double discPercent1 = NumberUtil.parseDouble(discPctField.getText().toString());
			double discPercent2 = NumberUtil.parseDouble(discPct2Field.getText().toString());
			double discPercent3 = NumberUtil.parseDouble(discPct3Field.getText().toString());
			double totalPrice = NumberUtil.parseDouble(priceTotalField.getText().toString());
			double totalDisc = NumberUtil.parseDouble(discTotalField.getText().toString());

			// Types 0 and 6 match none of the cases below and only refresh the line total. Type 1
			// is handled in the else branch.
			if (recalcType != 1) {
				if (recalcType == 2) {
					// For example, quantity 3 at unit price 12500 writes 37500 to the price total.
					// That field's watcher does not recalculate, because priceTotalFocused is
					// false while the unit price has focus.
					totalPrice = qty * unitPrice;
					resultStr = NumberUtil.formatNumber("" + totalPrice);
					priceTotalField.setText(resultStr);
				} else if (recalcType == 3) {
					// A quantity of 0 leaves the unit price as it is. A price total of 0 or less
					// sets the unit price to 0. For example, 100000 over quantity 4 gives 25000.
					if (qty > 0.0) {
						if (totalPrice > 0.0) {
							unitPrice = totalPrice / qty;
							resultStr = NumberUtil.formatNumber("" + unitPrice);
							priceField.setText(resultStr);
						} else {
							unitPrice = 0.0;
							priceField.setText("" + unitPrice);
						}
					}
				} else if (recalcType == 4) {
					// Clearing the first percentage also clears discount2Set, so the third field
					// locks together with the second. setInputsEnabled then applies the new unlock
					// state.
					if (discPercent1 > 0.0) {
						discount1Set = true;
					} else {
						discount1Set = false;
						discount2Set = false;
					}
					setInputsEnabled(true);
				} else if (recalcType == 5) {
					if (discPercent2 > 0.0) {
						discount2Set = true;
					} else {
						discount2Set = false;
					}
					setInputsEnabled(true);
				} else if (recalcType == 6) {
				} else if (recalcType == 7) {
					// For example, quantity 3 with a unit discount of 500 gives a discount total
					// of 1500.
					totalDisc = qty * unitDisc;
					resultStr = NumberUtil.formatNumber("" + totalDisc);
					discTotalField.setText(resultStr);
				} else if (recalcType == 8) {
					if (qty > 0.0) {
						if (totalDisc > 0.0) {
							// Mirrors type 3 for discounts. For example, a discount total of 2000
							// over quantity 4 gives a unit discount of 500.
							unitDisc = totalDisc / qty;
							resultStr = NumberUtil.formatNumber("" + unitDisc);
							discField.setText(resultStr);
						} else {
							unitDisc = 0.0;
							discField.setText("" + unitDisc);
						}
					}
				}
			} else {
				// For an edited line whose unit is unchanged, the stored unit price is kept and
				// the total follows the quantity, so quantity 5 at 20000 gives 100000. Otherwise
				// the unit price is derived from the price total already in the field, so 60000
				// over quantity 3 gives 20000. The discount total then follows the quantity in
				// both cases.
				if (detailId > 0) {
					if (savedUnit != unitId1) {
						unitPrice = totalPrice / qty;
						resultStr = NumberUtil.formatNumber("" + unitPrice);
						priceField.setText(resultStr);
					} else {
						totalPrice = qty * unitPrice;
						resultStr = NumberUtil.formatNumber("" + totalPrice);
						priceTotalField.setText(resultStr);
					}
				} else {
					unitPrice = totalPrice / qty;
					resultStr = NumberUtil.formatNumber("" + unitPrice);
					priceField.setText(resultStr);
				}
				
				totalDisc = qty * unitDisc;
				resultStr = NumberUtil.formatNumber("" + totalDisc);
				discTotalField.setText(resultStr);
			}

			// results[0] is read right after computeDiscounts, so the call must stay before it. For
			// example, total 100000, discount total 5000 and results[0] 9500 give a line total of
			// 85500.
			NumberUtil.computeDiscounts(totalPrice, discPercent1, discPercent2, discPercent3, totalDisc);
			lineTotal = totalPrice - totalDisc - NumberUtil.discountResults[0];
			resultStr = NumberUtil.formatNumber("" + lineTotal);
			lineTotalField.setText(resultStr);
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemsChanged() {
		// Fills the stock, sales, price and bonus list views through the inherited populateTables.
		populateTables(stockListView, salesListView, priceListView, bonusListView);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the item search started from onClick. Android calls onResume after
		// this method, so refreshBonusInput then reads the bonus and below-cost flags of the newly
		// chosen item.
		if (requestCode == 1) {
			// Choosing a new item resets both units to that item's DEFAULT_SATUAN, clears savedUnit
			// so the item is priced anew, and rebuilds both spinners.
			if (resultCode == RESULT_OK) {
				itemId = data.getIntExtra("id", 0);
				savedUnit = 0;
				itemCodeView.setText(data.getStringExtra("kode"));
				itemNameView.setText(data.getStringExtra("nama"));
				
				unitId2 = unitId1 = NumberUtil.getItemInt(database, itemId, "DEFAULT_SATUAN");
				
				setUnitCombo(true, itemId, unitSpinner, unitId1, null, null, 
				                 null, null, null, null, null, null, null);
				setUnitCombo(false, itemId, bonusUnitSpinner, unitId2, null, null, 
				                 null, null, null, null, null, null, null);
				
				// Focusing the quantity makes its focus listener open the numpad.
				qtyField.requestFocus();
			}
		}
	}

	/**
	 * The chosen level is stored in the shared AppSettings. It clears savedUnit, so an edited
	 * line no longer keeps its stored prices. Prices are recomputed only when a quantity is
	 * already entered.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		// Each price-level case follows the same pattern: update the label, store the level, clear
		// savedUnit, and reprice when a quantity is entered.
		switch (item.getItemId()) {
			case R.id.gf_ph1:
				priceTypeLabel.setText(getResources().getString(R.string.t_harga1));
				AppSettings.selectedPriceLevel = 1;
				savedUnit = 0;
				if (DataHelper.parseEditDouble(qtyField) > 0.0) {
					calculatePrices(itemId, qtyField, priceField, priceTotalField);
					recalcLine(1);
				}
				return false;

			case R.id.gf_ph2:
				priceTypeLabel.setText(getResources().getString(R.string.t_harga2));
				AppSettings.selectedPriceLevel = 2;
				savedUnit = 0;
				if (DataHelper.parseEditDouble(qtyField) > 0.0) {
					calculatePrices(itemId, qtyField, priceField, priceTotalField);
					recalcLine(1);
				}
				return false;

			case R.id.gf_ph3:
				priceTypeLabel.setText(getResources().getString(R.string.t_harga3));
				AppSettings.selectedPriceLevel = 3;
				savedUnit = 0;
				if (DataHelper.parseEditDouble(qtyField) > 0.0) {
					calculatePrices(itemId, qtyField, priceField, priceTotalField);
					recalcLine(1);
				}
				return false;

			case R.id.gf_ph4:
				priceTypeLabel.setText(getResources().getString(R.string.t_harga4));
				AppSettings.selectedPriceLevel = 4;
				savedUnit = 0;
				if (DataHelper.parseEditDouble(qtyField) > 0.0) {
					calculatePrices(itemId, qtyField, priceField, priceTotalField);
					recalcLine(1);
				}
				return false;

			case R.id.gf_ph5:
				priceTypeLabel.setText(getResources().getString(R.string.t_harga5));
				AppSettings.selectedPriceLevel = 5;
				savedUnit = 0;
				if (DataHelper.parseEditDouble(qtyField) > 0.0) {
					calculatePrices(itemId, qtyField, priceField, priceTotalField);
					recalcLine(1);
				}
				return false;

			// The default entry stores level 0 and shows the plain price label. It is the one
			// entry onCreateContextMenu never removes.
			case R.id.gf_phdef:
				priceTypeLabel.setText(getResources().getString(R.string.t_harga));
				AppSettings.selectedPriceLevel = 0;
				savedUnit = 0;
				if (DataHelper.parseEditDouble(qtyField) > 0.0) {
					calculatePrices(itemId, qtyField, priceField, priceTotalField);
					recalcLine(1);
				}
				return false;

			default:
				return super.onContextItemSelected(item);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.so_stockentry);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		priceTypeLabel = (TextView) findViewById(R.id.so_s_entry_text_harga);
		itemCodeView = (TextView) findViewById(R.id.so_s_entry_kd_item);
		itemNameView = (TextView) findViewById(R.id.so_s_entry_nm_item);
		qtyField = (EditText) findViewById(R.id.so_s_entry_jumlah);
		bonusQtyField = (EditText) findViewById(R.id.so_s_entry_bonus);
		unitSpinner = (Spinner) findViewById(R.id.so_s_entry_satuan);
		bonusUnitSpinner = (Spinner) findViewById(R.id.so_s_entry_satuanbns);
		priceField = (EditText) findViewById(R.id.so_s_entry_harga);
		priceTotalField = (EditText) findViewById(R.id.so_s_entry_harga_t);
		discPctField = (EditText) findViewById(R.id.so_s_entry_discp);
		discPct2Field = (EditText) findViewById(R.id.so_s_entry_discp2);
		discPct3Field = (EditText) findViewById(R.id.so_s_entry_discp3);
		discField = (EditText) findViewById(R.id.so_s_entry_disc);
		discTotalField = (EditText) findViewById(R.id.so_s_entry_disc_t);
		lineTotalField = (EditText) findViewById(R.id.so_s_entry_totalharga);
		noteField = (EditText) findViewById(R.id.so_s_entry_catatan_item);
		stockProgress = (ProgressBar) findViewById(R.id.so_sisastock_pb);
		stockButton = (Button) findViewById(R.id.so_sisastock_bt);
		searchButton = (Button) findViewById(R.id.so_s_entry_cariitem);
		addButton = (Button) findViewById(R.id.so_s_entry_masuklist);
		closeButton = (Button) findViewById(R.id.so_s_entry_tutup);
		stockLayout = (LinearLayout) findViewById(R.id.so_sisastock_ll);
		detailLayout = (LinearLayout) findViewById(R.id.sitem_group4);
		listToggle = (ToggleButton) findViewById(R.id.so_s_entry_list_tb);
		stockListView = (ListView) findViewById(R.id.so_s_entry_listview_0);
		salesListView = (ListView) findViewById(R.id.so_s_entry_listview_1);
		priceListView = (ListView) findViewById(R.id.so_s_entry_listview_2);
		bonusListView = (ListView) findViewById(R.id.so_s_entry_listview_3);
		
		stockButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		// The three SO_ switches are read on every creation and default to false. priceMode
		// decides which listeners are attached and whether prices are stored.
		priceMode = AppSettings.configPrefs.getBoolean("SO_HARGA", false);
		priceChoice = AppSettings.configPrefs.getBoolean("SO_PILIHHARGA", false);
		showStock = AppSettings.configPrefs.getBoolean("SO_TAMPIL_STOCK", false);
		
		// A configured default level of 0 or less starts the screen at level 0.
		AppSettings.selectedPriceLevel = AppSettings.defaultPriceLevel > 0 ? AppSettings.defaultPriceLevel : 0;
		
		Intent intent = getIntent();
		// An iddetail of 0 or less marks a new line. A positive value is the _ID of the T_Tempd
		// row being edited.
		itemId = intent.getIntExtra("itemid", 0);
		detailId = intent.getIntExtra("iddetail", 0);
		itemCodeView.setText(intent.getStringExtra("itemkode"));
		itemNameView.setText(intent.getStringExtra("itemnama"));
		
		qtyField.addTextChangedListener(new DecimalTextWatcher(qtyField, 2));
		bonusQtyField.addTextChangedListener(new DecimalTextWatcher(bonusQtyField, 2));
		priceField.addTextChangedListener(new DecimalTextWatcher(priceField, 1));
		priceTotalField.addTextChangedListener(new DecimalTextWatcher(priceTotalField, 1));
		discPctField.addTextChangedListener(new DecimalTextWatcher(discPctField, 1));
		discPct2Field.addTextChangedListener(new DecimalTextWatcher(discPct2Field, 1));
		discPct3Field.addTextChangedListener(new DecimalTextWatcher(discPct3Field, 1));
		discField.addTextChangedListener(new DecimalTextWatcher(discField, 1));
		discTotalField.addTextChangedListener(new DecimalTextWatcher(discTotalField, 1));
		lineTotalField.addTextChangedListener(new DecimalTextWatcher(lineTotalField, 1));
		
		// Read for the item passed in the intent, before the units are chosen below.
		defaultUnit = NumberUtil.getItemInt(database, itemId, "DEFAULT_SATUAN");
		
		editTextKeyListener(noteField);
		
		listToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				int heightDp = isChecked ? 200 : 0;
				// The detail list opens to 200dp or collapses to 0.
				int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, getResources().getDisplayMetrics());
				
				detailLayout.getLayoutParams().height = heightPx;
				detailLayout.requestLayout();
			}
		});
		
		// The detail list starts collapsed.
		listToggle.setChecked(false);

		// Disables and zeroes the price inputs before any line data is loaded.
		setInputsEnabled(false);
		
		// Saved percentages unlock the following fields, so an edited line with a first and second
		// discount opens with the second and third fields editable. discp2 is checked only when
		// discp is positive.
		if (priceMode) {
			double intentDiscPct = intent.getDoubleExtra("discp", 0.0);
			if (intentDiscPct > 0.0) {
				discount1Set = true;
				if (intent.getDoubleExtra("discp2", 0.0) > 0.0) {
					discount2Set = true;
				}
			}
			
			if (priceChoice) {
				// The level menu opens only when no default level is configured at the time of the
				// click.
				priceTypeLabel.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (AppSettings.defaultPriceLevel == 0) {
							registerForContextMenu(priceTypeLabel);
							openContextMenu(priceTypeLabel);
						}
					}
				});
			}

			// Basic mode attaches handlers only for the quantity and bonus fields.
			setupDiscountListeners();
		} else {
			setupBasicListeners();
		}
		
		// In price mode, setting the quantity fires the quantity watcher, which enables the inputs
		// (zeroing the price fields on this first pass) and prices the line while savedUnit is
		// still 0. The stored totals and percentages are written after that, so they are the
		// values that remain.
		if (detailId > 0) {
			qtyField.setText(intent.getStringExtra("jumlah"));
			bonusQtyField.setText(intent.getStringExtra("bonjml"));
			noteField.setText(intent.getStringExtra("catatan"));
			
			priceTotalField.setText(NumberUtil.formatNumber("" + intent.getDoubleExtra("harga", 0.0)));
			discTotalField.setText(NumberUtil.formatNumber("" + intent.getDoubleExtra("discn", 0.0)));
			discPctField.setText(NumberUtil.formatNumber("" + intent.getDoubleExtra("discp", 0.0)));
			discPct2Field.setText(NumberUtil.formatNumber("" + intent.getDoubleExtra("discp2", 0.0)));
			discPct3Field.setText(NumberUtil.formatNumber("" + intent.getDoubleExtra("discp3", 0.0)));
			
			// A bonus-only row has no unit price or unit discount, so both are shown as 0.
			if (!(DataHelper.parseEditDouble(qtyField) > 0.0)) {
				priceField.setText("0");
				discField.setText("0");
			}
			
			// Each unit comes from its extra only when the matching saved quantity is positive.
			// Otherwise the item's default unit is used.
			unitId1 = NumberUtil.parseDouble(intent.getStringExtra("jumlah")) > 0.0 
			            ? intent.getIntExtra("satuan", 0) : defaultUnit;
			unitId2 = NumberUtil.parseDouble(intent.getStringExtra("bonjml")) > 0.0
			                 ? intent.getIntExtra("bonsat", 0) : defaultUnit;
			// This records the stored unit so calculatePrices keeps the stored prices until the
			// unit spinner, the price level or the item changes.
			savedUnit = unitId1;
			
			// Derives the unit price from the restored price total, then the unit discount from
			// the restored discount total. Both run directly because no field has focus yet.
			recalcLine(3);
			recalcLine(8);
		} else {
			// In price mode the "0" quantity makes the quantity watcher keep the inputs disabled.
			qtyField.setText("0");
			bonusQtyField.setText("0");
			noteField.setText("");
			unitId2 = unitId1 = defaultUnit;
			savedUnit = 0;
		}
		
		// Both spinners are built only after unitId1 and unitId2 are settled, and they receive
		// those units.
		setUnitCombo(true, itemId, unitSpinner, unitId1, null, null, 
		                 null, null, null, null, null, null, null);
		setUnitCombo(false, itemId, bonusUnitSpinner, unitId2, null, null, 
		                 null, null, null, null, null, null, null);

		// The stock section is shown only when SO_TAMPIL_STOCK is on.
		stockLayout.setVisibility(showStock ? LinearLayout.VISIBLE : LinearLayout.GONE);
		pendingPriceChoice = 0;
		onItemsChanged();
		qtyField.requestFocus();
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		MenuInflater inflater = getMenuInflater();
		// The full level menu is inflated and then each level switched off in AppSettings is
		// removed.
		inflater.inflate(R.menu.pilihharga, menu);
		
		if (!AppSettings.priceLevel1Enabled) {
			menu.removeItem(R.id.gf_ph1);
		}
		if (!AppSettings.priceLevel2Enabled) {
			menu.removeItem(R.id.gf_ph2);
		}
		if (!AppSettings.priceLevel3Enabled) {
			menu.removeItem(R.id.gf_ph3);
		}
		if (!AppSettings.priceLevel4Enabled) {
			menu.removeItem(R.id.gf_ph4);
		}
		if (!AppSettings.priceLevel5Enabled) {
			menu.removeItem(R.id.gf_ph5);
		}
	}

	/**
	 * Runs on every return to the screen, including after the item search.
	 */
	public void onResume() {
		super.onResume();
		refreshBonusInput();
	}

	public void refreshBonusInput() {
		// With bonuses allowed, only items flagged NON_BONUS have the bonus inputs locked, and
		// their bonus quantity is reset to 0. With bonuses off, the inputs are locked but keep
		// their text.
		if (AppSettings.allowBonus) {
			boolean isNonBonusItem = NumberUtil.getItemFlag(database, itemId, "NON_BONUS");

			bonusQtyField.setEnabled(!isNonBonusItem);
			bonusUnitSpinner.setEnabled(!isNonBonusItem);
			
			bonusQtyField.setBackgroundResource(isNonBonusItem 
			                                    ? R.drawable.c_edittext_disable 
			                                    : R.drawable.c_edittext);
			bonusQtyField.setAlpha(isNonBonusItem ? 0.3F : 1.0F);
			bonusUnitSpinner.setAlpha(isNonBonusItem ? 0.3F : 1.0F);
			
			if (isNonBonusItem) {
				bonusQtyField.setText("0");
			}
		} else {
			bonusQtyField.setEnabled(false);
			bonusUnitSpinner.setEnabled(false);
			bonusQtyField.setBackgroundResource(R.drawable.c_edittext_disable);
			bonusQtyField.setAlpha(0.3F);
			bonusUnitSpinner.setAlpha(0.3F);
		}

		// Refreshed on every resume, so the price-rule confirmations in saveItemLine use the
		// current item's flag.
		belowCostAllowed = NumberUtil.getItemFlag(database, itemId, "BLH_BAWAHHARGABELI");
	}

	public void setupDiscountListeners() {
		// Clicking or focusing a field opens the numpad with the field to move to next: quantity,
		// bonus, unit price, price total, unit discount, discount total, first percentage, then
		// the second and third percentages when enabled, and finally the note.
		qtyField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(qtyField, false, bonusQtyField);
			}
		});
		
		qtyField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					numpadNumberDialog(qtyField, false, bonusQtyField);
				}
			}
		});
		
		qtyField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					// An emptied field is refilled with "0", which runs this watcher again with a
					// zero value.
					if (s.toString().isEmpty()) {
						qtyField.setText("0");
					}
					
					// A positive quantity enables the inputs, reprices and runs recalcLine(1).
					// Zero or unparsable text disables them, and once initPassCount is 1 the
					// values are kept.
					if (!s.equals(null) && NumberUtil.parseDouble(s.toString()) > 0.0) {
						setInputsEnabled(true);
						calculatePrices(itemId, qtyField, priceField, priceTotalField);
						recalcLine(1);
					} else {
						setInputsEnabled(false);
					}
				} catch (Exception e) {
				}
			}
		});
		
		bonusQtyField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(bonusQtyField, false, priceField);
			}
		});
		
		bonusQtyField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					numpadNumberDialog(bonusQtyField, false, priceField);
				}
			}
		});
		
		bonusQtyField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						bonusQtyField.setText("0");
					}
				} catch (Exception e) {
				}
			}
		});
		
		priceField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(priceField, false, priceTotalField);
			}
		});
		
		priceField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// Recalculation in the watcher below is gated on this flag, so text written here
				// by recalcLine does not loop.
				priceFocused = hasFocus;
				if (hasFocus) {
					numpadNumberDialog(priceField, false, priceTotalField);
				}
			}
		});
		
		priceField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						priceField.setText("0");
					}
					
					if (!s.equals(null) && priceFocused) {
						recalcLine(2);
					}
				} catch (Exception e) {
				}
			}
		});
		
		priceTotalField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(priceTotalField, false, discField);
			}
		});
		
		priceTotalField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				priceTotalFocused = hasFocus;
				if (hasFocus) {
					numpadNumberDialog(priceTotalField, false, discField);
				}
			}
		});
		
		priceTotalField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						// Clearing the price total resets both the unit price and the total to
						// "0".
						priceField.setText("0");
						priceTotalField.setText("0");
					}
					
					if (!s.equals(null) && priceTotalFocused) {
						recalcLine(3);
					}
				} catch (Exception e) {
				}
			}
		});
		
		discField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(discField, false, discTotalField);
			}
		});
		
		discField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				discFocused = hasFocus;
				if (hasFocus) {
					numpadNumberDialog(discField, false, discTotalField);
				}
			}
		});
		
		discField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						discField.setText("0");
					}
					
					if (!s.equals(null) && discFocused) {
						recalcLine(7);
					}
				} catch (Exception e) {
				}
			}
		});
		
		discTotalField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(discTotalField, false, discPctField);
			}
		});
		
		discTotalField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				discTotalFocused = hasFocus;
				if (hasFocus) {
					numpadNumberDialog(discTotalField, false, discPctField);
				}
			}
		});
		
		discTotalField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						// Clearing the discount total resets both the unit discount and the total
						// to "0".
						discField.setText("0");
						discTotalField.setText("0");
					}
					
					if (!s.equals(null) && discTotalFocused) {
						recalcLine(8);
					}
				} catch (Exception e) {
				}
			}
		});
		
		discPctField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The next field is chosen when the click happens, from whether the second
				// percentage is enabled at that moment.
				EditText nextField = discPct2Field.isEnabled() ? discPct2Field : noteField;
				numpadNumberDialog(discPctField, true, nextField);
			}
		});
		
		discPctField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				discPctFocused = hasFocus;
				if (hasFocus) {
					EditText nextField = discPct2Field.isEnabled() ? discPct2Field : noteField;
					numpadNumberDialog(discPctField, true, nextField);
				}
			}
		});
		
		discPctField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						discPctField.setText("0");
					}
					
					if (!s.equals(null) && discPctFocused) {
						// Percentages are capped at 100
						if (NumberUtil.parseDouble(s.toString()) > 100.0) {
							((Editable) s).replace(0, s.length(), "100");
						}
						// recalcLine(4) updates discount1Set and re-runs setInputsEnabled, which
						// locks or unlocks the second field.
						recalcLine(4);
					}
				} catch (Exception e) {
				}
			}
		});
		
		discPct2Field.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EditText nextField = discPct3Field.isEnabled() ? discPct3Field : noteField;
				numpadNumberDialog(discPct2Field, true, nextField);
			}
		});
		
		discPct2Field.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				discPct2Focused = hasFocus;
				if (hasFocus) {
					EditText nextField = discPct3Field.isEnabled() ? discPct3Field : noteField;
					numpadNumberDialog(discPct2Field, true, nextField);
				}
			}
		});
		
		discPct2Field.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						discPct2Field.setText("0");
					}
					
					if (!s.equals(null) && discPct2Focused) {
						if (NumberUtil.parseDouble(s.toString()) > 100.0) {
							((Editable) s).replace(0, s.length(), "100");
						}
						// recalcLine(5) updates discount2Set, which controls the third field.
						recalcLine(5);
					}
				} catch (Exception e) {
				}
			}
		});
		
		discPct3Field.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(discPct3Field, true, noteField);
			}
		});
		
		discPct3Field.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				discPct3Focused = hasFocus;
				if (hasFocus) {
					numpadNumberDialog(discPct3Field, true, noteField);
				}
			}
		});
		
		discPct3Field.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						discPct3Field.setText("0");
					}
					
					if (!s.equals(null) && discPct3Focused) {
						if (NumberUtil.parseDouble(s.toString()) > 100.0) {
							((Editable) s).replace(0, s.length(), "100");
						}
						// recalcLine(6) only refreshes the line total.
						recalcLine(6);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public void setupBasicListeners() {
		// Without price mode, the quantity watcher only keeps the text non-empty and never enables
		// the price fields. The bonus field moves straight to the note, and saveItemLine stores
		// zero prices.
		qtyField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(qtyField, false, bonusQtyField);
			}
		});
		
		qtyField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					numpadNumberDialog(qtyField, false, bonusQtyField);
				}
			}
		});
		
		qtyField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						qtyField.setText("0");
					}
				} catch (Exception e) {
				}
			}
		});
		
		bonusQtyField.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				numpadNumberDialog(bonusQtyField, false, noteField);
			}
		});
		
		bonusQtyField.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					numpadNumberDialog(bonusQtyField, false, noteField);
				}
			}
		});
		
		bonusQtyField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					if (s.toString().isEmpty()) {
						bonusQtyField.setText("0");
					}
				} catch (Exception e) {
				}
			}
		});
	}
}
