/*
 * Wraps a JSONObject parsed from text so that reads never throw. A null or unparseable input
 * leaves json null, which isValid reports. Every getter returns a default on a missing key, wrong
 * type or null json: 0 for numbers, an empty string, or an array wrapper with size 0.
 */
package app.pin;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHolder {
    public JSONObject json;

    public JsonHolder(String data){
        try{
            // A JSONException here is swallowed, so the object is still built with json null.
            if(data!=null) json = new JSONObject(data);
        }catch (JSONException e){}
    }

    public double getDouble(String key){
        double res = 0;
        try{
            if(json!=null) res = json.getDouble(key);
        }catch (JSONException e){}
        return res;
    }

    public boolean isValid(){
        return (json!=null);
    }

    public int  getInt(String key){
        int res = 0;
        try{
            if(json!=null) res = json.getInt(key);
        }catch (JSONException e){}
        return res;
    }

    public JsonArrayWrapper getArray(String key){
        JsonArrayWrapper j = new JsonArrayWrapper();
        try{
            if(json!=null) j.array = json.getJSONArray(key);
        }catch (JSONException e){}
        return j;
    }

    public String getString(String key){
        String res = "";
        try{
            if(json!=null) res = json.getString(key);
        }catch (JSONException e){}
        return res;
    }

}
