// Stand-in for the push SDK (com.baidu.android.pushservice.CustomPushNotificationBuilder): holds
// the notification layout, view ids, flags, defaults and icons the app sets for push
// notifications.
package com.baidu.android.pushservice;

/**
 * The values are only stored here; nothing in this stub builds a notification from them.
 */
public class CustomPushNotificationBuilder {

    private int layoutId;
    private int iconId;
    private int titleId;
    private int textId;
    private int notificationFlags;
    private int notificationDefaults;
    private int statusbarIcon;
    private int layoutDrawable;

    public CustomPushNotificationBuilder(int layoutId, int iconId, int titleId, int textId) {
        this.layoutId = layoutId;
        this.iconId = iconId;
        this.titleId = titleId;
        this.textId = textId;
    }

    public void setNotificationFlags(int flags) {
        notificationFlags = flags;
    }

    public void setNotificationDefaults(int defaults) {
        notificationDefaults = defaults;
    }

    public void setStatusbarIcon(int icon) {
        statusbarIcon = icon;
    }

    public void setLayoutDrawable(int drawable) {
        layoutDrawable = drawable;
    }
}
