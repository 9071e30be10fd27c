// Stand-in for the push SDK (com.baidu.android.pushservice.PushManager). There is no push server:
// startWork binds at once and stopWork unbinds, each answering with a RECEIVE broadcast to this
// app's package that PushMessageReceiver turns into onBind / onUnbind. The channel id and user id
// are made once per install and kept in the "pushservice" preferences with the working flag.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PushManager {

    static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String ACTION_NOTIFICATION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";

    static final String EXTRA_METHOD = "method";
    static final String EXTRA_ERROR_CODE = "error_code";
    static final String EXTRA_APP_ID = "app_id";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_REQUEST_ID = "request_id";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_DESCRIPTION = "description";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_SUCCESS_TAGS = "success_tags";
    static final String EXTRA_FAIL_TAGS = "fail_tags";
    static final String EXTRA_TAGS = "tags";

    static final String METHOD_BIND = "bind";
    static final String METHOD_UNBIND = "unbind";
    static final String METHOD_NOTIFICATION_ARRIVED = "notification_arrived";
    static final String METHOD_SET_TAGS = "set_tags";
    static final String METHOD_DEL_TAGS = "del_tags";
    static final String METHOD_LIST_TAGS = "list_tags";

    private static final int ERROR_NO_API_KEY = 30601;
    private static final String PREFS = "pushservice";
    private static final Random random = new Random();
    private static final Map<Integer, CustomPushNotificationBuilder> builders =
            new HashMap<Integer, CustomPushNotificationBuilder>();

    /**
     * loginType is ignored here and any non-empty apiKey succeeds. The SDK uses the login type to
     * decide how the key is read, and its server can reject a bad key.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Intent intent = receiveIntent(context, METHOD_BIND);
        if (apiKey == null || apiKey.length() == 0) {
            intent.putExtra(EXTRA_ERROR_CODE, ERROR_NO_API_KEY);
        } else {
            String channelId = prefs.getString("channel_id", null);
            String userId = prefs.getString("user_id", null);
            if (channelId == null) {
                channelId = String.valueOf(1000000000000000000L + (random.nextLong() & 0x7ffffffffffffffL));
                userId = String.valueOf(100000000000000000L + (random.nextLong() & 0xffffffffffffffL));
                prefs.edit().putString("channel_id", channelId).putString("user_id", userId).apply();
            }
            prefs.edit().putBoolean("working", true).apply();
            intent.putExtra(EXTRA_ERROR_CODE, 0);
            intent.putExtra(EXTRA_APP_ID, apiKey);
            intent.putExtra(EXTRA_USER_ID, userId);
            intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        }
        context.sendBroadcast(intent);
    }

    public static void stopWork(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("working", false).apply();
        Intent intent = receiveIntent(context, METHOD_UNBIND);
        intent.putExtra(EXTRA_ERROR_CODE, 0);
        context.sendBroadcast(intent);
    }

    /**
     * The builder is only stored and never read, so no notification is built from it. The SDK lays
     * out its notifications with the builder registered under that id.
     */
    public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
        synchronized (builders) {
            builders.put(id, builder);
        }
    }

    /**
     * Test-facing: whether push is bound (startWork succeeded and stopWork has not run since).
     */
    public static boolean isWorking(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("working", false);
    }

    /**
     * Test-facing: the user taps a notification that the push service showed for this app; the
     * app's receiver gets onNotificationClicked.
     */
    public static void clickNotification(Context context, String title, String description, String customContent) {
        Intent intent = new Intent(ACTION_NOTIFICATION_CLICK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        intent.putExtra(EXTRA_CUSTOM_CONTENT, customContent);
        context.sendBroadcast(intent);
    }

    private static Intent receiveIntent(Context context, String method) {
        Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_METHOD, method);
        intent.putExtra(EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()));
        return intent;
    }
}
