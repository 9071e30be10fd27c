// Stand-in for the chat SDK (com.easemob.chat.EMChat): holds the application context the in-memory
// chat uses for its broadcasts, and the debug switch.
package com.easemob.chat;

import android.content.Context;

import com.easemob.util.EMLog;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private Context appContext = null;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    Context getAppContext() {
        return appContext;
    }

    public void setDebugMode(boolean debugMode) {
        EMLog.setDebugMode(debugMode);
    }
}
