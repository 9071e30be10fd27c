package com.mivenia.common.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 因Android自带的SharedPreferences对象无法满足复杂数据结构的存取工作，故采用Json格式文件的存储方式
 */
public class Configurations {

    private String mPath = null;
    private String mFileName = null;
    private JSONObject mObject = null;

    /**
     * Constructor
     *
     * @param context Context
     * @param path    配置文件所在目录
     * @param name    配置文件名
     */
    public Configurations(Context context, String path, String name) {

        mFileName = name;

        // The file path is path + "/" + name, e.g. "/data/cache" and "a.json" give
        // "/data/cache/a.json".
        mPath = String.format("%s/%s", path, mFileName);
        File file = new File(mPath);
        if (file.exists()) {
            // An empty or unparsable file makes the JSONObject constructor throw; the object then
            // starts empty, as for a new file.
            String content = MFileUtil.getJsonStringFromJsonFile(mPath);
            try {
                mObject = new JSONObject(content);
            } catch (JSONException e) {
                // TODO: Have a better solution.
                e.printStackTrace();
                mObject = new JSONObject();
            }
        } else {
            try {
                // A failed createNewFile is only logged; the object still starts empty and save()
                // may create the file later.
                file.createNewFile();
            } catch (IOException e) {
                // TODO: Have a better solution.
                e.printStackTrace();
            }
            mObject = new JSONObject();
        }
    }

    /**
     * 配置文件存放在应用缓存目录下
     *
     * @param context Context
     * @param name    配置文件名
     */
    public Configurations(Context context, String name) {
        // Defaults to the application cache directory, which the system may clear, so stored
        // values can disappear.
        this(context, context.getApplicationContext().getCacheDir().toString(), name);
    }

    /**
     * 设置属性
     *
     * @param key   The key, the same as the properties.
     * @param value The value, the same as the properties.
     */
    public void setConfiguration(String key, Object value) {
        try {
            // Changes stay in memory only until save() is called.
            mObject.put(key, value);
        } catch (JSONException e) {
            // TODO: Have a better solution.
            e.printStackTrace();
        }
    }

    /**
     * 获取属性配置
     *
     * @param key          The key, the same as the properties.
     * @param defaultValue The default value, the same as the properties.
     * @return The properties' value.
     */
    public Object getConfiguration(String key, Object defaultValue) {

        // A key stored with JSONObject.NULL counts as present and returns that marker, not
        // defaultValue.
        if (mObject.has(key)) {
            try {
                defaultValue = mObject.get(key);
            } catch (JSONException e) {
                // TODO: Have a better solution.
            }
        }
        return defaultValue;
    }

    public void save() {
        // Writing happens on a background thread, so the file may not be updated yet when this
        // returns, and write errors are never reported here.
        MFileUtil.saveStringToFile(mObject.toString(), mPath);
    }
}
