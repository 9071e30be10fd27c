/*
 * Extends the chat SDK's conversation list. Tapping a conversation opens ChatActivity with teacher
 * and student details copied from string attributes on its last message, and long-pressing offers
 * to delete the conversation. The root view is built once and cached in mContentView, so later
 * onCreateView calls return the same view with the unread badge set at first creation. A broadcast
 * receiver registered in onAttach and unregistered in onDetach refreshes the list when the app's
 * reload_message_list action arrives, and onResume refreshes it as well. The long-pressed
 * conversation is kept in a field until the dialog choice reads it.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.adapter.EaseConversationAdapater;
import com.easemob.easeui.ui.EaseConversationListFragment;
import com.solteza.student.R;
import com.mivenia.common.utils.AppConfiguration;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.ui.ChatActivity;
import com.mivenia.myproject.ui.OrderNotificationActivity;

public class HomeMessageFragmentNew extends EaseConversationListFragment implements View.OnClickListener,AdapterView.OnItemLongClickListener {

    /**
     * A conversation with no last message is ignored, because every chat extra comes from that
     * message's attributes.
     */
    private EaseConversationListItemClickListener mItemClickListener = new EaseConversationListItemClickListener() {
        @Override
        public void onListItemClicked(EMConversation conversation) {

            EMMessage message = conversation.getLastMessage();
            if(message!=null) {

                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", conversation.getUserName());
                // Each attribute defaults to an empty string when absent, so ChatActivity always
                // receives every key.
                intent.putExtra("teacherID", message.getStringAttribute("teacherID", ""));
                intent.putExtra("teacherAvatarURL", message.getStringAttribute("teacherAvatarURL", ""));
                intent.putExtra("teacherName", message.getStringAttribute("teacherName", ""));
                intent.putExtra("teacherPhone", message.getStringAttribute("teacherPhone", ""));
                intent.putExtra("studentID", message.getStringAttribute("studentID", ""));
                intent.putExtra("studentAvatarURL", message.getStringAttribute("studentAvatarURL", ""));
                intent.putExtra("studentName", message.getStringAttribute("studentName", ""));
                intent.putExtra("studentPhone", message.getStringAttribute("studentPhone", ""));

                startActivity(intent);
            }
        }
    };

    private EaseConversationAdapater mAdapter = null;

    private View mContentView = null;

    /**
     * Registered in onAttach and unregistered in onDetach, so it only receives broadcasts while
     * the fragment is attached.
     */
    private BroadcastReceiver mInnerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // The constant is on the left, so a broadcast with a null action compares false
            // instead of throwing.
            if (AppUtil.getAppAction("reload_message_list").equals(action)) {
                refresh();
            }
        }
    };

    /**
     * Set on long-click and read when the delete item is chosen. Only cancelling the dialog clears
     * it, so after a delete it stays set until the next long-click overwrites it.
     */
    private EMConversation mSelectedConversation = null;

    /**
     * Built lazily once and then reused. Its item listener reads mSelectedConversation at click
     * time, so one dialog serves every row.
     */
    private AlertDialog mDeleteDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;


        // Reusing the cached view keeps the inflated list and its listeners, but the unread badge
        // is not recomputed on later calls.
        if(mContentView != null) {
            view = mContentView;
        } else {
            view = super.onCreateView(inflater, container, savedInstanceState);

            view.findViewById(R.id.header_right).setVisibility(View.GONE);

            TextView countView = (TextView) view.findViewById(R.id.header_message_count);

            // The unread count is stored as a string. Only a count that passes StringUtil.IsValid
            // and is not "0" shows the badge: "3", for example, shows 3. Otherwise the badge is
            // INVISIBLE, which still reserves its space in the header.
            String count = AppConfiguration.getSysConfiguration().getConfig("unread_message_count","");
            if(StringUtil.IsValid(count) && !count.equals("0")) {
                countView.setText(count);
                countView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.INVISIBLE);
            }

            mContentView = view;
        }


        return mContentView;
    }

    @Override
    protected void initView() {
        super.initView();

        // The long-press listener is attached after the base initView sets up the list. The
        // adapter is captured so list positions can be mapped back to conversations.
        getConversationList().setOnItemLongClickListener(this);
        mAdapter = (EaseConversationAdapater)getConversationList().getAdapter();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    /**
     * Uses the Activity overload of onAttach. The item click listener is set here and set again in
     * each onResume.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setConversationListItemClickListener(mItemClickListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction(AppUtil.getAppAction("reload_message_list"));
        // This registration pairs with unregisterReceiver in onDetach, and both use the host
        // activity.
        activity.registerReceiver(mInnerReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(mInnerReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        setConversationListItemClickListener(mItemClickListener);
        // Refreshes on every resume, so conversations that changed while another screen was in
        // front are shown.
        refresh();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right) {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, OrderNotificationActivity.class);
                activity.startActivity(intent);
            }
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        mSelectedConversation = mAdapter.getItem(position);

        showDeleteDialog();

        // Returning true consumes the long click, so releasing the row does not open the chat too.
        return true;
    }

    private void showDeleteDialog() {
        // Both buttons are given null text, so neither appears and the dialog shows only the
        // single delete item.
        if (mDeleteDialog == null) {
            mDeleteDialog = new AlertDialog.Builder(getContext())
                    .setCancelable(true)
                    .setPositiveButton(null, null)
                    .setNegativeButton(null, null)
                    .setItems(new String[]{"删除"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            if (mSelectedConversation != null) {
                                // Deletes by the conversation's user name, then refresh reloads
                                // the list so the deleted row disappears.
                                EMChatManager.getInstance().deleteConversation(mSelectedConversation.getUserName());
                                refresh();
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                            // Back or a tap outside the dialog cancels it and drops the selection.
                            // Picking the delete item dismisses the dialog without reaching this
                            // listener.
                            mSelectedConversation = null;
                        }
                    }).create();
        }

        mDeleteDialog.show();
    }
}
