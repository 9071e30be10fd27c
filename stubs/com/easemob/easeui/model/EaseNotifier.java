// Stand-in for the chat UI kit (com.easemob.easeui.model.EaseNotifier): raises one system
// notification for new chat messages that arrive while no kit activity is in the foreground.
package com.easemob.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.List;

public class EaseNotifier {

    private static final int NOTIFY_ID = 341;
    private static final String CHANNEL_ID = "chat_messages";

    private Context appContext;

    public EaseNotifier(Context appContext) {
        this.appContext = appContext;
    }

    public synchronized void onNewMsg(EMMessage message) {
        if (message == null) {
            return;
        }
        String text;
        if (message.getBody() instanceof TextMessageBody) {
            text = ((TextMessageBody) message.getBody()).getMessage();
        } else {
            text = "[" + message.getType() + "]";
        }
        notify(message.getFrom() + ": " + text);
    }

    public synchronized void onNewMesg(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        if (messages.size() == 1) {
            onNewMsg(messages.get(0));
        } else {
            notify(messages.size() + " new messages");
        }
    }

    private void notify(String text) {
        NotificationManager manager =
                (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        PackageManager pm = appContext.getPackageManager();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(appContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(appContext);
        }
        int icon = appContext.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(appContext.getApplicationInfo().loadLabel(pm))
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        Intent launch = pm.getLaunchIntentForPackage(appContext.getPackageName());
        if (launch != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(appContext, 0, launch, flags));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }
}
