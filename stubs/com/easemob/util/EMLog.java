// Stand-in for the chat SDK's logger (com.easemob.util.EMLog): writes to the Android log while the
// chat debug mode is on.
package com.easemob.util;

import android.util.Log;

public class EMLog {

    private static boolean debugMode = true;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }
}
