package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Stand-in for the shop's server, which can't be had. The app reaches it at http://<location>/: the
 * PHP scripts under /androidphp/ (login, version, admin-PIN and date checks, the lists of the data
 * import, the sales order, taking order and stock-opname uploads, their reports, the remaining stock
 * and the confirmation notices), the item pictures under /gambar/ and the web pages /index.php and
 * /konfirmasi.php. It listens on 127.0.0.1, serves the seed data in stubs/server/seed (shop.json and
 * the pictures in gambar/) and keeps what is posted to it in memory. Tests and the start command run
 * it; the app never does.
 *
 * Seed items are short: Grp holds the group 1/2/3 IDs, Sat the units as [name, number of the first
 * (smallest) unit], Harga the selling tiers and Beli/Min the purchase and minimum price as
 * [value, per, unit position], Stok the stock per warehouse (Nilai 1, 2, ...) in the smallest unit.
 */
public final class ShopServer {

    static final String SEED = "stubs/server/seed";
    static final String LOGIN_FAILED = "Login gagal: user atau password salah";
    /** Scripts that take login_user/login_pass and answer a wrong login with LOGIN_FAILED, a line that is not JSON. */
    static final Set<String> LISTS = new LinkedHashSet<>(Arrays.asList("getkontro.php", "getinit.php",
            "gettofastkey.php", "getlistdivisi.php", "getlistmauang.php", "getlistecrlstgroup.php",
            "getlistecrlstgroup2.php", "getlistecrlst.php", "getlistgrpstk.php", "getlistgrpst2.php",
            "getlistgrpst3.php", "getlistitem.php", "getlistitemtakingorder.php", "getlistgambar.php",
            "getlistpelang.php", "konfirmasinotifget.php"));
    static final String[] KONFIRMASI = {"DCNHUT", "DCNPIU", "DEPPEM", "DEPPEN", "INVPEN", "KASKLR", "KASMSK",
            "KL2STK", "KLRSTK", "LPEMMA", "LPENMA", "PEMBEL", "PENJUA", "PURCOR", "PURREQ", "QUOTAT", "RETPEM",
            "RETPEN", "SALORD", "TAGHUT", "TAGPIU", "TRMSTK"};

    private final HttpServer http;
    private final File pictures = new File(SEED, "gambar");
    private final JSONObject seed;
    private final Map<Integer, JSONObject> items = new TreeMap<>();
    private final List<JSONObject> salesOrders = new ArrayList<>();
    private final List<JSONObject> takingOrders = new ArrayList<>();
    private final List<JSONObject> stockOpnames = new ArrayList<>();
    private final Set<String> pending = new LinkedHashSet<>();

    /** Starts the server on 127.0.0.1 at the given port (0 takes a free one). */
    public static ShopServer start(int port) throws IOException {
        try {
            return new ShopServer(port);
        } catch (JSONException e) {
            throw new IOException("bad seed " + SEED + "/shop.json", e);
        }
    }

    private ShopServer(int port) throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(new File(SEED, "shop.json").toPath()), StandardCharsets.UTF_8));
        for (String list : new String[]{"ecrGroup1", "ecrGroup2", "grpStk1", "grpStk2", "grpStk3"}) {
            JSONArray a = seed.getJSONArray(list);
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                o.put("Picture", o.optString("Picture")).put("PictureExist", pictureExists(o.optString("Picture")));
            }
        }
        JSONArray lists = seed.getJSONArray("ecrList");
        for (int i = 0; i < lists.length(); i++)
            fill(lists.getJSONObject(i), "", "", 0, "");
        JSONArray a = seed.getJSONArray("items");
        for (int i = 0; i < a.length(); i++) {
            JSONObject item = item(a.getJSONObject(i));
            items.put(item.getInt("ID"), item);
        }
        JSONArray k = seed.getJSONArray("konfirmasi");
        for (int i = 0; i < k.length(); i++)
            pending.add(k.getString(i));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The sales orders held, as salesorderget.php lists them. */
    public synchronized List<JSONObject> salesOrders() {
        return new ArrayList<>(salesOrders);
    }

    /** The taking orders held, as takingorderget.php lists them. */
    public synchronized List<JSONObject> takingOrders() {
        return new ArrayList<>(takingOrders);
    }

    /** The stock-opname sheets held: ID, No, Gudang, Penanggung, Catatan, InputBy, InputDateTime, Detail. */
    public synchronized List<JSONObject> stockOpnames() {
        return new ArrayList<>(stockOpnames);
    }

    /** Adds a pending confirmation of one kind (e.g. "SALORD") for konfirmasinotifget.php to report. */
    public synchronized void addKonfirmasi(String kind) {
        pending.add(kind);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Object reply;
            synchronized (this) {
                reply = route(ex.getRequestURI().getPath(), params(ex));
            }
            int status = reply == null ? 404 : 200;
            String type = reply instanceof JSONObject ? "application/json" : "text/html";
            byte[] body;
            if (reply instanceof byte[]) {
                body = (byte[]) reply;
                type = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                body = (reply == null ? "Object not found!" : reply.toString()).getBytes(StandardCharsets.UTF_8);
                type += "; charset=UTF-8";
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        } catch (JSONException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The form fields of the query and the urlencoded body; a repeated name keeps its last value. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Charset charset = StandardCharsets.UTF_8;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.toLowerCase(Locale.ROOT).indexOf("charset=");
        if (at >= 0)
            charset = Charset.forName(type.substring(at + 8).split(";")[0].replace("\"", "").trim());
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> p = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
        return p;
    }

    private Object route(String path, Map<String, String> p) throws IOException, JSONException {
        if (path.startsWith("/gambar/"))
            return picture(path.substring(8));
        if (path.equals("/index.php") || path.equals("/konfirmasi.php"))
            return page(p, path.equals("/konfirmasi.php"));
        if (!path.startsWith("/androidphp/"))
            return null;
        String script = path.substring(12);
        switch (script) {
            case "getversionwebakses.php":
                return String.valueOf(seed.getInt("webAksesVersion"));
            case "cekversiandroid.php":
                return number(p.get("value")) >= seed.getInt("minAndroidVersion") ? "1" : "0";
            case "gettanggal.php":
                return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            case "cekpinadmin.php":
                return seed.getString("adminPin").equals(p.get("value")) ? "1" : "0";
            case "salesorderget.php":
                return rows(salesOrders, p);
            case "takingorderget.php":
                return rows(takingOrders, p);
        }
        JSONObject kontro = seed.getJSONObject("kontro");
        boolean login = login(p.get("login_user"), p.get("login_pass"));
        switch (script) {
            case "getlogin.php":
                return new JSONObject().put("DataID", kontro.getString("DataID")).put("IsUserValid", login ? 1 : 0);
            case "salesordersimpan.php":
                return login ? saveOrder(salesOrders, p, false) : error("Login", 1, LOGIN_FAILED);
            case "takingordersimpan.php":
                return login ? saveOrder(takingOrders, p, true) : error("Login", 1, LOGIN_FAILED);
            case "stockopnamesimpan.php":
                return login ? saveStockOpname(p) : error("Login", 1, LOGIN_FAILED);
            case "getsisastockso.php":
                return login ? remainingStock(p) : error("Login", 1, LOGIN_FAILED);
        }
        if (!LISTS.contains(script))
            return null;
        if (!login)
            return LOGIN_FAILED;
        switch (script) {
            case "getkontro.php":
                JSONObject reply = new JSONObject(kontro.toString());
                JSONArray gudang = seed.getJSONArray("gudang");
                return reply.put("UserName", p.get("login_user")).put("IsUserValid", 1)
                        .put("TotalGudang", gudang.length()).put("Gudang", gudang);
            case "getinit.php":
                return seed.getJSONObject("init");
            case "gettofastkey.php":
                return seed.getString("fastKeys");
            case "getlistdivisi.php":
                return records(seed.getJSONArray("divisi"));
            case "getlistmauang.php":
                return records(seed.getJSONArray("mataUang"));
            case "getlistecrlstgroup.php":
                return records(seed.getJSONArray("ecrGroup1"));
            case "getlistecrlstgroup2.php":
                return records(seed.getJSONArray("ecrGroup2"));
            case "getlistecrlst.php":
                return records(seed.getJSONArray("ecrList"));
            case "getlistgrpstk.php":
                return records(seed.getJSONArray("grpStk1"));
            case "getlistgrpst2.php":
                return records(seed.getJSONArray("grpStk2"));
            case "getlistgrpst3.php":
                return records(seed.getJSONArray("grpStk3"));
            case "getlistpelang.php":
                return records(seed.getJSONArray("pelanggan"));
            case "getlistgambar.php":
                String[] names = pictures.list();
                Arrays.sort(names);
                return new JSONObject().put("total", names.length).put("gambar", new JSONArray(Arrays.asList(names)));
            case "konfirmasinotifget.php":
                JSONObject flags = new JSONObject();
                for (String kind : KONFIRMASI)
                    flags.put(kind, pending.contains(kind) ? 1 : 0);
                return flags;
            default: // getlistitem.php, getlistitemtakingorder.php
                return itemPage(p);
        }
    }

    private boolean login(String user, String pass) throws JSONException {
        JSONObject u = seed.getJSONObject("user");
        return u.getString("name").equals(user) && u.getString("pass").equals(pass);
    }

    private byte[] picture(String name) throws IOException {
        File f = new File(pictures, name);
        if (!f.isFile() || !f.getCanonicalFile().getParentFile().equals(pictures.getCanonicalFile()))
            return null;
        return Files.readAllBytes(f.toPath());
    }

    private int pictureExists(String name) {
        return !name.isEmpty() && new File(pictures, name).isFile() ? 1 : 0;
    }

    /** The web pages: the posted user and pass are checked, and konfirmasi.php lists what is pending. */
    private String page(Map<String, String> p, boolean konfirmasi) throws JSONException {
        String user = p.containsKey("user") ? p.get("user") : "";
        StringBuilder html = new StringBuilder("<html><head><title>")
                .append(konfirmasi ? "Konfirmasi" : "Web Akses").append("</title></head><body><h3>")
                .append(seed.getJSONObject("kontro").getString("CompSing")).append("</h3>");
        if (!login(user, p.get("pass")))
            return html.append("<p>").append(LOGIN_FAILED).append("</p></body></html>").toString();
        html.append("<p>Login diterima: ").append(user.replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
        if (konfirmasi) {
            html.append("<p>Menunggu konfirmasi: ").append(pending.size()).append("</p><ul>");
            for (String kind : pending)
                html.append("<li>").append(kind).append("</li>");
            html.append("</ul>");
        }
        return html.append("</body></html>").toString();
    }

    private static JSONObject records(JSONArray a) throws JSONException {
        return new JSONObject().put("TotalRecords", a.length()).put("Records", a);
    }

    /** One page of items: after lastrec (an item ID) when it is given, else by page number. */
    private JSONObject itemPage(Map<String, String> p) throws JSONException {
        int size = seed.getInt("itemsPerPage"), page = Math.max(1, (int) number(p.get("page")));
        int after = (int) number(p.get("lastrec")), skip = after > 0 ? 0 : (page - 1) * size, last = 0;
        JSONArray records = new JSONArray();
        for (JSONObject item : items.values()) {
            if (item.getInt("ID") <= after || skip-- > 0)
                continue;
            if (records.length() == size)
                break;
            records.put(item);
            last = item.getInt("ID");
        }
        return new JSONObject().put("TotalRecords", items.size()).put("TotalPages", (items.size() + size - 1) / size)
                .put("LastRec", last).put("Records", records);
    }

    /** Sales orders (salesordersimpan.php) and taking orders (takingordersimpan.php): all lines are checked first. */
    private JSONObject saveOrder(List<JSONObject> held, Map<String, String> p, boolean taking) throws JSONException {
        int lines = (int) number(p.get("totalitem"));
        int pelanggan = (int) number(p.get("pelangganid")), ecerList = (int) number(p.get("eceranlist"));
        if (lines <= 0)
            return error("Header", 2, "Tidak ada item");
        if (!taking && pelanggan > 0 && find(seed.getJSONArray("pelanggan"), "ID", pelanggan) == null)
            return error("Header", 2, "Pelanggan " + pelanggan + " tidak ada");
        JSONObject list = find(seed.getJSONArray("ecrList"), "ID", ecerList);
        if (taking && ecerList > 0 && list == null)
            return error("Header", 2, "Eceran list " + ecerList + " tidak ada");
        String bonus = taking ? "bonus" : "bonjml", bonusUnit = taking ? "bonussatuan" : "bonsat";
        JSONArray detail = new JSONArray();
        for (int i = 1; i <= lines; i++) {
            String refused = refuse(p, i, true, "jumlah", "satuan", bonus, bonusUnit);
            if (refused != null)
                return error("Detail", 2, refused);
            JSONObject line = new JSONObject().put("StockID", (int) number(p.get("itemid" + i)))
                    .put("Jumlah", number(p.get("jumlah" + i))).put("Satuan", (int) number(p.get("satuan" + i)))
                    .put("BonJumlah", number(p.get(bonus + i))).put("BonSatuan", (int) number(p.get(bonusUnit + i)))
                    .put("Catatan", text(p.get("catatan" + i)));
            if (taking)
                line.put("Siap", 0).put("Antar", 0);
            else
                line.put("Harga", number(p.get("harga" + i))).put("Disc_Nilai", number(p.get("discnilai" + i)))
                        .put("Disc_Pers", number(p.get("discpers" + i))).put("Disc_Pers2", number(p.get("discpers2_" + i)))
                        .put("Disc_Pers3", number(p.get("discpers3_" + i)));
            detail.put(line);
        }
        Date now = new Date();
        int id = held.size() + 1;
        JSONObject order = new JSONObject().put(taking ? "TakingOrderID" : "SalesOrderID", id).put("No", 1000 + id);
        if (taking) {
            order.put("EcrLstID", ecerList);
            if (list != null)
                fill(list, format("yyyy-MM-dd", now), format("HH:mm", now),
                        seed.getJSONObject("kontro").getInt("UserSales"), text(p.get("catatan")));
        } else {
            order.put("MaUang", (int) number(p.get("mauang"))).put("PelangganID", pelanggan)
                    .put("DivisiID", (int) number(p.get("divisiid"))).put("PO", text(p.get("po")));
        }
        order.put("Catatan", text(p.get("catatan"))).put("InputBy", p.get("login_user"))
                .put("InputDateTime", format("yyyy-MM-dd HH:mm:ss", now)).put("Detail", detail);
        held.add(order);
        return saved(id, 1000 + id, now, (taking ? "Taking Order" : "Sales Order") + " No.&nbsp;" + (1000 + id) + " tersimpan");
    }

    /** One page (at most 100 lines) of a stock-opname sheet; id 0 opens a new sheet, else the lines join sheet id. */
    private JSONObject saveStockOpname(Map<String, String> p) throws JSONException {
        int gudang = (int) number(p.get("gudang")), id = (int) number(p.get("id")), lines = (int) number(p.get("totalitem"));
        if (find(seed.getJSONArray("gudang"), "Nilai", gudang) == null)
            return error("Header", 2, "Gudang " + gudang + " tidak ada");
        JSONObject sheet = id > 0 && id <= stockOpnames.size() ? stockOpnames.get(id - 1) : null;
        if (id > 0 && sheet == null)
            return error("Header", 2, "Stock opname " + id + " tidak ada");
        JSONArray detail = new JSONArray();
        for (int i = 1; i <= lines; i++) {
            String refused = refuse(p, i, false, "sisa1", "satuan1", "sisa2", "satuan2");
            if (refused != null)
                return error("Detail", 2, refused);
            detail.put(new JSONObject().put("StockID", (int) number(p.get("itemid" + i)))
                    .put("Sisa1", number(p.get("sisa1" + i))).put("Satuan1", (int) number(p.get("satuan1" + i)))
                    .put("Sisa2", number(p.get("sisa2" + i))).put("Satuan2", (int) number(p.get("satuan2" + i)))
                    .put("Catatan", text(p.get("catatan" + i))));
        }
        Date now = new Date();
        if (sheet == null) {
            id = stockOpnames.size() + 1;
            sheet = new JSONObject().put("ID", id).put("No", 1000 + id).put("Gudang", gudang)
                    .put("Penanggung", text(p.get("penanggung"))).put("Catatan", text(p.get("catatan")))
                    .put("InputBy", p.get("login_user")).put("InputDateTime", format("yyyy-MM-dd HH:mm:ss", now))
                    .put("Detail", new JSONArray());
            stockOpnames.add(sheet);
        }
        for (int i = 0; i < detail.length(); i++)
            sheet.getJSONArray("Detail").put(detail.get(i));
        return saved(id, sheet.getInt("No"), now, "Stock Opname No.&nbsp;" + sheet.getInt("No") + " tersimpan");
    }

    /** Why line i is refused, or null: an unknown item, a negative or (for orders) no quantity, a unit the item lacks. */
    private String refuse(Map<String, String> p, int i, boolean needQuantity, String... quantityUnit) throws JSONException {
        JSONObject item = items.get((int) number(p.get("itemid" + i)));
        if (item == null)
            return "Baris " + i + ": item " + text(p.get("itemid" + i)) + " tidak ada";
        double total = 0;
        for (int q = 0; q < quantityUnit.length; q += 2) {
            double quantity = number(p.get(quantityUnit[q] + i));
            if (quantity < 0)
                return "Baris " + i + ": jumlah salah";
            if (quantity > 0 && factor(item, (int) number(p.get(quantityUnit[q + 1] + i))) <= 0)
                return "Baris " + i + ": satuan " + text(p.get(quantityUnit[q + 1] + i)) + " tidak ada";
            total += quantity;
        }
        return needQuantity && total <= 0 ? "Baris " + i + ": jumlah kosong" : null;
    }

    /** Stock on hand (OH2) and what is left after the sales orders held (SL2), in the item's smallest unit. */
    private JSONObject remainingStock(Map<String, String> p) throws JSONException {
        int id = (int) number(p.get("stock_id"));
        JSONObject item = items.get(id);
        if (item == null)
            return error("Stock", 2, "Item " + id + " tidak ada");
        double onHand = 0, ordered = 0;
        for (int g = 1; g <= 30; g++)
            onHand += item.getDouble(String.format(Locale.ROOT, "Gudang_%02d", g));
        for (JSONObject order : salesOrders) {
            JSONArray detail = order.getJSONArray("Detail");
            for (int i = 0; i < detail.length(); i++) {
                JSONObject line = detail.getJSONObject(i);
                if (line.getInt("StockID") == id)
                    ordered += line.getDouble("Jumlah") * factor(item, line.getInt("Satuan"))
                            + line.getDouble("BonJumlah") * factor(item, line.getInt("BonSatuan"));
            }
        }
        String unit = " " + item.getString("Sat_01");
        return new JSONObject().put("Error", 0).put("OH2", plain(onHand) + unit).put("SL2", plain(onHand - ordered) + unit);
    }

    /** The reports: what is held with an input date within tanggalinput1..2 (yyyy-MM-dd) and, when given, by inputby. */
    private static JSONObject rows(List<JSONObject> held, Map<String, String> p) throws JSONException {
        String from = text(p.get("tanggalinput1")), to = text(p.get("tanggalinput2")), by = text(p.get("inputby"));
        JSONArray rows = new JSONArray();
        for (JSONObject o : held) {
            String day = o.getString("InputDateTime").substring(0, 10);
            if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)
                    && (by.isEmpty() || by.equals(o.getString("InputBy"))))
                rows.put(o);
        }
        return new JSONObject().put("rows", rows);
    }

    private static JSONObject saved(int id, int no, Date now, String text) throws JSONException {
        return new JSONObject().put("State", "OK").put("Error", 0).put("ErrorAddText", "").put("ID", id).put("No", no)
                .put("Tanggal", format("yyyy-MM-dd", now)).put("Pukul", format("HH:mm:ss", now)).put("Text", text);
    }

    private static JSONObject error(String state, int code, String text) throws JSONException {
        return new JSONObject().put("State", state).put("Error", code).put("ErrorAddText", text);
    }

    private static void fill(JSONObject list, String date, String time, int sales, String note) throws JSONException {
        list.put("FillDate", date).put("FillTime", time).put("FillSales", sales).put("FillPelang", 0)
                .put("FillPelNama", "").put("FillCatatan", note);
    }

    /** The full item record that getlistitem.php and getlistitemtakingorder.php send, from a seed item. */
    private JSONObject item(JSONObject s) throws JSONException {
        JSONObject r = new JSONObject().put("ID", s.getInt("ID")).put("Jenis", "0").put("Kode", s.getString("Kode"))
                .put("Nama", s.getString("Nama")).put("Catatan", s.optString("Catatan"))
                .put("Picture", s.optString("Picture")).put("PictureExist", pictureExists(s.optString("Picture")));
        String[] groups = {"GrpStkID", "GroupStk", "grpStk1", "GrpSt2ID", "GroupSt2", "grpStk2", "GrpSt3ID", "GroupSt3", "grpStk3"};
        for (int g = 0; g < 3; g++) {
            JSONObject group = find(seed.getJSONArray(groups[g * 3 + 2]), "ID", s.getJSONArray("Grp").getInt(g));
            r.put(groups[g * 3], group.getInt("ID")).put(groups[g * 3 + 1], group.getString("Nama"));
        }
        for (String key : new String[]{"KodeC2", "KodeC3", "KodeC4", "KodeC5", "Kode2", "NamaEx1", "NamaEx2",
                "ExtInfo1", "ExtInfo2", "ExtInfo3", "Vendor", "SubInfo1", "SubInfo2", "SubInfo3", "SubInfo4"})
            r.put(key, "");
        for (String key : new String[]{"VendorID", "DiscBeliPer", "MinJualJumlah", "Tnp_Harga", "Non_Pajak", "Flx_Harga",
                "Tnp_DisGlb", "Tnp_Adj01", "Tnp_Adj02", "Tnp_Adj03", "Tnp_Adj04", "Tnp_Adj05", "Tnp_Charge",
                "Blh_BwhHbl", "Tnp_SpsDsc", "Non_Bonus", "NotAvailable"})
            r.put(key, "0");
        for (String key : new String[]{"DefaultSatuan", "SatuanEceran", "MinJualSatuan", "MUHargaBeli", "MUHargaJual1",
                "MUHargaJual2", "MUHargaJual3", "MUHargaJual4", "MUHargaJual5", "MUHargaMin"})
            r.put(key, "1");
        JSONArray units = s.getJSONArray("Sat");
        StringBuilder unitList = new StringBuilder();
        for (int u = 1; u <= 10; u++) {
            boolean has = u <= units.length();
            r.put(String.format(Locale.ROOT, "Sat_%02d", u), has ? units.getJSONArray(u - 1).getString(0) : "###");
            r.put(String.format(Locale.ROOT, "Sat_K_%02d", u), has ? units.getJSONArray(u - 1).getInt(1) : 0);
            if (has)
                unitList.append(u > 1 ? ", " : "").append(units.getJSONArray(u - 1).getString(0));
        }
        JSONArray tiers = s.getJSONArray("Harga");
        for (int c = 1; c <= 5; c++) {
            price(r, "HargaJual" + c, c <= tiers.length() ? tiers.getJSONArray(c - 1) : null);
            for (int m = 1; m <= 3; m++)
                r.put("DiscJual" + c + "Per" + m, "0");
        }
        price(r, "HargaBeli", s.getJSONArray("Beli"));
        price(r, "HargaMin", s.getJSONArray("Min"));
        r.put("HargaJual", r.get("HargaJual1")).put("HargaJualNilai", r.get("HargaJual1Nilai"))
                .put("HargaJualPer", r.get("HargaJual1Per")).put("SatuanList", unitList.toString());
        JSONArray stock = s.getJSONArray("Stok");
        for (int g = 1; g <= 30; g++)
            r.put(String.format(Locale.ROOT, "Gudang_%02d", g), g <= stock.length() ? stock.getInt(g - 1) : 0);
        return r;
    }

    /** A price as the item lists send it: its text, value, per, unit position and the two extra values. */
    private static void price(JSONObject r, String key, JSONArray tier) throws JSONException {
        double value = tier == null ? 0 : tier.getDouble(0);
        int per = tier == null ? 1 : tier.getInt(1), unit = tier == null ? 1 : tier.getInt(2);
        String unitName = r.getString(String.format(Locale.ROOT, "Sat_%02d", unit));
        r.put(key, tier == null ? "" : String.format(Locale.forLanguageTag("id"), "%,.0f / ", value)
                + (per == 1 ? "" : per + " ") + unitName);
        r.put(key + "Nilai", value).put(key + "Per", per).put(key + "Sat", unit)
                .put(key + "Ex1Nilai", 0).put(key + "Ex2Nilai", 0);
    }

    /** How many of the smallest unit one unit at position u (1..10) holds; 0 when the item lacks it. */
    private static double factor(JSONObject item, int u) {
        return u < 1 || u > 10 ? 0 : item.optDouble(String.format(Locale.ROOT, "Sat_K_%02d", u), 0);
    }

    private static JSONObject find(JSONArray a, String key, int id) throws JSONException {
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).getInt(key) == id)
                return a.getJSONObject(i);
        return null;
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
