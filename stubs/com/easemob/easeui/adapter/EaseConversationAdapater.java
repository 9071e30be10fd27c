// Stand-in for the chat UI kit (com.easemob.easeui.adapter.EaseConversationAdapater): one row per
// conversation with the other user's name, the unread count and the last message, built in code.
package com.easemob.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.List;

public class EaseConversationAdapater extends ArrayAdapter<EMConversation> {

    public EaseConversationAdapater(Context context, List<EMConversation> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.addView(new TextView(getContext()));
            row.addView(new TextView(getContext()));
        }
        TextView nameView = (TextView) row.getChildAt(0);
        TextView messageView = (TextView) row.getChildAt(1);

        EMConversation conversation = getItem(position);
        int unread = conversation.getUnreadMsgCount();
        nameView.setText(unread > 0 ? conversation.getUserName() + " (" + unread + ")" : conversation.getUserName());

        EMMessage last = conversation.getLastMessage();
        if (last == null) {
            messageView.setText("");
        } else if (last.getBody() instanceof TextMessageBody) {
            messageView.setText(((TextMessageBody) last.getBody()).getMessage());
        } else {
            messageView.setText("[" + last.getType() + "]");
        }
        return row;
    }
}
