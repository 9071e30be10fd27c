package com.mivenia.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivenia.myproject.app.AppUtil;

/**
 * 应用程序设置工具类，帮助读写系统设置等
 */
public class AppConfiguration {

    /**
     * 系统默认的设置对象
     */
    private static AppConfiguration sysConfig = null;

    /**
     * 获取系统默认设置对象
     *
     * @return 系统默认设置对象
     */
    public static AppConfiguration getSysConfiguration() {
        // Lazily created on first call with no locking, so it is meant for one thread; two threads
        // racing here could each build an instance, though both read the same "system" preferences
        // file.
        if (sysConfig == null) {
            sysConfig = new AppConfiguration(AppUtil.ApplicationContext(), "system");
        }
        return sysConfig;
    }

    /**
     * Android系统设置工具类
     */
    private SharedPreferences mPreferences = null;

    /**
     * 设置的名字
     */
    private String mName = null;

    /**
     * Constructor
     *
     * @param context Context, must not null.
     * @param name    The configruation's name, must not null.
     */
    public AppConfiguration(Context context, String name) {
        // MODE_PRIVATE keeps the preferences file readable only by this app; the same name always
        // maps to the same backing file.
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        mName = name;
    }

    /**
     * 设置属性
     *
     * @param key   The key, the same as the properties.
     * @param value The value, the same as the properties.
     */
    public void setConfig(String key, String value) {
        // commit() writes synchronously and blocks the caller until the value reaches disk, so
        // avoid calling it in tight loops on the UI thread.
        mPreferences.edit().putString(key, value).commit();
    }

    /**
     * 获取属性配置
     *
     * @param key          The key, the same as the properties.
     * @param defaultValue The default value, the same as the properties.
     * @return The properties' value.
     */
    public String getConfig(String key, String defaultValue) {
        // The contains() check returns defaultValue for absent keys; a stored value of another
        // type still makes getString throw ClassCastException.
        if (mPreferences.contains(key)) {
            return mPreferences.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }
}
