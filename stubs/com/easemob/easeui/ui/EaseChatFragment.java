// Stand-in for the chat UI kit (com.easemob.easeui.ui.EaseChatFragment): the chat with the user
// named by the "userId" argument, on the in-memory chat. Its view is built in code: an
// EaseTitleBar (id R.id.title_bar), the conversation's messages (message_list), a text box
// (et_sendmessage) and a send button (btn_send).
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.EaseTitleBar;
import com.solteza.student.R;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment {

    protected String toChatUsername;
    protected EaseTitleBar titleBar;
    protected ListView messageListView;
    protected EditText inputView;
    protected Button sendButton;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private ArrayAdapter<EMMessage> messageAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        titleBar = new EaseTitleBar(getActivity());
        titleBar.setId(R.id.title_bar);
        root.addView(titleBar);

        messageListView = new ListView(getActivity());
        messageListView.setId(R.id.message_list);
        messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        root.addView(messageListView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(getActivity());
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputView = new EditText(getActivity());
        inputView.setId(R.id.et_sendmessage);
        inputRow.addView(inputView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(getActivity());
        sendButton.setId(R.id.btn_send);
        sendButton.setText("发送");
        inputRow.addView(sendButton);
        root.addView(inputRow);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpView();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    protected void setUpView() {
        toChatUsername = getArguments().getString("userId");
        titleBar.setTitle(toChatUsername);

        messageAdapter = new ArrayAdapter<EMMessage>(getActivity(), 0, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) convertView;
                if (row == null) {
                    row = new TextView(getContext());
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                            getResources().getDisplayMetrics());
                    row.setPadding(padding, padding, padding, padding);
                }
                EMMessage message = getItem(position);
                row.setGravity(message.direct == EMMessage.Direct.SEND ? Gravity.END : Gravity.START);
                if (message.getBody() instanceof TextMessageBody) {
                    row.setText(((TextMessageBody) message.getBody()).getMessage());
                } else {
                    row.setText("[" + message.getType() + "]");
                }
                return row;
            }
        };
        messageListView.setAdapter(messageAdapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getText().toString().trim();
                if (text.length() == 0) {
                    return;
                }
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.addBody(new TextMessageBody(text));
                message.setReceipt(toChatUsername);
                inputView.setText("");
                sendMessage(message);
            }
        });
        refresh();
    }

    public void setTitle(String title) {
        titleBar.setTitle(title);
    }

    protected void sendMessage(EMMessage message) {
        EMChatManager.getInstance().sendMessage(message);
        refresh();
    }

    /**
     * Shows the user's current conversation with toChatUsername (clearing the records replaces
     * it) and marks its messages read.
     */
    public void refresh() {
        if (messageAdapter == null) {
            return;
        }
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        conversation.markAllMessagesAsRead();
        messageAdapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            messageListView.setSelection(messages.size() - 1);
        }
    }
}
