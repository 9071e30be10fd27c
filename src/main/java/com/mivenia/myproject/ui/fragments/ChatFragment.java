/*
 * Shows one chat conversation and sends text messages into it through the chat library's manager.
 * refresh() pulls every message of that conversation into mMessages, which MessageAdapter reads
 * for its rows and MessageHolder renders. Refresh runs on resume, after each send, and whenever
 * the app's reload_message_list broadcast arrives; the receiver for that broadcast is registered
 * on attach and removed on detach. The views and adapter only exist after initSelfView, so refresh
 * does nothing before then.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragment;
import com.mivenia.common.ui.base.ViewBinder;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.datastructure.User;

import java.util.List;

/**
 * The plain chat page of ChatActivityOld: the conversation with the user named by the activity's
 * extras ("phone" is the chat name, "name", "id" and "head" describe the user), its messages and a
 * box to send one.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener {

    private ListView mMessageList = null;
    private EditText mInputView = null;
    private MessageAdapter mAdapter = null;
    private LayoutInflater mLayoutInflater = null;
    /**
     * Shared with the adapter; it stays null until the first refresh with a valid chat name, and
     * until then the adapter counts zero rows.
     */
    private List<EMMessage> mMessages = null;

    /**
     * Reloads the list when the action built from reload_message_list arrives; any other action
     * that reaches it is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppUtil.getAppAction("reload_message_list").equals(intent.getAction())) {
                refresh();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mLayoutInflater = activity.getLayoutInflater();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppUtil.getAppAction("reload_message_list"));
        // Registered against the activity, so it must be unregistered from that same activity in
        // onDetach or the activity keeps a reference to it.
        activity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_chat;
    }

    @Override
    public void initSelfView(View view) {
        mMessageList = (ListView) view.findViewById(R.id.chat_messages);
        mInputView = (EditText) view.findViewById(R.id.chat_input);
        view.findViewById(R.id.chat_send).setOnClickListener(this);
        mAdapter = new MessageAdapter();
        mMessageList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Returns the named string extra of the hosting activity's intent, or "" when the fragment is
     * detached or the extra is missing, so callers never see null.
     */
    private String extra(String key) {
        Activity activity = getActivity();
        if (activity == null || activity.getIntent().getStringExtra(key) == null) {
            return "";
        }
        return activity.getIntent().getStringExtra(key);
    }

    /**
     * Replaces the shown messages with every message of the conversation and scrolls to the last
     * row. With no valid chat name, or before the adapter exists, it leaves the list as it is.
     */
    private void refresh() {
        String phone = extra("phone");
        if (!StringUtil.IsValid(phone) || mAdapter == null) {
            return;
        }
        mMessages = EMChatManager.getInstance().getConversation(phone).getAllMessages();
        mAdapter.notifyDataSetChanged();
        // With 5 messages, row 4, the last one, is selected.
        mMessageList.setSelection(mAdapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_send) {
            String text = mInputView.getText().toString();
            String phone = extra("phone");
            // Only the trimmed text must be non-empty; the untrimmed text is what gets sent, so
            // surrounding spaces are kept.
            if (!StringUtil.IsValid(text.trim()) || !StringUtil.IsValid(phone)) {
                return;
            }
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.addBody(new TextMessageBody(text));
            // The receiver is the chat name from the extras, the same conversation that refresh
            // reads.
            message.setReceipt(phone);
            // The same attributes as the chat page sends, so the conversation list can open this
            // conversation again.
            User user = LoginUtil.CurrentUser();
            message.setAttribute("teacherID", extra("id"));
            message.setAttribute("teacherAvatarURL", extra("head"));
            message.setAttribute("teacherName", extra("name"));
            message.setAttribute("teacherPhone", phone);
            // Student attributes are added only when someone is signed in, while the teacher
            // attributes are always set, possibly to empty strings.
            if (user != null) {
                message.setAttribute("studentID", user.info.getUserID());
                message.setAttribute("studentAvatarURL", user.info.getUserHeadImage());
                message.setAttribute("studentName", user.info.getUserNickname());
                message.setAttribute("studentPhone", user.info.getUserPhone());
            }
            EMChatManager.getInstance().sendMessage(message);
            // The box is cleared only after a send, so a press that is skipped leaves the typed
            // text in place.
            mInputView.setText("");
            refresh();
        }
    }

    class MessageHolder extends ViewBinder {
        TextView from;
        TextView content;

        public MessageHolder(View view) {
            super(view);
            from = (TextView) view.findViewById(R.id.chat_item_from);
            content = (TextView) view.findViewById(R.id.chat_item_content);
        }

        @Override
        public void update(Object data) {
            // Anything that is not a message, including the null that getItem gives when there is
            // no list, leaves the row unchanged.
            if (!(data instanceof EMMessage)) {
                return;
            }
            EMMessage message = (EMMessage) data;
            // Received messages show the name extra, falling back to the sender's chat name when
            // that extra is empty; the user's own messages get a fixed label.
            if (message.direct == EMMessage.Direct.RECEIVE) {
                String name = extra("name");
                from.setText(StringUtil.IsValid(name) ? name : message.getFrom());
            } else {
                from.setText("我");
            }
            // Only text messages have something to show here.
            if (message.getBody() instanceof TextMessageBody) {
                content.setText(((TextMessageBody) message.getBody()).getMessage());
            } else {
                content.setText("");
            }
        }
    }

    class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMessages == null ? 0 : mMessages.size();
        }

        @Override
        public Object getItem(int position) {
            return mMessages == null ? null : mMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MessageHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.view_chat_message_item, null);
                holder = new MessageHolder(convertView);
            } else {
                // A recycled row takes its holder from the view's tag instead of looking its views
                // up again.
                holder = (MessageHolder) convertView.getTag();
            }
            holder.update(getItem(position));
            return convertView;
        }
    }

    /**
     * Nothing on this page reacts to request replies or errors.
     */
    @Override
    protected void onResponse(int code, int tag, BaseResult result) {
    }

    @Override
    protected void onError(int errorTag, int errorRequestId, int errorCode, String errorMessage) {
    }
}
