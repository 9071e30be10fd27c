// Stand-in for the chat UI kit (com.easemob.easeui.controller.EaseUI): starts the in-memory chat
// with the application context, owns the notifier and tracks which kit activities are in the
// foreground.
package com.easemob.easeui.controller;

import android.app.Activity;
import android.content.Context;

import com.easemob.chat.EMChat;
import com.easemob.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;

public class EaseUI {

    private static final EaseUI instance = new EaseUI();

    private EaseNotifier notifier = null;
    private final List<Activity> activityList = new ArrayList<Activity>();

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return instance;
    }

    /**
     * Returns true once the kit is ready; calling it again keeps the first notifier.
     */
    public synchronized boolean init(Context context) {
        if (context == null) {
            return false;
        }
        EMChat.getInstance().init(context);
        if (notifier == null) {
            notifier = new EaseNotifier(context.getApplicationContext());
        }
        return true;
    }

    public synchronized EaseNotifier getNotifier() {
        return notifier;
    }

    public synchronized boolean hasForegroundActivies() {
        return !activityList.isEmpty();
    }

    public synchronized void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activityList.remove(activity);
    }
}
