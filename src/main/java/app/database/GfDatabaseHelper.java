/*
 * Defines the app's local SQLite schema and brings older database files up to the current schema
 * version. SQLiteOpenHelper calls onCreate once for a new file, which builds every table at the
 * newest layout. When the stored version is lower than DATABASE_VERSION it calls onUpgrade
 * instead, which replays one numbered step per version in ascending order. The public create and
 * recreate methods drop and rebuild single groups of tables, discarding their rows, and share
 * definitions such as createStockSql with onCreate. alterAddColumn and gudangColumns generate
 * repetitive SQL for both paths, so both spell those columns the same way.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Subclasses SQLiteOpenHelper, which opens the file lazily on the first getWritableDatabase or
 * getReadableDatabase call and picks onCreate or onUpgrade from the stored schema version. The
 * other public methods keep no state of their own; they only run statements on the database handle
 * the caller passes in.
 */
public class GfDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Name of the file in the app's databases directory. Changing it makes the helper open a
     * different, empty file and run onCreate there, while the existing file and its rows stay
     * where they were.
     */
    private static final String DATABASE_NAME = "GF-Android SO.db";
	/**
	 * SQLiteOpenHelper stores this as the database's user version after onCreate or onUpgrade.
	 * Each value from 2 up to this one has its own branch in onUpgrade, so raising it needs a new
	 * branch there and the same schema change in onCreate. Lowering it makes the helper call
	 * onDowngrade, which this class does not override, and the library's default throws.
	 */
	private static final int DATABASE_VERSION = 14;

	/**
	 * Passes a null cursor factory, so queries return the framework's default cursors. Nothing is
	 * opened or created here; the file is touched only when a database handle is first requested.
	 */
	public GfDatabaseHelper(Context context) {
		super(context, GfDatabaseHelper.DATABASE_NAME, null, DATABASE_VERSION);
	}

    // Builds "alter table <table> add column <column> <type>[ default <value>]"
    public String alterAddColumn(String table, String column, String type, String defaultValue) {
        // A null defaultValue throws NullPointerException at trim. An empty or blank one drops the
        // default clause, so existing rows read NULL in the new column. The value is pasted in
        // raw, so a text default must carry its own quotes. Example: ("T_Pelanggan",
        // "ALAMAT_PELANG", "varchar(250)", "") gives "alter table T_Pelanggan add column
        // ALAMAT_PELANG varchar(250)". ("T_Stock", "MINJUAL_JUMLAH", "double", "0") gives "alter
        // table T_Stock add column MINJUAL_JUMLAH double default 0".
        return "alter table " + table + " add column " + column + " " + type
                + (!defaultValue.trim().equals("") ? " default " + defaultValue : "");
    }

    /**
     * Creates T_Kontro with all its columns at once and without dropping it first, so the call
     * fails if the table already exists; in this class only onCreate calls it. The list has to
     * keep every column that onUpgrade adds to T_Kontro, because a fresh install never runs those
     * steps.
     */
    public void createKontroTable(SQLiteDatabase db) {
        // No column here has a key, a NOT NULL rule or a default, so any column left out of an
        // insert reads NULL. SQLite does not enforce the varchar lengths; they only give those
        // columns text affinity, while the integer columns get integer affinity.
        db.execSQL("create table T_Kontro" +
                "(SystemState integer, " +
                "DataFolder varchar(300), " +
                "DataID integer, " +
                "WebFolder varchar(150), " +
                "UserName varchar(30), " +
                "UserActive integer, " +
                "UserLevel integer, " +
                "IS_UTF8 integer, " +
                "IsUserValid integer, " +
                "UserSales integer, " +
                "UserPelanggan integer, " +
                "UserEceranList integer, " +
                "UserEceranListGroup1 integer, " +
                "UserProtect integer, " +
                "IsUserSisaStock integer, " +
                "IsUserStockOpname integer, " +
                "IsUserTotalJualTanggal integer, " +
                "IsUserTotalJualTglSales integer, " +
                "IsUserTotalJualTglPelang integer, " +
                "IsUserTotalJualBulan integer, " +
                "IsUserTotalJualBlnSales integer, " +
                "IsUserTotalJualBlnPelang integer, " +
                "IsUserTakingOrder integer, " +
                "IsUserSalesOrder integer, " +
                "IsUserDaftarHarga integer, " +
                "IsUserKonfirmasiPurReq integer, " +
                "IsUserKonfirmasiPurcOr integer, " +
                "IsUserKonfirmasiTrmStk integer, " +
                "IsUserKonfirmasiPembel integer, " +
                "IsUserKonfirmasiRetPem integer, " +
                "IsUserKonfirmasiDCNPem integer, " +
                "IsUserKonfirmasiDepPem integer, " +
                "IsUserKonfirmasiLPemMa integer, " +
                "IsUserKonfirmasiTagHut integer, " +
                "IsUserKonfirmasiQuotat integer, " +
                "IsUserKonfirmasiSalOrd integer, " +
                "IsUserKonfirmasiKlrStk integer, " +
                "IsUserKonfirmasiKl2Stk integer, " +
                "IsUserKonfirmasiPenjEc integer, " +
                "IsUserKonfirmasiPenjua integer, " +
                "IsUserKonfirmasiRetPen integer, " +
                "IsUserKonfirmasiDCNPen integer, " +
                "IsUserKonfirmasiInvPen integer, " +
                "IsUserKonfirmasiDepPen integer, " +
                "IsUserKonfirmasiLPenMa integer, " +
                "IsUserKonfirmasiTagPiu integer, " +
                "IsUserKonfirmasiKasMsk integer, " +
                "IsUserKonfirmasiKasKlr integer, " +
                "IsUserKonfirmasiKasTrf integer, " +
                "IsUserBelowHargaBeli integer, " +
                "IsUserBelowMinHarga integer, " +
                "IsUserSOTidakBolehGlobalDisc integer, " +
                "IsUserSOTidakBolehEditHJ integer, " +
                "IsUserSOTidakBolehEditDisc integer, " +
                "IsUserSOTidakBolehEditBonus integer, " +
                "IsHideHargaBeli integer, " +
                "IsHideHargaJual1 integer, " +
                "IsHideHargaJual2 integer, " +
                "IsHideHargaJual3 integer, " +
                "IsHideHargaJual4 integer, " +
                "IsHideHargaJual5 integer, " +
                "IsHideHargaMin integer, " +
                "CompSing varchar(4), " +
                "IsOutputEnglish integer, " +
                "Versi integer, " +
                "AtasNama varchar(100), " +
                "DateAktifMulai varchar(10), " +
                "DateTutupHari varchar(10), " +
                "DateTutupHari2 varchar(10), " +
                "DateTutupPoint varchar(10), " +
                "DateHapusData varchar(10), " +
                "DateGLTutup varchar(10), " +
                "IsItemMultiKode integer, " +
                "IsItemKode2 integer, " +
                "IsItemNamaEx1 integer, " +
                "IsItemNamaEx2 integer, " +
                "IsItemNama2 integer, " +
                "IsGroupItem integer, " +
                "IsGroupItem1 integer, " +
                "IsGroupItem2 integer, " +
                "IsGroupItem3 integer, " +
                "IsGroupItemII integer, " +
                "IsVendorItem integer, " +
                "IsPelangganKode integer, " +
                "ItemExtraInfo1 varchar(50), " +
                "ItemExtraInfo2 varchar(50), " +
                "ItemExtraInfo3 varchar(50), " +
                "TakingOrderHideGrp2 integer, " +
                "TakingOrderHideGrp3 integer, " +
                "PembelianHargaEx1 varchar(50), " +
                "PembelianHargaEx2 varchar(50), " +

                "PenjualanHargaEx1 varchar(50), " +
                "PenjualanHargaEx2 varchar(50), " +

                "PembAdjustCaption1 varchar(50), " +
                "PembAdjustCaption2 varchar(50), " +
                "PembAdjustCaption3 varchar(50), " +
                "PembAdjustCaption4 varchar(50), " +
                "PembAdjustCaption5 varchar(50), " +
                "PenjAdjustCaption1 varchar(50), " +
                "PenjAdjustCaption2 varchar(50), " +
                "PenjAdjustCaption3 varchar(50), " +
                "PenjAdjustCaption4 varchar(50), " +
                "PenjAdjustCaption5 varchar(50), " +
                "PenjualanBarangSama integer, " +
                "PenjualanBarangSamaWarn integer, " +
                "PenjualanDiscount2 integer, " +
                "PenjualanDiscount3 integer, " +
                "PenjualanDisc23Independ integer, " +
                "PenjualanDisc23Without1 integer, " +
                "PenjualanDiscBulat integer, " +
                "PenjualanDiscPersAfterDiscN integer, " +
                "Parameter1 integer, " +
                "Parameter2 integer, " +

                "TotalGudang integer, " +
                "Gudang varchar);");
    }

    /**
     * Drops the three T_GroupStk tables and T_Stock, then creates them again empty, so every group
     * and stock row is lost. T_Stock is built from createStockSql, the same definition onCreate
     * uses, which keeps both paths on one stock layout.
     */
    public void createGroupStkTables(SQLiteDatabase db) {
        // IF EXISTS turns each drop into a no-op when the table is absent, so this method also
        // works on a database that lacks some of these tables.
        db.execSQL("drop table IF EXISTS T_GroupStk1");
        db.execSQL("drop table IF EXISTS T_GroupStk2");
        db.execSQL("drop table IF EXISTS T_GroupStk3");
        // Dropping T_Stock in the same call keeps its GROUP1_ID to GROUP3_ID values from pointing
        // at group rows that the drops above removed.
        db.execSQL("drop table IF EXISTS T_Stock");

        // First group level. _ID is a plain integer column, not a key, so SQLite accepts duplicate
        // ids and does not make _ID an alias of the rowid.
        db.execSQL("create table T_GroupStk1" +
                "(_ID integer, " +
                "NAMA_GROUP1 varchar(50), " +
                "HIDE_JUAL integer, " +
                "HIDE_TAKING_ORDER integer, " +
                "PICTURE varchar(200), " +
                "PICTURE_EXIST integer );");

        // GROUPSTK1_ID holds the _ID of the parent row in T_GroupStk1. No foreign key is declared,
        // so SQLite does not check that the parent exists.
        db.execSQL("create table T_GroupStk2" +
                "(_ID integer, " +
                "NAMA_GROUP2 varchar(50), " +
                "GROUPSTK1_ID integer, " +
                "HIDE_JUAL integer, " +
                "HIDE_TAKING_ORDER integer, " +
                "PICTURE varchar(200), " +
                "PICTURE_EXIST integer );");

        // Third level, linked to T_GroupStk2 through GROUPSTK2_ID and, like the level above, left
        // unchecked by SQLite.
        db.execSQL("create table T_GroupStk3" +
                "(_ID integer, " +
                "NAMA_GROUP3 varchar(50), " +
                "GROUPSTK2_ID integer, " +
                "HIDE_JUAL integer, " +
                "HIDE_TAKING_ORDER integer, " +
                "PICTURE varchar(200), " +
                "PICTURE_EXIST integer );");

        // createStockSql is a static final string, so it is already fully built, GUDANG_ columns
        // included, before any instance method can run.
        db.execSQL(createStockSql);
    }

    /**
     * Recreates T_Pelanggan empty, so all of its existing rows are lost.
     */
    public void createPelangganTable(SQLiteDatabase db) {
        db.execSQL("drop table IF EXISTS T_Pelanggan");

        // NAMA_PELANG is the only NOT NULL column, so an insert that omits it or passes null fails
        // with a constraint error.
        db.execSQL("create table T_Pelanggan" +
                "(_ID integer, " +
                "KODE_PELANG varchar(20), " +
                "NAMA_PELANG varchar(50) not null, " +
                "ALAMAT_PELANG varchar(250), " +
                "HARGA_JUAL integer);");
    }

    /**
     * Drops and recreates eight tables: T_Gudang, T_Divisi, T_MataUang, both T_EceranListGroup
     * tables, T_EceranList, T_Tempd and T_Tempd_ExpandList. All their rows are lost. The create
     * statements repeat the ones in onCreate, so a change to one copy has to be made to the other
     * as well.
     */
    public void createGudangDivisiTables(SQLiteDatabase db) {
        db.execSQL("drop table IF EXISTS T_Gudang");
        db.execSQL("drop table IF EXISTS T_Divisi");
        db.execSQL("drop table IF EXISTS T_MataUang");
        db.execSQL("drop table IF EXISTS T_EceranListGroup1");

        db.execSQL("drop table IF EXISTS T_EceranListGroup2");
        db.execSQL("drop table IF EXISTS T_EceranList");
        db.execSQL("drop table IF EXISTS T_Tempd");
        db.execSQL("drop table IF EXISTS T_Tempd_ExpandList");

        // T_Gudang holds only an id and a name, and _ID is not a key.
        db.execSQL("create table T_Gudang" +
                "(_ID integer, " +
                "NAMA_GUDANG varchar(30) );");

        db.execSQL("create table T_Divisi" +
                "(_ID integer, " +
                "NAMA_DIVISI varchar(30) );");

        // KURS_TANGGAL is the only NOT NULL column, so every insert must supply it. The double
        // columns get real affinity in SQLite.
        db.execSQL("create table T_MataUang" +
                "(_ID integer , " +
                "KODE_MU varchar(3) , " +
                "NAMA_MU varchar(40) , " +
                "DECIMAL integer , " +
                "MU_KALI integer , " +
                "KURS_BELI double , " +
                "KURS_JUAL double , " +
                "KURS_JUAL2 double , " +
                "KURS_JUAL3 double , " +
                "KURS_JUAL4 double , " +
                "KURS_JUAL5 double , " +
                "KURS_BUKU double , " +
                "KURS_TANGGAL varchar(10) not null);");

        // T_EceranListGroup1 and T_EceranListGroup2 share one layout. T_EceranList refers to them
        // through GROUP1_ID and GROUP2_ID without declared foreign keys.
        db.execSQL("create table T_EceranListGroup1" +
                "(_ID integer, " +
                "TIPE integer, " +
                "NAMA varchar(50), " +
                "PICTURE varchar(200), " +
                "PICTURE_EXIST integer );");

        db.execSQL("create table T_EceranListGroup2" +
                "(_ID integer, " +
                "TIPE integer, " +
                "NAMA varchar(50), " +
                "PICTURE varchar(200), " +
                "PICTURE_EXIST integer );");

        // ECERANLIST, FILL_DATE, FILL_TIME, FILL_PELNAMA and FILL_CATATAN are NOT NULL with no
        // default, so inserts must supply them. FILL_SALES, FILL_PELANG and TO_STATUS fall back to
        // 0 when omitted.
        db.execSQL("create table T_EceranList" +
                "(_ID integer , " +
                "ECERANLIST varchar(50) not null, " +
                "GROUP1_ID integer , " +
                "GROUP2_ID integer , " +
                "HIDE integer , " +
                "FILL_DATE varchar(10) not null, " +
                "FILL_TIME varchar(10) not null, " +
                "FILL_SALES integer default 0, " +
                "FILL_PELANG integer default 0, " +
                "FILL_PELNAMA varchar(50) not null, " +
                "FILL_CATATAN varchar(100) not null, " +
                "TO_STATUS integer default 0);");

        // _ID is INTEGER PRIMARY KEY AUTOINCREMENT, so it aliases the rowid and SQLite hands out
        // rising ids that are not reused after deletes. ID_ITEM, KODE_ITEM and NAMA_ITEM are NOT
        // NULL, so inserts must supply all three.
        db.execSQL("create table T_Tempd" +
                "(_ID integer primary key autoincrement, " +
                "ID_ITEM integer not null, " +
                "KODE_ITEM varchar(20) not null, " +
                "NAMA_ITEM varchar(50) not null, " +
                "JUMLAH double, " +
                "SAT_POSISI integer, " +
                "SATUAN varchar(10), " +
                "BONUS double, " +
                "BON_SAT_POSISI integer, " +
                "BON_SATUAN varchar(10), " +
                "HARGA double, " +
                "DISC_PERS double, " +
                "DISC_PERS2 double, " +
                "DISC_PERS3 double, " +
                "DISC_NILAI double, " +
                "TOTAL_HARGA double, " +
                "CATATAN_ITEM varchar(50));");

        // Same columns and rules as T_Tempd, but a separate table, so rows written to one never
        // appear in the other.
        db.execSQL("create table T_Tempd_ExpandList" +
                "(_ID integer primary key autoincrement, " +
                "ID_ITEM integer not null, " +
                "KODE_ITEM varchar(20) not null, " +
                "NAMA_ITEM varchar(50) not null, " +
                "JUMLAH double, " +
                "SAT_POSISI integer, " +
                "SATUAN varchar(10), " +
                "BONUS double, " +
                "BON_SAT_POSISI integer, " +
                "BON_SATUAN varchar(10), " +
                "HARGA double, " +
                "DISC_PERS double, " +
                "DISC_PERS2 double, " +
                "DISC_PERS3 double, " +
                "DISC_NILAI double, " +
                "TOTAL_HARGA double, " +
                "CATATAN_ITEM varchar(50));");
    }

    /**
     * Drops and recreates only T_EceranList, using the definition also found in onCreate and
     * createGudangDivisiTables. All list rows go, while both group tables keep theirs.
     */
    public void recreateEceranListTable(SQLiteDatabase db) {
        db.execSQL("drop table IF EXISTS T_EceranList");

        db.execSQL("create table T_EceranList" +
                "(_ID integer , " +
                "ECERANLIST varchar(50) not null, " +
                "GROUP1_ID integer , " +
                "GROUP2_ID integer , " +
                "HIDE integer , " +
                "FILL_DATE varchar(10) not null, " +
                "FILL_TIME varchar(10) not null, " +
                "FILL_SALES integer default 0, " +
                "FILL_PELANG integer default 0, " +
                "FILL_PELNAMA varchar(50) not null, " +
                "FILL_CATATAN varchar(100) not null, " +
                "TO_STATUS integer default 0);");
    }

    /**
     * Rebuilds the sales order header and detail tables empty, so every saved order and all its
     * lines are lost.
     */
    public void createSalesOrderTables(SQLiteDatabase db) {
        db.execSQL("drop table IF EXISTS T_SalesOrder");
        // Detail rows refer to a header only through _IDSO, with no foreign key or cascade, so
        // dropping one table alone would leave the other's rows without a counterpart. This method
        // drops both.
        db.execSQL("create table T_SalesOrder" +
                "(_ID integer primary key autoincrement, " +
                "SERVER_ID integer, " +
                "SERVER_NOMOR varchar(10), " +
                "SERVER_TANGGAL varchar(10), " +
                "SERVER_PUKUL varchar(10), " +
                "ID_DIVISI integer, " +
                "ID_MU integer, " +
                "ID_PELANG integer, " +
                "NAMA_DIVISI varchar(50), " +
                "NAMA_PELANG varchar(50) not null, " +
                "PO varchar(30), " +
                "CATATAN varchar(100), " +
                "CATATAN2 varchar(100), " +
                "TOTAL_ITEM double, " +
                "TOTAL_HARGA double, " +
                "INPUT_DATETIME DATETIME, " +
                "CETAK_KE integer default 0);");

        // This drop has no IF EXISTS, so T_SalesOrderD must be present. If it is missing, SQLite
        // reports an error and execSQL throws SQLException.
        db.execSQL("drop table T_SalesOrderD");
        // _IDSO holds the _ID of the owning T_SalesOrder row. It is NOT NULL, so a line cannot be
        // stored without a header id, but SQLite does not check that the header exists.
        db.execSQL("create table T_SalesOrderD" +
                "(_ID integer primary key autoincrement, " +
                "_IDSO integer not null, " +
                "ID_ITEM integer not null, " +
                "KODE_ITEM varchar(20) not null, " +
                "NAMA_ITEM varchar(50) not null, " +
                "JUMLAH double, " +
                "SAT_POSISI integer, " +
                "SATUAN varchar(20), " +
                "BONUS double, " +
                "BON_SAT_POSISI integer, " +
                "BON_SATUAN varchar(20), " +
                "HARGA double, " +
                "DISC_PERS double, " +
                "DISC_PERS2 double, " +
                "DISC_PERS3 double, " +
                "DISC_NILAI double, " +
                "TOTAL_HARGA double, " +
                "INPUT_DATETIME DATETIME, " +
                "CATATAN_ITEM varchar(50));");
    }

    /**
     * Rebuilds the stock opname header and detail tables empty, so all their rows are lost.
     */
    public void createStockOpnameTables(SQLiteDatabase db) {
        db.execSQL("drop table IF EXISTS T_StockOpname");
        db.execSQL("create table T_StockOpname" +
                "(_ID integer primary key autoincrement, " +
                "ID_GUDANG integer, " +
                "PENANGGUNG_JAWAB varchar(30), " +
                "CATATAN varchar(50), " +
                "TOTAL_ITEM double );");

        // Same rule as the order detail drop: with no IF EXISTS the table must exist, or execSQL
        // throws SQLException.
        db.execSQL("drop table T_StockOpnameD");
        // _IDSTOOP links each line to a T_StockOpname _ID. Each line carries two quantity and unit
        // sets, JUMLAH1/SAT_POSISI1/SATUAN1 and JUMLAH2/SAT_POSISI2/SATUAN2. No column here is NOT
        // NULL.
        db.execSQL("create table T_StockOpnameD" +
                "(_ID integer primary key autoincrement, " +
                "_IDSTOOP integer, " +
                "ID_ITEM integer, " +
                "KODE_ITEM varchar(20), " +
                "NAMA_ITEM varchar(50), " +
                "JUMLAH1 double, " +
                "SAT_POSISI1 integer, " +
                "SATUAN1 varchar(20), " +
                "JUMLAH2 double, " +
                "SAT_POSISI2 integer, " +
                "SATUAN2 varchar(20), " +
                "CATATAN_ITEM varchar(50) );");
    }

    /**
     * Empties T_Tempd by dropping and recreating it. Besides removing the rows, this removes the
     * table's sqlite_sequence entry, so the next AUTOINCREMENT _ID starts again from 1.
     */
    public void recreateTempdTable(SQLiteDatabase db) {
        db.execSQL("drop table IF EXISTS T_Tempd");

        db.execSQL("create table T_Tempd" +
                "(_ID integer primary key autoincrement, " +
                "ID_ITEM integer not null, " +
                "KODE_ITEM varchar(20) not null, " +
                "NAMA_ITEM varchar(50) not null, " +
                "JUMLAH double, " +
                "SAT_POSISI integer, " +
                "SATUAN varchar(10), " +
                "BONUS double, " +
                "BON_SAT_POSISI integer, " +
                "BON_SATUAN varchar(10), " +
                "HARGA double, " +
                "DISC_PERS double, " +
                "DISC_PERS2 double, " +
                "DISC_PERS3 double, " +
                "DISC_NILAI double, " +
                "TOTAL_HARGA double, " +
                "CATATAN_ITEM varchar(50));");
    }

    // GUDANG_01 .. GUDANG_30 stock columns, one per warehouse
    private static String gudangColumns() {
        // Starts empty and appends one "GUDANG_nn integer, " piece per number, so the result ends
        // with a comma and a space. createStockSql relies on that, because the next column literal
        // follows straight after it.
        String columns = "";
        // The bound 30 has to match the loop in the version 4 upgrade step, which adds the same
        // GUDANG_ columns to existing T_Stock tables.
        for (int gudang = 1; gudang <= 30; gudang++) {
            // %02d pads to two digits, so 7 becomes "GUDANG_07" while 30 stays "GUDANG_30". The
            // finished string holds 30 such entries.
            columns += "GUDANG_" + String.format("%02d", gudang) + " integer, ";
        }
        return columns;
    }

    /**
     * Built once when the class is initialised and shared by onCreate and createGroupStkTables.
     * _ID, KODE_ITEM and NAMA_ITEM are NOT NULL, but _ID is not a key, so two rows may share an
     * id. The 30 GUDANG_ columns sit between SAT_LIST and TNP_HARGA. On an upgraded database the
     * columns added by onUpgrade come last, in the order they were added, so callers have to read
     * columns by name rather than by position.
     */
    public static final String createStockSql = "create table T_Stock" +
            "(_ID integer not null, " +
            "JENIS integer, " +
            "KODE_ITEM varchar(20) not null, " +
            "KODE_ITEM2 varchar(20), " + //Multi Kode Item
            "KODE_ITEM3 varchar(20), " +
            "KODE_ITEM4 varchar(20), " +
            "KODE_ITEM5 varchar(20), " +
            "KODE2_ITEM varchar(30), " +
            "NAMA_ITEM varchar(100) not null, " +
            "NAMAEX1_ITEM varchar(30), " + //Nama Extra 1
            "NAMAEX2_ITEM varchar(20), " + //Nama Extra 2
            "EXTRAINFO1 varchar(30), " +
            "EXTRAINFO2 varchar(30), " +
            "EXTRAINFO3 varchar(30), " +
            "VENDOR_ID integer, " + //Vendor Item
            "VENDOR_NAMA varchar(80), " +
            "GROUP1_ID integer, " + //Group Item 1,2,3
            "GROUP2_ID integer, " +
            "GROUP3_ID integer, " +
            "GROUP1_NAMA varchar(30), " +
            "GROUP2_NAMA varchar(30), " +
            "GROUP3_NAMA varchar(30), " +
            "MU_HARGABELI integer, " + //Kode Mata Uang Harga Beli
            "MU_HARGAJUAL1 integer, " + //Kode MU Harga Jual 1
            "MU_HARGAJUAL2 integer, " + //Kode MU Harga Jual 2
            "MU_HARGAJUAL3 integer, " + //Kode MU Harga Jual 3
            "MU_HARGAJUAL4 integer, " + //Kode MU Harga Jual 4
            "MU_HARGAJUAL5 integer, " + //Kode MU Harga Jual 5
            "MU_HARGAJUALMIN integer, " + //Kode MU Harga Jual Minimum
            "HARGA_BELI varchar(50), " +
            "HARGA_BELI_SETELAHDISC varchar(50), " +
            "HARGA_BELI_NILAI double, " +
            "HARGA_BELI_PER double, " +
            "HARGA_BELI_SAT integer, " +
            "DISC_BELI_PERSEN double, " +
            "HARGA_BELI_EX1_NILAI double, " +
            "HARGA_BELI_EX2_NILAI double, " +
            "HARGA_JUALMIN varchar(50), " +
            "HARGA_JUALMIN_NILAI double, " +
            "HARGA_JUALMIN_PER double, " +
            "HARGA_JUALMIN_SAT integer, " +
            "HARGA_JUALMIN_EX1_NILAI double, " +
            "HARGA_JUALMIN_EX2_NILAI double, " +
            "HARGA_JUAL varchar(50), " +
            "HARGA_JUAL_NILAI double, " +
            "HARGA_JUAL_PER double, " +
            "HARGA_JUAL1 varchar(50), " +
            "HARGA_JUAL2 varchar(50), " +
            "HARGA_JUAL3 varchar(50), " +
            "HARGA_JUAL4 varchar(50), " +
            "HARGA_JUAL5 varchar(50), " +
            "HARGA_JUAL1_NILAI double, " +
            "HARGA_JUAL2_NILAI double, " +
            "HARGA_JUAL3_NILAI double, " +
            "HARGA_JUAL4_NILAI double, " +
            "HARGA_JUAL5_NILAI double, " +
            "HARGA_JUAL1_PER double, " +
            "HARGA_JUAL2_PER double, " +
            "HARGA_JUAL3_PER double, " +
            "HARGA_JUAL4_PER double, " +
            "HARGA_JUAL5_PER double, " +
            "HARGA_JUAL1_SAT integer, " +
            "HARGA_JUAL2_SAT integer, " +
            "HARGA_JUAL3_SAT integer, " +
            "HARGA_JUAL4_SAT integer, " +
            "HARGA_JUAL5_SAT integer, " +
            "HARGA_JUAL1_EX1_NILAI double, " +
            "HARGA_JUAL2_EX1_NILAI double, " +
            "HARGA_JUAL3_EX1_NILAI double, " +
            "HARGA_JUAL4_EX1_NILAI double, " +
            "HARGA_JUAL5_EX1_NILAI double, " +
            "HARGA_JUAL1_EX2_NILAI double, " +
            "HARGA_JUAL2_EX2_NILAI double, " +
            "HARGA_JUAL3_EX2_NILAI double, " +
            "HARGA_JUAL4_EX2_NILAI double, " +
            "HARGA_JUAL5_EX2_NILAI double, " +
            "DISC_JUAL1_PERSEN1 double, " +
            "DISC_JUAL1_PERSEN2 double, " +
            "DISC_JUAL1_PERSEN3 double, " +
            "DISC_JUAL2_PERSEN1 double, " +
            "DISC_JUAL2_PERSEN2 double, " +
            "DISC_JUAL2_PERSEN3 double, " +
            "DISC_JUAL3_PERSEN1 double, " +
            "DISC_JUAL3_PERSEN2 double, " +
            "DISC_JUAL3_PERSEN3 double, " +
            "DISC_JUAL4_PERSEN1 double, " +
            "DISC_JUAL4_PERSEN2 double, " +
            "DISC_JUAL4_PERSEN3 double, " +
            "DISC_JUAL5_PERSEN1 double, " +
            "DISC_JUAL5_PERSEN2 double, " +
            "DISC_JUAL5_PERSEN3 double, " +
            "HARGA_BELI_JMLKCL double, " +
            "HARGA_JUALMIN_JMLKCL double, " +
            "HARGA_JUAL1_JMLKCL double, " +
            "HARGA_JUAL2_JMLKCL double, " +
            "HARGA_JUAL3_JMLKCL double, " +
            "HARGA_JUAL4_JMLKCL double, " +
            "HARGA_JUAL5_JMLKCL double, " +
            "DEFAULT_SATUAN integer, " +
            "SATUAN_ECERAN integer, " +
            "MINJUAL_JUMLAH double, " +
            "MINJUAL_SATUAN integer, " +
            "SATUAN_01 varchar(10), " + //Multi Satuan
            "SATUAN_02 varchar(10), " +
            "SATUAN_03 varchar(10), " +
            "SATUAN_04 varchar(10), " +
            "SATUAN_05 varchar(10), " +
            "SATUAN_06 varchar(10), " +
            "SATUAN_07 varchar(10), " +
            "SATUAN_08 varchar(10), " +
            "SATUAN_09 varchar(10), " +
            "SATUAN_10 varchar(10), " +

            "SAT_K_01 double, " +
            "SAT_K_02 double, " +
            "SAT_K_03 double, " +
            "SAT_K_04 double, " +
            "SAT_K_05 double, " +
            "SAT_K_06 double, " +
            "SAT_K_07 double, " +
            "SAT_K_08 double, " +
            "SAT_K_09 double, " +
            "SAT_K_10 double, " +
            "CATATAN varchar(100), " + //Catatan Item
            "PICTURE varchar(200), " +
            "PIC_EXIST integer, " +
            "SAT_LIST varchar(100), " +
            gudangColumns() +
            "TNP_HARGA integer, " +
            "NON_PAJAK integer, " +
            "FLX_HARGA integer, " +
            "TNP_DISCGLOBAL integer, " + //Tidak Ada Discount Global
            "TNP_ADJ01 integer, " +
            "TNP_ADJ02 integer, " +
            "TNP_ADJ03 integer, " +
            "TNP_ADJ04 integer, " +
            "TNP_ADJ05 integer, " +
            "TNP_CHARGE integer, " + //Tidak Ada Charge
            "BLH_BAWAHHARGABELI integer, " + //Boleh Jual Dibawah Harga Beli
            "TNP_SPESIALDISC integer, " + //Tidak Ada Spesial Discount
            "NON_BONUS integer, " + //Tidak Ada Bonus
            "NOT_AVAILABLE integer, " +
            "SUB_INFO1 varchar(250), " +
            "SUB_INFO2 varchar(250), " +
            "SUB_INFO3 varchar(250), " +
            "SUB_INFO4 varchar(250) " +
            ");";

	/**
	 * Runs only when the file has no schema yet. SQLiteOpenHelper wraps it in a transaction and
	 * then stores DATABASE_VERSION, so onUpgrade does not run on the new file. Every table is
	 * created at the newest layout with plain create statements and nothing is dropped first. No
	 * foreign keys are declared, so the order of the statements has no effect.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        // T_Kontro comes from the shared helper, but most other tables are spelled out inline.
        // Their definitions have to stay in step with the create and recreate methods above and
        // with the tables that onUpgrade rebuilds.
        createKontroTable(db);

        // T_Gudang, T_MataUang and T_Divisi use the same layouts as createGudangDivisiTables, so a
        // change to one copy needs the same change in the other.
        db.execSQL("create table T_Gudang" +
                "(_ID integer, " +
                "NAMA_GUDANG varchar(30) );");

        db.execSQL("create table T_MataUang" +
                "(_ID integer , " +
                "KODE_MU varchar(3) , " +
                "NAMA_MU varchar(40) , " +
                "DECIMAL integer , " +
                "MU_KALI integer , " +
                "KURS_BELI double , " +
                "KURS_JUAL double , " +
                "KURS_JUAL2 double , " +
                "KURS_JUAL3 double , " +
                "KURS_JUAL4 double , " +
                "KURS_JUAL5 double , " +
                "KURS_BUKU double , " +
                "KURS_TANGGAL varchar(10) not null);");

        db.execSQL("create table T_Divisi" +
                "(_ID integer, " +
                "NAMA_DIVISI varchar(30) );");

        db.execSQL("create table T_EceranListGroup1" +
                "(_ID integer, " +
                "TIPE integer, " +
                "NAMA varchar(50), " +
                "PICTURE varchar(200), " +
                "PICTURE_EXIST integer );");

        db.execSQL("create table T_EceranListGroup2" +
                "(_ID integer, " +
                "TIPE integer, " +
                "NAMA varchar(50), " +
                "PICTURE varchar(200), " +
                "PICTURE_EXIST integer );");

        // T_EceranList here already has the columns that versions 7, 10 and 13 add to upgraded
        // databases, including all the FILL_ columns.
        db.execSQL("create table T_EceranList" +
                "(_ID integer , " +
                "ECERANLIST varchar(50) not null, " +
                "GROUP1_ID integer , " +
                "GROUP2_ID integer , " +
                "HIDE integer , " +
                "FILL_DATE varchar(10) not null, " +
                "FILL_TIME varchar(10) not null, " +
                "FILL_SALES integer default 0, " +
                "FILL_PELANG integer default 0, " +
                "FILL_PELNAMA varchar(50) not null, " +
                "FILL_CATATAN varchar(100) not null, " +
                "TO_STATUS integer default 0);");

        // The three T_GroupStk tables match createGroupStkTables and are linked level by level
        // through GROUPSTK1_ID and GROUPSTK2_ID.
        db.execSQL("create table T_GroupStk1" +
                "(_ID integer, " +
                "NAMA_GROUP1 varchar(50), " +
                "HIDE_JUAL integer, " +
                "HIDE_TAKING_ORDER integer, " +
                "PICTURE varchar(200), " +
                "PICTURE_EXIST integer );");

        db.execSQL("create table T_GroupStk2" +
                "(_ID integer, " +
                "NAMA_GROUP2 varchar(50), " +
                "GROUPSTK1_ID integer, " +
                "HIDE_JUAL integer, " +
                "HIDE_TAKING_ORDER integer, " +
                "PICTURE varchar(200), " +
                "PICTURE_EXIST integer );");

        db.execSQL("create table T_GroupStk3" +
                "(_ID integer, " +
                "NAMA_GROUP3 varchar(50), " +
                "GROUPSTK2_ID integer, " +
                "HIDE_JUAL integer, " +
                "HIDE_TAKING_ORDER integer, " +
                "PICTURE varchar(200), " +
                "PICTURE_EXIST integer );");

        // T_Pelanggan here already includes ALAMAT_PELANG and HARGA_JUAL, which versions 3 and 9
        // add to upgraded databases.
        db.execSQL("create table T_Pelanggan" +
                "(_ID integer, " +
                "KODE_PELANG varchar(20), " +
                "NAMA_PELANG varchar(50) not null, " +
                "ALAMAT_PELANG varchar(250), " +
                "HARGA_JUAL integer);");

        // Same statement as in createGroupStkTables, taken from the shared constant rather than
        // repeated.
        db.execSQL(createStockSql);

        db.execSQL("create table T_StockOpname" +
                "(_ID integer primary key autoincrement, " +
                "ID_GUDANG integer, " +
                "PENANGGUNG_JAWAB varchar(30), " +
                "CATATAN varchar(50), " +
                "TOTAL_ITEM double );");

        // T_StockOpname and T_StockOpnameD match the layouts that the version 3 step and
        // createStockOpnameTables build.
        db.execSQL("create table T_StockOpnameD" +
                "(_ID integer primary key autoincrement, " +
                "_IDSTOOP integer, " +
                "ID_ITEM integer, " +
                "KODE_ITEM varchar(20), " +
                "NAMA_ITEM varchar(50), " +
                "JUMLAH1 double, " +
                "SAT_POSISI1 integer, " +
                "SATUAN1 varchar(20), " +
                "JUMLAH2 double, " +
                "SAT_POSISI2 integer, " +
                "SATUAN2 varchar(20), " +
                "CATATAN_ITEM varchar(50) );");

        // Same header layout the version 2 step rebuilds. Any column added to it later has to be
        // added both here and in a new upgrade step.
        db.execSQL("create table T_SalesOrder" +
                "(_ID integer primary key autoincrement, " +
                "SERVER_ID integer, " +
                "SERVER_NOMOR varchar(10), " +
                "SERVER_TANGGAL varchar(10), " +
                "SERVER_PUKUL varchar(10), " +
                "ID_DIVISI integer, " +
                "ID_MU integer, " +
                "ID_PELANG integer, " +
                "NAMA_DIVISI varchar(50), " +
                "NAMA_PELANG varchar(50) not null, " +
                "PO varchar(30), " +
                "CATATAN varchar(100), " +
                "CATATAN2 varchar(100), " +
                "TOTAL_ITEM double, " +
                "TOTAL_HARGA double, " +
                "INPUT_DATETIME DATETIME, " +
                "CETAK_KE integer default 0);");

        // The detail layout includes INPUT_DATETIME, which the version 12 step adds to databases
        // whose upgrade started at version 2 or later.
        db.execSQL("create table T_SalesOrderD" +
                "(_ID integer primary key autoincrement, " +
                "_IDSO integer not null, " +
                "ID_ITEM integer not null, " +
                "KODE_ITEM varchar(20) not null, " +
                "NAMA_ITEM varchar(50) not null, " +
                "JUMLAH double, " +
                "SAT_POSISI integer, " +
                "SATUAN varchar(20), " +
                "BONUS double, " +
                "BON_SAT_POSISI integer, " +
                "BON_SATUAN varchar(20), " +
                "HARGA double, " +
                "DISC_PERS double, " +
                "DISC_PERS2 double, " +
                "DISC_PERS3 double, " +
                "DISC_NILAI double, " +
                "TOTAL_HARGA double, " +
                "INPUT_DATETIME DATETIME, " +
                "CATATAN_ITEM varchar(50));");

        // T_TempSalesOrder and T_TempSalesOrderD repeat the layouts of T_SalesOrder and
        // T_SalesOrderD column for column. The version 12 step creates them with the same
        // statements.
        db.execSQL("create table T_TempSalesOrder" +
                "(_ID integer primary key autoincrement, " +
                "SERVER_ID integer, " +
                "SERVER_NOMOR varchar(10), " +
                "SERVER_TANGGAL varchar(10), " +
                "SERVER_PUKUL varchar(10), " +
                "ID_DIVISI integer, " +
                "ID_MU integer, " +
                "ID_PELANG integer, " +
                "NAMA_DIVISI varchar(50), " +
                "NAMA_PELANG varchar(50) not null, " +
                "PO varchar(30), " +
                "CATATAN varchar(100), " +
                "CATATAN2 varchar(100), " +
                "TOTAL_ITEM double, " +
                "TOTAL_HARGA double, " +
                "INPUT_DATETIME DATETIME, " +
                "CETAK_KE integer default 0);");

        db.execSQL("create table T_TempSalesOrderD" +
                "(_ID integer primary key autoincrement, " +
                "_IDSO integer not null, " +
                "ID_ITEM integer not null, " +
                "KODE_ITEM varchar(20) not null, " +
                "NAMA_ITEM varchar(50) not null, " +
                "JUMLAH double, " +
                "SAT_POSISI integer, " +
                "SATUAN varchar(20), " +
                "BONUS double, " +
                "BON_SAT_POSISI integer, " +
                "BON_SATUAN varchar(20), " +
                "HARGA double, " +
                "DISC_PERS double, " +
                "DISC_PERS2 double, " +
                "DISC_PERS3 double, " +
                "DISC_NILAI double, " +
                "TOTAL_HARGA double, " +
                "INPUT_DATETIME DATETIME, " +
                "CATATAN_ITEM varchar(50));");

        // T_Tempd and T_Tempd_ExpandList are created last. Their layouts match recreateTempdTable
        // and the version 2 rebuild of T_Tempd.
        db.execSQL("create table T_Tempd" +
                "(_ID integer primary key autoincrement, " +
                "ID_ITEM integer not null, " +
                "KODE_ITEM varchar(20) not null, " +
                "NAMA_ITEM varchar(50) not null, " +
                "JUMLAH double, " +
                "SAT_POSISI integer, " +
                "SATUAN varchar(10), " +
                "BONUS double, " +
                "BON_SAT_POSISI integer, " +
                "BON_SATUAN varchar(10), " +
                "HARGA double, " +
                "DISC_PERS double, " +
                "DISC_PERS2 double, " +
                "DISC_PERS3 double, " +
                "DISC_NILAI double, " +
                "TOTAL_HARGA double, " +
                "CATATAN_ITEM varchar(50));");

        db.execSQL("create table T_Tempd_ExpandList" +
                "(_ID integer primary key autoincrement, " +
                "ID_ITEM integer not null, " +
                "KODE_ITEM varchar(20) not null, " +
                "NAMA_ITEM varchar(50) not null, " +
                "JUMLAH double, " +
                "SAT_POSISI integer, " +
                "SATUAN varchar(10), " +
                "BONUS double, " +
                "BON_SAT_POSISI integer, " +
                "BON_SATUAN varchar(10), " +
                "HARGA double, " +
                "DISC_PERS double, " +
                "DISC_PERS2 double, " +
                "DISC_PERS3 double, " +
                "DISC_NILAI double, " +
                "TOTAL_HARGA double, " +
                "CATATAN_ITEM varchar(50));");
	}

    /**
     * SQLiteOpenHelper calls this inside one transaction when the stored version is lower than
     * DATABASE_VERSION. An exception from any statement rolls back every step and leaves the
     * stored version unchanged, so the next open tries the whole upgrade again. Each branch moves
     * the schema from version ver - 1 to ver by adding columns or rebuilding tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Replays each step between the two versions in ascending order, so a step can rely on the
        // ones before it but must test oldVersion wherever it depends on where the upgrade
        // started. Example: oldVersion 11 and newVersion 14 run the branches for 12, 13 and 14,
        // while oldVersion 1 runs all thirteen, from 2 to 14.
        for (int ver = oldVersion + 1; ver <= newVersion; ver++) {
            // suffix for the temporary copies of tables rebuilt during this step
            String tempSuffix = "_Temp_";
            // For ver 2 this yields "_Temp_2", so the old order tables are parked as
            // T_SalesOrder_Temp_2 and T_SalesOrderD_Temp_2. Only the version 2 branch reads the
            // suffix.
            tempSuffix += ver;

            // Brings a version 1 database to version 2. It adds columns to T_Kontro and T_Stock
            // one by one, rebuilds both order tables while copying their rows, and recreates
            // T_Tempd empty. None of the added columns gets a default, so existing rows read NULL
            // in each of them.
            if (ver == 2) {
                db.execSQL(alterAddColumn("T_Kontro", "IsUserStockOpname", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserBelowHargaBeli", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserBelowMinHarga", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "IsHideHargaBeli", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "IsHideHargaJual1", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "IsHideHargaJual2", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "IsHideHargaJual3", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "IsHideHargaJual4", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "IsHideHargaJual5", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "IsHideHargaMin", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "PenjualanBarangSama", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "PenjualanBarangSamaWarn", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "PenjualanDiscount2", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "PenjualanDiscount3", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "PenjualanDisc23Independ", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "PenjualanDisc23Without1", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "PenjualanDiscBulat", "integer", ""));
                db.execSQL(alterAddColumn("T_Kontro", "PenjualanDiscPersAfterDiscN", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "JENIS", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "MU_HARGABELI", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "MU_HARGAJUAL1", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "MU_HARGAJUAL2", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "MU_HARGAJUAL3", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "MU_HARGAJUAL4", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "MU_HARGAJUAL5", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "MU_HARGAJUALMIN", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_BELI_NILAI", "double", ""));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_BELI_PER", "double", ""));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_BELI_SAT", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUALMIN", "varchar(50)", ""));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUALMIN_NILAI", "double", ""));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUALMIN_PER", "double", ""));
                // These three statements spell out the SQL that alterAddColumn builds for an empty
                // default. For example, alterAddColumn("T_Stock", "HARGA_JUALMIN_SAT", "integer",
                // "") returns the same "alter table T_Stock add column HARGA_JUALMIN_SAT integer".
                db.execSQL("alter table T_Stock add column HARGA_JUALMIN_SAT integer");
                db.execSQL("alter table T_Stock add column HARGA_BELI_JMLKCL double");
                db.execSQL("alter table T_Stock add column HARGA_JUALMIN_JMLKCL double");

                // rebuild the sales order tables, keeping their existing rows
                db.execSQL("drop table IF EXISTS T_SalesOrder" + tempSuffix);
                // Together with the drop above, this clears both parking names, so the renames
                // below cannot fail because a target name is already taken.
                db.execSQL("drop table IF EXISTS T_SalesOrderD" + tempSuffix);
                // Renaming rather than copying keeps the old rows intact under the parking names
                // while the new tables take the original names. The two inserts below read from
                // the parked copies.
                db.execSQL("alter table T_SalesOrder Rename to T_SalesOrder" + tempSuffix);
                db.execSQL("alter table T_SalesOrderD Rename to T_SalesOrderD" + tempSuffix);
                // New header layout. _ID stays the AUTOINCREMENT key, and CETAK_KE reads 0 on
                // every copied row because the insert does not list it.
                db.execSQL("create table T_SalesOrder" +
                        "(_ID integer primary key autoincrement, " +
                        "SERVER_ID integer, " +
                        "SERVER_NOMOR varchar(10), " +
                        "SERVER_TANGGAL varchar(10), " +
                        "SERVER_PUKUL varchar(10), " +
                        "ID_DIVISI integer, " +
                        "ID_MU integer, " +
                        "ID_PELANG integer, " +
                        "NAMA_DIVISI varchar(50), " +
                        "NAMA_PELANG varchar(50) not null, " +
                        "PO varchar(30), " +
                        "CATATAN varchar(100), " +
                        "CATATAN2 varchar(100), " +
                        "TOTAL_ITEM double, " +
                        "TOTAL_HARGA double, " +
                        "INPUT_DATETIME DATETIME, " +
                        "CETAK_KE integer default 0);");
                db.execSQL("create table T_SalesOrderD" +
                        "(_ID integer primary key autoincrement, " +
                        "_IDSO integer not null, " +
                        "ID_ITEM integer not null, " +
                        "KODE_ITEM varchar(20) not null, " +
                        "NAMA_ITEM varchar(50) not null, " +
                        "JUMLAH double, " +
                        "SAT_POSISI integer, " +
                        "SATUAN varchar(20), " +
                        "BONUS double, " +
                        "BON_SAT_POSISI integer, " +
                        "BON_SATUAN varchar(20), " +
                        "HARGA double, " +
                        "DISC_PERS double, " +
                        "DISC_PERS2 double, " +
                        "DISC_PERS3 double, " +
                        "DISC_NILAI double, " +
                        "TOTAL_HARGA double, " +
                        "INPUT_DATETIME DATETIME, " +
                        "CATATAN_ITEM varchar(50));");
                // Copies by name, so the old table must have _ID, ID_PELANG, NAMA_PELANG, PO,
                // CATATAN and TOTAL_ITEM, or the statement fails. TOTAL_HARGA gets the literal 0
                // on every copied order. Unlisted columns read NULL, except CETAK_KE, which takes
                // its default of 0. A NULL NAMA_PELANG in an old row breaks the NOT NULL rule.
                // Keeping the old _ID values also raises the AUTOINCREMENT counter to the largest
                // copied id, so new orders do not reuse ids that _IDSO points to.
                db.execSQL("INSERT INTO T_SalesOrder(_ID, " +
                        "ID_PELANG, " +
                        "NAMA_PELANG, " +
                        "PO, " +
                        "CATATAN, " +
                        "TOTAL_ITEM, " +
                        "TOTAL_HARGA) " +
                        "SELECT _ID, ID_PELANG, NAMA_PELANG, PO, CATATAN, TOTAL_ITEM, 0 FROM T_SalesOrder" + tempSuffix);
                // Copies the detail lines with their original _ID and _IDSO, so each line still
                // points at the same order. The old table must hold all thirteen selected columns.
                // BONUS, BON_SAT_POSISI, BON_SATUAN, DISC_PERS2, DISC_PERS3 and INPUT_DATETIME are
                // not listed and read NULL.
                db.execSQL("INSERT INTO T_SalesOrderD(_ID, _IDSO, ID_ITEM, KODE_ITEM, NAMA_ITEM, " +
                        "JUMLAH, SAT_POSISI, SATUAN, HARGA, DISC_PERS, DISC_NILAI, TOTAL_HARGA, " +
                        "CATATAN_ITEM) " +
                        "SELECT _ID, _IDSO, ID_ITEM, KODE_ITEM, NAMA_ITEM, JUMLAH, SAT_POSISI, " +
                        "SATUAN, HARGA, DISC_PERS, DISC_NILAI, TOTAL_HARGA, CATATAN_ITEM " +
                        "FROM T_SalesOrderD" + tempSuffix);
                // The parked copies are dropped only after both inserts have run. If a copy
                // throws, the upgrade transaction rolls back the renames along with everything
                // else.
                db.execSQL("drop table IF EXISTS T_SalesOrder" + tempSuffix);
                db.execSQL("drop table IF EXISTS T_SalesOrderD" + tempSuffix);

                // T_Tempd is dropped and recreated rather than altered, so its rows are discarded
                // instead of carried over.
                db.execSQL("drop table IF EXISTS T_Tempd");
                db.execSQL("create table T_Tempd" +
                        "(_ID integer primary key autoincrement, " +
                        "ID_ITEM integer not null, " +
                        "KODE_ITEM varchar(20) not null, " +
                        "NAMA_ITEM varchar(50) not null, " +
                        "JUMLAH double, " +
                        "SAT_POSISI integer, " +
                        "SATUAN varchar(10), " +
                        "BONUS double, " +
                        "BON_SAT_POSISI integer, " +
                        "BON_SATUAN varchar(10), " +
                        "HARGA double, " +
                        "DISC_PERS double, " +
                        "DISC_PERS2 double, " +
                        "DISC_PERS3 double, " +
                        "DISC_NILAI double, " +
                        "TOTAL_HARGA double, " +
                        "CATATAN_ITEM varchar(50));");

            } else if (ver == 3) {
                // Brings the schema to version 3. T_Gudang and both stock opname tables are
                // dropped and recreated, so their rows are lost, while T_Kontro, T_Stock and
                // T_Pelanggan only gain columns.
                db.execSQL("drop table IF EXISTS T_Gudang");
                db.execSQL("create table T_Gudang" +
                "(_ID integer, " +
                "NAMA_GUDANG varchar(30) );");
                // Both stock opname drops use IF EXISTS and run before either create, so the
                // creates succeed whether or not the tables existed at version 2.
                db.execSQL("drop table IF EXISTS T_StockOpname");
                db.execSQL("drop table IF EXISTS T_StockOpnameD");
                db.execSQL("create table T_StockOpname" +
                "(_ID integer primary key autoincrement, " +
                "ID_GUDANG integer, " +
                "PENANGGUNG_JAWAB varchar(30), " +
                "CATATAN varchar(50), " +
                "TOTAL_ITEM double );");
                db.execSQL("create table T_StockOpnameD" +
                "(_ID integer primary key autoincrement, " +
                "_IDSTOOP integer, " +
                "ID_ITEM integer, " +
                "KODE_ITEM varchar(20), " +
                "NAMA_ITEM varchar(50), " +
                "JUMLAH1 double, " +
                "SAT_POSISI1 integer, " +
                "SATUAN1 varchar(20), " +
                "JUMLAH2 double, " +
                "SAT_POSISI2 integer, " +
                "SATUAN2 varchar(20), " +
                "CATATAN_ITEM varchar(50) );");

                // UserProtect gets no default, so the existing T_Kontro rows read NULL in it.
                db.execSQL(alterAddColumn("T_Kontro", "UserProtect", "integer", ""));

                // multi kode item
                db.execSQL(alterAddColumn("T_Stock", "KODE_ITEM2", "varchar(20)", ""));
                db.execSQL(alterAddColumn("T_Stock", "KODE_ITEM3", "varchar(20)", ""));
                db.execSQL(alterAddColumn("T_Stock", "KODE_ITEM4", "varchar(20)", ""));
                db.execSQL(alterAddColumn("T_Stock", "KODE_ITEM5", "varchar(20)", ""));
                // ALAMAT_PELANG is added to T_Pelanggan with no default, so existing rows read
                // NULL until they are written.
                db.execSQL(alterAddColumn("T_Pelanggan", "ALAMAT_PELANG", "varchar(250)", ""));

            } else if (ver == 4) {
                // Brings the schema to version 4. It adds one T_Kontro flag and, on T_Stock, the
                // GUDANG_ columns plus a series of integer flags. None has a default, so existing
                // stock rows read NULL in each.
                db.execSQL(alterAddColumn("T_Kontro", "IsItemMultiKode", "integer", ""));

                // Must produce the same names as gudangColumns, which builds these columns for new
                // installs. The loop runs from 1 to 30 and pads with %02d, so it issues 30
                // statements adding GUDANG_01 through GUDANG_30.
                for (int gudang = 1; gudang <= 30; gudang++) {
                    db.execSQL(alterAddColumn("T_Stock", "GUDANG_" + String.format("%02d", gudang), "integer", ""));
                }

                db.execSQL(alterAddColumn("T_Stock", "TNP_HARGA", "integer", ""));

                db.execSQL(alterAddColumn("T_Stock", "NON_PAJAK", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "FLX_HARGA", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "TNP_DISCGLOBAL", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "TNP_ADJ01", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "TNP_ADJ02", "integer", ""));

                db.execSQL(alterAddColumn("T_Stock", "TNP_ADJ03", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "TNP_ADJ04", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "TNP_ADJ05", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "TNP_CHARGE", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "BLH_BAWAHHARGABELI", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "TNP_SPESIALDISC", "integer", ""));
                db.execSQL(alterAddColumn("T_Stock", "NON_BONUS", "integer", ""));

            } else if (ver == 5) {
                // Version 5 passes a default, so every existing T_Stock row reads 1 in both new
                // columns instead of NULL. The statement becomes "alter table T_Stock add column
                // DEFAULT_SATUAN integer default 1".
                db.execSQL(alterAddColumn("T_Stock", "DEFAULT_SATUAN", "integer", "1")); //1 = satuan01
                db.execSQL(alterAddColumn("T_Stock", "SATUAN_ECERAN", "integer", "1")); //1 = satuan01

            } else if (ver == 6) {
                // Brings the schema to version 6. IS_UTF8 gets default 1 and the four
                // IsUserSOTidakBoleh columns get default 0, so existing T_Kontro rows carry those
                // values rather than NULL.
                db.execSQL(alterAddColumn("T_Kontro", "IS_UTF8", "integer", "1"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserSOTidakBolehGlobalDisc", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserSOTidakBolehEditHJ", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserSOTidakBolehEditDisc", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserSOTidakBolehEditBonus", "integer", "0"));

                // Each numeric T_Stock column in this step defaults to 0, so old rows read 0
                // rather than NULL. SQL arithmetic on them therefore does not turn into NULL.
                db.execSQL(alterAddColumn("T_Stock", "HARGA_BELI_EX1_NILAI", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_BELI_EX2_NILAI", "double", "0"));

                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUALMIN_EX1_NILAI", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUALMIN_EX2_NILAI", "double", "0"));

                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUAL1_EX1_NILAI", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUAL2_EX1_NILAI", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUAL3_EX1_NILAI", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUAL4_EX1_NILAI", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUAL5_EX1_NILAI", "double", "0"));

                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUAL1_EX2_NILAI", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUAL2_EX2_NILAI", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUAL3_EX2_NILAI", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUAL4_EX2_NILAI", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "HARGA_JUAL5_EX2_NILAI", "double", "0"));

                db.execSQL(alterAddColumn("T_Stock", "DISC_BELI_PERSEN", "double", "0"));

                // The DISC_JUALn_PERSENm columns come in five groups of three, numbered to match
                // HARGA_JUAL1 to HARGA_JUAL5.
                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL1_PERSEN1", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL1_PERSEN2", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL1_PERSEN3", "double", "0"));

                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL2_PERSEN1", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL2_PERSEN2", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL2_PERSEN3", "double", "0"));

                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL3_PERSEN1", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL3_PERSEN2", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL3_PERSEN3", "double", "0"));

                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL4_PERSEN1", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL4_PERSEN2", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL4_PERSEN3", "double", "0"));

                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL5_PERSEN1", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL5_PERSEN2", "double", "0"));
                db.execSQL(alterAddColumn("T_Stock", "DISC_JUAL5_PERSEN3", "double", "0"));

                // The SUB_INFO text columns pass an empty default, so no default clause is written
                // and existing rows read NULL, unlike the numeric columns above.
                db.execSQL(alterAddColumn("T_Stock", "SUB_INFO1", "varchar(250)", ""));
                db.execSQL(alterAddColumn("T_Stock", "SUB_INFO2", "varchar(250)", ""));
                db.execSQL(alterAddColumn("T_Stock", "SUB_INFO3", "varchar(250)", ""));
                db.execSQL(alterAddColumn("T_Stock", "SUB_INFO4", "varchar(250)", ""));

            } else if (ver == 7) {
                // Brings the schema to version 7. The two TakingOrderHideGrp flags and
                // UserEceranListGroup1 default to 0 on existing T_Kontro rows.
                db.execSQL(alterAddColumn("T_Kontro", "TakingOrderHideGrp2", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "TakingOrderHideGrp3", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "UserEceranListGroup1", "integer", "0"));

                db.execSQL(alterAddColumn("T_Stock", "MINJUAL_JUMLAH", "double", "0"));
                // MINJUAL_SATUAN defaults to 1 while MINJUAL_JUMLAH defaults to 0, so an existing
                // row reads MINJUAL_JUMLAH 0 and MINJUAL_SATUAN 1.
                db.execSQL(alterAddColumn("T_Stock", "MINJUAL_SATUAN", "integer", "1"));

                db.execSQL(alterAddColumn("T_Stock", "EXTRAINFO1", "varchar(30)", ""));
                db.execSQL(alterAddColumn("T_Stock", "EXTRAINFO2", "varchar(30)", ""));
                db.execSQL(alterAddColumn("T_Stock", "EXTRAINFO3", "varchar(30)", ""));

                // T_EceranList gains GROUP1_ID, GROUP2_ID and HIDE, each defaulting to 0, so
                // existing list rows read 0 in all three.
                db.execSQL(alterAddColumn("T_EceranList", "GROUP1_ID", "integer", "0"));
                db.execSQL(alterAddColumn("T_EceranList", "GROUP2_ID", "integer", "0"));
                db.execSQL(alterAddColumn("T_EceranList", "HIDE", "integer", "0"));

            } else if (ver == 8) {
                // Brings the schema to version 8 with 24 IsUserKonfirmasi flags on T_Kontro. Each
                // defaults to 0, so existing rows read 0 in all of them.
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiPurReq", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiPurcOr", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiTrmStk", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiPembel", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiRetPem", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiDCNPem", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiDepPem", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiLPemMa", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiTagHut", "integer", "0"));

                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiQuotat", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiSalOrd", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiKlrStk", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiKl2Stk", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiPenjEc", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiPenjua", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiRetPen", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiDCNPen", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiInvPen", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiDepPen", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiLPenMa", "integer", "0"));

                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiTagPiu", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiKasMsk", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiKasKlr", "integer", "0"));
                db.execSQL(alterAddColumn("T_Kontro", "IsUserKonfirmasiKasTrf", "integer", "0"));

            } else if (ver == 9) {
                // Version 9 adds HARGA_JUAL to T_Pelanggan with default 0, so existing rows read
                // 0.
                db.execSQL(alterAddColumn("T_Pelanggan", "HARGA_JUAL", "integer", "0"));

            } else if (ver == 10) {
                // Version 10 adds TO_STATUS to T_EceranList with default 0, the same value the
                // create statement gives new rows.
                db.execSQL(alterAddColumn("T_EceranList", "TO_STATUS", "integer", "0"));

            } else if (ver == 11) {
                // Version 11 adds HARGA_BELI_SETELAHDISC to T_Stock as text with no default, so
                // existing rows read NULL.
                db.execSQL(alterAddColumn("T_Stock", "HARGA_BELI_SETELAHDISC", "varchar(50)", ""));

            } else if (ver == 12) {
                // A version 1 database got these columns from the version 2 rebuild already.
                if (oldVersion >= 2) {
                    // For oldVersion 11 the test is true and all eight statements run. For
                    // oldVersion 1 it is false, and running them would fail with a duplicate
                    // column error.
                    db.execSQL(alterAddColumn("T_SalesOrder", "SERVER_ID", "integer", ""));
                    db.execSQL(alterAddColumn("T_SalesOrder", "SERVER_NOMOR", "varchar(10)", ""));
                    db.execSQL(alterAddColumn("T_SalesOrder", "SERVER_TANGGAL", "varchar(10)", ""));
                    // SERVER_PUKUL is declared varchar(5) here and varchar(10) in the create
                    // statements. SQLite enforces neither length, so both give the same text
                    // column.
                    db.execSQL(alterAddColumn("T_SalesOrder", "SERVER_PUKUL", "varchar(5)", ""));
                    db.execSQL(alterAddColumn("T_SalesOrder", "CATATAN2", "varchar(100)", ""));
                    db.execSQL(alterAddColumn("T_SalesOrder", "INPUT_DATETIME", "DATETIME", ""));
                    // Existing orders get 0, as new ones do from the column's default in onCreate.
                    db.execSQL(alterAddColumn("T_SalesOrder", "CETAK_KE", "integer", "0"));
                    // The detail table gains INPUT_DATETIME too. DATETIME gives the column numeric
                    // affinity in SQLite, and existing lines read NULL.
                    db.execSQL(alterAddColumn("T_SalesOrderD", "INPUT_DATETIME", "DATETIME", ""));
                }

                // The T_Temp order tables are created with plain create statements, so this step
                // fails if either already exists. Their layouts copy the current T_SalesOrder and
                // T_SalesOrderD.
                db.execSQL("create table T_TempSalesOrder" +
                        "(_ID integer primary key autoincrement, " +
                        "SERVER_ID integer, " +
                        "SERVER_NOMOR varchar(10), " +
                        "SERVER_TANGGAL varchar(10), " +
                        "SERVER_PUKUL varchar(10), " +
                        "ID_DIVISI integer, " +
                        "ID_MU integer, " +
                        "ID_PELANG integer, " +
                        "NAMA_DIVISI varchar(50), " +
                        "NAMA_PELANG varchar(50) not null, " +
                        "PO varchar(30), " +
                        "CATATAN varchar(100), " +
                        "CATATAN2 varchar(100), " +
                        "TOTAL_ITEM double, " +
                        "TOTAL_HARGA double, " +
                        "INPUT_DATETIME DATETIME, " +
                        "CETAK_KE integer default 0);");

                db.execSQL("create table T_TempSalesOrderD" +
                        "(_ID integer primary key autoincrement, " +
                        "_IDSO integer not null, " +
                        "ID_ITEM integer not null, " +
                        "KODE_ITEM varchar(20) not null, " +
                        "NAMA_ITEM varchar(50) not null, " +
                        "JUMLAH double, " +
                        "SAT_POSISI integer, " +
                        "SATUAN varchar(20), " +
                        "BONUS double, " +
                        "BON_SAT_POSISI integer, " +
                        "BON_SATUAN varchar(20), " +
                        "HARGA double, " +
                        "DISC_PERS double, " +
                        "DISC_PERS2 double, " +
                        "DISC_PERS3 double, " +
                        "DISC_NILAI double, " +
                        "TOTAL_HARGA double, " +
                        "INPUT_DATETIME DATETIME, " +
                        "CATATAN_ITEM varchar(50));");

            } else if (ver == 13) {
                // Version 13 adds the FILL_ columns to T_EceranList. The text ones pass an empty
                // default, so existing rows read NULL in FILL_DATE, FILL_TIME, FILL_PELNAMA and
                // FILL_CATATAN, while FILL_SALES and FILL_PELANG read 0.
                db.execSQL(alterAddColumn("T_EceranList", "FILL_DATE", "varchar(10)", ""));
                db.execSQL(alterAddColumn("T_EceranList", "FILL_TIME", "varchar(10)", ""));
                db.execSQL(alterAddColumn("T_EceranList", "FILL_SALES", "integer", "0"));
                db.execSQL(alterAddColumn("T_EceranList", "FILL_PELANG", "integer", "0"));
                db.execSQL(alterAddColumn("T_EceranList", "FILL_PELNAMA", "varchar(50)", ""));
                db.execSQL(alterAddColumn("T_EceranList", "FILL_CATATAN", "varchar(100)", ""));

            } else if (ver == 14) {
                // Version 14 creates T_Divisi with a plain create, so the step fails if the table
                // already exists. The layout matches onCreate and createGudangDivisiTables.
                db.execSQL("create table T_Divisi" +
                        "(_ID integer, " +
                        "NAMA_DIVISI varchar(30) );");

                // Existing sales orders get 0 in ID_DIVISI. A version 1 database got both
                // columns from the version 2 rebuild already.
                if (oldVersion >= 2) {
                    // With oldVersion 13 these run as "alter table T_SalesOrder add column
                    // ID_DIVISI integer default 0" and "alter table T_SalesOrder add column
                    // NAMA_DIVISI varchar(50)". With oldVersion 1 both are skipped.
                    db.execSQL(alterAddColumn("T_SalesOrder", "ID_DIVISI", "integer", "0"));
                    db.execSQL(alterAddColumn("T_SalesOrder", "NAMA_DIVISI", "varchar(50)", ""));
                }

                // T_TempSalesOrderD also gains ID_DIVISI and NAMA_DIVISI. These two statements
                // have no oldVersion test, so they run on every upgrade that passes version 14,
                // and existing rows read 0 and NULL.
                db.execSQL(alterAddColumn("T_TempSalesOrderD", "ID_DIVISI", "integer", "0"));
                db.execSQL(alterAddColumn("T_TempSalesOrderD", "NAMA_DIVISI", "varchar(50)", ""));
            }
		}
	}
}
