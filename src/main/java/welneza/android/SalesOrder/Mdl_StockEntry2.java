/*
 * Shows stock items in an expandable list grouped by a configurable grouping, and lets the user
 * enter, edit or delete a sales line for each item. loadGroups reads the group table chosen by the
 * SO_GAYAMODELLIST_GRP setting and queries T_Stock for each group with the current search text. It
 * joins every item with its first T_Tempd row into a string map, and groupNames plus
 * childrenByGroup then feed a new StockEntryExpandableAdapter. Tapping a child opens the inherited
 * entry dialog with that map's values, and onItemSaved writes the dialog's result back into the
 * adapter's child map. A long press deletes the item's T_Tempd row after confirmation.
 */
package welneza.android.SalesOrder;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.database.AppSettings;
import app.database.NumberUtil;
import app.adapter.SalesItemEntryActivity;
import app.adapter.StockEntryExpandableAdapter;

import welneza.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Suppresses the NewApi lint check for the whole class, which covers calls such as getActionBar
 * and View.callOnClick made below.
 */
@SuppressLint("NewApi")
public class Mdl_StockEntry2 extends SalesItemEntryActivity implements OnClickListener {
	/**
	 * Replaced by a new adapter on every search or clear, so code must read this field at the time
	 * of use rather than keep an earlier reference.
	 */
	public StockEntryExpandableAdapter stockAdapter;
	public ExpandableListView groupList;
	public LinearLayout filterLayout;
	public Button collapseButton,closeButton,clearSearchButton,searchButton;
	public EditText searchField;
	/**
	 * Group position in the list is the index into this list; the name at that index is the key
	 * into childrenByGroup, whose list index is the child position.
	 */
	public List<String> groupNames;
	public HashMap<String, ArrayList<HashMap<String, String>>> childrenByGroup;
	/**
	 * Scratch state used only while loadGroups walks the cursors; each group and each item gets a
	 * fresh object.
	 */
	public ArrayList<HashMap<String, String>> currentChildren;
    public HashMap<String, String> currentChild;
	/**
	 * Projection for the T_Stock query in loadGroups; of these columns, loadGroups itself reads
	 * only _ID, KODE_ITEM and NAMA_ITEM.
	 */
	public String[] columnNames = {"_ID","KODE_ITEM", "NAMA_ITEM","GROUP1_NAMA","GROUP2_NAMA","GROUP3_NAMA","HARGA_JUAL1","HARGA_JUAL2","HARGA_JUAL3","HARGA_JUAL4","HARGA_JUAL5","HARGA_JUAL","HARGA_JUAL_NILAI","HARGA_JUAL_PER","CATATAN","PICTURE","PIC_EXIST","NOT_AVAILABLE"};
	
    /**
     * Called with the values from the entry dialog, and also by the long-press delete with all
     * zeros to reset a row; it updates only the in-memory child map and redraws the list.
     */
    @Override
	public void onItemSaved(int groupPosition, int childPosition, final String salesQuantity, final int salesUnitPosition, final String salesUnitCode, final String bonusQuantity, final int bonusUnitPosition, final String bonusUnitCode, final String salesPrice, final String discountPercent1, final String discountPercent2, final String discountPercent3, final String discountAmount, final String totalPrice, final String description) {
    	StockEntryExpandableAdapter adapter = stockAdapter;
        HashMap<String, String> child = adapter.getChild(groupPosition, childPosition);
        // The test is on exact text, so only "0" counts as zero; "0.0" or "00" in both fields
        // takes the else branch and stores formatted values instead of blanks.
        if (salesQuantity.equals("0") && bonusQuantity.equals("0")) {
            child.put("0tct_jml", "");
            // The unit positions are kept even when the line is cleared, so the next dialog for
            // this item reopens on the same units; onChildClick needs them as integer text.
            child.put("0tct_satpss", ""+ salesUnitPosition);
            child.put("0tct_sat", "");
            child.put("0tct_bonjml", "");
            child.put("0tct_bonsatpss", ""+ bonusUnitPosition);
            child.put("0tct_bonsat", "");
            child.put("0tct_hrgt", "0");
            child.put("0tct_discp", "0");
            child.put("0tct_discp2", "0");
            child.put("0tct_discp3", "0");
            child.put("0tct_disct", "0");
            child.put("0tct_gtharga", "0");
            child.put("0tct_cat", "");
        } else {
            // Quantities and discount percentages are normalized then formatted, the same way
            // loadGroups fills them from T_Tempd, so a saved row and a reloaded row look alike.
            child.put("0tct_jml", NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + salesQuantity)));
            child.put("0tct_satpss", ""+ salesUnitPosition);
            child.put("0tct_sat", salesUnitCode);
            child.put("0tct_bonjml", NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + bonusQuantity)));
            child.put("0tct_bonsatpss", ""+ bonusUnitPosition);
            child.put("0tct_bonsat", bonusUnitCode);
            // Price, discount amount and total are only normalized, not formatted, again matching
            // how loadGroups stores these three keys.
            child.put("0tct_hrgt", NumberUtil.normalizeNumber("" + salesPrice));
            child.put("0tct_discp", NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + discountPercent1)));
            child.put("0tct_discp2", NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + discountPercent2)));
            child.put("0tct_discp3", NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + discountPercent3)));
            child.put("0tct_disct", NumberUtil.normalizeNumber("" + discountAmount));
            child.put("0tct_gtharga", NumberUtil.normalizeNumber("" + totalPrice));
            child.put("0tct_cat", description);
        }
        // Without this the list keeps showing the old quantity until it is rebuilt.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.so_se2_button_collapse:
                // getCount is re-read each pass and counts flat rows, which never drop below the
                // number of groups, so every group index is reached even as collapsing shrinks the
                // count.
                for (int i = 0; i < groupList.getCount(); i++) {
                    groupList.collapseGroup(i);
                }
                break;
            case R.id.so_se2_button_tutup:
                finish();
                break;
            case R.id.so_se2_cari_bt:
            	// Search rebuilds both collections from the database with the current text, then
            	// swaps in a new adapter because the old one still holds the previous collections.
            	loadGroups();
            	stockAdapter = new StockEntryExpandableAdapter(this, groupNames, childrenByGroup);
            	groupList.setAdapter(stockAdapter);
            	// A new adapter starts with every group collapsed, so search expands them all to
            	// show the matches at once.
            	for (int i = 0; i < stockAdapter.getGroupCount(); i++) {
                    groupList.expandGroup(i);
                }
            	break;
            case R.id.so_se2_delcari_bt:
                // Clearing the text first makes loadGroups match every item ("%%"); unlike search,
                // the groups are left collapsed.
                searchField.setText("");
            	loadGroups();
            	stockAdapter = new StockEntryExpandableAdapter(this, groupNames, childrenByGroup);
            	groupList.setAdapter(stockAdapter);
            	break;
        }
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.so_stockentry2);
        // Every button id used in onClick is looked up and given this activity as its listener
        // here.
        collapseButton = (Button) findViewById(R.id.so_se2_button_collapse);
        closeButton = (Button) findViewById(R.id.so_se2_button_tutup);
        filterLayout = (LinearLayout) findViewById(R.id.so_se2_cari_ll);
        clearSearchButton = (Button) findViewById(R.id.so_se2_delcari_bt);
        searchButton = (Button) findViewById(R.id.so_se2_cari_bt);
        searchField = (EditText) findViewById(R.id.so_se2_cari_et);
        collapseButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        clearSearchButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        // unitId1 and unitId2 start at 0 and are later set to unit positions in
        // onChildClick.
        this.unitId1 = 0;
        this.unitId2 = 0;
        // getActionBar returns null when the theme has no action bar, so this screen needs a theme
        // that provides one.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        groupList = (ExpandableListView) findViewById(R.id.so_se2__ExLV);
        searchField.setOnKeyListener(new OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is consumed and turned into a search tap; returning
                // true stops the field from inserting a newline, and all other keys fall through.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            searchButton.callOnClick();
                            return true;
                        default:
                            break;
                    }
                }
				return false;
			}
        });
        
        // showStock (the remaining-stock panel flag) has to be set before the adapter is built; it defaults to false when the
        // setting is missing.
        showStock = AppSettings.configPrefs.getBoolean("SO_TAMPIL_STOCK", false);
        
        
        // The collections must exist before the adapter is built from them on the next line.
        this.loadGroups();
        
        stockAdapter = new StockEntryExpandableAdapter(this, groupNames, childrenByGroup);
        groupList.setAdapter(stockAdapter);

        groupList.setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false leaves the default expand and collapse on group tap in place.
                return false;
            }
        });

        groupList.setOnGroupExpandListener(new OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }

        });

        groupList.setOnGroupCollapseListener(new OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }

        });
        
        groupList.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
            	
            	// Reads the map through groupNames and childrenByGroup, so the positions must come
            	// from the adapter built from these same collections.
            	HashMap<String, String> child = childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition);
                String idText = child.get("0ID");
                String kode = child.get("1KODE");
                String nama = child.get("2NAMA");
                String qty = child.get("0tct_jml");
                String unitPosition = child.get("0tct_satpss");
                String bonusQty = child.get("0tct_bonjml");
                String bonusUnitPosition = child.get("0tct_bonsatpss");
                String hargaTotal = child.get("0tct_hrgt");
                String discp = child.get("0tct_discp");
                String discp2 = child.get("0tct_discp2");
                String discp3 = child.get("0tct_discp3");
                String disct = child.get("0tct_disct");
                String total = child.get("0tct_gtharga");
                String catatan = child.get("0tct_cat");
                // The id and both unit positions must hold integer text; loadGroups and onItemSaved
                // always store a number for them.
                final int itemId = Integer.parseInt(idText);
                
                // The unit positions, not the amounts, are stored in unitId1 and unitId2.
                unitId1 = Integer.parseInt(unitPosition);
                // Storing the positions in the inherited fields before opening the dialog lets the
                // dialog start on the saved units; a new item has "0" for both from loadGroups.
                unitId2 = Integer.parseInt(bonusUnitPosition);
                // The quantities, price, discounts, total and note are passed as the stored
                // strings, which are blank or "0" for an item with no T_Tempd row.
                showEntryDialog(Mdl_StockEntry2.this, groupPosition, childPosition, itemId, kode, nama, Integer.parseInt(unitPosition), qty, Integer.parseInt(bonusUnitPosition), bonusQty, hargaTotal, discp, discp2, discp3, disct, total, catatan);
                return false;
            }
        });

        groupList.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts the flat row index into a packed group/child position; group header
                // rows fail the type check and return false, leaving the long press unhandled.
                long packedPosition = groupList.getExpandableListPosition(position);
                if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    final int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                    final int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);

                    HashMap<String, String> child = childrenByGroup.get(groupNames.get(groupPosition)).get(childPosition);
                    String idText = child.get("0ID");
                    String kode = child.get("1KODE");
                    final String nama = child.get("2NAMA");
                    final int itemId = Integer.parseInt(idText);
                    String where = "ID_ITEM=" + itemId;
                    // Looks up the item's sales line by ID_ITEM; only the first matching row is
                    // offered for deletion.
                    Cursor cursor = database.query("T_Tempd", null, where, null, null, null, null);
                    if (cursor.getCount() != 0) {
                        if (cursor.moveToFirst()){
                        	// The row id is copied into a final local before the cursor is closed
                        	// below, so the confirm handler still has it after the query is gone.
                        	final int rowId = cursor.getInt(cursor.getColumnIndex("_ID"));
                            DialogInterface.OnClickListener doHapus = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletes the T_Tempd row, then resets the visible child
                                    // through onItemSaved with zeros so the list matches the
                                    // database without a full reload.
                                    database.delete("T_Tempd", "_ID=" + rowId, null);
                                    onItemSaved(groupPosition, childPosition, "0", 0, "", "0", 0, "", "0", "0", "0", "0", "0", "0", "");
                                    Toast.makeText(getApplicationContext(), nama + "\n" + getResources().getString(R.string.m_sudahdihapus), Toast.LENGTH_LONG).show();
                                }
                            };
                            // Nothing happens on cancel, since no listener is passed for it.
                            NumberUtil.showConfirmDialog(parent.getContext(), getResources().getString(R.string.m_yakinhapus) + "\n" + nama, doHapus, null);
                        }
                    }
                    // Closed right after the dialog is shown; the dialog does not wait, and the
                    // handler uses only the copied values.
                    cursor.close();
                    // Consuming the long press on a child stops it from also being treated as a
                    // normal tap.
                    return true;
                } else {
                    return false;
                }
            }

        });

    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gfsostokentry2_menu, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.gfsose_llshow) {
        	// Toggles the search bar; isShown is false also when an ancestor is hidden, in which
        	// case the tap sets it visible.
        	filterLayout.setVisibility(filterLayout.isShown() ? View.GONE : View.VISIBLE);
            return true;
        }
		return super.onOptionsItemSelected(item);
	}
    
    public final void loadGroups() {
        // Each call builds new collections, so an adapter made before the call keeps the old ones
        // until it is replaced.
        this.groupNames = new ArrayList<String>();
        this.childrenByGroup = new HashMap<String, ArrayList<HashMap<String, String>>>();
        this.openDatabase();
        Cursor groupCursor = null;
        String queryString = null;
        // The setting chooses the group source: 0 reads T_Kontro with no filter, 1 to 3 read the
        // matching group table and skip groups flagged HIDE_TAKING_ORDER.
        switch (AppSettings.configPrefs.getInt("SO_GAYAMODELLIST_GRP", 1)) {
            case 0:
                queryString = null;
                groupCursor = this.database.query("T_Kontro", null, queryString, null, null, null, null);
                break;
            case 1:
                queryString = "HIDE_TAKING_ORDER=0";
                groupCursor = this.database.query("T_GroupStk1", null, queryString, null, null, null, null);
                break;
            case 2:
                queryString = "HIDE_TAKING_ORDER=0";
                groupCursor = this.database.query("T_GroupStk2", null, queryString, null, null, null, null);
                break;
            case 3:
                queryString = "HIDE_TAKING_ORDER=0";
                groupCursor = this.database.query("T_GroupStk3", null, queryString, null, null, null, null);
                break;
            default:
                break;
        }
        // An empty group table leaves both collections empty, giving an empty list.
        if (groupCursor.moveToFirst()) {
            int groupIndex = 0;
            do {
                currentChildren = new ArrayList<HashMap<String, String>>();
                String itemQueryString = null;
                String groupName = "";
                Cursor dataCursor = null;
                // group name and search text are bound as arguments, not spliced into the SQL
                switch (AppSettings.configPrefs.getInt("SO_GAYAMODELLIST_GRP", 1)) {
                    case 0:
                        // In this mode items are not filtered by group, so every group gets every
                        // item whose name matches the search text.
                        groupName = groupCursor.getString(groupCursor.getColumnIndex("AtasNama"));
                        itemQueryString = "NAMA_ITEM LIKE ?";
                        dataCursor = this.database.query("T_Stock", this.columnNames, itemQueryString, new String[]{"%" + this.searchField.getText().toString().trim() + "%"}, null, null, null);
                        break;
                    case 1:
                        groupName = groupCursor.getString(groupCursor.getColumnIndex("NAMA_GROUP1"));
                        // The group name is used as a LIKE pattern, so it matches names equal to
                        // it ignoring ASCII case, and any % or _ inside it acts as a wildcard.
                        // With group "DRINK" and search text "  teh ", the arguments are "DRINK"
                        // and "%teh%".
                        itemQueryString = "GROUP1_NAMA LIKE ?  and NAMA_ITEM LIKE ?";
                        dataCursor = this.database.query("T_Stock", this.columnNames, itemQueryString, new String[]{String.valueOf(groupName), "%" + this.searchField.getText().toString().trim() + "%"}, null, null, null);
                        break;
                    case 2:
                        groupName = groupCursor.getString(groupCursor.getColumnIndex("NAMA_GROUP2"));
                        itemQueryString = "GROUP2_NAMA LIKE ?  and NAMA_ITEM LIKE ?";
                        dataCursor = this.database.query("T_Stock", this.columnNames, itemQueryString, new String[]{String.valueOf(groupName), "%" + this.searchField.getText().toString().trim() + "%"}, null, null, null);
                        break;
                    case 3:
                        groupName = groupCursor.getString(groupCursor.getColumnIndex("NAMA_GROUP3"));
                        itemQueryString = "GROUP3_NAMA LIKE ?  and NAMA_ITEM LIKE ?";
                        dataCursor = this.database.query("T_Stock", this.columnNames, itemQueryString, new String[]{String.valueOf(groupName), "%" + this.searchField.getText().toString().trim() + "%"}, null, null, null);
                        break;
                    default:
                        break;
                }
                if (dataCursor.getCount() != 0) {
                    if (dataCursor.moveToFirst()) {
                        do {
                            this.currentChild = new HashMap<String, String>();
                            this.currentChild.put("0ID", dataCursor.getString(dataCursor.getColumnIndex("_ID")));
                            this.currentChild.put("1KODE", dataCursor.getString(dataCursor.getColumnIndex("KODE_ITEM")));
                            this.currentChild.put("2NAMA", dataCursor.getString(dataCursor.getColumnIndex("NAMA_ITEM")));
                            // itemQueryString is reused for the T_Tempd lookup of this item's
                            // sales line.
                            itemQueryString = "ID_ITEM=" + dataCursor.getString(dataCursor.getColumnIndex("_ID"));
                            Cursor salesCursor = this.database.query("T_Tempd", null, itemQueryString, null, null, null, null);
                            if (salesCursor.getCount() > 0) {
                                if (salesCursor.moveToFirst()) {
                                    // Column 0 of the T_Tempd row is stored as the line id; the
                                    // remaining fields are read by column name.
                                    this.currentChild.put("0tct_id", salesCursor.getString(0));
                                    // Numbers are read as doubles and turned into text before
                                    // normalizing; a JUMLAH of 5 reaches normalizeNumber as "5.0".
                                    this.currentChild.put("0tct_jml", NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + salesCursor.getDouble(salesCursor.getColumnIndex("JUMLAH")))));
                                    this.currentChild.put("0tct_satpss", salesCursor.getString(salesCursor.getColumnIndex("SAT_POSISI")));
                                    this.currentChild.put("0tct_sat", salesCursor.getString(salesCursor.getColumnIndex("SATUAN")));
                                    this.currentChild.put("0tct_bonjml", NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + salesCursor.getDouble(salesCursor.getColumnIndex("BONUS")))));
                                    this.currentChild.put("0tct_bonsatpss", salesCursor.getString(salesCursor.getColumnIndex("BON_SAT_POSISI")));
                                    this.currentChild.put("0tct_bonsat", salesCursor.getString(salesCursor.getColumnIndex("BON_SATUAN")));
                                    this.currentChild.put("0tct_hrgt", NumberUtil.normalizeNumber("" + salesCursor.getDouble(salesCursor.getColumnIndex("HARGA"))));
                                    this.currentChild.put("0tct_discp", NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + salesCursor.getDouble(salesCursor.getColumnIndex("DISC_PERS")))));
                                    this.currentChild.put("0tct_discp2", NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + salesCursor.getDouble(salesCursor.getColumnIndex("DISC_PERS2")))));
                                    this.currentChild.put("0tct_discp3", NumberUtil.formatNumber(NumberUtil.normalizeNumber("" + salesCursor.getDouble(salesCursor.getColumnIndex("DISC_PERS3")))));
                                    this.currentChild.put("0tct_disct", NumberUtil.normalizeNumber("" + salesCursor.getDouble(salesCursor.getColumnIndex("DISC_NILAI"))));
                                    this.currentChild.put("0tct_gtharga", NumberUtil.normalizeNumber("" + salesCursor.getDouble(salesCursor.getColumnIndex("TOTAL_HARGA"))));
                                    this.currentChild.put("0tct_cat", salesCursor.getString(salesCursor.getColumnIndex("CATATAN_ITEM")));
                                }
                            } else {
                                // An item with no sales line gets blank quantities and "0"
                                // elsewhere, so onChildClick can parse both unit positions and the
                                // dialog opens at the first units.
                                this.currentChild.put("0tct_id", "0");
                                this.currentChild.put("0tct_jml", "");
                                this.currentChild.put("0tct_satpss", "0");
                                this.currentChild.put("0tct_sat", "");
                                this.currentChild.put("0tct_bonjml", "");
                                this.currentChild.put("0tct_bonsatpss", "0");
                                this.currentChild.put("0tct_bonsat", "");
                                this.currentChild.put("0tct_hrgt", "0");
                                this.currentChild.put("0tct_discp", "0");
                                this.currentChild.put("0tct_discp2", "0");
                                this.currentChild.put("0tct_discp3", "0");
                                this.currentChild.put("0tct_disct", "0");
                                this.currentChild.put("0tct_gtharga", "0");
                                this.currentChild.put("0tct_cat", "");
                            }
                            salesCursor.close();
                            this.currentChildren.add(this.currentChild);
                        } while (dataCursor.moveToNext());
                    }
                }
                // Groups with no matching items are left out, and groupIndex counts only the added
                // groups, so groupNames.get(groupIndex) is always the name just added.
                if (!currentChildren.isEmpty()) {
                    this.groupNames.add(groupName);
                    // If two group rows share a name, groupNames holds it twice while the map
                    // keeps only the later list, so both positions show that list.
                    this.childrenByGroup.put(this.groupNames.get(groupIndex), this.currentChildren);
                    groupIndex = groupIndex + 1;
                }
                // Each item cursor is closed per group and the group cursor after the loop, so no
                // cursor stays open once loadGroups returns.
                dataCursor.close();
            } while (groupCursor.moveToNext());
        }
        groupCursor.close();
    }
}
