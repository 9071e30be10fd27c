/*
 * Reads and writes values in org.json objects and arrays and returns a fixed default instead of
 * failing on null input, missing keys or bad indexes. Keys can be given as text or as an Android
 * string resource ID, which getKey turns into key text before the text-keyed methods run. Setters
 * create the object when it is null and return it. The array variants pick an element by index and
 * then reuse the object-level getters and setters on it.
 */
package com.mivenia.http.utils;

import com.mivenia.myproject.app.AppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    private static JSONUtil util = null;

    /**
     * Creates the single instance on the first call. The constructor is private, so this is the
     * only way to get an instance.
     */
    public static JSONUtil instance() {
        if (util == null) util = new JSONUtil();
        return util;
    }

    /**
     * Builds the resource name key_<res>, looks up its ID in the app package and passes that ID to
     * StringUtil.ObtainValue. getIdentifier gives 0 when no such string resource exists.
     */
    public String getKey(String res) {
    	return StringUtil.ObtainValue(
    		AppUtil.ApplicationContext().getResources()
    			.getIdentifier(String.format("key_%s", res), "string", AppUtil.ApplicationContext().getPackageName()));
    }
    
    public String getKey(int res) {
    	return StringUtil.ObtainValue(res);
    }

    /*** 	private constructor  ***/
    private JSONUtil() {}

    /**
     * args[0] json object (NOTE: may be null) <br>
     * args[1] key (NOTE: may be null)
     */
    public int getInt(JSONObject json, String key) throws JSONException {
        // A null input or an absent key gives 0 rather than an exception, so {"a":1} with key "b"
        // gives 0. A present value that cannot be read as an int still throws JSONException.
        return json == null || key == null || !json.has(key) ? 0 : json.getInt(key);
    }
    
    public long getLong(JSONObject json, String key) throws JSONException {
        return json == null || key == null || !json.has(key) ? 0 : json.getLong(key);
    }
    
    public boolean getBoolean(JSONObject json, String key) throws JSONException {
        return json == null || key == null || !json.has(key) ? false : json.getBoolean(key);
    }

    public String getString(JSONObject json, String key) throws JSONException {
        // Missing data gives an empty string, not null, so an absent key looks the same as an
        // empty value.
        return json == null || key == null || !json.has(key) ? "" : json.getString(key);
    }
    
    public JSONArray getArray(JSONObject json, String key) throws JSONException {
        // Array and object getters default to null, so their results must be checked before use.
        return json == null || key == null || !json.has(key) ? null : json.getJSONArray(key);
    }
    
    public JSONObject getJSONObject(JSONObject json, String key) throws JSONException {
        return json == null || key == null || !json.has(key) ? null : json.getJSONObject(key);
    }
    
    public int getInt(JSONObject json, int resid) throws JSONException {
        // The resource-ID overloads only turn the ID into key text and delegate, so they share the
        // defaults above.
        return getInt(json, getKey(resid));
    }
    
    public long getLong(JSONObject json, int resid) throws JSONException {
        return getLong(json, getKey(resid));
    }
    
    public boolean getBoolean(JSONObject json, int resid) throws JSONException {
        return getBoolean(json, getKey(resid));
    }

    public String getString(JSONObject json, int resid) throws JSONException {
        return getString(json, getKey(resid));
    }
    
    public JSONArray getArray(JSONObject json, int resid) throws JSONException {
        return getArray(json, getKey(resid));
    }
    
    public JSONObject getJSONObject(JSONObject json, int resid) throws JSONException {
        return getJSONObject(json, getKey(resid));
    }
    
    public JSONObject setBooleanForKey(JSONObject json, int resid, boolean value) throws JSONException {
        // A null key leaves everything untouched. Otherwise a null json is replaced by a new
        // object, so callers must keep the returned reference.
        String key = getKey(resid);
        if (key != null) {
            if (json == null) json = new JSONObject();
            json.put(key, value);
        }
        return json;
    }
    
    public JSONObject setIntForKey(JSONObject json, int resid, int value) throws JSONException {
        String key = getKey(resid);
        if (key != null) {
            if (json == null) json = new JSONObject();
            json.put(key, value);
        }
        return json;
    }
    
    public JSONObject setLongForKey(JSONObject json, int resid, long value) throws JSONException {
        String key = getKey(resid);
        if (key != null) {
            if (json == null) json = new JSONObject();
            json.put(key, value);
        }
        return json;
    }

    public JSONObject setStringForKey(JSONObject json, int resid, String value) throws JSONException {
        String key = getKey(resid);
        if (key != null) {
            if (json == null) json = new JSONObject();
            json.put(key, value);
        }
        return json;
    }
    
    public JSONObject getObjectFromArray(JSONArray array, int index) throws JSONException {
        // A negative or too-large index gives null instead of throwing. An element that is not an
        // object still throws JSONException.
        JSONObject res = array == null || index < 0 || index >= array.length() ? null : array.getJSONObject(index);
        return res;
    }
    
    public boolean getBooleanFromArray(JSONArray array, int index, int key) throws JSONException {
        return array == null || index < 0 || index >= array.length() ? false : getBoolean(array.getJSONObject(index), key);
    }
    
    public int getIntFromArray(JSONArray array, int index, int key) throws JSONException {
        return array == null || index < 0 || index >= array.length() ? 0 : getInt(array.getJSONObject(index), key);
    }
    
    public long getLongFromArray(JSONArray array, int index, int key) throws JSONException {
        return array == null || index < 0 || index >= array.length() ? 0 : getLong(array.getJSONObject(index), key);
    }
    
    public String getStringFromArray(JSONArray array, int index, int key) throws JSONException {
        // An out-of-range index returns null here, while a missing key in a valid element returns
        // an empty string through getString.
        return array == null || index < 0 || index >= array.length() ? null : getString(array.getJSONObject(index), key);
    }
    
    public JSONObject setIntIntoArray(JSONArray array, int index, int key, int value) throws JSONException {
        JSONObject res = null;
        // Only an existing object element is changed, and it is changed in place. The array never
        // grows, and null is returned when the index is out of range.
        res = getObjectFromArray(array, index);
        if (res != null) {
            setIntForKey(res, key, value);
        }
        return res;
    }
    
    public JSONObject setLongIntoArray(JSONArray array, int index, int key, long value) throws JSONException {
        JSONObject res = null;
        res = getObjectFromArray(array, index);
        if (res != null) {
            setLongForKey(res, key, value);
        }
        return res;
    }
    
    public JSONObject setBooleanIntoArray(JSONArray array, int index, int key, boolean value) throws JSONException {
        JSONObject res = null;
        res = getObjectFromArray(array, index);
        if (res != null) {
            setBooleanForKey(res, key, value);
        }
        return res;
    }
    
    public JSONObject setStringIntoArray(JSONArray array, int index, int key, String value) throws JSONException {
        JSONObject res = null;
        res = getObjectFromArray(array, index);
        if (res != null) {
            setStringForKey(res, key, value);
        }
        return res;
    }

}
