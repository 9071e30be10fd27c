/*
 * Wires the chat SDK into the app: one lazily created helper initialises EaseUI, then registers
 * one connection listener and one event listener with EMChatManager. When no app activity is in
 * the foreground, the event listener raises notifications for new and offline messages. It also
 * broadcasts the package-scoped reload action from AppUtil.getAppAction, toasts command actions
 * through a receiver it registers itself, and sets the delivered or read flag on acknowledged
 * messages. Listener fields are created once, so repeated setup registers no duplicates.
 */
package com.mivenia.myproject.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.model.EaseNotifier;
import com.easemob.util.EMLog;
import com.solteza.student.R;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.common.utils.MLog;
import com.mivenia.common.utils.MToast;

import java.util.List;

public class EaseHelper {

    private static EaseHelper helper = null;
    private EaseUI easeUI = null;
    private LocalBroadcastManager broadcastManager = null;
    private EMConnectionListener connectionListener = null;
    private Application applicationContext = null;
    private EMEventListener eventListener = null;

    private EaseHelper() {

    }

    /**
     * Creates the shared instance on the first call; each later call returns that same object.
     */
    public static EaseHelper Instance() {

        if (helper == null) {
            helper = new EaseHelper();
        }

        return helper;
    }

    protected void onConnectionConflict() {
        // Logs the chat session out; nothing else in the app is notified from here.
        EMChatManager.getInstance().logout();
    }

    protected void onCurrentAccountRemoved() {


    }

    /**
     * When EaseUI.init returns false nothing is stored and no listeners are registered, so easeUI
     * stays null.
     */
    public void init(Application context) {

        if (EaseUI.getInstance().init(context)) {

            applicationContext = context;
            // Chat SDK debug output follows the app's MLog.debug switch.
            EMChat.getInstance().setDebugMode(MLog.debug);
            easeUI = EaseUI.getInstance();
            setGlobalListeners();
            broadcastManager = LocalBroadcastManager.getInstance(context);
        }
    }

    protected void setGlobalListeners() {

        // The null check keeps a second call from adding another connection listener.
        if (connectionListener == null) {

            connectionListener = new EMConnectionListener() {
                @Override
                public void onDisconnected(int error) {
                    if (error == -1023) { // account has been removed
                        onCurrentAccountRemoved();
                    } else if (error == -1014) { // account logged in on another device
                        onConnectionConflict();
                    }
                }
                @Override
                public void onConnected() {

                }
            };

            EMChatManager.getInstance().addConnectionListener(connectionListener);
        }

        registerEventListener();
    }

    /**
     * Needs a successful init first, since easeUI is null before it.
     */
    public EaseNotifier getNotifier() {
        return easeUI.getNotifier();
    }

    protected void registerEventListener() {

        if (eventListener == null) {

            eventListener = new EMEventListener() {

                // Created on the first command message, registered on the application context, and
                // reused for every later command message.
                private BroadcastReceiver broadCastReceiver = null;

                @Override
                public void onEvent(EMNotifierEvent event) {

                    EMMessage message = null;
                    // Only single-message events carry an EMMessage; offline events carry a list,
                    // so message stays null for them.
                    if (event.getData() instanceof EMMessage) {
                        message = (EMMessage) event.getData();
                        EMLog.d("lsh", "receive the event : " + event.getEvent() + ",id : "
                                + message.getMsgId());
                    }

                    switch (event.getEvent()) {
                        case EventNewMessage:
                            // A system notification is raised only when no app activity is in the
                            // foreground and the sender's chat is not set to no-disturb; the
                            // list-reload broadcast is sent either way.
                            if (!easeUI.hasForegroundActivies() && !"1".equals(AppConfiguration
                                    .getSysConfiguration().getConfig("chat_no_disturb_" + message.getFrom(), "0"))) {
                                getNotifier().onNewMsg(message);
                            }

                            // Sent with the package-prefixed action, such as
                            // "<package>.RELOAD_MESSAGE_LIST"; receivers must register for that
                            // exact string.
                            Intent localintent = new Intent(AppUtil.getAppAction("reload_message_list"));
                            applicationContext.sendBroadcast(localintent);
                            break;
                        //离线消息
                        case EventOfflineMessage:
                            if (!easeUI.hasForegroundActivies()) {
                                EMLog.d("lsh", "received offline messages");
                                // Unchecked cast: the offline event data is taken to be a list of
                                // messages.
                                List<EMMessage> messages = (List<EMMessage>) event.getData();
                                getNotifier().onNewMesg(messages);
                            }
                            break;
                        //透传消息
                        case EventNewCMDMessage:
                        {
                            EMLog.d("lsh", "收到透传消息");
                            // A command message carries a CmdMessageBody, whose action string is
                            // the text shown to the user.
                            CmdMessageBody body = (CmdMessageBody) (message.getBody());
                            final String action = body.action;
                            EMLog.d("lsh", String.format("透传消息：action:%s,message:%s", action, message.toString()));
                            String CMD_TOAST_BROADCAST = "easemob.demo.cmd.toast";
                            IntentFilter cmdFilter = new IntentFilter(CMD_TOAST_BROADCAST);
                            String prefix = applicationContext.getString(R.string.receive_the_passthrough);
                            if (broadCastReceiver == null) {
                                broadCastReceiver = new BroadcastReceiver() {

                                    @Override
                                    public void onReceive(Context context, Intent intent) {
                                        MToast.display(intent.getStringExtra("cmd_value"));
                                    }
                                };

                                //注册广播接收者
                                applicationContext.registerReceiver(broadCastReceiver, cmdFilter);
                            }

                            // The toast text is the localized prefix followed by the action; the
                            // receiver registered above displays it.
                            Intent broadCastIntent = new Intent(CMD_TOAST_BROADCAST);
                            broadCastIntent.putExtra("cmd_value", prefix + action);
                            applicationContext.sendBroadcast(broadCastIntent, null);

                            break;
                        }
                        case EventDeliveryAck:
                            // Acknowledgement events set flags on the message object carried by
                            // the event.
                            message.setDelivered(true);
                            break;
                        case EventReadAck:
                            message.setAcked(true);
                            break;
                        default:
                            break;
                    }
                }
            };

            // Registered once. Event types not handled above fall to default and are ignored.
            EMChatManager.getInstance().registerEventListener(eventListener);
        }
    }

}
