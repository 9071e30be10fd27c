/*
 * Extends the library chat screen with teacher and student details. Every outgoing message gets
 * attributes describing the teacher, taken from the fragment arguments, and the logged-in student.
 * Avatar URLs are given a "-150X150" suffix when they lack it. The title bar's right button opens
 * ChatActivityOld with the teacher's details. A receiver registered in onAttach and removed in
 * onDetach refreshes the list when the app's reload_message_list action arrives. Arguments must be
 * set before setup, since setUpView, onClick and sendMessage read them.
 */
package com.mivenia.myproject.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.widget.EaseTitleBar;
import com.solteza.student.R;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.ChatActivityOld;
import com.mivenia.myproject.ui.datastructure.User;

public class MyChatFragment extends EaseChatFragment implements View.OnClickListener {
    /**
     * Found in onCreateView. The icon and listener are set there and again after super.setUpView,
     * so these settings are the last applied to the title bar.
     */
    EaseTitleBar iv = null;

    public MyChatFragment() {
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action string is built with the same AppUtil.getAppAction key as the filter in
            // onAttach, so senders must use that key for a refresh to happen.
            if (AppUtil.getAppAction("reload_message_list").equals(action)) {
                refresh();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppUtil.getAppAction("reload_message_list"));
        activity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onAttach, so the receiver is removed when the fragment
        // leaves its activity.
        getActivity().unregisterReceiver(mReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        iv = (EaseTitleBar)v.findViewById(R.id.title_bar);
        iv.setRightImageResource(R.drawable.ic_chat_settings);
        iv.setRightLayoutClickListener(this);
        return v;
    }

    @Override
    public void onClick(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, ChatActivityOld.class);

        // Missing argument keys default to "", so ChatActivityOld gets empty strings instead of
        // nulls; its type extra is always 1.
        Bundle bundle = getArguments();
        String name = bundle.getString("teacherName", "");
        String id = bundle.getString("teacherID", "");
        String head = bundle.getString("teacherAvatarURL", "");
        String phone = bundle.getString("teacherPhone", "");

        intent.putExtra(getString(R.string.key_type), 1);
        intent.putExtra("name", name);
        intent.putExtra("id", id);
        intent.putExtra("head", head);
        intent.putExtra("phone", phone);

        context.startActivity(intent);
    }

    @Override
    protected void setUpView() {
        super.setUpView();
        iv.setRightImageResource(R.drawable.ic_chat_settings);
        iv.setRightLayoutClickListener(this);
        setTitle(getArguments().getString("teacherName", ""));
    }

    @Override
    protected void sendMessage(EMMessage message) {
        Bundle bundle = getArguments();
        User user = LoginUtil.CurrentUser();
        MLog.Info(MLog.MIdentification.DEBUG, "chat", "on sending message with: ", bundle.toString());
        message.setAttribute("teacherID", bundle.getString("teacherID", ""));

        String teacherHeadImage = bundle.getString("teacherAvatarURL", "");
        // Appends the suffix only to values that pass StringUtil.IsValid and lack it. "a/b.jpg"
        // becomes "a/b.jpg-150X150", while "a/b.jpg-150X150" is left as is.
        if (StringUtil.IsValid(teacherHeadImage)  &&  !teacherHeadImage.endsWith("-150X150")) {
            teacherHeadImage += "-150X150";
        }
        message.setAttribute("teacherAvatarURL", teacherHeadImage);

        message.setAttribute("teacherName", bundle.getString("teacherName", ""));
        message.setAttribute("teacherPhone", bundle.getString("teacherPhone", ""));

        // The student fields come from LoginUtil.CurrentUser(), so sending needs a logged-in user
        // with info.
        message.setAttribute("studentID", user.info.getUserID());

        String userHeadImage = user.info.getUserHeadImage();
        if (StringUtil.IsValid(userHeadImage)  &&  !userHeadImage.endsWith("-150X150")) {
            userHeadImage += "-150X150";
        }
        message.setAttribute("studentAvatarURL", userHeadImage);

        message.setAttribute("studentName", user.info.getUserNickname());
        message.setAttribute("studentPhone", user.info.getUserPhone());

        // The base class sends the message only after all attributes are attached.
        super.sendMessage(message);
    }

}
