/*
 * Shows the "about me" tab: initSelfView makes this fragment the single click listener for every
 * row and for the logout button, and onClick routes each view id to a screen or an action. A
 * PersonInfoHolder created in initSelfView renders the current user's info, and onResume
 * re-renders it from LoginUtil.CurrentUser(), so the holder must exist before the fragment first
 * resumes. Logout runs only after the user confirms in a dialog. It clears the app login, opens
 * the login screen, logs out of the chat SDK and finishes the host activity. Both request
 * callbacks are left empty.
 */
package com.mivenia.myproject.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMChatManager;
import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseV4Fragment;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.myproject.app.AppUiHelper;
import com.mivenia.myproject.app.LoginUtil;
import com.mivenia.myproject.ui.ContactUsActivity;
import com.mivenia.myproject.ui.FeedbackActivity;
import com.mivenia.myproject.ui.MyPageActivity;
import com.mivenia.myproject.ui.MyWalletActivity;
import com.mivenia.myproject.ui.WebviewActivity;
import com.mivenia.myproject.ui.viewholders.PersonInfoHolder;

public class HomeAboutMeFragment extends BaseV4Fragment implements View.OnClickListener {

    /**
     * Renders the current user's info into the person-info view. It stays null until initSelfView
     * runs, and onResume dereferences it.
     */
    private PersonInfoHolder mInfoHolder = null;

    @Override
    public int getContentView() {
        return R.layout.fragment_home_tab_about_me;
    }

    /**
     * Left empty, so any result routed to this fragment has no effect here.
     */
    @Override
    protected void onResponse(int requestID, int statusCode, BaseResult result) {

    }

    @Override
    protected void onError(int errorID, int errorCode, int method, String data) {
        
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatches on the clicked view's id. An id registered in initClickOperations that has no
        // case here falls through and does nothing.
        switch (v.getId()) {
            case R.id.tv_me_my_wallet: {
                intent = new Intent(getActivity(), MyWalletActivity.class);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.tv_me_settings: {
                intent = new Intent(v.getContext(), MyPageActivity.class);
                // The settings row reuses MyPageActivity and selects its page through the integer
                // "type" extra.
                intent.putExtra("type", 4);
                v.getContext().startActivity(intent);
            }
            break;
            case R.id.tv_me_app_invite_friends://邀请好友
                intent = new Intent(v.getContext(), WebviewActivity.class);
                intent.putExtra("url", "http://viewer.maka.im/k/W9MDID39");
                intent.putExtra("title", "邀请好友使用");
                v.getContext().startActivity(intent);
                break;
            case R.id.tv_me_give_us_comment://给我们评论
                intent = new Intent(v.getContext(), ContactUsActivity.class);
                v.getContext().startActivity(intent);
                break;
            case R.id.tv_me_app_feedback://反馈
                intent = new Intent(getActivity(), FeedbackActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.btn_me_log_out://退出登录
                // Logout is deferred to the dialog's confirm button. The cancel side is given a
                // null listener.
                AppUiHelper.createAlertDialog(getActivity(), "提示", "确定退出登录？",
                        "退出登录", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The app session is cleared for the current user id first, then
                                // the login screen opens, then the chat session ends. Finishing
                                // the host activity last removes it from the back stack, so Back
                                // cannot return to the logged-in home.
                                LoginUtil.logout(LoginUtil.CurrentUser().info.getUserID());
                                LoginUtil.startLoginActivity(getActivity());
                                EMChatManager.getInstance().logout();
                                getActivity().finish();
                            }
                        }, null).show();
                break;
        }
    }


    /**
     * The rows sit inside two grouped containers, so each row id is looked up within its
     * container. The logout button is looked up from the root view.
     */
    private void initClickOperations(View v) {
        View viewPerson = v.findViewById(R.id.v_me_person_info);
        viewPerson.findViewById(R.id.tv_me_my_wallet).setOnClickListener(this);
        viewPerson.findViewById(R.id.tv_me_settings).setOnClickListener(this);
        View viewApp = v.findViewById(R.id.v_me_app_info);
        viewApp.findViewById(R.id.tv_me_app_current_version).setOnClickListener(this);
        viewApp.findViewById(R.id.tv_me_app_invite_friends).setOnClickListener(this);
        viewApp.findViewById(R.id.tv_me_app_feedback).setOnClickListener(this);
        viewApp.findViewById(R.id.tv_me_give_us_comment).setOnClickListener(this);

        v.findViewById(R.id.btn_me_log_out).setOnClickListener(this);
    }

    @Override
    public void initSelfView(View v) {

        initClickOperations(v);

        // Created after the listeners are attached. onResume depends on this holder already
        // existing.
        mInfoHolder = new PersonInfoHolder(v.findViewById(R.id.view_me_person_info));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        View v = super.onCreateView(inflater, container, savedInstanceState);


        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-rendering on each resume means changes made in an activity launched from this tab
        // appear when the user comes back.
        mInfoHolder.update(LoginUtil.CurrentUser().info);
    }

}
