/*
 * Static helpers with no shared state. Two of them write into a ContentValues row while reading
 * strings from a JsonHolder's JSON object. Others read numbers from EditText text or cursor
 * columns, and the rest join strings or add to a caller's StringBuilder, list, map or database.
 * Methods that take a builder, list or map change the caller's object in place. Append methods
 * that return a string give back the builder's whole contents, not just the part they added.
 */
package app.data;

import a.n.c.p;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.database.NumberUtil;
import app.pin.JsonHolder;

import welneza.android.GFMain;
import welneza.android.GF_Search_Item;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class DataHelper {
    /**
     * Stores value in cv but returns a number read from jsonKey, so the stored and returned
     * numbers can differ. A JSONException is swallowed and leaves jsonVal as the empty string. The
     * cast truncates toward zero, so "12.7" gives 12 and "-3.9" gives -3.
     */
    public static Integer putIntAndParseJson(ContentValues cv, String colName, Integer value, JsonHolder jsonHolder, String jsonKey){
        cv.put(colName, value);
        String jsonVal = "";
        if(jsonHolder.json != null){
            try {
                jsonVal = jsonHolder.json.getString(jsonKey);
            } catch (JSONException e) {
            }
        }
        // With no JSON, a missing key or a null value (no number yet), the number is 0
        return (int) NumberUtil.parseDouble(jsonVal);
    }

    /**
     * Does two independent lookups on the same JSON object: jsonKey feeds cv under putKey, and
     * jsonGetKey supplies the return value. Each failed lookup yields an empty string, so with no
     * JSON object cv receives "" and the method returns "".
     */
    public static String putJsonStringAndGet(JsonHolder jsonHolder, String jsonKey, ContentValues cv, String putKey, String jsonGetKey){
        String jsonVal = "";
        if(jsonHolder.json != null){
            try {
                jsonVal = jsonHolder.json.getString(jsonKey);
            } catch (JSONException e) {
            }
        }
        cv.put(putKey, jsonVal);
        String jsonGetRaw = "";
        if(jsonHolder.json != null){
            try {
                jsonGetRaw = jsonHolder.json.getString(jsonGetKey);
            } catch (JSONException e) {
            }
        }
        return jsonGetRaw;
    }

    public static double parseEditDouble(EditText editText) {
        return NumberUtil.parseDouble(editText.getText().toString());
    }

    /**
     * Reads from the cursor's current row, so the cursor must already be moved onto a row. The
     * primitive result is boxed and is never null.
     */
    public static Double getCursorDouble(Cursor cursor, String columnName) {
        return cursor.getDouble(cursor.getColumnIndex(columnName));
    }

    /**
     * Appends to strBld in place. For example, a builder holding "ab" plus "c" from source returns
     * "abc", and the builder keeps "abc".
     */
    public static String appendTextSource(p source, StringBuilder strBld) {
        strBld.append(source.i());
        return strBld.toString();
    }

    /**
     * For example, a holding "x", a resource string "Total" and b ":" give "xTotal:".
     */
    public static String appendResourceString(GFMain context, int id, StringBuilder a, String b) {
        a.append(context.getResources().getString(id));
        a.append(b);
        return a.toString();
    }

    public static String concatWithInt(String a, int b) {
        return a + b;
    }

    /**
     * Joins f through String.valueOf, so a null fragment adds the text "null".
     */
    public static String concatWithFragment(String a, Fragment f, String b) {
        return a + f + b;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendTwo(StringBuilder a, String b, String c) {
        a.append(b);
        a.append(c);
        return a.toString();
    }

    public static String appendParserPosition(XmlPullParser parser, StringBuilder strBld, String b) {
        strBld.append(parser.getPositionDescription());
        strBld.append(b);
        return strBld.toString();
    }

    public static StringBuilder newStringBuilder(String initial) {
        return new StringBuilder().append(initial);
    }

    /**
     * Adds one entry to each list, so a and b stay the same length only if they start equal.
     */
    public static void addResourceString(Resources res, int id, ArrayList<String> a, ArrayList<String> b, String addVal) {
        a.add(res.getString(id));
        b.add(addVal);
    }

    /**
     * A later call with the same key overwrites the value stored earlier.
     */
    public static void putCursorString(Cursor cursor, String columnName, HashMap<String, String> map, String key) {
        String val = cursor.getString(cursor.getColumnIndex(columnName));
        map.put(key, val);
    }

    /**
     * Runs the four statements in argument order, and if one throws, the later ones never run.
     * This method opens no transaction itself, so the statements already run stay applied unless
     * the caller wrapped the call in one.
     */
    public static void execSqlAll(SQLiteDatabase db, String a, String b, String c, String d) {
        db.execSQL(a);
        db.execSQL(b);
        db.execSQL(c);
        db.execSQL(d);
    }

    public static void appendFour(StringBuilder strBld, String a, String b, String c, String d) {
        strBld.append(a);
        strBld.append(b);
        strBld.append(c);
        strBld.append(d);
    }

    public static void addItemNames(ArrayList<String> items, String itemA, GF_Search_Item parent, int id, ArrayList<String> names) {
        items.add(itemA);
        names.add(parent.getResources().getString(id));
    }

    // Copy of parseEditDouble but with Double instead of double
    public static Double parseEditDoubleBoxed(EditText editText) {
        // The parsed primitive is boxed, so the result is never null.
        return NumberUtil.parseDouble(editText.getText().toString());
    }

    public static StringBuilder newStringBuilderPair(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * trim removes leading and trailing characters at or below space, so "  12 " becomes "12".
     */
    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
