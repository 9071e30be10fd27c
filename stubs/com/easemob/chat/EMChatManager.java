// Stand-in for the chat SDK (com.easemob.chat.EMChatManager). There is no chat server: this keeps
// every user's conversations in memory in this process, keyed by the logged-in user and then by
// the other user's name. Sending appends to the conversation with the receiver; a message from
// the other side comes in through deliverIncoming, which runs the receiving paths (event
// listeners and the new-message broadcast).
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";

    private String currentUser = null;
    private String currentUserNick = null;
    private final Map<String, Map<String, EMConversation>> conversationsByUser =
            new HashMap<String, Map<String, EMConversation>>();
    private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();
    private final List<EMConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<EMConnectionListener>();
    private final EMChatOptions chatOptions = new EMChatOptions();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * Any non-empty user name logs in; the password is not checked.
     */
    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.length() == 0) {
            callback.onError(101, "empty user name");
            return;
        }
        synchronized (this) {
            currentUser = userName;
            currentUserNick = null;
            conversations();
        }
        // Runs on the caller's thread before login returns; the real SDK calls back later from its
        // own thread.
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    public synchronized void logout() {
        currentUser = null;
        currentUserNick = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) {
            return false;
        }
        currentUserNick = nick;
        return true;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    /**
     * The conversations of the logged-in user (those made while nobody is logged in go under "").
     */
    private synchronized Map<String, EMConversation> conversations() {
        String owner = currentUser == null ? "" : currentUser;
        Map<String, EMConversation> map = conversationsByUser.get(owner);
        if (map == null) {
            map = new HashMap<String, EMConversation>();
            conversationsByUser.put(owner, map);
        }
        return map;
    }

    /**
     * The conversations are always in memory; this only makes sure the user's store exists.
     */
    public void loadAllConversations() {
        conversations();
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<String, EMConversation>(conversations());
    }

    public synchronized EMConversation getConversation(String username) {
        Map<String, EMConversation> map = conversations();
        EMConversation conversation = map.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            map.put(username, conversation);
        }
        return conversation;
    }

    /**
     * Removes the conversation and its messages; an EMConversation still held (an open chat page)
     * is left empty, as the SDK clears it too.
     */
    public synchronized boolean deleteConversation(String username) {
        EMConversation conversation = conversations().remove(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    public synchronized boolean clearConversation(String username) {
        EMConversation conversation = conversations().get(username);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    public void sendMessage(EMMessage message) {
        sendMessage(message, null);
    }

    /**
     * Appends the message to the conversation with its receiver and marks it sent. Fails when no
     * user is logged in or the message has no receiver.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String user = getCurrentUser();
        if (user == null || message.getTo() == null || message.getTo().length() == 0) {
            if (callback != null) {
                callback.onError(201, user == null ? "not logged in" : "no receiver");
            }
            return;
        }
        if (message.getFrom() == null) {
            message.setFrom(user);
        }
        getConversation(message.getTo()).addMessage(message);
        // Marked sent at once and nothing is transmitted; the real SDK sends over the network and
        // sets the status later.
        message.status = EMMessage.Status.SUCCESS;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void registerEventListener(EMEventListener listener) {
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public String getNewMessageBroadcastAction() {
        return NEW_MESSAGE_ACTION;
    }

    /**
     * The other side of the chat: a text message from {@code from} to the logged-in user arrives.
     * It is appended (unread) to the conversation with {@code from}, the registered event
     * listeners get EventNewMessage, and the new-message broadcast (extras "msgid", "from") is
     * sent as an ordered broadcast within the app once the chat has a context (EaseUI.init).
     * The message carries {@code attributes}, those that the sending app sets on its messages.
     */
    public EMMessage deliverIncoming(String from, String text, Map<String, String> attributes) {
        if (getCurrentUser() == null) {
            throw new IllegalStateException("no chat user is logged in");
        }
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.addBody(new TextMessageBody(text));
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            message.setAttribute(attribute.getKey(), attribute.getValue());
        }
        message.status = EMMessage.Status.SUCCESS;
        getConversation(from).addMessage(message);

        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (EMEventListener listener : eventListeners) {
            listener.onEvent(event);
        }

        Context context = EMChat.getInstance().getAppContext();
        if (context != null) {
            Intent intent = new Intent(NEW_MESSAGE_ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra("msgid", message.getMsgId());
            intent.putExtra("from", from);
            context.sendOrderedBroadcast(intent, null);
        }
        return message;
    }
}
