/*
 * Wraps a possibly null JSONArray so that callers get a size of 0 and a default holder instead of
 * an exception when the array is absent.
 */
package app.pin;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayWrapper {
    public JSONArray array;

    public int size(){
        return (array!=null) ? array.length() : 0;
    }

    public JsonHolder getObjectAt(int i){
        JsonHolder j = new JsonHolder("");
        try{
            // The holder's json is replaced only when the array exists and index i holds an
            // object.
            if(array!=null) j.json = array.getJSONObject(i);
        }catch (JSONException e){}
        return j;
    }

}
