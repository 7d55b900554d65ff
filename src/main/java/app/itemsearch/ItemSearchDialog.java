/*
 * Builds a full-screen, non-cancelable dialog for picking stock items from a SQLite database,
 * shown either as an expandable list of groups holding matching items (item models 1 and 2) or as
 * a drill-down of group grids ending in an item grid (model 3). The constructor reads settings and
 * control-table flags, binds the views and builds the panel the model needs. Search text from the
 * edit box, the Enter key or the search button goes through searchWith to the active panel's
 * searchItems. Both panels and loadGroups reuse the outer cursor field for their queries. In grid
 * mode, tapping an available item hands its id to orderForm.showEntry and hides the dialog through
 * suspendDialog.
 */
package app.itemsearch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.database.AppSettings;
import welneza.android.R;

import java.util.ArrayList;

/**
 * Owns the Dialog and its views, and the two inner panels reach its fields directly. Settings and
 * flags must be set before a panel is built, because ExpandPanel loads its list from its own
 * constructor.
 */
@SuppressLint("NewApi")
public class ItemSearchDialog {
    public Context context;
    public SQLiteDatabase database;
    public StockEntryDialog orderForm;
    /**
     * 1 or 2 selects the expandable list and 3 selects the grid panel. The setting defaults to 3.
     */
    public int itemModel;
    public boolean showPrice;
    public Dialog dialog;
    public ImageButton searchShowButton;
    public ImageButton closeButton;
    public LinearLayout gridColLayout;
    public RelativeLayout expandableLayout;
    public RelativeLayout gridViewLayout;
    public LinearLayout searchLayout;
    public EditText searchEdit;
    public Button deleteSearchButton;
    public Button scanSearchButton;
    public Button searchButton;
    public ImageButton gridColumnButton;
    /**
     * Trimmed setting whose tokens #1# to #4# choose which SUB_INFO columns go into a grid item's
     * sub info.
     */
    public String subInfoSetting = "";
    /**
     * When blank, the show button toggles the inline search bar; otherwise it opens the
     * FastKeyDialog.
     */
    public String fastKey;
    public FastKeyDialog searchHelper = null;
    public ExpandPanel expandPanel = null;
    public GridPanel gridPanel = null;
    public SearchListener listener;
    /**
     * Values 1 to 3 choose the group table for the expandable list; any other value groups
     * everything under the T_Kontro row.
     */
    public int expandGroupMode;
    /**
     * Shared cursor, overwritten by each T_Stock and group query in the panels and closed before
     * the next query reuses it.
     */
    public Cursor cursor;
    /**
     * Name of the T_Stock column read as an item's price. It is set once in the constructor from
     * the TO_HARGAJUALKE level.
     */
    public String hargaField;
    public int hargaJualLevel;
    /**
     * Read from the first T_Kontro row; when set, the grid panel leaves that level's id out of its
     * item filter.
     */
    public boolean hideGroup2, hideGroup3;

    /**
     * The scan and close handlers cast the listener to TakingOrderActivity.TakingOrderCallback, so
     * any listener set here must be of that type.
     */
    public interface SearchListener {
        void startScan();
    }

    /**
     * The fast-key dialog's listener: its search runs in owner.
     */
    public class FastKeyHandler implements FastKeyDialog.FastKeyListener {
        /**
         * The same object as the implicit outer reference, held as an explicit field.
         */
        public final ItemSearchDialog owner = ItemSearchDialog.this;
    }

    /**
     * Order matters: the price column, flags and views are all set up before the panels, because
     * panel constructors query the database and look up views in the dialog.
     */
    public ItemSearchDialog(Context context, SQLiteDatabase database, StockEntryDialog orderForm) {
        this.context = context;
        this.database = database;
        this.orderForm = orderForm;

        // Defaults apply when a key is absent: grid model 3, price shown, group mode 1, no fast
        // key, no sub info, price level 1.
        itemModel = AppSettings.configPrefs.getInt("TO_ITEMMODEL", 3);
        showPrice = AppSettings.configPrefs.getBoolean("TO_DIALOGITEMLIST_TAMPILHARGAJUAL", true);
        expandGroupMode = AppSettings.configPrefs.getInt("TO_ITEMMODEL_EXPAND_GRP", 1);
        fastKey = AppSettings.configPrefs.getString("TO_FASTKEY", "");
        subInfoSetting = AppSettings.configPrefs.getString("TO_SUBINFO_GRIDITEMSEARCH", "").trim();
        hargaJualLevel = AppSettings.configPrefs.getInt("TO_HARGAJUALKE", 1);
        // Each of the six price columns is fetched by both panels' queries, so any result here
        // names a column the cursor holds. Example: level 3 gives HARGA_JUAL3, while 0 or 7 fall
        // to HARGA_JUAL.
        switch (hargaJualLevel) {
            case 1:
                hargaField = "HARGA_JUAL1";
                break;
            case 2:
                hargaField = "HARGA_JUAL2";
                break;
            case 3:
                hargaField = "HARGA_JUAL3";
                break;
            case 4:
                hargaField = "HARGA_JUAL4";
                break;
            case 5:
                hargaField = "HARGA_JUAL5";
                break;
            default:
                hargaField = "HARGA_JUAL";
        }

        // Only the first row is read. An empty table leaves both hide flags at their default
        // false.
        Cursor cursor = this.database.query("T_Kontro", null, null, null, null, null, null);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();

            hideGroup2 = (cursor.getInt(cursor.getColumnIndex("TakingOrderHideGrp2"))) == 1;
            hideGroup3 = (cursor.getInt(cursor.getColumnIndex("TakingOrderHideGrp3"))) == 1;
        }
        cursor.close();

        // Not cancelable, so the back key does not dismiss it; only the close, scan and item-pick
        // paths hide it. Hiding rather than dismissing keeps it reusable.
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.to_dlg_itemsearch);
        dialog.setCancelable(false);

        // A dim amount of 0.80 darkens the screen behind the dialog.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.80f;
        dialog.getWindow().setAttributes(lp);
        // Set after setContentView so that the window fills the screen in both directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        searchShowButton = (ImageButton) dialog.findViewById(R.id.todis_searchshow_ib);
        closeButton = (ImageButton) dialog.findViewById(R.id.todis_tutup_ib);
        gridColLayout = (LinearLayout) dialog.findViewById(R.id.todis_gridcol_ll);
        expandableLayout = (RelativeLayout) dialog.findViewById(R.id.todis_expandableview_rl);
        gridViewLayout = (RelativeLayout) dialog.findViewById(R.id.todis_gridview_rl);
        searchLayout = (LinearLayout) dialog.findViewById(R.id.todis_cari_ll);
        searchEdit = (EditText) dialog.findViewById(R.id.todis_cari_et);
        deleteSearchButton = (Button) dialog.findViewById(R.id.todis_delcari_bt);
        scanSearchButton = (Button) dialog.findViewById(R.id.todis_scancari);
        searchButton = (Button) dialog.findViewById(R.id.todis_cari_bt);

        // The field starts null, so one FastKeyDialog is made per search dialog, with a handler
        // bound to this instance.
        if (searchHelper == null) {
            searchHelper = new FastKeyDialog(this.context, fastKey);
            searchHelper.keyListener = new FastKeyHandler();
        }

        searchShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no fast key, the inline search bar toggles between shown and gone.
                // Otherwise the helper's text is cleared first, so each opening starts empty.
                if (fastKey.trim().equals("")) {
                    searchLayout.setVisibility(searchLayout.isShown() ? View.GONE : View.VISIBLE);
                } else {
                    searchHelper.searchEdit.setText("");
                    searchHelper.dialog.show();
                }
            }
        });
        // The inline search bar starts hidden.
        searchLayout.setVisibility(View.GONE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches call closeDialog, so every model closes the same way.
                if (itemModel == 2)
                    closeDialog();
                else
                    closeDialog();
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down Enter triggers a search, so one press searches once. Returning
                // true consumes that event.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchButton.callOnClick();
                    return true;
                }
                return false;
            }
        });

        deleteSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the expandable models, clearing reloads the full list by searching for the
                // now-empty text. The grid model only clears the box.
                searchEdit.setText("");
                if ((itemModel == 1) | (itemModel == 2))
                    expandPanel.searchItems(searchEdit.getText().toString().trim());
            }
        });

        scanSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus goes to the edit box, the activity callback starts a scan, and the dialog
                // is hidden but kept for reuse.
                searchEdit.requestFocus();
                if (listener != null)
                    ((TakingOrderActivity.TakingOrderCallback) listener).startScan();
                dialog.hide();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so surrounding spaces never reach the LIKE pattern.
                searchWith(ItemSearchDialog.this, searchEdit.getText().toString().trim());
            }
        });

        // Models 1 and 2 show the expandable layout. Every other model shows the grid and column
        // layouts instead.
        expandableLayout.setVisibility(((itemModel == 1) | (itemModel == 2)) ? View.VISIBLE : View.GONE);
        gridViewLayout.setVisibility(((itemModel == 1) | (itemModel == 2)) ? View.GONE : View.VISIBLE);
        gridColLayout.setVisibility(((itemModel == 1) | (itemModel == 2)) ? View.GONE : View.VISIBLE);

        // Each panel is built at most once. ExpandPanel fills its list as soon as it is built, and
        // any model other than 1, 2 or 3 builds neither panel.
        if ((expandPanel == null) && ((itemModel == 1) | (itemModel == 2)))
            expandPanel = new ExpandPanel();
        if ((gridPanel == null) && (itemModel == 3))
            gridPanel = new GridPanel();
    }

    /**
     * When a listener is set, the activity's lists and tables are reloaded before the dialog
     * hides, so changes made while picking show up at once.
     */
    public void closeDialog() {
        if (listener != null) {
            TakingOrderActivity.TakingOrderCallback callback = (TakingOrderActivity.TakingOrderCallback) listener;
            callback.activity.loadCurrentEceranList();
            callback.activity.reloadTables();
        }
        dialog.hide();
    }

    /**
     * Unlike closeDialog, this marks orderForm with showParentOnClose and does not reload the
     * activity. It is used after an item is handed to the entry form.
     */
    public void suspendDialog() {
        orderForm.showParentOnClose = true;
        dialog.hide();
    }

    /**
     * Routes the text by model. Example: model 2 with "tea" searches the expandable list, and
     * model 3 searches the item grid.
     */
    public static void searchWith(ItemSearchDialog dlg, String searchString) {
        if ((dlg.itemModel == 1) | (dlg.itemModel == 2))
            dlg.expandPanel.searchItems(searchString);
        else
            dlg.gridPanel.searchItems(searchString);
    }

    /**
     * Static accessors for the hide flags read from T_Kontro.
     */
    public static boolean isHideGroup2(ItemSearchDialog dlg) {
        return dlg.hideGroup2;
    }

    public static boolean isHideGroup3(ItemSearchDialog dlg) {
        return dlg.hideGroup3;
    }

    /**
     * Expandable-list mode, where each group row holds the items that match the search, along with
     * any quantities already held in T_Tempd.
     */
    public class ExpandPanel {
        public final ItemSearchDialog owner = ItemSearchDialog.this;
        public int viewMode = 2;
        public ImageButton collapseButton;
        public ImageButton expandButton;
        public ImageButton itemKlikDialogButton;
        public ImageButton itemKlikPlusButton;
        public ImageButton itemKlikMinusButton;
        public ExpandableListView expandableList;
        public ExpandableItemAdapter groupAdapter;
        public Cursor groupCursor;
        public Cursor itemCursor;
        public GroupInfo currentGroup;
        public ItemEntry currentItem;

        /**
         * Looks up the panel's buttons and list, attaches the listeners that receive this panel
         * and the dialog, and then loads every item with an empty search.
         */
        public ExpandPanel() {
            collapseButton = (ImageButton) dialog.findViewById(R.id.todis_collapse_ibt);
            expandButton = (ImageButton) dialog.findViewById(R.id.todis_expand_ibt);
            itemKlikDialogButton = (ImageButton) dialog.findViewById(R.id.todis_itemklikdialog_ibt);
            itemKlikMinusButton = (ImageButton) dialog.findViewById(R.id.todis_itemklikminus_ibt);
            itemKlikPlusButton = (ImageButton) dialog.findViewById(R.id.todis_itemklikplus_ibt);

            collapseButton.setOnClickListener(new CollapseAllClickListener(this, ItemSearchDialog.this));
            expandButton.setOnClickListener(new ExpandAllClickListener(this, ItemSearchDialog.this));
            itemKlikDialogButton.setOnClickListener(new DialogModeClickListener(this, ItemSearchDialog.this));
            itemKlikPlusButton.setOnClickListener(new PlusModeClickListener(this, ItemSearchDialog.this));
            itemKlikMinusButton.setOnClickListener(new MinusModeClickListener(this, ItemSearchDialog.this));

            expandableList = (ExpandableListView) dialog.findViewById(R.id.todis_expandlistitem_elv);
            expandableList.setOnGroupClickListener(new GroupHeaderClickListener(this, ItemSearchDialog.this));
            expandableList.setOnGroupExpandListener(new GroupExpandListener(this, ItemSearchDialog.this));
            expandableList.setOnGroupCollapseListener(new GroupCollapseListener(this, ItemSearchDialog.this));
            expandableList.setOnChildClickListener(new ChildClickListener(this, ItemSearchDialog.this));
            expandableList.setOnItemLongClickListener(new ExpandableDeleteListener(this, ItemSearchDialog.this));

            searchItems("");
        }

        /**
         * Builds a text filter, walks the group table chosen by expandGroupMode and queries
         * matching T_Stock items for each group. Each item is joined with its T_Tempd row, and
         * only non-empty groups are kept. Example: "Joe's" becomes NAMA_ITEM LIKE '%Joe''s%' or
         * KODE_ITEM LIKE '%Joe''s%'. Empty text gives '%%', which matches every non-null name or
         * code.
         */
        public final void searchItems(String namaItem) {
            searchEdit.clearFocus();
            String searchText = namaItem;
            // escape quotes so the text stays inside the SQL string literal
            String escapedNama = searchText.replace("'", "''");
            namaItem = "NAMA_ITEM LIKE '%" + escapedNama + "%' or KODE_ITEM LIKE '%" + escapedNama + "%'";
            // The parentheses keep the OR together when " and GROUPn_NAMA = ?" is appended.
            // Without them AND binds tighter, and code matches from every group would slip in.
            namaItem = "( " + namaItem + " )";

            // A new adapter is built on each search, so results from an earlier search are not
            // carried over.
            groupAdapter = null;
            groupAdapter = new ExpandableItemAdapter(context);
            groupAdapter.showPrice = showPrice;
            groupAdapter.groups = new ArrayList<GroupInfo>();
            String tableName = "", groupName = "", groupField = "";
            // Modes 1 to 3 skip groups whose HIDE_TAKING_ORDER is not 0. Any other mode takes its
            // rows from T_Kontro and uses AtasNama as the group name.
            if (expandGroupMode == 1) {
                tableName = "T_GroupStk1";
                groupField = "NAMA_GROUP1";
                groupCursor = database.query(tableName, null, "HIDE_TAKING_ORDER=0", null, null, null, null);
            } else if (expandGroupMode == 2) {
                tableName = "T_GroupStk2";
                groupField = "NAMA_GROUP2";
                groupCursor = database.query(tableName, null, "HIDE_TAKING_ORDER=0", null, null, null, null);
            } else if (expandGroupMode == 3) {
                tableName = "T_GroupStk3";
                groupField = "NAMA_GROUP3";
                groupCursor = database.query(tableName, null, "HIDE_TAKING_ORDER=0", null, null, null, null);
            } else {
                tableName = "T_Kontro";
                groupField = "AtasNama";
                groupCursor = database.query(tableName, null, null, null, null, null, null);
            }
            // An empty group table skips the loop and leaves the adapter with no groups.
            if (groupCursor.moveToFirst()) {
                do {
                    currentGroup = new GroupInfo();
                    String where = namaItem;
                    // The group name is passed as an argument and compared whole, ignoring case
                    // as LIKE does, so quotes and wildcards in it stay plain text.
                    String[] whereArgs = null;
                    // In modes 1 to 3, each item's group column must equal the current group name.
                    // Any other mode adds no group condition, so each T_Kontro row gets every
                    // matching item.
                    if (expandGroupMode == 1) {
                        groupName = groupCursor.getString(groupCursor.getColumnIndex(groupField));
                        where = namaItem + " and " + "GROUP1_NAMA" + " = ? COLLATE NOCASE ";
                        whereArgs = new String[]{groupName};
                    } else if (expandGroupMode == 2) {
                        groupName = groupCursor.getString(groupCursor.getColumnIndex(groupField));
                        where = namaItem + " and " + "GROUP2_NAMA" + " = ? COLLATE NOCASE ";
                        whereArgs = new String[]{groupName};
                    } else if (expandGroupMode == 3) {
                        groupName = groupCursor.getString(groupCursor.getColumnIndex(groupField));
                        where = namaItem + " and " + "GROUP3_NAMA" + " = ? COLLATE NOCASE ";
                        whereArgs = new String[]{groupName};
                    } else
                        groupName = groupCursor.getString(groupCursor.getColumnIndex(groupField));
                    // Items are ordered by NAMA_ITEM, and every price column is fetched so that
                    // hargaField is always present.
                    cursor = database.query("T_Stock",
                            new String[]{"_ID", "GROUP1_NAMA", "GROUP2_NAMA", "GROUP3_NAMA",
                                    "KODE_ITEM", "NAMA_ITEM",
                                    "HARGA_JUAL", "HARGA_JUAL1", "HARGA_JUAL2", "HARGA_JUAL3", "HARGA_JUAL4", "HARGA_JUAL5",
                                    "PICTURE", "PIC_EXIST", "NOT_AVAILABLE"},
                            where, whereArgs, null, null, "NAMA_ITEM");
                    if (cursor.getCount() != 0)
                        if (cursor.moveToFirst()) {
                            do {
                                currentItem = new ItemEntry();
                                currentItem.id = cursor.getInt(cursor.getColumnIndex("_ID"));
                                currentItem.kode = cursor.getString(cursor.getColumnIndex("KODE_ITEM"));
                                currentItem.nama = cursor.getString(cursor.getColumnIndex("NAMA_ITEM"));
                                // The price is read as text from whichever column hargaField
                                // names.
                                currentItem.harga = cursor.getString(cursor.getColumnIndex(hargaField));
                                currentItem.picture = cursor.getString(cursor.getColumnIndex("PICTURE"));
                                currentItem.pictureExist = cursor.getInt(cursor.getColumnIndex("PIC_EXIST"));
                                currentItem.unavailable = cursor.getInt(cursor.getColumnIndex("NOT_AVAILABLE"));
                                // Looks up the pending line for this item by its numeric _ID. Only
                                // the first matching T_Tempd row is used.
                                itemCursor = database.query("T_Tempd", null, "ID_ITEM" + "=" + cursor.getString(cursor.getColumnIndex("_ID")), null, null, null, null);
                                if (itemCursor.getCount() > 0) {
                                    if (itemCursor.moveToFirst()) {
                                        currentItem.tempdId = itemCursor.getInt(itemCursor.getColumnIndex("_ID"));
                                        currentItem.jumlah = itemCursor.getDouble(itemCursor.getColumnIndex("JUMLAH"));
                                        currentItem.satPos = itemCursor.getInt(itemCursor.getColumnIndex("SAT_POSISI"));
                                        currentItem.satuan = itemCursor.getString(itemCursor.getColumnIndex("SATUAN"));
                                        currentItem.bonusCount = itemCursor.getDouble(itemCursor.getColumnIndex("BONUS"));
                                        currentItem.bonusSatPos = itemCursor.getInt(itemCursor.getColumnIndex("BON_SAT_POSISI"));
                                        currentItem.bonusSatuan = itemCursor.getString(itemCursor.getColumnIndex("BON_SATUAN"));
                                        currentItem.note = itemCursor.getString(itemCursor.getColumnIndex("CATATAN_ITEM"));
                                    }
                                } else {
                                    // With no pending line, the item shows zero quantity and
                                    // bonus, unit position 1, and empty unit and note texts.
                                    currentItem.tempdId = 0;
                                    currentItem.jumlah = 0;
                                    currentItem.satPos = 1;
                                    currentItem.satuan = "";
                                    currentItem.bonusCount = 0;
                                    currentItem.bonusSatPos = 1;
                                    currentItem.bonusSatuan = "";
                                    currentItem.note = "";
                                }
                                // Closed per item, because a new cursor is opened for every stock
                                // row.
                                itemCursor.close();
                                currentGroup.children.add(currentItem);
                                currentItem = null;
                            } while (cursor.moveToNext());
                        }
                    cursor.close();
                    // Groups with no matching items are dropped, and a group is given its name
                    // only when it is kept.
                    if (!currentGroup.children.isEmpty()) {
                        currentGroup.name = groupName;
                        groupAdapter.groups.add(currentGroup);
                        currentGroup = null;
                    }
                } while (groupCursor.moveToNext());
            }
            groupCursor.close();

            // A single group is always expanded. Several groups are expanded only for non-blank
            // text. Example: the initial empty load with four groups shows them collapsed, while
            // searching "tea" across four groups expands all four.
            expandableList.setAdapter(groupAdapter);
            if (groupAdapter.getGroupCount() > 0) {
                if (groupAdapter.getGroupCount() == 1)
                    expandableList.expandGroup(0);
                else if (!searchText.trim().equals(""))
                    for (int i = 0; i < groupAdapter.getGroupCount(); i++)
                        expandableList.expandGroup(i);
            }
        }

        /**
         * Index 0 highlights the dialog button, 1 the minus button and 2 the plus button, and the
         * other buttons get the plain background. Any other index leaves all three plain.
         */
        public static void setTabSelected(ExpandPanel panel, int index) {
            panel.itemKlikDialogButton.setBackgroundResource(index == 0 ? R.drawable.c_button_selecttransparent1 : R.drawable.c_button_selecttransparent0);
            panel.itemKlikMinusButton.setBackgroundResource(index == 1 ? R.drawable.c_button_selecttransparent1 : R.drawable.c_button_selecttransparent0);
            panel.itemKlikPlusButton.setBackgroundResource(index == 2 ? R.drawable.c_button_selecttransparent1 : R.drawable.c_button_selecttransparent0);
        }
    }

    /**
     * Grid mode, where group level 1 leads to levels 2 and 3 and then to the items. All levels are
     * layouts stacked in groupPickLayout, and the one brought to the front is the one shown.
     */
    public class GridPanel {
        public final ItemSearchDialog owner = ItemSearchDialog.this;
        /**
         * Item adapters show sub info only while this is false.
         */
        public boolean configuredColumns = false;
        public RelativeLayout groupPickLayout;
        public LinearLayout group1Layout;
        public LinearLayout group2Layout;
        public LinearLayout group3Layout;
        public LinearLayout itemLayout;
        public LinearLayout itemSearchLayout;
        public ImageButton group2BackButton;
        public ImageButton group3BackButton;
        public ImageButton itemBackButton;
        public ImageButton itemSearchBackButton;
        public GridView group1Grid;
        public GridView group2Grid;
        public GridView group3Grid;
        public GridView itemGrid;
        public GridView itemSearchGrid;
        /**
         * Column counts are read from settings and default to 3.
         */
        public int gridColumnsGroup;
        public int gridColumnsItem;
        public GroupRow currentGroup = null;
        public ItemInfo currentItem = null;
        /**
         * Ids of the group chosen at each level. Each is added to the item filter only when its
         * level exists.
         */
        public long selectedGroup1Id = 0;
        public long selectedGroup2Id = 0;
        public long selectedGroup3Id = 0;
        /**
         * noGroups and hasGroup1 are set by loadGroups. They steer showPanel, highlightPanel and
         * the item filter.
         */
        public boolean noGroups = false;
        public boolean hasGroup1 = false;
        public boolean hasGroup2 = false;
        public boolean hasGroup3 = false;
        public GroupGridAdapter group1Adapter;
        public GroupGridAdapter group2Adapter;
        public GroupGridAdapter group3Adapter;
        public ItemGridAdapter itemAdapter;
        public ItemGridAdapter searchItemAdapter;

        /**
         * Binds the outer gridColumnButton and fires its toggle listener once, so its effect
         * applies before the first panel is shown. The constructor then shows level 0, or the
         * items when no group level exists.
         */
        public GridPanel() {
            gridColumnsItem = AppSettings.configPrefs.getInt("TO_ITEMMODEL_TOTALGRIDKOLOM_ITEM", 3);
            gridColumnsGroup = AppSettings.configPrefs.getInt("TO_ITEMMODEL_TOTALGRIDKOLOM_GRPITEM", 3);

            gridColumnButton = (ImageButton) dialog.findViewById(R.id.todis_gridcol_ibt);

            groupPickLayout = (RelativeLayout) dialog.findViewById(R.id.todis_listpilihgroup_rl);
            group1Layout = (LinearLayout) dialog.findViewById(R.id.todis_listgroupitem1_ll);
            group2Layout = (LinearLayout) dialog.findViewById(R.id.todis_listgroupitem2_ll);
            group3Layout = (LinearLayout) dialog.findViewById(R.id.todis_listgroupitem3_ll);
            itemLayout = (LinearLayout) dialog.findViewById(R.id.todis_listitem_ll);
            itemSearchLayout = (LinearLayout) dialog.findViewById(R.id.todis_listitemcari_ll);
            group2BackButton = (ImageButton) dialog.findViewById(R.id.todis_listgroupitem2back_ib);
            group3BackButton = (ImageButton) dialog.findViewById(R.id.todis_listgroupitem3back_ib);
            itemBackButton = (ImageButton) dialog.findViewById(R.id.todis_listitemback_ib);
            itemSearchBackButton = (ImageButton) dialog.findViewById(R.id.todis_listitemcariback_ib);
            group1Grid = (GridView) dialog.findViewById(R.id.todis_listgroupitem1_gv);
            group2Grid = (GridView) dialog.findViewById(R.id.todis_listgroupitem2_gv);
            group3Grid = (GridView) dialog.findViewById(R.id.todis_listgroupitem3_gv);
            itemGrid = (GridView) dialog.findViewById(R.id.todis_listitem_gv);
            itemSearchGrid = (GridView) dialog.findViewById(R.id.todis_listitemcari_gv);

            gridColumnButton.setOnClickListener(new GridToggleListener(GridPanel.this, ItemSearchDialog.this));
            gridColumnButton.callOnClick();

            group2BackButton.setOnClickListener(new Group2BackListener(GridPanel.this, ItemSearchDialog.this));
            group3BackButton.setOnClickListener(new Group3BackListener(GridPanel.this, ItemSearchDialog.this));
            itemBackButton.setOnClickListener(new ItemBackListener(GridPanel.this, ItemSearchDialog.this));
            itemSearchBackButton.setOnClickListener(new ItemSearchBackListener(GridPanel.this, ItemSearchDialog.this));

            group1Grid.setOnItemClickListener(new Group1ClickListener(GridPanel.this, ItemSearchDialog.this));
            group2Grid.setOnItemClickListener(new Group2ClickListener(GridPanel.this, ItemSearchDialog.this));
            group3Grid.setOnItemClickListener(new Group3ClickListener(GridPanel.this, ItemSearchDialog.this));
            showPanel(0);
        }

        /**
         * Runs the T_Stock query with the given where, appends each row to adapter.items, and
         * installs the adapter along with a tap handler. A null or empty where places no
         * condition, so every item is loaded.
         */
        public final void loadItems(GridView grid, ItemGridAdapter adapter, String where) {
            cursor = database.query("T_Stock",
                    new String[]{"_ID", "GROUP1_ID", "GROUP2_ID", "GROUP3_ID", "KODE_ITEM", "NAMA_ITEM", "HARGA_JUAL",
                            "HARGA_JUAL1", "HARGA_JUAL2", "HARGA_JUAL3", "HARGA_JUAL4", "HARGA_JUAL5",
                            "SUB_INFO1", "SUB_INFO2", "SUB_INFO3", "SUB_INFO4", "PICTURE", "PIC_EXIST",
                            "NOT_AVAILABLE"},
                    where, null, null, null, "NAMA_ITEM");
            if (cursor.moveToFirst()) {
                do {
                    currentItem = new ItemInfo();
                    currentItem.id = cursor.getInt(cursor.getColumnIndex("_ID"));
                    currentItem.name = cursor.getString(cursor.getColumnIndex("NAMA_ITEM"));
                    currentItem.price = cursor.getString(cursor.getColumnIndex(hargaField));
                    // Blank settings give an empty string. Otherwise the chosen SUB_INFO columns
                    // are joined without a separator, with each <br> turned into a newline.
                    // Example: "#1##3#" gives SUB_INFO1 followed by SUB_INFO3.
                    currentItem.subInfo = subInfoSetting.trim().equals("") ? "" : (subInfoSetting.contains("#1#") ? cursor.getString(cursor.getColumnIndex("SUB_INFO1")).replace("<br>", "\n") : "") + (subInfoSetting.contains("#2#") ? cursor.getString(cursor.getColumnIndex("SUB_INFO2")).replace("<br>", "\n") : "") + (subInfoSetting.contains("#3#") ? cursor.getString(cursor.getColumnIndex("SUB_INFO3")).replace("<br>", "\n") : "") + (subInfoSetting.contains("#4#") ? cursor.getString(cursor.getColumnIndex("SUB_INFO4")).replace("<br>", "\n") : "");
                    currentItem.picture = cursor.getString(cursor.getColumnIndex("PICTURE"));
                    currentItem.pictureExist = cursor.getInt(cursor.getColumnIndex("PIC_EXIST"));
                    currentItem.unavailable = cursor.getInt(cursor.getColumnIndex("NOT_AVAILABLE"));
                    adapter.items.add(currentItem);
                    currentItem = null;
                } while (cursor.moveToNext());
            }
            cursor.close();
            grid.setAdapter(adapter);
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Items whose NOT_AVAILABLE is 1 ignore taps. Others open the entry form for
                    // their id, and then the dialog is suspended.
                    if ((adapter.items.get(position)).unavailable != 1) {
                        orderForm.showEntry(0, (adapter.items.get(position)).id);
                        suspendDialog();
                    }
                }
            });
        }

        /**
         * Non-null text runs a name-or-code search into the search grid and hides the group picker
         * behind it. Null browses the items of the selected groups instead.
         */
        public final void searchItems(String namaItem) {
            searchEdit.clearFocus();
            if (namaItem != null) {
                searchItemAdapter = null;
                searchItemAdapter = new ItemGridAdapter(context);
                searchItemAdapter.showPrice = showPrice;
                searchItemAdapter.showSubInfo = !configuredColumns;
                searchItemAdapter.items = new ArrayList<ItemInfo>();
                // escape quotes so the text stays inside the SQL string literal
                String escapedNama = namaItem.replace("'", "''");
                String where = "NAMA_ITEM LIKE '%" + escapedNama + "%' or " + "KODE_ITEM" + " LIKE '%" + escapedNama + "%'";

                loadItems(itemSearchGrid, searchItemAdapter, where);
                itemSearchLayout.setVisibility(View.VISIBLE);
                groupPickLayout.setVisibility(View.INVISIBLE);
            } else {
                itemAdapter = null;
                itemAdapter = new ItemGridAdapter(context);
                itemAdapter.showPrice = showPrice;
                itemAdapter.showSubInfo = !configuredColumns;
                itemAdapter.items = new ArrayList<ItemInfo>();
                // where == "" compares references, and it holds only while where is still this
                // literal, which is until the first clause is appended. Example: with hasGroup1
                // and hasGroup3 true and hideGroup3 false, the result is GROUP1_ID=5 and
                // GROUP3_ID=9.
                String where = "";
                if (hasGroup1)
                    where = where + (where == "" ? "" : " and ") + "GROUP1_ID" + "=" + selectedGroup1Id;
                if (!hideGroup2 && hasGroup2)
                    where = where + (where == "" ? "" : " and ") + "GROUP2_ID" + "=" + selectedGroup2Id;
                if (!hideGroup3 && hasGroup3)
                    where = where + (where == "" ? "" : " and ") + "GROUP3_ID" + "=" + selectedGroup3Id;

                // An empty where loads every item. The item layout is then raised above the group
                // layouts.
                loadItems(itemGrid, itemAdapter, where);
                groupPickLayout.bringChildToFront(itemLayout);
                groupPickLayout.invalidate();
            }
        }

        /**
         * Rebuilds the first group level. Zero visible groups sets noGroups. Exactly one sets
         * neither flag, so that level is skipped. Two or more set hasGroup1 and fill the grid.
         */
        public static void loadGroups(GridPanel panel) {
            // A fresh, empty adapter is attached first, so the grid shows nothing while it is
            // being rebuilt.
            panel.group1Adapter = null;
            panel.group1Adapter = new GroupGridAdapter(panel.outer().context);
            panel.group1Adapter.groups = new ArrayList<GroupRow>();
            panel.group1Grid.setAdapter(panel.group1Adapter);

            panel.noGroups = false;
            // Only groups with HIDE_TAKING_ORDER 0 are used, sorted by NAMA_GROUP1. The result is
            // stored in the shared outer cursor.
            panel.outer().cursor = panel.outer().database.query("T_GroupStk1", null, "HIDE_TAKING_ORDER" + "=0", null, null, null, "NAMA_GROUP1");
            Cursor cursor = panel.outer().cursor;
            if (cursor.getCount() == 0)
                panel.noGroups = true;
            else if (cursor.getCount() > 1) {
                cursor.moveToFirst();
                panel.hasGroup1 = true;
                do {
                    panel.currentGroup = new GroupRow();
                    panel.currentGroup.id = cursor.getInt(cursor.getColumnIndex("_ID"));
                    panel.currentGroup.name = cursor.getString(cursor.getColumnIndex("NAMA_GROUP1"));
                    panel.currentGroup.picture = cursor.getString(cursor.getColumnIndex("PICTURE"));
                    // Group rows take their picture flag from PICTURE_EXIST, while the items read
                    // PIC_EXIST.
                    panel.currentGroup.pictureExist = cursor.getInt(cursor.getColumnIndex("PICTURE_EXIST"));
                    panel.currentGroup.fItem = 0;
                    panel.group1Adapter.groups.add(panel.currentGroup);
                    panel.currentGroup = null;
                } while (cursor.moveToNext());
            }
            cursor.close();

            // The adapter is set again after filling so that the grid reflects the loaded rows.
            panel.group1Grid.setAdapter(panel.group1Adapter);
            panel.group1Layout.setVisibility(!panel.hasGroup1 ? View.GONE : View.VISIBLE);
        }

        /**
         * Lets the static helpers reach the enclosing dialog through a panel instance, since a
         * static method has no ItemSearchDialog.this of its own.
         */
        private ItemSearchDialog outer() {
            return ItemSearchDialog.this;
        }

        /**
         * For pos 2 to 4, this raises the nearest existing level before pos, falling back to the
         * layout of pos itself, which is also used when there are no groups. Example: pos 3 with
         * only hasGroup1 raises group1Layout, and pos 4 with no flags raises itemLayout.
         */
        public static void highlightPanel(GridPanel panel, int pos) {
            LinearLayout l = null;
            switch (pos) {
                case 2:
                    if (panel.noGroups)
                        l = panel.group2Layout;
                    else {
                        if (panel.hasGroup1)
                            l = panel.group1Layout;
                        else l = panel.group2Layout;
                    }
                    break;
                case 3:
                    if (panel.noGroups)
                        l = panel.group3Layout;
                    else {
                        if (panel.hasGroup2)
                            l = panel.group2Layout;
                        else if (panel.hasGroup1)
                            l = panel.group1Layout;
                        else l = panel.group3Layout;
                    }
                    break;
                case 4:
                    if (panel.noGroups)
                        l = panel.itemLayout;
                    else {
                        if (panel.hasGroup3)
                            l = panel.group3Layout;
                        else if (panel.hasGroup2)
                            l = panel.group2Layout;
                        else if (panel.hasGroup1)
                            l = panel.group1Layout;
                        else l = panel.itemLayout;
                    }
                    break;
            }
            panel.groupPickLayout.bringChildToFront(l);
            panel.groupPickLayout.invalidate();
        }

        /**
         * Position 0 looks for the first existing level among 1, 2 and 3. Position 1 checks levels
         * 2 and 3, and position 2 checks level 3. Finding none, having no groups, or any other
         * position loads the item grid through searchItems(null). Example: position 1 with only
         * hasGroup3 raises group3Layout.
         */
        public final void showPanel(int position) {
            LinearLayout l = null;
            switch (position) {
                case 2:
                    if (noGroups)
                        l = null;
                    else {
                        if (hasGroup3) l = group3Layout;
                    }
                    break;
                case 1:
                    if (noGroups)
                        l = null;
                    else {
                        if (hasGroup2)
                            l = group2Layout;
                        else if (hasGroup3) l = group3Layout;
                    }
                    break;
                case 0:
                    if (noGroups)
                        l = null;
                    else {
                        if (hasGroup1)
                            l = group1Layout;
                        else if (hasGroup2) l = group2Layout;
                        else if (hasGroup3) l = group3Layout;
                    }
            }
            if (l == null)
                searchItems(null);
            else {
                groupPickLayout.bringChildToFront(l);
                groupPickLayout.invalidate();
            }
        }
    }
}
