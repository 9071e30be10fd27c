/*
 * Central logging switch: Info joins its message parts and sends them to Android's log at the
 * level picked by the identification, but only while the static debug flag is true.
 */
package com.mivenia.common.utils;

import android.util.Log;

import com.mivenia.myproject.app.Constants;

/**
 * 控制总日志输出
 */
public class MLog {

    public enum MIdentification {
        INFO, ERROR, DEBUG
    }

    /**
     * 输出Log的唯一判断标识
     */
    public static boolean debug = Constants.DEBUG;

    private interface MConstants {
        byte INFO = 1;
        byte ERROR = 2;
        byte DEBUG = 3;
    }

    /**
     * Parts are appended without separators, so Info(DEBUG, tag, "count=", 3) logs "count=3".
     */
    public static void Info(MIdentification identification, String tag, Object... messages) {
        if (debug) {
            StringBuilder builder = new StringBuilder();
            for (Object message : messages) {
                builder.append(message);
            }
            switch (identification) {
                case INFO:
                    Log.i(tag, builder.toString());
                    break;
                case DEBUG:
                    Log.d(tag, builder.toString());
                    break;

                case ERROR:
                    Log.e(tag, builder.toString());
                    break;
            }
        }
    }
}
